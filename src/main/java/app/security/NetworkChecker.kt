package app.security

import android.content.Context
import java.io.File

/** Tells the server whether this device looks rooted (an su binary on a usual path). */
class NetworkChecker(val context: Context) {
    fun check(): Boolean = SU_PATHS.any { File(it).exists() }

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su")
    }
}
