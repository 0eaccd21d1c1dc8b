package ir.caldenix.quiz.push

import android.content.Context
import android.os.AsyncTask
import app.api.ApiClient
import app.api.UserApi
import app.async.ApiRequest
import com.onesignal.OSDeviceState
import app.auth.UserAccountManager
import com.onesignal.OneSignal
import common.PathUtils
import app.features.FeatureFlags
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import app.messaging.MessagingConfig
import org.json.JSONObject
import util.time.DurationFormat
import app.util.ToastUtils
import java.util.Calendar

/**
 * Process-wide holder: at most one id-sending task and one subscription observer exist at a time
 * across all calls.
 */
object PushManager {
    @JvmField
    val TAG: String = PushManager::class.java.simpleName

    var currentTask: SendUserIdTask? = null
    var subscriptionObserver: PathUtils? = null

    @JvmStatic
    fun syncOneSignal(context: Context) {
        // A "firebase" flag whose value fails to parse counts as absent, so a malformed flag turns
        // the whole sync off instead of throwing.
        val config = FeatureFlags.Holder.instance.getFlag("firebase")?.let { flag ->
            try {
                AppGson.gson.fromJson(flag.stateValue, MessagingConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // check if feature gives us OneSignal
        if (config == null || !config.oneSignalEnabled) return
        val appId = config.oneSignalAppId
        // A missing or empty app id stops here, before any observer, id or tag is registered.
        if (appId.isNullOrEmpty()) return
        // register the global subscription observer once
        if (subscriptionObserver == null) {
            // Created only while null; logoutOneSignal sets it back to null, so the first sync
            // after logout registers it again.
            val observer = PathUtils(12)
            // Set before adding: OneSignal tells a new observer the current state at once, and the
            // observer syncs again, which would add another observer without end.
            subscriptionObserver = observer
            OneSignal.addSubscriptionObserver(observer)
        }
        // read the current OneSignal device state
        val deviceState: OSDeviceState? = OneSignal.getDeviceState()
        if (deviceState != null) {
            val oneSignalUserId = deviceState.userId
            if (oneSignalUserId != null) {
                // Locked on the object so two concurrent syncs can't both see no active task and
                // start two sends.
                synchronized(this) {
                    // skip while a previous task is still pending or running
                    val status = currentTask?.status
                    // A null status means no task was ever started. A pending or running task
                    // makes this call skip the send; it is not queued or retried.
                    if (status == null || status == AsyncTask.Status.FINISHED) {
                        // check if OneSignal user id is different from previous (if any)
                        // check if user has registered before (we have profile)
                        val accountManager = UserAccountManager.holder.getInstance()
                        val user = accountManager.getProfile()
                        // The request goes out only with a profile and an id different from the
                        // stored "one_signal_user_id"; an equal id is never resent.
                        if (user != null && oneSignalUserId != AppPreferences.instance.prefs.getString("one_signal_user_id", null)) {
                            ToastUtils.log(TAG, "sending OneSignal user id: $oneSignalUserId")
                            // send new id to server
                            val sendIdTask = SendUserIdTask(appId, oneSignalUserId)
                            // Assigned inside the lock before start(), so the next caller already
                            // sees a non-finished status.
                            currentTask = sendIdTask
                            sendIdTask.callback = UserIdSendCallback(user, oneSignalUserId)
                            sendIdTask.start()
                        }
                    }
                }
                // Runs outside the lock and whether or not a send task was started above.
                val accountManager = UserAccountManager.holder.getInstance()
                val user = accountManager.getProfile()
                if (user != null && user.accountId != null) {
                    // Compared with the same preference key that logoutOneSignal reads, so an
                    // unchanged account id is not registered twice.
                    if (user.accountId != AppPreferences.instance.prefs.getString("one_signal_external_user_id", null)) {
                        ToastUtils.log(TAG, "registering quizhubId as external user id: ${user.accountId}")
                        OneSignal.setExternalUserId(user.accountId!!, ExternalUserIdListener(user))
                    }
                }
            }
        }
        // Any failure while building or sending tags, such as the package lookup, is swallowed so
        // sendUserTags still runs.
        try {
            val tags = JSONObject()
            tags.put("client_id", "YOUR_CLIENT_ID")
            // Sent as the string "1", not as a number.
            tags.put("market_id", 1.toString())
            val p = context.packageManager
            val packageInfo = p.getPackageInfo(context.packageName, 0)
            val calendar = Calendar.getInstance()
            // firstInstallTime is epoch milliseconds, formatted with fileNameFormat.
            calendar.timeInMillis = packageInfo.firstInstallTime
            tags.put("install_time", DurationFormat.fileNameFormat.format(calendar.time))
            OneSignal.sendTags(tags)
        } catch (e: Exception) {

        }
        sendUserTags()
        OneSignal.disablePush(false)
    }

    @JvmStatic
    fun sendUserTags() {
        // check if user has registered before (we have profile)
        val accountManager = UserAccountManager.holder.getInstance()
        // Without a profile no tag request is made.
        val user = accountManager.getProfile() ?: return
        OneSignal.getTags(SubscriptionTagsCallback(user))
    }

    @JvmStatic
    fun logoutOneSignal() {
        // Called with true here and with false at the end of syncOneSignal.
        OneSignal.disablePush(true)
        val observer = subscriptionObserver
        if (observer != null) {
            // remove the global subscription observer
            OneSignal.removeSubscriptionObserver(observer)
            // Cleared even when removal could not run, so the next sync creates and registers a
            // new observer.
            subscriptionObserver = null
        }
        // Removing the stored id makes the next sync send the id again for whoever logs in next.
        AppPreferences.instance.removeKey("one_signal_user_id")
        // optionally if external user id was set
        val externalUserId = AppPreferences.instance.prefs.getString("one_signal_external_user_id", null)
        if (externalUserId != null) {
            ToastUtils.log(TAG, "removing external user id: $externalUserId")
            val remover = ExternalUserIdRemover()
            // clear the external user id the same way removeExternalUserId() does
            OneSignal.removeExternalUserId(remover)
        }
    }

    /**
     * Background request that registers the app id and OneSignal user id with the server; the
     * outcome goes to the callback set in syncOneSignal.
     */
    class SendUserIdTask constructor(val appId: String, val userId: String)
        : ApiRequest() {

        public override fun doInBackground(vararg params: Void): Any? {
            val apiClient = ApiClient.Holder.instance
            val param = UserApi.PushIdParam(appId, userId)
            return apiClient.execute(apiClient.api.registerPushId(param))
        }
    }
}
