/*
 * Buffers formatted log lines in two alternating LogBuffers and writes them to a file on a
 * dedicated HandlerThread. Callers add lines to the active buffer, and once its size reaches the
 * configured buffer size, scheduleFlush queues message 1024. The log thread then swaps the
 * buffers, writes the one just filled through the current FileWriter, and clears it. The writer is
 * reopened whenever the config reports a different log file. shutdown queues closing the writer
 * and quitting the thread behind any pending flush.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AsyncFileAppender extends LogAppender implements Handler.Callback {
   private volatile LogBuffer bufferA;
   private volatile LogBuffer bufferB;
   private volatile LogBuffer activeBuffer;
   private volatile LogBuffer inactiveBuffer;
   private char[] writeBuffer;
   private FileWriter fileWriter;
   private File logFile;
   private HandlerThread logThread;
   private Handler handler;
   private volatile boolean flushing = false;
   private LogConfig config;

   /**
    * Removing a queued message 1024 before sending a new one means repeated calls from one thread
    * leave a single pending flush rather than a backlog.
    */
   public void scheduleFlush() {
      if(this.handler.hasMessages(1024)) {
         this.handler.removeMessages(1024);
      }

      this.handler.sendEmptyMessage(1024);
   }

   /**
    * Closing and quitting run on the log thread behind any queued flush, so its lines are written
    * first.
    */
   public void shutdown() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            AsyncFileAppender.this.closeWriter();
            AsyncFileAppender.this.logThread.quit();
         }
      });
   }

   public AsyncFileAppender(LogConfig config) {
      this(LogConstants.DEFAULT_LEVEL, true, LogSink.DEFAULT, config);
   }

   /**
    * setConfig must come first because openWriter reads the log file through getConfig. The thread
    * is started before getLooper, which waits for a started HandlerThread to prepare its looper;
    * the handler is created only when that looper exists.
    */
   public AsyncFileAppender(int level, boolean enabled, LogSink sink, LogConfig config) {
      super(level, enabled, sink);
      this.setConfig(config);
      this.bufferA = new LogBuffer();
      this.bufferB = new LogBuffer();
      this.activeBuffer = this.bufferA;
      this.inactiveBuffer = this.bufferB;
      this.writeBuffer = new char[config.getBufferSize()];
      config.prepare();
      this.openWriter();
      this.logThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
      if(this.logThread != null) {
         this.logThread.start();
      }

      if(this.logThread.isAlive() && this.logThread.getLooper() != null) {
         this.handler = new Handler(this.logThread.getLooper(), this);
      }

   }

   @Override
   protected void append(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
      String formatted = this.getFormatter().format(level, thread, time, tag, message, throwable);
      this.appendLog(formatted);
   }

   /**
    * The threshold is the same configured size that sizes writeBuffer. Lines added after the
    * threshold keep going into the active buffer until the queued flush swaps it out.
    */
   protected void appendLog(String line) {
      this.activeBuffer.add(line);
      if(this.activeBuffer.size() >= this.getConfig().getBufferSize()) {
         this.scheduleFlush();
      }

   }

   /**
    * Returning true marks every message as handled, including codes other than 1024, which are
    * ignored.
    */
   @Override
   public boolean handleMessage(Message message) {
      if(message.what == 1024) {
         this.flushBuffers();
      }

      return true;
   }

   /**
    * The write runs only on logThread, so a call from any other thread does nothing. The flushing
    * flag turns a nested call into a no-op while a write is in progress. The buffer is cleared in
    * finally, so after a failed write its lines are dropped rather than retried.
    */
   private void flushBuffers() {
      if(Thread.currentThread() == this.logThread) {
         if(this.flushing) {
            return;
         }

         this.flushing = true;
         this.swapBuffers();

         try {
            this.inactiveBuffer.write(this.openWriter(), this.writeBuffer);
         } catch (IOException e) {
            ;
         } finally {
            this.inactiveBuffer.clear();
         }

         this.flushing = false;
      }

   }

   // Reopens the writer when the configured log file has changed.
   private Writer openWriter() {
      File file = this.getConfig().getLogFile();
      if(file != null && !file.equals(this.logFile)) {
         this.logFile = file;
         this.closeWriter();

         try {
            this.fileWriter = new FileWriter(this.logFile, true);
         } catch (IOException e) {
            return null;
         }
      }

      return this.fileWriter;
   }

   /**
    * close sits in finally so it runs even if flush throws. An IOException from either call is
    * only printed.
    */
   private void closeWriter() {
      try {
         if(this.fileWriter != null) {
            try {
               this.fileWriter.flush();
            } finally {
               this.fileWriter.close();
            }
            return;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // New lines go to the active buffer while the inactive one is written out.
   private void swapBuffers() {
      synchronized(this) {
         if(this.activeBuffer == this.bufferA) {
            this.activeBuffer = this.bufferB;
            this.inactiveBuffer = this.bufferA;
         } else {
            this.activeBuffer = this.bufferA;
            this.inactiveBuffer = this.bufferB;
         }

      }
   }

   public LogConfig getConfig() {
      return this.config;
   }

   public void setConfig(LogConfig config) {
      this.config = config;
   }
}
