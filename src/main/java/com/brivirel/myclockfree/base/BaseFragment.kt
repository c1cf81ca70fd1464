package com.brivirel.myclockfree.base

import io.reactivex.disposables.b

abstract class BaseFragment : com.brivirel.myclockfree.fragments.BaseFragment() {

    val disposables by lazy { b() }

    /**
     * Tied to the view, not the fragment, so this runs once for each recreated view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.d()
    }
}
