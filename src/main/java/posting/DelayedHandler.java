package posting;

import android.view.View;

import app.ui.common.LoadingFragment;

/**
 * The app's small posted runnables, one class picked by kind. Kind 5: a LoadingFragment whose view
 * was recreated binds the data it already holds.
 */
public final class DelayedHandler implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                LoadingFragment fragment = (LoadingFragment) target;
                if (fragment.loadingView != null) {
                    fragment.loadingView.showContent();
                }
                fragment.bindData(fragment.data);
                break;
            }
            default:
                break;
        }
    }
}
