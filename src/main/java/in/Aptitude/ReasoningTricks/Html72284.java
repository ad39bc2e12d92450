/*
 * Shows HTML content in a WebView and routes link taps either to other apps or back into the page.
 * onCreate configures the WebView and attaches PageWebViewClient and PageChromeClient. It then
 * chooses the first page from an intent extra, the saved state or a string resource, in that
 * order. PageWebViewClient decides for each URL whether to launch an Intent or let the WebView
 * load it, and records lastUrl and currentUrl so later reloads and about:blank navigations return
 * to the right page. PageChromeClient answers geolocation prompts; when permission must be
 * requested, it parks the callback in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult completes it under request code 1.
 */
package in.Aptitude.ReasoningTricks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class Html72284 extends AndromoActivity {
	/**
	 * Both location permissions are requested together, and onRequestPermissionsResult treats any
	 * denied entry as a denial for the whole geolocation prompt.
	 */
	private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * URL of the last page load that started, skipping about:blank; the refresh item and the Retry
	 * button reload it.
	 */
	private String currentUrl;
	/**
	 * True between onPageStarted and onPageFinished, so a menu built during a load can start the
	 * refresh animation at once.
	 */
	private boolean pageLoading = false;

	WebView webView;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it from ThemeHelper only in
	 * that case.
	 */
	int themeId = -1;
	MenuItem refreshItem;

	private int initialState = -1;
	/**
	 * When true, sms and smsto links skip their own branch, and any scheme not matched earlier
	 * goes through the intent-scheme branch of handleUrlOverride.
	 */
	private boolean handleIntentSchemes = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt handler; while false, every
	 * geolocation prompt is denied without asking the user.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives built-in zoom, zoom support, overview mode and the wide viewport together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Hold a geolocation prompt across the asynchronous permission request; both are cleared once
	 * the callback has been answered.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	/**
	 * Static, so all instances of this screen share one NavigationHelper.
	 */
	private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

	/**
	 * Clients and settings are all applied before any loadUrl call, so the first page already runs
	 * with JavaScript and DOM storage and its links pass through PageWebViewClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			// Only resolved here when the field still holds its -1 marker.
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Html72284_activity_title);

		// Must run before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient());
		// Geolocation is switched on in the WebView only when the flag is set; PageChromeClient
		// also refuses prompts while it is false.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Builds the app's private databases directory from the package name, giving
		// /data/data/<package>/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// From API 21 on, compatibility mode lets secure pages load some insecure subresources,
		// and third-party cookies must be turned on explicitly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			// Enable third party cookies
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		// Plugin state is only set on API levels above ECLAIR_MR1.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// On-screen zoom buttons stay hidden in every case, so zooming is by pinch only.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download first goes to any app that views the URL with the reported MIME type; if none
		// exists, IntentUtils.openUrl is tried, and a toast appears only when that also finds no
		// app.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException notFound) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Empty means no page was requested; the check below treats null the same way.
		String initialPage = "";

		// getIntent returns the same Intent when the activity is recreated, so a requested page is
		// loaded again instead of the restored history.
		final Intent intent = getIntent();

		if (intent != null) {
			// Obtain the initial screen of the Activity
			initialPage = intent.getStringExtra("in.Aptitude.ReasoningTricks.NAVIGATION_PAGE");
		}

		if (initialPage != null && !initialPage.equals("")) {
			final String url = "file:///android_asset/Html72284" + initialPage;

			// Load up the specified URL
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			// Restores the back/forward list that onSaveInstanceState stored through saveState.
			webView.restoreState(savedInstanceState);
		} else {
			// Default page, taken from a string resource, when neither an extra nor saved state is
			// present.
			webView.loadUrl(getString(R.string.Html72284_webview_content));
		}

		// Configure ad view(s)
		findViewById(R.id.contentAdLayout);

		// Ads load after the content is set up; onDelayedAdLoad repeats the same step later.
		AdLoader.loadAds();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html72284_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The base activity reads these class names from an array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean isParentReachable() {
		// Asks the shared helper whether the parent screen can be reached, passing the fixed key
		// "material".
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		// The layout must contain webView1 and contentAdLayout, because onCreate looks both up.
		setContentView(R.layout.webview_main);
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onStart()
	*/
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onResume()
	*/
	@Override
	protected void onResume() {
		super.onResume();
		// Calls WebView.onResume by name; any lookup or invocation failure is swallowed, so the
		// activity still resumes.
		invokeWebViewMethod("onResume");

		// Cookies are synced only while the screen is in the foreground; onPause stops the sync.
		CookieSyncManager.getInstance().startSync();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onStop()
	*/
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on webView; nothing
	 * happens while webView is null.
	 */
	private void invokeWebViewMethod(final String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException ignored) {
			} catch (IllegalAccessException ignored) {
			} catch (InvocationTargetException ignored) {
			}
		}
	}

	protected final void animateRefresh() {
		if (refreshItem != null) {
			// Expanding the refresh item shows its action view as a loading indicator until
			// onPageFinished collapses it.
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);

		// Kept so that the page callbacks can expand and collapse the item later.
		refreshItem = menu.findItem(R.id.refresh);

		if (pageLoading)
			animateRefresh();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.refresh) {
			if (webView != null) {
				// currentUrl is preferred because after a lookup error the WebView shows
				// about:blank, and reload would only reload that blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history so that onCreate can restore it when no page extra is given.
		webView.saveState(outState);
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Intercept Back button presses so that the WebView can go back in its history stack
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Consumes the key so the activity stays open while the WebView still has history.
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Configure ad view(s)
		findViewById(R.id.contentAdLayout);

		AdLoader.loadAds();
	}

	/** WebViewClient */
	private final class PageWebViewClient extends WebViewClient {
		// Keep track of the last URL we directed the browser to
		String lastUrl = "";

		/** This method works in SDK < 24 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView wView, final String url) {
			// A null or empty URL is swallowed, so the WebView loads nothing.
			if (url == null || url.equals("")) {
				// Could not get URI - ignore
				lastUrl = url;
				return true;
			}

			final Uri uri = Uri.parse(url);

			// Both overloads funnel into handleUrlOverride, so the routing rules are the same on
			// every API level.
			return handleUrlOverride(wView, uri);
		}

		/** This method works in SDK >= 24 (Android 7.0) */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(final WebView wView, final WebResourceRequest request) {
			return handleUrlOverride(wView, request.getUrl());
		}

		/**
		 * Returns true when the URL was handled here and the WebView must not load it, and false
		 * to let the WebView load it. The checks are ordered: isAppUri wins over every
		 * scheme branch below.
		 */
		private boolean handleUrlOverride(final WebView wView, final Uri uri) {
			final String scheme = uri.getScheme();
			final String url = uri.toString();

			if (UriUtils.isAppUri(uri)) {
				// A toast reports the failure, but the URL is still consumed and recorded in
				// lastUrl.
				if (!IntentUtils.openAppUri(Html72284.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				startIntentForUri(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!handleIntentSchemes && (("sms".equals(scheme) || "smsto".equals(scheme)))) {
				openExternalUri(IntentFactory.buildUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (handleIntentSchemes) {
				final Context context = wView.getContext();
				Uri intentUri = null;

				try {
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = url;
						return false;
					}

					intentUri = IntentFactory.toExternalUri(uri);

					final String uriString = intentUri.toString();

					try {
						IntentUtils.openUrl(context, uriString);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = uriString;
					return true;
				} catch (Exception ex) {
				}

				// Show a toast because the URI could not be opened
				if (UriUtils.shouldLoadInWebView(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayString(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
				} else if (intentUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(intentUri)), Toast.LENGTH_SHORT).show();
					lastUrl = intentUri.toString();
					return true;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = url;
				return true;
			} else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// Go back to the last URL, handling it again if it has a supported scheme
				Uri prevPageUri = Uri.parse(lastUrl);

				// If lastUrl has a scheme that the branches above send to another app, it is
				// routed again; for example, a tel: URI opens the dialer again instead of loading
				// a blank page.
				if (prevPageUri != null) {
					final String prevPageScheme = prevPageUri.getScheme();
					boolean supportedScheme = false;

					if ("andromo".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("tel".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("mailto".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("geo".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("market".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("vnd.youtube".equals(prevPageScheme)) {
						supportedScheme = true;
					} else if ("sms".equals(prevPageScheme) || "smsto".equals(prevPageScheme)) {
						supportedScheme = true;
					}

					if (supportedScheme) {
						handleUrlOverride(wView, prevPageUri);
						return true;
					}
				}

				// Any other previous URL, such as an asset page, is simply loaded again in the
				// WebView.
				wView.loadUrl(lastUrl);
				return true;
			}

			// Every URL that no earlier branch claims is loaded by the WebView and remembered in
			// lastUrl.
			lastUrl = url;
			return false;
		}

		/**
		 * Start the Intent and update lastUrl to avoid automatically reloading the WebView
		 *
		 * @param action     Intent action to use
		 * @param uri        Uri associated with the Intent
		 * @param errorResId String resource ID to display if failed, or zero for no message
		 * @return true if Intent was started, or false if an exception was caught and suppressed
		 */
		private boolean startIntentForUri(final String action, final Uri uri, final int errorResId) {
			// Recorded before the attempt, so a failed launch still counts as the last URL.
			lastUrl = uri.toString();

			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);

				return true;
			} catch (Exception ex) {
				// A zero resource ID suppresses the toast; the method still returns false.
				if (errorResId != 0) {
					Toast.makeText(getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Start the Intent and update lastUrl to avoid automatically reloading the WebView
		 *
		 * @param uri        Uri associated with the Intent
		 * @param schemeType scheme of the original URI
		 * @return true if Intent was started, or false if an exception was caught and suppressed
		 */
		private boolean openExternalUri(final Uri uri, final String schemeType) {
			lastUrl = uri.toString();

			try {
				// IntentUtils builds the Intent from the URI and the original scheme, and any
				// exception, including a missing app, produces the same generic toast.
				final Intent intent = IntentUtils.createIntent(uri, schemeType);
				startActivity(intent);

				return true;
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading state, collapses the refresh indicator and flushes cookies to
			// storage.
			pageLoading = false;
			if (refreshItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);

			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so that currentUrl keeps pointing at the failed page that
			// Retry and refresh reload.
			if (!url.equals("about:blank"))
				currentUrl = url;
			pageLoading = true;
			animateRefresh();
		}

		private void handleReceivedError(final WebView wView, final int errorCode, final String failingUrl) {
			// Only a host lookup failure on the page itself (failingUrl equals currentUrl) is
			// handled; errors in subresources and other error codes are ignored.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && currentUrl != null && currentUrl.equals(failingUrl)) {
				// Prevent a generic error from loading

				wView.loadUrl("about:blank");

				// Retry reloads currentUrl, which onPageStarted left unchanged for the blank page
				// loaded just above.
				AlertDialog.Builder builder = new AlertDialog.Builder(Html72284.this);
				builder.setTitle("No Internet connection");
				builder.setMessage("Please check your connection and try again.");
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (currentUrl != null) {
							wView.loadUrl(currentUrl);
						}
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/** This method works on SDK < 24 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error overloads pass their code and failing URL to handleReceivedError.
			handleReceivedError(view, errorCode, failingUrl);
		}

		/** This method works on SDK >= 24 (Android 7.0) */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
			handleReceivedError(view, error.getErrorCode(), request.getUrl().toString());
		}

	}

	/** WebChromeClient */
	private final class PageChromeClient extends WebChromeClient {

		/**
		 * Grants twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
		 */
		@Override
		public void onExceededDatabaseQuota(
				String url,
				String databaseIdentifier,
				long currentQuota,
				long estimatedSize,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Handle the error by increasing quota
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled) {
				// The final false means the decision is not remembered, so later requests prompt
				// again.
				callback.invoke(origin, false, false);
				return;
			}

			int fineLocation = ContextCompat.checkSelfPermission(Html72284.this, Manifest.permission.ACCESS_FINE_LOCATION);
			int coarseLocation = ContextCompat.checkSelfPermission(Html72284.this, Manifest.permission.ACCESS_COARSE_LOCATION);

			if (fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED) {
				// Both permissions are already held, so the origin is allowed at once without the
				// system dialog.
				callback.invoke(origin, true, false);
				return;
			}

			// Stored before the asynchronous request so that onRequestPermissionsResult can answer
			// the same prompt.
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;

			boolean displayRationale = false;

			// A rationale is shown if either permission calls for one; the dialog then leads to
			// the request on OK, or to a denial on Cancel or Back.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Html72284.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html72284.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				displayRationale = true;
			}

			if (displayRationale) {
				String alertText = getString(R.string.location_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Request code 1 is the code that onRequestPermissionsResult
								// checks for.
								ActivityCompat.requestPermissions(Html72284.this, locationPermissions, 1);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// User clicked "Cancel"
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								break;
						}
					}
				};

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// User pressed Back key - treat as clicking "Cancel" button
						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(Html72284.this);

				AlertDialog alert = builder
						.setMessage(alertText)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.setOnCancelListener(cancelListener)
						.create();

				alert.show();
			} else {
				// No rationale is needed, so the system permission dialog is shown directly.
				ActivityCompat.requestPermissions(Html72284.this, locationPermissions, 1);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a geolocation request with a pending prompt is handled here; every other result
		// goes to the base class.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean permissionGranted = true;
			// An empty result array, which occurs when the request is interrupted, counts as a
			// denial; {GRANTED, DENIED} also yields false.
			if (grantResults.length > 0) {
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						// At least one of the location permissions wasn't granted
						permissionGranted = false;
						break;
					}
				}
			} else {
				permissionGranted = false;
			}

			pendingGeoCallback.invoke(pendingGeoOrigin, permissionGranted, false);

			// Cleared so that a later result cannot answer the same prompt a second time.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
