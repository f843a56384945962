// Stand-in for the QQ open SDK's log helpers: level masks and external storage space.
package com.tencent.open.log;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class LogUtils {
    public static class Levels {
        public static final int VERBOSE = 1;
        public static final int DEBUG = 2;
        public static final int INFO = 4;
        public static final int WARN = 8;
        public static final int ERROR = 16;
        public static final int ASSERT = 32;

        public static boolean isEnabled(int levels, int level) {
            return (levels & level) == level;
        }
    }

    public static class Storage {
        public static StorageInfo getExternalStorageInfo() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            File dir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(dir.getPath());
            return new StorageInfo(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
        }
    }

    public static class StorageInfo {
        private final long mAvailableSize;

        StorageInfo(long availableSize) {
            mAvailableSize = availableSize;
        }

        public long getAvailableSize() {
            return mAvailableSize;
        }
    }
}
