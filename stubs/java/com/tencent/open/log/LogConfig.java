// Stand-in for the QQ open SDK's file log settings: a log directory with up to blockCount files of
// blockSize bytes per day; prepare() creates it and deletes files older than the keep period.
package com.tencent.open.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogConfig {
    private final File mDirectory;
    private final int mBlockCount;
    private final int mBlockSize;
    private final int mBufferSize;
    private final String mThreadName;
    private final int mThreadPriority;
    private final String mSuffix;
    private final long mKeepPeriod;

    public LogConfig(File directory, int blockCount, int blockSize, int bufferSize, String threadName,
                     long flushInterval, int threadPriority, String suffix, long keepPeriod) {
        mDirectory = directory;
        mBlockCount = blockCount;
        mBlockSize = blockSize;
        mBufferSize = bufferSize;
        mThreadName = threadName;
        mThreadPriority = threadPriority;
        mSuffix = suffix;
        mKeepPeriod = keepPeriod;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public String getThreadName() {
        return mThreadName;
    }

    public int getThreadPriority() {
        return mThreadPriority;
    }

    public File getLogFile() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = null;
        for (int i = 0; i < mBlockCount; i++) {
            file = new File(mDirectory, day + "." + i + mSuffix);
            if (file.length() < mBlockSize) {
                break;
            }
        }
        return file;
    }

    public void prepare() {
        mDirectory.mkdirs();
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - mKeepPeriod;
        for (File file : files) {
            if (file.getName().endsWith(mSuffix) && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
