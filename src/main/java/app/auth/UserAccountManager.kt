/*
 * Keeps a single account of one fixed type in the platform AccountManager as the store for the
 * user's profile JSON, tokens and device id, and mirrors the stored profile in memory. setProfile
 * writes the profile and tokens into the account and then calls syncProfile. syncProfile reads the
 * profile back, posts an AccountEvent on the EventBus and, when the user changed or the account is
 * gone, clears cached API data and push identifiers. InstanceHolder builds the single instance
 * lazily and must set instance before the first syncProfile, because syncProfile does nothing
 * while instance is null.
 */
package app.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Base64
import app.api.ApiClient
import app.error.ModalDialogs
import app.login.LoginResultCallback
import app.model.UserProfile
import app.sync.UserDataSync
import app.ui3.HostActivity
import app.util.ToastUtils
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import ir.caldenix.base.app.AppContext
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.CacheDirs
import ir.caldenix.quiz.push.FirebaseHelper
import ir.caldenix.quiz.push.PushManager
import ir.caldenix.quiz.security.Secret
import java.io.File
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class UserAccountManager(context: Context) {
    private val context = context
    private val accountManager: AccountManager = AccountManager.get(context)
    /**
     * In-memory copy of the stored profile; only syncProfile assigns it, and getProfile,
     * isLoggedIn and isGuest read it.
     */
    private var profile: UserProfile? = null

    init {
        // With a null handler, account updates are delivered on the main thread; false means the
        // listener is not called at once with the current accounts.
        accountManager.addOnAccountsUpdatedListener(AccountsUpdateListener(this), null, false)
    }

    // kind: 1 = another user was loaded, 2 = profile reloaded, 4 = account removed
    class AccountEvent(val kind: Int) {
    }
    /**
     * Posted by logout(false) after the refresh token is cleared; it carries no data.
     */
    class LogoutEvent() {
    }

    /**
     * With an account, the posted kind is 1 if emitEvent is true and the parsed profile differs by
     * equals from the previous one, otherwise 2; a change also clears caches and reinitializes
     * push setup. Without an account, profile becomes null, and kind 4 and the clearing happen
     * only if a profile was held before.
     */
    @Synchronized fun syncProfile(emitEvent: Boolean): Unit {
        if (instance == null) {
            return
        }
        val pf = this.profile
        val account = findAccount()
        if (account != null) {
            val user = AppGson.gson.fromJson(accountManager.getUserData(account, "user_profile"), UserProfile::class.java)
            this.profile = user
            // For example, the first load from InstanceHolder passes false, so it posts kind 2
            // even when pf was null; setProfile passes true, so a different user gives kind 1.
            val userChanged = emitEvent && user != pf
            EventBus.getDefault().post(AccountEvent(if (userChanged) 1 else 2))
            if (userChanged) {
                clearCache()
                FirebaseHelper.initialize()
            }
            AnalyticsLogger.logUserProperties()
            PushManager.sendUserTags()
            if (emitEvent) UserDataSync.Holder.instance.refresh()
        } else {
            this.profile = null
            if (pf != null) {
                EventBus.getDefault().post(AccountEvent(4))
                clearCache()
                UserDataSync.Holder.instance.clear()
                FirebaseHelper.deleteAllFirebaseApps()
            }
            AnalyticsLogger.logUserProperties()
            PushManager.sendUserTags()
        }
    }

    /**
     * The guest flag is passed as both the add-account options and the token options; it reads
     * true until setProfile stores false for a non-guest profile. The result reaches callback
     * through LoginCallback.
     */
    fun fetchAuthToken(activity: AppCompatActivity, callback: LoginResultCallback){
        var userData = Bundle()
        val shouldLoginAsGuest = AppPreferences.instance.prefs.getBoolean("should_login_as_guest", true)
        userData.putBoolean("as_guest", shouldLoginAsGuest)
        var f = LoginCallback(callback, this)
        accountManager.getAuthTokenByFeatures("quiz.caldenix.ir", "CaldeNix", null, activity, userData, userData, f, null)
    }

    /** Decrypts [value] in the "production" build; a failed decryption gives an empty string. */
    fun decrypt(value: String?): String? {
        var rs: String? = value
        // Decryption runs only when the string resource equals production and value is non-empty;
        // otherwise value is returned unchanged, so null and empty input pass through.
        if (context.getString(2131886119) == "production" && rs != null && rs.isNullOrEmpty().not()) {
            try {
                val charset: Charset = Charsets.UTF_8
                // The key and IV are the UTF-8 bytes of the strings from Secret; AES needs a key
                // of 16, 24 or 32 bytes and a 16-byte IV, or init throws and the result is an
                // empty string.
                val keySpec = SecretKeySpec(Secret.getKey(context).toByteArray(charset), "AES")
                val iv = Secret.getIV(context).toByteArray(charset)
                val encrypted = Base64.decode(rs, Base64.DEFAULT)
                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
                rs = String(cipher.doFinal(encrypted, 0, encrypted.size), charset)
            } catch (e: Exception) {
                rs = ""
            }
        }
        return rs
    }

    fun findAccount(): Account? {
        val accounts = accountManager.getAccountsByType("quiz.caldenix.ir")
        // Two or more accounts of this type make this throw, and the exception reaches every
        // caller, including the getters.
        if (accounts.size > 1) throw IllegalStateException("multiple accounts found!")
        return accounts.firstOrNull()
    }

    /**
     * peekAuthToken only reads the cached token and never prompts; null when there is no account
     * or no stored token.
     */
    @Synchronized fun getAuthToken(): String? {
        val account = findAccount()
        return if (account != null) accountManager.peekAuthToken(account, "CaldeNix") else null
    }

    @Synchronized fun getDeviceId(): String? {
        val account = findAccount()
        return if (account != null) accountManager.getUserData(account, "device_id") else null
    }

    @Synchronized fun getRefreshToken(): String? {
        val account = findAccount()
        return if (account != null) accountManager.getUserData(account, "refresh_token") else null
    }

    @Synchronized fun getProfile(): UserProfile? {
        return profile
    }

    /**
     * logout(false) clears only the refresh token, so afterwards this is false while getProfile
     * still returns the profile.
     */
    @Synchronized fun isLoggedIn(): Boolean {
        return profile != null && getRefreshToken() != null
    }

    @Synchronized fun isGuest(): Boolean {
        return profile?.isGuest() ?: false
    }

    @Synchronized fun showLoginDialog(activity: HostActivity?) {
        if (activity == null) return
        val n = DialogClickListener2(this, activity, 0)
        ModalDialogs.show(activity, activity.getText(R.string.needToLogin), true, n)
    }
    /**
     * Passing true removes the whole account; passing false keeps the account and profile,
     * invalidates the current token, drops the refresh token and posts LogoutEvent.
     */
    @Synchronized fun logout(deleteAccount: Boolean) {
        if (deleteAccount) {
            deleteAccount(SessionCallback())
        } else {
            findAccount()?.let {
                accountManager.invalidateAuthToken("quiz.caldenix.ir", getAuthToken())
                accountManager.setUserData(it, "refresh_token", null)
                EventBus.getDefault().post(LogoutEvent())
                ToastUtils.log("UserAccount", "logout account: ${it.name}")
            }
        }
    }
    /**
     * Does nothing when no account exists; removal runs asynchronously, and its outcome goes to
     * callback, which may be null.
     */
    @Synchronized fun deleteAccount(callback: SessionCallback?) {
        findAccount()?.let {
            accountManager.removeAccount(findAccount(), callback, null)
            ToastUtils.log("UserAccount", "account was deleted: ${it.name}")
        }
    }

    @Synchronized fun setAuthToken(value: String?) {
        findAccount()?.let {
            accountManager.setAuthToken(it, "CaldeNix", value)
        }
    }
    /**
     * A null profile removes the account; otherwise the account is found or created, the data is
     * written, and syncProfile(true) reloads what was just stored.
     */
    @Synchronized fun setProfile(profile: UserProfile?) {
        if (profile == null) {
            deleteAccount(null)
            return
        }
        val gson = AppGson.gson
        ToastUtils.log("UserAccount", "user profile set")
        var account: Account? = findAccount()
        if (account == null) {
            account = Account("CaldeNixQuiz", "quiz.caldenix.ir")
            val success = accountManager.addAccountExplicitly(account, null, null)
            // addAccountExplicitly returns false, for example when the account already exists, so
            // it is looked up again; if it is still absent, nothing is stored.
            if (!success) {
                account = findAccount()
            }
        }
        if (account != null) {
            val am = accountManager
            am.setUserData(account, "user_profile", gson.toJson(profile))
            var accountIsValid = false

            val refreshToken = decrypt(profile.refreshToken)
            // An empty result, from a failed decryption, empty input or null, leaves any earlier
            // refresh token in place.
            if (refreshToken.isNullOrEmpty().not()) {
                am.setUserData(account, "refresh_token", refreshToken)
                accountIsValid = true
            }
            if (profile.accessToken.isNullOrEmpty().not()) {
                am.setAuthToken(account, "CaldeNix", profile.accessToken)
                accountIsValid = true
            }
            val device = profile.device
            if (device != null) {
                am.setUserData(account, "device_id", device.id)
            }
            // Marking the account authenticated needs API 23 or higher and at least one token
            // written in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && accountIsValid) {
                PlatformCompat.notifyAccountAuthenticated(accountManager, account)
            }
            syncProfile(true)
            // Once a non-guest profile is stored, later fetchAuthToken calls stop asking for a
            // guest login.
            if (!profile.isGuest()) {
                AppPreferences.instance.putValue(false, "should_login_as_guest")
            }
        }
    }
    class InstanceHolder {
        /**
         * Double-checked creation: the volatile instance is read first without a lock, then
         * checked again under the holder's monitor, so only one instance is built.
         */
        fun getInstance(): UserAccountManager {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                // Throws IllegalStateException if the application context has not been set yet.
                val created = UserAccountManager(checkNotNull(AppContext.appContext))
                instance = created
                created.syncProfile(false)
                return created
            }
        }
    }
    companion object {
        @JvmField
        val holder = InstanceHolder()
        @Volatile var instance: UserAccountManager? = null
        /**
         * The api cache folder is deleted while holding the client's lock, so the deletion does
         * not run at the same time as other code that synchronizes on that lock.
         */
        fun clearCache(): Unit {
            val apiClient = ApiClient.Holder.instance
            apiClient.preferences.edit().remove("messages_overview").commit()
            synchronized(apiClient.lock) {
                File(CacheDirs.getInternalCacheDir(apiClient.context), "api").deleteRecursively()
            }
            val prefs = AppPreferences.instance
            prefs.removeKey("one_signal_user_id")
            prefs.removeKey("one_signal_external_user_id")
        }
    }
}
