/*
 * Base fragment that loads one value of type D in the background and lets a subclass show it.
 * onViewCreated calls loadData() when no data is held; otherwise it posts a follow-up to the view.
 * loadData() runs createLoader() on a LoadTask whose result goes to a FragmentLoadCallback. A
 * pending or running task blocks new loads, and destroying the fragment cancels it.
 */
package app.ui.common;

import app.async.ApiRequest;
import app.async.Result;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import ir.caldenix.base.view.LoadingMaster;
import ir.caldenix.quiz.R;
import loading.FragmentLoadCallback;
import posting.DelayedHandler;
import reactions.ReactionPredicate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadingFragment<D> extends Fragment {

    public FragmentActivity activity;
    public LoadingMaster loadingView;
    public SwipeRefreshLayout refreshLayout;

    public LoadingFragment<D>.LoadTask loadTask;

    public D data;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Cached at attach so later callbacks can reach the activity; requireActivity() throws if
        // the fragment has no activity.
        this.activity = requireActivity();
    }

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            // Pull-to-refresh is handled by a ReactionPredicate bound to this fragment.
            refreshLayout.setOnRefreshListener(new ReactionPredicate(1, this));
        }
        loadingView = view.findViewById(R.id.loadingView);
        // Data kept from an earlier view is not reloaded; the posted task runs once the view's
        // message queue reaches it.
        if (data == null) {
            loadData();
        } else {
            view.post(new DelayedHandler(5, this));
        }
    }

    public final void loadData() {
        // Only one load runs at a time: a task that is pending or running makes this call do
        // nothing.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        if (loadingView != null) {
            LoadingMaster.showLoading(loadingView);
        }
        loadTask = new LoadTask();
        loadTask.callback = new FragmentLoadCallback(6, this);
        loadTask.start();
    }

    public abstract Result<D> createLoader();

    public abstract void bindData(D value);

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) also asks to interrupt work that is already running.
            loadTask.cancel(true);
        }
    }

    public final class LoadTask extends ApiRequest {

        public final boolean isCancelable() {
            return true;
        }

        @Override
        public final Object doInBackground(Void... params) {
            // Runs off the main thread, so createLoader() implementations must not touch views.
            return createLoader();
        }
    }
}
