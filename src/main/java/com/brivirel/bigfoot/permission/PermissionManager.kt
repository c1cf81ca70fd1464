package com.brivirel.bigfoot.permission

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.util.SparseArray
import com.brivirel.android.AppContext
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.PermissionChangeEvent
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.android.sessiontracker.SessionTracker
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

@SuppressLint("CheckResult")
object PermissionManager {

    /**
     * Attached as the source of every PermissionChangeEvent sent from here.
     */
    private const val source = "com.brivirel.bigfoot:2.64.0"
    private val storage by lazy { PermissionStorage(application) }

    private val application = AppContext.requireApplication()

    /** Holds the registered [PermissionListener]s. */
    private val listeners: MutableSet<PermissionListener> = CopyOnWriteArraySet()

    /** Current subscription to activity lifecycle events. */
    private var activitySubscription: Disposable? = null

    /** Lifecycle events of each activity, keyed by the activity's hash code. */
    private lateinit var pendingRequests: SparseArray<MutableList<Int>>

    /**
     * Fetches list of [Permission] declared in AndroidManifest and passes it to [callback].
     */
    fun loadPermissions(callback: (List<Permission>) -> Unit) {
        // Each declared permission maps to its group, and each group is reported once, with
        // "Unknown" dropped. On failure the error is only logged and callback is never called.
        Observable.create(::loadRequestedPermissions)
            .subscribeOn(Schedulers.io())
            .flatMap { Observable.fromIterable(it.asList()) }
            .map(PermissionMapper::groupOf)
            .distinct()
            .filter { it != "Unknown" }
            .map(PermissionFactory::create)
            .toList()
            .subscribe(callback, Timber::e)
    }

    fun checkGroup(group: String): Pair<String, Boolean> {
        val permission = PermissionFactory.create(group)
        return checkPermission(permission)
    }

    fun checkPermission(permission: Permission): Pair<String, Boolean> =
        Pair(permission.name, permission.isGranted(application))

    /**
     * Registers [listener] to get callbacks on specific permission state.
     */
    fun addListener(listener: PermissionListener) {
        listeners.add(listener)
    }

    /**
     * Updates current permission state.
     */
    fun refreshPermissions() = loadPermissions { perms ->
        notifyPermissionsReceived(perms)
        observeActivityResults(perms)
    }

    /**
     * Reports the initial [Permission] `denied`/`granted` state right after [loadPermissions] completes.
     */
    private fun notifyPermissionsReceived(permissions: List<Permission>) {
        // A listener that throws stops the remaining listeners from getting this list; the error
        // is only logged.
        try {
            listeners.forEach {
                it.onPermissionsChanged(permissions)
            }
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

    /**
     * Fetches currently declared permissions from system.
     */
    private fun loadRequestedPermissions(emitter: ObservableEmitter<Array<String>>) {
        try {
            val context = application
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )
            emitter.onNext(packageInfo.requestedPermissions!!)
            emitter.onComplete()
        } catch (e: PackageManager.NameNotFoundException) {
            emitter.onError(e)
        }
    }

    /**
     * Observes owned activities result of pending [Permission] requests.
     */
    private fun observeActivityResults(permissions: List<Permission>) {
        // A fresh map on every refresh, so events collected before it are discarded.
        activitySubscription?.dispose()
        pendingRequests = SparseArray()

        // Starts with 0 so permissions are checked right away. After that, each event 102 triggers
        // a check, with 1 when the activity's previous event was 200.
        activitySubscription = SessionTracker.getInstance().activityStates
            .subscribeOn(Schedulers.io())
            .doOnNext {
                val hash = it.second.hashCode()
                pendingRequests.get(hash)?.add(it.first)
                    ?: pendingRequests.put(hash, LinkedList<Int>().apply { add(it.first) })
            }
            .map {
                val hash = it.second.hashCode()
                val permission = pendingRequests.get(hash)

                // Forget the activity's collected events once it reports event 202.
                if (it.first == 202) {
                    pendingRequests.remove(hash)
                }

                // The list is returned even after removal, so the 202 event itself still reaches
                // the filter.
                return@map permission
            }
            .filter { it[it.size - 1] == 102 }
            .map {
                // 1 when the event before the last one was 200, else 0.
                return@map if (it.size > 1 && it[it.size - 2] == 200) 1 else 0
            }
            .startWith(0)
            .subscribe(
                { requestCode -> handleRequestResult(requestCode, permissions) },
                Timber::e
            )
    }

    /**
     * First of all checks if any [Permission] from [permissions] was changed. Then proceeds by notifying
     * [listeners] about permission change events to be handled.
     */
    private fun handleRequestResult(requestCode: Int, permissions: List<Permission>) {
        Observable.fromIterable(permissions)
            .subscribeOn(Schedulers.io())
            .filter {
                // Only permissions whose granted state differs from the stored flag are reported.
                val storedFlag = storage.getStoredFlag(it.name, it.isLegacyApi())
                return@filter storedFlag != it.isGranted(application)
            }.doOnNext {
                val count: Int = storage.incrementCounter(it.name)
                val granted: Boolean = it.isGranted(application)
                // Saving the current state makes later checks skip this permission until it
                // changes again.
                storage.setFlag(it.name, granted)
                logPermissionState(it)
                // Listeners get the counter value as permissionGranted and the 0/1 code as
                // requestGroup.
                notifyListeners(it, count, requestCode)
            }
            .subscribe({}, Timber::e)
    }

    /**
     * Reports the request code and the associated [Permission] state change to [listeners].
     */
    private fun notifyListeners(permission: Permission, permissionGranted: Int, requestGroup: Int) {
        listeners.forEach {
            it.onPermissionResult(
                permission,
                permissionGranted,
                requestGroup
            )
        }
    }

    /**
     * Sends an event to BigFoot [analytics] which depicts a permission current state.
     */
    private fun logPermissionState(permission: Permission) {
        val granted = permission.isGranted(application)
        BigFoot.sendEvent(PermissionChangeEvent(permission.name, granted).withSource(source))

        // Locale.US keeps case mapping independent of the device locale; "Phone Call" gives
        // "permission_phone_call".
        val propertyKey = "permission_${
            permission.name.lowercase(
                Locale.US
            ).replace(" ", "_")
        }"
        val propertyValue = if (granted) "granted" else "denied"
        BigFoot.setProperty(propertyKey, propertyValue)
    }
}
