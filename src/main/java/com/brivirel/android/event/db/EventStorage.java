/*
 * Stores analytics events through Room once the database is open. track pushes events into a
 * UnicastSubject. The constructor's chain waits on the state BehaviorSubject until it holds TRUE,
 * then drains the subject onto a single-thread scheduler that inserts through eventDao. init
 * builds the database off the main thread, and on success it assigns eventDao before publishing
 * TRUE, so the gate opens only after the DAO exists.
 */
package com.brivirel.android.event.db;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.brivirel.bigfoot.model.events.AppEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.UnicastSubject;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class EventStorage {

    /**
     * Backed by one worker thread, so inserts run one at a time in the order the events were
     * tracked.
     */
    public static final Scheduler IO_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public final BehaviorSubject<Boolean> state = BehaviorSubject.createDefault(Boolean.FALSE);

    public AppEventDao eventDao;

    /**
     * A UnicastSubject accepts one observer and buffers items until that observer subscribes. The
     * gated chain in the constructor is that observer, so events tracked before the database is
     * ready wait instead of being lost.
     */
    public final Subject<AppEvent> events = UnicastSubject.create();

    public EventStorage() {

        gateUntilReady(events)
                .observeOn(IO_SCHEDULER)
                .doOnNext(this::insertEvent)
                .subscribe();
    }

    public static EventStorage getInstance() {
        return InstanceHolder.getInstance();
    }

    public static AnalyticsDatabase buildDatabase(Context context) throws Exception {
        return Room.databaseBuilder(context, AnalyticsDatabase.class, "analytics_sdk.db").build();
    }

    private void onDatabaseReady(AnalyticsDatabase analyticsDatabase) throws Exception {
        eventDao = analyticsDatabase.appEventDao();
        state.onNext(Boolean.TRUE);
    }

    private void onDatabaseError(Throwable e) throws Exception {
        Timber.e(e, "StateManager init fail");
        state.onNext(Boolean.FALSE);
    }

    private void insertEvent(AppEvent appEvent) throws Exception {
        eventDao.insert(appEvent);
    }

    @SuppressLint("CheckResult")
    public void init(@NonNull Context context) {
        // getAndSet lets exactly one caller continue, even when calls run concurrently. The flag
        // is set before the build starts, so later calls return here whatever the build's outcome.
        if (initialized.getAndSet(true)) {
            return;
        }

        Single.fromCallable(() -> buildDatabase(context))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::onDatabaseReady,
                        this::onDatabaseError
                );
    }

    public boolean isReady() {
        return Boolean.TRUE.equals(state.getValue());
    }

    // Emits the source's items only once the database has become ready
    public final <T> Observable<T> gateUntilReady(Observable<T> observable) {
        // state replays its latest value to new subscribers, so if the database is already ready
        // the gate opens at once. take(1) subscribes to the source only once, and a later FALSE
        // does not close the gate.
        return state.filter(EventStorage::isReadyValue)
                .take(1L)
                .flatMap(isReady -> switchToSource(observable, isReady));
    }

    /**
     * isReady is ignored; when this is called from gateUntilReady it is always TRUE because of the
     * filter.
     */
    public static <T> ObservableSource<T> switchToSource(Observable<T> source, Boolean isReady) throws Exception {
        return source;
    }

    public static boolean isReadyValue(Boolean isReady) throws Exception {
        return isReady;
    }

    public Observable<Boolean> getState() {
        return state;
    }

    /**
     * Null events are dropped before they reach the subject.
     */
    public void track(AppEvent event) {
        if (event == null) {
            return;
        }
        events.onNext(event);
    }

    public static class InstanceHolder {
        public static final EventStorage INSTANCE = new EventStorage();

        public static EventStorage getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
