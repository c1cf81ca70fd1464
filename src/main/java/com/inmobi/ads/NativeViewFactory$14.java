/*
 * Builds a plain Android Button on the application context and fills it from an asset through a
 * static factory helper, after the superclass version runs. Its boolean check accepts only Button
 * instances and resets each before deferring to the superclass.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;
import android.widget.Button;

final class NativeViewFactory$14 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$14(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new Button(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.access$3000((Button)view, nativeAsset);
    }

    @Override
    public final boolean a(@af final View view) {
        if (!(view instanceof Button)) {
            return false;
        }
        // A Button is a TextView, so the same reset helper as in the text variant applies.
        NativeViewFactory.access$3600((Button)view);
        return super.a(view);
    }
}
