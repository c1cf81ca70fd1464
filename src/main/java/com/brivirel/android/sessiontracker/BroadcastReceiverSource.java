/*
 * Turns a BroadcastReceiver into an Observable of Intents. create defers construction, so each
 * subscriber gets its own instance and receiver. subscribe stores the emitter, registers the
 * receiver with the application context, and sets this object as the subscription's disposable, so
 * disposing the subscription unregisters the receiver. isDisposed reports true once the receiver
 * has been cleared.
 */
package com.brivirel.android.sessiontracker;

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

public class BroadcastReceiverSource implements ObservableOnSubscribe<Intent>, Disposable {

    public BroadcastReceiver receiver;
    public Emitter<? super Intent> emitter;

    public final IntentFilter filter;
    public final WeakReference<Context> contextRef;

    public BroadcastReceiverSource(Context context, IntentFilter filter) {
        // The application context is held weakly; if it has been collected, both registration and
        // unregistration are skipped.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emitter.onNext(intent);
            }
        };
    }

    public static Observable<Intent> create(Context context, IntentFilter filter) {
        return Observable.defer(() -> createSource(context, filter));
    }

    public static ObservableSource<Intent> createSource(Context context, IntentFilter filter) throws Exception {
        BroadcastReceiverSource source = new BroadcastReceiverSource(context, filter);
        return Observable.create(source);
    }

    @Override
    public void dispose() {
        // Clearing the receiver afterwards makes a repeated dispose skip unregisterReceiver, which
        // throws for a receiver that is not registered.
        if (contextRef != null && contextRef.get() != null && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> emitter) throws Exception {
        // This must be set before the receiver is registered, because onReceive uses it.
        this.emitter = emitter;

        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }
        emitter.setDisposable(this);
    }
}
