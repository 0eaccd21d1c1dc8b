/*
 * Loads a user's avatar into an image view with Glide. When no address is known it uses a default
 * drawable chosen by gender; otherwise it uses the server address built by ApiClient.imageUrl. The
 * UserInfo and Player variants both reduce to the string variant, which loads into the
 * AvatarView's inner image view.
 */
package ir.caldenix.quiz.quizup.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;

import app.api.ApiClient;
import app.model.Gender;
import quiz.media.UserInfo;
import quiz.model.Player;

public final class AvatarImageLoader {
    public static void loadImageView(
            ImageView avatar,
            UserInfo userInfo,
            Gender gender
    ) {
        // A null UserInfo and an empty or null address both lead to the default. Gender.Female
        // picks the woman drawable, and any other value, null included, picks the man drawable.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUrl())) {
            Glide.with(avatar.getContext())
                    .load(gender == Gender.Female ?
                            R.drawable.default_avatar_woman : R.drawable.default_avatar_man)
                    .into(avatar);
        } else {
            Glide.with(avatar.getContext())
                    .load(ApiClient.imageUrl(userInfo.getUrl()))
                    .into(avatar);
        }
    }

    public static void loadAvatarView(AvatarView avatarView, UserInfo userInfo, Gender gender) {
        // A null UserInfo is passed on as a null address, which TextUtils.isEmpty treats as empty.
        loadAvatarView(avatarView, userInfo == null ? null : userInfo.getUrl(), gender);
    }

    /** The same, for an avatar known by its address only (the signed-in profile's). */
    public static void loadAvatarView(AvatarView avatarView, String avatarUrl, Gender gender) {
        if (TextUtils.isEmpty(avatarUrl)) {
            Glide.with(avatarView.getContext())
                    .load(gender == Gender.Female ?
                            R.drawable.default_avatar_woman : R.drawable.default_avatar_man)
                    .into(avatarView.imageView);
        } else {
            Glide.with(avatarView.getContext())
                    .load(ApiClient.imageUrl(avatarUrl))
                    .into(avatarView.imageView);
        }
    }

    public static void loadPlayerAvatar(AvatarView avatar, Player player) {
        if (player == null) {
            // With no player nothing is loaded, so the view keeps whatever image it already had.
            return;
        }

        loadAvatarView(avatar, player.getAvatar(), player.getGender());
    }
}
