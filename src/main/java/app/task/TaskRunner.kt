/*
 * Runs one of eleven unrelated jobs, plus a default, chosen by the integer kind fixed at
 * construction, with target cast to whatever type that job expects. A target of the wrong type for
 * the kind fails only when run() executes, as a ClassCastException. The jobs range from
 * force-releasing a timed-out wake lock, draining a messenger IPC queue and syncing time against a
 * list of NTP servers, to purging cached outcome rows, timing out a tag container load and
 * requesting a deferred deep link. Several jobs hold the target's monitor or lock object while
 * they touch its state.
 */
package app.task

import android.content.ComponentName
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ads.AdIdProvider
import app.checks.Checks
import app.exceptions.TimeSyncException
import app.influence.TaskRunnerKinds
import app.ipc.MessengerHolder
import app.ipc.MessengerIpcClient
import app.ipc.Request
import app.loader.ContainerRef
import app.measurement.AdRequest
import app.measurement.FeatureFlags
import app.measurement.MeasurementRuntime
import app.measurement.QuizItemBinder
import app.measurement.ServiceBase
import app.measurement.ServiceClient
import app.measurement.ServiceHolder
import app.tasks.SuccessListener
import app.ntp.NtpSync
import app.outcomes.OutcomeEventsCache
import app.tagmanager.Log2
import app.tagmanager.QuestionFragment
import app.tagmanager.TagInstance
import app.tagmanager.TagManagerState
import app.tagmanager.TagUtils
import app.tagmanager.TagUtilsHolder
import app.tasks.TaskRunner as TasksTaskRunner
import com.onesignal.R0_2
import ir.caldenix.quiz.app.NtpClock
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit

