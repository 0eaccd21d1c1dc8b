/*
 * Extends Participant with Gson-read point, xp, score and coin values for one match player.
 * getDisplayName and buildCoinLabel turn this data into display text, the latter with an IconSpan
 * built from the application context. setNewPoint keeps the previous value in oldNewPoint, so both
 * can be read afterwards.
 */
package quiz.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ir.caldenix.quiz.app.ProjApp;
import quiz.span.IconSpan;
import quiz.user.Participant;
import app.auth.UserAccountManager;

public final class Player extends Participant {
    @SerializedName("xp")
    private int xp;
    @SerializedName("point")
    private int point;
    @SerializedName("new_point")
    private int newPoint;
    @SerializedName("old_new_point")
    private int oldNewPoint;
    @SerializedName("score")
    private int score;
    @SerializedName("coin")
    private int coin;
    @SerializedName("old_xp")
    private int oldXp;
    @SerializedName("old_point")
    private int oldPoint;

    public int getNewPoint() {
        return newPoint;
    }

    public int getOldNewPoint() {
        return oldNewPoint;
    }

    public int getScore() {
        return score;
    }

    /**
     * Compares usernames exactly, unlike the case-insensitive match in Match. Otherwise it falls
     * back to the upper-cased username when the nickname is null or empty.
     */
    @Override
    public String getDisplayName() {
        if (getUsername().equals(UserAccountManager.holder.getInstance().getProfile().getUsername())) return "You";
        return TextUtils.isEmpty(getNickname()) ? getUsername().toUpperCase() : getNickname();
    }

    /**
     * Returns an empty builder when points are hidden. Otherwise it holds a non-breaking space
     * carrying the icon span, then a thin space, then newPoint, so 120 shows as the icon followed
     * by "120".
     */
    public SpannableStringBuilder buildCoinLabel() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isPointsHidden()) return builder;
        if (builder.length() > 0) builder.append("\u00a0").append("|").append("\u00a0");
        int from = builder.length();
        builder.append("\u00a0");
        builder.setSpan(new IconSpan(ProjApp.appContext), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\u2009");
        builder.append(String.valueOf(newPoint));
        return builder;
    }


    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Calling this with 100 and then 130 leaves newPoint at 130 and oldNewPoint at 100.
     */
    public void setNewPoint(int newPoint) {
        this.oldNewPoint = this.newPoint;
        this.newPoint = newPoint;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
