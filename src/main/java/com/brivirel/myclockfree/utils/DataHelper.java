package com.brivirel.myclockfree.utils;

import android.content.Context;

/** The application's holder of its context for the data helpers. */
public class DataHelper {
    public final Context context;

    public DataHelper(Context context) {
        this.context = context;
    }
}
