/*
 * Base fragment that creates its view model in onCreate. In onCreateView it inflates layoutId
 * through data binding and binds that view model to the layout. Subclasses supply the layout and
 * the view model factory. Both binding and viewModel are lateinit, so reading either before those
 * callbacks throws.
 */
package com.ixsavia.engelcardapp.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.brivirel.myclockfree.base.BaseFragment
import com.brivirel.myclockfree.base.BaseViewModel

abstract class BaseBindingFragment<Binding : ViewDataBinding, ViewModel : BaseViewModel> :
    BaseFragment() {

    lateinit var binding: Binding
    lateinit var viewModel: ViewModel

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun createViewModel(): ViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflateBinding(inflater, container, false)
        return binding.root
    }

    /**
     * Can also be called directly with attachToParent true. Each call reassigns binding, replacing
     * any earlier one.
     */
    fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ) {
        // binds the view model to the layout's data variable with id 1
        binding = DataBindingUtil.inflate<Binding>(inflater, layoutId, container, attachToParent)
            .apply { setVariable(1, viewModel) }
    }
}
