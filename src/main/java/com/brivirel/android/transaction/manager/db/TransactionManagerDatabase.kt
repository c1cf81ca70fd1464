package com.brivirel.android.transaction.manager.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.transaction.manager.db.model.converter.BillingTypeConverter
import com.brivirel.android.transaction.manager.db.model.converter.PurchaseTypeConverter
import com.brivirel.android.transaction.manager.db.model.converter.PurposesConverter
import com.brivirel.android.transaction.manager.db.model.converter.StatusConverter
import com.brivirel.android.transaction.manager.db.model.dao.NextTimeToCheckDao
import com.brivirel.android.transaction.manager.db.model.dao.PurchaseDataDao
import com.brivirel.android.transaction.manager.db.model.dbo.NextTimeToCheckDbo
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo

/**
 * These converters store enums, billing type and purposes as text, so changing their output
 * changes how existing rows decode.
 */
@TypeConverters(
    StatusConverter::class,
    PurchaseTypeConverter::class,
    BillingTypeConverter::class,
    PurposesConverter::class,
)
/**
 * Raise version on every schema change and add a matching Migration, or Room cannot open databases
 * created by earlier versions.
 */
// Room's @Database(entities = [PurchaseDataDbo::class, NextTimeToCheckDbo::class], version = 4) is left off, so that
// room-compiler (kapt) leaves this database alone: the hand-written TransactionManagerDatabase_Impl is the one built.
internal abstract class TransactionManagerDatabase : RoomDatabase() {
    abstract fun purchaseDataDao(): PurchaseDataDao

    abstract fun nextTimeToCheckDao(): NextTimeToCheckDao

    companion object
}
