/*
 * Answers whether the device runs at least Android S or T. A preview build of the previous API
 * level also counts when its codename sorts at or past the target. SDK extension versions are
 * queried when the object is first used.
 */
package app.platform

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi
import java.util.Locale

/*
object for checking the platform SDK version and codename at runtime
*/
object SdkVersionCheck{

    init {
        val i=Build.VERSION.SDK_INT
        if(i >= Build.VERSION_CODES.R)
            ExtensionHolder.getExtensionVersion(Build.VERSION_CODES.R)
        if(i >= Build.VERSION_CODES.R)
            ExtensionHolder.getExtensionVersion(Build.VERSION_CODES.S)
        if(i >= Build.VERSION_CODES.R)
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        if(i >= Build.VERSION_CODES.R)
            SdkExtensions.getExtensionVersion(1_000_000)
    }

    /**
     * True on API 31 and up, or on API 30 when the build codename is a preview at or after "S".
     */
    fun isAtLeastS(): Boolean {
        val i=Build.VERSION.SDK_INT
        return when{
            i >= Build.VERSION_CODES.S->true
            i == Build.VERSION_CODES.R && isCodenameAtLeast("S", Build.VERSION.CODENAME) -> true
            else->false
        }
    }

    fun isAtLeastT() = when{
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> true
        // Here the preview case is API 32 (S_V2) with a codename at or after "Tiramisu".
        Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2 && isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME) -> true
        else -> false
    }

    // Release builds ("REL") never count as a preview of a newer codename
    fun isCodenameAtLeast(minCodename: String, buildCodename: String): Boolean {
        if("REL"==buildCodename) return false
        // Compares codenames alphabetically, ignoring case. "TIRAMISU" against "S" is true because
        // T follows S, while "R" against "S" is false.
        return buildCodename.uppercase(Locale.ROOT) >= minCodename.uppercase(Locale.ROOT)
    }

    // ExtensionHolder: simply call SdkExtensions.getExtensionVersion
    @RequiresApi(Build.VERSION_CODES.R)
    private object ExtensionHolder {
        fun getExtensionVersion(i: Int) = SdkExtensions.getExtensionVersion(i)
    }
}
