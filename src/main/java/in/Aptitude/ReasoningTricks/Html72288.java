/*
 * Shows bundled or default HTML in a WebView and decides, for each link, whether the WebView loads
 * it or another app handles it. ContentWebViewClient routes links by scheme, records lastLoadedUrl
 * and currentUrl, drives the refresh menu state and shows a retry dialog when the current page's
 * host cannot be resolved. BrowserChromeClient answers geolocation prompts, keeping the callback
 * in pendingGeoCallback until onRequestPermissionsResult delivers the grant. onCreate configures
 * the WebView and picks the first page, and the lifecycle methods pause, resume and save both the
 * WebView and cookie syncing.
 */
package in.Aptitude.ReasoningTricks;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public class Html72288 extends AndromoActivity {
    /**
     * Starts at -1 as a not-yet-set marker; onCreate fills it from ThemeHelper only while it still
     * holds -1.
     */
    int themeId = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html72288_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    private int pendingCode  = -1;

    /**
     * When true, ordinary links go to another app unless UriUtils says they belong in the
     * WebView. It also sends sms and smsto links down that same path instead of their own branch.
     */
    private boolean externalLinks = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Parent link features
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names are read from the activity_000_classes string-array resource on
        // every call.
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    /**
     * Static, so one NavigationHelper is shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Web Content / Misc features
    ///////////////////////////////////////////////////////////////////////////////////////////////

    WebView webView;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, so every use checks it first.
     */
    MenuItem refreshItem;
    /**
     * True between onPageStarted and onPageFinished, so onCreateOptionsMenu can show the refresh
     * state for a load that began before the menu was built.
     */
    private boolean loading = false;
    /**
     * Read in onCreate to turn on WebView geolocation and in onGeolocationPermissionsShowPrompt;
     * while it is false, every site's location request is refused.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport in onCreate.
     */
    private boolean zoomEnabled = true;

    protected final void showRefreshing() {
        if (this.refreshItem != null) {
            // Expanding the refresh item's action view marks a load in progress; onPageFinished
            // collapses it again.
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method or a
     * failed call is swallowed so the lifecycle callback carries on, and nothing happens before
     * webView is assigned.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
    }

    /**
     * Decides for each navigation whether the WebView loads a URL (routeUrl returns false) or the
     * URL is handed off or blocked (true).
     */
    private final class ContentWebViewClient extends WebViewClient {
        /**
         * URL of the last navigation seen or handed to another app; the about:blank branch of
         * routeUrl reloads or re-routes it.
         */
        String lastLoadedUrl = "";

        /**
         * Records the URI first so that a following about:blank can re-route it, then lets
         * IntentUtils.createIntent build the intent from the scheme. Any exception while building
         * or launching shows a toast and returns false.
         */
        private boolean launchExternalIntent(Uri uri, String scheme) {
            this.lastLoadedUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Works like launchExternalIntent but takes an explicit action and message; an
         * errorMessageId of 0 fails without a toast.
         */
        private boolean startIntentOrToast(String action, Uri uri, int errorMessageId) {
            this.lastLoadedUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Branches are tested in a fixed order, so an app URI or a tel link is handled before the
         * externalLinks rule can see it. Every scheme-specific branch returns true, which keeps
         * the WebView on its current page whether or not an app opened.
         */
        private boolean routeUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlStr = uri.toString();
            boolean navigateAway = true;
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html72288.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                // Recorded whether or not opening the app URI succeeded.
                this.lastLoadedUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The dial URI from UriUtils.toDialUri goes through IntentFactory.buildUri and is
                // sent as ACTION_DIAL, which opens the dialer with the number rather than placing
                // the call.
                startIntentOrToast(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Uses the same buildUri code as tel links, and launchExternalIntent leaves the
                // choice of intent to IntentUtils based on the scheme.
                launchExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinks) {
                Uri updatedUri = null;
                String updatedUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastLoadedUrl = urlStr;
                        return false;
                    }
                    updatedUri = IntentFactory.toExternalUri(uri);
                    updatedUrl = updatedUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), updatedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastLoadedUrl = updatedUrl;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayString(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    } else if (updatedUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(updatedUri)), Toast.LENGTH_SHORT).show();
                        this.lastLoadedUrl = updatedUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }
                    this.lastLoadedUrl = urlStr;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(urlStr)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(urlStr)) {
                uri = Uri.parse(this.lastLoadedUrl);
                if (uri != null) {
                    navigateAway = false;
                    String lastScheme = uri.getScheme();
                    if ("andromo".equals(lastScheme) ||
                        "tel".equals(lastScheme) ||
                        "mailto".equals(lastScheme) ||
                        "geo".equals(lastScheme) ||
                        "market".equals(lastScheme) ||
                        "vnd.youtube".equals(lastScheme) ||
                        "sms".equals(lastScheme) ||
                        "smsto".equals(lastScheme)) {
                        navigateAway = true;
                    }
                    if (navigateAway) {
                        this.routeUrl(view, uri);
                        return true;
                    }
                }
                view.loadUrl(this.lastLoadedUrl);
                return true;
            } else {
                // Any other URL loads in the WebView and becomes the remembered page.
                this.lastLoadedUrl = urlStr;
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is stored and blocked rather than parsed.
            if (url != null && !url.equals("")) {
                return routeUrl(view, Uri.parse(url));
            } else {
                this.lastLoadedUrl = url;
                return true;
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Request-based variant used on newer platforms; it passes the request URI straight to
            // routeUrl.
            return routeUrl(view, request.getUrl());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        private void handleLoadError(WebView view, int errorCode, String failingUrl) {
            // Acts only on DNS failures of the page currently shown (currentUrl), so failing
            // subresources raise no dialog. It swaps the page for about:blank and offers Retry,
            // which reloads currentUrl. Because onPageStarted ignores about:blank, currentUrl
            // still holds the failed page when Retry runs.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Html72288.this);
                alert.setTitle("No Internet connection");
                alert.setMessage("Please check your connection and try again.");
                //Retry -- Reloads current URL
                alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        if (currentUrl != null) {
                            view.loadUrl(currentUrl);
                        }
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, errorCode, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Unpacks the error code and URL so that both error overloads share handleLoadError.
            int code = error.getErrorCode();
            String failingUrl = request.getUrl().toString();
            handleLoadError(view, code, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Writes pending cookies to storage at the end of each page load, in addition to the
            // periodic sync started in onResume.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so that the blank page shown after a load error never
            // replaces the page that Retry and refresh reload.
            if(!url.equals("about:blank")){
                currentUrl=url;
            }
            loading = true;
            showRefreshing();
        }
    }

    /**
     * Set while a location prompt waits on the platform permission dialog;
     * onRequestPermissionsResult answers it and clears both fields.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Both permissions are requested together under request code 1, the code
     * onRequestPermissionsResult checks for.
     */
    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // While geolocation is on, the site gets location at once only if both fine and coarse
            // permissions are already granted. Otherwise the callback is parked and permission is
            // requested, with a rationale dialog first when the platform says one should be shown.
            // Every answer passes false for retain, so the choice is not remembered for the
            // origin.
            if (geolocationEnabled) {
                // location is enabled, we just need to enable it for android, first
                boolean fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html72288.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html72288.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (fineLocation && coarseLocation) {
                    callback.invoke(origin, true, false);
                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html72288.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html72288.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Show a dialog with rationale for location
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel refuses the site at once; OK asks the platform, and the
                                // result arrives in onRequestPermissionsResult.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        android.support.v4.app.ActivityCompat.requestPermissions(Html72288.this, locationPermissions, 1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without pressing a button also refuses, so
                                // the page is not left waiting for an answer.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(Html72288.this);
                        dialog
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create().show();
                    } else {
                        // Request permissions first
                        android.support.v4.app.ActivityCompat.requestPermissions(Html72288.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Set quota to twice the estimated size needed to store new information
            quotaUpdater.updateQuota(estimatedSize * 2);  // New quota size
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Activity life-cycle and methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the WebView and restarts periodic cookie syncing, and onPause undoes both;
        // getInstance relies on createInstance having run in onCreate.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // For creating and managing menu items
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // Kept so that the page callbacks can expand and collapse it.
        this.refreshItem = menu.findItem(R.id.refresh);
        // Reflects a page load that started before the menu was built.
        if (this.loading) {
            this.showRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    private String currentUrl;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Loads currentUrl instead of calling reload once a page has started, so after
                    // a DNS error the refresh retries the failed page rather than the blank page
                    // now shown.
                    if(currentUrl!=null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle filled here is restored in onCreate only when no page extra was passed.
        super.onSaveInstanceState(outState);
        // Let any WebView save state, passing in our bundle to be filled.
        webView.saveState(outState);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // For keyboard handling
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back walks the WebView history first; only when no history is left does the key go to
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Permission handling
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1 with a parked callback. The site is granted location only if
        // every result is PERMISSION_GRANTED, and an empty result array (an interrupted request)
        // counts as refused. Example: results of [GRANTED, DENIED] give false.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean granted = false;
            if (grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            // Cleared so that a later permission result cannot answer the same prompt twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // For Activity life-cycle
    ///////////////////////////////////////////////////////////////////////////////////////////////

        @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The field starts at -1, so the first onCreate asks ThemeHelper for the theme id.
            if (this.themeId == -1) {
                this.themeId = ThemeHelper.getThemeId(this);
            }
            // Must run before any CookieSyncManager.getInstance call in onResume, onPause and
            // onPageFinished.
            CookieSyncManager.createInstance(this);

            this.setToolbarTitle(R.string.Html72288_activity_title);

            this.webView = findViewById(R.id.webView1);
            // The clients are installed before any URL loads, so the first navigation and any
            // location prompt go through them.
            this.webView.setWebChromeClient(new BrowserChromeClient());

            if (this.geolocationEnabled) {
                webView.getSettings().setGeolocationEnabled(true);
            }

            this.webView.setWebViewClient(new ContentWebViewClient());
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setLightTouchEnabled(true);
            this.webView.getSettings().setDatabaseEnabled(true);
            // The path is built from the package name, giving /data/data/<package>/databases/.
            this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
            this.webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop and later block mixed content by default; compatibility mode lets some
                // insecure subresources load on secure pages, and this WebView also accepts
                // third-party cookies.
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(this.webView, true);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                // These are available in API Level 8+
                this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            }

            this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
            // Built-in pinch zoom stays active while its on-screen buttons are hidden.
            this.webView.getSettings().setDisplayZoomControls(false);
            this.webView.getSettings().setSupportZoom(this.zoomEnabled);
            this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
            this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

            // Downloads are handed to other apps: first as ACTION_VIEW with the server's MIME
            // type, then as a plain URL through IntentUtils.openUrl, with a toast if neither finds
            // an app.
            this.webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimetype);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Fall back to opening the URL directly
                        try {
                            IntentUtils.openUrl(webView.getContext(), url);
                        } catch (ActivityNotFoundException notFound) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Retrieve the page from the intent
            String page = "";
            Intent intent = this.getIntent();
            if (intent != null) {
                // getStringExtra returns null when the extra is absent, and the check below treats
                // null like an empty value.
                page = intent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
            }

            // Priority order: an explicit page extra, then saved WebView state, then the default
            // content resource.
            if (page != null && !page.equals("")) {
                // First, check if there was an explicit page set when the activity was called
                page = "file:///android_asset/Html72288" + page;
                this.webView.loadUrl(page);
            } else if (savedInstanceState != null) {
                // Retain web view state, if there is one
                this.webView.restoreState(savedInstanceState);
            } else {
                // Fall back to the default content
                this.webView.loadUrl(this.getString(R.string.Html72288_webview_content));
            }

            this.findViewById(R.id.contentAdLayout);
            AdLoader.loadAds();
        }
}
