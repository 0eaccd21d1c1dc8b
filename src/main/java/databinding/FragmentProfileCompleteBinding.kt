package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.quiz.R

/**
 * View binding of fragment_profile_complete, the one profile form of ProfileCompleteFragment and
 * its submit (ProfileClickListener).
 */
class FragmentProfileCompleteBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val avatarButton: MaterialButton,
    @JvmField val avatarImage: ImageView,
    @JvmField val nicknameInput: TextInputEditText,
    @JvmField val genderInput: TextInputEditText,
    @JvmField val ageLayout: TextInputLayout,
    @JvmField val birthYearInput: TextInputEditText,
    @JvmField val submitButton: LoadingButton
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProfileCompleteBinding {
            val root = inflater.inflate(R.layout.fragment_profile_complete, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentProfileCompleteBinding {
            val ids = intArrayOf(
                R.id.toolbar, R.id.avatar_button, R.id.avatar_image, R.id.nickname_input,
                R.id.gender_input, R.id.age_layout, R.id.birth_year_input, R.id.submit_button
            )
            for (id in ids) {
                if (ViewBindings.findChildViewById<View>(root, id) == null) {
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
                }
            }
            return FragmentProfileCompleteBinding(
                root as CoordinatorLayout,
                root.findViewById<MaterialToolbar>(R.id.toolbar)!!,
                root.findViewById<MaterialButton>(R.id.avatar_button)!!,
                root.findViewById<ImageView>(R.id.avatar_image)!!,
                root.findViewById<TextInputEditText>(R.id.nickname_input)!!,
                root.findViewById<TextInputEditText>(R.id.gender_input)!!,
                root.findViewById<TextInputLayout>(R.id.age_layout)!!,
                root.findViewById<TextInputEditText>(R.id.birth_year_input)!!,
                root.findViewById<LoadingButton>(R.id.submit_button)!!
            )
        }
    }
}
