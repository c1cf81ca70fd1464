/*
 * Synchronises purchases when the billing connection comes up: onBillingServiceConnected starts a
 * pipeline that loads purchases and saves any non-empty result to the purchase storage. The
 * pipeline is given a callback that calls scheduleRetry and one that calls stopSelf. scheduleRetry
 * reschedules this service through AlarmManager with a growing delay, up to a fixed number of
 * attempts.
 */
package com.brivirel.android.billing.adjust.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.android.vending.billing.IInAppBillingService

import vendor.sdk.billing.adjust.data.provider.StorageProvider
import vendor.sdk.billing.adjust.service.base.BaseBillingService

import h.b.a0.d_2
import h.b.a0.f_2
import h.b.a0.i_2

import java.util.concurrent.Callable

class AdjustService : BaseBillingService() {

    companion object {

        /**
         * The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so a new
         * schedule replaces the earlier alarm and its attempt extra. RTC alarms do not wake the
         * device.
         */
        private fun schedule(context: Context, delay: Long, attempt: Int) {
            Intent(context, AdjustService::class.java).apply {
                putExtra("attempt", attempt)
            }.let {
                PendingIntent.getService(context, 666, it, PendingIntent.FLAG_UPDATE_CURRENT)
            }.let {
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC,
                        System.currentTimeMillis() + delay,
                        it)
            }
        }
    }

    /**
     * startSync adds each subscription here, and onDestroy calls d() on it.
     */
    private val compositeDisposable = h.b.y.a()
    private val purchaseStorage = StorageProvider.instance.purchaseStorage()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onBillingServiceUnavailable() {
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onBillingServiceConnected(service: IInAppBillingService) {
        startSync()
    }

    fun startSync() {
        // Must run only after the billing service is connected, since billingService is asserted
        // non-null. The result is the save outcome, or true when there is nothing to store.
        val subscription = h.b.i_2.a(Callable {
            val purchases = getPurchaseSource().loadPurchases(billingService!!, true)
            // Nothing to store counts as a successful sync
            if (purchases != null && purchases.isNotEmpty()) purchaseStorage.save(purchases) else true
        })
                .b(h.b.g0.b_2.b())
                .a(false)
                .a(object : d_2 {
                    // If a sync is pending, this clears the flag and returns false; otherwise it
                    // returns true.
                    override fun a(): Boolean {
                        return if (isSyncPending()) {
                            setSyncPending(false)
                            return false
                        } else {
                            return true
                        }
                    }
                })
                .a()
                .a(InvertBooleanPredicate)
                .a(h.b.x.c.a.a())
                .b(f_2<Boolean> {
                    scheduleRetry()
                })
                .a(object : h.b.a0.a {
                    override fun run() {
                        stopSelf()
                    }
                })
                .b()
        compositeDisposable.b(subscription)
    }

    private object InvertBooleanPredicate : i_2<Boolean> {
        /**
         * Maps false to true and true to false.
         */
        override fun a(value: Boolean) = value != true
    }

    private fun scheduleRetry() {
        // Example: if getAttempt() returns 0, the retry is scheduled 5000 ms later as attempt 1.
        // At attempt 6 it waits 35000 ms for attempt 7, and from 7 on nothing more is scheduled.
        if (getAttempt() < 7) {
            schedule(this, 5000L * (getAttempt() + 1), getAttempt() + 1)
        }
    }

    override fun onDestroy() {
        // Calls d() on the subscriptions before the base service shuts down.
        compositeDisposable.d()
        super.onDestroy()
    }

}
