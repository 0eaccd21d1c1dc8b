package app.dialog

import android.view.View
import app.databinding.ProfileBinding
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment

class BirthdateClickListener(private val profileFragment: ProfileCompleteFragment, private val baseYear: Int, private val binding: ProfileBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        NumberPickerDialog(
            profileFragment.hostActivity,
            IntRange(baseYear - 68, baseYear - 9),
            binding.birthdateInput.text?.toString()?.toIntOrNull(),
            BirthdateSelectedListener(binding, profileFragment),
        ).show()
    }
}
