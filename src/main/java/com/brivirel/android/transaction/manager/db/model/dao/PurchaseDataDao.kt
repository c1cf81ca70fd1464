/*
 * Room DAO for purchase_data rows. It reads all rows or filters them by product id, validation
 * status or billing type, and it updates or deletes rows by their id key.
 */
package com.brivirel.android.transaction.manager.db.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo

@Dao
internal abstract class PurchaseDataDao {

    @Query("SELECT * FROM purchase_data")
    abstract fun getAll(): List<PurchaseDataDbo>

    /**
     * Returns null if no row matches. Without ORDER BY, which of several matching rows comes back
     * is not fixed.
     */
    @Query("SELECT * FROM purchase_data WHERE product_id = :productId LIMIT 1")
    abstract fun findByProductId(productId: String): PurchaseDataDbo?

    @Query("SELECT * FROM purchase_data WHERE validation_status == 'VALID' OR validation_status == 'CANNOT_VERIFY'")
    abstract fun findValid(): List<PurchaseDataDbo>

    /**
     * Room binds the argument through BillingTypeConverter.serialize, so only rows whose stored
     * text equals that name match.
     */
    @Query("SELECT * FROM purchase_data WHERE billing_type=:billingType")
    abstract fun findByBillingType(billingType: BillingType): List<PurchaseDataDbo>

    @Insert
    abstract fun insertAll(purchaseData: List<PurchaseDataDbo>)

    @Update
    abstract fun update(purchaseData: PurchaseDataDbo)

    @Update
    abstract fun updateAll(purchaseData: List<PurchaseDataDbo>)

    @Delete
    abstract fun delete(purchaseData: PurchaseDataDbo)
}
