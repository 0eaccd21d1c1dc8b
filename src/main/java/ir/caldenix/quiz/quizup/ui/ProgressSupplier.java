package ir.caldenix.quiz.quizup.ui;

/**
 * What invoke does depends on kind. Kind 0 resets the EmojiLoadingFragment's progress and clears
 * loading. Any other kind returns an iterator over the payload.
 */
public final class ProgressSupplier implements x7.a_2 {
    public final int kind;
    public final Object payload;

    public ProgressSupplier(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                EmojiLoadingFragment fragment = (EmojiLoadingFragment) payload;
                fragment.binding.progress.setProgress(0);
                fragment.quizViewModel.setLoading(false);
                return null;
            }
            default: {
                // The payload must be an Iterable for any kind other than 0, or the cast throws.
                Iterable items = (Iterable) payload;
                return items.iterator();
            }
        }
    }
}
