/*
 * Holds a process-wide logger that sends every message to DefaultAppender.INSTANCE. A message also
 * goes to an AsyncFileAppender when its level passes the check against LogConstants.DEFAULT_LEVEL.
 * The static initializer builds DEFAULT_CONFIG from LogConstants and a directory chosen by
 * getLogDirectory. Each new instance creates its own file appender from that config. release
 * flushes and shuts down that appender, then clears the singleton, so the next getInstance builds
 * a fresh logger and appender.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class TencentLogger {
   public static volatile TencentLogger instance;
   protected static final LogConfig DEFAULT_CONFIG;
   protected AsyncFileAppender appender = new AsyncFileAppender(DEFAULT_CONFIG);

   private TencentLogger() {
   }

   /**
    * Double-checked locking: the volatile field makes a fully built instance visible to threads
    * that skip the synchronized block.
    */
   public static TencentLogger getInstance() {
      if(instance == null) {
         synchronized(TencentLogger.class) {
            if(instance == null) {
               instance = new TencentLogger();
            }
         }
      }

      return instance;
   }

   /**
    * The level values used by the static helpers are 1, 2, 4, 8 and 16, from verbose up to error.
    * The appender is read once into a local because closeAppender sets the field to null, after
    * which only the default appender receives messages.
    */
   protected void logInternal(int level, String tag, String message, Throwable throwable) {
      DefaultAppender.INSTANCE.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
      if(LogUtils.Levels.isEnabled(LogConstants.DEFAULT_LEVEL, level)) {
         AsyncFileAppender fileAppender = this.appender;
         if(fileAppender == null) {
            return;
         }
         fileAppender.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
      }

   }

   public static final void verbose(String tag, String message) {
      getInstance().logInternal(1, tag, message, (Throwable)null);
   }

   public static final void debug(String tag, String message) {
      getInstance().logInternal(2, tag, message, (Throwable)null);
   }

   public static final void debugWithThrowable(String tag, String message, Throwable throwable) {
      getInstance().logInternal(2, tag, message, throwable);
   }

   public static final void info(String tag, String message) {
      getInstance().logInternal(4, tag, message, (Throwable)null);
   }

   public static final void warn(String tag, String message) {
      getInstance().logInternal(8, tag, message, (Throwable)null);
   }

   public static final void error(String tag, String message) {
      getInstance().logInternal(16, tag, message, (Throwable)null);
   }

   public static final void errorWithThrowable(String tag, String message, Throwable throwable) {
      getInstance().logInternal(16, tag, message, throwable);
   }

   /**
    * getInstance runs first, so calling release with no live logger creates one just to close its
    * appender.
    */
   public static void release() {
      synchronized(TencentLogger.class) {
         getInstance().closeAppender();
         if(instance != null) {
            instance = null;
         }

      }
   }

   /**
    * An empty or null package name maps to the folder "default", so the path is
    * LOG_DIR_NAME/default. External storage is used only when its reported available size exceeds
    * MIN_EXTERNAL_STORAGE_SIZE; otherwise the app files directory is used.
    */
   protected static File getLogDirectory() {
      String packageName = Global.getPackageName();
      String dirName = TextUtils.isEmpty(packageName) ? "default" : packageName;

      String relativePath = LogConstants.LOG_DIR_NAME + File.separator + dirName;
      LogUtils.StorageInfo storageInfo = LogUtils.Storage.getExternalStorageInfo();
      if(storageInfo != null && storageInfo.getAvailableSize() > LogConstants.MIN_EXTERNAL_STORAGE_SIZE) {
         return new File(Environment.getExternalStorageDirectory(), relativePath);
      }

      return new File(Global.getFilesDir(), relativePath);
   }

   /**
    * The flush message is queued before shutdown posts its close-and-quit task on the same
    * handler, so buffered lines are written before the writer closes.
    */
   protected void closeAppender() {
      AsyncFileAppender fileAppender = this.appender;
      if(fileAppender != null) {
         fileAppender.scheduleFlush();
         this.appender.shutdown();
         this.appender = null;
      }

   }

   static {
      // This runs once at class load, before any instance exists, so the appender field
      // initializer always finds DEFAULT_CONFIG built.
      int blockCount = LogConstants.FILE_BLOCK_COUNT;
      long keepPeriod = LogConstants.FILE_KEEP_PERIOD;
      File logDirectory = getLogDirectory();
      DEFAULT_CONFIG = new LogConfig(logDirectory, blockCount, LogConstants.FILE_BLOCK_SIZE, LogConstants.BUFFER_SIZE, LogConstants.THREAD_NAME, LogConstants.FLUSH_INTERVAL, 10, LogConstants.FILE_SUFFIX, keepPeriod);
   }
}
