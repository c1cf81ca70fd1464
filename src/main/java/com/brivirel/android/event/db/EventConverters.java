/*
 * Converts an AppEvent into Room entities. The event's unique name is hashed, and each entry of
 * its data Bundle becomes one property row carrying that same hash, so the parent entity and its
 * rows share one key.
 */
package com.brivirel.android.event.db;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.brivirel.android.security.HashUtils;
import com.brivirel.bigfoot.model.events.AppEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventConverters {

    /**
     * If hashing throws, safeSha1 returns the raw unique name, so the key is then unhashed.
     */
    @TypeConverter
    public static EventEntity toEntity(@NonNull AppEvent event) {
        String hashedName = HashUtils.safeSha1(event.getUniqueName());
        return new EventEntity(hashedName).withProperties(toProperties(hashedName, event.data));
    }

    @TypeConverter
    public static List<EventPropertyEntity> toProperties(@NonNull String uniqueName, @NonNull Bundle bundle) {
        List<EventPropertyEntity> list = new ArrayList<>();
        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            // Values of any type are flattened with toString, and a null value stays null in the
            // row; an empty bundle yields an empty list.
            Object value = bundle.get(key);
            String v = value != null ? value.toString() : null;
            list.add(new EventPropertyEntity(uniqueName, key, v));
        }

        return list;
    }
}
