/*
 * Groups Android and Firebase helpers behind one class, where kind chooses what apply maps a value
 * to and the other interface methods do a fixed task each. The create method builds a user-agent
 * publisher from the container's set of library version entries and a process-wide registrar made
 * once under a lock. onComplete handles the fetched FCM token: it reads a remote feature flag,
 * parses its JSON into a messaging config, and sends the token for the secondary sender only when
 * it is new and a user is logged in. The companion object holds stateless string and
 * pixel-conversion helpers.
 */
package app.firebase

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.View
import app.anim.ViewAnimator
import app.arch.Mapper
import app.auth.UserAccountManager
import app.components.Container
import app.components.Factory
import app.features.FeatureFlags
import app.reflect.MutablePropertyRef
import app.reflect.PropertyRef
import app.messaging.MessagingConfig
import app.tasks.CompleteListener
import app.tasks.TaskHandle
import app.useragent.LibraryVersionEntry
import app.useragent.UserAgentPublisher
import app.useragent.VersionComponent
import app.useragent.VersionRegistrar
import com.flagsmith.Flag
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.push.PushRegistration
import ir.caldenix.quiz.push.SendFcmTokenAction
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.o_2
import kotlin.jvm.internal.u_2
import kotlin.jvm.internal.z_2

/**
 * Shared callback implementation; [kind] selects the behaviour of [apply].
 */
class FirebaseHelper(@JvmField val kind: Int) :
    Mapper,
    Factory,
    ViewAnimator.UpdateListener,
    CompleteListener,
    VersionComponent.VersionExtractor {

    companion object {

        /**
         * Converts value in specified unit to pixels
         */
        @JvmStatic
        fun toPixels(unit: Int, value: Float): Int {
            // Uses the system display metrics, not those of a given context; for example 10 in the
            // dip unit on a density of 2.0 gives 20 pixels.
            return TypedValue.applyDimension(unit, value, Resources.getSystem().displayMetrics).roundToInt()
        }

        @JvmStatic
        fun propertyRef(owner: Class<*>, name: String, signature: String, factory: z_2): PropertyRef {
            return factory.d(o_2(owner, name, signature))
        }

        @JvmStatic
        fun mutablePropertyRef(
            owner: Class<*>,
            name: String,
            signature: String,
            flags: Int,
            factory: z_2
        ): MutablePropertyRef {
            return factory.f(u_2(owner, name, signature, flags))
        }

        @JvmStatic
        fun prefixed(value: Any?, prefix: String): String {
            // StringBuilder turns a null value into the text "null", so prefixed(null, "id=")
            // returns "id=null".
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String): String {
            return StringBuilder(first).append(second).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String, fourth: String): String {
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, number: Int, suffix: String): String {
            // Appends to the caller's builder, so that builder still holds the added text after
            // the call.
            builder.append(number)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun newBuilder(socket: Socket, text: String): StringBuilder {
            // The socket is not used; only text seeds the builder.
            return StringBuilder(text)
        }
    }

    /**
     * Applies an update to the animated translation
     */
    override fun onUpdate(animator: ValueAnimator, view: View) {
        // The animator's value must be a Float, or the cast throws.
        view.translationX = animator.animatedValue as Float
    }

    override fun apply(input: Any?): Any? {
        return when (kind) {
            // Kinds 4 and 5 both map a Flag to its feature name; any other kind lowercases a
            // String using the device's default locale, so the result can change with that locale.
            4 -> (input as Flag).feature.name
            5 -> (input as Flag).feature.name
            else -> (input as String).lowercase(Locale.getDefault())
        }
    }

    /**
     * Returns the target SDK version of the app
     */
    override fun extract(context: Context): String {
        val applicationInfo = context.applicationInfo
        // Gives an empty string when the context has no application info.
        return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
    }

    override fun create(container: Container): Any? {
        val versions = container.setOf(LibraryVersionEntry::class.java)
        // Lazily created shared registrar
        var registrar = VersionRegistrar.instance
        // The registrar is read again inside the lock, so two threads racing here cannot each
        // create and store their own instance.
        if (registrar == null) {
            synchronized(VersionRegistrar::class.java) {
                registrar = VersionRegistrar.instance
                if (registrar == null) {
                    registrar = VersionRegistrar()
                    VersionRegistrar.instance = registrar
                }
            }
        }
        return UserAgentPublisher(versions, registrar)
    }

    override fun onComplete(task: TaskHandle) {
        if (task.isSuccessful()) {
            Log.d("FirebaseHelper", "FCM token is fetched")
            val token = task.getResult() as String
            Log.d("FirebaseHelper", "sending FCM token")
            val flag = FeatureFlags.Holder.instance.getFlag("firebase")
            // A missing flag and a state value that cannot be parsed both give a null config, and
            // both lead to the token being ignored.
            val config: MessagingConfig? = if (flag != null) {
                try {
                    AppGson.gson.fromJson(flag.stateValue, MessagingConfig::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            val secondary = config?.secondaryMessaging
            val senderId: String? = if (config != null && secondary != null) {
                secondary.getProjectId()
            } else {
                null
            }
            if (senderId != null) {
                // Sends only when the token differs from the stored secondary token and a user is
                // logged in; the send runs as a coroutine on the push registration scope, so this
                // callback does not wait for it.
                if (token != AppPreferences.instance.prefs.getString("firebase_secondary_push_token", null)
                    && UserAccountManager.holder.getInstance().isLoggedIn()
                ) {
                    @Suppress("UNCHECKED_CAST")
                    PushRegistration.scope.launch(
                        block = SendFcmTokenAction(senderId, token, null) as suspend CoroutineScope.() -> Unit
                    )
                }
            } else {
                Log.d("FirebaseHelper", "FCM token ignored due to remote feature flag")
            }
        } else {
            // A failed fetch is only logged with its exception and is not retried here.
            Log.w("FirebaseHelper", "Fetching FCM token failed", task.getException())
        }
    }
}
