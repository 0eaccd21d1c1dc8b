/*
 * Groups the views of one content screen, a root and an inner ConstraintLayout, a card, a list, an
 * empty view, a scroll view and a footer, in final fields, together with a DrawableTransformer.
 * The constructor only stores each argument in order, with no lookup or null check, so a null
 * argument stays null.
 */
package app.binding2;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.base.view.EmptyView;

public final class ContentViews {
    public final ConstraintLayout root;
    public final MaterialCardView card;
    public final RecyclerView list;
    public final EmptyView emptyView;
    public final ConstraintLayout container;
    public final DrawableTransformer transformer;
    public final NestedScrollView scrollView;
    public final LinearLayout footer;

    public ContentViews(ConstraintLayout root, MaterialCardView card, RecyclerView list, EmptyView emptyView, ConstraintLayout container, DrawableTransformer transformer, NestedScrollView scrollView, LinearLayout footer) {
        this.root = root;
        this.card = card;
        this.list = list;
        this.emptyView = emptyView;
        this.container = container;
        this.transformer = transformer;
        this.scrollView = scrollView;
        this.footer = footer;
    }
}
