package com.ads.config;

import io.reactivex.Observable;

/**
 * A config that reports its changes: each completed update emits code 100.
 */
public interface AnalyticsEvents {

    int CHANGE_UPDATED = 100;

    /**
     * Plain values never change, so they report nothing.
     */
    default Observable<Integer> observeChanges() {
        return Observable.empty();
    }
}
