/*
 * Alert button model with a Value-list title and a style read from default, cancel or destructive;
 * its actions go through ActionDeserializer when it is parsed.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal class Button(
    val title: List<Value>,
    val style: ButtonStyle,
    val actions: List<Action>
) {
    enum class ButtonStyle {
        @SerializedName("default")
        DEFAULT,
        @SerializedName("cancel")
        CANCEL,
        @SerializedName("destructive")
        DESTRUCTIVE
    }
}
