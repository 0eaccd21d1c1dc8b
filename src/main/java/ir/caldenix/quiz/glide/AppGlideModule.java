/*
 * Configures Glide for the app. A DiskCacheFactoryImpl is handed to the builder, images are
 * fetched through OkHttp with the API client's HTTP client, and a GlideLoaderFactory is appended
 * to the model loader registry.
 */
package ir.caldenix.quiz.glide;

import app.api.ApiClient;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import diskcache.DiskCacheFactoryImpl;

import modelloader.LoaderRegistry;

import glidemodule.GlideModuleBase;

import transition.CrossFadeFactory;

import imageloader.GlideLoaderFactory;

public class AppGlideModule extends GlideModuleBase {

    static {
        new CrossFadeFactory.Builder()
                .crossFadeEnabled = true;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.i = new DiskCacheFactoryImpl(context);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.l(new OkHttpUrlLoader.Factory(ApiClient.Holder.instance.getHttpClient()));
        GlideLoaderFactory loaderFactory = new GlideLoaderFactory();
        LoaderRegistry loaderRegistry = registry.a;
        // Appends the factory and clears the registry's cache under its lock, so entries cached
        // before the append do not bypass the new factory.
        synchronized (loaderRegistry) {
            loaderRegistry.multiFactory.append(loaderFactory);
            loaderRegistry.cache.entries.clear();
        }
    }
}
