/*
 * Builds and immediately shows a confirmation dialog for deleting an alarm; the caller's listener
 * does the actual deleting.
 */
package com.brivirel.myclockfree.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivirel.myclockfree.R;

/**
 * Helper class which provides static methods to create and show the required dialogs
 */
public class DialogUtil {

    public static void deleteAlarmDialog(Context context, DialogInterface.OnClickListener deleteOnClickListener) {
        // Only the delete button calls the caller's listener; cancel has a null listener, so it
        // just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.app_icon)
                .setTitle(context.getResources().getString(R.string.delete_alarm))
                .setMessage(context.getResources().getString(R.string.delete_alarm_confirm))
                .setPositiveButton(R.string.delete, deleteOnClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

}
