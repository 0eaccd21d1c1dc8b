/*
 * Collects or edits the signed-in user's nickname, gender, birth year and avatar. onCreate sets up
 * a square-cropping image picker whose result reaches AvatarUploadCallback. onCreateView fills the
 * fields from the stored profile on first creation, or from the bundle written by
 * onSaveInstanceState after recreation. The working values live in view tags: the chosen Gender
 * and year on their inputs, and the picked Uri and a removed flag on the avatar view. hasChanges
 * compares these tags with the stored profile, and in SAVE mode its result decides whether the
 * submit button is enabled.
 */
package ir.caldenix.quiz.ui.profile

import app.auth.UserAccountManager

import app.model.Gender
import app.model.UserProfile

import databinding.FragmentProfileCompleteBinding

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.api.ApiClient
import app.async.ResultCallback
import app.calendar.PersianCalendar
import app.error.StatusBarHelper
import app.dialog.BirthdateClickListener
import app.dialog.ProfileClickListener
import app.ui.bottomsheet.BottomSheetCallback
import app.ui.bottomsheet.BottomSheetFragment
import app.ui.common.ImagePickerLauncher
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.ExceptionCategory
import app.util.ToastUtils
import io.sentry.Sentry
import quiz.tasks.UploadQuizTask
import theme.ThemeUtils
import app.text.NumberFormats
import androidx.appcompat.view.menu.MenuBuilder
import app.view.SimpleTextWatcher

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.canhub.cropper.CropImageView

import java.util.Calendar

class ProfileCompleteFragment : Fragment() {

    /**
     * Set in onCreateView, so hasChanges, the watcher and the avatar callback must only run once
     * the view exists.
     */
    lateinit var binding: FragmentProfileCompleteBinding
    /**
     * Cancelled, with interruption, in onDestroy when it is set.
     */
    var loadTask: UploadQuizTask? = null
    /**
     * Set in onAttach, so it can be used from then until the fragment detaches.
     */
    lateinit var hostActivity: FragmentActivity
    var mandatory: Boolean = false
    private lateinit var imagePicker: ImagePickerLauncher
    /**
     * NEXT keeps submit enabled at all times; SAVE enables it only when hasChanges reports a
     * change or the avatar is picked or removed.
     */
    var submitAction = SubmitAction.NEXT

    enum class SubmitAction {
        NEXT,
        SAVE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays false when there are no arguments or the key is absent.
        mandatory = arguments?.getBoolean("mandatory", false) ?: false
        val imagePickerHost = ImagePickerLauncher.ImagePickerHost(this)
        imagePickerHost.resultCallback = AvatarUploadCallback(this)
        // Crops to a fixed 1:1 square, with a 256 by 256 output reached by sampling.
        imagePickerHost.state.apply {
            outputRequestWidth = 256
            outputRequestHeight = 256
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.SAMPLING
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true
            initialCropWindowPaddingRatio = 0.01f
        }
        imagePicker = ImagePickerLauncher(imagePickerHost)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if no profile is loaded; the avatar click listeners keep this instance for later
        // use.
        val profile = UserAccountManager.holder.getInstance().getProfile()
            ?: throw IllegalStateException("Required value was null.")
        binding = FragmentProfileCompleteBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            hostActivity.onBackPressedDispatcher.onBackPressed()
        }
        binding.avatarButton.setOnClickListener {
            showAvatarOptions(profile)
        }
        binding.avatarImage.setOnClickListener {
            showAvatarOptions(profile)
        }
        // Re-evaluates the submit state on each nickname edit.
        val submitStateWatcher = SubmitStateWatcher(binding, this)
        binding.nicknameInput.addTextChangedListener(submitStateWatcher)
        binding.genderInput.setOnClickListener {
            ProfileFieldPicker.selectGender(this, binding)
        }
        // Passes the current year on the Persian calendar to the birth year picker.
        val time = Calendar.getInstance().time
        val persianCalendar = PersianCalendar()
        persianCalendar.setTime(time)
        val currentYear = persianCalendar.year
        binding.birthYearInput.setOnClickListener(BirthdateClickListener(this, currentYear, binding))
        // The safe cast leaves submitAction at NEXT when the argument is missing or is not a
        // SubmitAction.
        val actionArg = arguments?.getSerializable("submit_button") as? SubmitAction
        if (actionArg != null) {
            submitAction = actionArg
            if (actionArg == SubmitAction.SAVE) {
                binding.submitButton.setText(2131886523)
                binding.submitButton.isEnabled = false
            }
        }
        binding.submitButton.setOnClickListener(ProfileClickListener(this, 1))

