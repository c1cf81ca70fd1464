/*
 * Recycler adapter that keeps its own mutable list of models, binds each row through a
 * BindingViewHolder and reports row taps as ItemModel values. Holders are told of attach and
 * detach both when their row enters or leaves the window and when the whole recycler view does.
 * That second case uses a listener added in onAttachedToRecyclerView and removed in
 * onDetachedFromRecyclerView. Click listeners exist only while a row is attached.
 */
package com.brivirel.myclockfree.base.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class ItemAdapter<Model, ViewModel : RecyclerItemViewModel<in Model>>(
    items: Collection<Model> = listOf()
) : RecyclerView.Adapter<BindingViewHolder<in Model, out ViewModel, *>>() {

    /**
     * The list is copied from the constructor argument, so later changes to that collection do not
     * reach the adapter.
     */
    val items: MutableList<Model> = items.toMutableList()

    var clickable: Boolean = true

    /**
     * A PublishSubject emits only to current subscribers, so clicks made before anyone subscribes
     * are lost.
     */
    private val itemClicks: Subject<ItemModel<Model>> = PublishSubject.create<ItemModel<Model>>()
    private var attachListener: View.OnAttachStateChangeListener? = null

    override fun onBindViewHolder(holder: BindingViewHolder<in Model, out ViewModel, *>, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder<in Model, out ViewModel, *>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
        // Clickable is checked on each attach, so changing it affects rows only as they are next
        // attached.
        if (isClickable())
            holder.itemView.setOnClickListener { onItemClick(holder, this, it) }
    }

    private fun onItemClick(
        holder: BindingViewHolder<in Model, out ViewModel, *>,
        adapter: ItemAdapter<Model, ViewModel>,
        view: View
    ) {
        // The position is read at tap time because the row may have moved since binding. It is -1
        // while the row is being removed. Example: with 3 items, a position of 3 or -1 fails the
        // range check and emits nothing.
        val position = holder.adapterPosition
        if (position in 0..(adapter.items.size - 1)) {
            adapter.getItemClicks().onNext(ItemModel(position, adapter.items[position]))
            holder.getViewModel().onReleased()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onViewDetachedFromWindow(holder: BindingViewHolder<in Model, out ViewModel, *>) {
        super.onViewDetachedFromWindow(holder)
        if (isClickable())
            holder.itemView.setOnClickListener(null)
        holder.onDetached()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        attachListener = object : View.OnAttachStateChangeListener {
            // findViewHolderForAdapterPosition returns null for positions without a current
            // holder, and filterIsInstance drops those nulls, so only bound holders are notified.
            override fun onViewAttachedToWindow(v: View) {
                (0 until itemCount)
                    .map { recyclerView.findViewHolderForAdapterPosition(it) }
                    .filterIsInstance<BindingViewHolder<*, *, *>>()
                    .forEach(BindingViewHolder<*, *, *>::onAttached)
            }

            override fun onViewDetachedFromWindow(v: View) {
                (0 until itemCount)
                    .map { recyclerView.findViewHolderForAdapterPosition(it) }
                    .filterIsInstance<BindingViewHolder<*, *, *>>()
                    .forEach(BindingViewHolder<*, *, *>::onDetached)
            }
        }.also { recyclerView.addOnAttachStateChangeListener(it) }
    }

    override fun onDetachedFromRecyclerView(view: RecyclerView) {
        super.onDetachedFromRecyclerView(view)
        view.removeOnAttachStateChangeListener(attachListener)
    }

    open fun setItems(list: List<Model>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Unlike setItems, this reports a ranged removal. The count must be read before clearing, or
     * the range would be empty.
     */
    fun clearItems() {
        val itemCount = items.size
        items.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    open fun getItemClicks() = itemClicks

    open fun isClickable() = clickable
}
