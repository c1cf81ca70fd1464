/*
 * Passes the shake dismiss dialog's outcome back to AlarmDismissFragment: dismissal closes it
 * through setAlarm(null), a successful snooze calls snooze, and errors are ignored.
 */
package com.brivirel.myclockfree.fragments;

import com.brivirel.myclockfree.dismiss.DismissDialogContract;

public class ShakeDismissCallback implements DismissDialogContract.DismissCallback {
    public final AlarmDismissFragment fragment;

    public ShakeDismissCallback(AlarmDismissFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.setAlarm(null);
    }

    @Override
    public void onSnoozed(boolean isSuccess) {
        if (isSuccess) { fragment.snooze(); }
    }

    @Override
    public void onError() {

    }
}
