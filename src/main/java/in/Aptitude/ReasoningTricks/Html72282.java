/*
 * Shows bundled HTML in a WebView inside a toolbar activity and decides, for each navigation,
 * whether a link stays in the WebView or goes to another app through an Intent. PageWebViewClient
 * sorts URLs by scheme, remembers the last handled URL so it can recover from about:blank loads,
 * keeps currentUrl and the loading flag up to date, and shows a retry dialog when a host lookup
 * fails. PageChromeClient answers geolocation prompts and stores the pending callback and origin
 * in activity fields until onRequestPermissionsResult finishes them. onCreate sets up the WebView
 * before it picks what to load: an asset page named by the launch Intent, saved state, or the
 * default string resource.
 */
package in.Aptitude.ReasoningTricks;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html72282 extends AndromoActivity {

    /**
     * Assigned in onCreate. invokeWebViewMethod and the refresh action check it for null, while
     * onKeyDown and onSaveInstanceState use it directly.
     */
    WebView webView;
    int themeId = -1;
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
    private int pendingState = -1;
    /**
     * When false, sms and smsto links are launched directly. When true, any URL not matched by an
     * earlier scheme goes through the external-opening block of handleUrlOverride.
     */
    private boolean externalHandling = false;
    /**
     * Last URL other than about:blank that a page started loading. It is used by refresh, by the
     * retry dialog, and to match the failing URL in handleLoadError.
     */
    private String currentUrl;
    /**
     * True from onPageStarted until onPageFinished, so onCreateOptionsMenu can show the indicator
     * when the menu is built in the middle of a load.
     */
    private boolean loading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and every site prompt is denied at
     * once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why the indicator code
     * checks it first.
     */
    MenuItem refreshMenuItem;
    /**
     * Drives the five zoom and viewport settings applied in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Requested together under request code 1, which onRequestPermissionsResult checks for.
     */
    private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Together with pendingGeoOrigin, holds a geolocation prompt that is waiting for the runtime
     * permission result. Both are cleared once the callback is invoked.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing when
     * the view is null and ignores a missing method or a failed call.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException ex) {
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and restarts cookie syncing; onPause stops both again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Expands the refresh item's action view to show loading; onPageFinished collapses it.
     */
    protected final void showLoadingIndicator()
    {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    private final class PageWebViewClient extends WebViewClient {
        // Last URL handled, used to recover when a page navigates to about:blank.
        String lastUrl = "";

        @TargetApi (Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The Uri-based overload used on newer API levels; both overloads end up in
            // handleUrlOverride.
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null or empty URL is stored as lastUrl and consumed, so nothing loads.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            return handleUrlOverride(view, Uri.parse(url));
        }

        /**
         * Records the URL as lastUrl, then starts an Intent with the given action. Any exception
         * shows the given message, unless its id is 0, and yields false. The callers in
         * handleUrlOverride ignore this result and return true either way.
         */
        private boolean launchIntent(String action, Uri url, int errorMessageId) {
            lastUrl = url.toString();

            boolean result;
            try {
                Intent intent = new Intent(action, url);
                startActivity(intent);
                result = true;
            } catch (Exception ignored) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }

                result = false;
            }

            return result;
        }

        /**
         * Works like launchIntent, but the Intent is built by IntentUtils.createIntent from the
         * URI and scheme, and the no-app message is always shown on failure.
         */
        private boolean launchIntentForUri(Uri url, String scheme)
        {
            lastUrl = url.toString();

            boolean result;
            try {
                Intent intent = IntentUtils.createIntent(url, scheme);
                startActivity(intent);
                result = true;
            } catch (Exception ignored) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                result = false;
            }

            return result;
        }

        /**
         * Returns true when the navigation was consumed, meaning it was opened elsewhere or
         * reloaded by hand, and false to let the WebView load it. Checks run in a fixed order and
         * the first match wins. For example, mailto:a@b is opened with ACTION_VIEW and returns
         * true, while an https link with externalHandling false reaches the end and returns false.
         */
        private boolean handleUrlOverride(WebView view, Uri url) {
            String scheme = url.getScheme();
			String urlString = url.toString();

            // App URLs are handled before any other scheme.
            if (UriUtils.isAppUri(url)) {
                // An app URI that cannot be opened only produces a toast. It is still consumed, so
                // the WebView does not load it.
                if (!IntentUtils.openAppUri(Html72282.this, url)) {
                    String urlToOpen = UriUtils.toDisplayString(url);
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, urlToOpen), Toast.LENGTH_SHORT).show();
                }

                lastUrl = url.toString();
                return true;
            }

            // The tel, mailto, geo, market and vnd.youtube schemes bypass the
            // external handling check; sms and smsto only open here when it is off.

            if ("tel".equals(scheme)) {
                // Uses ACTION_DIAL, which opens the dialer with the number filled in instead of
                // placing a call.
                Uri callUri = IntentFactory.buildUri(UriUtils.toDialUri(url), 5432);
                launchIntent(Intent.ACTION_DIAL, callUri, R.string.dialer_not_available);
                return true;
            }

            if (!externalHandling) {
                if ("sms".equals(scheme) || "smsto".equals(scheme)) {
                    launchIntentForUri(IntentFactory.buildUri(url, 5432), scheme);
                    return true;
                }
            }

            if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // Reached only by URLs that none of the scheme checks above matched.
            if (externalHandling) {
                Uri intentUrl = null;
                String mappedUrl = null;
                String dialogUrl = null;

                try {
                    // URLs meant for the WebView are let through (false) even in external mode.
                    if (UriUtils.shouldLoadInWebView(url))
                    {
                        lastUrl = urlString;
                        return false;
                    }

                    intentUrl = IntentFactory.toExternalUri(url);
                    mappedUrl = intentUrl.toString();

                    try {
                        IntentUtils.openUrl(view.getContext(), mappedUrl);
                    } catch (ActivityNotFoundException ignored) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = mappedUrl;
                    return true;
                } catch (Exception ignored) {
                    if (UriUtils.shouldLoadInWebView(url)) {
                        dialogUrl = UriUtils.formatDisplayString(UriUtils.toDisplayString(url));
                    } else {
                        if (intentUrl != null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(intentUrl)), Toast.LENGTH_SHORT).show();
                            lastUrl = mappedUrl;
                            return true;
                        }

                        dialogUrl = UriUtils.toDisplayString(url);
                    }

                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, dialogUrl), Toast.LENGTH_SHORT).show();

                    lastUrl = urlString;
                    return true;
                }
            }

            // The WebView's internal asset base URL is let through unchanged.
            if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            }

            if ("about:blank".equalsIgnoreCase(urlString)) {

                // Re-handle the last URL if it used an externally opened
                // scheme, otherwise load it again in the web view.
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        // Re-running the scheme routing reopens the external app instead of
                        // leaving the WebView on a blank page.
                        handleUrlOverride(view, lastUri);
                        return true;
                    }
                }

                // lastUrl is not updated in this branch, so about:blank never replaces it and
                // later blank loads return to the same page.
                view.loadUrl(lastUrl);
                return true;
            }

            // Ordinary links are recorded and left to the WebView.
            lastUrl = urlString;
            return false;
        }

        @TargetApi (Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Both error overloads reduce to the error code and the failing URL.
            handleLoadError(view, error.getErrorCode(), request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            handleLoadError(view, errorCode, failingUrl);
        }

        private void handleLoadError(final WebView view, int errorCode, String failingUrl) {
            // Only a DNS failure on the main page, whose URL onPageStarted stored, triggers the
            // dialog. Failures of subresources with other URLs are ignored.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && currentUrl != null && currentUrl.equals(failingUrl)) {

                String msg = "Please check your connection and try again.";

                // Replace the web view's error page
                view.loadUrl("about:blank");

                AlertDialog dlg = new AlertDialog.Builder(Html72282.this)
                    .setTitle("No Internet connection")
                    .setMessage(msg)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // onPageStarted skips about:blank, so currentUrl still holds the
                            // failed page when Retry is pressed.
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

                dlg.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Clears the flag that onCreateOptionsMenu checks before showing the indicator.
            loading = false;
            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }
            // Flushes cookies to persistent storage after each finished page.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // about:blank is skipped so that the error-page replacement does not overwrite the
            // page to retry or refresh.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            loading = true;
            Html72282.this.showLoadingIndicator();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }
    }

    private final class PageChromeClient extends WebChromeClient {
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size each time the database quota is exceeded; an
            // estimate of 5 MB gives a quota of 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Has three outcomes: deny at once when geolocation is disabled, allow when both location
         * permissions are already granted, otherwise store the callback and ask the user. The last
         * invoke argument, false, tells the WebView not to remember the decision.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            if (ContextCompat.checkSelfPermission(Html72282.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html72282.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }

            // Stored in fields because the answer arrives later, in a dialog listener or in
            // onRequestPermissionsResult.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // See if we should show rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html72282.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html72282.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                String prompt = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK starts the system permission request with code 1, which
                        // onRequestPermissionsResult matches. Cancel, like dismissing the dialog,
                        // denies the site.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Html72282.this, locationPermissions, 1);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;
                        }
                    }
                };

                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                };

                AlertDialog dlg = new AlertDialog.Builder(Html72282.this)
                        .setMessage(prompt)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .setOnCancelListener(cancelListener)
                        .create();

                dlg.show();
                return;
            }

            // No rationale is needed, so the system request is made directly.
            ActivityCompat.requestPermissions(Html72282.this, locationPermissions, 1);
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html72282_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The clients and settings below are applied before any loadUrl call, so the first page
        // already uses them.
        super.onCreate(savedInstanceState);

        // -1 marks the theme as not resolved yet, so it is looked up once.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Html72282_activity_title);

        // Creates the CookieSyncManager instance that onResume, onPause and onPageFinished fetch
        // with getInstance.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new PageChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load some plain HTTP content, and third-party
            // cookies are accepted.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // With zoomEnabled true, pinch zoom works without on-screen buttons, and pages start
        // zoomed out to fit a wide viewport.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is first offered to an app that handles its URL and MIME type. If none does,
        // the URL alone is tried, and only after that does a toast appear.
        webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ignored) {
                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException notFound) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String navigationPage = "";

        Intent launchIntent = getIntent();

        if(launchIntent != null) {
            // getStringExtra may return null, which the check below treats like an empty extra.
            navigationPage = launchIntent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
        }

        if(navigationPage != null && !navigationPage.equals("")) {
            String uri = "file:///android_asset/Html72282" + navigationPage;
            webView.loadUrl(uri);
        } else {
            if (savedInstanceState != null) {
                // Restore the saved state.
                webView.restoreState(savedInstanceState);
            } else {
                // Loaded only on a fresh start with no navigation page extra.
                webView.loadUrl(getString(R.string.Html72282_webview_content));
            }
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // The menu can be created after a page has already started loading, so the indicator is
        // reapplied from the loading flag.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (loading) {
            showLoadingIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreState in onCreate, which uses it only when no navigation page extra
        // is present.
        webView.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Loads currentUrl instead of calling reload(), so after a failed host lookup replaced the
        // page with about:blank, refresh goes back to the failed page.
        if (id == R.id.refresh) {
            if (webView != null) {
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no stored prompt, go to the superclass.
        if (requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        boolean allGranted = true;
        // An empty result array counts as denied. Otherwise every requested permission must be
        // granted; for example, fine granted and coarse denied gives false.
        if (grantResults.length > 0) {
            for (int result: grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        } else {
            allGranted = false;
        }

        pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
        // Cleared so that a later permission result cannot invoke the same callback again.
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad loading done at the end of onCreate when ads are loaded later.
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }
}
