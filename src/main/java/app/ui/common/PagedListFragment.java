/*
 * Base fragment showing a vertically scrolling list that is filled page by page. A SectionAdapter
 * holds loaded items in its default section plus separate sections for a loading row and a state
 * row for empty or error messages. loadPage() runs fetchPage() on a PageLoadTask; its callback
 * appends createItem() results, advances currentPage, and shows empty or network-error states.
 * Page 1 loads on resume when nothing is shown, on pull-to-refresh and on retry, and scrolling
 * near the end requests currentPage + 1. Attaching looks for a ScrollCallback in the activity or
 * the parent fragment and forwards scroll events to it.
 */
package app.ui.common;

import ui.adapter.ItemSection;
import ui.adapter.ModelAdapter;
import ui.adapter.SectionAdapter;
import app.async.ApiRequest;
import app.async.Result;
import app.async.ResultCallback;
import app.error.NetworkChecker;
import app.ui.listeners.MultiCallback;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.ExceptionCategory;
import ui.core.ListItem;
import listitems.EmptyStateItem;
import listitems.LoadingStateItem;
import pagination.EndlessScrollListener;
import states.StateItem;
import app.util.ToastUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class PagedListFragment<D, T extends ListItem<? extends RecyclerView.ViewHolder>>
        extends Fragment {

    /**
     * Last page that returned items; 0 means no page has returned items yet.
     */
    public int currentPage = 0;
    public FragmentActivity activity;
    public SectionAdapter<T> adapter;
    public ItemSection<T> dataSection;
    public ItemSection loadingSection;

    public PagedListFragment<D, T>.PageLoadTask pageTask;
    public ScrollCallback listener;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ItemSection stateSection;

    public final class PageLoadTask extends ApiRequest {

        public final int page;
        public final int pageSize;

        public PageLoadTask(int page) {
            this.page = page;
            // The page size is fixed at 20 for every request.
            this.pageSize = 20;
        }

        @Override
        public final Object doInBackground(Void... params) {
            // Runs off the main thread; the result goes to the callback set in loadPage().
            return fetchPage(page, pageSize);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = requireActivity();
        // The activity takes precedence over the parent fragment; if neither implements
        // ScrollCallback, listener stays null and scroll events are not forwarded.
        if (context instanceof ScrollCallback) {
            listener = (ScrollCallback) context;
        } else {
            if (getParentFragment() instanceof ScrollCallback) {
                listener = (ScrollCallback) getParentFragment();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SectionAdapter<>();
        // Items go into the adapter's default section, while the loading and state rows get their
        // own sections so each can be cleared without touching the items.
        dataSection = adapter.defaultSection;
        loadingSection = new ItemSection<>();
        adapter.addSection(1, loadingSection);
        stateSection = new ItemSection<>();
        adapter.addSection(2, stateSection);
    }

    @Override
    public void onDestroy() {
        if (pageTask != null) {
            pageTask.cancel(true);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new MultiCallback(4, this));
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        // Orientation 1 is vertical, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = createDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {

            @Override // EndlessScrollListener
            public final void onLoadMore() {
                // Asks for the page after the last one that returned items; loadPage() drops the
                // request while a task is running.
                loadPage(currentPage + 1);
            }

            @Override // EndlessScrollListener
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged();
                }
            }

            @Override // EndlessScrollListener
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                    listener.onScrolled();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loads only when nothing is shown, so returning to a list that holds items or an empty or
        // error row does not reload it.
        if (stateSection.size() == 0 && dataSection.size() == 0) {
            loadPage(1);
        }
    }

    /**
     * Hook run just before each page task is created; it does nothing by default.
     */
    public void onPageStarted(int page) {}

    /**
     * While a task is running, requests for later pages are dropped. Page 1 replaces the running
     * task only if that task is for another page and cancelling it succeeds. Page 1 resets
     * currentPage and clears the items; any other page must be exactly currentPage + 1. For
     * example, with currentPage 2, page 3 loads and page 5 is ignored.
     */
    public final synchronized void loadPage(int page) {
        if (pageTask != null && pageTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (page > 1) {
                return;
            }
            if (page == pageTask.page || !pageTask.cancel(true)) {
                return;
            }
        }
        if (page == 1) {
            currentPage = 0;
            dataSection.clearItems();
        } else if (page != currentPage + 1) {
            return;
        }
        loadingSection.clearItems();
        stateSection.clearItems();
        // The loading row is added only when the pull-to-refresh spinner is not already showing,
        // so progress is not shown twice.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            StateItem loadingStateItem = new LoadingStateItem();
            loadingStateItem.visible = false;
            loadingSection.add(loadingStateItem);
        }
        onPageStarted(page);
        PageLoadTask pageLoadTask = new PageLoadTask(page);
        pageTask = pageLoadTask;
        pageLoadTask.callback = new ResultCallback() {

            @Override // app.async.ResultCallback
            public final void onFailure(Exception exc, String message) {
                PagedListFragment<D, T> pagedListFragment = PagedListFragment.this;
                if (pagedListFragment.refreshLayout != null) {
                    pagedListFragment.refreshLayout.setRefreshing(false);
                }
                pagedListFragment.loadingSection.clearItems();
                // Only a connection error on page 1 becomes a state row. The message depends on
                // whether the device has a network at all: connected means the server could not be
                // reached, otherwise the device is not connected.
                if (page == 1 && ExceptionCategory.from(exc) == ExceptionCategory.CONNECTION_ERROR) {
                    EmptyStateItem emptyStateItem = new EmptyStateItem(
                            pagedListFragment.getString(NetworkChecker.isConnected() ? R.string.message_network_problem_to_reach_server : R.string.message_not_connected_to_network));
                    emptyStateItem.icon = ContextCompat.getDrawable(pagedListFragment.activity, R.drawable.ic_wifi_off_24dp);
                    CharSequence retryText = pagedListFragment.getString(R.string.action_try_again);
                    // Retry reloads from page 1, which clears the items first.
                    View.OnClickListener clickDispatcher = v -> pagedListFragment.loadPage(1);
                    emptyStateItem.actionText = retryText;
                    emptyStateItem.actionListener = clickDispatcher;
                    emptyStateItem.visible = false;
                    pagedListFragment.stateSection.add(emptyStateItem);
                    return;
                }
                // Other failures, and any failure on a later page, only show a toast; currentPage
                // is unchanged, so the next load request asks for the same page again.
                ToastUtils.show(pagedListFragment.activity, message);
            }

            @Override
            public final void onStart() {
            }

            @Override // app.async.ResultCallback
            public final void onSuccess2(Object obj, String str) {
                List list = (List) obj;
                synchronized (this) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingSection.clearItems();
                    // Each element is wrapped by createItem() and appended in the order received.
                    for (Object item : list) {
                        ItemSection modelAdapter = dataSection;
                        modelAdapter.size();
                        modelAdapter.addItems(new ListItem[]{createItem(item)});
                    }
                    // currentPage advances only on a non-empty page. An empty later page leaves it
                    // unchanged, so the next request asks for that page again; an empty page 1
                    // shows createEmptyState().
                    if (list.size() > 0) {
                        currentPage = page;
                    } else {
                        if (page == 1) {
                            StateItem stateItem = createEmptyState();
                            stateItem.visible = false;
                            stateSection.add(stateItem);
                        }
                    }
                }
            }
        };
        pageLoadTask.start();
    }

    /**
     * Called in the task callback for each fetched element to build its list row.
     */
    public abstract T createItem(Object item);

    /**
     * Called on the background task; page starts at 1 and pageSize is 20.
     */
    public abstract Result<List<D>> fetchPage(int page, int pageSize);

    /**
     * Draws vertical-list dividers using bg_divider; subclasses may return a different decoration.
     */
    public RecyclerView.ItemDecoration createDecoration() {
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(activity, 1);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_divider));
        return dividerDecoration;
    }

    /**
     * Row shown when page 1 returns no items; override it to change the message.
     */
    public EmptyStateItem createEmptyState() {
        return new EmptyStateItem(getString(R.string.label_no_data_message));
    }

    /**
     * Implemented by the host activity or parent fragment to be told about list scrolling; neither
     * method receives any arguments.
     */
    public interface ScrollCallback {
        void onScrollStateChanged();

        void onScrolled();
    }
}
