/*
 * Robolectric tests of WebActivity's toolbar title and of Router's link opening. Robolectric's
 * WebView loads nothing, so the tests call the web client's callbacks by hand and use PageRequest
 * to stand for a request of the main page or of one of its images. The title shows a loading
 * placeholder until a page finishes, then the page title, unless a title extra was given or the
 * main page failed. The last test registers an outside browser activity in the package manager so
 * Router has something to resolve a link to.
 */
package ir.caldenix.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.Router;

/** The web screen (as the ads' internal browser opens it) and the app's links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsShadow.class, qualifiers = "night")
public class WebPageTest {

    /**
     * Page URL used by every test; PageRequest builds its URLs from it.
     */
    private static final String PAGE = "http://127.0.0.1:8080/page";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AccountsShadow.signInAsGuest();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void loadsTheUrlAndTitlesTheScreenWithThePage() {
        // with_loading is set, so the screen opens with the loading placeholder title.
        WebActivity activity = open(new Intent().putExtra("url", PAGE).putExtra("with_loading", true));
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        // ShadowWebView records the URL passed to loadUrl instead of loading it.
        assertEquals(PAGE, page.getLastLoadedUrl());
        // While loading, the placeholder title.
        assertEquals(activity.getString(R.string.page_loading_title), activity.getToolbar().getTitle().toString());

        // An image of the page that fails does not take the page's title away.
        page.getWebViewClient().onReceivedHttpError(webView, new PageRequest(false),
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        // After an error on an image only, finishing the page still sets the title from
        // webView.getTitle().
        page.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(webView.getTitle(), activity.getToolbar().getTitle().toString());
    }

    @Test
    public void aTitleExtraWinsAndAnHttpErrorKeepsThePlaceholder() {
        // A title extra wins over the page title once the page finishes.
        WebActivity titled = open(new Intent().putExtra("url", PAGE).putExtra("title", "Rules"));
        WebView webView = titled.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("Rules", titled.getToolbar().getTitle().toString());

        WebActivity failed = open(new Intent().putExtra("url", PAGE));
        WebView failedView = failed.findViewById(R.id.webView);
        // An error on the main frame keeps the placeholder even after onPageFinished.
        shadowOf(failedView).getWebViewClient().onReceivedHttpError(failedView, new PageRequest(true),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        shadowOf(failedView).getWebViewClient().onPageFinished(failedView, PAGE);
        assertEquals(failed.getString(R.string.page_loading_title), failed.getToolbar().getTitle().toString());
    }

    @Test
    public void anAppLinkNoScreenHandlesOpensInTheBrowser() {
        // checkActivities(true) makes starting an unresolvable intent throw, so openUrl can report
        // that no app handles a link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // The filter matches VIEW, DEFAULT and the http scheme, so PAGE resolves to the registered
        // browser.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            // addIntentFilterForActivity declares a checked exception; it is rethrown as an
            // assertion failure.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        // The returned true and the started intent are checked: PAGE as its data and no package
        // set, so the system picks the handler.
        assertTrue(Router.openAppLink(RuntimeEnvironment.getApplication(), PAGE));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PAGE, opened.getDataString());
        assertNull(opened.getPackage());
        // A link no app can open reports that.
        assertFalse(Router.openUrl(RuntimeEnvironment.getApplication(), "quiz-nothing://x"));
    }

    /**
     * Minimal WebResourceRequest: the main frame asks for PAGE, any other request an image under
     * it.
     */
    private static final class PageRequest implements WebResourceRequest {
        final boolean mainFrame;
        PageRequest(boolean mainFrame) { this.mainFrame = mainFrame; }
        @Override public Uri getUrl() { return Uri.parse(mainFrame ? PAGE : PAGE + "/logo.png"); }
        @Override public boolean isForMainFrame() { return mainFrame; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }

    /**
     * Merges the extras into an explicit intent for WebActivity, builds it, then idles so posted
     * setup work runs.
     */
    private static WebActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(extras);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
