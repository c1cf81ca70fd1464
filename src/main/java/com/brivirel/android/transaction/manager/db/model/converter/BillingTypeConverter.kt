/*
 * Maps BillingType to and from the text in the billing_type column.
 */
package com.brivirel.android.transaction.manager.db.model.converter

import androidx.room.TypeConverter
import com.brivirel.android.billing.abstraction.data.BillingType

internal class BillingTypeConverter {

    @TypeConverter
    fun serialize(billingType: BillingType): String = billingType.name

    @TypeConverter
    fun deserialize(data: String?): BillingType = when (data) {
        // Null and "google" both give GooglePlayType and "huawei" gives HuaweiType. Any other
        // text, such as "amazon", becomes a CustomType holding that text.
        null -> BillingType.GooglePlayType
        "google" -> BillingType.GooglePlayType
        "huawei" -> BillingType.HuaweiType
        else -> BillingType.CustomType(data)
    }
}
