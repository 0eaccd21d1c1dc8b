/*
 * Runs several unrelated kinds of small jobs behind one Runnable: the constructors store an int
 * kind plus two untyped objects, target and payload, and run() switches on kind, casts both
 * objects and performs that case's work. The cases cover handing a loaded typeface to a callback,
 * passing a messaging result to a task callback, and feeding a pending post to a consumer. Others
 * send or locally store an analytics hit, finish a delayed service connection, run the full
 * measurement start-up, apply a consent update, fill a waiting AtomicReference, send an app launch
 * to a bound service, or record a newly connected service. Each caller must pair a kind with
 * exactly the object types its case casts to, or run fails with a ClassCastException. Every
 * throwable raised inside run leaves through sneakyThrow unchanged and unwrapped.
 */
package app.measurement.tasks;

import threading.ThreadGuard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.measurement.H4_2;
import com.google.android.gms.internal.measurement.I4_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.tagmanager.ConnectionTimeoutTask;
import app.tagmanager.ServiceManager;
import app.tagmanager.HitDatabaseHelper;
import app.tagmanager.HitDispatcher;
import app.tagmanager.HitDatabase;
import analytics.RuntimeFlags;
import app.tagmanager.Hit;
import app.tagmanager.ServiceCallback;
import app.tagmanager.AnalyticsCore;
import app.tagmanager.AnalyticsContext;
import app.tagmanager.HitCountTracker;
import app.tagmanager.HitStorage;

import app.measurement.FeatureFlags;
import app.measurement.InitParams;
import app.measurement.AppIdentity;
import app.measurement.UploadScheduler;
import app.measurement.LogSink;
import app.measurement.MeasurementUtils;
import app.measurement.AppIdValue;
import app.measurement.AppLogger;
import app.measurement.ServiceBase;
import app.measurement.ConsentRequest;
import app.measurement.SessionInfo;
import app.measurement.FirstOpenTracker;
import app.measurement.SessionScheduler;
import app.measurement.ConsentStorage;
import app.measurement.PreferencesStore;
import app.measurement.MeasurementConfig;
import app.measurement.ConsentType;
import app.measurement.ConsentSettings;
import app.measurement.PackageNames;
import app.measurement.ServiceClient;
import app.measurement.InitTask;
import app.measurement.MeasurementRuntime;
import app.measurement.GoogleAppIdFetcher;
import app.measurement.MainThreadHandlerComponent;
import measurement.ConsentUpdate;
import measurement.ConsentManager;
import measurement.ServiceConnectionState;
import measurement.RuntimeHolder;
import measurement.TaskExecutor;
import measurement.ServiceInterface;

import common.Preconditions;
import runnables.BundleTask;
import wrappers.ExternalAppChecker;
import wrappers.BroadcastChecker;
import completion.TaskCallback;
import posting.PendingPost;
import posting.PostConsumer;
import queues.PostQueue;
import fonts.FontResources.TypefaceCallback;
import typeface.TypefaceLoader.TypefaceHolder;

/**
 * All three fields are final and set only by the constructors, so one instance always performs the
 * same job with the same objects each time run is called.
 */
public final class MeasurementTask implements Runnable {
    /**
     * Selects the case in run: values 0 through 8 have their own cases, and any other value
     * reaches the default case, which treats payload as a ServiceConnectionState.
     */
    public final int kind;
    /**
     * Meaning depends on kind; for kind 5 it is the InitParams for start-up, for kind 7 the
     * AtomicReference that is both lock and result holder, for kind 8 the ConsentRequest to send.
     */
    public final Object target;
    /**
     * Meaning depends on kind; for kind 5 it is the MeasurementRuntime being started, for kind 7
     * the ServiceBase whose runtime supplies the config, for kind 8 the ServiceClient.
     */
    public final Object payload;

