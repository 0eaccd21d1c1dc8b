/*
 * Drives a screen where the user confirms a mobile number with a numeric code received by SMS.
 * onCreateView binds the layout, reads the number from the arguments and wires the pin field and
 * buttons. onViewCreated then applies the stored activation plan, starts Play services SMS
 * retrieval and registers smsReceiver; onDestroyView unregisters the receiver and cancels the
 * countdown and both tasks. An incoming SMS goes to the consent launcher or is parsed straight
 * into the pin field, depending on retrievalMode. The entered code goes through startVerification
 * into a SubmitResultTask whose callback is PhoneLoginCallback, while ResendTimer keeps the resend
 * button disabled until its countdown ends.
 */
package ir.caldenix.quiz.ui.profile

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.BidiFormatter

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import app.auth.UserAccountManager
import app.ui.bottomsheet.ActionClickListener
import app.background.DeferredAction
import app.binding.VerifyMobileBinding
import app.ui3.ClickHandler
import countdown.CountdownTimer
import input.PinInputUtils
import app.util.ToastUtils
import app.model.AccountResult
import app.text.NumberFormats
import app.view.ViewUtils
import pin.PinEnteredListener
import quiz.tasks.SubmitResultTask
import quiz.tasks.SyncTimestampTask
import verification.ClientFailureListener
import app.dialog.OpponentDismissListener
import app.dialog.PhoneLoginCallback
import verification.ServiceStateManager
import app.dialog.SmsRetrievalMode

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.widget.PinEntryEditText

import java.util.regex.Pattern

