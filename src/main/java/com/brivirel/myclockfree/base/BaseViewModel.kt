/*
 * View model base that keeps a loading flag for data binding, one replaceable disposable tied to
 * loading, and a container that is disposed when the model is cleared.
 */
package com.brivirel.myclockfree.base

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    var disposable: Disposable? = null

    private val loading = ObservableBoolean(false)

    val compositeDisposable by lazy { CompositeDisposable() }

    fun startLoading() {
        loading.set(true)
    }

    /**
     * Ending loading also disposes and drops the single disposable, so a pending request stops
     * with the indicator.
     */
    fun stopLoading() {
        disposable?.apply {
            dispose()
            disposable = null
        }

        loading.set(false)
    }

    override fun onCleared() {
        stopLoading()
        // After dispose, any subscription later added to the container is disposed at once.
        compositeDisposable.dispose()

        super.onCleared()
    }

    fun getLoading() = loading

    companion object
}
