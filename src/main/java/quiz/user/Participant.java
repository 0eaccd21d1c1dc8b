package quiz.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.model.Gender;
import quiz.media.UserInfo;

/**
 * A user taking part in a match.
 */
public class Participant implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("caldenix_id")
    private String caldenixId;
    @SerializedName("username")
    private String username;
    @SerializedName("nick_name")
    private String nickname;
    @SerializedName("avatar")
    private UserInfo avatar;
    @SerializedName("gender")
    private Gender gender;
    @SerializedName("points_hidden")
    private boolean pointsHidden;

    public String getId() {
        return id;
    }

    public String getCaldenixId() {
        return caldenixId;
    }

    /** A player who has set a nickname has a profile to show. */
    public boolean hasFullProfile() {
        return !TextUtils.isEmpty(nickname);
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public UserInfo getAvatar() {
        return avatar;
    }

    public Gender getGender() {
        return gender;
    }

    public boolean isPointsHidden() {
        return pointsHidden;
    }

    /**
     * The nickname, or the username when the nickname is empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }
}
