/*
 * Immutable sound entry naming a playable Uri, with its type derived from the id.
 */
package com.brivirel.myclockfree.data;

import android.net.Uri;

public class Ringtone {

    public final int id;
    public final String name;
    public final Uri uri;

    public final int type;

    public Ringtone(int id, String name, Uri uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        // Ids up to 9 get type 1, matching the preset ids. Higher ids get type 2, which isCustom
        // reports.
        if(id > 9) {
            this.type = 2;
        } else  {
            this.type = 1;
        }
    }

    public boolean isCustom() {
        return type == 2;
    }

    @Override
    public String toString() {
        return "ItemRingtone{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", uri=" + uri +
                ", type=" + type +
                '}';
    }
}
