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
 * Leave id at 0 so insert generates it. validationStatus defaults to CANNOT_VERIFY, which
 * findValid counts as valid. A null purposes list is written as an empty JSON array. Column names
 * must match those in DatabaseMigrations.
 */
internal data class PurchaseDataDbo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "product_id") val productId: String,
    @ColumnInfo(name = "type") val type: ProductType,
    @ColumnInfo(name = "purchase_token") val purchaseToken: String?,
    @ColumnInfo(name = "order_id") val orderId: String?,
    @ColumnInfo(name = "bundle_id") val bundleId: String?,
    @ColumnInfo(name = "developer_payload") val developerPayload: String?,
    @ColumnInfo(name = "exist_on_google") val existOnGoogle: Boolean,
    @ColumnInfo(name = "sdk_version") val sdkVersion: String?,
    @ColumnInfo(name = "validation_status") val validationStatus: Status = Status.CANNOT_VERIFY,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true,
    @ColumnInfo(name = "billing_type") val billingType: BillingType,
    @ColumnInfo(name = "purposes") val purposes: List<InAppPurpose>?,
    @ColumnInfo(name = "subscription_id") val subscriptionId: String? = null,
)
