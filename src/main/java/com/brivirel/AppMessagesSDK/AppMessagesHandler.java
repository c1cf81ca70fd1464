package com.brivirel.AppMessagesSDK;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the library's work on its handler thread. Message 1 (app start, sent by onResume for a new
 * task or after a long pause) counts the run once the library is initiated.
 */
public class AppMessagesHandler extends Handler {

    static final int MSG_APP_START = 1;

    private final AppMessagesSession session;

    public AppMessagesHandler(Looper looper, AppMessagesSession session) {
        super(looper);
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_APP_START && session.initiated()) {
            session.increaseAppRuns();
        }
    }
}
