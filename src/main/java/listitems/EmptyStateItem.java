/*
 * A list row built on the empty-view layout that shows a message with an optional icon and action
 * button. The layout also holds the loading spinner that LoadingStateItem shows, so this holder
 * hides it. The icon and button are visible only when the item sets them, and unbinding detaches
 * the click listener so a recycled row does not keep the item's listener.
 */
package listitems;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.caldenix.quiz.R;
import states.StateItem;
import ui.adapter.SectionAdapter;
import ui.core.ListItem;

/** A row with a message, an optional icon and an optional action button. */
public class EmptyStateItem extends StateItem {
    /**
     * Only the message is fixed at construction. The icon, action text and listener are set on the
     * instance afterwards and read at each bind.
     */
    public final CharSequence message;
    public Drawable icon;
    public CharSequence actionText;
    public View.OnClickListener actionListener;

    public EmptyStateItem(CharSequence message) {
        this.message = message;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.empty_view;
    }

    @Override
    public int getType() {
        // The message view's id serves as the row type, which differs from LoadingStateItem's type
        // even though both rows use the same layout.
        return R.id.ev_message;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new Holder(view);
    }

    public static final class Holder extends SectionAdapter.ViewHolder {
        public final ImageView icon;
        public final View progress;
        public final TextView message;
        public final TextView action;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.ev_icon);
            progress = view.findViewById(R.id.ev_loading_progress);
            message = view.findViewById(R.id.ev_message);
            action = view.findViewById(R.id.ev_action);
        }

        @Override
        public void bindView(ListItem<?> listItem) {
            EmptyStateItem item = (EmptyStateItem) listItem;
            // The spinner is hidden on every bind, because this layout also carries it for loading
            // rows.
            progress.setVisibility(View.GONE);
            message.setText(item.message);
            icon.setImageDrawable(item.icon);
            icon.setVisibility(item.icon != null ? View.VISIBLE : View.GONE);
            action.setText(item.actionText);
            action.setOnClickListener(item.actionListener);
            // An item with a listener but no action text shows no button.
            action.setVisibility(item.actionText != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void unbindView(ListItem<?> listItem) {
            action.setOnClickListener(null);
        }
    }
}
