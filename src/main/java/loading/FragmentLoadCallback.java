/*
 * Sends a load result to the LoadingFragment given as target, but only when kind is 6. Any other
 * kind ignores both outcomes, and onStart does nothing. Both outcomes stop the refresh spinner if
 * the fragment has one. A failure shows the error in the loading view with a retry, or a toast
 * when the fragment has no loading view.
 */
package loading;

import android.view.View;

import app.async.ResultCallback;
import app.ui.common.LoadingFragment;
import app.util.ToastUtils;
import kotlin.Unit;

/**
 * The app's small result callbacks, one class picked by kind. Kind 6: the load of a
 * LoadingFragment; the value is kept and bound, a failure shows the error with a retry.
 */
public final class FragmentLoadCallback implements ResultCallback<Object> {
    public final int kind;
    public final Object target;

    public FragmentLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Exception e, String errorMessage) {
        if (kind == 6) {
            LoadingFragment fragment = (LoadingFragment) target;
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }
            if (fragment.loadingView != null) {
                fragment.loadingView.getEmptyView().setVisibility(View.VISIBLE);
                // The retry calls loadData again. It returns Unit.INSTANCE because the callback is
                // a Kotlin function type called from Java.
                fragment.loadingView.getEmptyView().showError(e, () -> {
                    fragment.loadData();
                    return Unit.INSTANCE;
                });
            } else {
                ToastUtils.show(fragment.activity, errorMessage);
            }
        }
    }

    @Override
    public void onSuccess2(Object result, String message) {
        if (kind == 6) {
            LoadingFragment fragment = (LoadingFragment) target;
            // The value is stored even when null, before binding. This stored value is what
            // DelayedHandler kind 5 binds when the fragment's view is recreated.
            fragment.data = result;
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }
            if (fragment.loadingView != null) {
                fragment.loadingView.showContent();
            }
            fragment.bindData(result);
        }
    }
}
