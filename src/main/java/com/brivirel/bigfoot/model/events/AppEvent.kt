/*
 * Base event made of a name and a Bundle of string parameters. attach and putNullableString add to
 * the Bundle. getUniqueName appends the value stored under mUniqueParam, when one is given.
 */
package com.brivirel.bigfoot.model.events

import android.os.Bundle

abstract class AppEvent @JvmOverloads constructor(
    val name: String,
    private val mUniqueParam: String? = null
) {

    @JvmField
    val data = Bundle()

    open fun getUniqueName(): String {
        // For example, name "open" with mUniqueParam "id" and data id="x" gives "open x". If no
        // string is stored under that key, it gives "open null".
        return if (mUniqueParam == null) name else name + " " + data.getString(mUniqueParam)
    }

    fun attach(event: AppEvent): AppEvent {
        if (event.hasData()) {
            val bundle = event.data
            var key: String

            // Only string values carry over, because getString on a non-string entry returns null.
            for (i in bundle.keySet()) {
                key = i
                data.putString(key, bundle.getString(key))
            }
        }
        return this
    }

    fun attach(key: String, value: String): AppEvent {
        data.putString(key, value)
        return this
    }

    fun hasData(): Boolean {
        return data.size() > 0
    }

    /**
     * A null value is skipped, so the key stays absent and is not stored as null.
     */
    fun putNullableString(key: String, value: String?) {
        if (value != null) {
            data.putString(key, value)
        }
    }

    override fun toString(): String {
        return "AppEvent{" +
                "name='" + name + '\'' +
                ", data=" + data +
                '}'
    }

    companion object {
        protected const val DEFAULT = "Default"
        protected const val OTHER = "Other"
    }
}
