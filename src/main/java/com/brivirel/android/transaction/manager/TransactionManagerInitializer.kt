/*
 * Exposes the TransactionManager singleton through ModuleInitializer and TransactionManagerApi by
 * forwarding both calls unchanged. Any number of instances share that one object's state, and
 * @Keep stops code shrinking from removing the class.
 */
package com.brivirel.android.transaction.manager

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.config.Config
import com.brivirel.android.ext.TransactionManagerApi
import com.brivirel.android.module.ModuleInitializer

/**
 * Module initializer for Transaction Manager module.
 *
 * For internal usages.
 */
@Keep
internal class TransactionManagerInitializer : ModuleInitializer, TransactionManagerApi {

    /**
     * Every instance initializes the same singleton.
     */
    override fun initModule(application: Application, config: Config) {
        TransactionManager.initModule(application, config)
    }

    override fun setLdTrackId(id: String) {
        TransactionManager.setLdTrackId(id)
    }

}
