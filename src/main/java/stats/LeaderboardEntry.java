package stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.model.Gender;
import quiz.media.UserInfo;

/**
 * A leaderboard as GET users/leader_board answers it:
 * {"items": [{"user": {"caldenix_id", "name", "avatar", "gender"}, "score", "rank"}], "my_rank": item
 * or null}.
 */
public class LeaderboardEntry implements Serializable {
    @SerializedName("items")
    public List<Item> items;

    @SerializedName(value = "my_rank", alternate = "myRank")
    public Item myRank;

    public List<Item> getItems() {
        return items;
    }

    public Item getMyRank() {
        return myRank;
    }

    public static class Item implements Serializable {
        @SerializedName("user")
        public Player user;

        @SerializedName("score")
        public long score;

        @SerializedName("rank")
        public int rank;

        public Player getUser() {
            return user;
        }

        public long getScore() {
            return score;
        }

        public int getRank() {
            return rank;
        }

        /** Two entries are equal when they are the same rank of the same score and name. */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item)) return false;
            Item other = (Item) o;
            return rank == other.rank && score == other.score
                    && user != null && other.user != null
                    && java.util.Objects.equals(user.name, other.user.name);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(rank, score, user != null ? user.name : null);
        }
    }

    /** The player of an entry: name, avatar and the gender whose default avatar stands in. */
    public static class Player implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public UserInfo avatar;

        @SerializedName(value = "gender", alternate = "swatch")
        public Gender swatch;

        @SerializedName("caldenix_id")
        public String caldenixId;

        public String getName() {
            return name;
        }

        public UserInfo getAvatar() {
            return avatar;
        }

        public Gender getSwatch() {
            return swatch;
        }

        public String getCaldenixId() {
            return caldenixId;
        }
    }
}
