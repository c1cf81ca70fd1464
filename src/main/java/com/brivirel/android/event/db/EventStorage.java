package com.brivirel.android.event.db;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.brivirel.bigfoot.model.events.AppEvent;

import io.reactivex.o;
import io.reactivex.r;
import io.reactivex.u;
import io.reactivex.v;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Holds the analytics database and feeds tracked events into it. A single shared instance is
 * reached through InstanceHolder.
 */
public class EventStorage {

    /**
     * Wraps a single-thread executor.
     */
    public static final u IO_SCHEDULER = io.reactivex.schedulers.a_2.b(Executors.newSingleThreadExecutor());

    /**
     * Set by the first init call only.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Starts false. It turns true only once the database is built, and a failed build pushes false
     * again.
     */
    public final io.reactivex.subjects.d<Boolean> state = io.reactivex.subjects.b.g0(Boolean.FALSE);

    public AppEventDao eventDao;

    public final io.reactivex.subjects.d<AppEvent> events = io.reactivex.subjects.c.f0();

    public EventStorage() {

        // Wired up at construction, so track() may be called before init(). insertEvent needs
        // eventDao, which onDatabaseReady sets.
        gateUntilReady(events)
                .K(IO_SCHEDULER)
                .t(this::insertEvent)
                .R();
    }

    public static EventStorage getInstance() {
        return InstanceHolder.getInstance();
    }

    public static AnalyticsDatabase buildDatabase(Context context) throws Exception {
        return Room.databaseBuilder(context, AnalyticsDatabase.class, "analytics_sdk.db").build();
    }

    private void onDatabaseReady(AnalyticsDatabase analyticsDatabase) throws Exception {
        eventDao = analyticsDatabase.appEventDao();
        // eventDao must be assigned before the state turns true, because the gated insert stream
        // uses it once it sees true.
        state.b(Boolean.TRUE);
    }

    private void onDatabaseError(Throwable e) throws Exception {
        Timber.e(e, "StateManager init fail");
        state.b(Boolean.FALSE);
    }

    private void insertEvent(AppEvent appEvent) throws Exception {
        eventDao.insert(appEvent);
    }

    @SuppressLint("CheckResult")
    public void init(@NonNull Context context) {
        // getAndSet lets only the first caller build the database, even under concurrent calls.
        if (initialized.getAndSet(true)) {
            return;
        }

        v.f(() -> buildDatabase(context))
                .l(io.reactivex.schedulers.a_2.c())
                .j(
                        this::onDatabaseReady,
                        this::onDatabaseError
                );
    }

    public boolean isReady() {
        return state.f();
    }

    // Emits the source's items only once the database has become ready
    public final <T> o<T> gateUntilReady(o<T> observable) {
        // isReadyValue passes only true states, and switchToSource ignores the flag and returns
        // the source unchanged.
        return state.v(EventStorage::isReadyValue)
                .Y(1L)
                .w(isReady -> switchToSource(observable, isReady));
    }

    public static r switchToSource(o source, Boolean isReady) throws Exception {
        return source;
    }

    public static boolean isReadyValue(Boolean isReady) throws Exception {
        return isReady;
    }

    public o<Boolean> getState() {
        return state;
    }

    public void track(AppEvent event) {
        // Null events are dropped without notice.
        if (event == null) {
            return;
        }
        events.b(event);
    }

    public static class InstanceHolder {
        public static final EventStorage INSTANCE = new EventStorage();

        public static EventStorage getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
