/*
 * Shows a non-cancelable dialog whose title is the current problem, with a number field and OK and
 * snooze buttons. Once the dialog shows, the OK button gets its own listener, so a click runs
 * checkAnswer and the dialog stays open. checkAnswer compares the answer with the problem from
 * helper.nextProblem(). A right answer advances the helper, which then shows the next problem or,
 * when none is left, closes the dialog. setAlarm and setCallback must be called before showing,
 * because onCreateDialog reads the alarm id and the buttons use the callback.
 */
package com.brivirel.myclockfree.dismiss.math;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.dismiss.DismissDialogContract;

/**
 * The math challenge: the alarm stops once its count of additions is answered right; snooze
 * leaves it to the caller.
 */
public class MathDismissDialog extends DialogFragment {
    public Alarm alarm;
    public DismissDialogContract.DismissCallback callback;
    public MathHelper helper;
    public EditText answer;

    public MathDismissDialog setAlarm(Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    public MathDismissDialog setCallback(DismissDialogContract.DismissCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        helper = new MathHelper(new MathSettings(alarm.getId()));
        answer = new EditText(getActivity());
        answer.setId(R.id.mathAnswer);
        // The signed flag lets negative answers be typed.
        answer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(helper.nextProblem().getExpression())
                .setView(answer)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.snooze, (d, which) -> callback.onSnoozed(true))
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> checkAnswer(dialog)));
        return dialog;
    }

    public void checkAnswer(AlertDialog dialog) {
        final String text = answer.getText().toString().trim();
        // The field is cleared before parsing, so each attempt starts empty, whether the answer
        // was right or wrong.
        answer.setText("");
        // Empty input is ignored without reporting an error.
        if (text.isEmpty()) {
            return;
        }
        final int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            callback.onError();
            return;
        }
        if (helper.nextProblem().checkAnswer(value)) {
            // Only after incrementAttempts does nextProblem give the following problem; before
            // that it returns the one just checked.
            helper.incrementAttempts();
            final MathHelper.Problem next = helper.nextProblem();
            // A null problem means the required count has been answered.
            if (next == null) {
                dialog.dismiss();
                callback.onDismissed();
            } else {
                dialog.setTitle(next.getExpression());
            }
        } else {
            callback.onError();
        }
    }
}
