/*
 * Holds the application Context in a static field once the system creates this provider. That
 * Context then resolves strings in the locale the app has chosen. The provider itself serves no
 * data.
 */
package ir.caldenix.base.app

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate

/**
 * The system creates a declared ContentProvider and calls its onCreate before
 * Application.onCreate. That makes this an early point to capture a Context.
 */
class AppContext : ContentProvider() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var appContext: Context? = null
    }

    override fun onCreate(): Boolean {
        Log.v("AppContext", "-> onCreate")
        appContext = context
        return true
    }

    /**
     * Every data method returns null or 0, so queries and writes through this provider yield
     * nothing.
     */
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    object StringLookup {
        @JvmStatic
        fun getString2(id: Int): String {
            // Throws IllegalStateException if onCreate has not yet stored the Context.
            val context = checkNotNull(AppContext.appContext)
            val localeList = AppCompatDelegate.getApplicationLocales()
            // With no per-app locale set, the default resources are used. Otherwise only the first
            // locale in the list is applied.
            val resources = if (localeList.isEmpty) context.resources else {
                val locale = localeList[0]
                val configuration = Configuration(context.resources.configuration)
                // LocaleList and setLocales need API 24 or higher. Older versions set the single
                // locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocales(LocaleList(locale))
                } else {
                    configuration.locale = locale
                }
                context.createConfigurationContext(configuration).resources
            }
            return resources.getString(id)
        }
    }
}
