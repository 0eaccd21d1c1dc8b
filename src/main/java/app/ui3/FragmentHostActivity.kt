/*
 * Hosts one fragment at a time in a FrameLayout that onCreate creates and gives the container id
 * used by currentFragment and replaceWithTransition, so onCreate must run before either is used.
 * replaceWithTransition swaps fragments with fade transitions and adds a shared-element move when
 * the system allows animations. It also decides whether the swap goes on the back stack.
 * onBackPressed lets the current fragment take back first, then its child back stack, before
 * falling back to HostActivity.
 */
package app.ui3

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.Fade
import androidx.transition.TransitionInflater
import app.ui.common.Refreshable

open class FragmentHostActivity : HostActivity() {

    /**
     * Pops entries synchronously, one at a time, until the stack is empty. With an empty stack it
     * returns at once.
     */
    final fun popAllBackStack() {
        while (true) {
            if (supportFragmentManager.backStackEntryCount <= 0) {
                return
            }
            supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Returns whatever fragment sits in the container created in onCreate, or null before the
     * first replace.
     */
    final fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(2131296654)
    }

    final fun replaceWithTransition(fragment: Fragment, tag: String?, addToStack: Boolean, vararg sharedElements: View) {

        val transaction = supportFragmentManager.beginTransaction()
        // The incoming fragment always fades in, while the outgoing one gets a fade only if it
        // exists.
        val enterPair = Fade().apply {
            fragment.enterTransition = this
        }
        val currentFragment = currentFragment()
        if (currentFragment != null) {
            currentFragment.exitTransition = Fade()
            // The shared-element move transition is used only when animations are enabled and power saving is off
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode) {

                val animatorScale = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f)
                val transitionScale = Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f)
                // An animation scale of 0 or an empty shared-view list leaves only the fades in
                // place.
                if (animatorScale == 0.0f || transitionScale == 0.0f || sharedElements.isEmpty()) {
                } else {
                    val inflater = TransitionInflater.from(this)
                    // The platform move transition is set to 330 ms with an ease curve. It is used
                    // both for the outgoing fragment's return and for the incoming fragment's
                    // enter, so shared views animate in both directions. Reordering must be
                    // allowed for shared elements to run.
                    val transition = inflater.inflateTransition(android.R.transition.move)!!
                    val exitTransition = transition
                        .setInterpolator(FastOutSlowInInterpolator())
                        .setDuration(330L)
                    currentFragment.sharedElementReturnTransition = exitTransition
                    fragment.sharedElementEnterTransition = exitTransition
                    transaction.setReorderingAllowed(true)
                    for (view in sharedElements) {
                        // Views without a transition name are skipped, because addSharedElement
                        // needs a name to match the view in the new fragment.
                        val transitionName = ViewCompat.getTransitionName(view)
                        if (transitionName != null) {
                            transaction.addSharedElement(view, transitionName)
                        }
                    }
                }
            }
        }
        transaction.replace(2131296654, fragment, tag)
        val fragments = supportFragmentManager.fragments
        val backStackCount = supportFragmentManager.backStackEntryCount
        // The very first fragment, added when there are no fragments and no back-stack entries, is
        // never put on the back stack even if addToStack is true. Example: on an empty host with
        // addToStack true, no entry is added. A second call with addToStack true adds an entry
        // named after the fragment's class.
        if (!(backStackCount == 0 && fragments.size == 0) and addToStack) {
            val name = fragment.javaClass.simpleName
            transaction.addToBackStack(name)
        }
        transaction.commit()
    }

    final override fun onBackPressed() {
        val current = currentFragment()

        // A Refreshable fragment takes every back press as a refresh, so back never leaves it
        // through this path.
        if (current is Refreshable) {
            current.refresh()
            return
        }
        val child = currentFragment()
        if (child != null) {
            if (child.childFragmentManager.backStackEntryCount > 0) {
                val manager: FragmentManager = child.childFragmentManager
                manager.popBackStack()
                return
            }
        }
        // Otherwise HostActivity handles the press through its activity back stack, up navigation
        // or the double-press exit.
        super.onBackPressed()

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view = FrameLayout(this)
        view.id = 2131296654
        setContentView(view)
    }

}
