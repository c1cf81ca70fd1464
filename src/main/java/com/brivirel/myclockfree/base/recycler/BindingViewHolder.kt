/*
 * View holder that pairs a data binding with an item view model. It hands the view model to the
 * layout once, at construction, and then forwards bind, attach and detach calls to it.
 */
package com.brivirel.myclockfree.base.recycler

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingViewHolder<Model, ViewModel : RecyclerItemViewModel<in Model>, Binding : ViewDataBinding>(
    private val binding: Binding,
    private val viewModel: ViewModel
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // This runs during construction, so an override runs before any subclass property is
        // initialised.
        bindVariable()
    }

    open fun bindVariable() {
        // generated binding variable id
        binding.setVariable(1, viewModel)
    }

    open fun bind(model: Model, position: Int) {
        viewModel.bind(model, position)
        // Flushes the bindings now, so a recycled row shows the new model's values at once instead
        // of on a later frame.
        binding.executePendingBindings()
    }

    open fun onAttached() {
        viewModel.onAttached()
    }

    open fun onDetached() {
        viewModel.onDetached()
    }

    fun getViewModel() = viewModel
}
