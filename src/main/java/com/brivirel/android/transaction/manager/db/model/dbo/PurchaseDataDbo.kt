/*
 * Room entity for one purchase_data row. Status, product type, billing type and purposes are
 * stored as text through the converters registered on TransactionManagerDatabase.
 */
package com.brivirel.android.transaction.manager.db.model.dbo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.transaction.manager.model.data.InAppPurpose
import com.brivirel.android.transaction.manager.model.data.ProductType
import com.brivirel.android.verification.data.Status

@Entity(
    tableName = "purchase_data",
)
/**
 * New rows default to CANNOT_VERIFY, which findValid returns along with VALID, and to isActive
 * true. An id of 0 is replaced by a generated key. subscriptionId and purposes may be null,
 * matching the DEFAULT NULL columns added by migrations 2 to 3 and 3 to 4, while billingType is
 * required, matching the NOT NULL column from migration 1 to 2.
 */
internal data class PurchaseDataDbo(
    @JvmField @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @JvmField @ColumnInfo(name = "product_id") val productId: String,
    @JvmField @ColumnInfo(name = "type") val type: ProductType,
    @JvmField @ColumnInfo(name = "purchase_token") val purchaseToken: String?,
    @JvmField @ColumnInfo(name = "order_id") val orderId: String?,
    @JvmField @ColumnInfo(name = "bundle_id") val bundleId: String?,
    @JvmField @ColumnInfo(name = "developer_payload") val developerPayload: String?,
    @JvmField @ColumnInfo(name = "exist_on_google") val existOnGoogle: Boolean,
    @JvmField @ColumnInfo(name = "sdk_version") val sdkVersion: String?,
    @JvmField @ColumnInfo(name = "validation_status") val validationStatus: Status = Status.CANNOT_VERIFY,
    @JvmField @ColumnInfo(name = "is_active") val isActive: Boolean = true,
    @JvmField @ColumnInfo(name = "billing_type") val billingType: BillingType,
    @JvmField @ColumnInfo(name = "purposes") val purposes: List<InAppPurpose>?,
    @JvmField @ColumnInfo(name = "subscription_id") val subscriptionId: String? = null,
)
