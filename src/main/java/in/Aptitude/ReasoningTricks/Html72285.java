/*
 * Shows an HTML page in a WebView inside a toolbar activity and decides, link by link, whether to
 * load each URL in place or send it to another app. onCreate sets up the WebView and attaches two
 * clients. The chrome client answers storage-quota and geolocation prompts. The view client tracks
 * the current URL, offers a retry dialog when the page's host can't be found, and turns tel, sms,
 * mailto, geo, market and vnd.youtube links into intents. A geolocation prompt that needs runtime
 * permission keeps its callback in pendingCallback and pendingOrigin until
 * onRequestPermissionsResult answers request code 1. The loading flag and refreshItem tie page
 * progress to the refresh menu item.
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

public class Html72285 extends AndromoActivity {
    /**
     * Both permissions are requested together under request code 1, and onRequestPermissionsResult
     * allows location only if every entry comes back granted.
     */
    private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Last URL a page started loading, never about:blank, so refresh, the retry dialog and the
     * host-lookup check all point at the real page.
     */
    private String currentUrl;
    /**
     * When true, ordinary http links go through the external-open branch of handleUrlOverride, and
     * sms/smsto links fall into that branch too.
     */
    private boolean externalUrlHandling = false;
    /**
     * While false, onCreate leaves WebView geolocation off and every geolocation prompt is denied
     * at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * True from onPageStarted to onPageFinished, so a menu created mid-load can still show the
     * refresh indicator.
     */
    private boolean loading = false;
    /**
     * Holds a geolocation callback only while a rationale dialog or permission request is open;
     * onRequestPermissionsResult clears it after answering.
     */
    private GeolocationPermissions.Callback pendingCallback = null;
    private String pendingOrigin = null;
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in once.
     */
    int themeId = -1;
    private int unusedIndex = -1;
    WebView webView;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    MenuItem refreshItem;

    private final class HtmlChromeClient extends WebChromeClient {
        private HtmlChromeClient() {
        }

        /**
         * Grants twice the estimated size and ignores the current quota. For example, an estimated
         * 5 MB yields a 10 MB quota.
         */
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Denies at once if geolocation is off, allows at once if both permissions are already
         * granted, and otherwise defers the answer through a rationale dialog or a permission
         * request. The final argument false keeps the WebView from remembering the decision, so
         * each prompt asks again.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Html72285.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Html72285.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html72285.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // Stored before any dialog or request so their listeners and
                // onRequestPermissionsResult can answer later. A newer prompt overwrites an older
                // pending one.
                Html72285.this.pendingCallback = callback;
                Html72285.this.pendingOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html72285.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html72285.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = Html72285.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Positive starts the system request and leaves the answer to
                            // onRequestPermissionsResult. Negative denies at once. Any other
                            // button does nothing.
                            switch (i) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html72285.this, Html72285.locationPermissions, 1);
                                    return;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html72285.this.pendingCallback.invoke(Html72285.this.pendingOrigin, false, false);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Dismissing the dialog by back or an outside tap counts as a denial, so the
                    // page still gets an answer.
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            Html72285.this.pendingCallback.invoke(Html72285.this.pendingOrigin, false, false);
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(Html72285.this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).setOnCancelListener(cancelListener).create().show();
                    return;
                }
                // With no rationale needed, the request goes straight to the system, and the
                // stored callback is answered in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Html72285.this, Html72285.locationPermissions, 1);
                return;
            }
            callback.invoke(origin, false, false);
        }
    }

    private final class HtmlWebViewClient extends WebViewClient {
        /**
         * The URL this client last dispatched or let load. Starts empty and is used to recover
         * when a navigation to about:blank arrives.
         */
        String lastUrl;

        private HtmlWebViewClient() {
            this.lastUrl = "";
        }

        /**
         * This overload also reports subresource errors, which is why handleLoadError compares the
         * failing URL with currentUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleLoadError(view, error.getErrorCode(), request.getUrl().toString());
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, errorCode, failingUrl);
        }

        /**
         * Ends the loading state, collapses the refresh indicator and flushes cookies to storage.
         */
        public void onPageFinished(WebView view, String url) {
            Html72285.this.loading = false;
            if (Html72285.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html72285.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
        }

        /**
         * Skipping about:blank keeps currentUrl on the failed page after handleLoadError blanks
         * the view, so Retry and refresh reload the right URL.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                Html72285.this.currentUrl = url;
            }
            Html72285.this.loading = true;
            Html72285.this.updateRefreshState();
        }

        public void onLoadResource(WebView view, String url) {
        }

        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        /**
         * A null or empty URL is swallowed: the WebView is told not to load it, and lastUrl
         * records it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(url));
        }

        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        /**
         * Only a host-lookup failure of the current main page triggers the dialog; every other
         * error is left to the WebView. Loading about:blank first replaces the built-in error
         * page, while currentUrl keeps the failed URL for Retry.
         */
        private void handleLoadError(final WebView view, int errorCode, String failingUrl) {
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && Html72285.this.currentUrl != null && Html72285.this.currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Html72285.this);
                dialogBuilder.setTitle("No Internet connection");
                dialogBuilder.setMessage("Please check your connection and try again.");
                dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Html72285.this.currentUrl != null) {
                            view.loadUrl(Html72285.this.currentUrl);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.create().show();
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself. The checks run in order: app
         * URIs, special schemes, the external-handling mode, the asset path, about:blank recovery,
         * and finally loading in place with lastUrl updated.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            boolean urlHandled = false;
            String scheme = uri.getScheme();
            String originalUrl = uri.toString();
            // App URIs are always consumed, whether or not they open. A failed open only shows a
            // toast with the display form of the URI.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html72285.this, uri)) {
                    Toast.makeText(Html72285.this.getApplicationContext(), Html72285.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            // Dial links use ACTION_DIAL, which fills in the number without placing a call.
            if ("tel".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                urlHandled = true;
            } else if (!Html72285.this.externalUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchUriIntent(IntentFactory.buildUri(uri, 5432), scheme);
                urlHandled = true;
            } else if ("mailto".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                urlHandled = true;
            } else if ("geo".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                urlHandled = true;
            } else if ("market".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                urlHandled = true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                urlHandled = true;
            } else if (Html72285.this.externalUrlHandling) {
                String errorMessage;
                String externalUrl = null;
                Uri urlIntentUri = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUrl = originalUrl;
                        return false;
                    }
                    urlIntentUri = IntentFactory.toExternalUri(uri);
                    externalUrl = urlIntentUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Html72285.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = externalUrl;
                    urlHandled = true;
                } catch (Exception e) {
                }
                // Reached only when an exception escaped above. The toast names the converted URI
                // if conversion got that far, and the original URI otherwise; either way the
                // WebView loads nothing.
                if (!urlHandled) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        errorMessage = Html72285.this.getString(R.string.failed_to_open_url, UriUtils.formatDisplayString(UriUtils.toDisplayString(uri)));
                    } else if (urlIntentUri != null) {
                        Toast.makeText(Html72285.this.getApplicationContext(), Html72285.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(urlIntentUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    } else {
                        errorMessage = Html72285.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri));
                    }
                    Toast.makeText(Html72285.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    this.lastUrl = originalUrl;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(originalUrl)) {
                return false;
            } else {
                // A blank page after an intercepted link: dispatch that link again or reload it
                if ("about:blank".equalsIgnoreCase(originalUrl)) {
                    // Example: if lastUrl is a tel: link, the dialer is launched again; if lastUrl
                    // is an http page, that page is loaded instead. The blank navigation itself is
                    // always consumed.
                    Uri lastUri = Uri.parse(this.lastUrl);
                    boolean urlReHandleable = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            urlReHandleable = true;
                        }
                    }
                    if (urlReHandleable) {
                        handleUrlOverride(view, lastUri);
                    } else {
                        view.loadUrl(this.lastUrl);
                    }
                    return true;
                }
                // Ordinary navigation: remember it for about:blank recovery and let the WebView
                // load it.
                this.lastUrl = originalUrl;
                return false;
            }
            // True here after any scheme branch or a completed external open, even if the launched
            // activity failed.
            return urlHandled;
        }

        /**
         * Records the URI in lastUrl before trying, so about:blank recovery can dispatch it again
         * even after a failed launch. A toastResId of 0 fails silently, and handleUrlOverride
         * ignores the return value.
         */
        private boolean launchIntentWithFallback(String action, Uri uri, int toastResId) {
            this.lastUrl = uri.toString();
            try {
                Html72285.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (toastResId == 0) {
                    return false;
                }
                Toast.makeText(Html72285.this.getApplicationContext(), toastResId, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Same as launchIntentWithFallback, but the intent comes from IntentUtils.createIntent
         * with the scheme, and a failure always shows the generic toast.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Html72285.this.startActivity(IntentUtils.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Html72285.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. Lookup and invocation
     * failures are swallowed, and nothing happens while webView is null. onPause and onResume pass
     * the WebView lifecycle through this.
     */
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Parent activity class names come from the string-array resource, not from code.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Delegates to the shared static helper, passing the fixed style key "material".
     */
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme is looked up only on the first onCreate, when themeId still holds the -1 sentinel.
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Html72285_activity_title);
        // Must run before the getInstance calls in onPageFinished, onPause and onResume, which
        // throw if no instance exists.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        // The chrome client goes on before geolocation is enabled, so prompts always have a
        // handler.
        this.webView.setWebChromeClient(new HtmlChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new HtmlWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Stores web databases under this app's own data directory, named by package.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, mixed content is allowed in compatibility mode and third-party cookies
        // are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads first try ACTION_VIEW with the server's MIME type, then fall back to opening
        // the URL generically, and show a toast only if both fail.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html72285.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(Html72285.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException notFound) {
                        Toast.makeText(Html72285.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        String path = "";
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
        }
        if (path == null || path.equals("")) {
            if (savedInstanceState != null) {
                // After recreation, the WebView history and page come back from the bundle written
                // in onSaveInstanceState.
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Html72285_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Html72285" + path);
        }
        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // A load may have started before the menu existed; if so, the refresh indicator is
        // expanded now to match.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            updateRefreshState();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through WebView history first. It leaves the activity only when
        // there is no history.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    /**
     * Refresh reloads currentUrl instead of calling reload, so after the error flow blanks the
     * view it returns to the failed page. reload is the fallback only while no page has started.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    if (this.currentUrl != null) {
                        this.webView.loadUrl(this.currentUrl);
                    } else {
                        this.webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pauses the WebView through reflection and stops cookie syncing while in the background;
     * onResume reverses both.
     */
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a stored callback and origin is handled here; every other
        // result goes to the superclass.
        if (requestCode != 1 || this.pendingCallback == null || this.pendingOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = false;
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // every entry must be granted.
        if (grantResults.length > 0) {
            granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        // The decision is passed on without being retained. Clearing both fields afterwards keeps
        // a later result from being forwarded to a stale callback.
        this.pendingCallback.invoke(this.pendingOrigin, granted, false);
        this.pendingCallback = null;
        this.pendingOrigin = null;
    }

    /**
     * Mirrors onPause: resumes the WebView and restarts cookie syncing.
     */
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history that onCreate restores when no page extra is given.
        this.webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain the webView1 view that onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics; the title comes from the same resource as the
        // toolbar.
        return "HTML Archive";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html72285_activity_title);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The expanded action view serves as the loading indicator. Does nothing until
     * onCreateOptionsMenu has set refreshItem.
     */
    protected final void updateRefreshState() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }
}
