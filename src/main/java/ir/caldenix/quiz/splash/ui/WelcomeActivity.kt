/*
 * First-run welcome screen: a one-page ViewPager offering one card button per
 * AppPreferences.Language, plus an action button and a skip button. onCreate checks that each
 * required view exists, bundles them into ComponentProvider, and wires the pager adapter, the page
 * listener and both buttons. Finishing the welcome goes through completeWelcome, which stores
 * welcome_done (the flag SplashActivity reads). It then either asks UserAccountManager for an auth
 * token with a LoginCallback or, when already logged in, opens QuizUpActivity via startNextScreen.
 */
package ir.caldenix.quiz.splash.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.auth.UserAccountManager
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import core.ActionClickListener
import core.BaseActivity
import core.ItemClickListener
import core.LoginCallback
import ui.listeners.ClickDispatcher
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.widget.CardButton
import pages.LanguagePageBinding
import app.provider.ComponentProvider
import app.error.StatusBarHelper
import ir.caldenix.quiz.quizup.ui.QuizUpActivity

class WelcomeActivity : BaseActivity("WelcomeActivity") {

    lateinit var binding: ComponentProvider
    lateinit var pagerAdapter: WelcomePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_welcome, null, false)
        // Each lookup throws a NullPointerException naming the missing resource, so a broken
        // layout fails at creation.
        val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.button_action)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.button_action)
            )
        val discardButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.button_discard)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.button_discard)
            )
        val pageIndicator = ViewBindings.findChildViewById<PageIndicatorView>(view, R.id.indicator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.indicator)
            )
        val viewPager = ViewBindings.findChildViewById<ViewPager>(view, R.id.pager)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.pager)
            )
        val layout = view as LinearLayout
        binding = ComponentProvider(layout, actionButton, discardButton, pageIndicator, viewPager)
        setContentView(layout)
        pagerAdapter = WelcomePagerAdapter(this)
        binding.apply {
            pager.offscreenPageLimit = 1
            pager.adapter = pagerAdapter
            pager.addOnPageChangeListener(WelcomePageListener(this, this@WelcomeActivity))
            // INVISIBLE rather than GONE, so the indicator still takes up its place in the layout.
            indicator.visibility = View.INVISIBLE
            buttonAction.setOnClickListener(ActionClickListener(this, 0, this@WelcomeActivity))
            buttonDiscard.setOnClickListener(ClickDispatcher(1, this@WelcomeActivity))
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        StatusBarHelper.setStatusBarStyle(this)
    }

    fun completeWelcome() {
        val preferences = AppPreferences.instance
        // The flag is written only when it is not already true. It is stored before the login
        // check, so SplashActivity skips the welcome next time even if sign-in does not complete.
        if (true != preferences.prefs.getBoolean("welcome_done", false)) {
            preferences.putValue(true, "welcome_done")
        }
        // When not logged in, the token request takes the place of startNextScreen here; what
        // happens next is up to LoginCallback.
        if (!UserAccountManager.holder.getInstance().isLoggedIn()) {
            UserAccountManager.holder.getInstance().fetchAuthToken(this, LoginCallback(this))
            return
        }
        startNextScreen()
    }

    /**
     * The skip button: ends the welcome at once, as start does on the last page.
     */
    fun onStartClicked() {
        completeWelcome()
    }

    /**
     * Leaves the welcome for the quiz home once the account is there.
     */
    fun startNextScreen() {
        startActivity(Intent(this, QuizUpActivity::class.java))
        // finish removes the welcome from the back stack, so going back from the home does not
        // return to it.
        finish()
    }

    class WelcomePageListener(
        val binding: ComponentProvider,
        val activity: WelcomeActivity
    ) : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            binding.buttonAction.setText(
                if (binding.pager.currentItem < 0) R.string.next else R.string.start
            )
            binding.buttonDiscard.visibility = if (binding.pager.currentItem < 0)
                View.VISIBLE
            else View.INVISIBLE
        }
    }

    class WelcomePagerAdapter constructor(val context: Context) : PagerAdapter() {

        /**
         * Caches each page view by position, so instantiateItem reuses it instead of inflating
         * again; the initial capacity fits the single page.
         */
        val pageViews = SparseArray<View>(1)

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are instantiated again and the cached views are reused.
            return POSITION_NONE
        }

        override fun getCount(): Int {
            // A single page, so only position 0 is ever requested.
            return 1
        }

        override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
            // Returns the page view itself as the page key, which is what the identity check in
            // isViewFromObject expects; a null from createView would fail at the !!.
            return (pageViews[position] ?: createView((position)).also {
                pageViews.put(
                    position, it
                )
            })!!.also {
                container.addView(
                    it, android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Only position 0 builds a view, the language page; any other position returns null.
         */
        private fun createView(position: Int): View? {
            val inflater =
                LayoutInflater.from(context)
            var view: View? = null
            when (position) {
                0 -> {
                    val root = inflater.inflate(R.layout.page_welcome_language, null, false)
                    // These views are checked for presence only and are not kept; a layout without
                    // one of them throws an error naming it.
                    ViewBindings.findChildViewById<Guideline>(root, R.id.guideline_begin)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.guideline_begin)
                        )
                    ViewBindings.findChildViewById<Guideline>(root, R.id.guideline_end)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.guideline_end)
                        )
                    ViewBindings.findChildViewById<ImageView>(root, R.id.image)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.image)
                        )
                    val languages = ViewBindings.findChildViewById<LinearLayout>(root, R.id.layout_languages)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.layout_languages)
                        )
                    ViewBindings.findChildViewById<NestedScrollView>(root, R.id.layout_scroll)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.layout_scroll)
                        )
                    ViewBindings.findChildViewById<LinearLayout>(root, R.id.text_layout)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(R.id.text_layout)
                        )
                    val binding = LanguagePageBinding(root as ConstraintLayout, 2, languages)
                    // One button per supported language
                    for (language in AppPreferences.Language.entries) {
                        val container = binding.container as LinearLayout
                        // Inflated against the container to get its layout parameters but not
                        // attached, then added explicitly after it is bound.
                        val button = inflater.inflate(
                            R.layout.item_welcome_language,
                            container, false
                        ) as CardButton
                        button.setOnClickListener(ItemClickListener(binding, 0, this))
                        bindButton(button, language)
                        container.addView(button)
                    }
                    view = binding.root as ConstraintLayout
                }
            }
            return view
        }

        companion object {

            @JvmStatic
            fun bindButton(button: CardButton, language: AppPreferences.Language) {
                button.text = language.toString()
                button.tag = language
                if (language === AppPreferences.instance.language) {
                    button.isSelected = true
                } else {
                    button.isSelected = false
                }
            }
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