class TaskRunner : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 10 have their own cases, and any other value,
     * including a negative one, falls to the default service case.
     */
    val kind: Int
    val target: Any?

    constructor(
        kind: Int,
        target: Any?,
    ) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Always produces a kind 9 runner, which only calls perform() on the binder's delegate.
     */
    constructor(target: QuizItemBinder, flag: Boolean) : this(9, target)

    override fun run() {
        val target = this.target
        when (kind) {
            // The held checks and releases run under the wake lock's own lock, so they happen as
            // one step relative to other code synchronized on it. If releasing the tokens still
            // leaves the lock held, heldCount is set to 1 before releaseInternal, so that call
            // starts from a single remaining hold whatever the count was.
            0 -> {
                val wakeLock = target as QuizCancelListener
                synchronized(wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", wakeLock.tag.toString().plus(" ** IS FORCE-RELEASED ON TIMEOUT **"))
                        wakeLock.releaseTokens()
                        if (wakeLock.isHeld()) {
                            wakeLock.heldCount = 1
                            wakeLock.releaseInternal()
                        }
                    }
                }
            }
            1 -> {
                val messengerIpcClient = target as MessengerIpcClient
                // Keeps sending queued requests until the client's state is no longer 2, or until
                // the queue is empty, in which case onQueueEmpty is called. Both exits leave run()
                // entirely.
                while (true) {
                    val poll = synchronized(messengerIpcClient) {
                        if (messengerIpcClient.state != 2) {
                            return
                        }
                        if (messengerIpcClient.pendingRequests.isEmpty()) {
                            messengerIpcClient.onQueueEmpty()
                            return
                        }
                        // Inside the client's monitor, each request is moved into inFlightRequests
                        // under its id and given a 30-second timeout task before it is sent. This
                        // way it is registered before any send happens, and the send itself takes
                        // place after the lock is released.
                        val poll = messengerIpcClient.pendingRequests.poll() as Request
                        messengerIpcClient.inFlightRequests.put(poll.requestId, poll)
                        messengerIpcClient.client.executor.schedule(TasksTaskRunner(messengerIpcClient, poll, 4, false), 30L, TimeUnit.SECONDS)
                        poll
                    }
                    if (Log.isLoggable("MessengerIpcClient", 3)) {
                        Log.d("MessengerIpcClient", "Sending $poll")
                    }
                    val context = messengerIpcClient.client.context
                    val replyMessenger = messengerIpcClient.messenger
                    // what, arg1 and replyTo copy the request's what and id and this client's
                    // messenger. The bundle carries the one-way flag, this app's package name and
                    // the request data.
                    val obtain = Message.obtain()
                    obtain.what = poll.what
                    obtain.arg1 = poll.requestId
                    obtain.replyTo = replyMessenger
                    val bundle = Bundle()
                    bundle.putBoolean("oneWay", poll.isOneWay())
                    bundle.putString("pkg", context.packageName)
                    bundle.putBundle("data", poll.data)
                    obtain.data = bundle
                    try {
                        val ipcMessenger = messengerIpcClient.ipcMessenger
                        // The primary messenger is used when present, and the holder's messenger
                        // otherwise. If both are null, the IllegalStateException is not caught
                        // here and ends run().
                        val messenger = ipcMessenger.messenger as Messenger?
                        if (messenger != null) {
                            messenger.send(obtain)
                        } else {
                            val holder = ipcMessenger.fallback as MessengerHolder?
                            if (holder != null) {
                                val holderMessenger = holder.messenger
                                holderMessenger.send(obtain)
                            } else {
                                throw IllegalStateException("Both messengers are null")
                            }
                        }
                    } catch (e: RemoteException) {
                        // A RemoteException is passed to handleError and the loop goes on; the
                        // next state check decides whether sending continues.
                        messengerIpcClient.handleError(e.message)
                    }
                }
            }
            2 -> {
                val fragmentStateAdapter = target as FragmentStateAdapter
                // The grace-period flag is cleared first, so gcFragments runs with the grace
                // period already over.
                fragmentStateAdapter.mIsInGracePeriod = false
                fragmentStateAdapter.gcFragments()
            }
            3 -> {
                // Priority 0 is Android's default thread priority; the target then runs on this
                // same thread.
                Process.setThreadPriority(0)
                (target as Runnable).run()
            }
            4 -> {
                val ntpSync = target as NtpSync
                ntpSync.checkInitialized()
                // Servers are tried in list order until one succeeds. getAndSet marks the sync as
                // SYNCING; if it already was SYNCING, that server is skipped. So while another
                // sync is in progress, every server is skipped and nothing changes.
                for (server in ntpSync.servers) {
                    val lastSyncTime = ntpSync.lastSyncTime
                    val state = ntpSync.state
                    if (state.getAndSet(NtpSync.State.SYNCING) != NtpSync.State.SYNCING) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        var success = false
                        try {
                            val ntpResponse = ntpSync.ntpClient.requestTime(server, ntpSync.timeoutMs)
                            val currentTime = ntpResponse.deviceCurrentTimeMs + ntpResponse.offsetMs
                            // Rejects a response whose time, carried forward by the time elapsed
                            // since the response, is negative. With deviceCurrentTimeMs 1000,
                            // offsetMs -5000 and 2000 ms elapsed since deviceElapsedTimeMs, the
                            // value is 2000 - 4000 = -2000, so the server is treated as failed.
                            if (SystemClock.elapsedRealtime() - ntpResponse.deviceElapsedTimeMs + currentTime < 0L) {
                                val invalidTime: Long =
                                    SystemClock.elapsedRealtime() - ntpResponse.deviceElapsedTimeMs + currentTime
                                throw TimeSyncException("Invalid time $invalidTime received from $server")
                            }
                            // Latency is measured from before the request was sent. A request
                            // started at elapsed time 10000 and checked at 10800 has latency 800,
                            // which fails when maxLatencyMs is 500.
                            val latency = SystemClock.elapsedRealtime() - elapsedRealtime
                            val maxLatency = ntpSync.maxLatencyMs
                            if (latency > maxLatency) {
                                throw TimeSyncException(
                                    "Ignoring response from $server" +
                                            " because the network latency ($latency ms) is longer than the required value ($maxLatency ms"
                                )
                            }
                            // Both TimeSyncExceptions above, and any failure in update or in the
                            // true callback, land in the catch, so success stays false.
                            ntpSync.repository.update(ntpResponse)
                            NtpClock.syncClient?.onSyncResult(true)
                            success = true
                        } catch (e: Throwable) {
                            // A failed server is reported below and the next one is tried
                        }
                        // On success the state returns to IDLE, the sync time is recorded and
                        // run() returns, so later servers are not tried.
                        if (success) {
                            state.set(NtpSync.State.IDLE)
                            lastSyncTime.set(SystemClock.elapsedRealtime())
                            return
                        }
                        // After a failure the callback is told false. finally restores IDLE and
                        // records the time even if that callback throws, which would end the loop;
                        // otherwise the next server's getAndSet can claim the sync.
                        try {
                            NtpClock.syncClient?.onSyncResult(false)
                        } finally {
                            state.set(NtpSync.State.IDLE)
                            lastSyncTime.set(SystemClock.elapsedRealtime())
                        }
                    }
                }
            }
            5 -> {
                // Raises this thread to priority 10, the highest Java thread priority, before the
                // database work.
                Thread.currentThread().priority = 10
                val outcomeEventsCache = (target as R0_2).b.a().b as OutcomeEventsCache
                // The delete runs while holding the cache's monitor. It removes
                // cached_unique_outcome rows for which the subquery finds no notification row
                // whose id equals channel_influence_id with channel_type equal to the lowercased
                // NOTIFICATION name.
                synchronized(outcomeEventsCache) {
                    val whereStr =
                        "NOT EXISTS(SELECT NULL FROM notification n WHERE n.notification_id = channel_influence_id AND channel_type = \"" + TaskRunnerKinds.NOTIFICATION.toString()
                            .lowercase(
                                Locale.ROOT
                            ) + "\")"
                    outcomeEventsCache.dbHelper.delete("cached_unique_outcome", whereStr, null)
                }
            }
            6 -> {
                // Reloads with a null first argument and the loader's last request, repeating the
                // previous load.
                val loader = (target as QuestionFragment).loader
                loader.reload(null, loader.lastRequest)
            }
            7 -> {
                // Acts only when the state's status is 2. TagUtils is initialized with the config
                // context, and the shared TagInstance is created on first use and then started.
                if ((target as TagManagerState).status == 2) {
                    TagUtils.initialize((target as TagManagerState).config.context)
                    if (TagInstance.instance == null) {
                        TagInstance.instance = TagInstance()
                    }
                    TagInstance.instance.start()
                }
            }
            8 -> {
                // Container load timed out.
                val containerRef = target as ContainerRef
                var tagUtilsHolder = containerRef.loader as TagUtilsHolder
                val loadState: Int = tagUtilsHolder.state
                // Only states 1 and 2 are moved to 4; any other state is left alone and the queued
                // tasks stay queued. Each queued task is handed to the executor in order, and the
                // loader is re-read from containerRef on every pass.
                if (loadState == 1 || loadState == 2) {
                    tagUtilsHolder.state = 4
                    Log2.warn("Container load timed out after 5000ms.")
                    tagUtilsHolder = containerRef.loader as TagUtilsHolder
                    while (!tagUtilsHolder.pendingTasks.isEmpty()) {
                        tagUtilsHolder.executor.execute((tagUtilsHolder.pendingTasks.remove() as Runnable))
                        tagUtilsHolder = containerRef.loader as TagUtilsHolder
                    }
                }
            }
            9 -> {
                ((target as QuizItemBinder)).delegate.perform()
            }
            10 -> {
                val serviceBase = target as ServiceBase
                // Must run on the measurement worker thread.
                serviceBase.checkOnWorkerThread()
                val appMeasurementService = serviceBase.runtime
                val preferences = appMeasurementService.preferences
                MeasurementRuntime.ensureNotNull(preferences)
                val deepLinkRetrieved = preferences.deepLinkRetrieved.get()
                val appMeasurementPlatform = appMeasurementService.logger
                // Once deepLinkRetrieved is true, nothing is fetched again and only the debug log
                // at the end runs.
                if (!deepLinkRetrieved) {
                    MeasurementRuntime.ensureNotNull(preferences)
                    // The count read before incrementing decides the cap. Reads of 0 through 4
                    // each allow an attempt and store 1 through 5. A read of 5 or more marks the
                    // link retrieved for good without another request, which gives at most five
                    // attempts.
                    val access = preferences.deepLinkRetryCount.get()
                    MeasurementRuntime.ensureNotNull(preferences)
                    preferences.deepLinkRetryCount.set(1L + access)
                    if (access >= 5L) {
                        MeasurementRuntime.ensureInitialized(appMeasurementPlatform)
                        appMeasurementPlatform.warning.log("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.")
                        MeasurementRuntime.ensureNotNull(preferences)
                        preferences.deepLinkRetrieved.set(true)
                    } else {
                        val worker = appMeasurementService.worker
                        MeasurementRuntime.ensureInitialized(worker)
                        worker.checkOnWorkerThread()

                        val networkClient = appMeasurementService.networkClient
                        MeasurementRuntime.ensureInitialized(networkClient)
                        MeasurementRuntime.ensureInitialized(networkClient)
                        val packageName: String = appMeasurementService.appInfo().packageName()
                        MeasurementRuntime.ensureNotNull(preferences)
                        preferences.checkOnWorkerThread()
                        val preferencesRuntime = preferences.runtime
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cachedAdId = preferences.adId
                        val importData: Pair<String?, Boolean?>
                        // A cached ad id is reused until adIdExpiry. Otherwise the expiry is moved
                        // to now plus the configured cache time before fetching, so a failed fetch
                        // is also kept until then instead of being retried on every run.
                        if (cachedAdId != null && elapsedRealtime < preferences.adIdExpiry) {
                            importData = Pair(cachedAdId, preferences.limitAdTracking)
                        } else {
                            preferences.adIdExpiry = preferencesRuntime.config.getLong(
                                packageName,
                                FeatureFlags.adIdCacheTime
                            ) + elapsedRealtime
                            try {
                                val adInfo = AdIdProvider.fetch(preferencesRuntime.context)
                                // adId is cleared before the fetch, so a null id or an exception
                                // leaves an empty string, which the later isEmpty check sends to
                                // the skip branch.
                                preferences.adId = ""
                                val id: String? = adInfo.id
                                if (id != null) {
                                    preferences.adId = id
                                }
                                preferences.limitAdTracking = adInfo.limitTracking
                            } catch (e: Exception) {
                                val logger = preferencesRuntime.logger
                                MeasurementRuntime.ensureInitialized(logger)
                                logger.debug.logWith(e, "Unable to get advertising id")
                                preferences.adId = ""
                            }
                            importData = Pair(preferences.adId, preferences.limitAdTracking)
                        }
                        val collectionEnabled: Boolean? =
                            appMeasurementService.config.getBoolean("google_analytics_adid_collection_enabled")
                        // Proceeds only when collection is not disabled in config (an absent value
                        // counts as enabled), limit ad tracking is off and the ad id is non-empty.
                        if ((collectionEnabled == null || collectionEnabled) && !(importData.second as Boolean) && !TextUtils.isEmpty(
                                importData.first
                            )
                        ) {
                            MeasurementRuntime.ensureInitialized(networkClient)
                            networkClient.ensureReady()
                            val clientRuntime = networkClient.runtime
                            val connectivityManager =
                                clientRuntime.context.getSystemService("connectivity") as ConnectivityManager?
                            var url: URL? = null
                            var activeNetworkInfo: NetworkInfo? = null
                            // A missing ConnectivityManager and a SecurityException when reading
                            // the active network both count as no network.
                            if (connectivityManager != null) {
                                try {
                                    activeNetworkInfo = connectivityManager.activeNetworkInfo
                                } catch (e: SecurityException) {
                                    activeNetworkInfo = null
                                }
                            }
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                                val utils = appMeasurementService.utils
                                MeasurementRuntime.ensureNotNull(utils)
                                appMeasurementService.appInfo().runtime.config.loadDefaults()
                                val adId: String = importData.first as String
                                // Subtracting 1 undoes the increment made above, so the retry
                                // parameter equals the pre-increment count; the first attempt
                                // sends retry=0.
                                val retryCount: Long = preferences.deepLinkRetryCount.get() + -1L
                                val utilsRuntime = utils.runtime
                                try {
                                    Checks.checkNotEmpty(adId)
                                    Checks.checkNotEmpty(packageName)
                                    val sdkVersion = "v61000." + utils.buildVersion()
                                    val uri = StringBuilder("https://www.googleadservices.com/pagead/conversion/app/deeplink?id_type=adid&sdk_version=${sdkVersion}&rdid=${adId}&bundleid=${packageName}&retry=${retryCount}")
                                    // The test flag is added only when the package name matches
                                    // the configured debug deferred deep link value.
                                    if (packageName == utilsRuntime.config.getString("debug.deferred.deeplink")) {
                                        uri.append("&ddl_test=1")
                                    }
                                    url = URL(uri.toString())
                                } catch (e: MalformedURLException) {
                                    val logger = utilsRuntime.logger
                                    MeasurementRuntime.ensureInitialized(logger)
                                    logger.error.logWith(
                                        e.message,
                                        "Failed to create BOW URL for Deferred Deep Link. exception"
                                    )
                                } catch (e: IllegalArgumentException) {
                                    val logger = utilsRuntime.logger
                                    MeasurementRuntime.ensureInitialized(logger)
                                    logger.error.logWith(
                                        e.message,
                                        "Failed to create BOW URL for Deferred Deep Link. exception"
                                    )
                                }
                                if (url != null) {
                                    MeasurementRuntime.ensureInitialized(networkClient)
                                    val listener = SuccessListener(appMeasurementService, false)
                                    networkClient.checkOnWorkerThread()
                                    networkClient.ensureReady()
                                    val clientWorker = clientRuntime.worker
                                    MeasurementRuntime.ensureInitialized(clientWorker)
                                    // The request goes to the client's worker only after the
                                    // worker-thread and readiness checks; the listener wraps the
                                    // measurement service.
                                    val adRequest = AdRequest(networkClient, packageName, url, listener)
                                    clientWorker.post(adRequest)
                                }
                            } else {
                                MeasurementRuntime.ensureInitialized(appMeasurementPlatform)
                                appMeasurementPlatform.warning.log("Network is not available for Deferred Deep Link request. Skipping")
                            }
                        } else {
                            MeasurementRuntime.ensureInitialized(appMeasurementPlatform)
                            appMeasurementPlatform.debug.log("ADID unavailable to retrieve Deferred Deep Link. Skipping")
                        }
                    }
                } else {
                    MeasurementRuntime.ensureInitialized(appMeasurementPlatform)
                    appMeasurementPlatform.debug.log("Deferred Deep Link already retrieved. Not fetching again.")
                }
            }
            else -> {
                // Passes the measurement service's component name, built from the client's
                // context, to handleServiceComponent.
                val serviceHolder = target as ServiceHolder
                val serviceClient = serviceHolder.client
                val context = serviceClient.runtime.context
                ServiceClient.handleServiceComponent(serviceClient, ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"))
            }
        }
    }
}
