/*
 * Creates RenderView instances with an inline placement type for the enclosing NativeViewFactory.
 * Assets are applied by a helper that also receives the binder. The boolean check refuses any
 * RenderView whose v flag is set.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;

import com.inmobi.rendering.RenderView;

final class NativeViewFactory$3 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$3(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new RenderView(context.getApplicationContext(),
                new AdContainer.RenderingProperties(
                        AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE), null,
                null);
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.access$4000((RenderView)view, nativeAsset, nativeBinder);
    }

    @Override
    public final boolean a(@af final View view) {
        // Short-circuit order matters here. The instanceof test guards the cast, and the
        // superclass is consulted only for a RenderView with v unset.
        return view instanceof RenderView && !((RenderView)view).v && super.a(view);
    }
}
