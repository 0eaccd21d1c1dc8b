package reactions;

/**
 * The app's small callbacks, one class picked by kind, as NtpClock.syncClient: told after each NTP
 * server is asked whether the sync succeeded.
 */
public class ReactionPredicate {
    public final int kind;
    public final Object target;

    public ReactionPredicate(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Called on the clock's sync thread, with true when a server answered and false when one
     * failed.
     */
    public void onSyncResult(final boolean success) {
        // No kind of this area acts on the result; the callers' kinds add their branches here.
        switch (kind) {
            case 6:
                // EmojiLoadingFragment's sync: once the time is known the fragment is let go.
                if (success && ir.caldenix.quiz.app.NtpClock.syncClient == this) {
                    ir.caldenix.quiz.app.NtpClock.syncClient = null;
                }
                break;
        }
    }
}
