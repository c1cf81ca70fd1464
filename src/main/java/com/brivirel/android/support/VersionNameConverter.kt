package com.brivirel.android.support

/**
 * Turns a version name "major.minor.patch" into a number that orders as the versions do: each part
 * takes three digits, so "1.2.3" gives 1002003 and "1.10" gives 1010000.
 */
object VersionNameConverter {

    /**
     * @throws NumberFormatException when a part is not a number or has more than three digits
     * @throws IllegalArgumentException when the name has more than three parts
     */
    fun getNumericalVersion(versionName: String): Int {
        val parts = versionName.trim().split(".")
        require(parts.size <= 3) { "more than three parts: $versionName" }
        return (parts + List(3 - parts.size) { "0" }).fold(0) { number, part ->
            val value = part.toInt()
            if (value !in 0..999) throw NumberFormatException("part out of range: $part")
            number * 1000 + value
        }
    }
}
