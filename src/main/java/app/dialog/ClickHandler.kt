/*
 * Routes clicks from many screens through one View.OnClickListener. The integer type picks a
 * branch, and target is cast to the class that branch needs, so a type paired with the wrong
 * target throws ClassCastException on the first click. Types 0 to 8 have their own branches, and
 * every other value falls to the last one. Branches 5 and 7 send socket events, and branch 8 reads
 * the "quiz_ads" flag and opens its ad link as a deep link, a Custom Tab or an in-app web page.
 * The only state kept between clicks is the Custom Tabs browser choice cached in
 * CustomTabsHelper.packageNameToUse.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.features.FeatureFlags
import config.QuizAdsConfig as AdsConfig
import app.model.Gender
import app.report.FileLogger
import app.socket.RematchEmitListener
import app.socket.StateEventListener
import theme.ThemeUtils
import viewmodel.QuizViewModel
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.google.android.material.datepicker.p_2
import com.google.android.material.search.SearchView
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.Router
import ir.caldenix.quiz.quizup.ui.MatchFragment
import ir.caldenix.quiz.quizup.ui.QuizListFragment
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment
import ir.caldenix.quiz.ui.WebActivity

/**
 * Both properties are read-only, so each instance always acts the same way on the same object.
 */
class ClickHandler(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // LoginFragment uses type 0 for its toolbar navigation; its activity field is lateinit
            // and set in onAttach, so the fragment must be attached before the click.
            0 -> {
                (target as LoginFragment).activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                (target as GenderSheetDialog).setGender(Gender.Male)
            }
            2 -> {
                // The number comes from the clicked view's tag, which must hold an Int; a missing
                // or non-Int tag throws here.
                val value = v.tag as Int
                (target as NumberPickerDialog).selectNumber(value, false)
            }
            3 -> {
                (target as p_2).let {
                    // These five steps run in this order on the target; N0 flips between 1 and 0,
                    // with any value other than 1 becoming 1.
                    it.a1.setEnabled(it.h0().isSelectionComplete())
                    it.Y0.toggle()
                    it.N0 = if (it.N0 == 1) 0 else 1
                    it.l0(it.Y0)
                    it.k0()
                }
            }
            4 -> {
                // The search view's clear button: the text is cleared and the field takes focus again.
                (target as SearchView).let {
                    it.clearText()
                    it.requestFocusAndShowKeyboard()
                }
            }
            5 -> {
                val handler = target as MatchFragment
                // With no socket or no client the click does nothing, in either branch below,
                // including the local cleanup.
                val socket = handler.viewModel.socket ?: return
                val client = socket.client ?: return
                // While connected, the server is asked to cancel through "cancel_request" and
                // StateEventListener(socket, 1) takes the reply; in any other state the request is
                // ended locally instead.
                if (socket.state == Socket.SocketState.CONNECTED) {
                    client.emit("cancel_request", StateEventListener(socket, 1))
                } else {
                    val room = socket.room
                    if (room != null) {
                        // The room user's log file is deleted only when a room exists, and always
                        // before failWith(null) runs.
                        FileLogger.getInstance(room.userId).deleteLogFile()
                    }
                    socket.failWith(null)
                }
            }
            6 -> {
                (target as QuizListFragment).activity.onBackPressed()
            }
            7 -> {
                val viewModel = target as QuizViewModel
                val socket = viewModel.socket ?: return
                val client = socket.client ?: return
                // Rejecting a rematch also needs a live socket and client; without either, nothing
                // is sent.
                client.emit("reject_rematch", RematchEmitListener(socket, 0))
            }
            8 -> {
                val fragment = target as QuizUpHomeFragment
                val flag = FeatureFlags.instance.getFlag("quiz_ads")
                // A missing flag and a state value that Gson can't parse both give a null config,
                // and the click then ends silently on the next line.
                val config: AdsConfig? = if (flag != null) {
                    try {
                        AppGson.gson.fromJson(flag.stateValue, AdsConfig::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // A config without an ad also ends the click; from here on, url is the ad's link
                // for every open type.
                val ad = config?.ad ?: return
                val url = ad.url
                // Any open type other than the three listed is ignored.
                when (ad.type) {
                    AdsConfig.OpenType.DEEP_LINK -> {
                        Router.openAppLink(fragment.requireContext(), url)
                    }
                    AdsConfig.OpenType.CUSTOM_TAB -> {
                        val context = fragment.requireActivity()
                        // An empty url opens nothing in the Custom Tab branch.
                        if (url.length > 0) {
                            val color = ThemeUtils.resolveColor(context, 2130903354)
                            val colorSchemeBuilder = CustomTabColorSchemeParams.Builder()
                            // Setting the top byte to 0xFF makes the toolbar colour fully opaque
                            // while keeping the RGB part, so 0x00336699 becomes 0xFF336699.
                            val toolbarColor = color or 0xff000000.toInt()
                            colorSchemeBuilder.setToolbarColor(toolbarColor)
                            val intentBuilder = CustomTabsIntent.Builder()
                            intentBuilder.setDefaultColorSchemeParams(colorSchemeBuilder.build())
                            val customTabsIntent = intentBuilder.build()
                            val uri = Uri.parse(url)
                            // The choice lives in a static field, so the search below runs only
                            // while that field is null; when no package qualifies, it stays null
                            // and the search runs again on the next click.
                            var browserPackage = w4.CustomTabsHelper.packageNameToUse
                            if (browserPackage == null) {
                                // Pick a browser package that supports Custom Tabs and cache it
                                val packageManager = context.packageManager
                                // Any plain web URL serves here, because it is used only to list
                                // the apps that open http links and to find the default one among
                                // them.
                                val activityIntent = Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("https://www.example.com")
                                )
                                val defaultHandler = packageManager.resolveActivity(activityIntent, 0)
                                val defaultPackage = if (defaultHandler != null) {
                                    defaultHandler.activityInfo.packageName
                                } else {
                                    null
                                }
                                // An app that opens the web URL is kept only if it also resolves a
                                // service for the Custom Tabs action.
                                val resolvedActivities = packageManager.queryIntentActivities(activityIntent, 0)
                                val supportingPackages = ArrayList<String?>()
                                for (resolveInfo in resolvedActivities) {
                                    val serviceIntent = Intent()
                                    serviceIntent.setAction("android.support.customtabs.action.CustomTabsService")
                                    serviceIntent.setPackage(resolveInfo.activityInfo.packageName)
                                    if (packageManager.resolveService(serviceIntent, 0) != null) {
                                        supportingPackages.add(resolveInfo.activityInfo.packageName)
                                    }
                                }
                                // With no qualifying package the cache stays null, and a single
                                // one is taken as is; with several, the default browser or a
                                // Chrome build is picked below.
                                if (supportingPackages.isEmpty()) {
                                    w4.CustomTabsHelper.packageNameToUse = null
                                } else if (supportingPackages.size == 1) {
                                    w4.CustomTabsHelper.packageNameToUse = supportingPackages[0]
                                } else {
                                    var useDefault = false
                                    if (!TextUtils.isEmpty(defaultPackage)) {
                                        // A specialized handler for the link keeps the default browser from being used
                                        var hasSpecializedHandler = false
                                        try {
                                            val handlers = context.packageManager
                                                .queryIntentActivities(activityIntent, 64)
                                            // A handler counts as specialized only when its filter
                                            // declares at least one data authority and at least
                                            // one data path and its activityInfo is present.
                                            if (handlers != null && handlers.size != 0) {
                                                for (handlerInfo in handlers) {
                                                    val filter = handlerInfo.filter
                                                    if (filter == null ||
                                                        filter.countDataAuthorities() == 0 ||
                                                        filter.countDataPaths() == 0 ||
                                                        handlerInfo.activityInfo == null
                                                    ) {
                                                        continue
                                                    }
                                                    hasSpecializedHandler = true
                                                    break
                                                }
                                            }
                                        } catch (e: RuntimeException) {
                                            // A runtime error while listing handlers is only
                                            // logged, so hasSpecializedHandler stays false and the
                                            // default browser can still win.
                                            Log.e(
                                                "CustomTabsHelper",
                                                "Runtime exception while getting specialized handlers"
                                            )
                                        }
                                        // For example, if both Chrome and the default browser
                                        // support Custom Tabs and no specialized handler exists,
                                        // the default browser is used.
                                        useDefault = !hasSpecializedHandler &&
                                            supportingPackages.contains(defaultPackage)
                                    }
                                    // Without a usable default, the Chrome builds are tried in the
                                    // listed order; if none is installed, the cache stays null.
                                    if (useDefault) {
                                        w4.CustomTabsHelper.packageNameToUse = defaultPackage
                                    } else if (supportingPackages.contains("com.android.chrome")) {
                                        w4.CustomTabsHelper.packageNameToUse = "com.android.chrome"
                                    } else if (supportingPackages.contains("com.chrome.beta")) {
                                        w4.CustomTabsHelper.packageNameToUse = "com.chrome.beta"
                                    } else if (supportingPackages.contains("com.chrome.dev")) {
                                        w4.CustomTabsHelper.packageNameToUse = "com.chrome.dev"
                                    } else if (supportingPackages.contains("com.google.android.apps.chrome")) {
                                        w4.CustomTabsHelper.packageNameToUse = "com.google.android.apps.chrome"
                                    }
                                }
                                browserPackage = w4.CustomTabsHelper.packageNameToUse
                            }
                            // With no Custom Tabs browser, Router.openUrl handles the link
                            // instead.
                            if (browserPackage == null) {
                                Router.openUrl(context, url)
                            } else {
                                val tabIntent = customTabsIntent.intent
                                // Setting the package sends the tab to the chosen browser rather
                                // than letting the system ask which app should open it.
                                tabIntent.setPackage(browserPackage)
                                tabIntent.setData(uri)
                                ContextCompat.startActivity(context, tabIntent, customTabsIntent.startAnimationBundle)
                            }
                        }
                    }
                    AdsConfig.OpenType.INTERNAL_BROWSER -> {
                        val context = fragment.requireActivity()
                        // WebActivity receives the url and a with_loading extra set to true.
                        val intent = Intent(context, WebActivity::class.java).putExtra("url", url)
                            .putExtra("with_loading", true)
                        context.startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
            else -> {
                // Every type other than 0 to 8 lands here; a null i ends the click with nothing
                // done.
                val handler = target as o4.b_2
                val editText = handler.i ?: return
                val data = editText.getText()
                if (data != null) {
                    // The Editable is cleared in place, and q runs even when getText returned
                    // null.
                    data.clear()
                }
                handler.q()
            }
        }
    }
}
