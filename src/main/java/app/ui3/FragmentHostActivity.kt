package app.ui3

import E0.J_2
import E0.n_2
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Xml
import android.view.InflateException
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransition
import app.ui.common.Refreshable
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.ArrayList

open class FragmentHostActivity : HostActivity() {

    /**
     * The back stack is read again on each pass, and the loop stops once it is null or empty.
     */
    final fun popAllBackStack() {
        while (true) {
            val backStack = A().d
            if ((backStack?.size ?: 0) <= 0) {
                return
            }
            A().N()
        }
    }

    final fun currentFragment(): Fragment? {
        // This is the container created in onCreate, with the same id.
        return A().A(2131296654)
    }

    final fun replaceWithTransition(fragment: Fragment, tag: String, addToStack: Boolean, vararg sharedElements: View) {

        val transaction = BackStackRecord(A())
        val enterPair = n_2().apply {
            fragment.n().i = this
        }
        val currentFragment = currentFragment()
        if (currentFragment != null) {
            currentFragment.n().k = n_2()
            // The shared-element move transition is used only when animations are enabled and power saving is off
            if (Build.VERSION.SDK_INT >= 28 || !(getSystemService("power") as PowerManager).isPowerSaveMode) {

                // If either system animation scale is zero, or no shared elements are given, the
                // move transition is skipped. The replace still happens.
                val f1 = Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0f)
                val f2 = Settings.Global.getFloat(contentResolver, "transition_animation_scale", 1.0f)
                if (f1 == 0.0f || f2 == 0.0f || sharedElements.isEmpty()) {
                } else {
                    val inflater = J_2(this)
                    val xmlResourceParser = this.resources.getXml(android.R.transition.move)
                    val transition = try {
                        val attr = Xml.asAttributeSet(xmlResourceParser)
                        inflater.b(xmlResourceParser, attr, null)
                    } catch (e: XmlPullParserException) {
                        throw InflateException(e.message, e)
                    } catch (e: IOException) {
                        throw InflateException(xmlResourceParser.positionDescription + ": " + e.message, e)
                    } finally {
                        // The parser is closed whether or not inflation succeeds; parse and IO
                        // errors become InflateException.
                        xmlResourceParser.close()
                    }
                    val exitTransition = transition
                        .M(n0.b_2())
                        .K(330L)
                    // The same configured transition object is set on both the outgoing and the
                    // incoming fragment.
                    currentFragment.n().n = exitTransition
                    fragment.n().m = exitTransition
                    transaction.r = true
                    // Views with no transition name are skipped. A repeated source or target name
                    // throws IllegalArgumentException.
                    for (view in sharedElements) {
                        val transitionName = R.J_2.i_2.k(view)
                        if (transitionName != null && (FragmentTransition.a != null || FragmentTransition.b != null)) {
                            val sourceName = R.J_2.i_2.k(view)
                                ?: throw IllegalArgumentException("Unique transitionNames are required for all sharedElements")
                            if (transaction.p == null) {
                                transaction.p = ArrayList()
                                transaction.q = ArrayList()
                            } else {
                                if (transaction.q.contains(transitionName)) {
                                    throw IllegalArgumentException("A shared element with the target name '$transitionName' has already been added to the transaction.")
                                }
                                if (transaction.p.contains(sourceName)) {
                                    throw IllegalArgumentException("A shared element with the source name '$sourceName' has already been added to the transaction.")
                                }
                            }
                            transaction.p.add(sourceName)
                            transaction.q.add(transitionName)
                        }
                    }
                }
            }
        }
        transaction.d(2131296654, fragment, tag)
        val fragments = A().c.h()
        val backStack = A().d
        // The first fragment, added while both the back stack and the fragment list are empty, is
        // never put on the back stack, so back cannot leave the container empty. The operator is a
        // non-short-circuit and.
        if (!((backStack?.size ?: 0) == 0 && fragments.size == 0) and addToStack) {
            val name = fragment.javaClass.simpleName
            if (!transaction.j) {
                throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
            }
            transaction.i = true
            // The back stack entry is named after the fragment's simple class name.
            transaction.k = name
        }
        transaction.f(false)
    }

    /**
     * A Refreshable current fragment takes every back press. Next come pops of the child back
     * stack, and only after that the activity's own handling.
     */
    final override fun onBackPressed() {
        val current = currentFragment()

        if (current is Refreshable) {
            current.refresh()
            return
        }
        val child = currentFragment()
        if (child != null) {
            val backStack = child.p().d
            if ((backStack?.size ?: 0) > 0) {
                val manager: FragmentManager = child.p()
                manager.v(manager.k_2(-1, 0), false)
                return
            }
        }
        super.onBackPressed()

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view = FrameLayout(this)
        // This id must match the one used by currentFragment and replaceWithTransition.
        view.id = 2131296654
        setContentView(view)
    }

}
