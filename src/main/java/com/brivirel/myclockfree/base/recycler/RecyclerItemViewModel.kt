package com.brivirel.myclockfree.base.recycler

/**
 * Base view model for items in a recycler view, which supports model binding.
 */
abstract class RecyclerItemViewModel<Model> {

    open fun onAttached() {}

    open fun onDetached() {}

    /**
     * ItemAdapter calls this after a click on the item has been emitted.
     */
    open fun onReleased() {}

    abstract fun bind(model: Model, position: Int)

}
