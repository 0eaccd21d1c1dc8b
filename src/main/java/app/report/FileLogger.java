/*
 * Appends text to one log file per key inside a cache log directory. Loggers are shared through a
 * map locked on itself, so each key has at most one registered instance at a time. A write opens
 * the stream in append mode on demand, then appends and flushes under the instance's own lock.
 * closeWriter closes the stream and drops the logger from the map, and a later write reopens it.
 * purgeOthers closes every registered logger but one, then queues a DeferredAction on a single
 * background thread; logNetworkState samples carrier, VPN interfaces and connection type and
 * writes them as one JSON line.
 */
package app.report;

import app.background.DeferredAction;
import app.report.Report.NetworkState;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.app.ProjApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logger that appends text to a file per key. <br>
 * The output stream is opened on the first write and remains open <br>
 * until closeWriter is called. <br>
 */

public final class FileLogger {

    /**
     * Target file, logDir joined with key; fixed at construction and never reassigned.
     */
    public final File file;

    /**
     * Serves both as the file name and as the map key under which getInstance registers this
     * logger.
     */
    public final String key;
    /**
     * Guards writer: openWriter, closeWriter, deleteLogFile and write all synchronize on it, and
     * Java monitors are reentrant, so write can call openWriter while already holding it.
     */
    public final Object lock = new Object();
    /**
     * Null until the first write, and null again after closeWriter or a failed open; write checks
     * it after openWriter rather than assuming the open worked.
     */
    public OutputStreamWriter writer;

    /**
     * Server time at which the match's resources were ready.
     */
    public Date startTime;

    /**
     * The logger of the match being played, or null.
     */
    public static FileLogger current;


    /**
     * Resolved once when the class loads, so ProjApp.appContext must already be set before FileLogger
     * is first used.
     */
    public static final File logDir = new File(CacheDirs.getExternalCacheDir(ProjApp.appContext).getAbsolutePath() + File.separator + "quiz" + File.separator + "log");
    /**
     * One worker thread, so tasks submitted by purgeOthers run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Registered loggers by key in insertion order; every access synchronizes on this map itself,
     * and closeWriter is the only place an entry is removed.
     */
    public static final LinkedHashMap<String, FileLogger> instances = new LinkedHashMap<>(1);

    /**
     * creates a logger writing to the file named by key inside the log directory
     */
    public FileLogger(String key) {
        this.key = key;
        // Only builds the path and touches no disk; for key "abc" the file is logDir/abc, created
        // on the first write.
        this.file = new File(logDir, key);
    }


    /**
     * a caching method to get/generate an instance of logger in one single place and thread locked
     */
    static public FileLogger getInstance(String key) {
        FileLogger instance;
        // Lookup and insert share one lock, so two threads asking for the same new key get the
        // same object; once closeWriter has removed a key, the next call builds a fresh logger for
        // the same file.
        synchronized (instances) {
            instance = instances.get(key);
            if (instance == null) {
                instance = new FileLogger(key);
                instances.put(key, instance);
            }
        }
        return instance;
    }

    public static void setCurrent(FileLogger logger) {
        current = logger;
    }

    public final void setStartTime(Date time) {
        this.startTime = time;
    }

    /**
     * closes every logger except the one for uid, then submits a background task for uid
     */
    static public void purgeOthers(String uid) {
        // Without the log directory nothing is closed and no background task is submitted.
        if (!logDir.exists())
            return;
        synchronized (instances) {
            Set<String> keySet = instances.keySet();
            // Keys are copied first because closeWriter removes its own entry from this map, which
            // would break iteration over the live key set; closeWriter re-entering the instances
            // lock works because this thread already holds it.
            String[] keys = keySet.toArray(new String[0]);
            for (String key : keys)
                if (!key.equals(uid))
                    instances.get(key).closeWriter();
        }
        // Submitted after the map lock is released, and even when no other logger was registered.
        executor.submit(new DeferredAction(3, uid));
    }


