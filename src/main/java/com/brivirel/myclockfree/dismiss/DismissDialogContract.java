package com.brivirel.myclockfree.dismiss;

/**
 * What a dismiss challenge (math, shake) reports to the screen that opened it.
 */
public interface DismissDialogContract {

    interface DismissCallback {
        void onDismissed();

        void onSnoozed(boolean isSuccess);

        void onError();
    }
}
