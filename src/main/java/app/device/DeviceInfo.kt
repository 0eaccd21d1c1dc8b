package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/** What the server is told about this device. */
object DeviceInfo {
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The advertising id, or an empty text where Play services can't give one. Call off the main thread. */
    @JvmStatic
    fun getAdvertisingId(context: Context): String = try {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The store that installed the app, or an empty text. */
    @JvmStatic
    fun installerPackage(context: Context): String = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } ?: ""
    } catch (e: Exception) {
        ""
    }
}
