/*
 * Fragment base that holds one disposable container and empties it whenever the view is destroyed.
 */
package com.brivirel.myclockfree.base

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : com.brivirel.myclockfree.fragments.BaseFragment() {

    val disposables by lazy { CompositeDisposable() }

    override fun onDestroyView() {
        super.onDestroyView()
        // It is cleared rather than disposed, so the same container accepts new subscriptions
        // after the view is recreated.
        disposables.clear()
    }
}
