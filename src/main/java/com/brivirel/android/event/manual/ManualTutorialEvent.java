/*
 * Tutorial event with the fixed name "Tutorial Target Action". Because TutorialEvent takes the
 * type second, name is stored under "Type" and phase under "Name".
 */
package com.brivirel.android.event.manual;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.android.event.tutorial.TutorialEvent;

public class ManualTutorialEvent extends TutorialEvent {
    public ManualTutorialEvent(@NonNull String name, @NonNull String phase, @Nullable String screenId) {
        super("Tutorial Target Action", name, phase, screenId);
    }
}
