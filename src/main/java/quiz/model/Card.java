/*
 * Card read by Gson with an id, a type code, voice, image and thumbnail media references, and an
 * order value. isMediaType reports whether the type code is 1 or 2.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import quiz.media.UserInfo;

public final class Card {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("voice")
    private UserInfo voice;
    @SerializedName("image")
    private UserInfo image;
    @SerializedName("thumbnail")
    private UserInfo thumbnail;
    @SerializedName("order")
    private int order;

    public int getId() {
        return id;
    }

    public UserInfo getImage() {
        return image;
    }

    public int getOrder() {
        return order;
    }

    public UserInfo getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public UserInfo getVoice() {
        return voice;
    }

    public boolean isMediaType() {
        return type == 1 || type == 2;
    }
}
