/*
 * Root object that parseConfig builds, holding an id, event names, the black list and group
 * variants.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Config(
    val id: String,
    val events: List<String>,
    @SerializedName("black_list")
    val blackList: BlackList,
    val variants: List<GroupVariant>
)
