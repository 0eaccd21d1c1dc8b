/*
 * Defines the records that match logging produces: device, match, network-state and event records,
 * plus a Report that gathers them into lists. Each record class turns itself into one text line by
 * putting a label before its Gson JSON and ending with a newline, the shape FileLogger.write
 * appends. Keys in the JSON come from the SerializedName annotations, not the Java field names,
 * and fields left null are omitted under Gson's default settings.
 */
package app.report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Report {

    /**
     * Network state at a given time
     */
    @SuppressWarnings("unused")
    public static final class NetworkState {
        /**
         * Serialized by constant name, so WIFI appears as "WIFI".
         */
        @SuppressWarnings("unused")
        public enum ConnectionType {MOBILE_DATA, WIFI, VPN, UNKNOWN}

        @SerializedName("carrier_name")
        private final String carrierName;

        /**
         * When built by logNetworkState, true if an up interface name contained tun, ppp or pptp.
         */
        @SerializedName("vpn_state")
        private final boolean vpnState;

        /**
         * Free text; logNetworkState stores "WIFI", a subtype label with approximate throughput,
         * or NETWORK_TYPE_UNKNOWN.
         */
        @SerializedName("speed")
        private final String speed;

        @SerializedName("type")
        private final ConnectionType type;

        /**
         * Date fields are written with Gson's default date formatting.
         */
        @SerializedName("time")
        private final Date time;

        public NetworkState(String carrierName, boolean vpnState, String speed, ConnectionType type, Date time) {
            this.carrierName = carrierName;
            this.vpnState = vpnState;
            this.speed = speed;
            this.type = type;
            this.time = time;
        }



        @Override
        public String toString() {
            // A new Gson on each call; the result looks like networks:
            // {"carrier_name":...,"vpn_state":false,"speed":"WIFI","type":"WIFI","time":...}
            // followed by a newline.
            return "networks: " + new Gson().toJson(this) + "\n";
        }
    }


    /**
     * A Simple data holder class which holds user id and uid
     */
    @SuppressWarnings("unused")
    public final static class MatchInfo {
        /**
         * Written under the key user_id; not final, unlike uid, though nothing here reassigns it.
         */
        @SuppressWarnings("unused")
        @SerializedName("user_id")
        private String connectorId;

        @SerializedName("uid")
        private final String uid;

        public MatchInfo(String connectorId, String uid) {
            this.connectorId = connectorId;
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }


        @Override
        public String toString() {
            // Prefixed "match: "; a null connector id or uid is left out of the JSON.
            return "match: " + new Gson().toJson(this) + "\n";
        }
    }


    /**
     * A Simple data holder class which holds device information
     */
    @SuppressWarnings("unused")
    public final static class DeviceInfo {

        @SerializedName("name")
        private final String name;

        @SerializedName("language")
        private final String language;

        @SerializedName("dpi")
        private final float dpi;

        @SerializedName("app_version")
        private final int appVersion;

        @SerializedName("sdk_version")
        private final int sdkVersion;

        @SerializedName("root")
        private final boolean root;

        /**
         * Parameters run name, language, dpi, sdkVersion, root; there is no app version argument.
         */
        public DeviceInfo(String name, String language, float dpi, int sdkVersion, boolean root) {
            this.name = name;
            this.language = language;
            this.dpi = dpi;
            // Not taken from the caller, so every DeviceInfo reports app_version 129.
            this.appVersion = 129;
            this.sdkVersion = sdkVersion;
            this.root = root;
        }

        @Override
        public String toString() {
            // Prefixed "device: ", one JSON object per line.
            return "device: " + new Gson().toJson(this) + "\n";
        }
    }

    /**
     * Like the other Event subclasses here it adds no fields, so its JSON equals a plain Event
     * with the same name and time; only the name value tells events apart in the output.
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class TimerEvent extends Event {

        public TimerEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class RetryEvent extends Event {

        public RetryEvent(String name, Date time) {
            super(name, time);
        }

    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class PauseEvent extends Event {

        public PauseEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class ResumeEvent extends Event {

        public ResumeEvent(String name, Date time) {
            super(name, time);
        }
    }


    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class HintEvent extends Event {

        public HintEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class InfoEvent extends Event {

        public InfoEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class JoinEvent extends Event {


        public JoinEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class FinishEvent extends Event {

        public FinishEvent(String name, Date time) {
            super(name, time);
        }
    }


    /**
     * ChoiceEvent, QuestionEvent and AnswerEvent are the only subclasses whose constructors take
     * AnswerMeta; the others always leave meta_data out.
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class ChoiceEvent extends Event {

        public ChoiceEvent(String name, Date time, AnswerMeta metaData) {
            super(name, time, metaData);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class QuestionEvent extends Event {

        public QuestionEvent(String name, Date time, AnswerMeta metaData) {
            super(name, time, metaData);
        }

    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class ErrorEvent extends Event {

        public ErrorEvent(String name, Date time) {
            super(name, time);
        }
    }


    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class CloseEvent extends Event {

        public CloseEvent(String name, Date time) {
            super(name, time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class LaunchEvent extends Event {


        public LaunchEvent(String name, Date time) {
            super(name, time);
        }
    }


    /**
     * an event always named "resources_downloaded"
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class ResourcesDownloadedEvent extends Event {

        public ResourcesDownloadedEvent(Date time) {
            super("resources_downloaded", time);
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class ExitEvent extends Event {

        public ExitEvent(String name, Date time) {
            super(name, time);
        }

    }


    @SuppressWarnings({"CanBeFinal", "unused"})
    public final static class AnswerEvent extends Event {

        public AnswerEvent(String name, Date time, AnswerMeta metaData) {
            super(name, time, metaData);
        }
    }


    /**
     * Simple data holder class which holds one event: a name, a time and optional metadata
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Event {
        @SuppressWarnings({"WeakerAccess", "unused"})
        @SerializedName("name")
        private final String name;

        @SerializedName("time")
        private final Date time;

        // Starts null, so the two-argument constructor leaves it unset and Gson skips meta_data.
        @SerializedName("meta_data")
        private AnswerMeta metaData = null;

        // Passing a null metaData here also drops meta_data from the JSON.
        public Event(String name, Date time, AnswerMeta metaData) {
            this.name = name;
            this.time = time;
            this.metaData = metaData;
        }

        public Event(String name, Date time) {
            this.name = name;
            this.time = time;
        }


        @Override
        final public String toString() {
            // Final, so every subclass prints the "event: " prefix; a TimerEvent named "tick"
            // gives event: {"name":"tick","time":...} and a newline.
            String s = "event: " + new Gson().toJson(this) + "\n";
            return s;
        }

        /**
         * optional metadata of an event: question id, caldenix id and choice
         */
        @SuppressWarnings({"CanBeFinal", "unused"})
        public final static class AnswerMeta {
            // Integer rather than int so a missing question id can be null.
            @SerializedName("question_id")
            private final Integer questionId;

            @SerializedName("caldenix_id")
            private final String caldenixId;

            @SerializedName("choice")
            private final String choice;


            // Parameter order (caldenixId, choice, questionId) differs from field order, so callers
            // pass the caldenix id first. A null questionId is left out of the JSON.
            public AnswerMeta(String caldenixId, String choice, Integer questionId) {
                this.questionId = questionId;
                this.caldenixId = caldenixId;
                this.choice = choice;
            }
        }
    }

    @SerializedName("device")
    private DeviceInfo device;

    @SerializedName("match")
    private MatchInfo match;

    /**
     * Both lists start empty and are only appended to, so they serialize as [] until something is
     * added, and entries keep insertion order.
     */
    @SerializedName("events")
    private final List<Event> events = new ArrayList<>();

    @SerializedName("networks")
    private final List<NetworkState> networks = new ArrayList<>();

    /**
     * Appends in call order with no null check; a null argument is stored as it is.
     */
    public void addEvent(Event event){
        this.events.add(event);
    }

    public void addNetwork(NetworkState networkState){
        this.networks.add(networkState);
    }

    /**
     * Null until setMatch is called.
     */
    public MatchInfo getMatch() {
        return match;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setMatch(MatchInfo match) {
        this.match = match;
    }
}
