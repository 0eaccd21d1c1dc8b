package ir.caldenix.quiz.quizup.ui;

/**
 * What invoke does depends on kind. Kind 0 resets the EmojiLoadingFragment's progress and clears
 * loading (a retry). Any other kind asks the payload for an iterator.
 */
public final class ProgressSupplier implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object payload;

    public ProgressSupplier(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public kotlin.Unit invoke() {
        switch (kind) {
            case 0: {
                EmojiLoadingFragment fragment = (EmojiLoadingFragment) payload;
                fragment.binding.progressBar.setProgress(0);
                fragment.quizViewModel.setLoading(false);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The payload must be an Iterable for any kind other than 0, or the cast throws.
                // HostActivity.showErrorDialog takes a () -> Unit, so the iterator is not returned.
                Iterable items = (Iterable) payload;
                items.iterator();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
