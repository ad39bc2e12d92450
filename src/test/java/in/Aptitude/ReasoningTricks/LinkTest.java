/*
 * Runs every screen listed by ScreenTest.screens() through the WebViewClient it installs, tapping
 * links by calling shouldOverrideUrlLoading directly. tap() checks whether the client claims the
 * link and returns the intent the tap started, or null when none was started. Covers app links,
 * dialing, messaging, other-app schemes with their failure messages, web links, about:blank after
 * a link, and the empty link.
 */
package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Each screen's link routing, through its WebViewClient as the screen sets it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LinkTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return ScreenTest.screens();
    }

    private final Class<? extends AndromoActivity> screen;
    private AndromoActivity activity;
    private ShadowActivity shadowActivity;
    private WebView webView;
    private WebViewClient client;

    public LinkTest(String name, Class<? extends AndromoActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void open() {
        // setup() takes the screen to resumed, so its WebView and client are in place.
        activity = Robolectric.buildActivity(screen).setup().get();
        shadowActivity = shadowOf(activity);
        webView = activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    private Intent tap(String url, boolean handled) {
        // handled is what shouldOverrideUrlLoading must return: true when the screen deals with
        // the link itself, false when the WebView loads it.
        assertEquals(handled, client.shouldOverrideUrlLoading(webView, url));
        return shadowActivity.getNextStartedActivity();
    }

    @Test
    public void appLinkOpensItsScreen() {
        // The host names the screen class, and the path, /page2.html, goes along as the page
        // extra.
        Intent started = tap("andromo://Html72284/page2.html", true);
        assertEquals(Html72284.class.getName(), started.getComponent().getClassName());
        assertEquals("/page2.html", started.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE"));
    }

    @Test
    public void appLinkToNoScreenShowsFailure() {
        // Claimed, yet nothing is started since the app has no screen called Nowhere; a toast says
        // so instead.
        assertNull(tap("andromo://Nowhere", true));
        assertEquals("Could not open andromo://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telOpensTheDialerWithTheNumber() {
        Intent dial = tap("tel://555-0100", true);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
    }

    @Test
    public void smsAndSmstoOpenMessaging() {
        for (String link : new String[] {"sms:555-0100", "smsto:555-0100"}) {
            // Both schemes reach a SENDTO intent with the link unchanged.
            Intent sms = tap(link, true);
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals(link, sms.getDataString());
        }
    }

    @Test
    public void appSchemesOpenTheirAppsElseTheirOwnMessage() {
        String[][] cases = {
            {"mailto:a@example.com", "No email app is set up."},
            {"geo:0,0?q=Delhi", "No app was found to show this map location."},
            {"market://details?id=org.example", "No app store was found to open this link."},
            {"vnd.youtube:abc", "No app was found to open this link."},
        };
        // Robolectric starts any intent until checkActivities(true), so this first pass sees each
        // VIEW intent.
        for (String[] link : cases) {
            Intent view = tap(link[0], true);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[0], view.getDataString());
        }
        // From here a start with no matching app fails, and each scheme shows its own message
        // instead of starting anything.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String[] link : cases) {
            assertNull(tap(link[0], true));
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webLinkLoadsInPlace() {
        // Not claimed and nothing started: the WebView loads the page itself.
        assertNull(tap("https://example.com/page", false));
    }

    @Test
    public void blankPageAfterALinkHandsItOnOrLoadsItAgain() {
        // After a claimed tel link, about:blank hands that same link on again.
        tap("tel:555-0100", true);
        assertEquals("tel:555-0100", tap("about:blank", true).getDataString());

        // After a web link, about:blank starts nothing and the WebView reloads the web page.
        tap("https://example.com/page", false);
        assertNull(tap("about:blank", true));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void emptyLinkIsSwallowed() {
        // Claimed with nothing started, and the last loaded URL is still a non-empty one, so the
        // empty link itself is not loaded.
        assertNull(tap("", true));
        assertFalse(shadowOf(webView).getLastLoadedUrl().isEmpty());
    }
}
