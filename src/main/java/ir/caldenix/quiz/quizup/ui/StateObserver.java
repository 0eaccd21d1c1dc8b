package ir.caldenix.quiz.quizup.ui;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import ir.caldenix.quiz.Socket;
import app.util.ToastUtils;

/**
 * One Observer class serving three owners. Kind 0 maps socket states to the status text of a
 * MatchFragment. Kind 1 shows or hides a disconnection snackbar on a QuizFragment2. Any other kind
 * shows the observed String as an error toast on a QuizUpActivity. The target is cast according to
 * kind on every change, so kind and target must be passed as a matching pair or the cast throws
 * ClassCastException.
 */
public final class StateObserver implements Observer {
    // Selects which kind of target this observer reports to.
    public final int kind;
    public final Object target;

    public StateObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Socket.SocketState socketState = (Socket.SocketState) obj;
                MatchFragment quizFragment = ((MatchFragment) target);
                // States other than CONNECTED, IDLE and CONNECTING leave the status text
                // unchanged.
                switch (socketState) {
                    case CONNECTED:
                        quizFragment.binding.statusText.setText(2131886483);
                        break;
                    // IDLE and CONNECTING share one text.
                    case IDLE:
                    case CONNECTING:
                        quizFragment.binding.statusText.setText(2131886479);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                Socket.SocketState socketState_ = (Socket.SocketState) obj;
                QuizFragment2 quizFragment1 = (QuizFragment2) target;
                // A null state is ignored for this kind.
                if (socketState_ != null) {
                    switch (socketState_) {
                        case CONNECTING:
                            // Shown only during a match, and only while no held snackbar is shown or
                            // queued, so repeated CONNECTING states do not stack snackbars.
                            if ((quizFragment1.viewModel.match.getValue() != null) && (quizFragment1.snackbar == null
                                    || !quizFragment1.snackbar.isShownOrQueued())) {
                                // The indefinite length keeps the snackbar up until it is
                                // dismissed, for example by the CONNECTED branch.
                                quizFragment1.snackbar = Snackbar.make(quizFragment1.binding.container, "You are disconnected !", BaseTransientBottomBar.LENGTH_INDEFINITE);
                                if (!quizFragment1.snackbar.isShown()) {
                                    quizFragment1.snackbar.show();
                                }
                            }
                            break;
                        case CONNECTED:
                            // The reference is kept after dismiss: a CONNECTING that comes while it is still
                            // leaving builds no second snackbar, a later one builds a new snackbar.
                            if (quizFragment1.snackbar != null
                                    && quizFragment1.snackbar.isShownOrQueued()) {
                                quizFragment1.snackbar.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                // For any other kind, the value must be a String message and the target a
                // QuizUpActivity.
                String errorMessage = (String) obj;
                QuizUpActivity quizUpActivity = ((QuizUpActivity) target);
                ToastUtils.showError(quizUpActivity, errorMessage);
                break;
        }
    }
}
