/*
 * Provides NativeTimerView views for the enclosing NativeViewFactory. Each asset is applied by a
 * helper that also receives the factory instance, after the superclass version runs.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;

final class NativeViewFactory$2 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$2(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new NativeTimerView(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.access$4200(this$0$, (NativeTimerView)view, nativeAsset);
    }

    @Override
    public final boolean a(@af final View view) {
        // Nothing is reset here. A NativeTimerView is accepted exactly when the superclass check
        // passes, and any other view is refused before the superclass is asked.
        return view instanceof NativeTimerView && super.a(view);
    }
}
