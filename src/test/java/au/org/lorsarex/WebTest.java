/*
 * Robolectric tests for the in-app web screens: the news and FAQ fragments, WebActivity and
 * WebNoticeActivity. Each test builds a screen and reads the URL its WebView last loaded through
 * the WebView shadow. It then calls the screen's WebViewClient.shouldOverrideUrlLoading directly
 * to see which links stay in the WebView and which leave it. A link that leaves is checked through
 * the application's record of started activities, which every call in a test shares, so each
 * assertCustomTab consumes one entry and a later null means nothing more was started.
 */
package au.org.lorsarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.core.AppHelper;
import app.dashboard.FaqFragment;
import app.dashboard.NewsFragment;
import au.org.lorsarex.activity.WebActivity;
import au.org.lorsarex.activity.WebNoticeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WebView show(Fragment fragment) {
        // The bare FragmentActivity is driven through setup, that is create, start and resume, and
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.web_webView_id);
    }

    /** Asserts that the last activity started from the app is a Custom Tab for url. */
    private void assertCustomTab(String url) {
        // getNextStartedActivity removes the oldest recorded start, so each expected start needs
        // exactly one call here; a null fails the first assertion.
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertNotNull(tab);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        // The Custom Tabs session extra tells such an intent apart from a plain browser VIEW
        // intent; its value is not checked.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test public void newsAndFaqTabsLoadTheirPagesAndSendPdfLinksToACustomTab() {
        WebView news = show(new NewsFragment());
        assertEquals("https://portal.example/news/home.html", shadowOf(news).getLastLoadedUrl());
        WebView faq = show(new FaqFragment());
        assertEquals("https://portal.example/en/faq.html", shadowOf(faq).getLastLoadedUrl());

        WebViewClient client = shadowOf(faq).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(faq, "https://portal.example/docs/guide.pdf"));
        assertCustomTab("https://portal.example/docs/guide.pdf");
        // A page link stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(faq, "https://portal.example/en/more.html"));
        // The page link above returned false, and this null shows it also started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private WebActivity startWeb(String url, String title) {
        AppHelper.openWebPage(app, url, title, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // openWebPage starts the screen from the application context, which is why the new-task
        // flag is required; the recorded intent is then fed to buildActivity so WebActivity
        // receives the extras openWebPage put in it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test public void webActivityShowsTitleLoadsUrlAndCopiesIt() {
        WebActivity web = startWeb("https://info.app.example/en/faq.html", "FAQ");
        Toolbar toolbar = web.findViewById(R.id.web_toolbar_id);
        assertEquals("FAQ", toolbar.getTitle().toString());
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://info.app.example/en/faq.html", shadowOf(view).getLastLoadedUrl());

        // Menu actions are run by calling onOptionsItemSelected with the inflated toolbar item,
        // not by clicking it.
        web.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.item_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://info.app.example/en/faq.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        web.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.item_share));
        // Share sends the loaded URL to a Custom Tab, not to a chooser.
        assertCustomTab("https://info.app.example/en/faq.html");
    }

    @Test public void webActivityWithoutAUrlLoadsNothingAndOffersNoPageActions() {
        WebActivity web = startWeb(null, "FAQ");
        Toolbar toolbar = web.findViewById(R.id.web_toolbar_id);
        assertEquals("FAQ", toolbar.getTitle().toString());
        // A null last URL means loadUrl was never called when the intent had no URL.
        assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page actions are not in the menu at all; findItem gives null for the refresh item.
        assertNull(toolbar.getMenu().findItem(R.id.item_refresh));
    }

    @Test public void webActivityOpensPdfLinksInACustomTabInsteadOfLoading() {
        WebActivity web = startWeb("https://info.app.example/en/about.html", null);
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The extension matches whatever its case.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://info.app.example/files/report.PDF"));
        assertCustomTab("https://info.app.example/files/report.PDF");
        // The last loaded URL is still the start page, so the PDF link was not loaded in the
        // WebView.
        assertEquals("https://info.app.example/en/about.html", shadowOf(view).getLastLoadedUrl());
    }

    private WebNoticeActivity startNotice() {
        Intent intent = new Intent(app, WebNoticeActivity.class)
                .putExtra("URL", "https://info.app.example/notice.html").putExtra("PAGE_NAME", "Notice");
        return Robolectric.buildActivity(WebNoticeActivity.class, intent).setup().get();
    }

    @Test public void aLinkInANoticeClosesItAndOpensACustomTab() {
        WebNoticeActivity notice = startNotice();
        // The test reads the activity's webView and webViewClient fields directly.
        assertEquals("https://info.app.example/notice.html", shadowOf(notice.webView).getLastLoadedUrl());
        // Back is ignored.
        assertFalse(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown returned false for Back without finishing the notice.
        assertFalse(notice.isFinishing());

        assertTrue(notice.webViewClient.shouldOverrideUrlLoading(notice.webView, "https://info.app.example/more.html"));
        // Any ordinary link finishes the notice first, then opens the Custom Tab.
        assertTrue(notice.isFinishing());
        assertCustomTab("https://info.app.example/more.html");

        // The close link only closes.
        WebNoticeActivity other = startNotice();
        assertTrue(other.webViewClient.shouldOverrideUrlLoading(other.webView, "DIRTYBEIJING://internal_web/close"));
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
