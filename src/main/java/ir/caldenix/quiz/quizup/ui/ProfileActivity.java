package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.flagsmith.Flag;

import alerts.AlertDialogBuilder;
import api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import config.LocalizedStrings;
import app.features.FeatureFlags;
import app.ui3.FragmentHostActivity;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import quiz.model.Player;
import text.HtmlText;

/**
 * Hosts a QuizPagerFragment for one player, selected by the caldenix_id and leaderboard extras.
 */
public class ProfileActivity extends FragmentHostActivity {

    public static final int NONE = 0;

    /**
     * Both extras are read back in onNewIntent and copied into the fragment arguments.
     */
    public static void start(Context context, String caldenixId, RankingPeriod leaderboard) {
        Intent intent = new Intent(context, ProfileActivity.class)
                .putExtra("caldenix_id", caldenixId)
                .putExtra("leaderboard", leaderboard);
        context.startActivity(intent);
    }

    /**
     * Shows a player card dialog with the player's name and avatar, plus an optional caption taken
     * from the "app_strings_localized" flag.
     */
    public static void showPlayerCard(Context context, Player player) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // the custom content layout is set directly on the builder's params
        AlertController.AlertParams params = builder.a;
        params.s = null;
        params.r = 2131492942;
        params.m = true;
        AlertDialog dialog = builder.a();
        // The dialog is shown before the finds below, because an AlertDialog creates its content
        // views only when shown.
        dialog.show();

        Flag appStringsLocalizedFlag = FeatureFlags.Holder.INSTANCE.getFlag("app_strings_localized");
        LocalizedStrings config = null;
        if (appStringsLocalizedFlag != null) {
            try {
                // A missing or malformed flag value is ignored, and the caption then keeps its
                // layout text.
                config = AppGson.gson.fromJson(appStringsLocalizedFlag.getStateValue(), LocalizedStrings.class);
            } catch (Exception ignored) {
            }
        }

        TextView title = (TextView) dialog.findViewById(2131297172);
        title.setText(player.getDisplayName());

        AvatarView avatarView = (AvatarView) dialog.findViewById(2131296739);
        AvatarImageLoader.loadAvatarView(avatarView, player.getAvatar(), player.getAvatarFrame());

        // The caption is set only when the flag parsed and holds a caption.
        if (config != null && config.getCaption() != null) {
            TextView caption = (TextView) dialog.findViewById(2131297160);
            caption.setText(HtmlText.fromHtml(config.getCaption()));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore that already has a fragment, the restored fragment is kept. Otherwise
        // the fragment is built from the intent.
        if (savedInstanceState == null ||
                currentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String caldenixId = getIntent().getStringExtra("caldenix_id");
        RankingPeriod leaderboard = (RankingPeriod) getIntent().getSerializableExtra("leaderboard");

        QuizPagerFragment f = new QuizPagerFragment();
        Bundle args = new Bundle();
        args.putString("caldenix_id", caldenixId);
        args.putSerializable("leaderboard", leaderboard);
        f.a0(args);

        replaceWithTransition(f, null, true);
    }

    /**
     * Sends the caldenix id through reportCaldenixId and returns whatever execute returns.
     */
    public static final class FetchProfileTask extends ApiRequest {

        public final String caldenixId;

        public FetchProfileTask(String caldenixId) {
            this.caldenixId = caldenixId;
        }

        @Override
        public final Object doInBackground(Object[] args) {
            final ApiClient client = ApiClient.Companion.INSTANCE;
            return client.execute(client.userApi.reportCaldenixId(
                    new UserApi.CaldenixIdParam(caldenixId)));
        }
    }
}
