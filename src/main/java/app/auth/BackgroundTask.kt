/*
 * Runs one of several unrelated jobs, chosen by the integer kind given at construction, against
 * the target object, which each branch casts to the type it expects. Because target is typed Any?,
 * a kind paired with a target of the wrong type fails with ClassCastException only when run
 * executes. The branches share no state with one another; each reads and writes only its target
 * and the singletons it reaches. The jobs include a credential refresh, an installation-entry
 * state update, a feature-flag sync that sends user traits, a profile fetch, a splash reload, and
 * several UI and emoji-font steps.
 */
package app.auth

import I.q_2

import android.animation.AnimatorSet
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.fragment.app.O_2

import app.api.ApiClient as ProfileRepository
import app.auth.UserAccountManager as UserSession
import app.device.DeviceInfo
import ir.caldenix.quiz.app.ExceptionCategory as ErrorMapper
import app.features.FeatureFlags as FeatureFlagManager
import app.features.FeatureLoadTask as FeatureFlagTask
import app.features.QuizLocalizedPrefs as FeatureState
import app.features.WorkerTask
import app.ui3.HostActivity as HomePresenter
import app.model.UserProfile as User
import app.profile.AccountViewModel
import app.time.DateFormats
import app.util.ToastUtils

import com.flagsmith.FeatureUser
import com.flagsmith.FlagsAndTraits
import com.flagsmith.Trait

import ir.caldenix.quiz.app.AppPreferences as LanguageManager
import ir.caldenix.quiz.splash.ui.SplashActivity

import java.io.IOException
import java.nio.MappedByteBuffer
import java.util.Calendar
import java.util.Locale

/**
 * kind selects the branch in run, and target must match the cast that branch makes; any kind other
 * than 0 through 9 falls through to the else branch.
 */
