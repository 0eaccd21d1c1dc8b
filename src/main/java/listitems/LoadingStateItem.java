/*
 * A list row that reuses the empty-view layout to show only its loading spinner. The holder hides
 * the icon, message and action once, when it is created, and each bind makes the spinner visible.
 */
package listitems;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.caldenix.quiz.R;
import states.StateItem;
import ui.adapter.SectionAdapter;
import ui.core.ListItem;

/** A row with only the loading spinner of the empty-view layout. */
public class LoadingStateItem extends StateItem {

    @Override
    public int getLayoutRes() {
        return R.layout.empty_view;
    }

    @Override
    public int getType() {
        // The spinner's id is the row type, which keeps it distinct from EmptyStateItem on the
        // same layout.
        return R.id.ev_loading_progress;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new Holder(view);
    }

    public static final class Holder extends SectionAdapter.ViewHolder {
        public Holder(View view) {
            super(view);
            // These views are hidden only here. bindView does not touch them, so they stay gone
            // for as long as the holder lives.
            view.findViewById(R.id.ev_icon).setVisibility(View.GONE);
            view.findViewById(R.id.ev_message).setVisibility(View.GONE);
            view.findViewById(R.id.ev_action).setVisibility(View.GONE);
        }

        @Override
        public void bindView(ListItem<?> listItem) {
            itemView.findViewById(R.id.ev_loading_progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void unbindView(ListItem<?> listItem) {
        }
    }
}
