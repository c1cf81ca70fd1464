/*
 * Holds the Room schema migrations from version 1 to 4. Each one adds one column to purchase_data,
 * with a default, so existing rows stay readable.
 */
package com.brivirel.android.transaction.manager.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object DatabaseMigrations {

    val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Old rows get "google", which BillingTypeConverter.deserialize reads back as
            // GooglePlayType.
            database.execSQL("ALTER TABLE purchase_data ADD COLUMN billing_type TEXT NOT NULL DEFAULT \"google\"")
        }
    }

    val migration2To3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // With DEFAULT NULL, rows that existed before this step read back with a null
            // subscription id.
            database.execSQL("ALTER TABLE purchase_data ADD COLUMN subscription_id TEXT DEFAULT NULL")
        }
    }

    val migration3To4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE purchase_data ADD COLUMN purposes TEXT DEFAULT NULL")
        }
    }
}
