/*
 * Checks under Robolectric that every activity listed in SCREENS builds the same kind of screen: a
 * banner, a WebView with its own start page, a titled action bar, link routing, a loading dialog,
 * back navigation and an ad log line. Screen starts one row's activity and keeps the WebView, its
 * shadow and the client the activity installed. The tests then call that client's callbacks or
 * send key events directly, and read the results from the shadows rather than from a network.
 */
package com.solrelix.forimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The jobs of ../shared/JOBS.md, run through each of the five screens as the manifest starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Rows add the page number and "/index.html" to this prefix, so the first row expects PAGES +
     * "1/index.html".
     */
    private static final String PAGES = "http://content.example/betaforimo/asp_";
    /**
     * Columns are read by index: 0 is the activity class, 1 the banner id, 2 the WebView id, 3 the
     * title string id and 4 the first URL loaded. Reordering them breaks every test. The last row
     * expects an app store address instead of a PAGES page.
     */
    private static final Object[][] SCREENS = {
            {Sc_wv_one.class, R.id.adView, R.id.webView, R.string.title_one, PAGES + "1/index.html"},
            {Sc_wv_four.class, R.id.adView4, R.id.webView4, R.string.title_four, PAGES + "4/index.html"},
            {Sc_wv_five.class, R.id.adView5, R.id.webView5, R.string.title_five, PAGES + "5/index.html"},
            {Sc_wv_six.class, R.id.adView6, R.id.webView6, R.string.title_six, PAGES + "6/index.html"},
            {Sc_wv_seven.class, R.id.adView7, R.id.webView7, R.string.title_seven,
                    "https://play.google.com/store/apps/details?id=com.solrelix.forimo"},
    };

    /** A started screen with its WebView and that WebView's own client. */
    private static class Screen {
        final Object[] row;
        final AppCompatActivity activity;
        final WebView webView;
        final ShadowWebView shadow;
        final WebViewClient client;

        @SuppressWarnings("unchecked")
        Screen(Object[] row) {
            this.row = row;
            // setup() carries the activity through create, start and resume, so its first page
            // load and ad request have already run when the fields below are read.
            activity = Robolectric.buildActivity((Class<? extends AppCompatActivity>) row[0]).setup().get();
            webView = activity.findViewById((Integer) row[2]);
            shadow = shadowOf(webView);
            // This is the client the activity set on its WebView, so calling it here tests the
            // activity's own URL and page handling.
            client = shadow.getWebViewClient();
        }

        /**
         * Only a key-down event is sent; the result is whether the activity consumed it.
         */
        boolean pressBack() {
            return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Each call starts new activities, so one test's navigation or dialogs never carry into
     * another.
     */
    private static List<Screen> openAll() {
        List<Screen> screens = new ArrayList<>();
        for (Object[] row : SCREENS) {
            screens.add(new Screen(row));
        }
        return screens;
    }

    @Test
    public void eachScreenShowsItsBannerAboveItsWebViewWithItsOwnPage() {
        for (Screen s : openAll()) {
            AdView banner = s.activity.findViewById((Integer) s.row[1]);
            ViewGroup parent = (ViewGroup) s.webView.getParent();
            assertSame(parent, banner.getParent());
            // A lower child index means the banner comes before the WebView in their shared
            // parent.
            assertTrue(parent.indexOfChild(banner) < parent.indexOfChild(s.webView));
            assertEquals(s.row[4], s.shadow.getLastLoadedUrl());
            assertTrue(s.activity.getSupportActionBar().isShowing());
            assertEquals(s.activity.getString((Integer) s.row[3]), s.activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void webLinksLoadInTheSameWebViewAndOtherLinksAreLeftToIt() {
        for (Screen s : openAll()) {
            // The http, https and file schemes are all expected to be overridden and loaded into
            // the same WebView, so after each URL the last loaded URL equals it.
            for (String url : new String[]{"http://a.example/x.html", "https://a.example/y", "file:///android_asset/z.html"}) {
                assertTrue(url, s.client.shouldOverrideUrlLoading(s.webView, url));
                assertEquals(url, s.shadow.getLastLoadedUrl());
            }
            // A mailto link and a null URL are both refused, so the last loaded URL stays the file
            // URL and no activity is started.
            assertFalse(s.client.shouldOverrideUrlLoading(s.webView, "mailto:someone@a.example"));
            assertFalse(s.client.shouldOverrideUrlLoading(s.webView, (String) null));
            assertEquals("file:///android_asset/z.html", s.shadow.getLastLoadedUrl());
            assertNull(shadowOf(s.activity).getNextStartedActivity());
        }
    }

    @Test
    public void blankLinksOpenOutsideTheAppWithoutTheSuffixAndAreDroppedWhenNoAppCanOpenThem() {
        for (Screen s : openAll()) {
            assertTrue(s.client.shouldOverrideUrlLoading(s.webView, "https://b.example/news/blank"));
            Intent started = shadowOf(s.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://b.example/news", started.getDataString());
            assertEquals(s.row[4], s.shadow.getLastLoadedUrl());

            // With activity checking on, an intent that nothing resolves throws. The client must
            // still return true without finishing the screen. Checking is turned off again so the
            // next row starts clean.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(s.client.shouldOverrideUrlLoading(s.webView, "https://b.example/news/blank"));
            assertFalse(s.activity.isFinishing());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void aLoadingDialogShowsWhileAPageLoads() {
        for (Screen s : openAll()) {
            // A second page start must close the first dialog and show a new one; finishing the
            // page then closes that one.
            s.client.onPageStarted(s.webView, "http://a.example/r.html", null);
            Dialog redirected = ShadowDialog.getLatestDialog();
            s.client.onPageStarted(s.webView, "http://a.example/x.html", null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(redirected.isShowing());
            assertTrue(dialog.isShowing());
            assertEquals("Loading ...", shadowOf((ProgressDialog) dialog).getMessage().toString());
            s.client.onPageFinished(s.webView, "http://a.example/x.html");
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backWalksThePageHistoryThenClosesTheScreen() {
        for (Screen s : openAll()) {
            // With two history entries, the first back press returns to the start page and the
            // second finds no history and finishes the activity.
            s.shadow.pushEntryToHistory((String) s.row[4]);
            s.shadow.pushEntryToHistory("http://a.example/x.html");
            assertTrue(s.pressBack());
            assertEquals(s.row[4], s.webView.getUrl());
            assertFalse(s.activity.isFinishing());
            assertTrue(s.pressBack());
            assertTrue(s.activity.isFinishing());
        }
    }

    @Test
    public void eachBannerLogsTheAdServersNoFillAnswer() {
        for (Object[] row : SCREENS) {
            // The log is cleared for each row so the count covers one activity. The row's class is
            // the failure message, and the banner there always reports no fill, code 3.
            ShadowLog.clear();
            new Screen(row);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Admob BANNER");
            assertEquals(row[0].toString(), 1, logs.size());
            assertEquals("Status: Banner onAdFailedToLoad 3", logs.get(0).msg);
        }
    }
}
