/*
 * Moves broadcast handling off the main thread. BaseReceiver.onReceive calls receive only with a
 * non-null intent; receive then calls goAsync to keep the broadcast pending and starts a new
 * thread that runs receiveAsync. The thread holds the lock of the concrete subclass's Class object
 * while it works, and it finishes the pending result whether or not receiveAsync throws.
 */
package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

public abstract class BaseAsyncReceiver extends BaseReceiver
{
    public BaseAsyncReceiver(String tag) {
        super(tag);
    }

    @Override
    public void receive(final Context context, @NonNull final Intent intent)
    {
        // goAsync exists only from Honeycomb on; on older versions receive returns without
        // handling the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            createWorkerThread(context, intent, goAsync()).start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    Thread createWorkerThread(final Context context, final Intent intent,
                              final BroadcastReceiver.PendingResult pendingResult) {
        return new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // sync based on the class name so only one of each type of receiver can be run at any time
                    synchronized (BaseAsyncReceiver.this.getClass())
                    {
                        receiveAsync(context, intent);
                    }
                }
                catch (Exception e)
                {
                    tracer.traceError(e);
                } finally
                {
                    // Finishing in finally tells the system the broadcast is done even when
                    // receiveAsync throws or the tracer call fails.
                    pendingResult.finish();
                }
            }
        });
    }

    @WorkerThread
    public abstract void receiveAsync(Context context, @NonNull final Intent intent);
}
