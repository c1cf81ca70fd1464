package com.brivirel.android.transaction.manager.core

import com.brivirel.android.verification.data.VerificationResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Provides relay-based delivery of verification results.
 */
object VerificationRelay {

    /**
     * PublishSubject keeps nothing, so subscribers see only results published after they
     * subscribe.
     */
    private val resultSubject = PublishSubject.create<VerificationResult>()

    /**
     * Returns an observable stream of [VerificationResult] events.
     */
    fun getResultSubject(): Observable<VerificationResult> = resultSubject

    /** Publishes a new verification result to subscribers. */
    fun publishResult(result: VerificationResult) {
        // Emits on the caller's thread; subscribers change threads via observeOn.
        resultSubject.onNext(result)
    }
}
