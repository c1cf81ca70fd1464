package com.brivirel.myclockfree.dismiss.math;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;

/**
 * An alarm's challenge settings, kept in the app settings by alarm id: how many problems (or
 * shakes) stop it, and the math difficulty (0 easy, 1 medium, 2 hard).
 */
public class MathSettings {
    public final long alarmId;
    public final AppSettings settings;

    public MathSettings(long alarmId) {
        this.alarmId = alarmId;
        this.settings = App.getAppSettingsOrNull();
    }

    public int getProblemCount() {
        return settings.getIntPref("dismiss_count_" + alarmId, 3);
    }

    public void setProblemCount(int count) {
        settings.setIntPref("dismiss_count_" + alarmId, count);
    }

    public int getDifficulty() {
        return settings.getIntPref("dismiss_difficulty_" + alarmId, MathHelper.Level.EASY.getValue());
    }

    public void setDifficulty(int difficulty) {
        settings.setIntPref("dismiss_difficulty_" + alarmId, difficulty);
    }
}
