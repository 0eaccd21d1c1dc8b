package app.ui3

import G.a_2
import U5.j_2
import android.text.TextUtils
import androidx.viewpager2.widget.ViewPager2
import com.skydoves.balloon.Balloon

class TabHintPageListener(val owner: QuizTabFragment) : ViewPager2.OnPageChangeCallback() {

    override fun c(position: Int) {
        val tab = owner.binding.tabs[position]

        // Nothing is shown when this tab has no hint or its bits in HINT_FLAGS are already
        // cleared.
        if (TextUtils.isEmpty(tab.getHint(owner.W()))) {
            return
        }
        // Tab ids serve as bit masks within HINT_FLAGS.
        if ((QuizTabFragment.HINT_FLAGS and tab.getId()) <= 0) {
            return
        }
        val hint = tab.getHint(owner.W())
        val builder = Balloon.Builder(owner.W()).apply {
            r = a_2.b(a, 2131035245)
            i = a.resources.getDimensionPixelSize(2131099820)

            h = a.resources.getDimensionPixelSize(2131099820)

            val dimensionPixelSize = a.resources.getDimensionPixelSize(2131100503)
            d = dimensionPixelSize
            e = dimensionPixelSize
            f = dimensionPixelSize
            g = dimensionPixelSize

            s = a.resources.getDimension(2131100510)

            D = a.resources.getDimension(2131099731)

            val animation = j_2.FADE
            M = animation

            if (animation == j_2.CIRCULAR) {
                T = false
            }

            I = 2000L

            u = a_2.b(a, 2131035059)

            t = hint

            T = false
            J = owner
        }
        val balloon = Balloon(builder.a, builder)

        balloon.k(owner.activity.tabLayout, 0, 0)
        // Clears this tab's bits so its hint is shown at most once. For example, flags 0b110 with
        // id 0b010 leave 0b100.
        QuizTabFragment.HINT_FLAGS = (tab.getId().inv()) and (QuizTabFragment.HINT_FLAGS)
    }
}
