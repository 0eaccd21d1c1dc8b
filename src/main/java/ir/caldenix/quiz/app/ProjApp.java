package ir.caldenix.quiz.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.lifecycle.m_2;

import application.BaseApplication;
import callbacks.ActivityLifecycleAdapter;
import compat.AppDelegate;
import compat.LocaleStorage;
import decode.ImageDecoder;
import diskcache.DiskCache;
import download.ImageDownloader;
import images.DisplayOptions;
import images.ImageLoader;
import images.ImageLoaderConfiguration;
import images.TaskExecutors;
import ir.caldenix.quiz.push.FirebaseHelper;
import limited.LimitedDiskCache;
import loading.ProcessingOrder;
import loading.ScaleType;
import locale.Locales;
import logger.AppLogger;
import logs.Logs;
import memory.MemoryCache;
import naming.FileNameGenerator;
import notify.ChangeNotifier;
import storage.CacheSupport;
import unlimited.UnlimitedDiskCache;
import widget.Flags;

import java.io.File;
import java.io.IOException;

/**
 * Android Application class.
 */
public class ProjApp extends BaseApplication implements m_2, ChangeNotifier.Listener {

/**
 * Set in attachBaseContext, so it holds the base context and is available before onCreate runs.
 */
public static Context appContext;

@Override
public final void attachBaseContext(final Context base) {
    super.attachBaseContext(base);
    ProjApp.appContext = base;
}

public final ActivityLifecycleAdapter activityCallbacks = new ActivityLifecycleAdapter() {
    // Makes sure the observer is registered only once. FirebaseHelper.initialize still runs for
    // every created activity.
    public boolean registered = false;

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {

        FirebaseHelper.initialize();

        if(!this.registered) {
            this.registered = true;
            int code = ChangeNotifier.code;
            ChangeNotifier.Holder.observable.registerObserver(ProjApp.this);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
    }

};

public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

@Override
public final void onNetworkChanged() {

}

@Override
public final void onCreate() {
    super.onCreate();

    new DisplayOptions.Builder();
    ScaleType scaleType = ScaleType.NONE;
    DisplayOptions displayOptions = new DisplayOptions();
    final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ProjApp.appContext);
    // Only a warning: an executor that is already set keeps its own settings, and the pool size
    // and order below apply only to executors created here.
    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
        Logs.log(5, null,
                "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    // Three threads for each of the two executors created below.
    builder.threadPoolSize = 3;
    builder.denyMultipleSizesInMemory = true;
    builder.displayOptions = displayOptions;
    if (builder.memoryCache != null) {
        Logs.log(5, null, "memoryCache() and memoryCacheSize() calls overlap each other");
    }
    // 10 MB memory cache: 10 × 1024 × 1024 = 10485760 bytes.
    builder.memoryCacheSize = 10485760;
    if (builder.diskCache != null) {
        Logs.log(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
    }
    // 50 MB disk cache: 50 × 1024 × 1024 = 52428800 bytes.
    builder.diskCacheSize = 1024 * 1024 * 50;
    // The newest queued task runs first.
    ProcessingOrder processingOrder = ProcessingOrder.LIFO;
    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
        Logs.log(5, null,
                "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    builder.tasksProcessingOrder = processingOrder;
    // Executors are created only when none is set, using the pool size and order chosen above.
    if (builder.taskExecutor == null) {
        builder.taskExecutor = TaskExecutors.create(builder.threadPoolSize, processingOrder);
    }
    if (builder.taskExecutorForCachedImages == null) {
        builder.taskExecutorForCachedImages = TaskExecutors.create(builder.threadPoolSize, builder.tasksProcessingOrder);
    }
    DiskCache diskCache = builder.diskCache;
    Context context = builder.context;
    if (diskCache == null) {
        if (builder.fileNameGenerator == null) {
            builder.fileNameGenerator = new FileNameGenerator();
        }
        FileNameGenerator fileNameGenerator = builder.fileNameGenerator;
        long diskCacheSize = builder.diskCacheSize;
        File cacheDir = CacheSupport.getCacheDirectory(context, false);
        File imagesDir = new File(cacheDir, "uil-images");
        // If the images subfolder can't be created, the cache directory itself is used as the
        // reserve directory.
        File reserveDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheDir : imagesDir;
        DiskCache createdCache;
        createCache: {
            // Only a positive size gets a size-limited cache in the per-app directory. An
            // IOException while opening it falls through to the unlimited cache.
            if (diskCacheSize > 0L) {
                File individualDir = CacheSupport.getCacheDirectory(context, true);
                File individualImagesDir = new File(individualDir, "uil-images");
                File targetDir = !individualImagesDir.exists() && !individualImagesDir.mkdir() ? individualDir : individualImagesDir;
                try {
                    LimitedDiskCache limitedCache = new LimitedDiskCache();
                    createdCache = limitedCache;
                    if (diskCacheSize < 0L) {
                        throw new IllegalArgumentException("cacheMaxSize argument must be positive number");
                    }
                    if (fileNameGenerator == null) {
                        throw new IllegalArgumentException("fileNameGenerator argument must be not null");
                    }
                    limitedCache.open(targetDir, reserveDir, diskCacheSize == 0L ? Long.MAX_VALUE : diskCacheSize, Integer.MAX_VALUE);
                    // Leaves the labelled block, so the unlimited fallback is skipped.
                    break createCache;
                } catch (IOException e) {
                    Logs.log(6, e, null);
                }
            }
            // fall back to an unlimited cache when no size is set or the limited one failed
            CacheSupport.getCacheDirectory(context, true);
            createdCache = new UnlimitedDiskCache();
            if (fileNameGenerator == null) {
                throw new IllegalArgumentException("fileNameGenerator argument must be not null");
            }
        }
        builder.diskCache = createdCache;
    }
    if (builder.memoryCache == null) {
        int memoryCacheSize = builder.memoryCacheSize;
        // A size of 0 means the size is derived from the device. That happens only if the 10 MB
        // setting above is removed.
        if (memoryCacheSize == 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            // Example: a memory class of 192 gives 192 × 1048576 / 8 = 25165824 bytes, which is 24
            // MB.
            int memoryClass = activityManager.getMemoryClass();
            // an eighth of the app's memory class, using the large heap class when it is enabled
            memoryCacheSize = ((context.getApplicationInfo().flags & 0x100000) != 0 ? activityManager.getLargeMemoryClass()
                    : memoryClass) * 1048576 / 8;
        }
        builder.memoryCache = new MemoryCache(memoryCacheSize);
    }
    // This flag is set above, so the memory cache built just before is always replaced here.
    if (builder.denyMultipleSizesInMemory) {
        builder.memoryCache = new CacheSupport();
    }
    if (builder.downloader == null) {
        builder.downloader = new ImageDownloader(context);
    }
    if (builder.decoder == null) {
        builder.decoder = new ImageDecoder();
    }
    if (builder.displayOptions == null) {
        new DisplayOptions.Builder();
        builder.displayOptions = new DisplayOptions();
    }
    // Built only after every default has been filled in on the builder.
    final ImageLoaderConfiguration config = new ImageLoaderConfiguration(builder);
    // Double-checked creation of the shared loader, then init is called on that instance.
    if (ImageLoader.instance == null) {
        synchronized (ImageLoader.class) {
            if (ImageLoader.instance == null) {
                ImageLoader.instance = new ImageLoader();
            }
        }
    }
    ImageLoader.instance.init(config);

    // Both are registered for the lifetime of the application process.
    registerActivityLifecycleCallbacks(activityCallbacks);
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    
    LocaleStorage.SerialExecutor serialExecutor = AppDelegate.serialExecutor;
    int flagsValue = Flags.value;
    AppLogger instance = AppPreferences.instance;
    // The stored night mode, or 2 if none is stored, is applied app-wide before any activity is
    // created.
    int nightMode = AppPreferences.AppPreferencesHolder.getInstance().pref.getInt("night_mode", 2);
    AppDelegate.setDefaultNightMode(nightMode);

    String languageTag = AppPreferences.AppPreferencesHolder.getInstance().getLanguage().languageTag;
    // An empty tag selects the empty locale list instead of being parsed.
    Locales convertedLocaleList = languageTag.isEmpty() ? Locales.EMPTY : Locales.forLanguageTags(languageTag);
    AppDelegate.setApplicationLocales(convertedLocaleList);
}
}
