/*
 * Runs a one-shot background task. execute calls onPreExecute on the calling thread, then submits
 * a FutureTask wrapping doInBackground to an executor, by default a shared thread pool. Results
 * and progress travel as messages to one static handler. That handler calls finish (onPostExecute
 * or onCancelled) and onProgressUpdate on the thread it is bound to. mTaskInvoked keeps done from
 * posting a second result after call has posted one. mStatus moves from PENDING to RUNNING in
 * executeOnExecutor and to FINISHED in finish, and a second execute throws.
 */
package com.selnerel.loader;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTaskAdv {

    private static final String LOG_TAG = "AsyncTask";

    /**
     * 获得当前进程的cpu个数，根据cpu的数目来决定线程池的数目
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, with 4 processors the core size is 3 and the maximum is 9; with 1 processor
     * they are 2 and 3. Because sPoolWorkQueue is unbounded, ThreadPoolExecutor queues extra tasks
     * rather than starting threads beyond the core size.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT >= 2 ? 3 : 2;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Idle time before threads above the core size end, in seconds per the executor below.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * Shared by all instances, so each task gets a distinct mTaskID starting at 1.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger(1);

	/**
     * A {@link ThreadFactory} that counts threads for the pool executor.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * A {@link LinkedBlockingQueue} to pass around the list of tasks to execute.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                    TimeUnit.SECONDS, sPoolWorkQueue, 
                    sThreadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Created when the class is initialized and bound to the Looper of that thread. All result and
     * progress callbacks of every task run there.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Volatile, so a replacement made by setDefaultExecutor is seen by threads that call execute
     * afterwards.
     */
    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;
    private final WorkerRunnable mWorker;
    private final FutureTask mFuture;

    private volatile Status mStatus = Status.PENDING;
    
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    final int mTaskID = COUNTER.getAndIncrement();

    private static class AsyncTaskResult {
        final AsyncTaskAdv mTask;
        final Object[] mData;

        AsyncTaskResult(AsyncTaskAdv task, Object... data) {
            mTask = task;
            mData = data;
        }
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AsyncTaskAdv#onPostExecute} has finished.
         */
        FINISHED,
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    @SuppressWarnings({"unchecked"})
    public AsyncTaskAdv() {
        mWorker = new WorkerRunnable() {
            public Object call() throws InterruptedException {
                // Marks that the work has started, so done will not post a second result. Every
                // task also sleeps 50 ms at background priority before doInBackground runs.
                mTaskInvoked.set(true);
                printf("called == ID:"+mTaskID);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Thread.sleep(50);
                // The result is posted from the worker thread as soon as doInBackground returns,
                // before the FutureTask completes.
                return postResult(doInBackground(mParams));
            }
        };

        mFuture = new FutureTask(mWorker) {

            @Override
            protected void done() {
                try {
                    // get does not block here, because done runs only after the future has
                    // completed.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground surfaces as this RuntimeException on the
                    // pool thread. No result message is posted, so neither onPostExecute nor
                    // onCancelled runs and the status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // If the task is cancelled before call started, mTaskInvoked is still false,
                    // so a null result is posted and finish calls onCancelled(null). If it is
                    // cancelled after call started, nothing is posted here.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    private void postResultIfNotInvoked(Object result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    private Object postResult(Object result) {
        // The result is wrapped together with its task because sHandler is shared by every
        // instance.
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object... values) {
    }

    protected void onCancelled(Object result) {
        onCancelled();    
    }

    protected void onCancelled() {
    }   

    public final boolean isCancelled() {
        return mCancelled.get();
    }
    
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set first, so finish chooses onCancelled and publishProgress stops posting
        // even when the future can no longer be cancelled.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }
    
    public final Object get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Object get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final AsyncTaskAdv execute(Object... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTaskAdv executeOnExecutor(Executor exec,
            Object... params) {
        // Only a PENDING task may start. RUNNING and FINISHED both throw, so each instance runs at
        // most once.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        mStatus = Status.RUNNING;
        // onPreExecute runs on the calling thread before the params are stored and the future is
        // submitted.
        onPreExecute();
        mWorker.mParams = params;
        exec.execute(mFuture);
    	printf("execute == id:"+mTaskID+"  runcount:"+THREAD_POOL_EXECUTOR.getActiveCount()+"  core:"+THREAD_POOL_EXECUTOR.getCorePoolSize()+"  totolcount:"+THREAD_POOL_EXECUTOR.getTaskCount());

        return this;
    }

    /**
     * Calling this static method forces class initialization. If the class was not yet
     * initialized, sHandler is created on the calling thread's Looper.
     */
    public static void init() {
        sHandler.getLooper();
    }

    /**
     * Runs a plain Runnable on the default executor, with no task callbacks or status changes.
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    protected final void publishProgress(Object... values) {
        // After cancel, progress values are dropped instead of posted.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult(this, values)).sendToTarget();
        }
    }

    private void finish(Object result) {
    	printf("finish == ID:"+mTaskID+"  isCancelled:"+isCancelled());
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set after the callback, so getStatus still reports RUNNING inside
        // onPostExecute or onCancelled.
        mStatus = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // Both message kinds carry an AsyncTaskResult. For progress, the whole values array is
            // passed to onProgressUpdate.
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
            }
        }
    }

    /**
     * executeOnExecutor stores mParams before submission, and call reads it on the worker thread.
     */
    private static abstract class WorkerRunnable implements Callable {
        Object[] mParams;
    }

	public void printf(String message) {
		;
	}

}
