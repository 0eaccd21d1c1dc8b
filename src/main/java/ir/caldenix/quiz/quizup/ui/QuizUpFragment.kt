/*
 * Shows QuizUpActivity's menu screen and drives its slide-in and slide-out animations.
 * onCreateView binds the layout to the activity-scoped AdsViewModel and sends every tap through
 * one click listener. It also registers a connectivity receiver, an EventBus subscriber and a
 * FeatureFlags observer, all of which onDestroyView removes. Taps start paired YoYo animations on
 * appBar and bottomContainer whose callbacks flip visibility and enable or disable buttons, and
 * onResume plays the slide-in for any container left hidden. The quiz_localized flag can replace
 * the quiz with a dialog, recorded in QuizLocalizedPrefs.
 */
package ir.caldenix.quiz.quizup.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import android.animation.Animator
import async.ButtonCallback
import app.auth.UserAccountManager
import app.binding2.PinScreenBinding
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.color.MaterialColors
import app.ui.common.ButtonDialogs
import app.features.FeatureFlags
import app.features.QuizLocalizedPrefs
import app.error.StatusBarHelper
import app.error.ModalDialogs
import app.error.NetworkChecker
import io.sentry.Sentry
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.NtpClock
import ir.caldenix.quiz.quizup.ui.view.PinView
import ir.caldenix.quiz.ui.SettingsActivity
import ir.caldenix.quiz.ui.profile.ProfileEditActivity
import messaging.DisplayFrequency
import messaging.LocalizedQuiz
import messaging.LocalizedQuizConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.ToastUtils
import viewmodel.AdsViewModel
import java.util.Arrays

class QuizUpFragment : Fragment(), FeatureFlags.Observer {

