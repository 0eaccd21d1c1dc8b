/*
 * Runs one of two deferred tasks chosen by kind; the types of target, view and data depend on that
 * kind.
 */
package app.auth;

import app.binding2.ContentViews;
import app.background.DeferredAction;
import quiz.model.AiTip;
import app.ui3.QuizReviewFragment;

public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object view;
    public final Object data;

    public PostRunnable(final Object target, final Object view, final Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.data = data;
    }

    @Override
    public void run() {
        // kind 0 reports an error to the callback, any other kind adds a tip view to the footer
        switch (kind) {
            // For kind 0, view holds the Exception and data the message passed to the
            // CredentialHelper's callback.
            case 0 -> ((CredentialHelper) target).callback.onFailure((Exception) view, (String) data);
            default -> {
                final ContentViews holder = (ContentViews) target;
                // Inflates the tip's text as an explanation and adds it to the footer. It then
                // posts a DeferredAction with code 6 and the same holder to the fragment's
                // handler, which runs it on a later pass.
                holder.footer.addView(((QuizReviewFragment) view).inflateExplanation(holder.footer, false, ((AiTip) data).getText()));
                ((QuizReviewFragment) view).handler.post( new DeferredAction(6, holder));
            }
        };
    }
}
