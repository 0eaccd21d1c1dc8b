/*
 * Decides whether an incoming OneSignal notification is shown, based on the additional data it
 * carries. sync_features may start a feature sync, while app_version, user_id, users and
 * registered_at narrow the audience. Any failed check completes the event with null, so nothing is
 * displayed. A user_sync type starts a SaveDataTask and an unknown type is also suppressed. Each
 * check catches its own exceptions, so a malformed field only skips that check; a notification
 * that passes every check, or has no data, is completed unchanged.
 */
package ir.caldenix.quiz.push;

import app.auth.UserAccountManager;
import app.features.FeatureFlags;
import app.model.UserProfile;
import quiz.tasks.SaveDataTask;
import app.util.ToastUtils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import ir.caldenix.quiz.app.AppGson;

import java.util.Date;

import kotlin.collections.ArraysKt;

import org.json.JSONObject;

public class MyNotificationExtenderService implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        UserAccountManager.InstanceHolder accountHolder = UserAccountManager.holder;
        JSONObject payload = notificationReceivedEvent.getNotification().getAdditionalData();
        if(payload != null) {
            if (payload.has("sync_features")) {
                try {
                    if (payload.getBoolean("sync_features")) {
                        FeatureFlags.Holder.instance.sync();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            if (payload.has("app_version")) {
                try {
                    // The value is a JSON rule string parsed by Gson, and the constant 129 is
                    // tested against it: {"gt":128} keeps the notification while {"lt":100} drops
                    // it.
                    IntegerRule integerRule = AppGson.gson.fromJson(payload.getString("app_version"), IntegerRule.class);
                    if (!integerRule.matches(129)) {
                        notificationReceivedEvent.complete(null);
                        return;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            if (payload.has("user_id")) {
                try {
                    int userId = payload.getInt("user_id");
                    UserProfile userProfile = accountHolder.getInstance().getProfile();
                    // Compares as text, so a payload id of 42 matches a profile id of "42"; with
                    // no profile the notification is dropped.
                    if (userProfile == null || !String.valueOf(userId).equals(userProfile.getId())) {
                        notificationReceivedEvent.complete(null);
                        return;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            if (payload.has("users")) {
                try {
                    UserProfile userProfile = accountHolder.getInstance().getProfile();
                    Integer userId = null;
                    if (userProfile != null) {
                        // A profile id that is not a number throws here and the catch below
                        // swallows it, so the users check is skipped and the notification goes on.
                        userId = Integer.valueOf(userProfile.getId());
                    }
                    IntegerRule integerRule = AppGson.gson.fromJson(payload.getString("users"), IntegerRule.class);
                    if (userId == null || !integerRule.matches(userId)) {
                        notificationReceivedEvent.complete(null);
                        return;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            if (payload.has("registered_at")) {
                try {
                    UserProfile userProfile = accountHolder.getInstance().getProfile();
                    DateRule dateRule = AppGson.gson.fromJson(payload.getString("registered_at"), DateRule.class);
                    // Dropped when there is no profile or its registration time fails the
                    // DateRule.
                    if (userProfile == null || !dateRule.matches(userProfile.getRegisterTime())) {
                        notificationReceivedEvent.complete(null);
                        return;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            if (payload.has("type")) {
                try {
                    // Matching ignores case and unmatched strings become UNKNOWN; QUIZ and
                    // CONVERSION hit no case and fall through to display.
                    PushType pushType = PushType.deserialize(payload.getString("type"));
                    ToastUtils.log("MyNotificationExtenderService", "push received: " + pushType.getValue());
                    switch (pushType) {
                        case USER_SYNC: {
                            // The sync push is handled by starting the save task and is never
                            // displayed.
                            new SaveDataTask().execute();
                            notificationReceivedEvent.complete(null);
                            return;
                        }
                        case UNKNOWN:
                            notificationReceivedEvent.complete(null);
                            return;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        // Completing with the notification itself lets it be displayed.
        notificationReceivedEvent.complete(notificationReceivedEvent.getNotification());
    }

    /**
     * Targeting rule read from JSON; every field is optional. matches returns true as soon as any
     * set condition holds, so the conditions combine with OR: {"eq":5,"gt":100} matches 5 and 101
     * but not 50.
     */
    public static abstract class Rule<T> {
        @SerializedName("eq")
        protected T equalTo;
        @SerializedName("lt")
        protected T lessThan;
        @SerializedName("gt")
        protected T greaterThan;
        @SerializedName("between")
        protected Range<T> between;
        @SerializedName("betweens")
        protected Range<T>[] betweens;
        @SerializedName("outside")
        protected Range<T>[] outside;
        @SerializedName("in")
        protected T[] inValues;
    }
    /**
     * Both bounds count as inside the range.
     */
    public static final class Range<T> {
        @SerializedName("min")
        private T min;
        @SerializedName("max")
        private T max;
    }

    public static final class IntegerRule extends MyNotificationExtenderService.Rule<Integer> {
        /**
         * Checks eq, gt, lt, between, betweens, outside and in, in that order. With between
         * {min:100,max:200}, 150 and 200 match but 201 does not; a rule with no fields set returns
         * false.
         */
        public final boolean matches(Integer i) {
            if (this.equalTo != null && this.equalTo.equals(i)) return true;
            if (this.greaterThan != null && i > greaterThan) return true;
            if (this.lessThan != null && i < lessThan) return true;
            if (this.between != null && i >= this.between.min && i <= this.between.max) return true;
            if (this.betweens != null) {
                for (Range<Integer> range : this.betweens) {
                    if (i >= range.min && i <= range.max) {
                        return true;
                    }
                }
            }
            // outside holds when the value lies in none of the listed ranges: with
            // [{min:1,max:10}], 15 matches and 5 does not. An empty array adds no condition.
            if (this.outside != null && this.outside.length > 0) {
                boolean inRange = false;
                outside:
                for (Range<Integer> range : this.outside) {
                    if (i >= range.min && i <= range.max) {
                        inRange = true;
                        break outside;
                    }
                }
                if (!inRange) return true;
            }
            // indexOf compares with equals, so an in list of [3,7] matches 7.
            if (this.inValues != null && ArraysKt.indexOf(this.inValues, i) != -1) return true;
            return false;
        }
    }

    /**
     * Works like IntegerRule but compares in milliseconds.
     */
    public static final class DateRule extends MyNotificationExtenderService.Rule<Date> {
        public final boolean matches(Date date) {
            // eq uses Date.equals, and in uses equals through indexOf, so both need the exact same
            // millisecond instant.
            if (this.equalTo != null && this.equalTo.equals(date)) return true;
            if (this.greaterThan != null && date.getTime() > greaterThan.getTime()) return true;
            if (this.lessThan != null && date.getTime() < lessThan.getTime()) return true;
            if (this.between != null && date.getTime() >= this.between.min.getTime() && date.getTime() <= this.between.max.getTime()) return true;
            if (this.betweens != null) {
                for (Range<Date> range : this.betweens) {
                    if (date.getTime() >= range.min.getTime() && date.getTime() <= range.max.getTime()) {
                        return true;
                    }
                }
            }
            if (this.outside != null && this.outside.length > 0) {
                boolean inRange = false;
                for (Range<Date> range : this.outside) {
                    if (date.getTime() >= range.min.getTime() && date.getTime() <= range.max.getTime()) {
                        inRange = true;
                        break;
                    }
                }
                if (!inRange) return true;
            }
            if (this.inValues != null && ArraysKt.indexOf(this.inValues, date) != -1) return true;
            return false;
        }
    }
}
