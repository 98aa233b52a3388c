/*
 * Robolectric tests that drive a Dashboard activity through its shadow WebView, checking tab
 * switching, load progress, the exit prompt for off-site pages, app-link handoff and back
 * navigation. The helpers call the activity's own WebChromeClient and WebViewClient as a WebView
 * would, so page loads and link taps are simulated without a network. The shadow records the last
 * loaded URL and a history that tests fill by hand with pushEntryToHistory.
 */
package com.velsaza.velsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Pages under HOME count as on-site; loading another host is expected to hide the WebView and
     * raise the exit prompt.
     */
    static final String HOME = "https://www.examplenews.example/";
    // Each tab's page, in the order of the bottom navigation's items after the first, then Home and Twitter.
    static final String[][] TABS = {
            {"facebook", "https://m.facebook.com/examplenews"},
            {"instagram", "https://www.instagram.com/examplenews/"},
            {"youtube", "https://m.youtube.com/channel/examplenews"},
            {"home", HOME},
            {"twitter", "https://mobile.twitter.com/examplenews"}};

    /**
     * JUnit builds a new test instance per test method, so each test gets a freshly created,
     * started and resumed activity and its own shadow.
     */
    Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    ShadowWebView web = shadowOf(dashboard.webview);

    /**
     * The dashboard is expected to update its visibility, progress dialog and title only when
     * progress changes, so tests send a tick before checking those.
     */
    void tick(int progress) {
        web.getWebChromeClient().onProgressChanged(dashboard.webview, progress);
    }

    void assertPageShown(String tab, String url) {
        assertEquals(tab, dashboard.currenttab);
        assertEquals(url, web.getLastLoadedUrl());
        // A mid-load value of 50 triggers the progress checks without reaching 100, at which point
        // loading is treated as done.
        tick(50);
        assertEquals(View.VISIBLE, dashboard.webview.getVisibility());
        assertFalse(dashboard.dialog.isShowing());
    }

    /**
     * Fakes a main-frame GET tapped by the user; a null url makes getUrl return null to exercise
     * the client's null path. True means the client kept the link out of the WebView.
     */
    boolean open(final String url) {
        return web.getWebViewClient().shouldOverrideUrlLoading(dashboard.webview, new WebResourceRequest() {
            public Uri getUrl() { return url == null ? null : Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void startLoadsHomeWithJavaScript() {
        assertEquals("home", dashboard.currenttab);
        assertEquals(HOME, web.getLastLoadedUrl());
        assertTrue(dashboard.webview.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void tabButtonsSetTabAndLoadPage() {
        // Button order matches the TABS rows, so index i pairs each button with its expected tab
        // name and URL.
        int[] buttons = {R.id.imgfb, R.id.imginsta, R.id.imgyoutube, R.id.imghome, R.id.imgtwitter};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertPageShown(TABS[i][0], TABS[i][1]);
        }
    }

    @Test
    public void bottomNavigationLoadsPageAfterAnyIcon() {
        // The four items map onto TABS rows 0 to 3; Twitter is clicked first each time so the page
        // changes before each selection.
        int[] items = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.icon_youtube, R.id.navigation_home};
        for (int i = 0; i < items.length; i++) {
            dashboard.findViewById(R.id.imgtwitter).performClick();
            dashboard.navView.setSelectedItemId(items[i]);
            assertPageShown(TABS[i][0], TABS[i][1]);
        }
    }

    @Test
    public void progressShowsDialogUntilDoneAndPromptsOffSite() {
        // Any value below 100 is expected to show the progress dialog and the "Loading..." title.
        tick(45);
        assertEquals(View.VISIBLE, dashboard.webview.getVisibility());
        assertTrue(dashboard.progressDialog.isShowing());
        assertEquals("Loading...", dashboard.getTitle());

        tick(100);
        assertFalse(dashboard.progressDialog.isShowing());
        assertEquals(dashboard.getString(R.string.app_name), dashboard.getTitle());
        assertFalse(dashboard.dialog.isShowing());

        // An off-site page becomes invisible and prompts once progress is reported, here at 10.
        dashboard.webview.loadUrl("https://elsewhere.example/");
        tick(10);
        assertEquals(View.INVISIBLE, dashboard.webview.getVisibility());
        assertTrue(dashboard.dialog.isShowing());
    }

    @Test
    public void appLinksGoToOtherAppsAndOthersLoadInPlace() {
        // A non-web scheme goes to an ACTION_VIEW intent carrying the same URI, and true stops the
        // WebView from loading it.
        assertTrue(open("whatsapp://send?text=hi"));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("whatsapp://send?text=hi", intent.getDataString());

        assertTrue(open("intent://instagram.com/_u/examplenews#Intent;package=com.instagram.android;end"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());

        // On-site links and a null URL return false and start no activity.
        assertFalse(open(HOME + "news"));
        assertFalse(open(null));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // With no app to take them, the links still stay out of the WebView.
        shadowOf(dashboard.getApplication()).checkActivities(true);
        assertTrue(open("whatsapp://send?text=hi"));
        assertTrue(open("intent://instagram.com/_u/examplenews#Intent;package=com.instagram.android;end"));
    }

    @Test
    public void backStepsWithinSiteElsePrompts() {
        // With empty history, back prompts to exit instead of leaving.
        dashboard.onBackPressed();
        assertTrue(dashboard.dialog.isShowing());
        dashboard.dialog.dismiss();

        // HOME then HOME/news on-site: back returns to HOME with no prompt.
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(HOME + "news");
        dashboard.onBackPressed();
        assertEquals(HOME, dashboard.webview.getUrl());
        assertFalse(dashboard.dialog.isShowing());

        web.pushEntryToHistory("https://elsewhere.example/");
        // From an off-site page, back stays put and prompts.
        dashboard.onBackPressed();
        assertEquals("https://elsewhere.example/", dashboard.webview.getUrl());
        assertTrue(dashboard.dialog.isShowing());
        dashboard.dialog.dismiss();

        // A new tab's first page has no history: a WebView keeps the page it shows when cleared.
        dashboard.findViewById(R.id.imgfb).performClick();
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(TABS[0][1]);
        // Finishing the tab's first load is where history is expected to be cleared, so the HOME
        // entry pushed before it must be unreachable.
        web.getWebViewClient().onPageFinished(dashboard.webview, TABS[0][1]);
        dashboard.onBackPressed();
        assertEquals(TABS[0][1], dashboard.webview.getUrl());
        assertTrue(dashboard.dialog.isShowing());
    }

    @Test
    public void exitPromptYesFinishesNoCloses() {
        dashboard.dialog.show();
        dashboard.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Button clicks are handled through the main looper, so it is idled before checking the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dashboard.dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.dialog.show();
        dashboard.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }
}
