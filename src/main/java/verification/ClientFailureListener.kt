package verification

import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskExecutors
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

/**
 * The SmsRetriever could not start: the user consent API is tried instead; on success the mode of
 * kind is set (ServiceStateManager). If that fails too the code is typed by hand.
 */
class ClientFailureListener(
    private val client: SmsRetrieverClient,
    private val fragment: VerifyMobileFragment,
    private val kind: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        client.startSmsUserConsent(null)
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ServiceStateManager(fragment, kind))
    }
}
