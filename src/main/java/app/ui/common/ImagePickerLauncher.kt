package app.ui.common

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.async.ResultCallback
import com.canhub.cropper.CropException
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import java.io.File

/**
 * Picks an image (gallery or camera) and crops it with the CanHub cropper, as [host]'s options
 * say. The cropped file's Uri goes to the host's resultCallback: onStart, then onSuccess2 or
 * onFailure. A cancelled pick reports nothing. Must be built while the fragment is created.
 */
class ImagePickerLauncher(private val host: ImagePickerHost) {

    private val launcher: ActivityResultLauncher<CropImageContractOptions> =
        host.fragment.registerForActivityResult(CropImageContract()) { result ->
            val callback = host.resultCallback ?: return@registerForActivityResult
            if (result.isSuccessful) {
                val path = result.getUriFilePath(host.fragment.requireContext(), true)
                callback.onStart()
                if (path != null) {
                    callback.onSuccess2(Uri.fromFile(File(path)), null)
                } else {
                    callback.onFailure(result.error, null)
                }
            } else if (result.error !is CropException.Cancellation) {
                callback.onStart()
                callback.onFailure(result.error, null)
            }
        }

    fun launchImagePicker() {
        launcher.launch(CropImageContractOptions(null, host.state))
    }

    /** The fragment that picks, where its result goes, and the crop options. */
    class ImagePickerHost(val fragment: Fragment) {
        var resultCallback: ResultCallback<Any>? = null
        val state = CropImageOptions()
    }
}
