/*
 * Stores ProductType as its constant name and restores it from that name.
 */
package com.brivirel.android.transaction.manager.db.model.converter

import androidx.room.TypeConverter
import com.brivirel.android.transaction.manager.model.data.ProductType

internal class PurchaseTypeConverter {
    @TypeConverter
    fun toPurchaseType(name: String): ProductType {
        // valueOf throws IllegalArgumentException for text that names no ProductType constant.
        return ProductType.valueOf(name)
    }

    @TypeConverter
    fun fromPurchaseType(purchaseType: ProductType): String {
        return purchaseType.name
    }
}
