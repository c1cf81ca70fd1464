/*
 * Tutorial event that passes its name and "Type" to AppEvent and always records the type. It adds
 * the tutorial name and screen ID through putNullableString.
 */
package com.brivirel.android.event.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.bigfoot.model.events.AppEvent;

public class TutorialEvent extends AppEvent {

    public TutorialEvent(@NonNull String name, @NonNull String type, @Nullable String tutorialName, @Nullable String screenId) {
        super(name, "Type");

        data.putString("Type", type);

        putNullableString("Name", tutorialName);
        putNullableString("Screen ID", screenId);
    }
}
