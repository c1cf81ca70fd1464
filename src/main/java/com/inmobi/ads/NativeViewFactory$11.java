/*
 * Produces GifView instances for the enclosing NativeViewFactory and fills them from an asset
 * through a factory helper, after the superclass version runs. Its boolean check refuses
 * non-GifView views and clears an accepted view's movie before deferring to the superclass.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.af;
import android.view.View;

final class NativeViewFactory$11 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$11(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new GifView(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        // The cast is unchecked, so the view must be one created by the method above.
        NativeViewFactory.access$3900(this$0$, (GifView)view, nativeAsset);
    }

    @Override
    public final boolean a(@af final View view) {
        if (!(view instanceof GifView)) {
            return false;
        }
        ((GifView)view).setMovie(null);
        return super.a(view);
    }
}
