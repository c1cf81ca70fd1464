/*
 * Extracts each entry of a zip archive into a directory. The entries are processed lazily, one at
 * a time: each path is checked against the target, its parent folders are created, and only file
 * entries are copied.
 */
package com.brivirel.android.web.utils

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

internal fun File.unzip(destDir: File?) {
    // With no destDir, output goes beside the archive in a folder named after it, e.g. /data/a.zip
    // extracts into /data/a.
    val outputDir = destDir ?: File(parentFile?.absolutePath, nameWithoutExtension)
    if (!outputDir.exists()) {
        outputDir.mkdirs()
    }
    ZipFile(this).use { zip ->
        zip.entries().asSequence()
            .map {
                val file = File(outputDir.absolutePath, it.name)
                // Canonical paths resolve ".." segments, so an entry named ../x.txt lands outside
                // outputDir and aborts the extraction with SecurityException, while entries
                // already written stay on disk.
                if (!file.isInside(outputDir)) {
                    throw SecurityException("Zip entry is outside of the target dir: ${it.name}")
                }
                it to file
            }
            .map { pair ->
                // create folder if not exists
                val dir = pair.second.parentFile
                if (dir?.exists() == false) {
                    dir.mkdirs()
                }
                pair
            }
            // skip directory name
            .filter { !it.first.isDirectory && !it.second.isDirectory }
            // read data from zip entry and write to file
            .forEach { (entry, file) ->
                zip.getInputStream(entry).use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
            }
    }
}

private fun File.isInside(dir: File): Boolean {
    val dirPath = dir.canonicalPath
    val path = canonicalPath
    // The separator suffix keeps a sibling such as /data/ab from counting as inside /data/a.
    return path == dirPath || path.startsWith(dirPath + File.separator)
}
