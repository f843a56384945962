/*
 * Builds diagnostic archive requests and commits them through MtcAcv.Mtc_AcvCommitJ. Each commit
 * sends a JSON description holding an archive name, the device id, a memo and one folder path.
 * Ordinary feedback archives the log directory, while feedbackMoreCountries archives a country
 * directory under the data dir. A zero file argument is batched: memos that arrive within three
 * seconds of each other are concatenated and committed once from the main thread.
 */
package com.cyvabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcAcv;
import com.cyvabex.cloud.lemon.MtcDiagConstants;
import com.cyvabex.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtcDiag implements MtcDiagConstants {
	private static final int MSG_FEEDBACK = 1;

	private static final String DIRECTORY_COUNTRY = "country";

	/**
	 * The handler, pending memo and cached directory are shared by all callers; sHandler and sMemo
	 * are only touched while holding the MtcDiag class lock.
	 */
	private static Handler sHandler;
	private static String sMemo;
	private static String sSpecialDir;

	public static int feedback(int file, String memo) {
		// A nonzero file bypasses batching and returns the real commit result.
		if (file != 0) {
			return feedbackNow(file, memo);
		} else {
			synchronized (MtcDiag.class) {
				if (sHandler == null) {
					sHandler = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == MSG_FEEDBACK) {
								String batch;
								synchronized (MtcDiag.class) {
									batch = sMemo;
									// Taken and cleared before the commit so the next batch starts empty.
									sMemo = null;
								}
								MtcDiag.feedbackNow(0, batch);
							}
						}
					};
				}

				// Memos are joined without a separator, so "a" followed by "b" commits as "ab".
				if (sMemo != null) {
					sMemo += memo;
				} else {
					sMemo = memo;
				}

				// Removing the pending message restarts the 3000 ms window on every call, so a
				// steady stream of memos delays the commit until the stream pauses.
				sHandler.removeMessages(MSG_FEEDBACK);
				sHandler.sendEmptyMessageDelayed(MSG_FEEDBACK, 3000);

				// ZOK only means the memo was queued; the later commit's result is ignored.
				return Mtc.ZOK;
			}
		}
	}

    // Archives the country data directory.
	public static int feedbackMoreCountries(int file, String memo) {
        return feedbackNow(file, memo,
                getAcvName(file != 0, true, ""),
                getSpecialDir(DIRECTORY_COUNTRY));
    }

	public static int feedbackNow(int file, String memo) {
        return feedbackNow(file, memo,
                getAcvName(file != 0, false, ""),
                MtcDelegate.getLogDir());
	}

    public static int feedbackNow(int file, String memo, String acvName, String folderPath) {
		JSONObject object = new JSONObject();
		try {
			// Any exception while filling the object, not only JSONException, returns ZFAILED
			// without committing.
			object.put("ArchiveName", acvName);
			object.put("DeviceId", MtcDelegate.getDeviceId());
			object.put("Memo", memo);

			JSONArray arr = new JSONArray();
			arr.put(folderPath);
			object.put("Paths", arr);
		} catch (Exception e) {
			e.printStackTrace();

			return Mtc.ZFAILED;
		}

		return MtcAcv.Mtc_AcvCommitJ(file, object.toString());
	}

	/**
	 * Diagnostic requests take the batched path with their param as the memo; the name and cookie
	 * are ignored.
	 */
	public static int handleDiagNotification(String notification, int cookie, String param) {
		return feedback(0, param);
	}

	public static String getAcvName(boolean event, boolean isCountry, String countryCode) {
		String appName = MtcDelegate.sApplicationName;
		String appVersion = Utils.getAppVersion(MtcDelegate.sApplicationContext);
		String date = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(new Date());
        // isCountry takes precedence over event; app A with version 1 gives
        // A_1_<yyyyMMdd_HHmm>_a_manual__country__.tgz.
        if (isCountry) {
            return appName + '_' + appVersion + '_' + date + '_' + "a_"
                    + "manual" + "__country__" + ".tgz";
        }
		if(event) {
			return appName + '_' + appVersion + '_' + date + '_'
					+ "a_" + "manual" + ".tgz";
		}
        // Only the plain form uses countryCode: with "us" the name ends in
        // <timestamp>__us___a.tgz, and with a null or empty code it ends in <timestamp>_a.tgz.
        boolean isEmpty = TextUtils.isEmpty(countryCode);
        String countryFormat = "";
        if(!isEmpty) {
            countryFormat = String.format("__%s__", countryCode);
        }
		return appName + '_' + appVersion + '_' + date + countryFormat + "_a" + ".tgz";
	}

    private static String getSpecialDir(String dirName) {
        // The path is built from the first dirName and reused afterward; mkdirs recreates the
        // directory if it is missing.
        if (sSpecialDir == null) {
            sSpecialDir = MtcDelegate.getDataDir() + File.separator + dirName;
        }

        File dir = new File(sSpecialDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return sSpecialDir;
    }
}
