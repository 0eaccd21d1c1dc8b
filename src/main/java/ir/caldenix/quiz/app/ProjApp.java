/*
 * Sets up process-wide state at startup. attachBaseContext keeps the base context in a static
 * field before onCreate runs, and onCreate relies on it to configure the shared image loader. That
 * setup uses two executors, a 10 MiB memory cache and a 50 MiB LRU disk cache. onCreate then
 * registers the activity callbacks and the connectivity receiver, and applies the stored night
 * mode and language. The connectivity receiver syncs the clock whenever the network comes online.
 */
package ir.caldenix.quiz.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.lifecycle.LifecycleObserver;

import callbacks.ActivityLifecycleAdapter;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import ir.caldenix.quiz.push.FirebaseHelper;
import notify.ChangeNotifier;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Android Application class.
 */
public class ProjApp extends Application implements LifecycleObserver, ChangeNotifier.Listener {

/**
 * Set in attachBaseContext, which Android calls before onCreate, so it is non-null by the time
 * onCreate reads it.
 */
public static Context appContext;

@Override
public final void attachBaseContext(final Context base) {
    super.attachBaseContext(base);
    ProjApp.appContext = base;
}

public final ActivityLifecycleAdapter activityCallbacks = new ActivityLifecycleAdapter() {
    // Makes sure this application is added as a ChangeNotifier observer only once, on the first
    // activity creation.
    public boolean registered = false;

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {

        // Runs on every activity creation, not just the first.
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

/**
 * Registered in onCreate for connectivity broadcasts.
 */
public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

@Override
public final void onNetworkChanged() {

}

@Override
public final void onCreate() {
    super.onCreate();

    DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
    ImageScaleType scaleType = ImageScaleType.NONE;
    // With ImageScaleType.NONE, images are decoded at full size and not scaled to fit their views.
    DisplayImageOptions displayOptions = displayOptionsBuilder.imageScaleType(scaleType).build();
    final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ProjApp.appContext);
    // The builder keeps its settings private: they are chosen in these locals and handed to the
    // builder before build().
    Executor taskExecutor = null;
    Executor taskExecutorForCachedImages = null;
    MemoryCache memoryCache = null;
    DiskCache diskCache = null;
    FileNameGenerator fileNameGenerator = null;
    ImageDownloader downloader = null;
    ImageDecoder decoder = null;
    if (taskExecutor != null || taskExecutorForCachedImages != null) {
        L.w("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    // Both executors get this pool size and the library's default thread priority.
    int threadPoolSize = 3;
    boolean denyMultipleSizesInMemory = true;
    if (memoryCache != null) {
        L.w("memoryCache() and memoryCacheSize() calls overlap each other");
    }
    int memoryCacheSize = 10485760;
    if (diskCache != null) {
        L.w("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
    }
    long diskCacheSize = 1024 * 1024 * 50;
    // LIFO processes the most recently queued image requests first.
    QueueProcessingType processingOrder = QueueProcessingType.LIFO;
    if (taskExecutor != null || taskExecutorForCachedImages != null) {
        L.w("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    QueueProcessingType tasksProcessingOrder = processingOrder;
    if (taskExecutor == null) {
        taskExecutor = DefaultConfigurationFactory.createExecutor(threadPoolSize,
                ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY, processingOrder);
    }
    if (taskExecutorForCachedImages == null) {
        taskExecutorForCachedImages = DefaultConfigurationFactory.createExecutor(threadPoolSize,
                ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY, tasksProcessingOrder);
    }
    // The builder holds the application context.
    Context context = ProjApp.appContext.getApplicationContext();
    if (diskCache == null) {
        if (fileNameGenerator == null) {
            fileNameGenerator = new HashCodeFileNameGenerator();
        }
        // This non-external cache directory holds the reserve directory, which is uil-images when
        // that folder exists or can be made, and the cache directory itself otherwise.
        File cacheDir = StorageUtils.getCacheDirectory(context, false);
        File imagesDir = new File(cacheDir, "uil-images");
        File reserveDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheDir : imagesDir;
        DiskCache createdCache;
        createCache: {
            if (diskCacheSize > 0L) {
                // Passing true asks for external storage first.
                File individualDir = StorageUtils.getCacheDirectory(context, true);
                File individualImagesDir = new File(individualDir, "uil-images");
                File targetDir = !individualImagesDir.exists() && !individualImagesDir.mkdir() ? individualDir : individualImagesDir;
                try {
                    if (diskCacheSize < 0L) {
                        throw new IllegalArgumentException("cacheMaxSize argument must be positive number");
                    }
                    if (fileNameGenerator == null) {
                        throw new IllegalArgumentException("fileNameGenerator argument must be not null");
                    }
                    // The limit is 50 MiB (52428800 bytes), with the file count left at
                    // Integer.MAX_VALUE, so only size triggers eviction.
                    LruDiskCache limitedCache = new LruDiskCache(targetDir, reserveDir, fileNameGenerator,
                            diskCacheSize == 0L ? Long.MAX_VALUE : diskCacheSize, Integer.MAX_VALUE);
                    createdCache = limitedCache;
                    break createCache;
                } catch (IOException e) {
                    // An IOException from the limited cache is logged, and control falls through
                    // to the unlimited cache below.
                    L.e(e);
                }
            }
            // fall back to an unlimited cache when no size is set or the limited one failed
            File unlimitedDir = StorageUtils.getCacheDirectory(context, true);
            if (fileNameGenerator == null) {
                throw new IllegalArgumentException("fileNameGenerator argument must be not null");
            }
            createdCache = new UnlimitedDiskCache(unlimitedDir, reserveDir, fileNameGenerator);
        }
        diskCache = createdCache;
    }
    if (memoryCache == null) {
        if (memoryCacheSize == 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            int memoryClass = activityManager.getMemoryClass();
            // an eighth of the app's memory class, using the large heap class when it is enabled
            memoryCacheSize = ((context.getApplicationInfo().flags & 0x100000) != 0 ? activityManager.getLargeMemoryClass()
                    : memoryClass) * 1048576 / 8;
        }
        // The size here is 10485760 bytes (10 MiB), counted by the LRU cache in bytes.
        memoryCache = new LruMemoryCache(memoryCacheSize);
    }
    // This flag is set above, so the memory cache built just before is always wrapped here: keys
    // that differ only in the image size count as one.
    if (denyMultipleSizesInMemory) {
        memoryCache = new FuzzyKeyMemoryCache(memoryCache, MemoryCacheUtils.createFuzzyKeyComparator());
    }
    if (downloader == null) {
        downloader = new BaseImageDownloader(context);
    }
    if (decoder == null) {
        // false turns off the decoder's logging.
        decoder = new BaseImageDecoder(false);
    }
    if (displayOptions == null) {
        displayOptions = DisplayImageOptions.createSimple();
    }
    // Built only after every default has been filled in, so build() adds nothing of its own.
    final ImageLoaderConfiguration config = builder.taskExecutor(taskExecutor)
            .taskExecutorForCachedImages(taskExecutorForCachedImages)
            .memoryCache(memoryCache)
            .diskCache(diskCache)
            .imageDownloader(downloader)
            .imageDecoder(decoder)
            .defaultDisplayImageOptions(displayOptions)
            .build();
    // The shared loader is created on first use, then init is called on that instance.
    ImageLoader.getInstance().init(config);

    // Delivers the callbacks above for every activity created afterwards.
    registerActivityLifecycleCallbacks(activityCallbacks);
    // Connectivity changes reach ConnectivityReceiver, which syncs the clock when the network is
    // connected.
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    
    AppPreferences instance = AppPreferences.Companion.getInstance();
    // Read from the "night_mode" preference, with 2 used when no value has been stored.
    int nightMode = AppPreferences.Companion.getInstance().getPrefs().getInt("night_mode", 2);
    AppCompatDelegate.setDefaultNightMode(nightMode);

    String languageTag = AppPreferences.Companion.getInstance().getLanguage().getLanguageTag();
    // An empty tag gives an empty locale list, which makes AppCompat follow the system locales;
    // otherwise the stored tag is applied to the whole app.
    LocaleListCompat convertedLocaleList = languageTag.isEmpty() ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(languageTag);
    AppCompatDelegate.setApplicationLocales(convertedLocaleList);
}
}
