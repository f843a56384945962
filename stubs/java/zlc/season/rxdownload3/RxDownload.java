// Stand-in for RxDownload3's RxDownload: start() queues the mission and emits once it is queued,
// as the library does; the mission's url is then downloaded with OkHttp on the io scheduler into
// the mission's folder (a failure is logged, the partial file removed).
package zlc.season.rxdownload3;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zlc.season.rxdownload3.core.Mission;

public final class RxDownload {
    public static final RxDownload INSTANCE = new RxDownload();
    private static final String TAG = "RxDownload";

    private final OkHttpClient mClient = new OkHttpClient();

    private RxDownload() {
    }

    public Maybe<Object> start(final Mission mission) {
        return Maybe.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            download(mission);
                        } catch (IOException e) {
                            Log.w(TAG, "Mission failed: " + mission.getUrl(), e);
                        }
                    }
                });
                return mission;
            }
        });
    }

    private void download(Mission mission) throws IOException {
        Request request = new Request.Builder().url(mission.getUrl()).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download failed: HTTP " + response.code() + " " + mission.getUrl());
            }
            File dir = new File(mission.getSavePath());
            dir.mkdirs();
            File file = new File(dir, mission.getSaveName());
            File tmp = new File(dir, mission.getSaveName() + ".download");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                tmp.delete();
                throw e;
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot save " + file);
            }
            Log.i(TAG, "Mission done: " + file);
        }
    }
}
