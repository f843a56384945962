// Stand-in for the QQ open SDK's log line formatter.
package com.tencent.open.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogSink {
    public static final LogSink DEFAULT = new LogSink();
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yy.MM.dd.HH:mm:ss.SSS", Locale.US);

    public static char levelChar(int level) {
        switch (level) {
            case LogUtils.Levels.VERBOSE:
                return 'V';
            case LogUtils.Levels.DEBUG:
                return 'D';
            case LogUtils.Levels.INFO:
                return 'I';
            case LogUtils.Levels.WARN:
                return 'W';
            case LogUtils.Levels.ERROR:
                return 'E';
            default:
                return 'A';
        }
    }

    public String format(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
        String date;
        synchronized (mDateFormat) {
            date = mDateFormat.format(new Date(time));
        }
        StringBuilder sb = new StringBuilder().append(levelChar(level)).append('/').append(date)
                .append('[').append(thread.getName()).append("][").append(tag).append("][")
                .append(message).append("]\n");
        if (throwable != null) {
            sb.append(Log.getStackTraceString(throwable)).append('\n');
        }
        return sb.toString();
    }
}
