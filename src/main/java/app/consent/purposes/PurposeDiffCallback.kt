/*
 * Lets ListAdapter diff purpose lists: rows match by id, and a matched row is rebound only when
 * its label or status changed.
 */
package app.consent.purposes

import app.consent.model.PurposeItem
import androidx.recyclerview.widget.DiffUtil

class PurposeDiffCallback : DiffUtil.ItemCallback<PurposeItem>() {
    override fun areItemsTheSame(oldItem: PurposeItem, newItem: PurposeItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PurposeItem, newItem: PurposeItem): Boolean {
        return oldItem.label == newItem.label && oldItem.status == newItem.status
    }

}
