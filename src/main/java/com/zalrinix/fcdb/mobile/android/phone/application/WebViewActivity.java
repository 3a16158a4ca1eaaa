/*
 * Shows a FAQ or offer page in a WebView, picked by the "faq", "offer" and "label" intent extras
 * that onCreate reads through readIntentExtras. onCreate sets up the WebView and clears the cookie
 * store. Each onResume either asks for fine location or takes the last known GPS or network fix
 * into the shared latitude and longitude fields, then loads the page. resolveUrl turns the extra
 * into a configured URL, and buildQueryParams or buildRequestBody adds session and location values
 * depending on whether a session id exists. Later location updates either refresh the coordinates
 * quietly or, once the user confirms a dialog, reload the offer page.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import location.LocationHelper;
import logging.Logger;
import app.config.ResourceIds;
import state.AppState;
import app.http.AppUtils;
import util.ScreenDataHandler;

public class WebViewActivity extends BaseActivity implements ScreenDataHandler {
	private WebView webView;

	/**
	 * These are static, so the values read from the latest intent are shared by every instance of
	 * this activity; onResume and onLocationUpdate read them to choose the page.
	 */
	private static String faqValue;
	private static String offerValue;
	private TextView labelView;
	private static String labelText;
	LinearLayout bannerLayout;
	private CookieManager cookieManager;
	AppState session = AppState.getInstance();

	private LocationHelper helper;
	/**
	 * Both stay null until a fix is read, and both must be non-null for coordinates to be sent;
	 * otherwise empty LATITUDE and LONGITUDE keys are sent.
	 */
	private Double latitude = null, longitude = null;

	/**
	 * Builds the form body for the post-login offer page as &key=value pairs: session id, a fixed
	 * device id, JSESSIONID, user agent, coordinates and a full-screen flag. With coordinates 12.5
	 * and 77.1 the body ends &LATITUDE=12.5&LONGITUDE=77.1&ISFULLSCREEN=true.
	 */
	public String buildRequestBody() {
		String req = "&IDSESSION=" + session.sessionId
				+ "&fldDeviceId=43&JSESSIONID=" + session.jsessionId
				+ "&flduseragent=AndPhone";
		if (latitude != null && longitude != null)
			req += "&LATITUDE=" + latitude + "&LONGITUDE=" + longitude;
		else
			req += "&LATITUDE=&LONGITUDE=";
		req += "&ISFULLSCREEN=true";

		return req;
	}

	/**
	 * Query string that is joined directly onto the pre-login offer URL and starts with "?&". With
	 * no fix it yields ?&flduseragent=AndPhone&LATITUDE=&LONGITUDE=.
	 */
	public String buildQueryParams() {
		String params = "?&flduseragent=AndPhone";
		if (latitude != null && longitude != null)
			params += "&LATITUDE=" + latitude + "&LONGITUDE=" + longitude;
		else
			params += "&LATITUDE=&LONGITUDE=";
		return params;
	}

	/**
	 * Maps "faq" or "offer" (case-insensitive) to a config key and looks up its URL; the offer key
	 * depends on whether a session id exists, and any other value returns null. value must not be
	 * null because equalsIgnoreCase is called on it.
	 */
	public String resolveUrl(String value) {
		String systemparam = null;
		if (value.equalsIgnoreCase("faq"))
			systemparam = "PARAM.VALUE.FAQ";
		else if (value.equalsIgnoreCase("offer")) {
			if (session.sessionId != null)
				systemparam = "PARAM.VALUE.OFFER.POSTLOGIN";
			else
				systemparam = "PARAM.VALUE.OFFER.PRELOGIN";
		} else
			return null;
		return AppUtils.getParam(systemparam, this);
	}

	/**
	 * Must run after labelView and bannerLayout are found, as in onCreate. Any exception, such as
	 * a NullPointerException when the intent carries no extras, is logged, and the fields not yet
	 * read keep their earlier values.
	 */
	public void readIntentExtras(Intent intent) {
		try {
			faqValue = intent.getExtras().getString("faq");
			offerValue = intent.getExtras().getString("offer");
			labelText = intent.getExtras().getString("label");
			if (labelText != null)
				labelView.setText(labelText);

			// The title bar is hidden whenever either page is requested.
			if (faqValue != null || offerValue != null)
				bannerLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getWebviewActivityLayout(this));

		webView = (WebView) findViewById(ResourceIds.getWebviewId(this));
		labelView = (TextView) findViewById(ResourceIds.getTextView1Id(this));
		bannerLayout = (LinearLayout) findViewById(ResourceIds
				.getTitleBarId(this));

		readIntentExtras(getIntent());

		// The user agent is set to AndPhone, the same value sent as the flduseragent parameter.
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		ws.setBlockNetworkImage(false);
		ws.setBlockNetworkLoads(false);
		ws.setBuiltInZoomControls(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);

		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		ws.setDomStorageEnabled(true);

		ws.setUserAgentString("AndPhone");

		// Load errors show the WebView's description as a short toast; any SSL error cancels the
		// load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(WebViewActivity.this, description,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		// All earlier cookies are removed before the session cookie is set, so the page sees only
		// the current JSESSIONID.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		// Before login there is no session cookie to set. After login the pages are loaded from
		// the post-login offer URL's server.
		if (session.jsessionId != null)
			cookieManager.setCookie(AppUtils.getParam("PARAM.VALUE.OFFER.POSTLOGIN", this),
					"JSESSIONID=" + session.jsessionId);

		helper = LocationHelper.getInstance(this);
	}

	/**
	 * checkSelfPermission and requestPermissions need API 23, which is why the NewApi lint check
	 * is suppressed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// The page load below still runs on this path, so a first run without the permission
			// sends empty coordinates.
			requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					1);
		} else {
			// Without the permission the location calls would throw; once it is granted, the next
			// resume makes them.
			helper = LocationHelper.getInstance(this);
			// locationManager is declared in BaseActivity
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// Single updates from GPS and network are requested with helper as the listener;
			// meanwhile the last known fix, GPS first and network as fallback, fills the
			// coordinates at once.
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
					helper, null);
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
					helper, null);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location == null) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		// An offer value loads the offer page; a faq value alone loads the faq page as it is.
		if (!AppUtils.isBlank(offerValue)) {
			if (session.sessionId == null) {
				// Before login the coordinates are cleared, so this GET always sends empty
				// LATITUDE and LONGITUDE even when a fix was just read, and a later update then
				// goes through the confirmation dialog.
				latitude = longitude = null;
				webView.loadUrl(resolveUrl(offerValue) + buildQueryParams());

			} else {
				// After login the offer page is POSTed with the request body Base64-encoded as the
				// post data; Base64.DEFAULT also appends a line break.
				webView.postUrl(resolveUrl(offerValue),
						Base64.encode(buildRequestBody().getBytes(), Base64.DEFAULT));
			}
		} else if (!AppUtils.isBlank(faqValue)) {
			// The FAQ URL is loaded without query parameters or a body.
			webView.loadUrl(resolveUrl(faqValue));
		}
	}

	@Override
	public void onLocationUpdate(final Location location) {
		// If a fix is already held, or no offer page is shown, updates only refresh the coordinates
		// and do not reload. Otherwise the dialog's OK handler stores the new fix and reloads the
		// offer page.
		if ((latitude != null && longitude != null) || AppUtils.isBlank(offerValue)) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			// The dialog has only an OK button; if it is dismissed any other way, the coordinates
			// stay null and the next update asks again.
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
			updateDialog.setMessage(ResourceIds.getUpdateMsg(this));
			updateDialog.setPositiveButton(ResourceIds.getAlertOkButton(this),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							// Same choice as onResume, GET before login and encoded POST after,
							// but here the pre-login query carries the new coordinates.
							if (session.sessionId == null) {

								webView.loadUrl(resolveUrl(offerValue)
										+ buildQueryParams());

							} else {
								webView.postUrl(
										resolveUrl(offerValue),
										Base64.encode(buildRequestBody()
												.getBytes(), Base64.DEFAULT));
							}
						}
					});
			updateDialog.show();

		}

	}

	/**
	 * Changes in provider state are ignored.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * The ScreenDataHandler accessors from here on return null or zero; this screen exposes no
	 * data through that interface.
	 */
	@Override
	public View getScreenView() {
		return null;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public Hashtable getEntryTable() {
		return null;
	}

	@Override
	public FCTextView getLinkedTextView() {
		return null;
	}

	@Override
	public Hashtable getItemTable() {
		return null;
	}

	@Override
	public ArrayList getEntryList() {
		return null;
	}

	@Override
	public ArrayList getRowList() {
		return null;
	}

	@Override
	public ArrayList getOptionList() {
		return null;
	}

	@Override
	public HashMap getItemMap() {
		return null;
	}

	@Override
	public Hashtable getRowTable() {
		return null;
	}

	@Override
	public HashMap getRowMap() {
		return null;
	}

	@Override
	public HashMap getEntryMap() {
		return null;
	}

	@Override
	public HashMap getOptionMap() {
		return null;
	}

	@Override
	public HashMap getRecordMap() {
		return null;
	}

	@Override
	public String getErrorText() {
		return null;
	}

	@Override
	public ArrayList getRecordList() {
		return null;
	}

	@Override
	public HashMap getFieldMap() {
		return null;
	}

	@Override
	public ArrayList getFieldList() {
		return null;
	}

	@Override
	public HashMap getValueMap() {
		return null;
	}

	@Override
	public HashMap getLabelMap() {
		return null;
	}

	@Override
	public ArrayList getValueList() {
		return null;
	}

	@Override
	public ArrayList getLabelList() {
		return null;
	}

	@Override
	public ArrayList getItemList() {
		return null;
	}

	@Override
	public HashMap<String, ArrayList<Boolean>> getModuleFlags() {
		return null;
	}

	@Override
	public CaptchaType getCaptcha() {
		return null;
	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return null;
	}

	@Override
	public ArrayList getKeyList() {
		return null;
	}

	@Override
	public BTType getBtType() {
		return null;
	}

	@Override
	public String getResultText() {
		return null;
	}

	@Override
	public int getSelectedIndex() {
		return 0;
	}

	@Override
	public HashMap getKeyMap() {
		return null;
	}

	@Override
	public Hashtable getOptionTable() {
		return null;
	}

	@Override
	public HashMap getDataMap() {
		return null;
	}

	/**
	 * The ScreenDataHandler setters and put methods from here on discard their arguments.
	 */
	@Override
	public void setCaptcha(CaptchaType captchaType) {

	}

	@Override
	public void setStatusText(String value) {

	}

	@Override
	public void setSectionTable(Hashtable hashtable) {

	}

	@Override
	public void setMode(int mode) {

	}

	@Override
	public void setBtType(BTType bt) {

	}

	@Override
	public void setMessageText(String value) {

	}

	@Override
	public void setModuleFlags(HashMap<String, ArrayList<Boolean>> modMap) {

	}

	@Override
	public void setGroupList(ArrayList arrayList) {

	}

	@Override
	public void setChoiceList(ArrayList arrayList) {

	}

	@Override
	public void setPasswordStrength(PasswordStrengthType psType) {

	}

	@Override
	public void setSectionList(ArrayList cdtList) {

	}

	@Override
	public void setActionText(String value) {

	}

	@Override
	public void setLinkedTextView(FCTextView textview) {

	}

	@Override
	public void putObject(String key, Object value) {

	}

	@Override
	public void setLineList(ArrayList cdtList) {

	}

	@Override
	public void addStringList(String key, ArrayList<String> cdtList) {

	}

	@Override
	public void setLineMap(HashMap cdtMap) {

	}

	@Override
	public void setChoiceMap(HashMap cdtMap) {

	}

	@Override
	public void setGroupMap(HashMap cdtMap) {

	}

	@Override
	public void setSectionMap(HashMap cdtMap) {

	}

	@Override
	public void setColumnTable(Hashtable cdtMap) {

	}

	@Override
	public void setColumnMap(HashMap cdtMap) {

	}

	@Override
	public void putStringList(String key, ArrayList<String> cdtList) {

	}

	@Override
	public void setPollInterval(int pollInterval) {

	}

	@Override
	public void putString(String key, String value) {

	}

	@Override
	public void setColumnList(ArrayList cdtList) {

	}

	/**
	 * Returns null; the dialog shown in onLocationUpdate is not kept in a field.
	 */
	@Override
	public Dialog getActiveDialog() {
		return null;
	}

}
