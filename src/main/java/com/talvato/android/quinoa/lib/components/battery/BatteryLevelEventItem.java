/*
 * Holds one battery level reading as a BATTERY_INFO event item and writes it as JSON together with
 * the correlation ids and visit id from the base class. The level is kept as a float and included
 * in equality and hashing.
 */
package com.talvato.android.quinoa.lib.components.battery;

import androidx.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.MathHelper;

import java.io.IOException;
import java.util.Date;


public class BatteryLevelEventItem extends BaseEventItem {
    private final float level;

    public BatteryLevelEventItem(Date recordedTime, float level, String correlationId,
                                 String parentCorrelationId, long visitId) {
        super(recordedTime, recordedTime, SensorEventType.BATTERY_INFO, correlationId,
                parentCorrelationId, visitId);
        this.level = level;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.beginObject()
                .name("level").value(MathHelper.toDouble(this.level))
                .name("correlation_id")
                .value(correlationId)
                .name("parent_correlation_id")
                .value(parentCorrelationId)
                .name("visit_id")
                .value(visitId)
                .endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "BatteryLevelEventItem{" +
                "level=" + level +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatteryLevelEventItem)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BatteryLevelEventItem that = (BatteryLevelEventItem) o;
        // Float.compare treats NaN as equal to NaN and -0.0 as different from +0.0, unlike ==.
        if (Float.compare(that.level, level) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both zeros hash to 0 here; this stays consistent with equals, since it only lets unequal
        // items share a hash.
        result = 31 * result + (level != +0.0f ? Float.floatToIntBits(level) : 0);
        return result;
    }

    @VisibleForTesting
    float getLevel() {
        return level;
    }


}
