/*
 * Creates bi views for the enclosing factory and fills them the same way as the container layout
 * variant, by passing the asset's b() value to NativeViewFactory.a. Its boolean check clears the
 * view's a field first.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;

final class NativeViewFactory$8 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$8(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new bi(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.a(view, nativeAsset.b());
    }

    @Override
    public final boolean a(@af final View view) {
        ((bi)view).a = null;
        return super.a(view);
    }
}
