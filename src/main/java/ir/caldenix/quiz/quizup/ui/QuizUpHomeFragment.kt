/*
 * Builds the QuizUp home screen from fragment_result and only works inside a QuizUpActivity, which
 * onAttach enforces. onCreateView binds the view, takes the activity-scoped QuizViewModel and
 * AdsViewModel, observes match and reaction for the view's lifetime and hands clicks to numbered
 * listener objects. An EventBus subscriber, registered in onCreateView and unregistered in
 * onDestroyView, keeps the emoji image in step with the preference. onViewCreated shows an ad
 * banner only when the "quiz_ads" flag is enabled and its JSON parses, and refresh asks the view
 * model to reload and the activity to show the result screen.
 */
package ir.caldenix.quiz.quizup.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding2.ProfileScreenBinding
import app.ui.bottomsheet.ActionClickListener
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import app.ui.common.Refreshable
import messaging.LocalizedQuizConfig
import config.QuizAdsConfig as QuizAds
import app.error.StatusBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.features.FeatureFlags as Features
import app.dialog.ClickHandler
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.CacheDirs
import ir.caldenix.quiz.app.ProjApp
import ir.caldenix.quiz.quizup.ui.view.PinView
import java.io.File
import ui.listeners.ClickDispatcher
import ui.listeners.ViewClickListener
import org.greenrobot.eventbus.ThreadMode
import util.DimensionUtils
import viewmodel.AdsViewModel
import viewmodel.QuizViewModel

class QuizUpHomeFragment : Fragment(), Refreshable {

    /**
     * Fragment already has a final getActivity(), so the getter of this property needs a different
     * JVM name to avoid a clash.
     */
    @get:JvmName("getQuizUpActivity")
    lateinit var activity: QuizUpActivity
    lateinit var binding: ProfileScreenBinding
    lateinit var quizViewModel: QuizViewModel
    lateinit var adsViewModel: AdsViewModel
    var correctPlayer: MediaPlayer? = null
    var wrongPlayer: MediaPlayer? = null
    val extras: MutableMap<Any, Any> = LinkedHashMap()

    /**
     * Array of [PinView.Pin] configurations.
     */
    val pinViews = arrayOf(
        PinView.Pin(20, 20, 8, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(15, 25, 20, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(20, 75, 8, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(25, 80, 10, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(75, 20, 8, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(80, 25, 10, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(75, 80, 8, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(80, 72, 20, R.drawable.ic_temporal_fade, R.color.color_input_text),
        PinView.Pin(85, 65, 8, R.drawable.ic_temporal_fade, R.color.color_input_text)
    )

    // --- Click listener for ad icon ---
    private val adClickListener = ClickHandler(8, this)

    // --- Event subscriber ---
    private val eventSubscriber = object : Any() {
        // Delivered on the main thread because it touches a view; the event's content is ignored
        // and the current preference is read instead.
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(toggle: AppPreferences.Toggle) {
            val appPref = AppPreferences.instance
            binding.photo.setImageResource(
                if (appPref.isQuizEmojisEnabled()) R.drawable.ic_happy_emoji
                else R.drawable.ic_bored_emoji
            )
        }
    }

    /**
     * Any other host makes this throw, so the lateinit activity is always a QuizUpActivity
     * afterwards.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        val fragmentActivity = requireActivity()
        if (fragmentActivity is QuizUpActivity) {
            activity = fragmentActivity
        } else {
            throw IllegalStateException()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to container here; the fragment framework adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result, container, false)
        
        // Setup toolbar navigation
        binding.toolbar.setNavigationOnClickListener(NavClickListener(this, 0))

        // ViewModel initialization
        val provider = ViewModelProvider(requireActivity())
        // Scoped to the activity, so every fragment using the same activity as owner gets these
        // same instances.
        adsViewModel = provider.get(AdsViewModel::class.java)
        quizViewModel = provider.get(QuizViewModel::class.java)

        // Observing with viewLifecycleOwner drops the observers when the view is destroyed, so a
        // recreated view doesn't collect duplicates.
        quizViewModel.match.observe(viewLifecycleOwner, MatchStateObserver(2, this))
        quizViewModel.reaction.observe(viewLifecycleOwner, QuizUiObserver(6, this))

        // Handle action button
        binding.actionButton.setOnClickListener(ClickDispatcher(10, this))

        // Handle secondary button
        val localizedQuiz = Features.Holder.instance.getFlag("quiz_localized")?.let { flag ->
            try {
                // A parse failure yields null, leaving the button's layout text.
                AppGson.gson.fromJson(flag.getStateValue(), LocalizedQuizConfig::class.java)
            } catch (ignored: Exception) {
                null
            }
        }
        
        // Relabels only when the quiz is available and carries a title.
        if (localizedQuiz != null && localizedQuiz.isQuizAvailable && localizedQuiz.localizedQuiz?.title != null) {
            binding.secondaryButton.setText(localizedQuiz.localizedQuiz.title)
        }
        binding.secondaryButton.setOnClickListener(ActionClickListener(8, this))

        // Avatar click listener
        binding.avatar.setOnClickListener(NavClickListener(this, 1))

        val bg = DimensionUtils.getTintedDrawable(activity, R.drawable.bg_rounded_button, ContextCompat.getColor(activity, R.color.color_banner_bg))
        binding.badgeFrame.setBackground(bg)
        // Sets the starting image; the subscriber above updates it on later toggles.
        binding.photo.setImageResource(if (AppPreferences.instance.isQuizEmojisEnabled()) R.drawable.ic_happy_emoji else R.drawable.ic_bored_emoji)
        binding.badgeFrame.setOnClickListener(ViewClickListener(7, this))

        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(eventSubscriber)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity.stopVoice(1)
        EventBus.getDefault().unregister(eventSubscriber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarStyle(activity, false, 4)
        
        // Load quiz ads if enabled
        val quizAdsFlag = Features.Holder.instance.getFlag("quiz_ads")
        if (quizAdsFlag != null && quizAdsFlag.isEnabled()) {
            val flagValue = Features.Holder.instance.getFlag("quiz_ads")
            // Invalid JSON becomes null and hides the ad frame.
            val quizAds = flagValue?.let {
                try {
                    AppGson.gson.fromJson(it.getStateValue(), QuizAds::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            
            if (quizAds != null) {
                // The frame appears whenever the config parses; the icon also needs a non-empty
                // banner image name.
                binding.rootFrame.setVisibility(View.VISIBLE)
                val ad = quizAds.banner
                if (ad != null && ad.image != null && !ad.image.isEmpty()) {
                    val id = ad.image
                    binding.iconView.setVisibility(View.VISIBLE)
                    binding.iconView.setOnClickListener(adClickListener)
                    
                    // The icon is read from <external cache>/quiz/ads/<image>.
                    val cacheDir = File(CacheDirs.getExternalCacheDir(ProjApp.appContext), 
                        "quiz" + File.separator + "ads")
                    val iconFile = File(cacheDir, id)
                    
                    // Tied to the activity's lifecycle; loaded as a bitmap without fade-in.
                    Glide.with(activity)
                        .asBitmap()
                        .load(iconFile)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(binding.iconView)
                }
            } else {
                binding.rootFrame.setVisibility(View.GONE)
            }
        } else {
            binding.rootFrame.setVisibility(View.GONE)
        }
    }

    override fun refresh() {
        quizViewModel.reload()
        activity.showResultScreen(true)
    }
}
