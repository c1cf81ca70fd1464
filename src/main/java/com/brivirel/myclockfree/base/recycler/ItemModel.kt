/*
 * Value that pairs an item with its adapter position. Equality and hash use both fields, so the
 * same model at two positions gives two unequal values.
 */
package com.brivirel.myclockfree.base.recycler

class ItemModel<Model>(
    private val position: Int,
    private val model: Model
) {
    fun getModel() = model

    fun getPosition() = position

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemModel<*>) return false

        if (position != other.position) return false
        if (model != other.model) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        // Combines the fields with the usual multiplier of 31; a null model contributes 0.
        result = 31 * result + (model?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ItemModel(position=$position, model=$model)"
    }


}
