/*
 * Adapts a file-based migration to DataStore's DataMigration: both checks call getFile again and
 * pass the file and current data to the supplied lambdas.
 */
package com.dormevan.storage.migration

import androidx.datastore.core.DataMigration
import java.io.File

public class FileMigration<T>(
    private val getFile: () -> File,
    private val shouldMigrate: suspend (file: File, currentData: T?) -> Boolean,
    private val migrate: suspend (file: File, currentData: T?) -> T,
    private val shouldDeleteFile: Boolean,
) : DataMigration<T?> {

    override suspend fun cleanUp() {
        // The file is deleted only when deletion was requested and the file exists.
        if (shouldDeleteFile) {
            getFile().let { file ->
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    override suspend fun migrate(currentData: T?): T {
        // With two arguments, this call resolves to the migrate property lambda, not to this
        // override.
        return migrate(getFile(), currentData)
    }

    override suspend fun shouldMigrate(currentData: T?): Boolean {
        return shouldMigrate(getFile(), currentData)
    }
}
