/*
 * Gson-read resource entry with single-letter keys "a" to "d". getLabel and getAvatarUrl expose
 * the label and path, while kind and size are held without accessors.
 */
package quiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ResourceInfo implements Serializable {
    @SerializedName("a")
    private String label;
    @SerializedName("b")
    private int    kind;
    @SerializedName("c")
    private int    size;
    @SerializedName("d")
    private String path;

    public String getLabel() {
        return label;
    }

    /** The avatar address ("d"). */
    public String getAvatarUrl() {
        return path;
    }
}
