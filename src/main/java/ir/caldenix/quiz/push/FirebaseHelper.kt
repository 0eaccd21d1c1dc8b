/*
 * Applies the "firebase" remote feature flag to push messaging. It parses the flag into a
 * MessagingConfig, then creates, replaces or deletes the "secondary_messaging" FirebaseApp and
 * starts, re-keys or logs out OneSignal to match. initialize and deleteAllFirebaseApps are
 * synchronized on the object and share lastConfig and isOneSignalInitialized, so each run compares
 * against what the previous run applied. deleteAllFirebaseApps also resets lastConfig, which makes
 * the next initialize apply everything again.
 */
package ir.caldenix.quiz.push

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OneSignal
import app.features.FeatureFlags
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import app.messaging.MessagingConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object FirebaseHelper {
	private const val TAG = "FirebaseHelper"

	/**
	 * The config applied by the last initialize. Null means nothing was applied or everything was
	 * torn down.
	 */
	private var lastConfig: MessagingConfig? = null
	private var isOneSignalInitialized = false
	private val scope = CoroutineScope(Dispatchers.IO)

	@JvmStatic
	@Synchronized
	fun initialize() {
		val flag = FeatureFlags.Holder.instance.getFlag("firebase")
		val currentConfig = if (flag != null) {
			try {
				AppGson.gson.fromJson(flag.stateValue, MessagingConfig::class.java)
			} catch (e: Exception) {
				null
			}
		} else {
			null
		}
		// A config equal to the last one, compared with equals, returns early. Two nulls in a row
		// also return, so a missing or unparsable flag is acted on only once.
		if (currentConfig == lastConfig) {
			return
		}
		Log.d(TAG, "initializing Firebase and OneSignal based on 'Firebase' remote feature flag")
		val context = AppContext.appContext ?: error("Required value was null.")

		// import secondary push (if needed):
		if (currentConfig != null) {
			val mConfig = currentConfig.secondaryMessaging
			if (mConfig != null) {
				// The named app is rebuilt only when the secondary settings differ from the last
				// ones. getInstance throws when no app has that name, and the try turns that into
				// null.
				if (mConfig != lastConfig?.secondaryMessaging) {
					// remove previous secondary push (if exist):
					val previousApp = try {
						FirebaseApp.getInstance("secondary_messaging")
					} catch (ignored: Exception) {
						null
					}
					previousApp?.delete()

					Log.d(TAG, "initializing secondary FCM by appId: ${mConfig.getAppId()}")
					val options = FirebaseOptions.Builder()
						.setProjectId(mConfig.getProjectId())
						.setApplicationId(mConfig.getAppId()!!)
						.setApiKey(mConfig.getApiKey()!!)
						.build()
					// The old app is deleted first because FirebaseApp cannot register the same
					// name twice.
					FirebaseApp.initializeApp(context, options, "secondary_messaging")
				}

				// refresh secondary token:
				try {
					val fcm = FirebaseApp.getInstance("secondary_messaging").get(FirebaseMessaging::class.java)
					if (fcm != null) {
						// The token arrives asynchronously and is stored whenever it succeeds.
						// Failures are ignored.
						// app.firebase.FirebaseHelper sends a new token before it is stored.
						@Suppress("UNCHECKED_CAST")
						fcm.token?.addOnCompleteListener(app.firebase.FirebaseHelper(0) as OnCompleteListener<String>)?.addOnSuccessListener { token ->
							AppPreferences.instance.putValue(token, AppPreferences.Keys.FIREBASE_SECONDARY_PUSH_TOKEN)
						}
					}
				} catch (ignored: Exception) {
				}
			} else {
				// remove secondary push (if exist):
				val secondaryApp = try {
					FirebaseApp.getInstance("secondary_messaging")
				} catch (ignored: Exception) {
					null
				}
				// deleteAllFirebaseApps also sets lastConfig to null and logs out OneSignal. The
				// OneSignal block below then sees no previous config and sets the app id again.
				if (secondaryApp != null) {
					Log.d(TAG, "secondary messaging deleted by remote feature flag")
					deleteAllFirebaseApps()
				}
			}
			val oneSignalAppId = currentConfig.oneSignalAppId
			if (currentConfig.oneSignalEnabled && !oneSignalAppId.isNullOrEmpty()) {

				// init OneSignal or refresh credentials (if changed):
				run {
					val previousConfig = lastConfig
					// A previous enabled config with the same app id skips only this run block,
					// and syncOneSignal still runs after it.
					if (previousConfig != null && previousConfig.oneSignalEnabled) {
						val previousAppId = lastConfig?.oneSignalAppId
						if (currentConfig.oneSignalAppId == previousAppId) return@run
					}
					// Once initialized, OneSignal is not initialized again; only its app id
					// changes. The flag stays true even after a logout.
					if (isOneSignalInitialized) {
						Log.d(TAG, "OneSignal app id changed due to 'Firebase' remote feature flag change")
						OneSignal.setAppId(currentConfig.oneSignalAppId)
					} else {
						Log.d(TAG, "initializing OneSignal based on 'Firebase' remote feature flag")
						OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE) // configure:
						OneSignal.setAppId(currentConfig.oneSignalAppId) // init (or refresh credentials):
						OneSignal.initWithContext(context)
						OneSignal.setNotificationOpenedHandler(PushOpenHandler(context))
						OneSignal.disableGMSMissingPrompt(true)
						isOneSignalInitialized = true
					}
				}
				PushManager.syncOneSignal(context)
			} else if (isOneSignalInitialized) { // OneSignal disabled by remote config:
				PushManager.logoutOneSignal()
			}
		} else { // FCM & OneSignal disabled by remote config (or not configured):
			deleteAllFirebaseApps()
		}
		// Stored last, so the next call compares against the config just applied, including null.
		lastConfig = currentConfig
	}

	@JvmStatic
	@Synchronized
	fun deleteAllFirebaseApps() {
		Log.d(TAG, "delete all firebase apps")
		val firebase = try {
			FirebaseApp.getInstance("secondary_messaging")
		} catch (ignored: Exception) {
			null
		}
		firebase?.delete()
		// With lastConfig cleared, the next initialize treats any non-null config as new.
		lastConfig = null
		AppPreferences.instance.removeKey(AppPreferences.Keys.FIREBASE_SECONDARY_PUSH_TOKEN)
		PushManager.logoutOneSignal()
	}
}
