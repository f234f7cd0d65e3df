/*
 * Runs work in two places. Main-thread work is posted to a Handler on the main looper, and
 * background work goes to a single-thread executor. The thread factory names each thread it
 * creates and records the latest one in backgroundThread, which getBackgroundThread returns.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DefaultTaskExecutor implements TaskExecutor {

   private final Handler mainHandler = new Handler(Looper.getMainLooper());

   private final Executor mainThreadExecutor = new Executor() {
      @Override
      public void execute(Runnable command) {
         postToMainThread(command);
      }
   };

   private final ExecutorService backgroundExecutor;

   /**
    * Volatile so every thread sees the latest value. It stays null until the executor creates its
    * thread on the first background task.
    */
   volatile Thread backgroundThread;

   private final ThreadFactory threadFactory = new ThreadFactory() {
      // Counter used in thread names; it only grows if the executor has to replace a thread that
      // died.
      private int threadCount = 0;

      @Override
      public Thread newThread(Runnable runnable) {
         Thread thread = Executors.defaultThreadFactory().newThread(runnable);
         thread.setName("WorkManager-WorkManagerTaskExecutor-thread-" + threadCount);
         threadCount++;
         backgroundThread = thread;
         return thread;
      }
   };

   public DefaultTaskExecutor() {
      // One worker, so background tasks run one at a time in the order they were submitted.
      backgroundExecutor = Executors.newSingleThreadExecutor(threadFactory);
   }

   @Override
   public Thread getBackgroundThread() {
      return backgroundThread;
   }

   @Override
   public Executor getMainThreadExecutor() {
      return mainThreadExecutor;
   }

   @Override
   public void executeBackground(Runnable runnable) {
      backgroundExecutor.execute(runnable);
   }

   public void postToMainThread(Runnable runnable) {
      // The runnable always runs later on the main looper, even when this is called from the main
      // thread.
      mainHandler.post(runnable);
   }

   @Override
   public Executor getBackgroundExecutor() {
      return backgroundExecutor;
   }
}
