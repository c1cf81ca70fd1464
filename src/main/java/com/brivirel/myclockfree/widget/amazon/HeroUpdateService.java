/*
 * An IntentService whose intent handler and static updateWidgets entry point, which
 * WidgetBroadcastReceiver calls, both return without doing anything.
 */
package com.brivirel.myclockfree.widget.amazon;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class HeroUpdateService extends IntentService {

    File cacheFile = null;

    public HeroUpdateService() {
        super(HeroUpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public static void updateWidgets(Context ctx) {

    }
}
