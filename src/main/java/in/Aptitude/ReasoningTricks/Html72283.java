/*
 * Shows bundled HTML pages in a WebView inside a toolbar activity and decides where each link the
 * page opens should go. onCreate sets up the WebView and attaches a chrome client that answers
 * location prompts and storage quota requests. It also attaches a WebView client that, for each
 * URL, either lets the WebView load it or starts an outside app. The page start and finish
 * callbacks keep currentUrl and the loading flag up to date, and the refresh menu item and the
 * no-connection dialog both read them. A location prompt waits in geoCallback and geoOrigin until
 * onRequestPermissionsResult answers it.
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

public class Html72283 extends AndromoActivity {
	WebView webView;
	MenuItem refreshItem;
	/**
	 * The last URL a page started loading, never about:blank. Refresh reloads it, and the
	 * no-connection dialog compares the failing URL against it and retries it.
	 */
	private String currentUrl;
	int themeId = -1;
	private int pendingState = -1;
	/**
	 * When true, handleUrl sends links to outside apps through IntentUtils unless UriUtils says
	 * they load in the WebView, and sms links also take that path.
	 */
	private boolean openExternalLinks = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it so a menu
	 * built during a load still shows the refresh animation.
	 */
	private boolean loading = false;
	/**
	 * Controls both the WebView geolocation setting in onCreate and the chrome client's answer.
	 * When false, every location prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives built-in zoom, zoom support, overview mode and the wide viewport together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Holds the WebView location prompt that is waiting for a runtime permission answer.
	 * onRequestPermissionsResult answers it and then clears this field and geoOrigin.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	// Invokes a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// The lookup passes no parameter types, so only the zero-argument overload
				// matches. If the method is absent on the running platform, getMethod throws
				// NoSuchMethodException and the call is skipped.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Both location permissions are requested together under request code 1, which
	 * onRequestPermissionsResult checks for.
	 */
	private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

	/**
	 * Expands the refresh action view to show that a page is loading. Before the menu exists
	 * refreshItem is null and this does nothing; onCreateOptionsMenu catches up later using the
	 * loading flag.
	 */
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html72283_activity_title);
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
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means not yet resolved. The theme id is looked up only once.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Html72283_activity_title);
		// The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
		// call getInstance.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new Html72283.PageChromeClient());
		// Location is switched on in the settings only when the flag is set. The chrome client
		// checks the same flag before granting.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Html72283.PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases are stored under the app's own data directory, built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Mixed-content mode and third-party cookies are set only from API 21 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Zoom gestures stay on when zoomEnabled is true, but the on-screen zoom buttons are
		// hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Downloads go to an app registered for the URL and MIME type. If there is none, the URL
		// is opened through IntentUtils instead.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Setting data and type together lets the system pick an app that handles this
				// MIME type for the URL.
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					}
					catch (ActivityNotFoundException notFound) {
						// The toast appears only when neither the typed intent nor the plain URL
						// opening finds an app.
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		String initialUrl = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, which is why the check below
			// tests for null as well as empty.
			initialUrl = intent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
		}
		if (initialUrl != null && !initialUrl.equals("")) {
			String safeInitialUrl = "file:///android_asset/Html72283" + initialUrl;
			webView.loadUrl(safeInitialUrl);
		}
		else
		if (savedInstanceState != null) {
			// History is restored only when no navigation extra came in, so an extra wins even
			// when the activity is recreated.
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Html72283_webview_content));
		}
		findViewById(R.id.contentAdLayout);
		AdLoader.loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// The item is kept so page callbacks can start and stop its animation.
		refreshItem = menu.findItem(R.id.refresh);
		// A page may start loading before the menu is built. In that case the animation is started
		// here.
		if (loading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		AdLoader.loadAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through WebView history. Only when there is no history
		// does the activity handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Refresh loads currentUrl rather than the WebView's current entry. After the
					// error handler swaps in about:blank, this retries the page that failed.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					}
					else {
						webView.reload();
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView along with the activity, then stops cookie syncing. onResume does the
		// reverse.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a request-code-1 result with a prompt still pending is handled here. Any other
		// result goes to super.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		boolean locationPermissionGranted = false;
		// Access counts as granted only if every entry is PERMISSION_GRANTED. An empty array
		// counts as denied, and so does {GRANTED, DENIED}.
		if (grantResults.length > 0) {
			locationPermissionGranted = true;
			for (int i : grantResults) {
				if (i != PackageManager.PERMISSION_GRANTED) {
					locationPermissionGranted = false;
					break;
				}
			}
		}
		// Passing false for retain means the WebView asks again on the next location request.
		geoCallback.invoke(geoOrigin, locationPermissionGranted, false);
		// Clearing both fields makes a repeated or late result fall through to super.
		geoCallback = null;
		geoOrigin = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView history into the same bundle that onCreate later passes to
		// restoreState.
		webView.saveState(outState);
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
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	private final class PageChromeClient extends WebChromeClient {
		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the quota is exceeded it grows to twice the estimated size. An estimate of
			// 5 MB gives a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// The prompt is answered at once only when both permissions are already granted.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html72283.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& android.support.v4.content.ContextCompat.checkSelfPermission(Html72283.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				}
				else {
					// The prompt is stored so that the result handler or the dialog buttons can
					// answer it later.
					geoCallback = callback;
					geoOrigin = origin;
					// If the system asks for a rationale for either permission, a dialog explains
					// first. OK requests the permissions, while Cancel or dismissing the dialog
					// denies.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html72283.this, Manifest.permission.ACCESS_FINE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(Html72283.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html72283.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(Html72283.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.setOnCancelListener(cancelListener)
							;
						dialog.create().show();
					}
					else {
						ActivityCompat.requestPermissions(Html72283.this, locationPermissions, 1);
					}
				}
			}
			else {
				// With the feature off, the prompt is denied and the answer is not retained.
				callback.invoke(origin, false, false);
			}
		}
	}

	private final class PageWebViewClient extends WebViewClient {
		/**
		 * The URL most recently handed off or allowed by this client. When the WebView is sent to
		 * about:blank, handleUrl replays it.
		 */
		String lastUrl = "";
		private void handleLoadError(final WebView view, int errorCode, final String failingUrl) {
			// Only a host-lookup failure of the page in currentUrl gets the dialog, not a failure
			// of a subresource. Other errors are left to the WebView.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && currentUrl  != null&& currentUrl.equals(failingUrl)) {
				// Loading about:blank replaces the error page. onPageStarted ignores about:blank,
				// so currentUrl still holds the failed URL for Retry.
				view.loadUrl("about:blank");
				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Html72283.this);
				dialogBuilder.setTitle("No Internet connection");
				dialogBuilder.setMessage("Please check your connection and try again.");
				dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (Html72283.this.currentUrl != null) {
							view.loadUrl(Html72283.this.currentUrl);
						}
					}

				});
				dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				dialogBuilder.create().show();
			}
		}

		private boolean launchIntent(Uri uri, String scheme) {
			// lastUrl is recorded before the launch, so it changes even when no app is found.
			lastUrl = uri.toString();
			boolean isSuccessful = false;
			try {
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				isSuccessful = true;
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return isSuccessful;
		}

		/**
		 * Returns true when the app has dealt with the URL itself and false to let the WebView
		 * load it. Checks run in order: app URI, tel, sms/smsto, mailto, geo, market, vnd.youtube,
		 * external links, the webkit asset URL, about:blank, then the default.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				if (!IntentUtils.openAppUri(Html72283.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			if ("tel".equals(scheme)) {
				launchAction(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else
			if (!openExternalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchIntent(IntentFactory.buildUri(uri, 5432), scheme);
				return true;
			}
			else
			if ("mailto".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else
			if ("geo".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else
			if ("market".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else
			if ("vnd.youtube".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else
			if (openExternalLinks) {
				Uri targetUri = null;
				String targetUrl = null;
				try {
					// URLs that UriUtils keeps in the WebView return false so it loads them. Other
					// URLs are converted and opened outside.
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = url;
						return false;
					}
					else {
						targetUri = IntentFactory.toExternalUri(uri);
						targetUrl = targetUri.toString();
						try {
							IntentUtils.openUrl(view.getContext(), targetUrl);
						}
						catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
					}
					// lastUrl holds the converted URL, not the one the page asked for.
					lastUrl = targetUrl;
					return true;
				}
				catch (Exception e) {
					// The toast depends on how far the attempt got. Once targetUri exists, the
					// failure came after conversion, so the converted address is shown and stored.
					if (UriUtils.shouldLoadInWebView(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayString(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
					}
					else
				if (targetUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(targetUri)), Toast.LENGTH_SHORT).show();
						lastUrl = targetUrl;
						return true;
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
					return true;
				}
			}
			else
			if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else
			if ("about:blank".equalsIgnoreCase(url)) {
				Uri lastUri = Uri.parse(lastUrl);
				boolean isNonHttpScheme = false;
				if (lastUri != null) {
					String lastUriScheme = lastUri.getScheme();
					isNonHttpScheme = "andromo".equals(lastUriScheme)
									|| "tel".equals(lastUriScheme)
									|| "mailto".equals(lastUriScheme)
									|| "geo".equals(lastUriScheme)
									|| "market".equals(lastUriScheme)
									|| "vnd.youtube".equals(lastUriScheme)
									|| "sms".equals(lastUriScheme)
									|| "smsto".equals(lastUriScheme)
									;
				}
				if (isNonHttpScheme) {
					handleUrl(view, lastUri);
				}
				else {
					view.loadUrl(lastUrl);
				}
				return true;
			}

			// Any other URL is remembered and loaded by the WebView.
			lastUrl = url;
			return false;
		}

	    /**
	     * Works like launchIntent but builds a plain action intent. An errorMessageId of 0
	     * suppresses the failure toast.
	     */
	    private boolean launchAction(String action, Uri uri, int errorMessageId) {
			lastUrl = uri.toString();
	    	boolean isSuccessful = false;
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				isSuccessful = true;
			}
			catch (Exception e) {
				if (errorMessageId != 0) {
					Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
				}
			}
	    	return isSuccessful;
	    }

		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Clears the loading state, stops the refresh animation and writes cookies to storage
			// after each page.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so currentUrl keeps pointing at the real page after the error
			// handler blanks the view.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			startRefreshAnimation();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The string-based and request-based error callbacks both pass the same three values
			// to handleLoadError.
			handleLoadError(view, errorCode, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			handleLoadError(view, error.getErrorCode(), request.getUrl().toString());
		}

	    @Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request's URL goes through the same routing as the string overload.
			return handleUrl(view, request.getUrl());
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed by returning true, so the WebView does not
			// navigate.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}
	}
}
