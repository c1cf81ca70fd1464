/*
 * Turns Android broadcasts that match an IntentFilter into an RxJava Observable of Intents.
 * observeBroadcast defers creation, so each subscriber gets its own instance, receiver and
 * emitter. Subscribing registers the receiver on the application context and hands the instance to
 * the emitter as its Disposable, so disposing the subscription unregisters the receiver.
 */
package com.brivirel.android.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BroadcastIntentObservable implements ObservableOnSubscribe<Intent>, Disposable {
    public Emitter<? super Intent> emitter;
    public final IntentFilter filter;
    public final WeakReference<Context> contextRef;
    public BroadcastReceiver receiver;

    public BroadcastIntentObservable(Context context, IntentFilter intentFilter) {
        // Only the application context is kept, and only weakly; if it has been collected,
        // subscribe registers nothing and no intents are emitted.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = intentFilter;
        this.receiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                BroadcastIntentObservable.this.emitter.onNext(intent);
            }
        };
    }

    public static Observable<Intent> observeBroadcast(final Context context, final IntentFilter intentFilter) {
        return Observable.defer(() -> BroadcastIntentObservable.createSource(context, intentFilter));
    }

    public static ObservableSource createSource(Context context, IntentFilter intentFilter) throws Exception {
        return Observable.create(new BroadcastIntentObservable(context, intentFilter));
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> emitter) throws Exception {
        // The emitter must be stored before the receiver is registered, because onReceive forwards
        // each intent straight to it.
        this.emitter = emitter;
        if (this.contextRef != null && this.contextRef.get() != null) {
            this.contextRef.get().registerReceiver(this.receiver, this.filter);
        }
        emitter.setDisposable(this);
    }

    /**
     * Setting receiver to null marks the instance as disposed, so a second call skips
     * unregisterReceiver.
     */
    @Override
    public void dispose() {
        if (this.contextRef != null && this.contextRef.get() != null && this.receiver != null) {
            this.contextRef.get().unregisterReceiver(this.receiver);
        }
        this.receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return this.receiver == null;
    }
}
