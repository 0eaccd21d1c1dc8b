package navigation;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * The app's toolbar navigation listeners, one class picked by kind. Kind 4: the player card's
 * navigation icon closes the card.
 */
public final class NavigationListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavigationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind == 4) {
            ((DialogFragment) target).dismiss();
        }
    }
}
