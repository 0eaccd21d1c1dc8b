/*
 * Shows the page from the "url" extra in a WebView under the themed toolbar, with pull-to-refresh
 * and an optional loading overlay. loadPageFromIntent is the single entry point for both the first
 * load and each refresh. LoadingWebViewClient then drives the overlay, the refresh spinner and the
 * toolbar title as pages start, finish or fail. The "with_loading" extra (default true) decides
 * whether the overlay is used, and an active swipe refresh suppresses it so only one indicator
 * shows. Back presses step through WebView history before the activity closes.
 */
package ir.caldenix.quiz.ui

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ir.caldenix.base.view.LoadingMaster
import ir.caldenix.quiz.R

class WebActivity : ThemedActivity() {

    private val chromeClient = SilentChromeClient()
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var loadingMaster: LoadingMaster
    private lateinit var webView: WebView

    /**
     * Always SURFACE, so any "theme" extra is ignored for this activity.
     */
    override fun getActivityTheme(): ActivityTheme {
        return ActivityTheme.SURFACE
    }

    /**
     * Loads the intent URL again rather than calling webView.reload(), so a refresh after
     * following links returns to the starting page. Without a "url" extra nothing is loaded.
     */
    private fun loadPageFromIntent() {
        if (intent.getBooleanExtra("with_loading", true) && !swipeContainer.isRefreshing)
            LoadingMaster.showLoading(loadingMaster)

        intent.getStringExtra("url")?.let {
            webView.loadUrl(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates into the ThemedActivity container, so the findViewById calls below work only
        // after this line.
        setContentView(R.layout.web_content)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        // Shows a placeholder until updateTitle replaces it once the page finishes.
        if (TextUtils.isEmpty(intent.getStringExtra("title")))
            setTitle(R.string.page_loading_title)

        loadingMaster = findViewById<LoadingMaster>(R.id.loading)!!

        swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!.apply {
            setOnRefreshListener { loadPageFromIntent() }
        }

        webView = findViewById<WebView>(R.id.webView)!!.apply {
            // showLoading is fixed here from the extra, and the client uses that value for every
            // page it handles.
            webViewClient = LoadingWebViewClient(intent.getBooleanExtra("with_loading", true))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                webChromeClient = chromeClient

            // Starts each visit with an empty cache, disk files included, and no back history, so
            // canGoBack in onKeyDown only covers pages opened here.
            clearCache(true)
            clearHistory()
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowContentAccess = true
            settings.domStorageEnabled = true
        }

        loadPageFromIntent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back while the WebView has history: after following two links, two presses go
        // back and the third closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private inner class LoadingWebViewClient(private val showLoading: Boolean) : WebViewClient() {

        /**
         * Only main-frame HTTP errors set this flag, and each page start clears it, so one failed
         * page does not leave later pages on the placeholder title.
         */
        private var receivedError = false

        override fun onPageStarted(webview: WebView, url: String, bitmap: Bitmap?) {
            receivedError = false
            if (showLoading && !swipeContainer.isRefreshing)
                LoadingMaster.showLoading(loadingMaster)
        }

        override fun onPageFinished(view: WebView, url: String) {
            updateTitle(view)
            // Stops the swipe spinner after a refresh; it has no visible effect when no refresh is
            // running.
            swipeContainer.setRefreshing(false)
            if (showLoading)
                loadingMaster.showContent()
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: android.webkit.WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Errors for images, scripts and other subresources are ignored, so only the page
            // itself affects the title.
            if (!request.isForMainFrame)
                return
            receivedError = true
            updateTitle(view)
        }

        /**
         * A caller-given "title" always wins. Otherwise the page title is used unless it is empty
         * or the main frame got an HTTP error, e.g. a 404 page titled "Not Found" shows the
         * placeholder instead.
         */
        private fun updateTitle(view: WebView) {
            if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
                if (!receivedError && !TextUtils.isEmpty(view.title))
                    setTitle(view.title)
                else
                    setTitle(R.string.page_loading_title)
            } else
                setTitle(intent.getStringExtra("title"))
        }
    }

    private class SilentChromeClient : WebChromeClient() {
        /**
         * Returning true marks every console message as handled, so WebView does not pass page
         * console output to the log.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return true
        }
    }
}