    /**
     * Argument order here is target, kind, payload; the four-argument constructor below takes
     * payload first, so the two are not interchangeable.
     */
    public MeasurementTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds InitTask, AppIdentity, UploadScheduler and ServiceClient and stores them into the
     * runtime before initializing utils, prefs and the identity in that order, because later steps
     * read them back through the runtime (runtime.o(), runtime.s(), runtime.u). Utils, prefs and
     * identity each throw IllegalStateException when their b flag is already set, so this method
     * can succeed only once per runtime.
     */
    private final void initialize() {
        MeasurementRuntime runtime = (MeasurementRuntime) this.payload;
        TaskExecutor executor = runtime.j;
        MeasurementRuntime.k(executor);
        executor.h();
        MeasurementConfig config = runtime.g;
        config.a.getClass();
        InitTask initTask = new InitTask(runtime);
        initTask.k();
        runtime.v = initTask;
        InitParams initParams;
        // The InitParams cast here is kept in initParams so its g field can supply the init-time
        // consent bundle further down.
        AppIdentity appIdentity = new AppIdentity(runtime, (initParams = (InitParams) this.target).f);
        appIdentity.j();
        runtime.w = appIdentity;
        UploadScheduler uploadScheduler = new UploadScheduler(runtime);
        uploadScheduler.j();
        runtime.t = uploadScheduler;
        ServiceClient serviceClient = new ServiceClient(runtime);
        serviceClient.j();
        runtime.u = serviceClient;
        MeasurementUtils utils = runtime.l;
        // utils.b is set true only after the random id has been stored, so a failure before that
        // point leaves the flag false.
        if (utils.b) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.h();
        Random random = new SecureRandom();
        // A draw of zero is retried once; if the retry is zero too, only the log line is written,
        // and that last draw is what reaches utils.d.
        long nextLong = random.nextLong();
        if (nextLong == 0L) {
            nextLong = random.nextLong();
            if (nextLong == 0L) {
                AppLogger logger = utils.a.i;
                MeasurementRuntime.k(logger);
                logger.i.a("Utils falling back to Random for random id");
            }
        }
        utils.d.set(nextLong);
        MeasurementRuntime runtimeRef = utils.a;
        runtimeRef.b();
        utils.b = true;
        PreferencesStore prefs = runtime.h;
        if (prefs.b) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Mode 0 opens the file as private to the app. prefs.o keeps the value read before the
        // write, so on the very first start it is false, while every later start reads true
        // because the flag is written here.
        if (!(prefs.o = (prefs.c = prefs.a.a.getSharedPreferences("com.google.android.gms.measurement.prefs", 0))
                .getBoolean("has_been_opened", false))) {
            SharedPreferences.Editor editor = prefs.c.edit();
            editor.putBoolean("has_been_opened", true);
            editor.apply();
        }
        // Negative flag values are clamped, so a flag of -5 gives the scheduler 0 while a flag of
        // 30 passes through as 30.
        prefs.d = new SessionScheduler(prefs, Math.max(0L, ((Long) FeatureFlags.c.a(null)).longValue()));
        prefs.a.b();
        prefs.b = true;
        AppIdentity identity = runtime.w;
        if (identity.b) {
            throw new IllegalStateException("Can't initialize twice");
        }
        MeasurementRuntime identityRuntime = identity.a;
        Context context = identityRuntime.a;
        String resourcePackage = identityRuntime.s;
        String packageName = context.getPackageName();
        Context context2 = identityRuntime.a;
        PackageManager packageManager = context2.getPackageManager();
        AppLogger logger = identityRuntime.i;
        // These defaults survive when PackageManager is missing or a lookup fails;
        // Integer.MIN_VALUE marks an unknown version code.
        int versionCode = Integer.MIN_VALUE;
        String versionName = "Unknown";
        String defaultAppId = "";
        String installer = "unknown";
        if (packageManager == null) {
            MeasurementRuntime.k(logger);
            AppIdValue appId = AppLogger.o(packageName);
            logger.f.b(appId, "PackageManager is null, app identity information might be inaccurate. appId");
            versionCode = Integer.MIN_VALUE;
        } else {
            try {
                // On IllegalArgumentException the installer keeps its default "unknown" and is not
                // then changed to "manual_install".
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                MeasurementRuntime.k(logger);
                AppIdValue appId = AppLogger.o(packageName);
                logger.f.b(appId, "Error retrieving app installer package name. appId");
            }
            // A null installer becomes "manual_install" and "com.android.vending" becomes an empty
            // string; any other name is stored as returned.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            String appName = "Unknown";
            try {
                // appName is used only by the error log below; versionName may end up null when
                // PackageInfo carries none.
                PackageInfo packageInfo = packageManager.getPackageInfo(context2.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                MeasurementRuntime.k(logger);
                AppIdValue appId = AppLogger.o(packageName);
                logger.f.c("Error retrieving package info. appId, appName", appId, appName);
                versionCode = Integer.MIN_VALUE;
            }
        }
        identity.c = packageName;
        identity.f = installer;
        identity.d = versionName;
        identity.e = versionCode;
        identity.g = 0L;
        String adMobAppId = identityRuntime.b;
        // Set to 1 only when runtime.b is non-empty and runtime.c equals "am"; then runtime.b
        // becomes the initial identity.m below.
        int useAdMobAppId = !TextUtils.isEmpty(adMobAppId) && "am".equals(identityRuntime.c) ? 1 : 0;
        // The switch only logs the reason for the state; collectionState is used again below to
        // log the app id only when it is 0.
        int collectionState = identityRuntime.l();
        switch (collectionState) {
            case 0:
                MeasurementRuntime.k(logger);
                logger.n.a("App measurement collection enabled");
                break;
            case 1:
                MeasurementRuntime.k(logger);
                logger.l.a("App measurement deactivated via the manifest");
                break;
            case 2:
                MeasurementRuntime.k(logger);
                logger.n.a("App measurement deactivated via the init parameters");
                break;
            case 3:
                MeasurementRuntime.k(logger);
                logger.l.a("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                MeasurementRuntime.k(logger);
                logger.l.a("App measurement disabled via the manifest");
                break;
            case 5:
                MeasurementRuntime.k(logger);
                logger.n.a("App measurement disabled via the init parameters");
                break;
            case 6:
                MeasurementRuntime.k(logger);
                logger.k.a("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                MeasurementRuntime.k(logger);
                logger.l.a("App measurement disabled via the global data collection setting");
                break;
            default:
                MeasurementRuntime.k(logger);
                logger.l.a("App measurement disabled due to denied storage consent");
                break;
        }
        // Both ids start empty so a failed fetch below leaves empty strings rather than stale
        // values.
        identity.l = "";
        identity.m = "";
        if (useAdMobAppId != 0) {
            identity.m = adMobAppId;
        }
        try {
            // identity.l takes the fetched id when non-empty and otherwise the empty default.
            String appIdFromFetch = GoogleAppIdFetcher.e(context2, resourcePackage);
            identity.l = true != TextUtils.isEmpty(appIdFromFetch) ? appIdFromFetch : defaultAppId;
            // A fetched id replaces identity.m with the admob_app_id string resource, looked up in
            // resourcePackage or, when that is empty, in PackageNames.a(context2). A resource id
            // of 0 or a NotFoundException gives null, which also discards any value copied from
            // runtime.b above.
            if (!TextUtils.isEmpty(appIdFromFetch)) {
                Resources resources = context2.getResources();
                int identifier = resources.getIdentifier("admob_app_id", "string",
                        TextUtils.isEmpty(resourcePackage) ? PackageNames.a(context2) : resourcePackage);
                String string;
                if (identifier != 0) {
                    try {
                        string = resources.getString(identifier);
                    } catch (Resources.NotFoundException e) {
                        string = null;
                    }
                } else {
                    string = null;
                }
                identity.m = string;
            }
            if (collectionState == 0) {
                MeasurementRuntime.k(logger);
                // Logs identity.l when present, else identity.m.
                logger.n.c("App measurement enabled for app package, google app id", identity.c, TextUtils.isEmpty(identity.l) ? identity.m : identity.l);
            }
        } catch (IllegalStateException e) {
            MeasurementRuntime.k(logger);
            AppIdValue appId = AppLogger.o(packageName);
            logger.f.c("Fetching Google App Id failed with exception. appId", appId, e);
        }
        // Cleared first so the safelist is present only when the labeled blocks below reach the
        // assignment with a list.
        identity.i = null;
        MeasurementConfig config2 = identityRuntime.g;
        config2.getClass();
        Preconditions.e("analytics.safelisted_events");
        // The metadata entry holds a resource id for a string array; a null bundle, a missing key
        // or a missing resource all leave list null.
        BaseBundle bundle = config2.o();
        MeasurementRuntime configRuntime = config2.a;
        Integer resourceId;
        if (bundle == null) {
            AppLogger logger3 = configRuntime.i;
            MeasurementRuntime.k(logger3);
            logger3.f.a("Failed to load metadata: Metadata bundle is null");
            resourceId = null;
        } else if (bundle.containsKey("analytics.safelisted_events")) {
            resourceId = bundle.getInt("analytics.safelisted_events");
        } else {
            resourceId = null;
        }
        List list;
        if (resourceId != null) {
            try {
                String[] stringArray = configRuntime.a.getResources().getStringArray(resourceId);
                if (stringArray != null) {
                    list = Arrays.asList(stringArray);
                } else {
                    list = null;
                }
            } catch (Resources.NotFoundException e) {
                AppLogger logger3 = configRuntime.i;
                MeasurementRuntime.k(logger3);
                logger3.f.b(e, "Failed to load string array from metadata: resource not found");
                list = null;
            }
        } else {
            list = null;
        }
        // The safelist is kept only when every event name in it is valid
        safelistDone: {
            // A null list drops out of acceptList and assigns null. An empty list logs and jumps
            // past the assignment. Otherwise each name goes through utils2.L: for ["a", "b"] both
            // valid, the iterator runs out, acceptList breaks and the list is stored; if "b"
            // fails, the loop exits and breaks safelistDone, so identity.i stays null.
            acceptList: {
                if (list != null) {
                    if (list.isEmpty()) {
                        MeasurementRuntime.k(logger);
                        logger.k.a("Safelisted event list is empty. Ignoring");
                        break safelistDone;
                    }
                    Iterator iterator = list.iterator();
                    String eventName;
                    MeasurementUtils utils2;
                    do {
                        if (!iterator.hasNext()) {
                            break acceptList;
                        }
                        eventName = (String) iterator.next();
                        utils2 = identityRuntime.l;
                        MeasurementRuntime.i(utils2);
                    } while (utils2.L("safelisted event", eventName));
                    break safelistDone;
                }
            }
            identity.i = list;
        }
        // identity.k is 1 only when ExternalAppChecker.a reports true, and 0 when it reports false
        // or PackageManager was null.
        if (packageManager != null) {
            identity.k = ExternalAppChecker.a(context2) ? 1 : 0;
        } else {
            identity.k = 0;
        }
        identityRuntime.b();
        identity.b = true;
        AppLogger logger4 = runtime.i;
        MeasurementRuntime.k(logger4);
        config.m();
        // The logged version is the fixed constant below, not anything read from the package.
        Long version = 61000L;
        LogSink sink = logger4.l;
        sink.b(version, "App measurement initialized, version");
        MeasurementRuntime.k(logger4);
        sink.a("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String debugAppId = appIdentity.l();
        // Debug hints are logged only when runtime.b is empty; the enabled message appears when
        // the config value for debug.firebase.analytics.app equals this app's id.
        if (TextUtils.isEmpty(runtime.b)) {
            if (TextUtils.isEmpty(debugAppId) ? false : runtimeRef.g.i("debug.firebase.analytics.app").equals(debugAppId)) {
                MeasurementRuntime.k(logger4);
                sink.a("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                MeasurementRuntime.k(logger4);
                sink.a("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        .concat(String.valueOf(debugAppId)));
            }
        }
        MeasurementRuntime.k(logger4);
        logger4.m.a("Debug-level message logging enabled");
        // runtime.E is the expected number of components and runtime.F counts those that finished;
        // a mismatch is logged but start-up continues.
        int expectedCount = runtime.E;
        AtomicInteger initializedCount = runtime.F;
        if (expectedCount != initializedCount.get()) {
            MeasurementRuntime.k(logger4);
            Integer expected = runtime.E;
            Integer initialized = initializedCount.get();
            logger4.f.c("Not all components initialized", expected, initialized);
        }
        // x is set after every component above is built and before consent, first-open and app-id
        // handling below.
        runtime.x = true;
        e0_2 clientConfig = initParams.g;
        TaskExecutor executor2 = runtime.j;
        MeasurementRuntime.k(executor2);
        executor2.h();
        MeasurementRuntime.i(prefs);
        ConsentSettings consentSettings = prefs.m();
        prefs.h();
        SharedPreferences preferences = prefs.l();
        // 100 is used both as the default for a missing stored source and as the source when no
        // branch below changes it.
        int newConsentSource = 100;
        int consentSource = preferences.getInt("consent_source", 100);
        MeasurementRuntime runtimeConfig = config.a;
        Boolean defaultAdStorage = config.p("google_analytics_default_allow_ad_storage");
        Boolean defaultAnalyticsStorage = config.p("google_analytics_default_allow_analytics_storage");
        long initTime = runtime.G;
        ServiceBase serviceBase = runtime.p;
        ConsentSettings consent;
        // Default consent comes from the manifest first, then from the init parameters
        if ((defaultAdStorage != null || defaultAnalyticsStorage != null) && prefs.p(-10)) {
            consent = new ConsentSettings(defaultAdStorage, defaultAnalyticsStorage);
            newConsentSource = -10;
        } else if (!TextUtils.isEmpty(runtime.o().m())
                && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
            MeasurementRuntime.j(serviceBase);
            serviceBase.v(ConsentSettings.b, -10, initTime);
            consent = null;
        } else if (TextUtils.isEmpty(runtime.o().m()) && clientConfig != null) {
            Bundle initBundle = clientConfig.u;
            if (initBundle != null && prefs.p(30)) {
                consent = ConsentSettings.a(initBundle);
                // A bundle that parses to ConsentSettings.b is discarded and nothing is applied
                // from it.
                if (!consent.equals(ConsentSettings.b)) {
                    newConsentSource = 30;
                } else {
                    consent = null;
                }
            } else {
                consent = null;
            }
        } else {
            consent = null;
        }
        // Applied consent also replaces the settings read from prefs, so x below receives the
        // effective settings on every path.
        if (consent != null) {
            MeasurementRuntime.j(serviceBase);
            serviceBase.v(consent, newConsentSource, initTime);
            consentSettings = consent;
        }
        MeasurementRuntime.j(serviceBase);
        serviceBase.x(consentSettings);
        FirstOpenTracker firstOpen = prefs.e;
        // First open is written only when the stored value is 0, using the runtime's start time.
        if (firstOpen.a() == 0L) {
            MeasurementRuntime.k(logger4);
            Long firstOpenTime = initTime;
            logger4.n.b(firstOpenTime, "Persisting first open");
            firstOpen.b(initTime);
        }
        MeasurementRuntime.j(serviceBase);
        SessionInfo session = serviceBase.n;
        // sessionPrefs.t is cleared only when both session checks hold.
        if (session.b() && session.c()) {
            PreferencesStore sessionPrefs = session.a.h;
            MeasurementRuntime.i(sessionPrefs);
            sessionPrefs.t.b(null);
        }
        // When runtime.h() is false nothing else is started; the permission and component checks
        // are logged only if runtime.g() is true, and execution then reaches the final
        // prefs.m.a(true).
        if (!runtime.h()) {
            if (runtime.g()) {
                MeasurementRuntime.i(utils);
                if (!utils.N("android.permission.INTERNET")) {
                    MeasurementRuntime.k(logger4);
                    logger4.f.a("App is missing INTERNET permission");
                }
                if (!utils.N("android.permission.ACCESS_NETWORK_STATE")) {
                    MeasurementRuntime.k(logger4);
                    logger4.f.a("App is missing ACCESS_NETWORK_STATE permission");
                }
                Context appContext = runtime.a;
                // Receiver and service registration are checked only when both BroadcastChecker's
                // b() and config.v() are false.
                if (!BroadcastChecker.a(appContext).b() && !config.v()) {
                    if (!MeasurementUtils.S(appContext)) {
                        MeasurementRuntime.k(logger4);
                        logger4.f.a("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!MeasurementUtils.T(appContext)) {
                        MeasurementRuntime.k(logger4);
                        logger4.f.a("AppMeasurementService not registered/enabled");
                    }
                }
                MeasurementRuntime.k(logger4);
                logger4.f.a("Uploading is not possible. App measurement disabled");
            }
        } else {
            RuntimeHolder holder = utils;
            boolean empty = TextUtils.isEmpty(runtime.o().m());
            ConsentStorage consentStorage = prefs.f;
            // Stored app ids are compared and refreshed only when some app id is known
            appIdCheck: {
                // The block is skipped only when both the app id and the AdMob id are empty.
                if (empty) {
                    AppIdentity identity2 = runtime.o();
                    identity2.i();
                    if (TextUtils.isEmpty(identity2.m)) {
                        break appIdCheck;
                    }
                }
                MeasurementRuntime.i(holder);
                String gmpAppId = runtime.o().m();
                prefs.h();
                String storedGmpAppId = prefs.l().getString("gmp_app_id", null);
                AppIdentity identity3 = runtime.o();
                identity3.i();
                String currentAdMobId = identity3.m;
                prefs.h();
                // When MeasurementUtils.V reports a change between current and stored ids, all
                // stored prefs are wiped, the service choice is rechecked, first open is reset to
                // the start time and consentStorage is cleared; the current ids are then stored
                // whether or not V was true.
                if (MeasurementUtils.V(gmpAppId, storedGmpAppId, currentAdMobId, prefs.l().getString("admob_app_id", null))) {
                    MeasurementRuntime.k(logger4);
                    logger4.l.a("Rechecking which service to use due to a GMP App Id change");
                    prefs.h();
                    prefs.h();
                    Boolean measurementEnabled;
                    // measurement_enabled is read before clear() so it can be written back; a key
                    // that was absent stays absent.
                    if (prefs.l().contains("measurement_enabled")) {
                        measurementEnabled = prefs.l().getBoolean("measurement_enabled", true);
                    } else {
                        measurementEnabled = null;
                    }
                    SharedPreferences.Editor editor = prefs.l().edit();
                    editor.clear();
                    editor.apply();
                    if (measurementEnabled != null) {
                        prefs.h();
                        SharedPreferences.Editor editor2 = prefs.l().edit();
                        editor2.putBoolean("measurement_enabled", measurementEnabled);
                        editor2.apply();
                    }
                    runtime.p().m();
                    runtime.u.x();
                    runtime.u.w();
                    firstOpen.b(initTime);
                    consentStorage.b(null);
                }
                String newGmpAppId = runtime.o().m();
                prefs.h();
                SharedPreferences.Editor editor = prefs.l().edit();
                editor.putString("gmp_app_id", newGmpAppId);
                editor.apply();
                AppIdentity identity4 = runtime.o();
                identity4.i();
                String newAdMobId = identity4.m;
                prefs.h();
                SharedPreferences.Editor editor2 = prefs.l().edit();
                editor2.putString("admob_app_id", newAdMobId);
                editor2.apply();
            }
            // Without analytics-storage consent the stored value is cleared before it is copied
            // into serviceBase.g below, so serviceBase receives the cleared value.
            if (!prefs.m().f(ConsentType.ANALYTICS_STORAGE)) {
                consentStorage.b(null);
            }
            MeasurementRuntime.j(serviceBase);
            String storedValue = consentStorage.a();
            serviceBase.g.set(storedValue);
            ((I4_2) H4_2.p.o.zza()).getClass();
            // When flag d0 is on and the remote config class cannot be loaded, a non-empty stored
            // rollout value in prefs.s is logged and cleared; a loadable class leaves it
            // untouched.
            if (config.q(null, FeatureFlags.d0)) {
                MeasurementRuntime.i(holder);
                try {
                    holder.a.a.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                } catch (ClassNotFoundException e) {
                    ConsentStorage remoteStorage = prefs.s;
                    if (!TextUtils.isEmpty(remoteStorage.a())) {
                        MeasurementRuntime.k(logger4);
                        logger4.i.a("Remote config removed with active feature rollouts");
                        remoteStorage.b(null);
                    }
                }
            }
            // With both ids empty the method marks prefs.m and returns here, skipping collection,
            // the handler and the service calls; every other normal exit marks prefs.m at the end
            // instead.
            if (TextUtils.isEmpty(runtime.o().m())) {
                AppIdentity identity5 = runtime.o();
                identity5.i();
                if (TextUtils.isEmpty(identity5.m)) {
                    prefs.m.a(true);
                    return;
                }
            }
            boolean collectionEnabled = runtime.g();
            SharedPreferences sharedPrefs = prefs.c;
            // deferred_analytics_collection is written with the inverse of collectionEnabled only
            // when the key is absent (or prefs.c is null) and config.t() is false; enabled
            // collection with no key stores false.
            if ((sharedPrefs == null ? true : !sharedPrefs.contains("deferred_analytics_collection")) && !config.t()) {
                prefs.n(!collectionEnabled);
            }
            // serviceBase.G() runs only when collection is enabled.
            if (collectionEnabled) {
                MeasurementRuntime.j(serviceBase);
                serviceBase.G();
            }
            MainThreadHandlerComponent handlerComponent = runtime.k;
            MeasurementRuntime.j(handlerComponent);
            handlerComponent.d.a();
            runtime.s().y(new AtomicReference());
            ServiceClient serviceClient2 = runtime.s();
            Bundle bundle1 = prefs.v.a();
            serviceClient2.h();
            serviceClient2.i();
            // The ConsentRequest built by q(false) and the bundle from prefs.v are posted together
            // to the client as a kind 4 BundleTask.
            ConsentRequest consentRequest = serviceClient2.q(false);
            serviceClient2.t(new BundleTask(serviceClient2, consentRequest, bundle1, 4));
        }
        prefs.m.a(true);
    }

    /**
     * Holds the monitor of the target AtomicReference while storing config.l for the current app
     * id and flag N, then wakes one waiting thread in finally, so a waiter is released even when
     * the lookup throws; the reference is left unset in that case.
     */
    private final void loadConfigValue() {
        synchronized ((AtomicReference) this.target) {
            try {
                AtomicReference result = (AtomicReference) this.target;
                MeasurementRuntime runtime = ((ServiceBase) payload).a;
                result.set(runtime.g.l(runtime.o().l(), FeatureFlags.N));
            } finally {
                ((AtomicReference) this.target).notify();
            }
        }
    }

    /**
     * Runs the job selected by kind; each case returns directly, and anything thrown is passed to
     * sneakyThrow so checked exceptions can leave a method that declares none.
     */
    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    TypefaceCallback callback = ((TypefaceHolder) this.target).a;
                    // With no callback set, the typeface is dropped.
                    if (callback != null) {
                        callback.c((Typeface) this.payload);
                    }
                    return;
                }
                case 1: {
                    TaskCallback callback = (TaskCallback) this.payload;
                    FirebaseMessaging messaging = (FirebaseMessaging) this.target;
                    // getClass() fails with NullPointerException before the inner try when target
                    // is null, so that failure escapes run instead of reaching the callback;
                    // failures from messaging.a() go to callback.a.o.
                    messaging.getClass();
                    try {
                        callback.a(messaging.a());
                    } catch (Exception e) {
                        callback.a.o(e);
                    }
                    return;
                }

                case 2:
                    PendingPost pending = ((PostQueue) this.target).i();
                    // An empty queue is an IllegalStateException, which leaves run unchanged; the
                    // consumer is called only with a non-null post.
                    if (pending == null) {
                        throw new IllegalStateException("No pending post available");
                    }
                    ((PostConsumer) this.payload).c(pending);
                    return;
                case 3: {
                    HitDispatcher dispatcher = ((AnalyticsCore) this.payload).q;
                    dispatcher.getClass();
                    Hit hit = (Hit) this.target;
                    ThreadGuard.a();
                    dispatcher.d0();
                    // Missing network permission is only logged; delivery is still attempted
                    // below.
                    if (dispatcher.A) {
                        dispatcher.X(3, "Hit delivery not possible. Missing network permissions. See http://goo.gl/8Rd3yj for instructions", null, null, null);
                    } else {
                        dispatcher.K(hit, "Delivering hit");
                    }
                    Preconditions.e("_m");
                    Map params = hit.a;
                    String marker = (String)params.get("_m");
                    // The tracker is consulted only when the hit has no non-empty "_m" parameter.
                    if (TextUtils.isEmpty(marker == null ? "" : marker)) {
                        HitCountTracker tracker = dispatcher.u().t;
                        SharedPreferences sharedPreferences = tracker.c.q;
                        String prefix = tracker.a;
                        long start = sharedPreferences.getLong(prefix.concat(":start"), 0L);
                        HitStorage storage = tracker.c;
                        long elapsed;
                        // An unset start of 0 counts as no elapsed time; otherwise the absolute
                        // difference from now is used, so a clock set backwards still counts.
                        if (start == 0L) {
                            elapsed = 0L;
                        } else {
                            ((AnalyticsContext)storage.o).c.getClass();
                            elapsed = Math.abs(start - System.currentTimeMillis());
                        }

                        // The stored value and count are read once the tracking period has passed
                        long interval = tracker.b;
                        Pair pair;
                        // With interval 100: elapsed 50 does nothing; elapsed 150 reads value "x"
                        // and count 3, resets the tracker and yields the pair; elapsed 250 only
                        // resets. A null value or zero count after the reset yields no pair.
                        if (elapsed >= interval) {
                            if (elapsed > interval + interval) {
                                tracker.b();
                                pair = null;
                            } else {
                                String value = storage.q.getString(prefix.concat(":value"), null);
                                long count = storage.q.getLong(prefix.concat(":count"), 0L);
                                tracker.b();
                                if (value != null && count > 0L) {
                                    Long boxedCount = count;
                                    pair = new Pair<>(value, boxedCount);
                                } else {
                                    pair = null;
                                }
                            }
                        } else {
                            pair = null;
                        }
                        if (pair != null) {
                            Long second = (Long)pair.second;
                            String first = (String)pair.first;
                            // The count comes first, so value "x" with count 3 gives "_m" = "3:x";
                            // params are copied into a new map so the original hit's map is not
                            // changed.
                            String combined = second + ":" + first;
                            HashMap map = new HashMap<>(params);
                            map.put("_m", combined);
                            int appId = hit.e;
                            List extraList = hit.b;
                            long hitTime = hit.d;
                            boolean useSecure = hit.f;
                            long timestamp = hit.c;
                            hit = new Hit(dispatcher, map, hitTime, useSecure, timestamp, appId, extraList);
                        }

                    }

                    dispatcher.o0();
                    // Hits the device service accepts are not stored; otherwise the hit goes into
                    // the local database.
                    if (dispatcher.u.i0(hit)) {
                        dispatcher.X(3, "Hit sent to the device AnalyticsService for delivery", null, null, null);
                    } else {
                        HitDatabase dispatcherDb = ((AnalyticsContext)dispatcher.o).d;
                        SQLiteException failure;
                        store: {
                            HitDatabaseHelper helper;
                            try {
                                helper = dispatcher.r;
                                ThreadGuard.a();
                                // If the helper's check throws SQLiteException, the store block is
                                // abandoned and the failure is reported at the end.
                                helper.d0();
                            } catch (SQLiteException e) {
                                failure = e;
                                break store;
                            }
                            AnalyticsContext context = (AnalyticsContext)helper.o;
                            try {
                                Uri.Builder builder = new Uri.Builder();
                                for (Map.Entry entry : (Set<Map.Entry>)hit.a.entrySet()) {
                                    String key = (String)entry.getKey();
                                    // The "ht", "qt" and "AppUID" keys are left out of the stored
                                    // query string.
                                    if (!"ht".equals(key) && !"qt".equals(key) && !"AppUID".equals(key)) {
                                        builder.appendQueryParameter(key, (String)entry.getValue());
                                    }
                                }
                                String encodedQuery = builder.build().getEncodedQuery();
                                if (encodedQuery == null) {
                                    encodedQuery = "";
                                }
                                // A query longer than 8192 characters is rejected through c0().g0
                                // and not stored.
                                if (encodedQuery.length() > 8192) {
                                    helper.c0().g0(hit, "Hit length exceeds the maximum allowed size");
                                } else {
                                    HitDatabase contextDb = context.d;
                                    int maxHits = (Integer)RuntimeFlags.c.f();
                                    long hitCount = helper.l0();
                                    // Room is made when the store already holds maxHits or more:
                                    // with maxHits 2000 and 2000 stored, excess is 1, so the
                                    // oldest hit is deleted and the insert leaves 2000.
                                    if (hitCount > maxHits - 1) {
                                        ThreadGuard.a();
                                        helper.d0();
                                        long excess = hitCount - maxHits + 1L;
                                        List list;
                                        if (excess <= 0L) {
                                            list = Collections.emptyList();
                                        } else {
                                            SQLiteDatabase database = helper.n0();
                                            ArrayList ids = new ArrayList<>();
                                            Cursor cursor = null;
                                            // Select the oldest hit ids; the cursor is closed on every path
                                            collected: {
                                                closeCursor: {
                                                    Throwable error;
                                                    failedQuery: {
                                                        failedRead: {
                                                            SQLiteException sqlError;
                                                            selectError: {
                                                                try {
                                                                    // Ascending hit_id with limit excess selects the
                                                                    // oldest rows first.
                                                                    cursor = database.query("hits2", new String[]{"hit_id"}, null, null, null, null, new StringBuilder().append("hit_id").append(" ASC").toString(), Long.toString(excess));
                                                                } catch (SQLiteException e) {
                                                                    sqlError = e;
                                                                    break selectError;
                                                                } catch (Throwable e) {
                                                                    error = e;
                                                                    break failedQuery;
                                                                }
                                                                try {
                                                                    try {
                                                                        if (cursor.moveToFirst()) {
                                                                            do {
                                                                                ids.add(Long.valueOf(cursor.getLong(0)));
                                                                            } while (cursor.moveToNext());
                                                                        }
                                                                        // A complete read breaks to the close; an
                                                                        // SQLiteException during the query or the read is
                                                                        // logged, after which an open cursor is closed and
                                                                        // the ids read so far are kept. Any other throwable
                                                                        // closes a non-null cursor and is rethrown.
                                                                        break closeCursor;
                                                                    } catch (SQLiteException e) {
                                                                        sqlError = e;
                                                                    }
                                                                } catch (Throwable e) {
                                                                    error = e;
                                                                    break failedRead;
                                                                }
                                                            }
                                                            try {
                                                                helper.T(sqlError, "Error selecting hit ids");
                                                                if (cursor != null) {
                                                                    break closeCursor;
                                                                }
                                                                break collected;
                                                            } catch (Throwable e) {
                                                                error = e;
                                                            }
                                                        }
                                                    }
                                                    if (cursor != null) {
                                                        cursor.close();
                                                    }
                                                    throw error;
                                                }
                                                cursor.close();
                                            }
                                            list = ids;
                                        }
                                        // The count is logged and deletion requested even when the
                                        // id list is empty.
                                        helper.T(list.size(), "Store full, deleting hits to make room, count");
                                        helper.g0(list);
                                    }
                                    SQLiteDatabase database = helper.n0();
                                    ContentValues values = new ContentValues();
                                    values.put("hit_string", encodedQuery);
                                    values.put("hit_time", Long.valueOf(hit.d));
                                    values.put("hit_app_id", Integer.valueOf(hit.e));
                                    // hit.f selects which of the two configured URLs is stored
                                    // with the hit.
                                    values.put("hit_url", hit.f ? ((String)RuntimeFlags.l.f()) : ((String)RuntimeFlags.k.f()));
                                    try {
                                        long insert = database.insert("hits2", null, values);
                                        // insert returns -1 when the row could not be written;
                                        // that and an SQLiteException are only logged.
                                        if (insert == -1L) {
                                            helper.E("Failed to insert a hit (got -1)");
                                        } else {
                                            helper.X(3, "Hit saved to database. db-id, hit", insert, hit, null);
                                        }
                                    } catch (SQLiteException e) {
                                        helper.F("Error storing a hit", e);
                                    }
                                }
                                // h0 runs after every path that reaches here, including an
                                // oversize hit or a failed insert; an SQLiteException escaping the
                                // block skips it and goes to the failure report.
                                dispatcher.h0();
                                return;
                            } catch (SQLiteException e) {
                                failure = e;
                            }
                        }
                        // The hit is reported through c0().g0 as undeliverable after the failure
                        // is logged.
                        dispatcher.F("Delivery failed to save hit to a database", failure);
                        dispatcher.c0().g0(hit, "deliver: failed to insert hit to database");
                    }
                    return;
                }
                case 4: {
                    ConnectionTimeoutTask timeoutTask = (ConnectionTimeoutTask)this.target;
                    // Work happens only when the manager's h0() is false; otherwise the callback
                    // in payload is dropped.
                    if (!timeoutTask.b.h0()) {
                        timeoutTask.b.X(3, "Connected to service after a timeout", null, null, null);
                        ThreadGuard.a();
                        ServiceCallback callback = (ServiceCallback)this.payload;
                        ServiceManager manager = timeoutTask.b;
                        // The callback is stored before j0 and before the core's dispatcher is
                        // told via p0.
                        manager.t = callback;
                        manager.j0();
                        AnalyticsCore core = manager.b0();
                        ThreadGuard.a();
                        core.q.p0();
                    }
                    return;
                }
                case 5:
                    initialize();
                    return;
                case 6: {
                    ConsentUpdate update = (ConsentUpdate) this.payload;
                    update.e.b();
                    ConsentManager manager = update.e;
                    manager.a().h();
                    manager.g();
                    ConsentRequest request = (ConsentRequest) this.target;
                    Preconditions.e(request.o);
                    ConsentSettings settings = ConsentSettings.b(request.J);
                    String packageName = request.o;
                    // Current settings are read before r stores the new ones, so the comparison
                    // below sees the old state.
                    ConsentSettings current = manager.K(packageName);
                    manager.d().n.c("Setting consent, package, consent", packageName, settings);
                    manager.r(packageName, settings);
                    // The request is passed on through p only when g reports a difference across
                    // every consent type present in the new settings.
                    if (settings.g(current, (ConsentType[]) settings.a.keySet().toArray(new ConsentType[0]))) {
                        manager.p(request);
                    }
                    return;
                }

                case 7:
                    loadConfigValue();
                    return;
                case 8: {
                    ConsentRequest request = (ConsentRequest) this.target;
                    ServiceClient client = (ServiceClient) this.payload;
                    ServiceInterface service = client.d;
                    MeasurementRuntime runtime = client.a;
                    // With no bound service the launch is logged as discarded and nothing is
                    // retried here.
                    if (service == null) {
                        AppLogger logger = runtime.i;
                        MeasurementRuntime.k(logger);
                        logger.f.a("Discarding data. Failed to send app launch");
                        return;
                    }

                    try {
                        // The remaining calls run only after n0 succeeds; a RemoteException from
                        // any of them is logged and the rest are skipped.
                        service.n0(request);
                        runtime.p().n();
                        client.l(service, null, request);
                        client.s();
                    } catch (RemoteException e) {
                        AppLogger logger = runtime.i;
                        MeasurementRuntime.k(logger);
                        logger.f.b(e, "Failed to send app launch to the service");
                    }
                    return;
                }
                default: {
                    // a is cleared under the state's monitor first; the service is recorded only
                    // when client.c.n() is false, and d is set before s() and r() run.
                    synchronized (this.payload) {
                        ((ServiceConnectionState) this.payload).a = false;
                        if (!((ServiceConnectionState) this.payload).c.n()) {
                            AppLogger logger = ((ServiceConnectionState) this.payload).c.a.i;
                            MeasurementRuntime.k(logger);
                            logger.m.a("Connected to remote service");
                            ServiceClient client = ((ServiceConnectionState) this.payload).c;
                            ServiceInterface service = (ServiceInterface)this.target;
                            client.h();
                            client.d = service;
                            client.s();
                            client.r();
                        }
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // The rethrow hands back the same throwable; the throw keyword only lets the compiler
            // see that run does not continue.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Argument order is payload, target, kind; the boolean does not affect the stored fields.
     */
    public MeasurementTask(Object payload, Object target, int kind, boolean z) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Always builds a kind 2 task whose target is a new PostQueue created with 15.
     */
    public MeasurementTask(PostConsumer payload) {
        this.kind = 2;
        this.payload = payload;
        this.target = new PostQueue(15);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check or wrapping happens and the original
        // throwable propagates as is.
        throw (T) thrown;
    }
}
