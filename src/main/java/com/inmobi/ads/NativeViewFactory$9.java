/*
 * Creates bh views for the enclosing factory. Each is filled by passing the asset's b() value to
 * NativeViewFactory.a after the superclass version runs. The boolean check is left to the
 * superclass.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;

final class NativeViewFactory$9 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$9(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new bh(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.a(view, nativeAsset.b());
    }
}
