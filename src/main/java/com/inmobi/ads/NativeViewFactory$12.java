/*
 * Produces NativeVideoWrapper views for the enclosing NativeViewFactory and fills them from an
 * asset through a static factory helper, after the superclass version runs. Its boolean check
 * refuses any other view type and resets an accepted wrapper before deferring to the superclass.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.af;
import android.view.View;

final class NativeViewFactory$12 extends NativeViewFactory.c {
    final NativeViewFactory this$0$;

    NativeViewFactory$12(final NativeViewFactory factory) {
        factory.super();
        this$0$ = factory;
    }

    @Override
    protected final View a(@af final Context context) {
        return new NativeVideoWrapper(context.getApplicationContext());
    }

    @Override
    protected final void a(@af final View view, @af final NativeAsset nativeAsset,
            @af final b nativeBinder) {
        super.a(view, nativeAsset, nativeBinder);
        NativeViewFactory.access$3800((NativeVideoWrapper)view, nativeAsset);
    }

    @Override
    @TargetApi(15)
    public final boolean a(@af final View view) {
        if (!(view instanceof NativeVideoWrapper)) {
            return false;
        }
        ((NativeVideoWrapper)view).getProgressBar().setVisibility(8);
        ((NativeVideoWrapper)view).getPoster().setImageBitmap(null);
        ((NativeVideoWrapper)view).getVideoView().a();
        return super.a(view);
    }
}
