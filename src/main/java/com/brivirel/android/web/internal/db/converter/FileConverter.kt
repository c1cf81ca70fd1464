/*
 * Maps File to and from its path string for Room, passing null through both ways.
 */
package com.brivirel.android.web.internal.db.converter

import androidx.room.TypeConverter
import java.io.File

internal class FileConverter {

    @TypeConverter
    fun toFile(value: String?): File? {
        return value?.let { File(it) }
    }

    @TypeConverter
    fun fromFile(file: File?) = file?.path

}
