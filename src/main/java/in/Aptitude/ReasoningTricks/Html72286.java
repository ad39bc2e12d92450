/*
 * Hosts one WebView screen that shows bundled HTML pages and sends tapped links to other apps
 * according to their URI scheme. LinkWebViewClient decides per link whether the WebView loads it
 * or an intent is launched, and records the last handled URL in lastUrl. Page callbacks keep
 * currentUrl, which the refresh menu item and the error dialog's retry both reload. ChromeClient
 * bridges WebView geolocation prompts to runtime permissions: it stores the callback and origin in
 * geoCallback and geoOrigin, and onRequestPermissionsResult later answers and clears them.
 * pageLoading and refreshItem together drive the refresh animation, because a page load can start
 * before or after the menu exists.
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
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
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

public class Html72286 extends AndromoActivity {

    /**
     * -1 marks "not yet resolved"; onCreate fills it from ThemeHelper only while it still holds
     * -1.
     */
    int themeId = -1;

    /**
     * URL of the page the WebView last started loading, excluding about:blank; refresh and the
     * retry button reload it.
     */
    private String currentUrl;
    private int pendingValue = -1;
    /**
     * Nothing in this class assigns these flags again, so links stay in the WebView unless handled
     * by a scheme branch, geolocation is refused, and zoom is on.
     */
    private boolean useExternalHandler = false;
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    MenuItem refreshItem;

    WebView webView;

    /**
     * Request code matched in onRequestPermissionsResult to tell this class's location request
     * apart from others.
     */
    private static final int REQUEST_GEOLOCATION_PERMISSIONS = 1;
    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Pending WebView geolocation answer, held while a permission dialog is open; both fields are
     * null when no request is outstanding.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Static, so every instance of this screen shares one helper for the parent-reachability
     * check.
     */
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the size the page estimates, for example an estimate of 5 MB yields a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                // Don't allow geolocation access if not enabled in config. options
                callback.invoke(origin, false, false);
                return;
            }

            // Both fine and coarse location must already be granted; if either is missing, the
            // request path below runs.
            if (ContextCompat.checkSelfPermission(Html72286.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html72286.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Permission already granted!  Allow geolocation access.
                callback.invoke(origin, true, false);
            } else {
                // No permissions yet or denied while asking before.  Save the callback & request permission.
                geoCallback = callback;
                geoOrigin = origin;
                // The rationale check is true when the user denied before without choosing not to
                // be asked again, so an explanation dialog comes first.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html72286.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html72286.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Show another request, along with an explanation
                    String message = getString(R.string.location_permission_request);

                    // One listener serves both buttons; OK starts the system request, whose result
                    // arrives in onRequestPermissionsResult, while Cancel answers the WebView at
                    // once.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // User gave us permission to ask again; show permission request
                                    ActivityCompat.requestPermissions(Html72286.this, locationPermissions, REQUEST_GEOLOCATION_PERMISSIONS);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // User declined.  Deny.
                                    geoCallback.invoke(geoOrigin, false, false);
                                    break;
                            }
                        }
                    };

                    // Back or an outside tap also has to answer the stored callback, otherwise the
                    // page would never get a reply.
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Dialog dismissed; deny access.
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    };

                    new AlertDialog.Builder(Html72286.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setOnCancelListener(cancelListener)
                            .create()
                            .show();
                } else {
                    // Ask for permission for the first time
                    ActivityCompat.requestPermissions(Html72286.this, locationPermissions, REQUEST_GEOLOCATION_PERMISSIONS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no stored callback, go to the superclass
        // untouched.
        if (requestCode != REQUEST_GEOLOCATION_PERMISSIONS || geoCallback == null || geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Check permission result
        boolean accessGranted = false;
        // An empty result array means the request was interrupted, so access stays denied;
        // otherwise every entry must be granted, for example [GRANTED, DENIED] gives false.
        if (grantResults.length > 0) {
            accessGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    accessGranted = false;
                    break;
                }
            }
        }

        // Invoke or reset geolocation callback
        geoCallback.invoke(geoOrigin, accessGranted, false);
        // Clearing both fields makes a later unrelated result fall through to the superclass check
        // above.
        geoCallback = null;
        geoOrigin = null;
    }

    private final class LinkWebViewClient extends WebViewClient {

        /**
         * Last URL this client handled or launched; the about:blank branch uses it to return to
         * the previous destination.
         */
        String lastUrl = "";

        /**
         * Handle error on page load
         */
        private void handleLoadError(final WebView view, int errorCode, String url) {
            // The dialog appears only for a host lookup failure of the current page, so failed
            // subresources or older pages stay silent. Loading about:blank hides the WebView's own
            // error page and does not overwrite currentUrl.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && currentUrl != null && currentUrl.equals(url)) {
                // Page failed to load with "host lookup" code - display helpful error message.
                // Only do this if this is the current page; don't do it for previous pages.
                view.loadUrl("about:blank");
                // The dialog's Retry reloads currentUrl, which still names the failed page because
                // onPageStarted ignores about:blank.
                AlertDialog.Builder builder = new AlertDialog.Builder(Html72286.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");

                // Add a button to retry the URL
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface, int i) {
                        if (currentUrl != null) view.loadUrl(currentUrl);
                    }
                });

                // Add a button to dismiss the dialog
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface, int i) {
                        dlgInterface.dismiss();
                    }
                });

                // Show the dialog
                builder.create().show();
            }
        }

        /**
         * Handle link tapped events.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            // Branch order matters: app URIs first, then tel, sms, mailto, geo, market and
            // vnd.youtube, then the external-links mode, and finally the two special URLs; the
            // first match wins.
            String scheme = uri.getScheme();
            String url = uri.toString();
            Uri encodedUri = null;

            // App URIs always leave the WebView; a toast appears only if opening fails, but true
            // is returned either way so the WebView never tries to load them.
            if (UriUtils.isAppUri(uri)) {
                // Open the URI outside the webview
                if (!IntentUtils.openAppUri(Html72286.this, uri)) {
                    String message = getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri));
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // Dial the number
                int titleId = R.string.dialer_not_available;
                // tel links are dialed whatever useExternalHandler says, so they never reach the
                // external-links branch.
                launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), titleId);
                return true;
            }
            else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Launch SMS intent
                launchUri(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                // Launch email intent
                int titleId = R.string.no_email_clients_configured;
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), titleId);
                return true;
            }
            else if ("geo".equals(scheme)) {
                // Launch maps or other app for geolocation scheme
                int titleId = R.string.no_app_found_to_open_map_location;
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), titleId);
                return true;
            }
            else if ("market".equals(scheme)) {
                // Launch play market intent
                int titleId = R.string.no_app_found_to_open_market_link;
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), titleId);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                // Launch youtube intent
                int titleId = R.string.no_app_found_to_open_url;
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), titleId);
                return true;
            }
            else if (useExternalHandler) {
                // In "external links" mode, launch links to non-webview apps in the browser; web pages stay in webview
                String fallbackUrl = null;
                // Returning false here lets the WebView load ordinary web pages itself; only other
                // schemes are converted and sent out.
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        // URI matches schemes that should be loaded in webview, so don't do anything.
                        lastUrl = url;
                        return false;
                    }

                    // Find intent required to handle this URL
                    encodedUri = IntentFactory.toExternalUri(uri);
                    fallbackUrl = encodedUri.toString();
                    // A missing handler app still returns true, so the link is consumed and a
                    // toast is shown instead of a WebView error page.
                    try {
                        // Launch intent
                        IntentUtils.openUrl(view.getContext(), fallbackUrl);
                    }
                    catch (ActivityNotFoundException error) {
                        // Failed to find an activity to handle the intent - display error message
                        int titleId = R.string.no_app_found_to_open_url;
                        Toast.makeText(getApplicationContext(), titleId, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = fallbackUrl;
                    return true;
                }
                catch (Exception ex) {
                    // Failed to parse URL or some other error occurred while handling the link
                }

                // Failed to handle the URL.  Display an error message.
                if (UriUtils.shouldLoadInWebView(uri)) {
                    String nice = UriUtils.formatDisplayString(UriUtils.toDisplayString(uri));
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, nice), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                    return true;
                }
                else if (encodedUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(encodedUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = fallbackUrl;
                    return true;
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(url)) {
                // Allow loading webkit items from assets folder.
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(url)) {
                // Pop to last valid page if about:blank is reached
                boolean isSpecial = false;
                // The nested checks set isSpecial when lastUrl's scheme is andromo, tel, mailto,
                // geo, market, vnd.youtube, sms or smsto.
                final Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    scheme = lastUri.getScheme();
                    if (!"andromo".equals(scheme)) {
                        if (!"tel".equals(scheme)) {
                            if (!"mailto".equals(scheme)) {
                                if (!"geo".equals(scheme)) {
                                    if (!"market".equals(scheme)) {
                                        if (!"vnd.youtube".equals(scheme)) {
                                            if (!"sms".equals(scheme)) {
                                                if ("smsto".equals(scheme)) {
                                                    isSpecial = true;
                                                }
                                            } else {
                                                isSpecial = true;
                                            }
                                        } else {
                                            isSpecial = true;
                                        }
                                    } else {
                                        isSpecial = true;
                                    }
                                } else {
                                    isSpecial = true;
                                }
                            } else {
                                isSpecial = true;
                            }
                        } else {
                            isSpecial = true;
                        }
                    } else {
                        isSpecial = true;
                    }
                }
                // A special last URI is sent back through this method so its app intent runs
                // again; any other last URL is loaded in the WebView, for example a previous http
                // page.
                if (isSpecial) {
                    handleUrlOverride(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }

            // Leave the URL to be loaded in the current webview, since it didn't meet any of the above criteria.
            lastUrl = url;
            return false;
        }

        /**
         * Launch URI or display error message.
         */
        private boolean launchUri(Uri uri, String scheme) {
            // lastUrl is recorded before the launch, so it changes even when no app can handle the
            // intent.
            lastUrl = uri.toString();
            try {
                final Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            }
            catch (Exception ex) {
                // Failed to parse URL or some other error occurred while handling the link
                int titleId = R.string.no_app_found_to_open_url;
                Toast.makeText(getApplicationContext(), titleId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Launch intent or display error message
         */
        private boolean launchIntentWithFallback(String action, Uri data, int titleId) {
            // Same bookkeeping as launchUri; a titleId of 0 suppresses the failure toast.
            lastUrl = data.toString();
            try {
                final Intent intent = new Intent(action, data);
                startActivity(intent);
                return true;
            }
            catch (Exception ex) {
                // Failed to parse URL or some other error occurred while handling the link
                if (titleId != 0) {
                    Toast.makeText(getApplicationContext(), titleId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are swallowed by returning true, so the WebView loads nothing.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(url));
        }

        /**
         * Newer platforms call this request-based overload; both overloads route into
         * handleUrlOverride.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public void onLoadResource (WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so currentUrl keeps naming the real page after
            // handleLoadError blanks the view.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            // Expands the refresh item as a loading indicator; if the menu does not exist yet,
            // onCreateOptionsMenu starts it later from pageLoading.
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                // Collapsing the action view ends the loading indicator started in onPageStarted.
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            // Flushes cookies set during the page load to persistent storage.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String url) {
            handleLoadError(view, errorCode, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The request-based error callback is reduced to the same code-and-URL form as the
            // older overload.
            handleLoadError(view, error.getErrorCode(), request.getUrl().toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Calls a public no-argument WebView method by name through reflection; a missing method or
     * failed call is ignored, and nothing happens before the WebView exists.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            }
            catch (NoSuchMethodException ex) {}
            catch (IllegalAccessException ex) {}
            catch (InvocationTargetException ex) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Html72286_activity_title);

        // CookieSyncManager must be created before getInstance is called in onPageFinished,
        // onResume and onPause.
        CookieSyncManager.createInstance(this);

        // Create the webview with the proper file from the assets folder.
        webView = findViewById(R.id.webView1);
        // Both clients are installed before any loadUrl call below, so the first page already goes
        // through link routing and page callbacks.
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            // enable geolocation services to work
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's own databases folder, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/"+ getPackageName() +"/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed content and third-party cookie settings exist only from Lollipop on, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Add these webkit options if SDK > 2.1
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Zoom gestures follow zoomEnabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads first try an app that views the given MIME type, then a generic URL
                // open, and only then a toast.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    }
                    catch (ActivityNotFoundException notFound) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String page = "";
        final Intent intent = getIntent();
        if (intent != null) page = intent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
        // Priority: an explicit navigation page, then saved WebView state after recreation, then
        // the default content URL from resources.
        if (page != null && !page.equals("")) {
            // Auto-navigate to a configured page
            String baseUrl = "file:///android_asset/Html72286";
            String url = baseUrl + page;
            webView.loadUrl(url);
        }
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Html72286_webview_content));
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves back-forward history so onCreate can restore it when no navigation page is given.
        webView.saveState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html72286_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the shared helper reports it for this activity and the
        // "material" setting.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // Covers a menu created while a load is already running, since onPageStarted found no
        // refreshItem then.
        if (pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Does nothing until the options menu has been created and refreshItem set.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; only when there is no earlier page does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back button is pressed, browser has history, so go back
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                if (webView != null) {
                    // currentUrl is preferred over reload() because after a host lookup error the
                    // view shows about:blank, which reload() would just reload.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    }
                    else {
                        webView.reload();
                    }
                }
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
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
    protected void onResume() {
        super.onResume();
        // The WebView's own resume and pause are paired with starting and stopping cookie sync, so
        // timers and syncing run only while the screen is visible.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
