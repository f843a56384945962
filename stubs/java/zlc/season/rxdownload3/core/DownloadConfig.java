// Stand-in for RxDownload3's core.DownloadConfig (a Kotlin object with a Builder whose companion
// creates it): holds the download folder, the notification switch and the extension classes.
package zlc.season.rxdownload3.core;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload3.extension.Extension;

public final class DownloadConfig {
    public static final DownloadConfig INSTANCE = new DownloadConfig();

    private Context mContext;
    private String mDefaultSavePath;
    private boolean mEnableNotification;
    private final List<Class<? extends Extension>> mExtensions = new ArrayList<>();

    private DownloadConfig() {
    }

    public void init(Builder builder) {
        mContext = builder.mContext;
        mDefaultSavePath = builder.mDefaultSavePath;
        mEnableNotification = builder.mEnableNotification;
        mExtensions.clear();
        mExtensions.addAll(builder.mExtensions);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDefaultSavePath() {
        if (mDefaultSavePath == null) {
            mDefaultSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        return mDefaultSavePath;
    }

    public boolean isEnableNotification() {
        return mEnableNotification;
    }

    public List<Class<? extends Extension>> getExtensions() {
        return mExtensions;
    }

    public static final class Builder {
        public static final Companion Companion = new Companion();

        private final Context mContext;
        private String mDefaultSavePath;
        private boolean mEnableNotification;
        private final List<Class<? extends Extension>> mExtensions = new ArrayList<>();

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder enableNotification(boolean enable) {
            mEnableNotification = enable;
            return this;
        }

        public Builder addExtension(Class<? extends Extension> extension) {
            mExtensions.add(extension);
            return this;
        }

        public static final class Companion {
            private Companion() {
            }

            public Builder create(Context context) {
                return new Builder(context);
            }
        }
    }
}