class VerifyMobileFragment : Fragment() {
    /**
     * Set in onAttach, after the check there has confirmed the host type, so later code can call
     * activity methods without a cast.
     */
    internal lateinit var activity: AuthenticatorActivity
    lateinit var binding: VerifyMobileBinding
    var verifyTask: SyncTimestampTask? = null
    /**
     * The submission currently in flight, if any; startVerification refuses to start another while
     * this one is not FINISHED.
     */
    var sendTask: SubmitResultTask? = null
    lateinit var mobileNumber: String
    /**
     * Holds at most one live countdown; any previous timer is cancelled under its own lock before
     * this field is replaced.
     */
    var countdownTimer: ResendTimer? = null
    /**
     * Decides what smsReceiver does with a delivered message; with the default NONE a successful
     * retrieval is ignored.
     */
    var retrievalMode: SmsRetrievalMode = SmsRetrievalMode.NONE
    val smsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts with any other action are dropped, and so are broadcasts without extras.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" != intent.action) {
                return
            }
            val extras = intent.extras ?: return
            val statusObj = extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
            val statusCode = statusObj?.statusCode
            // Status code 0 is the Play services success code; timeouts and other failures reach
            // no branch and are silently ignored.
            if (statusCode != null && statusCode == 0) {
                when (retrievalMode) {
                    // Consent mode hands the system consent intent from the extras to
                    // consentLauncher; an ActivityNotFoundException is swallowed, so the user
                    // simply types the code.
                    SmsRetrievalMode.CONSENT -> try {
                        val consentIntent = extras.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")
                        consentLauncher.launch(consentIntent)
                    } catch (ignored: ActivityNotFoundException) {
                    }

                    SmsRetrievalMode.RETRIEVER -> fillCodeFromSms(intent)
                    SmsRetrievalMode.NONE -> {}
                }
            }
        }
    }
    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, before it reaches STARTED as registerForActivityResult requires; results go to
     * OpponentDismissListener.
     */
    val consentLauncher: ActivityResultLauncher<Intent?> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        OpponentDismissListener(this)
    )
    val clickListener: ClickHandler = ClickHandler(3, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val attachedToActivity = requireActivity()
        // Throws IllegalStateException if the fragment is hosted by any other activity type.
        check(attachedToActivity is AuthenticatorActivity)
        activity = attachedToActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131492971, container, false)
        // Tracks the ID being looked up, so the exception below names the first view that was not
        // found.
        var missingId = 2131296391
        // Every required view must exist in the inflated layout
        val binding = run bind@{
            // Only the presence of this view is checked; the found view is not kept in the
            // binding.
            ViewBindings.findChildViewById<AppBarLayout>(view, 2131296391) ?: return@bind null
            missingId = 2131296450
            val titleAppearance = ViewBindings.findChildViewById<MaterialButton>(view, 2131296450) ?: return@bind null
            missingId = 2131296471
            val subtitleAppearance = ViewBindings.findChildViewById<LoadingButton>(view, 2131296471) ?: return@bind null
            missingId = 2131296479
            val buttonAppearance = ViewBindings.findChildViewById<LoadingButton>(view, 2131296479) ?: return@bind null
            missingId = 2131296607
            val labelAppearance = ViewBindings.findChildViewById<PinEntryEditText>(view, 2131296607) ?: return@bind null
            missingId = 2131296969
            ViewBindings.findChildViewById<LinearLayout>(view, 2131296969) ?: return@bind null
            missingId = 2131297131
            val captionAppearance = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131297131) ?: return@bind null
            missingId = 2131297193
            val hintAppearance = ViewBindings.findChildViewById<TextView>(view, 2131297193) ?: return@bind null
            missingId = 2131297196
            ViewBindings.findChildViewById<TextView>(view, 2131297196) ?: return@bind null
            missingId = 2131297207
            val textPaint = ViewBindings.findChildViewById<TextView>(view, 2131297207) ?: return@bind null
            // The root is cast to CoordinatorLayout, so the layout's top-level view must be one.
            VerifyMobileBinding(
                view as CoordinatorLayout, titleAppearance, subtitleAppearance, buttonAppearance,
                labelAppearance, captionAppearance, hintAppearance, textPaint
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        this.binding = binding
        // Throws if the "mobile_no" argument is absent; the fragment cannot work without the
        // number.
        mobileNumber = checkNotNull(arguments?.getString("mobile_no"))
        binding.captionAppearance.setNavigationOnClickListener(ActionClickListener(3, this))
        binding.buttonAppearance.setEnabled(false)
        binding.buttonAppearance.setOnClickListener(clickListener)
        // Every "+98" in the number is replaced by "0", e.g. "+989121234567" becomes
        // "09121234567". The Bidi wrap keeps the digits in order inside right-to-left text.
        binding.hintAppearance.setText(
            BidiFormatter.getInstance().unicodeWrap(activity.getString(2131886114, mobileNumber.replace("\\+98".toRegex(), "0")))
        )
        binding.labelAppearance.setOnPinEnteredListener(PinEnteredListener(binding, this))
        // The language-specific setup runs first and the default setup after it, for every
        // language.
        when (AppPreferences.instance.language) {
            AppPreferences.Language.FA -> PinInputUtils.setupFarsi(binding.labelAppearance)
            AppPreferences.Language.AR -> PinInputUtils.setupArabic(binding.labelAppearance)
            else -> {}
        }
        PinInputUtils.setupDefault(binding.labelAppearance)
        binding.labelAppearance.requestFocus()
        // Posted to the view's queue, so it runs after the current layout pass rather than during
        // onCreateView.
        binding.labelAppearance.post(DeferredAction(7, binding.labelAppearance))
        binding.subtitleAppearance.setOnClickListener(clickListener)
        val accountManager = UserAccountManager.holder.getInstance()
        // Hidden once the current user already has login info
        val titleVisibility = synchronized(accountManager) {
            if (accountManager.getProfile()?.loginInfo == null) View.VISIBLE else View.GONE
        }
        binding.titleAppearance.setVisibility(titleVisibility)
        binding.titleAppearance.setOnClickListener(clickListener)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must mirror the registration in onViewCreated, since a receiver left registered would
        // outlive the view it writes to.
        activity.unregisterReceiver(smsReceiver)
        // Cancelled under the same lock that startCountdown uses for start, so start and cancel do
        // not overlap.
        countdownTimer?.let { previous ->
            synchronized(previous.lock) {
                previous.countDownTimer.cancel()
            }
        }
        // cancel(true) also interrupts a worker thread that is already running.
        verifyTask?.cancel(true)
        sendTask?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "VerifyMobileFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing plan makes applyActivationTime return early, leaving the resend button in its
        // layout state.
        applyActivationTime(AppPreferences.instance.activationPlan)
        val client = SmsRetriever.getClient(activity)
        val task = client.startSmsRetriever()
        // The success listener runs on the main thread; the failure listener receives the client
        // so it can act on it.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, ServiceStateManager(this, 0))
        task.addOnFailureListener(ClientFailureListener(client, this, 1))
        val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // Exported, but guarded by SmsRetriever.SEND_PERMISSION, so only senders holding that
        // permission can deliver this broadcast.
        ContextCompat.registerReceiver(activity, smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
    }

    fun applyActivationTime(activationTime: AccountResult?) {
        if (activationTime == null) return

        binding.labelAppearance.setMaxLength(activationTime.maxLength)

        // A positive timeout restarts the countdown with the resend button disabled; zero or
        // negative enables resend at once.
        if (activationTime.timeoutMillis > 0) {
            countdownTimer?.let { previous ->
                synchronized(previous.lock) {
                    previous.countDownTimer.cancel()
                }
            }
            // The fresh timer must exist before startCountdown, which shows the countdown text and
            // disables resend.
            countdownTimer = ResendTimer(activationTime)
            countdownTimer!!.startCountdown()
            binding.subtitleAppearance.setText(activationTime.formatCountdown(activity))
            binding.subtitleAppearance.setEnabled(false)
        } else {
            binding.subtitleAppearance.setEnabled(true)
        }
    }

    fun fillCodeFromSms(intent: Intent) {
        val message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
        ToastUtils.log("VerifyMobileFragment", "SMS message received")
        if (message != null) {
            // Captures the first run of digits, e.g. "Your code is 4821. Thanks" yields "4821"; a
            // message without digits leaves the field unchanged.
            val matcher = Pattern.compile("[^0-9]*([0-9]+).*").matcher(message)
            if (matcher.find()) {
                binding.labelAppearance.setText(matcher.group(1))
            }
        }
    }

    fun verifyEnteredCode() {
        val activationPlan = AppPreferences.instance.activationPlan
        // The typed text is normalised by toEnglishDigits before it is sent.
        val enteredCode = NumberFormats.toEnglishDigits(binding.labelAppearance.getText().toString())
        // This path always submits with voiceCall false and the plan's activation code, which is
        // null if there is no plan.
        startVerification(mobileNumber, enteredCode, activationPlan?.activationCode, false)
    }

    fun startVerification(mobileNumber: String, verificationCode: String, contestUrl: String?, voiceCall: Boolean) {
        // A second tap while a submission is pending is ignored rather than queued.
        if (sendTask != null && sendTask!!.status != AsyncTask.Status.FINISHED) {
            return
        }
        val formData = Bundle()
        formData.putString("mobile_number", mobileNumber)
        formData.putString("code", verificationCode)
        binding.buttonAppearance.setLoading(true)
        // The whole view tree is disabled while the request runs; the loading state is shown on
        // the submit button.
        ViewUtils.setEnabledTree(binding.root, false)
        sendTask = SubmitResultTask(mobileNumber, verificationCode, contestUrl, voiceCall)
        // The callback gets the same arguments as the task, so it can act on the request that
        // produced the result.
        sendTask!!.callback = PhoneLoginCallback(this, mobileNumber, voiceCall, verificationCode, contestUrl)
        sendTask!!.start()
    }

    /**
     * A countdown whose length comes from the plan's timeoutMillis; each tick shows the remaining
     * time in textPaint, and the finish hides it and re-enables resend.
     */
    inner class ResendTimer(val activationTime: AccountResult) : CountdownTimer(activationTime.timeoutMillis) {
        override fun onFinish() {
            val views = binding
            // Any exception from these view calls is discarded, so a late finish cannot crash the
            // app.
            runCatching {
                views.textPaint.setVisibility(View.GONE)
                views.subtitleAppearance.setEnabled(true)
            }
        }

        override fun onTick() {
            try {
                binding.textPaint.setText(activationTime.formatCountdown(activity))
            } catch (ignored: Exception) {
            }
        }

        fun startCountdown() {
            // Started under the lock that the cancel paths in applyActivationTime and
            // onDestroyView also take.
            synchronized(lock) {
                countDownTimer.start()
            }
            binding.textPaint.setVisibility(View.VISIBLE)
            binding.subtitleAppearance.setEnabled(false)
        }
    }
}
