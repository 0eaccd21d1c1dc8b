/*
 * Holds a media file's url, file name, width and height as Gson reads them from JSON. Keys missing
 * from the JSON leave the strings null and the width and height at 0.
 */
package quiz.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A media file of a card, a question or an avatar.
 */
public final class UserInfo implements Serializable {
    @SerializedName("url")
    private String url;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
