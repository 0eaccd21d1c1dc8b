package app.ui.listeners;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ir.caldenix.quiz.quizup.ui.ProfileActivity;
import ir.caldenix.quiz.quizup.ui.ProgressDialogFragment;
import ir.caldenix.quiz.quizup.ui.ShowMessageCallback;
import ir.caldenix.quiz.quizup.ui.UserProfileFragment;

/**
 * The app's toolbar click and menu listeners, one class picked by kind. Kind 5: UserProfileFragment's
 * back arrow. Kind 8: ProgressDialogFragment's menu, whose report item (2131296364) reports the shown
 * player. Kind 11: QuizPagerFragment's menu_profile_screen, which has no items.
 */
public final class MultiActionListener implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public MultiActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            ((UserProfileFragment) target).requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (kind == 8) {
            ProgressDialogFragment fragment = (ProgressDialogFragment) target;
            if (item.getItemId() != 2131296364) {
                return false;
            }
            ProfileActivity.FetchProfileTask task = new ProfileActivity.FetchProfileTask(fragment.getCaldenixId());
            task.callback = new ShowMessageCallback(fragment.requireDialog(), fragment.requireActivity());
            task.start();
            return true;
        }
        return false;
    }
}