    /**
     * logs the network state at the time: <br>
     * network operator name <br>
     * whether a vpn interface (tun/ppp/pptp) is up <br>
     * mobile network speed class <br>
     * connection type <br>
     *
     * @param time current time of device
     */
    public final void logNetworkState(Date time) {
        TelephonyManager manager = (TelephonyManager) ProjApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        boolean vpnActive = false;
        try {
            // iface keeps the name of the most recent up interface, so a down interface is tested
            // against the previous up name: up "wlan0" then down "tun0" leaves iface "wlan0" and
            // no match; the first name containing "tun", "ppp" or "pptp" ends the loop with
            // vpnActive true.
            String iface = "";
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp()) {
                    iface = intf.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    vpnActive = true;
                    break;
                }
            }
        } catch (SocketException e1) {
            // On a socket error vpnActive stays false and the rest of the state is still logged.
            e1.printStackTrace();
        }


        ConnectivityManager connectivityManager = (ConnectivityManager) ProjApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // no active network is reported as an unknown network type
        int netType = info != null ? info.getType() : ConnectivityManager.TYPE_NONE;
        int netSubtype = info != null ? info.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        String netSpeed;
        // Speed text comes from the legacy type: "WIFI" for Wi-Fi, a subtype label with rough
        // throughput for mobile, otherwise unknown.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            netSpeed = "WIFI";

        } else if (netType == ConnectivityManager.TYPE_MOBILE) {

            switch (netSubtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netSpeed = "NETWORK_TYPE_1xRTT | ~ 50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netSpeed = "NETWORK_TYPE_CDMA | ~ 14-64 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netSpeed = "NETWORK_TYPE_EDGE | ~ 50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netSpeed = "NETWORK_TYPE_EVDO_0 | ~ 400-1000 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netSpeed = "NETWORK_TYPE_EVDO_A | ~ 600-1400 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netSpeed = "NETWORK_TYPE_GPRS | ~ 100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netSpeed = "NETWORK_TYPE_HSDPA |~ 2-14 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netSpeed = "NETWORK_TYPE_HSPA | ~ 700-1700 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netSpeed = "NETWORK_TYPE_HSUPA | ~ 1-23 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netSpeed = "NETWORK_TYPE_UMTS | ~ 400-7000 kbps";
                    break;
                // Mobile subtypes not listed above, such as LTE, also log NETWORK_TYPE_UNKNOWN.
                default:
                    netSpeed = "NETWORK_TYPE_UNKNOWN";
            }
        } else {
            // NA
            netSpeed = "NETWORK_TYPE_UNKNOWN";
        }


        NetworkState.ConnectionType connectionType = NetworkState.ConnectionType.UNKNOWN;

        Context context = ProjApp.appContext;
        ConnectivityManager cm1 = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Android M the active network's transports are checked; earlier versions use the
        // legacy NetworkInfo type. Both branches test Wi-Fi before cellular and VPN, so a network
        // reporting both Wi-Fi and VPN transports is logged as WIFI; a null manager, no active
        // network or none of the three leaves UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm1 != null) {
                NetworkCapabilities actNw = cm1.getNetworkCapabilities(cm1.getActiveNetwork());
                if (actNw != null) {
                    if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        connectionType = NetworkState.ConnectionType.WIFI;
                    } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        connectionType = NetworkState.ConnectionType.MOBILE_DATA;
                    } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        connectionType = NetworkState.ConnectionType.VPN;
                    }
                }
            }
        } else {
            if (cm1 != null) {
                NetworkInfo activeNetwork = cm1.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        connectionType = NetworkState.ConnectionType.WIFI;
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        connectionType = NetworkState.ConnectionType.MOBILE_DATA;
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                        connectionType = NetworkState.ConnectionType.VPN;
                    }
                }

            }
        }
        NetworkState networkState = new NetworkState(carrierName, vpnActive, netSpeed, connectionType, time);
        // Written as one line, "networks: " plus the state's JSON, through the same on-demand open
        // as any other write.
        this.write(networkState.toString());
    }


    public final void openWriter() {
        synchronized (lock) {
            // Does nothing when a stream is already open, so the call made by every write costs
            // little after the first.
            if (this.writer == null) {
                // Creates the directories leading to the file; if that fails the open below throws
                // and the failure is swallowed.
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.getParentFile().mkdirs();
                }
                try {
                    // Append mode keeps earlier content, so reopening after closeWriter continues
                    // the same file; any failure leaves writer null and write then drops its text.
                    FileOutputStream os = new FileOutputStream(file, true);
                    this.writer = new OutputStreamWriter(os);
                } catch (Exception ignored) {
                }


            }
        }

    }

    public final void closeWriter() {
        synchronized (lock) {
            if (this.writer != null) {
                // writer is cleared whether or not close throws, so the next write opens a new
                // stream instead of reusing a closed one.
                try {
                    this.writer.close();
                    this.writer = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    this.writer = null;
                }

            }
        }
        // Removal happens even when no stream was open, and outside the writer lock.
        synchronized (instances) {
            instances.remove(this.key);
        }
    }

    /**
     * closes the writer and deletes this logger's file
     */
    public final void deleteLogFile() {
        // Closing first releases the stream before the delete; closeWriter also removes this
        // logger from the map.
        closeWriter();
        synchronized (lock) {
            if (file.exists())
                //noinspection ResultOfMethodCallIgnored
                file.delete();
        }
    }

    public final void write(String persianMatch) {
        synchronized (lock) {
            // Holding the lock across open, append and flush keeps text from concurrent calls from
            // interleaving and keeps closeWriter from closing the stream midway.
            this.openWriter();
            if (this.writer != null) {
                try {
                    writer.append(persianMatch);
                    // Flushing on every call puts the text in the file at once, even if
                    // closeWriter is never called; an IOException from append or flush is dropped
                    // and the writer stays set.
                    writer.flush();
                } catch (IOException e) {

                }
            }
        }

    }
}
