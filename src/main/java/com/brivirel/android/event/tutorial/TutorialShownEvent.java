/*
 * Tutorial event named "Tutorial Shown". It adds an optional position, through putNullableString,
 * to the type, tutorial name and screen ID.
 */
package com.brivirel.android.event.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TutorialShownEvent extends TutorialEvent {

    public TutorialShownEvent(@NonNull String type, @NonNull String tutorialName,
                              @Nullable String screenId, @Nullable String position) {
        super("Tutorial Shown", type, tutorialName, screenId);

        putNullableString("Position", position);
    }
}
