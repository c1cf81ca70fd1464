/*
 * Creates a NativeViewFactory.b view on the application context and fills it from an asset as a
 * TextView. Its boolean check lets only TextView instances through, resetting each with a factory
 * helper before the superclass decides.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;
import android.widget.TextView;

final class NativeViewFactory$13 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$13(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new NativeViewFactory.b(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.access$3700((TextView)view, nativeAsset);
    }

    @Override
    public final boolean a(@af final View view) {
        if (!(view instanceof TextView)) {
            return false;
        }
        // The Button variant shares this helper, which works because Button extends TextView.
        NativeViewFactory.access$3600((TextView)view);
        return super.a(view);
    }
}
