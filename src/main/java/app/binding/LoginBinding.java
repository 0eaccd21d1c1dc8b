/*
 * Groups the five views of one inflated login layout so callers reach them through fields instead
 * of repeated lookups. Every field is final and set once by the constructor, so each inflation
 * needs its own instance.
 */
package app.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.quiz.ui.common.view.ListItemCardView;

/**
 * The views of LoginFragment2's layout (login_fragment2): the phone card (cListItemCardView1), the
 * email card (mListItemCardView2), cancel and the toolbar.
 */
public final class LoginBinding {
    public final CoordinatorLayout root;
    public final MaterialButton cancelButton;
    public final ListItemCardView phoneItem;
    public final ListItemCardView emailItem;
    public final MaterialToolbar toolbar;

    /**
     * Takes views already found in the layout and does not check them for null.
     */
    public LoginBinding(CoordinatorLayout root, MaterialButton cancelButton, ListItemCardView phoneItem,
            ListItemCardView emailItem, MaterialToolbar toolbar) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.phoneItem = phoneItem;
        this.emailItem = emailItem;
        this.toolbar = toolbar;
    }
}
