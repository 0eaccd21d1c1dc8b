/*
 * Sends analytics events and user properties through one FirebaseAnalytics instance, created the
 * first time any member of the object is used. Each logging method builds a Bundle of parameters
 * and logs one event. logUserProperties copies the signed-in profile into the user id and user
 * properties, and clears the id when no profile id is available.
 */
package ir.caldenix.quiz.app

import app.auth.UserAccountManager
import app.device.DeviceInfo
import app.time.DateFormats
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object AnalyticsLogger {
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Created on first access of the object. checkNotNull throws IllegalStateException if the
     * application context is not set yet, so nothing here may run before that.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(checkNotNull(AppContext.appContext))

    @JvmStatic
    fun logScreenView(activity: Activity, screenName: String?) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    @JvmStatic
    fun logLogin(method: String?, identity: String?) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, method)
        // The identity parameter is added only when given, so a null identity leaves the login
        // event with just the method.
        if (identity != null) {
            bundle.putString("identity", identity)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    @JvmStatic
    fun logButtonClick(activity: AuthenticatorActivity, screenName: String?, button: View) {
        val action = button.tag
        // A view whose tag is not a String, including an untagged view, produces no event; the tag
        // text becomes the action parameter.
        if (action is String) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AuthenticatorActivity")
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            bundle.putString("action", action)
            firebaseAnalytics.logEvent("button_click", bundle)
        }
    }

    @JvmStatic
    fun logUserProperties() {
        val userProfile = UserAccountManager.holder.getInstance().getProfile()
        val id = userProfile?.id

        val installer = DeviceInfo.installerPackage(ProjApp.appContext)

        val analytics = firebaseAnalytics

        // With no profile or no profile id the user id is reset to null and no user properties are
        // touched.
        if (id == null) {
            analytics.setUserId(null)
        } else {
            analytics.setUserId(id)

            analytics.setUserProperty("client_id", "YOUR_CLIENT_ID")
            analytics.setUserProperty("package_installer", installer)
            analytics.setUserProperty("caldenix_id", id)

            // The !! cannot fail, because a non-null id means userProfile was non-null. Each
            // optional field is written only when present, so a missing field leaves the property
            // value set earlier in place.
            val registerUtcTime = userProfile!!.registerTime
            if (registerUtcTime != null) {
                val registerTime = DateFormats.analyticsFormat.format(registerUtcTime)
                analytics.setUserProperty("register_time", registerTime)
            }
            val gender = userProfile.gender
            if (gender != null) {
                analytics.setUserProperty("gender", gender.name)
            }
            val birthYear = userProfile.birthYear
            if (birthYear != null) {
                val value = "" + birthYear
                analytics.setUserProperty("birth_year", value)
            }
        }
    }

    @JvmStatic
    fun logSettings(name: String?, value: String?) {
        val bundle = Bundle()
        // The setting name is used as the parameter key. A null or empty value is logged as "-",
        // so value "" gives name = "-".
        bundle.putString(name, if (TextUtils.isEmpty(value)) "-" else value)
        firebaseAnalytics.logEvent("settings", bundle)
    }
}
