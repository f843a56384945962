// Stand-in for the QQ open SDK's appender base: passes enabled levels to append().
package com.tencent.open.log;

public abstract class LogAppender {
    private final int mLevel;
    private final boolean mEnabled;
    private final LogSink mFormatter;

    public LogAppender(int level, boolean enabled, LogSink formatter) {
        mLevel = level;
        mEnabled = enabled;
        mFormatter = formatter;
    }

    public void log(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
        if (mEnabled && LogUtils.Levels.isEnabled(mLevel, level)) {
            append(level, thread, time, tag, message, throwable);
        }
    }

    protected abstract void append(int level, Thread thread, long time, String tag, String message, Throwable throwable);

    public LogSink getFormatter() {
        return mFormatter;
    }
}
