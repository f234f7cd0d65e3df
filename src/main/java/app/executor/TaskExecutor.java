/*
 * Separates where work runs: a main-thread executor, and a background executor together with its
 * thread.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor {

   // 获得后台线程
   Thread getBackgroundThread();

   // 获得主线程执行器
   Executor getMainThreadExecutor();

   // 发布至后台
   void executeBackground(Runnable runnable);

   // 获得后台执行器
   Executor getBackgroundExecutor();
}
