/*
 * Extends AsyncTask with an error slot and a timeout. Subclasses catch their own exceptions in
 * doInBackground and store them with setError(), so callers check isErrorOccured() or getError()
 * after completion instead of receiving an exception. executeWithTimeout() starts the task and
 * then a watcher thread. If the task is still running when the delay ends, the watcher posts
 * cancel(true) to the main thread and calls onCancelled() straight away.
 */
package com.brivirel.myclockfree.search.location.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.myclockfree.utils.ALog;

public abstract class BaseAsyncTask<Param, Progress, Result> extends AsyncTask<Param, Progress, Result> {

    private String TAG = BaseAsyncTask.class.getSimpleName();
    
    private Exception mOccuredException;
    private long DEFAULT_TIMEOUT = 10 * 1000;
    private TimeOutThread mTimeOutThread;
    /**
     * The handler is bound to the main looper, so the timeout's cancel() and onCancelled() run on
     * the UI thread, like AsyncTask's own callbacks.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * This flag is set only when the watcher's cancel succeeded, and onCancelled(Result) reads it
     * to avoid a second report.
     */
    private boolean mCancelledOnTimeout;
    
    public Exception getError() {
        return mOccuredException;
    }
    
    public boolean isErrorOccured() {
        return mOccuredException != null;
    }
    
    protected void setError(Exception exception) {
        mOccuredException = exception;
    }
    
    @Override
    protected void onCancelled(Result result) {
        // After a timeout onCancelled() has already run.
        if (!mCancelledOnTimeout) {
            onCancelled();
        }
    }

    public BaseAsyncTask<Param, Progress, Result> executeWithDefasultTimeout(Param...params ) {
        return executeWithTimeout(DEFAULT_TIMEOUT, params);
    }

    /**
     * execute() runs first, so the delay is measured from dispatch. Any earlier watcher is
     * interrupted before a new one starts.
     */
    public BaseAsyncTask<Param, Progress, Result> executeWithTimeout(long timeoutInMillis, Param...params ) {
        execute(params);
        if (mTimeOutThread != null) {
            mTimeOutThread.interrupt();
        }
        mTimeOutThread = new TimeOutThread(timeoutInMillis);
        mTimeOutThread.start();
        return this;
    }
    
    private class TimeOutThread extends Thread {

        private long mTimeOutInMillis;
        
        public TimeOutThread(long timeOutInMillis) {
            mTimeOutInMillis = timeOutInMillis;
        }

        @Override
        public void run() {
            try {
                ALog.d(TAG,  "start timeout");
                sleep(mTimeOutInMillis);
            }
            catch (InterruptedException e) {
                // An interrupt only ends the wait early, and the status check below still runs.
                ALog.w(TAG,  "timeout interrupted");
            }
            // The status is read on the watcher thread, while cancel(true) runs later on the main
            // thread. cancel returns false if the task finished in between, so a late post then
            // does nothing.
            if (getStatus() == Status.RUNNING) {
                mUiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ALog.d(TAG,  "cancelled");
                        // Reported at once: a blocked doInBackground may return much later.
                        if (cancel(true)) {
                            mCancelledOnTimeout = true;
                            onCancelled();
                        }
                        
                    }
                });
            }
        }
    }
}
