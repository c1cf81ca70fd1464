/*
 * When run, checks connectivity and posts either NetworkConnectedEvent or NoNetworkEvent on the
 * default EventBus. On a connection it also calls refreshServices on the App instance, and every
 * run reports SUCCESS.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.events.NoNetworkEvent
import com.brivirel.myclockfree.events.NetworkConnectedEvent
import com.evernote.android.job.Job
import de.greenrobot.event.EventBus
import timber.log.Timber

class NetworkStateJob : Job() {

    companion object

    /**
     * A null activeNetworkInfo counts as disconnected. Only the CONNECTED state returns true, so
     * CONNECTING gives false.
     */
    fun isNetworkConnected(): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo ?: return false
        return ni.state == NetworkInfo.State.CONNECTED
    }

    override fun onRunJob(params: Params): Result {

        val isNetworkConnected = isNetworkConnected()
        Timber.tag(App::class.toString()).d("Network is ${if (isNetworkConnected) "connected" else "not connected"}")

        if (isNetworkConnected) {
            EventBus.getDefault().post(NetworkConnectedEvent())
            App.getInstance().refreshServices()
        } else
            EventBus.getDefault().post(NoNetworkEvent())

        return Result.SUCCESS
    }
}
