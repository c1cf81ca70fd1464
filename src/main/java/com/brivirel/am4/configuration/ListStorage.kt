/*
 * Serializes a string list to JSON with Gson as List<String> and stores it as a SessionManager
 * user property under Am4Core.listKey().
 */
package com.brivirel.am4.configuration

import com.brivirel.am4.SessionManager
import com.brivirel.am4.core.Am4Core
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object ListStorage {

    fun saveStringList(list: List<String>) {
        val gson = Gson()
        val typeToken = object : TypeToken<List<String>>() {}.type
        val json = gson.toJson(list, typeToken)
        SessionManager.setUserProperty(Am4Core.listKey(), json)
    }
}
