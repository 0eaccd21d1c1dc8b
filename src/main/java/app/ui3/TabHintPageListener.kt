/*
 * Shows a one-time hint balloon under the tab strip when a page with a hint is selected.
 * QuizTabFragment.HINT_FLAGS is a shared bitmask in which a tab's id bits mark its hint as still
 * pending. After the balloon is shown, those bits are cleared, so each hint appears once for as
 * long as the flags keep their value.
 */
package app.ui3

import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class TabHintPageListener(val owner: QuizTabFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val tab = owner.tabs[position]

        // A tab with no hint returns before the flag check, so its bits stay set.
        if (TextUtils.isEmpty(tab.getHint(owner.requireActivity()))) {
            return
        }
        // Example: HINT_FLAGS 6 and tab id 2 give 2, so the hint shows. Afterwards, the inverse of
        // 2 masked with 6 is 4, so the same tab gives 0 next time and is skipped.
        if ((QuizTabFragment.HINT_FLAGS and tab.getId()) <= 0) {
            return
        }
        val hint = tab.getHint(owner.requireActivity())
        val context = owner.requireActivity()
        val builder = Balloon.Builder(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, 2131035245))
            setArrowSizeResource(2131099820)

            setPaddingResource(2131100503)

            setCornerRadiusResource(2131100510)

            setElevationResource(2131099731)

            // setBalloonAnimation makes the balloon unfocusable for CIRCULAR itself.
            setBalloonAnimation(BalloonAnimation.FADE)

            setAutoDismissDuration(2000L)

            setTextColor(ContextCompat.getColor(context, 2131035059))

            setText(hint)

            setFocusable(false)
            // The balloon is tied to the fragment's lifecycle and dismisses itself after 2
            // seconds. It is not focusable, so it doesn't take focus from the pager.
            setLifecycleOwner(owner)
        }
        val balloon = builder.build()

        balloon.showAsDropDown(owner.binding.tabs, 0, 0)
        QuizTabFragment.HINT_FLAGS = (tab.getId().inv()) and (QuizTabFragment.HINT_FLAGS)
    }
}