class BackgroundTask(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val ch = target as CredentialHelper
                ch.controller.refresh()
            }
            1 -> {
                val manager = target as K4.c_2
                // The persisted entry is read while holding the class-wide monitor K4.c_2.m and
                // the object returned by H.f_2.a. The finally step runs on that object even if
                // manager.c.b() throws, and it is skipped when H.f_2.a returned null.
                val persistedInstallationEntry: M4.d_2 = synchronized(K4.c_2.m) {
                    val app = manager.a
                    app.a()
                    val multiProcessLock = H.f_2.a(app.a)
                    try {
                        manager.c.b()
                    } finally {
                        multiProcessLock?.c()
                    }
                }
                val updatedInstallationEntry: M4.d_2
                try {
                    // Entries in the REGISTER_ERROR or UNREGISTERED state go through manager.h.
                    // Other entries continue only when manager.d.a accepts them; otherwise the job
                    // ends without saving or reporting anything.
                    if (persistedInstallationEntry.f() == M4.c_2.a_2.REGISTER_ERROR || persistedInstallationEntry.f() == M4.c_2.a_2.UNREGISTERED) {
                        updatedInstallationEntry = manager.h(persistedInstallationEntry)
                    } else if (!manager.d.a(persistedInstallationEntry)) {
                        return
                    } else {
                        updatedInstallationEntry = manager.d(persistedInstallationEntry)
                    }
                } catch (e: K4.e_2) {
                    manager.i(e)
                    return
                }
                // manager.e receives the new entry before manager.l is given both the old and new
                // entries, and manager.k is called only for a REGISTERED result.
                manager.e(updatedInstallationEntry)
                manager.l(persistedInstallationEntry, updatedInstallationEntry)
                if (updatedInstallationEntry.f() == M4.c_2.a_2.REGISTERED) {
                    manager.k((updatedInstallationEntry as M4.a_2).b)
                }
                // REGISTER_ERROR, NOT_GENERATED and ATTEMPT_MIGRATION each report an exception
                // through manager.i. Every other state, including REGISTERED and UNREGISTERED, is
                // passed to manager.j.
                if (updatedInstallationEntry.f() == M4.c_2.a_2.REGISTER_ERROR) {
                    manager.i(K4.e_2())
                } else if (updatedInstallationEntry.f() != M4.c_2.a_2.NOT_GENERATED && updatedInstallationEntry.f() != M4.c_2.a_2.ATTEMPT_MIGRATION) {
                    manager.j(updatedInstallationEntry)
                } else {
                    val exception = IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.")
                    manager.i(exception)
                }
            }
            2 -> {
                val manager = target as FeatureFlagManager
                // With a stored profile, the user is identified with traits and its flags are
                // fetched; without one, only the flags from getFeatureFlags(null) are fetched.
                val prefs = UserSession.holder.getInstance()
                val user = prefs.getProfile()
                if (user != null) {
                    val clientId = "CLIENT_ID_PLACEHOLDER"
                    val flagsmithUser = FeatureUser()
                    flagsmithUser.setIdentifier(user.id)
                    var info: PackageInfo? = null
                    try {
                        // If the package lookup fails, info stays null and install_time falls back
                        // to timeInMillis 0, the start of the epoch.
                        info = manager.context.packageManager.getPackageInfo(manager.context.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                    }

                    // traits is a var holding a read-only list, so each += below builds a new list
                    // and reassigns it rather than mutating the list.
                    var traits = listOf<Trait>(Trait(flagsmithUser, "device", Build.MODEL),
                        Trait(flagsmithUser, "sdk_version", Build.VERSION.SDK_INT.toString()),
                        Trait(flagsmithUser, "language", Locale.getDefault().language),
                        Trait(flagsmithUser, "app_version", 129.toString()),
                        Trait(flagsmithUser, "client_id", clientId),
                        Trait(
                            flagsmithUser,
                            "install_time",
                            DateFormats.dateTimeFormat.format(
                                Calendar.getInstance().apply { timeInMillis = info?.firstInstallTime ?: 0L }.time
                            )
                        ),
                        Trait(flagsmithUser, "package_installer", DeviceInfo.installerPackage(manager.context)),
                        Trait(flagsmithUser, "ui_language", LanguageManager.instance.language.languageTag)
                    )

                    traits += Trait(flagsmithUser,"caldenix_id",user.id)
                    traits += Trait(flagsmithUser, "register_time", DateFormats.dateTimeFormat.format(user.registerTime))
                    // gender and birth_year are added only when non-null, so missing profile
                    // fields are absent from the sent traits rather than sent as empty values.
                    if(user.gender != null)
                        traits += Trait(flagsmithUser,"gender",user.gender!!.name)
                    if(user.birthYear != null)
                        traits += Trait(flagsmithUser,"birth_year",user.birthYear.toString())
                    // Every stored preference is sent as a trait
                    traits += manager.traitPrefs.all.entries.asSequence()
                        .map { Trait(flagsmithUser, it.key, it.value.toString()) }
                        .toList()
                    var identified = false
                    try {
                        // The traits returned by the server replace the local list. The stored
                        // trait preferences are cleared only after this call succeeds, and
                        // identified marks that point, so a later failure in the flag fetch does
                        // not cache the traits again.
                        traits = manager.client.identifyUserWithTraits(flagsmithUser, traits, true).traits
                        manager.traitPrefs.edit().clear().commit()
                        identified = true
                        val flagsAndTraits = manager.client.getUserFlagsAndTraits(flagsmithUser, true)
                        manager.applyFlags(flagsAndTraits)
                        ToastUtils.log("c", "sync features flag succeed: userId=" + flagsmithUser.identifier)
                    } catch (e: Exception) {
                        ToastUtils.log("c", "sync features flag failed! " + e.message)
                        // Keep the traits locally when they could not be sent
                        if (!identified) {
                            // On a failure before identification, every trait is put into
                            // cachedTraits keyed by its key, so a later trait with the same key
                            // overwrites an earlier one. WorkerTask kind 2 is then queued on the
                            // executor, and FeatureFlagTask kind 0 is posted to the main handler.
                            for (feature in traits) {
                                manager.cachedTraits[feature.key] = feature
                            }
                            manager.executor.submit(WorkerTask(2, manager))
                            manager.mainHandler.post(FeatureFlagTask(manager, 0))
                        }
                    }
                } else {
                    // Without a profile, the flags are wrapped in a new FlagsAndTraits before
                    // being applied, and any exception falls back to manager.loadCachedFlags().
                    try {
                        val flagsAndTraits = FlagsAndTraits()
                        flagsAndTraits.setFlags(manager.client.getFeatureFlags(null))
                        manager.applyFlags(flagsAndTraits)
                    } catch (e: Exception) {
                        manager.loadCachedFlags()
                    }
                }
            }
            3 -> {
                val e = target as AccountViewModel
                val repository = ProfileRepository.Holder.instance
                val result = repository.execute(repository.api.getProfile())
                // On success, the fetched profile is saved to the session before it is posted to
                // e.user. On failure, loading is cleared and the message mapped from result.error
                // is posted to e.error.
                if (result.success) {
                    val fetchedUser = result.value as User
                    val prefs = UserSession.holder.getInstance()

                    prefs.setProfile(fetchedUser)
                    e.user.postValue(fetchedUser)
                } else {
                    e.loading = false
                    e.error.postValue(ErrorMapper.getMessage(result.error))
                }
            }
            4 -> {
                val activity = target as SplashActivity
                // The flag reload is started first. Then every FeatureState in instances has
                // loaded reset while the map's monitor is held, so code that also locks the map
                // cannot iterate it mid-change. Startup continues only after that.
                FeatureFlagManager.Holder.instance.reload()
                synchronized(FeatureState.instances) {
                    for (state in FeatureState.instances.values) {
                        state.loaded = false
                    }
                }
                activity.continueStartup()
            }
            5 -> (target as HomePresenter).ensureAccount(null)
            6 -> {
                val e = target as androidx.activity.e_2
                // e.p runs at most once because it is cleared right after running, so a second run
                // of this task finds null and does nothing.
                if (e.p != null) {
                    e.p!!.run()
                    e.p = null
                }
            }
            7 -> {
                val obj = target as androidx.emoji2.text.k_2.b_2
                // When obj.h is already null under the obj.d lock, the job ends before obj.d() is
                // called.
                synchronized(obj.d) {
                    if (obj.h == null) {
                        return
                    }
                }

                try {
                    val config = obj.d()
                    if (config.e == 2) {
                        synchronized(obj.d) {}
                    }
                    // Any nonzero config.e counts as failure, and the code is put in the message;
                    // for example, 1 gives "fetchFonts result is not OK. (1)". After reporting,
                    // obj.b() is called and the job ends.
                    if (config.e != 0) {
                        synchronized(obj.d) {
                            if (obj.h != null) {
                                obj.h!!.a(RuntimeException("fetchFonts result is not OK. (${config.e})"))
                            }
                        }
                        obj.b()
                        return
                    }
                    // Each TraceCompat.beginSection is closed by endSection() in finally, innermost
                    // first, so the sections stay balanced when reading throws.
                    val metadataRepo = try {
                        androidx.core.os.TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface: Typeface? = I.i_2.a.b(obj.a, arrayOf(config), 0)
                        val byteBuffer: MappedByteBuffer? = q_2.e(obj.a, config.a)
                        // The typeface and the mapped buffer must both be non-null. If either is
                        // missing, the throw reaches the outer catch, which passes it to obj.h.a.
                        if (byteBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            androidx.core.os.TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            androidx.emoji2.text.MetadataRepo.create(typeface, byteBuffer)
                        } finally {
                            androidx.core.os.TraceCompat.endSection()
                        }
                    } finally {
                        androidx.core.os.TraceCompat.endSection()
                    }
                    // obj.h is checked again under obj.d rather than reusing the first check, so a
                    // null set in the meantime is seen before the callback is used.
                    synchronized(obj.d) {
                        if (obj.h != null) {
                            obj.h!!.b(metadataRepo)
                        }
                    }
                    obj.b()
                } catch (t: Throwable) {
                    synchronized(obj.d) {
                        if (obj.h != null) {
                            obj.h!!.a(t)
                        }
                    }
                    obj.b()
                }
            }
            8 -> {
                O_2.b(target as ArrayList<*>, 4)
            }
            9 -> {
                val searchView = target as com.google.android.material.search.e_2
                // translationY is set to the view's own height (for example 120 px for a 120 px
                // tall view) before the animator set from h(true) starts. The c_2 listener is
                // attached before start, so it is in place for the whole run.
                searchView.c.setTranslationY(searchView.c.getHeight().toFloat())
                val animatorSet: AnimatorSet = searchView.h(true)
                animatorSet.addListener(com.google.android.material.search.c_2(searchView))
                animatorSet.start()
            }
            else -> {
                val delegate = target as o4.i_2
                // The popup state is read once and used both for t and for m, so both see the same
                // value even if the popup changes afterwards.
                val isPopupShowing = delegate.h.isPopupShowing()
                delegate.t(isPopupShowing)
                delegate.m = isPopupShowing
            }
        }
    }
}
