/*
 * Thread pool that, after each task, posts callbacks to the Android main thread. Every finish
 * listener hears about the finished task, and idle listeners hear when the pool appears to have
 * drained. Listener code therefore never runs on a worker thread.
 */
package com.evvenix.tourism.external.http.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 在主线程通知任务完成和空闲的线程池 */
public class TaskThreadPool extends ThreadPoolExecutor {

    private List<TaskFinishListener> taskListeners;
    private List<IdleListener>       idleListeners;
    private Handler                  mainHandler;

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        // Runnables posted here run on the main thread, in posting order, some time after
        // afterExecute has returned.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public interface TaskFinishListener {
        void onTaskFinished(Runnable task);
    }
    public interface IdleListener {
        void onIdle();
    }

    @Override
    protected void afterExecute(final Runnable task, Throwable t) {
        super.afterExecute(task, t);
        //任务执行完后通知任务监听
        if (taskListeners != null && taskListeners.size() > 0) {
            for (final TaskFinishListener listener : taskListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskFinished(task);
                    }
                });
            }
        }
        //空闲的监听，监听什么时候任务全都执行完了
        if (getActiveCount() == 1 && getQueue().size() == 0 && idleListeners != null && idleListeners.size() > 0) {
            for (final IdleListener listener : idleListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIdle();
                    }
                });
            }
        }
    }
}