    /**
     * Set in onAttach. Any host other than QuizUpActivity throws IllegalStateException, so later
     * code can call showHomeScreen without a cast.
     */
    private lateinit var activity: QuizUpActivity
    private lateinit var binding: PinScreenBinding
    private lateinit var viewModel: AdsViewModel
    /**
     * Kept so onResume can stop a still-running animation before starting a new slide on the same
     * container.
     */
    private var upAnimation: YoYo.YoYoString? = null
    private var downAnimation: YoYo.YoYoString? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragmentActivity = requireActivity()
        if (fragmentActivity !is QuizUpActivity) {
            throw IllegalStateException()
        }
        activity = fragmentActivity
    }

    override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu, container, false)
        // Scoped to the activity rather than the fragment, so the view model and its loaded data
        // outlive this view.
        viewModel = ViewModelProvider(activity).get(AdsViewModel::class.java)
        binding.setItem(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.toolbar.inflateMenu(R.menu.quizup)
        binding.toolbar.setNavigationOnClickListener { activity.finish() }
        // Every menu item is reported as handled. Only settings acts, opening SettingsActivity
        // with SettingsFragment's class under the fragment extra.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.settings -> {
                    activity.startActivity(Intent(activity, SettingsActivity::class.java).putExtra("fragment", SettingsFragment::class.java))
                }
            }
            true
        }
        val defaultPins = arrayOf(
            PinView.Pin(8, 15, 12, R.drawable.ic_circle_black, null),
            PinView.Pin(5, 50, 4, R.drawable.ic_circle_black, R.color.pins),
            PinView.Pin(15, 80, 8, R.drawable.ic_circle_black, null),
            PinView.Pin(50, 5, 8, R.drawable.ic_circle_black, R.color.pins),
            PinView.Pin(90, 2, 8, R.drawable.ic_circle_black, R.color.pins),
            PinView.Pin(88, 50, 6, R.drawable.ic_circle_black, null),
            PinView.Pin(90, 80, 4, R.drawable.ic_circle_black, null)
        )
        binding.pinView.pins.addAll(Arrays.asList(*defaultPins))
        // Outline shadow colours exist only from API 28, so older versions keep the default
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.quizButton
                .setOutlineAmbientShadowColor(MaterialColors.getColor(activity, 2130903363, 0))
            binding.quizButton
                .setOutlineSpotShadowColor(MaterialColors.getColor(activity, 2130903363, 0))
        }
        binding.avatar.setOnClickListener(clickListener)
        binding.quizButton.setOnClickListener(clickListener)
        binding.backButton.setOnClickListener(clickListener)
        binding.nextButton.setOnClickListener(clickListener)
        binding.submitButton.setOnClickListener(clickListener)
        binding.keypad.setOnClickListener(clickListener)
        binding.pinContainer.setOnClickListener(clickListener)
        // firstLoad lives in the companion, so this load(false) runs only for the first view
        // created in the process. Later views rely on the shared view model and the connectivity
        // receiver to reload.
        if (firstLoad) {
            firstLoad = false
            viewModel.load(false)
        }
        // Each registration here is undone in onDestroyView. EventBus rejects registering a
        // subscriber that is already registered, so the pairing must hold.
        activity.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        EventBus.getDefault().register(eventSubscriber)
        FeatureFlags.client.registerObserver(this)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity.unregisterReceiver(connectivityReceiver)
        EventBus.getDefault().unregister(eventSubscriber)
        FeatureFlags.client.unregisterObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarStyle(activity)
    }

    /**
     * Stops any running animation first so two slides do not fight over one container. The
     * slide-in runs only for a hidden container, and its onStart toggles the views the slide-out
     * hid: after a pinContainer tap hides logo, cabinet, cabinetBg, cabinetPin and then appBar,
     * this call flips all five back.
     */
    override fun onResume() {
        super.onResume()
        upAnimation?.stop()
        if (binding.appBar.visibility != View.VISIBLE) {
            upAnimation = YoYo.with(Techniques.SlideInDown)
                .duration(500)
                .onStart(ViewsVisibilityAnimatorCallback(binding.appBar, binding.logo, binding.cabinet, binding.cabinetBg,
                    binding.cabinetPin))
                .playOn(binding.appBar)
        }
        downAnimation?.stop()
        if (binding.bottomContainer.visibility != View.VISIBLE) {
            // These are the same six views that a submit, back or next tap hides when its up slide
            // ends, so the two toggles cancel out.
            downAnimation = YoYo.with(Techniques.SlideInUp)
                .duration(500)
                .onStart(ViewsVisibilityAnimatorCallback(binding.topContainer, binding.userContainer,
                    binding.placeHolder, binding.opponentsContainer, binding.quizButton,
                    binding.copyright))
                .playOn(binding.bottomContainer)
        }
        val appPreferences = AppPreferences.instance
        // The stored int is an index into RatingState.entries, 0 when unset. The dialog is offered
        // on each resume while the stored state is NEEDED.
        if (AppPreferences.RatingState.entries[appPreferences.prefs.getInt("rating_app", 0)]
            == AppPreferences.RatingState.NEEDED) {
            ModalDialogs.showChoiceDialog(activity, activity.getString(R.string.like_ir_title),
                activity.getString(R.string.yes), activity.getString(R.string.no),
                activity.getString(R.string.maybe_later), false, ButtonCallback(activity))
        }
    }

    /**
     * Called by FeatureFlags for this registered observer. Nothing is shown when the
     * quiz_localized flag is absent or unreadable, or when the config lacks its quiz or its
     * frequency.
     */
    override fun onQuizLocalizedChanged() {
        val config = FeatureFlags.client.getFlag("quiz_localized")?.let { flag ->
            try {
                AppGson.gson.fromJson(flag.stateValue, LocalizedQuizConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        if (config != null) {
            val quizLocalized = config.localizedQuiz
            val displayFrequency = config.displayFrequency
            if (quizLocalized != null && displayFrequency != null) {
                val preferences = QuizLocalizedPrefs.getInstance()
                // ONCE skips on a matching stored id alone; ONCE_PER_SESSION also needs isLoading,
                // and ALWAYS needs isLoaded. showLocalizedQuiz sets the id and both flags
                // together. So once quiz 7 has been shown, a later change for quiz 7 returns under
                // all three, while quiz 8 is shown.
                when (displayFrequency) {
                    DisplayFrequency.ONCE -> {
                        if (preferences.quizLocalized == quizLocalized.id) {
                            // don't show
                            return
                        }
                    }
                    DisplayFrequency.ONCE_PER_SESSION -> {
                        if (preferences.quizLocalized == quizLocalized.id
                            && preferences.isLoading) {
                            // don't show
                            return
                        }
                    }
                    DisplayFrequency.ALWAYS -> {
                        if (preferences.quizLocalized == quizLocalized.id
                            && preferences.isLoaded) {
                            // don't show
                            return
                        }
                    }
                    else -> {
                        // don't show
                        return
                    }
                }
                // A failure while showing is dropped, so it does not escape into the FeatureFlags
                // callback.
                try {
                    showLocalizedQuiz(activity, config.localizedQuiz)
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * On each connectivity broadcast that finds a connection, the NTP clock is synced before the
     * reload. The quiz button needs NtpClock.currentMillis() to be non-null.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkChecker.isConnected()) {
                NtpClock.syncTime()
                viewModel.load(false)
            }
        }
    }

    private val eventSubscriber: Any = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(ignore: UserAccountManager.AccountEvent) {
            viewModel.profile.value = UserAccountManager.holder.getInstance().getProfile()
        }
    }

    /**
     * The flag is read and parsed again on every tap, so a flag change applies to the next tap
     * without waiting for onQuizLocalizedChanged.
     */
    private val clickListener = View.OnClickListener {
        val flag = FeatureFlags.client
            .getFlag("quiz_localized")
        val config = flag?.let {
            try {
                AppGson.gson.fromJson(it.stateValue,
                    LocalizedQuizConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        when (it.id) {
            R.id.quizButton -> {
                // A config marking the quiz unavailable shows the localized quiz dialog instead,
                // which does nothing when localizedQuiz is null. Otherwise starting needs both a
                // connection and NTP time; without NTP time, the case is sent to Sentry and a
                // message dialog is shown.
                if (config != null && !config.isQuizAvailable) {
                    // show the localized quiz instead
                    showLocalizedQuiz(activity, config.localizedQuiz)
                } else {
                    if (!NetworkChecker.isConnected()) {
                        ToastUtils.showToast(activity, activity.getString(R.string.no_connection_title))
                    } else if (NtpClock.currentMillis() != null) {
                        upAnimation = YoYo.with(Techniques.SlideOutUp)
                            .duration(500)
                            .onEnd(ViewsVisibilityAnimatorCallback(binding.topContainer,
                                binding.userContainer, binding.placeHolder,
                                binding.opponentsContainer))
                            .playOn(binding.appBar)
                        // The 1500 ms counts from the start of this 500 ms slide, so the quiz
                        // button stays disabled for about 1000 ms after the slide ends.
                        downAnimation = YoYo.with(Techniques.SlideOutDown)
                            .duration(500)
                            .onStart(DelayedClickAnimatorCallback(binding.quizButton, 1500L))
                            .playOn(binding.bottomContainer)
                        // The start leads on to the opponent search once the menu has slid away.
                        handler.postDelayed({ activity.showHomeScreen() }, 500L)
                    } else {
                        Sentry.captureMessage("ntp time is not available!")
                        ModalDialogs.showMessage(activity, R.string.no_ntp_time_title)
                    }
                }
            }
            R.id.avatar -> {
                activity.startActivity(Intent(activity, ProfileEditActivity::class.java))
            }
            R.id.submitButton, R.id.backButton, R.id.nextButton -> {
                upAnimation = YoYo.with(Techniques.SlideOutUp)
                    .duration(500)
                    .onEnd(ViewsVisibilityAnimatorCallback(binding.topContainer,
                        binding.userContainer, binding.placeHolder, binding.opponentsContainer,
                        binding.quizButton, binding.copyright))
                    .playOn(binding.appBar)
                downAnimation = YoYo.with(Techniques.SlideOutDown)
                    .duration(500)
                    .onStart(DelayedClickAnimatorCallback(when (it.id) {
                        R.id.submitButton -> binding.submitButton
                        R.id.backButton -> binding.backButton
                        else -> binding.nextButton
                    }, 1500L))
                    .onEnd(QuickClickAnimatorCallback(binding.keypad))
                    .playOn(binding.bottomContainer)
            }
            R.id.pinContainer, R.id.keypad -> {
                // Only the logo and cabinet views are hidden on the way up. The bottom slide
                // enables nextButton as it starts and toggles appBar and the root view when it
                // ends.
                upAnimation = YoYo.with(Techniques.SlideOutUp)
                    .duration(500)
                    .onEnd(ViewsVisibilityAnimatorCallback(binding.logo, binding.cabinet,
                        binding.cabinetBg, binding.cabinetPin))
                    .playOn(binding.appBar)
                downAnimation = YoYo.with(Techniques.SlideOutDown)
                    .duration(500)
                    .onStart(QuickClickAnimatorCallback(binding.nextButton))
                    .onEnd(ViewsVisibilityAnimatorCallback(binding.appBar, binding.root))
                    .playOn(binding.bottomContainer)
            }
        }
    }

    /** Toggles each view between VISIBLE and INVISIBLE: shows hidden views, hides shown ones. */
    class ViewsVisibilityAnimatorCallback(private vararg val views: View) : YoYo.AnimatorCallback {
        /**
         * Each view flips on its own, so a GONE view becomes VISIBLE as well. For example, appBar
         * VISIBLE and logo INVISIBLE end as appBar INVISIBLE and logo VISIBLE.
         */
        override fun call(animator: Animator) {
            for (view in views) {
                view.visibility = if (view.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /** Takes taps on [view] again. */
    class QuickClickAnimatorCallback(private val view: View) : YoYo.AnimatorCallback {
        override fun call(animator: Animator) {
            view.isEnabled = true
        }
    }

    /** Takes no taps on [view] for [delay] ms, so a menu animation is not started twice. */
    class DelayedClickAnimatorCallback(private val view: View, private val delay: Long) : YoYo.AnimatorCallback {
        /**
         * The re-enable is posted to the view itself, so the delay counts from this call, which is
         * the animation's start when used with onStart.
         */
        override fun call(animator: Animator) {
            view.isEnabled = false
            view.postDelayed({ view.isEnabled = true }, delay)
        }
    }

    companion object {
        /**
         * Shared by all instances for the life of the process; this class only ever sets it to
         * false.
         */
        @JvmField
        var firstLoad = true

        /**
         * Does nothing for a null quiz. The dialog is shown before anything is stored, so if
         * showing throws, QuizLocalizedPrefs stays unchanged. The id goes to the quiz_localized
         * key with a blocking commit and to the in-memory field, and isLoading and isLoaded mark
         * it as shown for onQuizLocalizedChanged.
         */
        @JvmStatic
        fun showLocalizedQuiz(context: Context, localizedQuiz: LocalizedQuiz?) {
            if (localizedQuiz != null) {
                try {
                    ButtonDialogs.showButtonDialog(context, localizedQuiz)
                    val preferences = QuizLocalizedPrefs.getInstance()
                    val number = localizedQuiz.id
                    QuizLocalizedPrefs.prefs.edit().putInt("quiz_localized", number)
                        .commit()
                    preferences.quizLocalized = number
                    preferences.isLoading = true
                    preferences.isLoaded = true
                } catch (e: Exception) {

                }
            }
        }
    }
}
