/*
 * Gives every Context one shared preferences DataStore named "region_storage".
 */
package com.brivirel.device.info.location

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.regionStore by preferencesDataStore(name = "region_storage")
