// Stand-in for the QQ open SDK's log constants (siblings of TencentLogger/AsyncFileAppender).
package com.tencent.open.log;

public class LogConstants {
    public static final int DEFAULT_LEVEL = LogUtils.Levels.DEBUG | LogUtils.Levels.INFO
            | LogUtils.Levels.WARN | LogUtils.Levels.ERROR | LogUtils.Levels.ASSERT;
    public static final String LOG_DIR_NAME = "opensdk_logs";
    public static final long MIN_EXTERNAL_STORAGE_SIZE = 8 * 1024 * 1024;
    public static final int FILE_BLOCK_COUNT = 24;
    public static final int FILE_BLOCK_SIZE = 256 * 1024;
    public static final long FILE_KEEP_PERIOD = 7 * 24 * 60 * 60 * 1000L;
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final String THREAD_NAME = "OpenSDK.File.Logger";
    public static final long FLUSH_INTERVAL = 10 * 1000;
    public static final String FILE_SUFFIX = ".log";
}
