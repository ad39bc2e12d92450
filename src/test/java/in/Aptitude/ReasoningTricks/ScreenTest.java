/*
 * Runs each of the six HTML screens through Robolectric as the app builds it and checks their
 * shared behaviour, from start page, title and analytics through history, errors, downloads and
 * permissions to Up. The parameter list also feeds LinkTest. open() builds the screen from an
 * optional intent and saved state and runs pending main-looper work before the test looks. web()
 * and client() reach the WebView's shadow and the client the screen set on it.
 */
package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of the six screens, through the screen as the app builds it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        List<Object[]> screens = new ArrayList<>();
        // The simple name labels each case and gives the title resource and asset folder the tests
        // expect.
        for (Class<?> screen : Arrays.asList(Html72282.class, Html72283.class, Html72284.class, Html72285.class, Html72286.class, Html72288.class)) {
            screens.add(new Object[] {screen.getSimpleName(), screen});
        }
        return screens;
    }

    private final String name;
    private final Class<? extends AndromoActivity> screen;
    private ActivityController<? extends AndromoActivity> controller;
    private AndromoActivity activity;
    private WebView webView;

    public ScreenTest(String name, Class<? extends AndromoActivity> screen) {
        this.name = name;
        this.screen = screen;
    }

    private void open(Intent intent, Bundle savedState) {
        controller = Robolectric.buildActivity(screen, intent);
        // setup(savedState) hands the bundle to the screen as it is created.
        activity = savedState == null ? controller.setup().get() : controller.setup(savedState).get();
        // Work the screen posted to the main looper runs now, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.webView1);
    }

    private void open() {
        open(null, null);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    @Test
    public void opensWithItsTitleAndLoadsItsPage() {
        open();
        // The title comes from the string resource <name>_activity_title, e.g.
        // Html72283_activity_title.
        String title = activity.getString(activity.getResources().getIdentifier(name + "_activity_title", "string", activity.getPackageName()));
        assertEquals(title, activity.getActionBar().getTitle());
        // The start page is index.html in the screen's asset folder.
        assertEquals("file:///android_asset/" + name + "/index.html", web().getLastLoadedUrl());
        // The theme has no action bar of its own, so the title read above is the Toolbar's.
        assertEquals(android.R.style.Theme_Material_Light_NoActionBar, ThemeHelper.getThemeId(activity));
        // The first Analytics log line is the screen view reported on start.
        assertEquals("Screen view: HTML Archive: " + title, ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void navigationPageExtraLoadsThatPage() {
        open(new Intent().putExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE", "/page2.html"), null);
        assertEquals("file:///android_asset/" + name + "/page2.html", web().getLastLoadedUrl());
    }

    @Test
    public void savedStateRestoresWebHistory() {
        open();
        // Two entries make page2.html current with index.html behind it.
        web().pushEntryToHistory("file:///android_asset/" + name + "/index.html");
        web().pushEntryToHistory("file:///android_asset/" + name + "/page2.html");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The web history travels in the view hierarchy state.
        assertTrue(state.containsKey("android:viewHierarchyState"));

        // Reopened from that bundle, the screen is back on page2.html with index.html still
        // behind.
        open(null, state);
        assertEquals("file:///android_asset/" + name + "/page2.html", webView.getUrl());
        assertTrue(webView.canGoBack());
    }

    @Test
    public void refreshShowsSpinnerWhileLoadingAndReloadsThePageThatFailed() {
        open();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // A page start expands the refresh item's action view as a spinner, and the page finish
        // collapses it.
        client().onPageStarted(webView, "https://example.com/a", null);
        assertTrue(refresh.isActionViewExpanded());
        client().onPageFinished(webView, "https://example.com/a");
        assertFalse(refresh.isActionViewExpanded());

        // After a failure the screen moves to about:blank; refresh must reload the failed URL, not
        // the blank page.
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        client().onPageStarted(webView, "about:blank", null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals("https://example.com/a", web().getLastLoadedUrl());
    }

    @Test
    public void backWalksWebHistoryThenLeaves() {
        open();
        // While the WebView can go back, back steps through its history and the screen stays.
        web().setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, a full back press reaches the activity, which finishes without
        // another goBack.
        web().setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostLookupFailureOfCurrentPageOffersRetry() {
        open();
        client().onPageStarted(webView, "https://example.com/a", null);
        // A host lookup failure of the page being shown swaps in about:blank and asks whether to
        // retry.
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        assertEquals("about:blank", web().getLastLoadedUrl());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle());
        // The reload happens through the main looper, hence the idle before checking.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a", web().getLastLoadedUrl());
    }

    @Test
    public void failuresOfOtherPagesOrOtherErrorsShowNothing() {
        open();
        client().onPageStarted(webView, "https://example.com/a", null);
        // A failure of a sub-resource, whose URL is not the current page, and a timeout of the
        // current page both leave the start page and raise no dialog.
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/image.png");
        client().onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "slow", "https://example.com/a");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("file:///android_asset/" + name + "/index.html", web().getLastLoadedUrl());
    }

    @Test
    public void downloadGoesToAnAppForItsTypeElseTheUrlIsOpenedElseFailureShows() {
        open();
        // Robolectric starts any intent until checkActivities(true), so the first try, an intent
        // typed application/pdf, is started.
        web().getDownloadListener().onDownloadStart("https://example.com/f.pdf", "agent", "", "application/pdf", 10);
        Intent typed = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", typed.getType());

        // Once a start needs a matching app and none is known, nothing starts and a toast shows.
        shadowOf(activity.getApplication()).checkActivities(true);
        web().getDownloadListener().onDownloadStart("https://example.com/f.pdf", "agent", "", "application/pdf", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app was found to open this link.", ShadowToast.getTextOfLatestToast());

        // With a browser for https links, the fallback opens the bare URL with no type.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        web().getDownloadListener().onDownloadStart("https://example.com/f.pdf", "agent", "", "application/pdf", 10);
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/f.pdf", plain.getDataString());
        assertNull(plain.getType());
    }

    @Test
    public void geolocationIsDeniedWhileOff() {
        open();
        final boolean[] answer = new boolean[2];
        // With location off, the prompt is answered at once, with allow false.
        web().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
            answer[0] = true;
            answer[1] = allow;
        });
        assertTrue(answer[0]);
        assertFalse(answer[1]);
    }

    @Test
    public void permissionResultAnswersThePendingPromptOnce() {
        open();
        // The flag is private, so it is set by reflection to turn location on.
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        final List<Boolean> answers = new ArrayList<>();
        web().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
        // The prompt is held while the permission is requested with code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A result for code 2 is not the location request and is ignored.
        activity.onRequestPermissionsResult(2, permissions, granted);
        assertTrue(answers.isEmpty());
        // The second result for code 1 finds no prompt left, so the callback runs only once, with
        // true.
        activity.onRequestPermissionsResult(1, permissions, granted);
        activity.onRequestPermissionsResult(1, permissions, granted);
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void storageQuotaGrowsToTwiceTheEstimate() {
        open();
        final long[] quota = new long[1];
        WebChromeClient chrome = web().getWebChromeClient();
        // An estimate of 5,000,000 bytes gives a quota of 10,000,000.
        chrome.onExceededDatabaseQuota("https://example.com", "db", 0, 5000000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10000000, quota[0]);
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        open();
        // setup() resumes the screen, which resumes the WebView; pausing the controller pauses it
        // too.
        assertTrue(web().wasOnResumeCalled());
        controller.pause();
        assertTrue(web().wasOnPauseCalled());
    }

    @Test
    public void upShowsOnlyAwayFromHomeAndGoesHome() {
        open();
        // Html72282 is the home screen and shows no Up; every other screen does.
        boolean up = (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        assertEquals(screen != Html72282.class, up);
        if (!up) {
            return;
        }
        // Up opens the first parent, Html72282, with CLEAR_TOP so an existing copy is brought back
        // rather than stacked again, and finishes this screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html72282.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