        // A null bundle means first creation, so the fields come from the profile; otherwise they
        // come from the saved keys.
        if (savedInstanceState == null) {
            if (profile.avatar == null) {
                val defaultAvatar = ThemeUtils.getTintedDrawable(
                    hostActivity,
                    2131165421,
                    ThemeUtils.resolveColor(hostActivity, 2130903354)
                )
                binding.avatarImage.setImageDrawable(defaultAvatar)
            } else {
                val avatar = profile.avatar
                if (avatar != null) {
                    // The default avatar stands in until the stored one loads.
                    val placeholder = ThemeUtils.getTintedDrawable(
                        hostActivity,
                        2131165421,
                        ThemeUtils.resolveColor(hostActivity, 2130903354)
                    )
                    val requestBuilder = Glide.with(hostActivity).load(ApiClient.imageUrl(avatar.url))
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(placeholder)
                        .into(binding.avatarImage)
                } else {
                    val defaultAvatar = ThemeUtils.getTintedDrawable(
                        hostActivity,
                        2131165421,
                        ThemeUtils.resolveColor(hostActivity, 2130903354)
                    )
                    binding.avatarImage.setImageDrawable(defaultAvatar)
                }
            }
            // A fresh screen starts with no removal pending.
            binding.avatarImage.setTag(2131297089, false)
            val nickname = profile.nickname
            if (nickname != null) {
                binding.nicknameInput.setText(nickname)
            }
            val gender = profile.gender
            if (gender != null) {
                // The tag holds the Gender itself, and the text only shows its toString;
                // hasChanges and onSaveInstanceState read the tag.
                binding.genderInput.setTag(2131297080, gender)
                binding.genderInput.setText(gender.toString())
            }
            val birthYear = profile.birthYear
            if (birthYear != null) {
                val year = birthYear.toInt()
                // The tag keeps the plain Int, while the text shows the digits after
                // NumberFormats.reshapeDigits.
                binding.birthYearInput.setTag(2131297080, year)
                binding.birthYearInput.setText(NumberFormats.reshapeDigits(year.toString()))
            }
        } else {
            val storedAvatar = profile.avatar
            // The stored avatar is reloaded only if the user had neither picked a file nor removed
            // the avatar; those two cases are replayed below.
            if (storedAvatar != null
                && !savedInstanceState.containsKey("state_avatar_file")
                && !savedInstanceState.getBoolean("state_avatar_removed")
            ) {
                // The default avatar stands in until the stored one loads.
                val placeholder = ThemeUtils.getTintedDrawable(
                    hostActivity,
                    2131165421,
                    ThemeUtils.resolveColor(hostActivity, 2130903354)
                )
                Glide.with(hostActivity).load(ApiClient.imageUrl(storedAvatar.url))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeholder)
                    .into(binding.avatarImage)
            }
            if (savedInstanceState.containsKey("state_nickname")) {
                binding.nicknameInput.setText(savedInstanceState.getString("state_nickname"))
            }
            if (savedInstanceState.containsKey("state_gender")) {
                val gender = savedInstanceState.getSerializable("state_gender") as? Gender
                if (gender != null) {
                    binding.genderInput.setTag(2131297080, gender)
                    binding.genderInput.setText(gender.toString())
                }
            }
            if (savedInstanceState.containsKey("state_birth_year")) {
                // Defaults to 0, and values that are not positive leave the field empty.
                val year = savedInstanceState.getInt("state_birth_year", 0)
                if (year > 0) {
                    binding.birthYearInput.setTag(2131297080, year)
                    binding.birthYearInput.setText(NumberFormats.reshapeDigits(year.toString()))
                }
            }
            if (savedInstanceState.containsKey("state_avatar_file")) {
                // loadAvatar also restores the tags, so hasChanges still counts the pick.
                loadAvatar(savedInstanceState.getParcelable("state_avatar_file") as Uri?)
            }
            if (savedInstanceState.getBoolean("state_avatar_removed")) {
                removeAvatar()
            }
        }
        // For example, in SAVE mode with stored nickname "a" and a restored "b", hasChanges is
        // true, so the button is enabled.
        binding.submitButton.isEnabled = submitAction == SubmitAction.NEXT || hasChanges()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarStyle(hostActivity)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(hostActivity, "ProfileCompleteFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        loadTask?.cancel(true)
    }

    /**
     * The keys match the ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        binding.nicknameInput.text?.let {
            outState.putString("state_nickname", it.toString())
        }
        (binding.genderInput.getTag(2131297080) as? Gender)?.let {
            outState.putSerializable("state_gender", it)
        }
        // Written only when the field text parses as an integer.
        val birthYear = binding.birthYearInput.text?.toString()?.toIntOrNull()
        if (birthYear != null) {
            outState.putInt("state_birth_year", birthYear)
        }
        (binding.avatarImage.getTag(2131297080) as? Uri)?.let {
            outState.putParcelable("state_avatar_file", it)
        }
        (binding.avatarImage.getTag(2131297089) as? Boolean)?.let {
            outState.putBoolean("state_avatar_removed", it)
        }
    }

    /**
     * With a picked file, or a stored avatar that was not removed, a bottom sheet offers the
     * menu's actions. With neither, the picker opens at once, because there is nothing to remove.
     */
    private fun showAvatarOptions(profile: UserProfile) {
        val fileUri = binding.avatarImage.getTag(2131297080) as? Uri
        val isDeleted = binding.avatarImage.getTag(2131297089) as? Boolean ?: false
        if (fileUri != null || !isDeleted && profile.avatar != null) {
            val sheet = BottomSheetFragment.Builder(hostActivity, 0)
            val menu = MenuBuilder(sheet.context)
            MenuInflater(sheet.context).inflate(2131623937, menu)
            val menuItems = menu.visibleItems
            // Copies the menu's items into the sheet in menu order.
            val items = ArrayList<MenuItem>(menuItems.size)
            for (i in 0 until menuItems.size) {
                items.add(menu.getItem(i))
            }
            sheet.items.addAll(items)
            sheet.title = sheet.context.getString(2131886194)
            sheet.listener = object : BottomSheetCallback.NoOpBottomSheetCallback() {
                override fun onMenuItemSelected(bottomSheet: BottomSheetFragment, item: MenuItem) {
                    // One item id opens the picker and the other removes the avatar; any other
                    // item does nothing.
                    when (item.itemId) {
                        2131296347 -> imagePicker.launchImagePicker()
                        2131296363 -> removeAvatar()
                    }
                }
            }
            val fragmentManager = hostActivity.supportFragmentManager
            val sheetFragment = BottomSheetFragment()
            sheetFragment.builder = sheet
            sheetFragment.show(fragmentManager, null)
        } else {
            imagePicker.launchImagePicker()
        }
    }

    /**
     * Shows the tinted default image, drops any picked Uri and sets the removed flag. Submit is
     * enabled in either mode, because hasChanges counts a removal as a change.
     */
    private fun removeAvatar() {
        val defaultAvatar = ThemeUtils.getTintedDrawable(hostActivity, 2131165421, ThemeUtils.resolveColor(hostActivity, 2130903354))
        binding.avatarImage.setImageDrawable(defaultAvatar)
        binding.avatarImage.setTag(2131297080, null)
        binding.avatarImage.setTag(2131297089, true)
        binding.submitButton.isEnabled = true
    }

    /**
     * Glide shows the picked image cropped to a circle. The Uri is recorded and the removed flag
     * cleared, so picking after a removal replaces that removal.
     */
    private fun loadAvatar(uri: Uri?) {
        Glide.with(hostActivity)
            .load(uri)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.avatarImage)
        binding.avatarImage.setTag(2131297080, uri)
        binding.avatarImage.setTag(2131297089, false)
    }

    /**
     * Throws like onCreateView if no profile is loaded.
     */
    fun hasChanges(): Boolean {
        val profile = UserAccountManager.holder.getInstance().getProfile()
            ?: throw IllegalStateException("Required value was null.")
        // An empty field becomes null, so an empty nickname equals a profile with no nickname.
        val nickname = binding.nicknameInput.text?.takeIf { !it.isNullOrEmpty() }?.toString()
        val gender = binding.genderInput.getTag(2131297080) as? Gender
        val birthYear = binding.birthYearInput.text?.toString()?.toIntOrNull()
        // The avatar view's tags hold the picked image and whether the avatar was removed
        val avatarUri = binding.avatarImage.getTag(2131297080) as? Uri
        val avatarRemoved = binding.avatarImage.getTag(2131297089) as? Boolean ?: false
        // A picked file or a removal counts as a change even when the text fields match. For
        // example, stored gender null and a chosen Gender give true.
        return profile.nickname != nickname
                || profile.gender != gender
                || profile.birthYear != birthYear
                || avatarUri != null
                || avatarRemoved
    }

    private class SubmitStateWatcher(
        private val binding: FragmentProfileCompleteBinding,
        private val fragment: ProfileCompleteFragment
    ) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            binding.submitButton.isEnabled = fragment.submitAction == SubmitAction.NEXT || fragment.hasChanges()
        }
    }

    /**
     * Receives the picker's outcome on behalf of the fragment.
     */
    private class AvatarUploadCallback(private val fragment: ProfileCompleteFragment) : ResultCallback<Any> {
        override fun onStart() {
        }

        override fun onSuccess2(result: Any?, errorMessage: String?) {
            // The result must be a Uri; it is loaded, and submit is enabled whatever the mode.
            val uri = result as Uri
            fragment.loadAvatar(uri)
            fragment.binding.submitButton.isEnabled = true
        }

        override fun onFailure(exception: Exception?, errorMessage: String?) {
            // Shows the message ExceptionCategory gives for the exception, and reports to Sentry
            // only when there is an exception object.
            ToastUtils.showMessage(fragment.hostActivity, ExceptionCategory.getMessage(exception))
            if (exception != null) {
                Sentry.captureException(exception)
            }
        }
    }
}
