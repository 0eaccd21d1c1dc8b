/*
 * Opens a player's profile screen from a caldenix id and ranking period, and can show a quick
 * player card in a dialog. Every start overload ends in the same two intent extras, which onCreate
 * and onNewIntent copy into a new QuizPagerFragment's arguments. showPlayerCard works on its own,
 * filling the dialog from the player and an optional localized message taken from a feature flag.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flagsmith.Flag;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import config.LocalizedStrings;
import app.features.FeatureFlags;
import app.ui3.FragmentHostActivity;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import quiz.model.Player;
import app.ui3.HtmlText;

/**
 * Hosts a QuizPagerFragment for one player, selected by the caldenix_id and leaderboard extras.
 */
public class ProfileActivity extends FragmentHostActivity {

    public static final int NONE = 0;

    /**
     * Both extras are read back in onNewIntent under the same keys.
     */
    public static void start(Context context, String caldenixId, RankingPeriod leaderboard) {
        Intent intent = new Intent(context, ProfileActivity.class)
                .putExtra("caldenix_id", caldenixId)
                .putExtra("leaderboard", leaderboard);
        context.startActivity(intent);
    }

    /** The profile of a player met in a match, at the overall period. */
    public static void start(Context context, Player player) {
        start(context, player.getCaldenixId(), RankingPeriod.OVERALL);
    }

    public static void startById(Context context, String caldenixId, RankingPeriod leaderboard) {
        start(context, caldenixId, leaderboard);
    }

    public static void open(Context context, Player player) {
        start(context, player);
    }

    public static void showPlayerCard(Context context, Player player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // the custom content layout, and the dialog can be cancelled
        builder.setView(2131492942);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // Shown before the lookups below, since the dialog's custom layout is only installed once
        // the dialog is shown, and findViewById returns null before that.
        dialog.show();

        // A missing flag or JSON that fails to parse leaves config null, and the caption then
        // keeps its layout text.
        Flag appStringsLocalizedFlag = FeatureFlags.Holder.INSTANCE.getFlag("app_strings_localized");
        LocalizedStrings config = null;
        if (appStringsLocalizedFlag != null) {
            try {
                config = AppGson.gson.fromJson(appStringsLocalizedFlag.getStateValue(), LocalizedStrings.class);
            } catch (Exception ignored) {
            }
        }

        TextView title = dialog.findViewById(2131297172);
        title.setText(player.getDisplayName());

        AvatarView avatarView = dialog.findViewById(2131296739);
        AvatarImageLoader.loadAvatarView(avatarView, player.getAvatar(), player.getGender());

        if (config != null && config.getMessage() != null) {
            TextView caption = dialog.findViewById(2131297160);
            caption.setText(HtmlText.fromHtml(config.getMessage()));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment is built only on a fresh start or when none was restored, so recreation does
        // not stack a second profile over the restored one.
        if (savedInstanceState == null ||
                currentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String caldenixId = intent.getStringExtra("caldenix_id");
        // A missing leaderboard extra reaches the fragment as null.
        RankingPeriod leaderboard = (RankingPeriod) intent.getSerializableExtra("leaderboard");

        QuizPagerFragment f = new QuizPagerFragment();
        Bundle args = new Bundle();
        args.putString("caldenix_id", caldenixId);
        args.putSerializable("leaderboard", leaderboard);
        f.setArguments(args);

        // Each new intent replaces the shown fragment rather than adding one, under the tag
        // QuizPagerFragment.
        replaceWithTransition(f, "QuizPagerFragment", true);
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
        public final Object doInBackground(Void... args) {
            final ApiClient client = ApiClient.Holder.instance;
            return client.execute(client.api.reportCaldenixId(
                    new UserApi.CaldenixIdParam(caldenixId)));
        }
    }
}
