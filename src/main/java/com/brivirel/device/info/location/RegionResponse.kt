/*
 * JSON body of the region request; @Keep stops shrinking from renaming the fields Gson maps.
 */
package com.brivirel.device.info.location

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RegionResponse(
    @SerializedName("iso_region")
    val region: String,
    @SerializedName("generated_at")
    val generatedDate: String
)
