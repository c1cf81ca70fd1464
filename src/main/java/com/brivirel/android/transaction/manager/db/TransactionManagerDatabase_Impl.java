/*
 * Implements the transaction manager's Room database over two tables, purchase_data and
 * next_time_to_check, at schema version 4. createOpenHelper wires in a RoomOpenHelper delegate
 * that creates, drops and validates those tables and forwards lifecycle events to registered
 * callbacks; onOpen also stores the open database and starts the invalidation tracker. The two DAO
 * getters build their implementations lazily, once per database instance, using double-checked
 * locking on volatile fields so concurrent callers share one object.
 */
package com.brivirel.android.transaction.manager.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brivirel.android.transaction.manager.db.model.dao.NextTimeToCheckDao;
import com.brivirel.android.transaction.manager.db.model.dao.NextTimeToCheckDao_Impl;
import com.brivirel.android.transaction.manager.db.model.dao.PurchaseDao;
import com.brivirel.android.transaction.manager.db.model.dao.PurchaseDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransactionManagerDatabase_Impl extends TransactionManagerDatabase {
    /**
     * Volatile so a DAO published inside the synchronized block is fully visible to threads that
     * read it on the unlocked fast path.
     */
    public volatile NextTimeToCheckDao nextTimeToCheckDao;
    public volatile PurchaseDataDao purchaseDataDao;

    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Both tables are observed for changes; the empty maps mean there are no shadow tables and
        // no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "purchase_data", "next_time_to_check");
    }

    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room uses this map to learn, for each DAO interface, which type converters its
        // implementation needs.
        HashMap hashMap = new HashMap();
        hashMap.put(PurchaseDataDao.class, PurchaseDao.getRequiredConverters());
        hashMap.put(NextTimeToCheckDao.class, NextTimeToCheckDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed in the configuration.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both tables are emptied in one transaction, so either both deletes commit or neither
            // does.
            writableDatabase.execSQL("DELETE FROM `purchase_data`");
            writableDatabase.execSQL("DELETE FROM `next_time_to_check`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint copies committed pages back into the main file, and VACUUM
            // then shrinks it. VACUUM cannot run inside a transaction, so it is skipped when this
            // call was nested in an outer transaction that is still open.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // The first hash string is the same value that createAllTables writes into
        // room_master_table; Room compares the stored value on open to decide whether the on-disk
        // schema matches this code or a migration is needed.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `purchase_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` TEXT NOT NULL, `type` TEXT NOT NULL, `purchase_token` TEXT, `order_id` TEXT, `bundle_id` TEXT, `developer_payload` TEXT, `exist_on_google` INTEGER NOT NULL, `sdk_version` TEXT, `validation_status` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `billing_type` TEXT NOT NULL, `purposes` TEXT, `subscription_id` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `next_time_to_check` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `next_time_to_check` INTEGER NOT NULL)");
                // room_master_table holds one fixed-id row with the identity hash so later opens
                // can check it.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28541957f7e29e79f97fe4ce415e9abd')");
            }

            // Used for destructive migration: both tables are dropped and every registered
            // callback is told through onDestructiveMigration.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `purchase_data`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `next_time_to_check`");
                if (TransactionManagerDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < TransactionManagerDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) TransactionManagerDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                if (TransactionManagerDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < TransactionManagerDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) TransactionManagerDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            // The open database and the invalidation tracker are set up before any user onOpen
            // callback runs, so callbacks find them already in place.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                TransactionManagerDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                TransactionManagerDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (TransactionManagerDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < TransactionManagerDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) TransactionManagerDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any full-text-search sync triggers before migrations alter tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            // Builds the expected shape of each table, reads the actual one from the database and
            // compares the two. purchase_data is checked first, the first mismatch returns an
            // invalid result whose message shows both shapes, and a valid result comes back only
            // when both tables match. For example, a purchase_data table that lacks the purposes
            // column fails here, and next_time_to_check is never read.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(14);
                // The column arguments shown are name, SQL type, not-null flag, primary-key
                // position (1 for id, 0 otherwise) and default value.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 0, null, 1));
                hashMap.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, 1));
                hashMap.put("bundle_id", new TableInfo.Column("bundle_id", "TEXT", false, 0, null, 1));
                hashMap.put("developer_payload", new TableInfo.Column("developer_payload", "TEXT", false, 0, null, 1));
                hashMap.put("exist_on_google", new TableInfo.Column("exist_on_google", "INTEGER", true, 0, null, 1));
                hashMap.put("sdk_version", new TableInfo.Column("sdk_version", "TEXT", false, 0, null, 1));
                hashMap.put("validation_status", new TableInfo.Column("validation_status", "TEXT", true, 0, null, 1));
                hashMap.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, 1));
                hashMap.put("billing_type", new TableInfo.Column("billing_type", "TEXT", true, 0, null, 1));
                hashMap.put("purposes", new TableInfo.Column("purposes", "TEXT", false, 0, null, 1));
                hashMap.put("subscription_id", new TableInfo.Column("subscription_id", "TEXT", false, 0, null, 1));
                // The empty sets mean no foreign keys and no indices are expected.
                TableInfo tableInfo = new TableInfo("purchase_data", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "purchase_data");
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_data(com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(2);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("next_time_to_check", new TableInfo.Column("next_time_to_check", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("next_time_to_check", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "next_time_to_check");
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "next_time_to_check(com.brivirel.android.transaction.manager.db.model.dbo.NextTimeToCheckDbo).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "28541957f7e29e79f97fe4ce415e9abd", "247f5520089b45308f29c29757ac1524")).build());
    }

    @Override // com.brivirel.android.transaction.manager.db.TransactionManagerDatabase
    public PurchaseDataDao purchaseDataDao() {
        PurchaseDataDao purchaseDataDao2;
        // Fast path without locking once the DAO exists; the second null check inside the lock
        // stops two racing threads from each building one.
        if (this.purchaseDataDao != null) {
            return this.purchaseDataDao;
        }
        synchronized (this) {
            if (this.purchaseDataDao == null) {
                this.purchaseDataDao = new PurchaseDao(this);
            }
            purchaseDataDao2 = this.purchaseDataDao;
        }
        return purchaseDataDao2;
    }

    @Override // com.brivirel.android.transaction.manager.db.TransactionManagerDatabase
    public NextTimeToCheckDao nextTimeToCheckDao() {
        NextTimeToCheckDao nextTimeToCheckDao2;
        // Same double-checked pattern as purchaseDataDao, giving one NextTimeToCheckDao_Impl per
        // database.
        if (this.nextTimeToCheckDao != null) {
            return this.nextTimeToCheckDao;
        }
        synchronized (this) {
            if (this.nextTimeToCheckDao == null) {
                this.nextTimeToCheckDao = new NextTimeToCheckDao_Impl(this);
            }
            nextTimeToCheckDao2 = this.nextTimeToCheckDao;
        }
        return nextTimeToCheckDao2;
    }
}
