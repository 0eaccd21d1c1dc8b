package quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a ResourceInfo array from key "a" and a current position from key "b". setCurrentIndex
 * moves the position without checking it against the array length.
 */
public final class Round {
    @SerializedName("a")
    private ResourceInfo[] rounds;
    @SerializedName("b")
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ResourceInfo[] getRounds() {
        return rounds;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
