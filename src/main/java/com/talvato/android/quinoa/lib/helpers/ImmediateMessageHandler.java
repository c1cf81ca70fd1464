package com.talvato.android.quinoa.lib.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.VisibleForTesting;

/**
 * Utility class that will send a message and handle it in the context of the Handler's thread,
 * using a HandlerThread
 */
public abstract class ImmediateMessageHandler<T> implements Handler.Callback {

    private Handler handler;
    private String threadName;

    public ImmediateMessageHandler(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unchecked cast. In this class, msg.obj is only set by sendMessage with a T.
        receiveMessage((T) msg.obj);
        return true;
    }

    protected void sendMessage(T data) {
        // Starts a dedicated thread on the first send, and again after stopListeningForMessages
        // has cleared the handler.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }

        Message message = new Message();
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * When we are finished listening, call this method to clean up resources
     * A message sent after calling this method will create a new handler thread
     */
    protected void stopListeningForMessages() {
        if (handler != null) {
            if (handler.getLooper() != null) {
                // Looper.quit discards messages that are still queued and undelivered.
                handler.getLooper().quit();
            }
            handler = null;
        }
    }

    @VisibleForTesting
    Handler getHandler() {
        return handler;
    }

    /**
     * This method wil be called with the sent message in our handler's thread
     */
    protected abstract void receiveMessage(T data);
}
