package verification

import app.dialog.SmsRetrievalMode
import com.google.android.gms.tasks.OnSuccessListener
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

/**
 * An SMS read started: kind 0 the SmsRetriever (the code is read from the message), 1 the user
 * consent (the user is asked to share the message).
 */
class ServiceStateManager(private val fragment: VerifyMobileFragment, private val kind: Int) :
    OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        fragment.retrievalMode = if (kind == 0) SmsRetrievalMode.RETRIEVER else SmsRetrievalMode.CONSENT
    }
}
