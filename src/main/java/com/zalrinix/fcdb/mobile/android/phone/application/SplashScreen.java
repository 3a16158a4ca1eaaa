/*
 * Runs the app's launch screen. onCreate sets up security, crash reporting, device, network,
 * strings and the key store. It then either starts the legal-policy flow or checks app access, and
 * builds a full-screen RelativeLayout filled from the "splashscreen" resource. The access check
 * runs on a worker thread that posts form-encoded requests through HttpWorker: the first can
 * demand a forced update, and the second, sent only on non-rooted devices, decides whether
 * RMSService launches the next screen or an alert ends the app. Screen work from that thread is
 * posted back with runOnUiThread, and most interface accessors are stubs.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

import app.config.ResourceIds;
import app.dialogs.LoadingDialog;
import app.http.AppUtils;
import app.http.HttpWorker;
import app.render.ResponseHandler;

import state.AppState;

import app.style.StyleFactory;

import security.SecurityInitializer;

import app.device.DeviceInitializer;
import setup.NetworkInitializer;

import crash.CrashReporter;

import logging.Logger;

import app.security.CertificateStore;

import tracking.ActivityTracker;

import app.parser.ConfigParser;

import exceptions.ConfigException;
import exceptions.LoginException;

public class SplashScreen extends AnimatedActivity {
	/**
	 * Built in onCreate and also stored on the shared AppState, so later screens reach the same
	 * style instance.
	 */
	public StyleFactory styleFactory;
	/**
	 * Filled, together with langType and entityType, only when the server allows launch; all three
	 * are passed as extras on the launch intent.
	 */
	private String userType;
	private String langType;
	private String entityType;
	private SharedPreferences prefs;
	public RelativeLayout layout;
	private HashMap<String, ArrayList<String>> stringLists = new HashMap<String, ArrayList<String>>();
	private Hashtable table = new Hashtable();
	/**
	 * Width and height in pixels, filled in onCreate before the layout is built and handed to
	 * ResponseHandler.
	 */
	private int screenSize[] = new int[2];
	private HashMap mapData = new HashMap();
	private HashMap<String, ArrayList<String>> pendingLists = new HashMap<String, ArrayList<String>>();
	private String currentValue = null;
	/**
	 * Process-wide singleton, read for screen dimensions and written with the style factory.
	 */
	private AppState appState = AppState.getInstance();

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.trackResume(this);
		// Hides the loading dialog each time the screen comes back to the foreground, for example
		// after a screen started from here returns.
		LoadingDialog.create(this).hide();
	}

	@Override
	public View getContentLayout() {
		// Null until onCreate has built the layout.
		return layout;
	}

	/**
	 * Takes the first signing certificate of this package, digests it with SHA and returns the
	 * Base64 text of the digest, which checkAppAccess sends as fldSignature. If there are no
	 * signatures or any step throws, it returns an empty string instead.
	 */
	public static String getSignatureHash(Context context) {

		try {

			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures.length > 0) {
				Signature signature = info.signatures[0];
				signature.toByteArray();
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Flag 0 is Base64.DEFAULT, whose output ends with a line break; the caller trims
				// it before URL-encoding.
				String something = new String(Base64.encode(md.digest(), 0));
				System.out.println(
						" Include this string as a value for SIGNATURE:" + something);
				return something;
			}
		} catch (Exception e) {
		}
		return "";
	}
	private void initSecurity() throws LoginException, ConfigException {
		SecurityInitializer.initialize(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failure here is only printed, and startup continues.
			initSecurity();
		} catch (ConfigException | LoginException e) {
			e.printStackTrace();
		}
		CrashReporter.register(this);
		Logger.setLevel(Logger.LogLevel.ERROR);
		// Window features must be requested before content is set, which is why this comes well
		// before setContentView at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		new DeviceInitializer(this);
		new NetworkInitializer(this);

		AppUtils.loadLocalStrings(this);
		AppUtils.initKeyStore(this);
		prefs = getSharedPreferences("apppreferences", Context.MODE_PRIVATE);
		// "NA" is the default when the user has never stored an answer under "agree".
		String legal = prefs.getString("agree", "NA");
		SharedPreferences.Editor editor = prefs.edit();
		try {
			String certificateName = getResources().getString(ResourceIds.getCertificateName());

			editor.putString("certificateName", certificateName);
			// commit writes synchronously, so the certificate name is on disk before the network
			// setup below reads preferences.
			editor.commit();
		} catch (Exception ex) {
			Logger.logError(Log.getStackTraceString(ex));
		}
		// Stays "Y" when the resource is missing, because getIdentifier then returns 0 and
		// getString throws, which is caught below.
		String shouldShowLegal = "Y";
		try {
			int stringId = getResources().getIdentifier("shouldShowLegalPolicies", "string", getPackageName());
			shouldShowLegal = getResources().getString(stringId);
		} catch (Exception ex) {
			Logger.logError(Log.getStackTraceString(ex));
		}
		// The legal flow runs only while the policy flag contains "Y" and no agreement is stored.
		// Otherwise the access check starts at once. The two paths are exclusive here, so on a
		// first run the access check happens only if something later calls back into this screen.
		if (shouldShowLegal.contains("Y") && legal.equalsIgnoreCase("NA")) {

			RMSService rmsService = RMSService
					.getService(this, AppUtils.getParam("PARAM.VALUE.FCDBURL", this),
							AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", this));
			// Not a blocking call: onCreate goes on to build the splash layout either way.
			rmsService.start("ILRMS");
		} else {
			checkAppAccess();
		}
		AppUtils.loadCustomProperties(this);
		AppUtils.initLocale(this);
		screenSize[0] = metrics.widthPixels;
		// A 1080 by 1920 screen gives {1080, 1870}.
		screenSize[1] = metrics.heightPixels - 50;
		layout = new RelativeLayout(this);
		FCRelativeLayoutParams params = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent,
				FCRelativeLayoutParams.matchParent);
		layout.setLayoutParams(params);
		String preLoginCss = AppUtils.getParam("PARAM.VALUE.PRELOGINCSS", this);
		styleFactory = StyleFactory.create(appState.screenDimensions, this, preLoginCss);
		appState.styleFactory = styleFactory;
		StyleFactory.apply();
		loadSplashScreen();
		logIntentParams();
		setContentView(layout);
	}

	public void loadSplashScreen() {
		ResponseHandler handler = new ResponseHandler(this, screenSize, layout, styleFactory, this);
		// The loaded string is parsed as an XML document, not as JSON.
		String responseStr = (String) AppUtils.loadJsonResource("splashscreen", this);
		try {

			Document document = AppUtils.parseXml(responseStr);
			ConfigParser parser = new ConfigParser(this);
			ArrayList nodes = parser.parse(document);
			// An empty node list leaves the layout blank. A parse error is only logged, and the
			// layout likewise stays empty.
			if (nodes.size() > 0)
				handler.processNodes(nodes);

		} catch (Exception ex) {

			Logger.logError(Log.getStackTraceString(ex));
		}
	}

	// Checks for a forced update, then asks the server whether this device may launch the app.
	public void checkAppAccess() {
		// The version is held as a double, so versionCode 42 is sent as "fldAppVersionCode=42.0".
		double version = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			version = info.versionCode;
		} catch (Exception e) {
			Logger.logError(Log.getStackTraceString(e));
		}
		final String requestBody = "&fldRequestId=RRMSV00&fldAppVersionCode=" + version
				+ "&fldDeviceName=ANDPHONE";
		Logger.logDebug("Request >>", requestBody);
		// Network calls cannot run on the main thread, so both requests run here. Every dialog,
		// alert or launch is posted back with runOnUiThread.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpWorker httpWorker = new HttpWorker();
				try {
					httpWorker.setSkipVerify(false);
					Object response = httpWorker.postRequest(requestBody, SplashScreen.this);

					// A null response makes toString throw a NullPointerException, which the last
					// catch turns into an alert that exits the app.
					JSONObject json = new JSONObject(response.toString());
					String forceUpdate = json.getString("forceAppUpdate");
					// Any value other than exactly "Y" falls through to the device check.
					if (forceUpdate.equals("Y")) {
						showUpdateDialog(
								getResources().getString(ResourceIds.findStringByName("APP_UPDATE_DIALOG_TITLE", SplashScreen.this)),
								getResources().getString(ResourceIds
										.findStringByName("APP_UPDATE_DIALOG_MESSAGE", SplashScreen.this)));
					} else {
						String package_ = null;
						try {
							package_ = getSignatureHash(SplashScreen.this
									.getApplicationContext());
						} catch (Exception e) {
							Logger.logError(Log.getStackTraceString(e));
						}
						String manufacturer = Build.MANUFACTURER;
						String model = Build.MODEL;
						String osVersion = android.os.Build.VERSION.RELEASE;
						String entity = getString(getResources().getIdentifier("ENTITY", "string", getPackageName()));
						// The rooted flag is sent as "true" or "false", and the signature is
						// trimmed to drop the trailing newline before URL-encoding.
						String requestBody1 = "fldDeviceManufacturer=" + manufacturer + "&fldDeviceModel=" + model + "&fldOSName=Android&fldOSVersion=" + osVersion + "&fldRequestId=RRMSC00&fldEntity=" + entity + "&fldSignature="
								+ AppUtils.urlEncode(package_.trim()) + "&fldRootedDevice="
								+ Boolean.toString(CertificateStore.isRooted(SplashScreen.this));
						// Starts as "N", so a rooted device skips the second request and gets the
						// not-allowed alert.
						String launchAllowed = "N";
						if (!CertificateStore.isRooted(SplashScreen.this)) {
							httpWorker.setSkipVerify(false);
							response = httpWorker.postRequest(requestBody1, SplashScreen.this);
							json = new JSONObject(response.toString());
							// getString throws if the key is absent; that JSONException is only
							// logged, and the screen stays with neither a launch nor an alert.
							launchAllowed = json.getString("allowLaunchApp");
						}
						if (launchAllowed.equals("Y")) {
							// Only an exact "Y" reaches the launch; "y", "N" or any other value
							// takes the alert branch.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									RMSService rmsService = RMSService
											.getService(SplashScreen.this,
													AppUtils.getParam("PARAM.VALUE.FCDBURL",
															SplashScreen.this),
													AppUtils.getParam(
															"PARAM.VALUE.RMSSERVERURL",
															SplashScreen.this));
									rmsService.start("IVRMS");
									langType = getString(getResources().getIdentifier("LANG_ID","string",getPackageName()));
									userType = AppUtils.getParam("PARAM.VALUE.PRELOGINUSERTYPE", SplashScreen.this);
									entityType = AppUtils.getParam("PARAM.VALUE.ENTITYTYPE", SplashScreen.this);
									Intent i = new Intent();
									i.putExtra("USER_TYPE", userType);
									i.putExtra("LANG_TYPE", langType);
									i.putExtra("ENTITY_TYPE", entityType);
									// A second RMSService handle is fetched with the same URLs to
									// perform the launch after start("IVRMS").
									RMSService rmsService1 = RMSService
											.getService(SplashScreen.this, AppUtils.getParam("PARAM.VALUE.FCDBURL", SplashScreen.this),
													AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", SplashScreen.this));
									rmsService1.launch(i);
								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									AppUtils.showAlertAndExit(SplashScreen.this, SplashScreen.this
													.getResources().getString(
															ResourceIds.getDeviceNotAllowedDialogTitle(SplashScreen.this)),
											SplashScreen.this.getResources()
													.getString(
															ResourceIds.getDeviceNotAllowedDialogMessage(SplashScreen.this)));
								}
							});

						}
					}
				} catch (JSONException e) {
					Logger.logError(Log.getStackTraceString(e));
				} catch (NullPointerException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AppUtils.showAlertAndExit(SplashScreen.this,
									SplashScreen.this.getResources()
											.getString(ResourceIds.getNullResponseMessage(SplashScreen.this)),
									SplashScreen.this
											.getResources()
											.getString(ResourceIds
													.getNullResponseMessage(SplashScreen.this)));

						}
					});
				}
			}
		});
		t.start();
	}

	public void showUpdateDialog(final String title, final String message) {
		// Posted to the main thread because the caller is the worker thread in checkAppAccess.
		this.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String appPackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The market scheme opens an installed store app. When no activity handles
						// it, startActivity throws ActivityNotFoundException and the catch retries
						// with the web URL.
						intent.setData(Uri.parse("market://details?id=" + appPackageName));
						try {
							startActivity(intent);
						} catch (Exception e) {
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
							startActivity(intent);
						}
					}
				});
				// Not cancelable, so back or an outside tap cannot dismiss it; the only button is
				// UPDATE.
				builder.setCancelable(false);
				// Skips showing the dialog if the activity is already finishing, since adding a
				// window then can throw.
				if (!isFinishing()) {
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

	}

	/**
	 * "F" finishes this screen and "A" repeats the access check; any other value, or no answer,
	 * does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = data != null ? data.getExtras() : null;
		// A missing intent, missing extras or missing "data" key all become an empty string, which
		// matches neither branch.
		String result = extras != null ? extras.getString("data", "") : "";
		if (result.equalsIgnoreCase("F")) {
			finish();
		} else if (result.equalsIgnoreCase("A")) {
			checkAppAccess();
		}
	}

	public void logIntentParams() {
		Intent intent = getIntent();
		// The comma-separated parameter names the query keys to look for; "a,b" gives two lookups.
		String[] keys = AppUtils.getParam("PARAM.NAME.KEYS", this).split(",");

		// Only deep-link style VIEW intents carry a data URI; any other launch logs nothing.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			Uri data = intent.getData();
			String value = null;
			for (String key : keys) {
				try {
					value = data.getQueryParameter(key);
				} catch (Exception e) {
					Logger.logError(Log.getStackTraceString(e));
				} finally {
					// Runs in finally, so each key is logged at error level even when its lookup
					// threw.
					Logger.logError(key + ":" + value);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes explicitly after the default back handling.
		finish();
	}

	/**
	 * From here on, most interface members are stubs: getters return null or 0 and setters ignore
	 * their arguments. Only string lists, pending lists, the table, map data and current value
	 * hold state.
	 */
	@Override
	public BTType getBtType() {
		return null;
	}

	@Override
	public void setBtType(BTType btType) {
	}

	@Override
	public HashMap getStringLists() {
		// Returns the live map, so callers see and change the same lists that putStringList fills.
		return stringLists;
	}

	@Override
	public ArrayList getMenuList() {
		return null;
	}

	@Override
	public ArrayList getItemList() {
		return null;
	}

	@Override
	public void putStringList(String key, ArrayList<String> data) {
		// A repeated key replaces the earlier list.
		stringLists.put(key, data);
	}

	@Override
	public HashMap getAccountMap() {
		return null;
	}

	@Override
	public int getReferenceState() {
		return 0;
	}

	@Override
	public CaptchaType getCaptcha() {
		return null;
	}

	@Override
	public void setCaptcha(CaptchaType captcha) {
	}

	@Override
	public HashMap<String, ArrayList<Boolean>> getBooleanListMap() {
		return null;
	}

	@Override
	public void setBooleanListMap(HashMap<String, ArrayList<Boolean>> data) {
	}

	@Override
	public void setAccountMap(HashMap map) {
	}

	@Override
	public void setFilterMap(HashMap map) {
	}

	@Override
	public void setItemList(ArrayList al) {
	}

	@Override
	public void setAmountList(ArrayList al) {
	}

	@Override
	public int getSelectedIndex() {
		return 0;
	}

	@Override
	public void setReferenceState(int referenceState) {
	}

	@Override
	public ArrayList getFlagList() {
		return null;
	}

	@Override
	public void setFlagList(ArrayList data) {
	}

	@Override
	public ArrayList getBooleanList() {
		return null;
	}

	@Override
	public void setBooleanList(ArrayList data) {
	}

	@Override
	public void setRowTable(Hashtable ht) {
	}

	@Override
	public Hashtable getRowTable() {
		return null;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
	}

	@Override
	public String getHeading() {
		return null;
	}

	@Override
	public void setCaption(String caption) {
	}

	@Override
	public ArrayList getTextList() {
		return null;
	}

	@Override
	public void setTextList(ArrayList al) {
	}

	@Override
	public HashMap getPropertyMap() {
		return null;
	}

	@Override
	public void setPropertyMap(HashMap hp) {
	}

	@Override
	public void putValue(String key, Object value) {
	}

	@Override
	public Hashtable getTable() {
		// Always the same empty Hashtable created with the activity; no setter here replaces it.
		return table;
	}

	@Override
	public void setDataTable(Hashtable ht) {
	}

	@Override
	public void addOption(String value, String text) {

	}

	@Override
	public ArrayList getOptionList() {
		return null;
	}

	@Override
	public void setDisplayMap(HashMap hm) {
	}

	@Override
	public Hashtable getDataTable() {
		return null;
	}

	@Override
	public HashMap getFieldMap() {
		return null;
	}

	@Override
	public void setMapData(HashMap map) {
		// Replaces the reference rather than copying entries, so a null argument makes getMapData
		// return null.
		mapData = map;
	}

	@Override
	public HashMap getMapData() {
		return mapData;
	}

	@Override
	public ArrayList getRowList() {
		return null;
	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return null;
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType pType) {
	}

	@Override
	public ArrayList getLinkList() {
		return null;
	}

	@Override
	public void setTextView(FCTextView textview) {
	}

	@Override
	public ArrayList getImageList() {
		return null;
	}

	@Override
	public Dialog getActiveDialog() {
		return null;
	}

	@Override
	public HashMap getValueMap() {
		return null;
	}

	@Override
	public Hashtable getLookupTable() {
		return null;
	}

	@Override
	public HashMap getHeaderMap() {
		return null;
	}

	@Override
	public HashMap getFooterMap() {
		return null;
	}

	@Override
	public HashMap getPendingLists() {

		// Returns the live map, filled by putPendingList, where a repeated key overwrites the
		// earlier list.
		return pendingLists;
	}

	@Override
	public void putPendingList(String key, ArrayList<String> data) {

		pendingLists.put(key, data);
	}

	@Override
	public void setHeading(String heading) {
	}

	@Override
	public String getCurrentValue() {

		// Null until setCurrentValue is called.
		return currentValue;
	}

	@Override
	public void setCurrentValue(String currentValue) {

		this.currentValue = currentValue;
	}

	@Override
	public FCTextView getTextView() {
		return null;
	}

	@Override
	public HashMap getReportParams() {
		return null;
	}
}
