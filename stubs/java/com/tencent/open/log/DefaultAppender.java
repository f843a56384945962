// Stand-in for the QQ open SDK's default appender: every level goes to logcat.
package com.tencent.open.log;

import android.util.Log;

public class DefaultAppender extends LogAppender {
    public static final DefaultAppender INSTANCE = new DefaultAppender();

    private DefaultAppender() {
        super(LogUtils.Levels.VERBOSE | LogConstants.DEFAULT_LEVEL, true, LogSink.DEFAULT);
    }

    @Override
    protected void append(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
        int priority;
        switch (level) {
            case LogUtils.Levels.VERBOSE:
                priority = Log.VERBOSE;
                break;
            case LogUtils.Levels.DEBUG:
                priority = Log.DEBUG;
                break;
            case LogUtils.Levels.INFO:
                priority = Log.INFO;
                break;
            case LogUtils.Levels.WARN:
                priority = Log.WARN;
                break;
            case LogUtils.Levels.ERROR:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.ASSERT;
        }
        Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
