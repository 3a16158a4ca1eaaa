/*
 * Static helpers that drive a configuration-built Android UI. Nearly every method reads class
 * names, request ids and texts through getParam, which checks the custom properties file and then
 * the bundled key table, so loadCustomProperties and loadLocalStrings must run before lookups
 * return configured values. Screen definitions are read as text, parsed into DOM nodes and handed
 * to ConfigParser and ResponseHandler. List items are assembled field by field from nodes by
 * buildGroupedView and buildRowView. Request parameters collect in the activity's request data
 * table, which buildQueryString turns into percent-encoded text, and process-wide state lives in
 * the AppState singleton and in static fields that the last caller overwrites.
 */
package app.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.helpers.DownloadService;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.InputType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ListChildHeaderType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.ArrowPopupWindow;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.IStylableWidget;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.config.ResourceIds;
import app.config.ServerUrls;
import app.device.DeviceInitializer;
import app.dialogs.LoadingDialog;
import app.dialogs.ModalDialog;
import logging.Logger;
import app.menu.AttachmentAdapter;
import app.menu.FriendsAdapter;
import app.parser.ConfigParser;
import app.registry.MenuRegistry;
import app.render.RequestCallback;
import app.render.RequestTask;
import app.render.ResponseHandler;
import app.security.CertificateStore;
import state.AppState;
import app.style.CssAttributes;
import app.style.StyleFactory;
import app.styler.BackgroundDrawable;
import app.styler.ViewStyler;
import exceptions.ConfigException;

/**
 * Apart from the few instance methods at the end, everything here is static, so a value written
 * for one activity, such as currentActivity or popupViewId, stays until the next writer replaces
 * it.
 */
public class AppUtils {
	/**
	 * Last activity handed to startRequest, attachTextWatcher, showPopup or loadFriends; the text
	 * watchers and the popup dismiss listener read it later, so they act on whichever activity set
	 * it most recently.
	 */
	private static BaseActivity currentActivity;
	/**
	 * Key of the view the latest popup was anchored to; the dismiss listener looks it up again
	 * through findViewByKey to give it focus.
	 */
	private static String popupViewId;
	/**
	 * Replaced by the activity's own popupWindows list in showPopup, so the popups added and
	 * dismissed there are the ones that activity keeps.
	 */
	private static ArrayList popupWindows = new ArrayList();
	/**
	 * Percentages used by scaleWidth and scaleHeight; until something assigns them they are 0, and
	 * both methods then return 0.
	 */
	public static int widthPercent;
	public static int heightPercent;
	/**
	 * Scratch values shared by buildGroupedView, attachTextWatcher and the watchers it installs;
	 * each watcher rereads them from its own field's tag before use, so values left by another row
	 * do not drive its update.
	 */
	private static String currentFieldName = null;
	private static String currentBehaviour = null;

	public static boolean isActive;
	public static boolean isPaused;
	public static String serverSession;
	/** Custom properties loaded from the bundled properties file. */
	private static final Properties customProperties = new Properties();
	/**
	 * Set once the properties file has been read, even if reading failed, so loadCustomProperties
	 * runs its body at most once.
	 */
	private static boolean customPropertiesLoaded = false;
	/** RSA Encryption Parameters. */
	private static String rsaModulusHex = null;
	private static String rsaExponentHex = null;
	/** Application State. */
	private static AppState appState = AppState.getInstance();

	/**
	 *
	 * @param context
	 */
	public static void showProgress(BaseActivity context) {
		// Only flips the activity's loading flag; no dialog is created here.
		context.setLoading(true);
	}

	// RSA Encryption
	/**
	 * Returns RSA Encrypted String for the String passed.
	 * 
	 * @param text
	 *            String to be encrypted.
	 * @param context
	 * @return Encrypted String.
	 */
	public static String rsaEncrypt(final String text, final Context context) {
		// Three outcomes reach the caller: Base64 ciphertext on success, an empty string for null
		// input, and null when any key or cipher step throws, since data is only assigned inside
		// the try.
		String data = null;

		if (text == null) {
			data = "";
		} else {
			if (isBlank(rsaModulusHex)) {
				// The prefixed string, not the raw configured value, is what Base64Codec decodes
				// below; BigInteger reads the decoded bytes as a big-endian number.
				rsaModulusHex = "00"
						+ getParam("PARAM.VALUE.RSA.MODULUS", context);
			}

			if (isBlank(rsaExponentHex)) {
				rsaExponentHex = "0"
						+ getParam("PARAM.VALUE.RSA.EXPONENT", context);
			}

			BigInteger modulus = null;
			BigInteger exponent = null;

			if (!isBlank(rsaExponentHex) && !isBlank(rsaModulusHex)) {
				modulus = new BigInteger(Base64Codec.decode(rsaModulusHex));
				exponent = new BigInteger(Base64Codec.decode(rsaExponentHex));
			}

			try {
				final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
						modulus, exponent);
				final KeyFactory keyFactory = KeyFactory.getInstance(
						"RSA");
				// PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11;
				// longer text makes doFinal throw, which is logged and leaves the result null.
				final Cipher cipher = Cipher.getInstance(
						"RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE,
						keyFactory.generatePublic(rsaPublicKeySpec));
				// getBytes uses the platform default charset, and the encrypted bytes are returned
				// as Base64 text.
				data = Base64Codec.encode(cipher.doFinal(text.getBytes()));
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}

		return data;
	}

	/**
	 * Resolves a logical field key to a view. The key is mapped to a numeric id through the
	 * activity's view-id table, which registerViewId fills, and that id is searched for in the
	 * main screen layout, then each table layout, then each open dialog, then each window layout,
	 * stopping at the first hit. Returns null when the key was never registered or no container
	 * holds the id.
	 */
	public static View findViewByKey(String fldid, BaseActivity context) {
		Hashtable ids = context.getViewIds();

		if (ids.get(fldid) != null) {
			int id = ((Integer) ids.get(fldid)).intValue();
			View view = context.getScreenLayout().findViewById(id);

			if (view == null) {
				Hashtable tableLayouts = context.getTableLayouts();

				for (Enumeration keys = tableLayouts.keys(); keys
						.hasMoreElements()
						&& view == null;) {
					view = ((View) tableLayouts.get(keys.nextElement()))
							.findViewById(id);
				}

				int size = context.getDialogs().size();

				// Dialogs added by showDialogLayout are in this list, so fields inside modal
				// dialogs are reachable by key.
				for (int j = 0; j < size && view == null; j++) {
					// get the view from Each dialog
					final Dialog dialog = (Dialog) context.getDialogs()
							.get(j);

					view = dialog.findViewById(id);
				}

				if (view == null) {
					Hashtable windowLayouts = context.getWindowLayouts();

					for (Enumeration windowKeys = windowLayouts.keys(); windowKeys
							.hasMoreElements()
							&& view == null;) {
						final View currentItem = (View) windowLayouts
								.get(windowKeys.nextElement());

						view = currentItem.findViewById(id);
					}
				}
			}
			return view;
		} else {
			return null;
		}
	}

	/**
	 * Either opens the branch-locator activity directly, when the id equals the configured
	 * post-login transaction, or sends the id to the server. In the second case the id is stored
	 * as fldRequestId in the activity's request data and in appState, a loading dialog is shown,
	 * and a RequestTask in mode P is started with a RequestCallback bound to the same activity.
	 */
	public static void startRequest(String requestId, Context context,
			BaseActivity myActivity) {
		currentActivity = myActivity;

		if (requestId
				.equals(getParam(
						"PARAM.VALUE.BRANCHLOCATOR.POSTLOGIN.TXN",
						context))) {
			try {
				Intent i = new Intent(
						context,
						Class.forName(getParam(
								"PARAM.VALUE.BRANCHLOCATOR.ACTIVITY",
								context)));

				context.startActivity(i);
			} catch (ClassNotFoundException e) {
				System.err.println("Branch Locator Class not Found");
			}
		} else {
			// buildQueryString sends fldRequestId without percent-encoding when the request
			// encoding flag is Y or N, so this value reaches the server as given in that case.
			currentActivity.getRequestData().put("fldRequestId",
					requestId);
			appState.requestId = requestId;

			Dialog progressDialog = currentActivity.getProgressDialog();

			// When the activity owns no progress dialog yet, a fresh LoadingDialog is created, but
			// it is not stored on the activity, so only this call holds it.
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(context);
				progressDialog
						.show();
			}

			progressDialog.show();

			RequestCallback callback = new RequestCallback(context,
					currentActivity, null, "P", true);
			RequestTask task = new RequestTask(context, null,
					currentActivity, "P", callback);

			task.start();
		}
	}

	/**
	 * Builds a percent escape from the high and low four bits of the value. Callers pass byte
	 * values 0 to 255, for which both indexes fall in the first sixteen characters of the table,
	 * giving uppercase hex. Example: 200 gives indexes 12 and 8, so "%C8"; 32 gives "%20".
	 */
	public static String toHexEscape(int i) {
		return "%" + "0123456789ABCDEFabcdef".charAt((i >> 4))
				+ "0123456789ABCDEFabcdef".charAt((i & 15));
	}

	/**
	 *
	 * @param screenId
	 * @param context
	 * @return
	 */
	public static String getActivityScreen(String screenId, Context context) {
		// A blank entry throws ConfigException, which this method's own catch turns into the
		// DEFAULT entry; the result is therefore the screen's class name or the default one, and
		// is blank only if DEFAULT is unset too.
		String activityScreen = null;
		try {

			activityScreen = getParam(
					"PARAM.VALUE.ACTIVITYSCREENS." + screenId, context);
			if (isBlank(activityScreen)) {
				throw new ConfigException("No activity for screen " + screenId, null);
			}
		} catch (Exception exception) {
			activityScreen = getParam(
					"PARAM.VALUE.ACTIVITYSCREENS.DEFAULT", context);
		}

		return activityScreen;
	}

	/**
	 * Returns appVersion
	 *
	 * @param context
	 * @return
	 */
	public static int getVersionCode(final Context context) {
		// The version code is compared with the stored value in getGcmRegId; failing to find the
		// app's own package is treated as fatal and rethrown unchecked.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Collects every key of the activity's stored-values map whose value equals the given text, in
	 * HashMap iteration order; no match gives an empty list.
	 */
	public static ArrayList findKeysByValue(String val, BaseActivity activity) {
		HashMap h = activity.getStoredValues();
		ArrayList keysList = new ArrayList();

		for (Iterator iter = h.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();

			if (h.get(key).equals(val)) {
				keysList.add(key);
			}
		}

		return keysList;
	}

	/**
	 * Produces one list item for a section whose fields can span several lines. Entry 0 of the
	 * section's row data is a HashMap whose "value" is the row key; each later entry is a DOM node
	 * describing one field. With no view to reuse it builds a vertical container of row groups and
	 * creates each field through createDataType; with a reused view it finds each field by id and
	 * only refreshes its values. Extra row groups stay hidden unless this row is the activity's
	 * selected row for activeRowId.
	 */
	public static View buildGroupedView(final int currentSection,
			View groupedView, final BaseActivity activity,
			ArrayList sectionedRowList, final CssAttributes groupViewSkin,
			final int columnsPerRow, final Context context,
			final CssAttributes viewGroupedSkin, StyleFactory styles,
			int screenWidth, String activeRowId, ArrayList sectionToSkipList,
			HashMap buttonClickFields, ArrayList rowDataList,
			ArrayList behaviorList, WeakHashMap<Integer, ViewHolder> downLoader) {
		final ArrayList rowData = (ArrayList) sectionedRowList
				.get(currentSection);
		final RelativeLayout item = new RelativeLayout(context);
		final int[] screenDimensions = appState.screenDimensions;
		FCLinearLayout newGroupedView;
		boolean isNewView;

		// Fresh build: the container gets a fixed id, padding and full list width; the reuse path
		// keeps the container and only resets its skin.
		if (groupedView == null) {
			newGroupedView = new FCLinearLayout(context, groupViewSkin);
			newGroupedView.setId(3333);
			newGroupedView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			newGroupedView.setOrientation(LinearLayout.VERTICAL);
			newGroupedView.setPadding(5, 15, 0, 15);
			isNewView = true;
		} else {
			applyBackground(context, groupedView, groupViewSkin, false);

			// Collapses a reused item to its first child, the first row group; the selection check
			// at the end reopens the others for the selected row.
			final int count = ((ViewGroup) groupedView).getChildCount();

			if (count > 1) {
				for (int j = 1; j < count; j++) {
					((ViewGroup) groupedView).getChildAt(j).setVisibility(
							View.GONE);
				}
			}

			newGroupedView = null;
			isNewView = false;
		}

		View resultView = groupedView;
		// column is the position within a logical row of columnsPerRow fields. Fields before the
		// last column take the first branch; the last column and every later field take the
		// second, where column wraps to 0 and a new row group opens. Example with columnsPerRow 2:
		// fields 0 and 1 share the first group, while fields 2 and 3 go to a second group that
		// rowCounter marks hidden.
		int column = 0;
		int totalWidth = 0;
		int rowCounter = 1;
		FCLinearLayout rowGroup = null;
		FCLinearLayout rowLine = null;

		// Field j is read from entry j + 1 because entry 0 is the header map, so the loop stops
		// one short of the size. Skipped indexes leave gaps in the 5555 + j ids without advancing
		// column, and the reuse path looks fields up by those ids, so the skip list must be the
		// same when a view is built and when it is reused.
		for (int j = 0; j < rowData.size() - 1; j++) {
			if (sectionToSkipList.contains(j)) {
				continue;
			} else if (isNewView) {
				int itemWidth;

				if (column < columnsPerRow - 1) {
					// Opens a row group: a vertical group holding horizontal lines, attached to
					// the container immediately in this branch.
					if (column == 0) {
						rowGroup = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowLine = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowGroup.setOrientation(LinearLayout.VERTICAL);
						rowLine.setOrientation(LinearLayout.HORIZONTAL);
						rowLine.setFocusable(false);
						rowGroup.setFocusable(false);
						rowGroup.addView(rowLine);
						newGroupedView.addView(rowGroup);

						totalWidth = 0;
					}

					// The node name selects the data type class through the
					// PARAM.MLEAPDATATYPE.IDENTIFIER.<name> parameter, and createObject builds the
					// widget from the node with the current screen size and styles.
					final Node node = (Node) rowData.get(j + 1);
					final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) createDataType(
							node.getNodeName(), context).createObject(item,
							node, screenDimensions, styles, activity);
					View view;

					// With a download map, a lazy image (type "ll") shares one ViewHolder per
					// section: if the section already has one, the new image view is attached to
					// it; otherwise the holder the data type put in the view's tag becomes the
					// section's holder. Inputs get no text watcher on this path.
					if (downLoader != null) {
						if (dataType instanceof ImageType
								&& dataType.getType().equalsIgnoreCase("ll")) {
							if (downLoader.get(currentSection) != null) {
								view = dataType.getViewObject();
								((HashMap) view.getTag()).put(
										"PARAM_NAME_LAZY_DOWNLOADER",
										downLoader.get(currentSection));
								downLoader.get(currentSection)
										.setImageView(((ImageView) view));
							} else {
								view = dataType.getView();

								final ViewHolder viewHolder = (ViewHolder) ((HashMap) view
										.getTag())
										.get("PARAM_NAME_LAZY_DOWNLOADER");

								viewHolder.setImageView(((ImageView) view));
								downLoader.put(currentSection, viewHolder);
							}
						} else {
							view = dataType.getView();
						}
					} else {
						// Without a download map, inputs are wired through attachTextWatcher so
						// typing updates buttonClickFields and the request data; list child
						// headers are rendered against the active row id.
						if (dataType instanceof InputType) {
							view = dataType.getView();

							Logger.log("===================1=============================");

							attachTextWatcher(view, dataType, currentSection,
									buttonClickFields, rowData,
									activeRowId, sectionedRowList, context,
									screenDimensions, styles, item,
									activity, rowDataList);
						} else {
							if (dataType instanceof ListChildHeaderType) {
								view = ((ListChildHeaderType) dataType)
										.getView(activeRowId);
							} else {
								view = dataType.getView();
							}
						}
					}

					// Fields get id 5555 + j so the reuse path can find the same field again with
					// findViewById.
					view.setId(j + 5555);
					view.setFocusable(false);
					itemWidth = dataType.width;

					// If the field does not fit after the line's running width, a new horizontal
					// line starts in the same row group. Example with screenWidth 480 and widths
					// 200, 200, 150 in one group: the running width goes 200, then 400, then 550
					// exceeds 480, so the third field starts a new line and the running width
					// restarts at 150.
					final int newWidth = totalWidth + itemWidth;

					if (newWidth > screenWidth) {
						// item does not fit: start a new line in this group
						rowLine = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowLine.setOrientation(LinearLayout.HORIZONTAL);
						rowLine.setFocusable(false);
						rowGroup.addView(rowLine);
						rowGroup.invalidate();
					} else {
						itemWidth = newWidth;
					}

					rowLine.addView(view);
					column++;
				} else {
					// Last column or beyond: column wraps to 0 after a full row, and the new group
					// is attached only after its first field has been added.
					if (column == columnsPerRow) {
						column = 0;
					}

					if (column == 0) {
						rowGroup = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowLine = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowGroup.setOrientation(LinearLayout.VERTICAL);
						rowLine.setOrientation(LinearLayout.HORIZONTAL);
						rowLine.setFocusable(false);
						rowGroup.setFocusable(false);
						rowGroup.addView(rowLine);

						totalWidth = 0;
					}

					final Node node = (Node) rowData.get(j + 1);
					final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) createDataType(
							node.getNodeName(), context).createObject(item,
							node, screenDimensions, styles, activity);
					View view;

					if (downLoader != null) {
						if (dataType instanceof ImageType
								&& dataType.getType().equalsIgnoreCase("ll")) {
							if (downLoader.get(currentSection) != null) {
								view = dataType.getViewObject();
								((HashMap) view.getTag()).put(
										"PARAM_NAME_LAZY_DOWNLOADER",
										downLoader.get(currentSection));
								downLoader.get(currentSection)
										.setImageView(((ImageView) view));
							} else {
								view = dataType.getView();

								final ViewHolder viewHolder = (ViewHolder) ((HashMap) view
										.getTag())
										.get("PARAM_NAME_LAZY_DOWNLOADER");

								viewHolder.setImageView(((ImageView) view));
								downLoader.put(currentSection, viewHolder);
							}
						} else {
							view = dataType.getView();
						}
					} else {
						if (dataType instanceof InputType) {
							view = dataType.getView();

							Logger.log("===================2=============================");

							attachTextWatcher(view, dataType, currentSection,
									buttonClickFields, rowData,
									activeRowId, sectionedRowList, context,
									screenDimensions, styles, item,
									activity, rowDataList);
						} else {
							if (dataType instanceof ListChildHeaderType) {
								view = ((ListChildHeaderType) dataType)
										.getView(activeRowId);
							} else {
								view = dataType.getView();
							}
						}
					}

					view.setId(j + 5555);
					itemWidth = dataType.width;

					final int newWidth = totalWidth + itemWidth;

					if (newWidth > screenWidth) {
						// item does not fit: start a new line in this group
						rowLine = new FCLinearLayout(context,
								styles.getStyle("TTransparent"));
						rowLine.setOrientation(LinearLayout.HORIZONTAL);
						rowLine.setFocusable(false);
						rowGroup.addView(rowLine);
						rowGroup.invalidate();
					} else {
						itemWidth = newWidth;
					}

					rowLine.addView(view);
					if (rowGroup.getParent() == null) {
						newGroupedView.addView(rowGroup);
					}

					// Only the first group reached through this branch stays visible; later groups
					// are hidden until the row is selected.
					if (rowCounter > 1) {
						rowGroup.setVisibility(View.GONE);
					}

					rowCounter++;
					column++;
				}

				// The container's tag holds the row key that the selection check compares against;
				// the running width carries over to the next field.
				newGroupedView.setTag(((HashMap) rowData.get(0)).get("value"));
				newGroupedView.setMinimumHeight(50);
				totalWidth = itemWidth;
				resultView = newGroupedView;
			} else if (column < columnsPerRow - 1) {
				final Node node = (Node) rowData.get(j + 1);
				final int viewId = j + 5555;
				final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) ((HashMap) resultView
						.findViewById(viewId).getTag()).get("MleapDataType");

				if (downLoader != null) {
					if (dataType instanceof ImageType
							&& dataType.getType().equalsIgnoreCase("ll")) {
						ImageView lazyImageView = ((ImageView) resultView
								.findViewById(viewId));

						// HashMap.put returns the previous holder, so this detaches the old
						// ViewHolder from the image and clears the image reference it held before
						// the view is bound to this section's holder.
						lazyImageView.setImageBitmap(null);
						((ViewHolder) ((HashMap) lazyImageView.getTag())
								.put("PARAM_NAME_LAZY_DOWNLOADER",
										null)).setImageView(null);

						if (downLoader.get(currentSection) != null) {
							final ViewHolder viewHolder = downLoader
									.get(currentSection);

							viewHolder.setImageView(lazyImageView);
							((HashMap) lazyImageView.getTag()).put(
									"PARAM_NAME_LAZY_DOWNLOADER",
									viewHolder);
						} else {
							dataType.setValues(node);

							final ViewHolder viewHolder = (ViewHolder) ((HashMap) lazyImageView
									.getTag())
									.get("PARAM_NAME_LAZY_DOWNLOADER");

							if (viewHolder != null) {
								downLoader.put(currentSection,
										viewHolder);
								viewHolder.setImageView(lazyImageView);
							}
						}
					} else {
						dataType.setValues(node);
					}
				}

				if (dataType instanceof InputType) {
					final FCEditText editText = (FCEditText) resultView
							.findViewById(viewId);
					final HashMap ourData = (HashMap) editText.getTag();
					// A reused input may have been built for another section, so its field name
					// and behaviour are switched to the ones for currentSection; the watcher
					// installed at creation reads them from the tag.
					currentFieldName = (String) rowDataList
							.get(currentSection);
					currentBehaviour = (String) behaviorList
							.get(currentSection);

					if (!((String) ourData.get("fldname"))
							.equalsIgnoreCase(currentFieldName)) {
						((InputType) dataType)
								.setFieldName(currentFieldName);
						((InputType) dataType)
								.setBehaviour(currentBehaviour);
						ourData.put("fldname", currentFieldName);
						ourData.put("behaviour", currentBehaviour);
					}

					editText.setTag(ourData);

					// Restores the section's saved text: buttonClickFields maps the row key to a
					// map of field name to value, matched ignoring case.
					final HashMap fieldValues = (HashMap) buttonClickFields
							.get(((HashMap) rowData.get(0))
									.get("value"));
					final Iterator fieldIterator = fieldValues.entrySet().iterator();

					while (fieldIterator.hasNext()) {
						final Map.Entry fieldEntry = (Map.Entry) fieldIterator.next();
						if (currentFieldName
								.equalsIgnoreCase((String) fieldEntry.getKey())) {
							editText.setText((String) fieldEntry.getValue());
						}
					}
				} else {
					dataType.setValues(node);
				}

				column++;
			} else {
				final Node node = (Node) rowData.get(j + 1);
				final int viewId = j + 5555;
				final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) ((HashMap) resultView
						.findViewById(viewId).getTag()).get("MleapDataType");

				if (dataType instanceof InputType) {
					final FCEditText editText = (FCEditText) resultView
							.findViewById(viewId);
					final HashMap ourData = (HashMap) editText.getTag();
					currentFieldName = (String) rowDataList
							.get(currentSection);
					currentBehaviour = (String) behaviorList
							.get(currentSection);

					if (!((String) ourData.get("fldname"))
							.equalsIgnoreCase(currentFieldName)) {
						((InputType) dataType)
								.setFieldName(currentFieldName);
						((InputType) dataType)
								.setBehaviour(currentBehaviour);
						ourData.put("fldname", currentFieldName);
						ourData.put("behaviour", currentBehaviour);
					}

					editText.setTag(ourData);

					final HashMap fieldValues = (HashMap) buttonClickFields
							.get(((HashMap) rowData.get(0))
									.get("value"));
					final Iterator fieldIterator = fieldValues.entrySet().iterator();

					while (fieldIterator.hasNext()) {
						final Map.Entry fieldEntry = (Map.Entry) fieldIterator.next();

						if (currentFieldName
								.equalsIgnoreCase((String) fieldEntry.getKey())) {
							editText.setText((String) fieldEntry.getValue());
						}
					}
				} else if (downLoader != null
						&& dataType instanceof ImageType
						&& dataType.getType().equalsIgnoreCase("ll")) {
					ImageView lazyImageView = ((ImageView) resultView
							.findViewById(viewId));

					lazyImageView.setImageBitmap(null);
					((ViewHolder) ((HashMap) lazyImageView
							.getTag()).put(
							"PARAM_NAME_LAZY_DOWNLOADER", null))
							.setImageView(null);

					if (downLoader.get(currentSection) != null) {
						final ViewHolder viewHolder = downLoader
								.get(currentSection);

						viewHolder.setImageView(lazyImageView);
						((HashMap) lazyImageView.getTag()).put(
								"PARAM_NAME_LAZY_DOWNLOADER",
								viewHolder);
					} else {
						dataType.setValues(node);

						final ViewHolder viewHolder = (ViewHolder) ((HashMap) lazyImageView
								.getTag())
								.get("PARAM_NAME_LAZY_DOWNLOADER");

						if (viewHolder != null) {
							downLoader.put(currentSection,
									viewHolder);
							viewHolder.setImageView(lazyImageView);
						}
					}
				} else {
					dataType.setValues(node);
				}

				column++;

				if (column == columnsPerRow) {
					column = 0;
				}

				rowCounter++;
			}
		}

		// When this row is the activity's selected row for activeRowId, the selected skin is
		// applied as a plain colour and every hidden row group is shown again.
		if (!isBlank(activity.getSelectedRows().get(activeRowId))
				&& activity
						.getSelectedRows()
						.get(activeRowId)
						.equals(((HashMap) rowData.get(0)).get("value"))) {
			applyBackground(context, resultView, viewGroupedSkin, true);

			final int count = ((ViewGroup) resultView).getChildCount();

			if (count > 1) {
				for (int j = 1; j < count; j++) {
					((ViewGroup) resultView).getChildAt(j).setVisibility(
							View.VISIBLE);
				}
			}
		}

		// New and reused items end with the same id, 998899, and are not focusable, so taps go to
		// the list row.
		resultView.setId(998899);
		resultView.setFocusable(false);

		return resultView;
	}

	/**
	 * Single-line counterpart of buildGroupedView: fields sit side by side in one horizontal
	 * layout, new views are created from the nodes, reused views only receive new values, and the
	 * selected row gets the selected skin colour. Text watchers and lazy images are not handled
	 * here.
	 */
	public static View buildRowView(final int sectionNumber, View rowView,
			final BaseActivity activity, final ArrayList rowList,
			final CssAttributes rowSkin, final int columnsPerRow,
			final Context context, final CssAttributes selectedRowSkin,
			StyleFactory styles, int screenWidth, String selectedRowId,
			ArrayList sectionsToSkip) {
		View resultView = rowView;
		final ArrayList rowData = (ArrayList) rowList.get(sectionNumber);
		final RelativeLayout item = new RelativeLayout(context);
		final int[] screenDimensions = appState.screenDimensions;
		FCLinearLayout newRowView;
		boolean isNewView;

		if (rowView == null) {
			newRowView = new FCLinearLayout(context, rowSkin);
			newRowView.setId(3333);
			newRowView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			newRowView.setOrientation(LinearLayout.HORIZONTAL);
			newRowView.setPadding(5, 15, 0, 15);
			isNewView = true;
		} else {
			applyBackground(context, rowView, rowSkin, false);
			rowView.setPadding(5, 15, 0, 15);
			newRowView = null;
			isNewView = false;
		}

		int totalWidth = 0;

		for (int j = 0; j < rowData.size() - 1; j++) {
			if (sectionsToSkip.contains(j)) {
				continue;
			} else if (isNewView) {
				final Node node = (Node) rowData.get(j + 1);
				final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) createDataType(
						node.getNodeName(), context).createObject(item,
						node, screenDimensions, styles, activity);

				final View view = dataType.getView();

				view.setId(j + 5555);
				view.setFocusable(false);
				newRowView.addView(view);
				totalWidth += dataType.width;

				// Once the summed widths pass screenWidth the whole row turns vertical. Example
				// with screenWidth 480 and widths 300 then 250: 550 exceeds 480, so the fields
				// stack instead of sitting side by side.
				if (totalWidth > screenWidth) {
					newRowView.setOrientation(LinearLayout.VERTICAL);
					newRowView.invalidate();
				}

				newRowView.setTag(((HashMap) rowData.get(0)).get("value"));
				newRowView.setMinimumHeight(50);
				resultView = newRowView;
			} else {
				final Node node = (Node) rowData.get(j + 1);
				// Finds the field by the 5555 + j id given when the view was built and refreshes
				// its data type in place from the new node.
				final View fieldView = resultView.findViewById(j + 5555);
				final HashMap tagData = (HashMap) fieldView.getTag();
				final MleapDataTypeAbstract dataType = (MleapDataTypeAbstract) tagData
						.get("MleapDataType");

				dataType.setValues(node);
			}
		}

		if (!isBlank(activity.getSelectedRows().get(selectedRowId))
				&& activity
						.getSelectedRows()
						.get(selectedRowId)
						.equals(((HashMap) rowData.get(0)).get("value"))) {
			applyBackground(context, resultView, selectedRowSkin, true);
			resultView.setPadding(5, 15, 0, 15);
		}

		resultView.setId(998899);
		resultView.setFocusable(false);

		return resultView;
	}

	/**
	 *
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static Object loadJsonResource(String fileName,
			final Context context) {
		// Reads a bundled file, name lowercased, through DeviceInitializer, joins its lines with
		// '\r', and returns a JSONObject if the whole text parses as one, otherwise the trimmed
		// text. Callers that parse screen definitions cast the result to String and pass it to
		// parseXml, which strips the '\r' separators again.
		Object json = null;
		fileName = fileName.toLowerCase();
		final DeviceInitializer dmi = new DeviceInitializer(context);
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(
				dmi.readFile(fileName, context));
		final BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = null;
		final StringBuffer buffer = new StringBuffer();

		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line).append('\r');
			}
			in.close();
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}

		try {
			json = new JSONObject(buffer.toString().trim());
		} catch (Exception er) {
			json = buffer.toString().trim();
		}

		return json;
	}

	public static MleapDataTypeAbstract createDataType(String requiredRow,
			Context context) {
		// Returns null when the parameter is missing or the class cannot be loaded, instantiated
		// or cast; the list builders call createObject on the result directly.
		MleapDataTypeAbstract dataType = null;

		try {
			dataType = ((MleapDataTypeAbstract) Class.forName(
					getParam("PARAM.MLEAPDATATYPE.IDENTIFIER."
							+ requiredRow, context)).newInstance());
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}

		return dataType;
	}

	/**
	 *
	 * @param buttonId
	 * @param context
	 * @return
	 */
	public static String getStoredValue(String buttonId, BaseActivity context) {
		return (String) context.getStoredValues().get(buttonId);
	}

	/**
	 * Converts dp to px
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(final Context context, final int dp) {
		// Converts with the display density and truncates. Example: 10 dp at density 2.0 gives 20
		// px; 7 dp at density 1.5 gives 10.5, truncated to 10.
		final float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
						.getDisplayMetrics());

		return (int) px;
	}

	/**
	 * Returns the configured parameter value for the key passed, looked up
	 * first in the custom properties and then in the local strings.
	 *
	 * @param key
	 * @param context
	 * @return
	 */
	public static String getParam(String key, final Context context) {
		// Until loadCustomProperties and loadLocalStrings have run, every key yields an empty
		// string, which most callers treat as not configured; a key present in both sources takes
		// the custom property.
		if (customProperties.size() > 0
				&& customProperties.containsKey(key)) {
			return customProperties.getProperty(key, "");
		}

		if (localizedStrings.size() > 0
				&& localizedStrings.containsKey(key)) {
			return (String) localizedStrings.get(key);
		}

		return "";
	}

	/**
	 *
	 * @param context
	 * @return
	 */
	public static String getGcmRegId(final Context context,
			final Activity parent) {
		// A registration id is returned only if it was stored for the current app version. A
		// missing version entry defaults to Integer.MIN_VALUE and so also gives an empty string,
		// while a matching version with no saved id gives null rather than empty.
		String regId = null;
		SharedPreferences prefs = context.getSharedPreferences("GCM",
				Context.MODE_PRIVATE);
		int registeredVer = prefs.getInt("APP_VERSION", Integer.MIN_VALUE);
		int currentVersion = getVersionCode(context);

		if (registeredVer != currentVersion) {
			return "";
		} else {
			regId = prefs.getString("GCM_REG_ID", null);

			return regId;
		}
	}

	/**
	 * This method is used to get the value for the key from string.xml.
	 *
	 * @param key
	 * @param context
	 * @return
	 */
	public static String resolveStringKey(String key, final Context context) {
		// If the lookup throws, the key comes back unchanged, so callers can pass either a
		// resource key or literal text.
		try {
			int resId = new DeviceInitializer(context)
					.getResourceId(key, "string");
			key = context.getString(resId);
		} catch (Exception excep) {

		}

		return key;
	}

	/**
	 * Shows the screen defined by the given key in a modal dialog.
	 *
	 * @param context
	 * @param baseActivity
	 * @param stylesObj
	 * @param xmlKey
	 */
	public static void showDialogLayout(final Context context,
			BaseActivity baseActivity, StyleFactory stylesObj, String xmlKey) {
		// Renders a screen definition into a transparent full-size layout and presents it in a
		// non-cancelable modal dialog. The dialog joins the activity's dialog list, which lets
		// findViewByKey locate its fields and dismissDialogs close it. Parse errors are logged and
		// the dialog is still shown, possibly empty.
		final RelativeLayout screenLayout = new RelativeLayout(context);

		screenLayout.setBackgroundColor(Color.TRANSPARENT);
		screenLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		final ResponseHandler responseHandler = new ResponseHandler(context,
				appState.screenDimensions, screenLayout, stylesObj, baseActivity);

		final String inputStreamAsString = (String) AppUtils.loadJsonResource(
				xmlKey, context);

		try {
			final Document screenDocument = AppUtils
					.parseXml(inputStreamAsString);
			final ConfigParser parser = new ConfigParser(baseActivity);
			final ArrayList objList = parser.parse(screenDocument);

			if (objList.size() > 0) {
				responseHandler.processNodes(objList);
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}

		Dialog dialog = new ModalDialog(context, baseActivity, screenLayout);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		baseActivity.getDialogs().add(dialog);
		dialog.show();
	}

	/**
	 * This method is used for dismiss the keyboard.
	 *
	 * @param windowToken
	 * @param context
	 */
	public static void hideKeyboard(IBinder windowToken, Context context) {
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown in forced mode.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(windowToken,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 *
	 * @param context
	 */
	public static void initLocale(final Context context) {
		// Picks the app language. The comma-separated code list is split; the index saved in
		// apppreferences is used if present, otherwise the index of PARAM.DEFAULT.LANG is found
		// and saved. Example: list "en,ar" with default "ar" saves 1; a default not in the list
		// saves 0. The chosen code becomes the default locale and the resource configuration
		// locale, then display names are loaded from string resources named after each code.
		appState.languageCodes = getParam("PARAM.VALUE.LANGLISTVALUE", context)
				.split(",");

		// Splitting an empty string still yields one element, so the list always has at least one
		// entry.
		int langListLength = appState.languageCodes.length;
		int defaultLangIndex = 0;
		final SharedPreferences settings = context.getSharedPreferences(
				"apppreferences", Context.MODE_PRIVATE);

		if (!settings.contains("defaultLang")) {
			final String defLang = getParam("PARAM.DEFAULT.LANG", context);

			if (langListLength > 0) {
				// stops at the configured default language; one that is not in the list gives the first
				for (; defaultLangIndex < langListLength
						&& !appState.languageCodes[defaultLangIndex].equals(defLang); defaultLangIndex++) {
				}
				if (defaultLangIndex == langListLength) {
					defaultLangIndex = 0;
				}
			}

			final SharedPreferences.Editor editor = settings.edit();
			editor.putInt("defaultLang", defaultLangIndex);
			editor.commit();
		} else {
			defaultLangIndex = settings.getInt("defaultLang", 0);
		}

		if (!appState.languageCodes[defaultLangIndex]
				.equalsIgnoreCase("DEFAULT")) {

			final Locale locs[] = Locale.getAvailableLocales();

			int l = 0;

			for (l = 0; l < locs.length; l++) {
				if (locs[l].getLanguage().contains(
						appState.languageCodes[defaultLangIndex])) {
					break;
				}
			}
		}

		// selectedLanguageIndex points into both languageCodes and languageNames.
		appState.selectedLanguageIndex = defaultLangIndex;

		Locale l_locale;

		// The literal code DEFAULT restores the locale saved in appState instead of building one
		// from the code.
		if ("DEFAULT".equalsIgnoreCase(appState.languageCodes[defaultLangIndex])) {
			Locale.setDefault(appState.defaultLocale);
			l_locale = Locale.getDefault();
		} else {
			l_locale = new Locale(appState.languageCodes[defaultLangIndex]);
			Locale.setDefault(l_locale);
		}

		final Configuration config = context.getResources().getConfiguration();
		config.locale = l_locale;

		DisplayMetrics dispObj = context.getResources().getDisplayMetrics();

		context.getResources().updateConfiguration(config, dispObj);

		final String klangResourceStr = context.getResources().getString(
				ResourceIds.getKLangList(context));

		appState.languageKeys = klangResourceStr.split(",");

		if (langListLength > 0) {
			for (int i = 0; i < langListLength; i++) {
				try {
					appState.languageCodes[i] = new String(appState.languageCodes[i]
							.trim().getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException uexp) {
					Logger.log(Log.getStackTraceString(uexp));
				}
			}
		}

		appState.languageNames = new String[langListLength];

		if (langListLength > 0) {
			for (int i = 0; i < langListLength; i++) {
				// Each code must also name a string resource holding the language's display name;
				// getIdentifier returns 0 for a missing one, and getString then throws.
				final int languageNameId = context.getResources().getIdentifier(
						appState.languageCodes[i], "string",
						context.getPackageName());

				appState.languageNames[i] = context.getResources().getString(languageNameId);
			}
		}
	}

	/**
	 * Opens the activity configured for the "D" screen.
	 *
	 * @param context
	 */
	public static void openDashboard(BaseActivity context) {
		// The dashboard class is the one configured for screen id D; NEW_TASK with CLEAR_TOP
		// brings an existing instance forward and removes activities above it. Failures are only
		// logged.
		final String dashboardActivityName = getParam("PARAM.VALUE.ACTIVITYSCREENS.D",
				context);

		try {
			Class dashboardActivityClass = Class.forName(dashboardActivityName);

			final Intent intent = new Intent(context, dashboardActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * This method to check whether a given string is empty or not.
	 *
	 * @param input
	 * @return boolean
	 */
	public static boolean isBlank(Object input) {
		// Null and whitespace-only text count as blank; rich text from edit fields is converted
		// first. Any other non-String type fails the cast, so callers pass only null, strings or
		// such builders.
		if (input instanceof SpannableStringBuilder) {
			input = input.toString();
		}

		return (input == null) || (((String) input).trim()).length() == 0;
	}

	/**
	 * This method used for checking language whether it require to change
	 * layout to RTL or not. If language is RTL then return true otherwise
	 * return false.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isRtlLanguage(Context context) {
		// The configured RTL list is comma-separated; it matches when any entry contains the
		// current default language code, such as entry "ar" for language "ar".
		final String[] rtlLangList = getParam(
				"PARAM.VALUE.RTLLANGUAGE", context).split(",");

		for (final String language : rtlLangList) {
			if (language.contains(Locale.getDefault().getLanguage())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Loads the custom properties once and initialises the screen metrics.
	 *
	 * @param context
	 */
	public synchronized static void loadCustomProperties(Context context) {
		// Synchronized together with the once-only flag, so concurrent first calls read the file a
		// single time; screen metrics are initialised in the same step.
		if (!customPropertiesLoaded) {
			final DeviceInitializer dmi = new DeviceInitializer(context);
			final ByteArrayInputStream fin = new ByteArrayInputStream(
					dmi.readRawFile("customproperties", context));

			try {
				customProperties.load(fin);
			} catch (IOException ioexception) {
				Logger.log(Log.getStackTraceString(ioexception));
			}

			customPropertiesLoaded = true;
			initScreenMetrics(context);
		}
	}

	/**
	 *
	 * @param context
	 * @param activity
	 */
	public static void refreshRequest(Context context, BaseActivity activity) {
		// Resends the last request: its saved parameters replace the activity's request data, and
		// the saved fldRequestId becomes the current request id before a new RequestTask in mode P
		// starts. As in startRequest, a newly created loading dialog is not stored on the
		// activity.
		Dialog progressDialog = activity.getProgressDialog();

		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(context);
		}

		activity.setRequestData(appState.lastRequestData);
		appState.requestId = appState.lastRequestData
				.get("fldRequestId");
		progressDialog.show();

		RequestCallback callback = new RequestCallback(context, activity,
				null, "P", true);
		RequestTask task = new RequestTask(context, null, activity, "P",
				callback);

		task.start();
	}

	/**
	 *
	 * @param context
	 */
	public static void initScreenMetrics(Context context) {
		// Fills appState with font reduction, height factor, density and usable screen size.
		// hasPermanentMenuKey is called by reflection; with a permanent menu key the full height
		// is kept, otherwise 50 pixels are subtracted. Example: height 1280 without the key gives
		// 1230. Any reflection failure keeps the full height.
		appState.fontReduction = context.getResources().getInteger(
				ResourceIds.getFontReductionInteger());
		appState.heightFactor = Float.parseFloat(context.getResources()
				.getString(ResourceIds.getHeightFactor()));

		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		appState.densityDpi = displayMetrics.densityDpi;
		appState.screenDimensions[0] = displayMetrics.widthPixels;

		int statusBarHeight;
		int screenHeight;

		try {
			final ViewConfiguration conf = ViewConfiguration.get(context);
			final Method hasPermanentMenuKey = ViewConfiguration.class.getMethod(
					"hasPermanentMenuKey", (Class<?>[]) null);

			if ((Boolean) hasPermanentMenuKey.invoke(conf, (Object[]) null)) {
				statusBarHeight = 0;
			} else {
				statusBarHeight = 50;
			}

			screenHeight = displayMetrics.heightPixels - statusBarHeight;
			appState.screenDimensions[1] = screenHeight;
		} catch (NoSuchMethodException e) {
			statusBarHeight = displayMetrics.heightPixels;
			appState.screenDimensions[1] = statusBarHeight;
		} catch (InvocationTargetException e) {
			statusBarHeight = displayMetrics.heightPixels;
			appState.screenDimensions[1] = statusBarHeight;
		} catch (Exception e) {
			statusBarHeight = displayMetrics.heightPixels;
			appState.screenDimensions[1] = statusBarHeight;
		}
	}

	/**
	 * This method to logoff the current session.
	 *
	 * @param context
	 */
	public static void logOff(final Context context) {
		// Runs on a new thread: posts "&<request-id parameter name>=<logoff request id>" through
		// HttpWorker, then clears the session id and key and every cached screen and data store in
		// appState. The clearing starts only after postRequest returns, and the caller gets no
		// notice when it ends.
		new Thread(new Runnable() {
			public void run() {
				final HttpWorker worker = new HttpWorker();
				final StringBuilder requestString = new StringBuilder();
				requestString.append("&").append(AppUtils.getParam("PARAM.NAME.REQUESTID", context))
						.append("=");
				requestString.append(getParam("PARAM.VALUE.LOGOFFREQUESTID", context));
				worker.postRequest(requestString.toString(), context);

				appState.sessionId = null;
				appState.sessionKey = null;
				appState.lastRequestData.clear();
				appState.screenNodes = null;
				appState.visitedScreens.clear();
				appState.screenCache.clear();
				appState.dataCache.clear();
			}
		}).start();
	}

	/**
	 *
	 * @param context
	 * @param callingContext
	 */
	public static void returnToLauncher(BaseActivity context,
			Context callingContext) {
		// CLEAR_TOP brings the configured launcher forward and drops activities above it; the
		// calling activity is finished only after startActivity succeeds, so an unknown class name
		// leaves it open.
		Class myLauncherClass = null;

		try {
			String launcherStr = getParam("PARAM.VALUE.LAUNCHER.CLASS",
					callingContext);
			myLauncherClass = Class.forName(launcherStr);

			Intent launcherIntent = new Intent(callingContext, myLauncherClass);
			launcherIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			callingContext.startActivity(launcherIntent);
			context.finish();
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * Created on first use by parseXml and reused for every later parse.
	 */
	private static DocumentBuilder documentBuilder = null;

	private static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
			.newInstance();

	/**
	 *
	 * @param responseStr
	 * @return
	 */
	public static Document parseXml(String responseStr)
			throws IOException, ParserConfigurationException, SAXException {
		// Removes every newline and carriage return before parsing, including the '\r' separators
		// loadJsonResource inserts; text that spanned lines is joined without a space.
		if (documentBuilder == null) {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		}

		responseStr = responseStr.replaceAll("[\n\r]", "");

		InputSource is = new InputSource(new StringReader(responseStr));
		return documentBuilder.parse(is);
	}

	/**
	 * Loading with a null stream yields an empty keystore of the platform default type; failures
	 * are only logged.
	 */
	public static void initKeyStore(final Context context) {
		try {
			CertificateStore.keyStore = KeyStore
					.getInstance(KeyStore.getDefaultType());

			CertificateStore.keyStore.load(null);
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}
	}

	/**
	 * Guards loadLocalStrings so the key table is copied only once.
	 */
	private static boolean stringsLoaded = false;

	/**
	 * Second source for getParam, filled from ServerUrls by index.
	 */
	private static final HashMap localizedStrings = new HashMap();

	/**
	 * Copies the bundled parameter keys and values into the local lookup map
	 * once.
	 *
	 * @param context
	 */
	public synchronized static void loadLocalStrings(Context context) {
		// Pairs paramKeys[u] with paramUrls[u]; the arrays must line up by index, with paramUrls
		// at least as long as paramKeys.
		if (!stringsLoaded) {
			for (int u = 0; u < ServerUrls.paramKeys.length; u++) {
				localizedStrings.put(ServerUrls.paramKeys[u],
						ServerUrls.paramUrls[u]);
			}

			stringsLoaded = true;
		}
	}

	/**
	 * This method is used to open a webview activity and show URL functions for
	 * the functions classified under relative URL.
	 *
	 * @param _relativeURL
	 * @param urlParams
	 * @param context
	 */
	public static void openWebView(String _relativeURL, String urlParams,
			Context context) {
		// The server list URL is read from configuration once and cached in appState; everything
		// after its last slash is dropped and the relative path appended. Example: base "a/b/list"
		// with relative "/page" gives "a/b/page". The result and the raw parameter string go to
		// the web view activity as extras URL and URLPARAMS.
		String hostName = "";
		String serverListURL = "";

		if (appState.serverListUrl == null) {
			hostName = getParam("APP.SERVER.LIST.URL", context);

			appState.serverListUrl = hostName;
		}

		serverListURL = appState.serverListUrl;
		hostName = serverListURL.substring(0, serverListURL
				.lastIndexOf("/"));

		StringBuilder strBuilder = new StringBuilder(hostName);
		strBuilder.append(_relativeURL);
		hostName = strBuilder.toString();

		// load and show this Webview Activity
		Intent webViewIntent = new Intent(context,
				ATGWebViewActivity.class);

		webViewIntent.putExtra("URLPARAMS", urlParams);
		webViewIntent.putExtra("URL", hostName);
		context.startActivity(webViewIntent);
	}

	/**
	 * Converts pixel into dp.
	 *
	 * @param context
	 * @param px
	 * @return
	 */
	public static float pxToDp(Context context, Float px) {
		// Divides by the display density. Example: 30 px at density 1.5 gives 20 dp.
		final float scale = context.getResources().getDisplayMetrics().density;

		return px / scale;
	}

	/**
	 * Routes a tapped view by its tag: the offers transaction opens the configured offers activity
	 * with an offer extra, and the branch-locator transaction opens the branch-locator activity.
	 * Returns true only when one of these was started; untagged views, other tags and classes that
	 * cannot be loaded give false.
	 */
	public static boolean handleTagClick(View view, Context context) {
		if (view.getTag() != null) {
			if (view.getTag().equals(
					getParam("PARAM.VALUE.OFFERS.POSTLOGIN.TXN",
							context))) {
				try {
					Intent offers = new Intent(
							context,
							Class.forName(getParam(
									"PARAM.VALUE.OFFER.POSTLOGINACTIVITY",
									context)));

					offers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					offers.putExtra("offer", "offer");
					context.startActivity(offers);
				} catch (ClassNotFoundException e) {
					Logger.log(Log.getStackTraceString(e));
					System.err.println("Offers class not found");

					return false;
				}

				return true;
			}

			if (view.getTag().equals(
					getParam(
							"PARAM.VALUE.BRANCHLOCATOR.POSTLOGIN.TXN",
							context))) {
				try {
					Intent bankLoc = new Intent(context, Class.forName(getParam(
							"PARAM.VALUE.BRANCHLOCATOR.ACTIVITY", context)));

					context.startActivity(bankLoc);
				} catch (ClassNotFoundException e) {
					Logger.log(Log.getStackTraceString(e));
					System.err.println("branch locator class not found");

					return false;
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Returns an empty string for a single "#"-separated part containing
	 * fireRequest; otherwise returns the parts joined again with "#".
	 *
	 * @param strToBeFiltered
	 * @return strFiltered
	 */
	public static String stripFireRequest(String strToBeFiltered) {
		// Split and rejoin on "#" changes only what String.split discards, namely trailing empty
		// parts. Example: "a#fireRequest#" becomes "a#fireRequest", and "fireRequest#" is a single
		// part, so it gives an empty string.
		final StringBuilder commandToAppend = new StringBuilder();

		if (strToBeFiltered.contains("fireRequest")) {
			final String[] commands = strToBeFiltered.split("\\#");

			if (commands.length == 1) {
				return "";
			} else {
				for (int j = 0; j < commands.length; j++) {
					commandToAppend.append(commands[j]);

					if (j != commands.length - 1) {
						commandToAppend.append("#");
					}
				}
			}

			return commandToAppend.toString();
		}

		return strToBeFiltered;
	}

	/**
	 * This method is called when a bitmap is required to be loaded from the
	 * app's resources using a key to a String value.
	 *
	 * @param context
	 * @param key
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap loadScaledBitmap(final Context context, String key,
			String width, String height) {
		// Results are cached in appState.bitmapCache by key, so width and height matter only on
		// the first call for a key. A key with no bitmap falls back to the "accounts" image, and
		// that result is cached under "accounts", not the requested key.
		if (appState.bitmapCache.get(key) != null) {
			return appState.bitmapCache.get(key);
		}

		int scaledWidth = 0;
		int scaledHeight = 0;

		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		final DeviceInitializer deviceObj = new DeviceInitializer(
				context);
		Bitmap sourceBitmap = deviceObj.getBitmap(
				key, context);

		if (sourceBitmap == null) {
			key = "accounts";
			sourceBitmap = deviceObj.getBitmap(key, context);
		}

		// Explicit sizes win and must both be set and numeric. Otherwise a factor is chosen by
		// screen density. Example: a 200 by 100 source at high density uses 0.45, giving 90 by 45.
		if (!isBlank(height) && !isBlank(width)) {
			scaledHeight = Integer.parseInt(height);
			scaledWidth = Integer.parseInt(width);
		} else {
			final int densityDpi = displayMetrics.densityDpi;

			if (densityDpi == DisplayMetrics.DENSITY_LOW) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .25f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .25f);
			} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .375f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .375f);
			} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .45f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .45f);
			} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .8f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .8f);
			} else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH
					|| densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * (1f));
				scaledWidth = Math.round(sourceBitmap.getWidth() * (1f));
			} else if (densityDpi >= DisplayMetrics.DENSITY_HIGH
					&& densityDpi < DisplayMetrics.DENSITY_XHIGH) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .75f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .75f);
			} else if (densityDpi < DisplayMetrics.DENSITY_MEDIUM
					|| densityDpi >= DisplayMetrics.DENSITY_HIGH) {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .125f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .125f);
			} else {
				scaledHeight = Math.round(sourceBitmap.getHeight() * .45f);
				scaledWidth = Math.round(sourceBitmap.getWidth() * .45f);
			}
		}

		Bitmap bitmapOut = Bitmap.createScaledBitmap(sourceBitmap,
				scaledWidth, scaledHeight, false);

		// createScaledBitmap may return the source itself when the size is unchanged; the source
		// is recycled only when a new bitmap was made, so the cached result stays usable.
		if (sourceBitmap != bitmapOut) {
			sourceBitmap.recycle();
		}

		appState.bitmapCache.put(key, bitmapOut);

		return bitmapOut;
	}

	/**
	 *
	 * @param context
	 * @param target
	 * @param ourOwnCss
	 */
	public static void applyBackground(Context context, View target,
			CssAttributes ourOwnCss, boolean hasColor) {
		// Without hasColor the full CSS skin is rendered as a drawable; with it only the skin's
		// background colour is set, which the list builders use for selected rows.
		if (!hasColor) {
			final BackgroundDrawable backgroundDrawable = new BackgroundDrawable(
					context, ourOwnCss, false);

			target.setBackgroundDrawable(backgroundDrawable.getDrawable());
		} else {
			target.setBackgroundColor(ourOwnCss.backgroundColor);
		}
	}

	/**
	 * This method sets the drawable images of the TextView based on the
	 * provided keys.
	 *
	 * @param keyList
	 * @param view
	 * @param context
	 * @param isBackArrow
	 */
	public static void setCompoundDrawables(String[] keyList, TextView view,
			final Context context, boolean isBackArrow) {
		// keyList slots map to left, top, right and bottom, and "#" leaves a slot empty, so at
		// most four keys fit. Each image comes from loadScaledBitmap at density size and is
		// rotated 180 degrees for a back arrow. In RTL languages the left and right slots are
		// swapped so the images follow the reading direction.
		final Drawable drawableArray[] = new Drawable[4]; // left, top, right, bottom

		for (int j = 0; j < keyList.length; j++) {
			if (!keyList[j].equals("#")) {
				Bitmap aBitmap = loadScaledBitmap(context, keyList[j], null,
						null);

				if (isBackArrow) {
					Matrix matrix = new Matrix();

					matrix.postRotate(180);

					aBitmap = Bitmap.createBitmap(aBitmap, 0, 0,
							aBitmap.getWidth(), aBitmap.getHeight(), matrix,
							false);
				}

				drawableArray[j] = new BitmapDrawable(aBitmap);
			} else {
				drawableArray[j] = null;
			}
		}

		if (AppUtils.isRtlLanguage(context)) {
			view.setCompoundDrawablesWithIntrinsicBounds(drawableArray[2],
					drawableArray[1], drawableArray[0], drawableArray[3]);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(drawableArray[0],
					drawableArray[1], drawableArray[2], drawableArray[3]);
		}
	}

	/**
	 * Prepares a list input: the data type is switched to list mode, its field name and behaviour
	 * are stored in the view tag, a saved value for the row is shown, and a watcher is added. On
	 * each change the watcher rereads the name from the tag, finds that field's section, saves the
	 * text into buttonClickFields, runs the field's behaviour if any, and rebuilds the pending
	 * string stored under activeRowId.
	 */
	private static void attachTextWatcher(View inputView, MleapDataTypeAbstract dataType,
			final int currentSection, final HashMap buttonClickFields, final ArrayList rowData, final String activeRowId,
			final ArrayList sectionedRowList, final Context context, final int[] screenDimensions, final StyleFactory styles,
			final RelativeLayout item, BaseActivity activity, final ArrayList rowDataList) {
		currentActivity = activity;
		final FCEditText editText = (FCEditText) inputView;
		final HashMap ourData = (HashMap) editText.getTag();

		((InputType) dataType).setType("CalledFromList");
		currentFieldName = ((InputType) dataType).getFieldName();
		currentBehaviour = ((InputType) dataType).getBehaviour();
		ourData.put("fldname", currentFieldName);
		ourData.put("behaviour", currentBehaviour);
		editText.setTag(ourData);

		// The row key must already have a map in buttonClickFields; every entry whose name
		// matches, ignoring case, sets the text.
		final HashMap fieldValues = (HashMap) buttonClickFields.get(((HashMap) rowData.get(0)).get("value"));
		final Iterator fieldIterator = fieldValues.entrySet().iterator();

		while (fieldIterator.hasNext()) {
			final Map.Entry fieldEntry = (Map.Entry) fieldIterator.next();

			if (currentFieldName.equalsIgnoreCase((String) fieldEntry.getKey())) {
				editText.setText((String) fieldEntry.getValue());
			}
		}

		final TextWatcher tw = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Read from the tag rather than the captured values, because buildGroupedView may
				// reassign a reused field to another section.
				currentFieldName = (String) ((HashMap) editText.getTag()).get("fldname");
				currentBehaviour = (String) ((HashMap) editText.getTag()).get("behaviour");

				// The field name's position in rowDataList is taken as its section index in
				// sectionedRowList, so the two lists must stay aligned.
				final ArrayList group = (ArrayList) sectionedRowList.get(rowDataList.indexOf(currentFieldName));
				final String newContent = s.toString();
				HashMap currentSectionData = (HashMap) buttonClickFields.get(((HashMap) group.get(0)).get("value"));

				currentSectionData.put(currentFieldName, newContent);
				buttonClickFields.put((String) ((HashMap) group.get(0)).get("value"), currentSectionData);

				if (!isBlank(currentBehaviour)) {
					try {
						new Behaviour(context, screenDimensions, styles, item).loadBehaviour(currentBehaviour,
								currentActivity);
					} catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}
				}

				// Serialises every section as its key, "~", then each value followed by "##", and
				// the last two characters are removed. Example: one section "S1" with values 10
				// and 20 gives "S1~10##20##", stored as "S1~10##20". With several sections the
				// next key follows the previous "##" directly, in HashMap order.
				final Iterator sectionIterator = buttonClickFields.entrySet().iterator();
				final StringBuilder pendingTransactionsStr = new StringBuilder();

				while (sectionIterator.hasNext()) {
					final Map.Entry sectionEntry = (Map.Entry) sectionIterator.next();
					pendingTransactionsStr.append(sectionEntry.getKey()).append("~");

					final HashMap sectionValues = (HashMap) sectionEntry.getValue();
					final Iterator valueIterator = sectionValues.entrySet().iterator();

					while (valueIterator.hasNext()) {
						final Map.Entry valueEntry = (Map.Entry) valueIterator.next();
						pendingTransactionsStr.append(valueEntry.getValue());
						pendingTransactionsStr.append("##");
					}
				}

				final String pendingValues = pendingTransactionsStr.toString();
				final Hashtable newSentData = currentActivity.getRequestData();

				newSentData.put(activeRowId, pendingValues.substring(0, pendingValues.length() - 2));
				currentActivity.setRequestData(newSentData);
			}
		};

		editText.addTextChangedListener(tw);
	}

	/**
	 * Initiates a call to the number provided.
	 *
	 * @param number
	 * @param context
	 */
	public static void dialNumber(String number, Context context) {
		// ACTION_CALL places the call directly instead of opening the dialer and needs the
		// CALL_PHONE permission; a refusal or missing handler is caught and logged.
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);

			intent.setData(Uri.parse("tel:" + number));
			context.startActivity(intent);
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}
	}

	/**
	 * This method assigns the next free id to the given view and registers it
	 * under the given key.
	 *
	 * @param view
	 * @param context
	 * @param id
	 */
	public static void registerViewId(View view, BaseActivity context,
			String id) {
		// Ids come from the activity's counter: with last id 100, the view gets 101 and the key
		// maps to 101, which findViewByKey later resolves. Registering a key again overwrites its
		// old id.
		final Hashtable ids = context.getViewIds();
		final int lastId = context.getLastViewId() + 1;

		view.setId(lastId);
		ids.put(id, Integer.valueOf(lastId));
		context.setLastViewId(lastId);
		context.setViewIds(ids);
	}

	public static void applyStyle(Context context, View view, boolean enabled) {
		// The view must implement IStylableWidget. A fresh styler of the same class as the
		// widget's current one is built through its (Context, CssAttributes, boolean) constructor
		// with the enabled state, then its drawable and the CSS padding are applied. If that
		// constructor is missing or construction fails, the view is left unchanged.
		CssAttributes viewCss = ((IStylableWidget) view).getCssAttributes();
		ViewStyler viewStyler = null;

		try {
			Object params[] = { context, viewCss, enabled };
			Class stylerClass = ((IStylableWidget) view).getStyler()
					.getClass();

			Class[] paramsType = { Context.class, CssAttributes.class,
					boolean.class };

			Constructor stylerConstructor = stylerClass
					.getConstructor(paramsType);

			viewStyler = (ViewStyler) stylerConstructor
					.newInstance(params);
		} catch (Exception exp) {
			Logger.log(Log.getStackTraceString(exp));
		}

		if (viewStyler != null) {
			view.setBackgroundDrawable(viewStyler.getDrawable());
			view.setPadding(viewCss.paddingLeft, viewCss.paddingTop, viewCss
					.paddingRight, viewCss.paddingBottom);
		}
	}

	/**
	 *
	 * @param txnName
	 * @param context
	 */
	public static void addToList(String txnName, BaseActivity context) {
		// Appends the name, duplicates included, and writes the list back to the activity.
		ArrayList txnsInProgress = context.getPendingTransactions();

		txnsInProgress.add(txnName);
		context.setPendingTransactions(txnsInProgress);
	}

	/**
	 * Empties the hashtables in the context provided.
	 *
	 * @param context
	 */
	public static void clearSessionData(BaseActivity context) {
		// Clears six activity tables; view ids, stored values and dialogs are left as they are.
		context.getRequestData().clear();
		context.getFormData().clear();
		context.getScreenData().clear();
		context.getListData().clear();
		context.getPendingTransactions().clear();
		context.getSelectionData().clear();
	}

	/**
	 *
	 * @param tv
	 * @param withStr
	 * @param context
	 */
	public static void setLocalizedText(TextView tv, String withStr,
			Context context) {
		// Text containing "K_" is treated as a string-resource key and resolved; other text is
		// shown as is, and blank or null text leaves the view untouched.
		if (!isBlank(withStr)) {
			if (withStr.contains("K_")) {
				try {
					tv.setText(resolveStringKey(withStr, context));

					return;
				} catch (Exception excep) {
				}
			}

			tv.setText(withStr);
		}
	}

	/**
	 * Returns a String representation of the provided query parameters
	 * ("&key=value&key2=value2" etc.)
	 *
	 * @param requestHashTable
	 * @return
	 */
	public static String buildQueryString(Hashtable requestHashTable) {

		// Enumerates a clone, so changes to the original during the loop do not affect it. Each
		// pair becomes "&key=value", with values percent-encoded by urlEncode except fldRequestId
		// when the encoding flag is Y or N. Example with flag Y: fldRequestId LGN and amt 5 give
		// "&fldRequestId=LGN&amt=%35", in Hashtable order.
		final Hashtable requestCopy = (Hashtable) requestHashTable.clone();
		final Enumeration keys = requestCopy.keys();
		String params = "";

		while (keys.hasMoreElements()) {
			final Object key = keys.nextElement();
			final String currentKey = key.toString();

			Logger.log(currentKey + ">>>>>>>>>>value=="
					+ requestCopy.get(currentKey));

			if (!isBlank(appState.requestEncodingFlag)
					&& (appState.requestEncodingFlag.equalsIgnoreCase("Y") || appState.requestEncodingFlag
							.equalsIgnoreCase("N"))) {
				if (currentKey.equalsIgnoreCase("fldRequestId")) {
					params = params + "&" + currentKey + "="
							+ requestCopy.get(currentKey).toString();
				} else {
					params = params
							+ "&"
							+ currentKey
							+ "="
							+ urlEncode(requestCopy.get(currentKey)
									.toString());
				}
			} else {
				params = params
						+ "&"
						+ currentKey
						+ "="
						+ urlEncode(requestCopy.get(currentKey).toString());
			}
		}

		return params;
	}

	/**
	 * Shows Alert Dialog.
	 *
	 * @param context
	 *            Context Object where it is to be shown.
	 * @param title
	 *            Title to be displayed on the Alert.
	 * @param message
	 *            Message to be displayed on the Alert.
	 */
	public static void showAlertAndExit(final Context context,
			final String title, final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			// The context must be an Activity. The dialog is built on its UI thread, cannot be
			// cancelled, and its OK button finishes the activity; nothing is shown if the activity
			// is already finishing.
			public void run() {
				AlertDialog.Builder builder;

				builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
							}
						});

				builder.setCancelable(false);

				if (!((Activity) context).isFinishing()) {
					builder.create().show();
				}
			}
		});
	}

	/**
	 * This Method is called when a screen is instructed to be loaded
	 * programatically.
	 *
	 * @param newScreenID
	 * @param context
	 */
	public static void loadScreen(String newScreenID, final Context context,
			String screenName) {
		// Shows the loading dialog, logs off first for screen id RRLGN00, then loads and parses
		// the screen definition. With a screen name, the nodes are left in appState.screenNodes
		// for the configured activity, which is started with SCREEN_ID, and the dialog is
		// dismissed. Without one, the current screen layout is cleared and the nodes are rendered
		// into it here.
		ArrayList objList;
		final BaseActivity baseActivity = (BaseActivity) context;
		final Dialog progressDialog = baseActivity.getProgressDialog();

		progressDialog.show();

		if (newScreenID.equalsIgnoreCase("RRLGN00")) {
			logOff(context);
		}

		final String inputStreamAsString = (String) AppUtils.loadJsonResource(
				newScreenID.toLowerCase(), context);
		RelativeLayout screenLayout = null;

		try {
			final Document screenDocument = AppUtils
					.parseXml(inputStreamAsString);
			final ConfigParser parser = new ConfigParser(baseActivity);

			objList = parser.parse(screenDocument);

			if (!isBlank(screenName)) {
				appState.screenNodes = objList;

				final String activityToLoad = AppUtils.getActivityScreen(
						screenName, context);

				try {
					final Class loadedActivity = Class
							.forName(activityToLoad);
					final Intent in = new Intent(context, loadedActivity);

					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					in.putExtra("SCREEN_ID", newScreenID);
					context.startActivity(in);
				} catch (Exception e) {
					// An activity class that cannot be loaded clears the nodes handed over above.
					appState.screenNodes = null;
				}
				// The named activity draws the nodes; this one only drops its loading dialog.
				progressDialog.dismiss();
				return;
			} else {
				screenLayout = (RelativeLayout) baseActivity.getScreenLayout();
				screenLayout.removeAllViews();
			}

			final ResponseHandler responseHandler = new ResponseHandler(
					context, appState.screenDimensions, screenLayout,
					appState.styleFactory, baseActivity);

			if (objList.size() > 0) {
				responseHandler.processNodes(objList);
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * Shows a popup with the given text above the view registered under the
	 * given id.
	 *
	 * @param context
	 * @param baseActivity
	 */
	public static void showPopup(final Context context, final String viewId,
			BaseActivity baseActivity, final String uploadedInputValue,
			final String popupText) {
		// Shows popupText in red in a scrollable box 70 pixels high and as wide as the anchor,
		// inside an arrow popup above the view registered under viewId. The anchor must implement
		// IStylableWidget, since its CSS styles the text. The popup joins the activity's popup
		// list; dismissing any popup dismisses every popup in that list and returns focus to the
		// latest anchor, ignoring errors.
		popupViewId = viewId;
		currentActivity = baseActivity;
		popupWindows = baseActivity.popupWindows;

		final View uploadDocumentButton = findViewByKey(viewId, baseActivity);
		final CssAttributes textPopupCss = ((IStylableWidget) uploadDocumentButton)
				.getCssAttributes();
		final RelativeLayout popUpView = new RelativeLayout(context);
		final int popupWidth = uploadDocumentButton.getWidth();

		popUpView.setLayoutParams(new TableRow.LayoutParams(popupWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		popUpView.setBackgroundColor(Color.TRANSPARENT);

		final FCTextView popUpTextView = new FCTextView(context, textPopupCss);
		final ScrollView sv = new ScrollView(context);

		AppUtils.setLocalizedText(popUpTextView, popupText,
				baseActivity);
		popUpTextView.setBackgroundColor(Color.TRANSPARENT);

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		popUpTextView.setLayoutParams(params);
		popUpTextView.setTextColor(Color.RED);
		popUpTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		sv.setLayoutParams(new TableRow.LayoutParams(popupWidth, 70));
		popUpView.setGravity(Gravity.CENTER);

		popUpView.addView(popUpTextView);
		sv.addView(popUpView);

		final ArrowPopupWindow arrowPopup = new ArrowPopupWindow(context, sv,
				uploadDocumentButton, Boolean.TRUE, popupWidth, 70);

		arrowPopup.setPosition(ArrowPopupWindow.Position.TOP);
		popupWindows.add(arrowPopup);

		// implement setOnDismissListener
		arrowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				for (final Object pwObj : popupWindows) {
					try {
						final PopupWindow thisPW = (ArrowPopupWindow) pwObj;
						final View popupAnchor = findViewByKey(popupViewId,
								currentActivity);

						popupAnchor.requestFocus();
						thisPW.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * This method is used to dismiss the dialogs.
	 *
	 * @param baseActivity
	 */
	public static void dismissDialogs(BaseActivity baseActivity) {
		// Dismisses every dialog the activity registered, then its progress dialog, which must
		// exist; the dialog list itself is not emptied.
		final ArrayList dList = baseActivity.getDialogs();

		if (dList != null) {
			for (int j = 0, size = dList.size(); j < size; j++) {
				// get the view from Each dialog
				final Dialog dialog = (Dialog) dList.get(j);

				dialog.dismiss();
			}
		}

		baseActivity.getProgressDialog().dismiss();
	}

	/**
	 * This method is used to take the screenshot of the current screen and
	 * store it in the media store.
	 *
	 * @param context
	 * @param silentMode
	 */
	public static Uri takeScreenshot(BaseActivity activity, Context context, Boolean silentMode, View viewForMedia) {
		// Captures the given view, or the window's root view when none is given, through its
		// drawing cache and inserts the bitmap into MediaStore images. A short toast always
		// confirms the capture; unless silentMode is true, a second toast gives the saved location
		// or an error text. Returns the stored image's URI, or null if insertion gave no path or
		// anything threw.
		try {

			View rootView;
			if (viewForMedia == null)
				rootView = activity.findViewById(android.R.id.content).getRootView();
			else
				rootView = viewForMedia;
			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);

			// Save this image to the media store
			Uri uri;
			final String path = MediaStore.Images.Media.insertImage(
					activity.getContentResolver(), bitmap, "", null);
			uri = path == null ? null : Uri.parse(path);

			Toast.makeText(context, "Screen Shot Taken", Toast.LENGTH_SHORT).show();

			if (!silentMode) {
				if (uri != null)
					Toast
							.makeText(
									context,
									activity.getResources().getString(
											ResourceIds.getImagesSavedIn(context))
											+ uri, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(
							context,
							activity.getResources().getString(
									ResourceIds.getScreenShotError(context)),
							Toast.LENGTH_SHORT).show();
			}

			return uri;
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}

		return null;
	}

	public static void populateAttachments(final Context context,
			final StyleFactory styles, BaseActivity activity, Intent data) {
		// Rebuilds the attachment list of the current upload field: each attachment, label key to
		// display value, becomes a styled text view whose tag holds value and label. Keys are
		// joined into one string, each followed by "#" when the result intent asks for
		// allowOnlyOne and "~" otherwise. Example: keys A and B give "A~B~". That string is posted
		// under the list tag's FIELDNAME entry, and the list gets a new adapter.
		final MleapDataTypeAbstract uploadField = activity.currentUploadField;
		final FCRelativeLayout targetUpload = (FCRelativeLayout) uploadField
				.getViewObject();
		// The upload layout's first child holds the list; a layout with no children gives null,
		// which skips both posting and display.
		final ListView attachmentListView = (ListView) targetUpload.getChildAt(0);
		final ArrayList upList = new ArrayList();

		if (attachmentListView != null) {
			attachmentListView.invalidate();
		}

		if (uploadField.getAttachmentList().size() > 0) {
			final StringBuilder tobeUploadedAttachments = new StringBuilder();

			for (final String key : (Set<String>) uploadField
					.getAttachmentList().keySet()) {
				final String value = (String) uploadField.getAttachmentList()
						.get(key);
				final TextView attachmentText = new FCTextView(context,
						styles.getStyle("VerifyValTextPad"));

				attachmentText.setText(value);
				upList.add(attachmentText);

				final HashMap tagData = new HashMap();

				tagData.put("value", value);
				tagData.put("label", key);
				attachmentText.setTag(tagData);

				tobeUploadedAttachments.append(key);
				tobeUploadedAttachments.append((data != null && data
						.getBooleanExtra("allowOnlyOne", false)) ? "#" : "~");
			}

			if (attachmentListView != null && attachmentListView.getTag() != null) {
				final HashMap listTag = (HashMap) attachmentListView.getTag();
				final Hashtable dataToBePosted = activity.getRequestData();

				dataToBePosted.put(listTag.get("FIELDNAME"),
						tobeUploadedAttachments.toString());
			}
		}

		if (attachmentListView != null) {
			attachmentListView.invalidate();
			attachmentListView.setAdapter(new AttachmentAdapter(context, upList));
		}
	}

	public static String getAtmBranchMessage(JSONObject responseObj,
			Context baseContext) {
		JSONArray messageArray;
		try {
			// Reads the response's M array. A first element of 1 returns the first entry of e in
			// its third element; otherwise an empty eighth entry of LV1 returns the
			// no-ATM-or-branch string resource. Any other case, or a missing field, returns null.
			messageArray = responseObj.getJSONArray("M");
			int errorCode = messageArray.getInt(0);
			if (errorCode == 1) {
				String message = messageArray.getJSONObject(2).getJSONArray(
						"e").getString(0);
				return message;
			} else {
				if (responseObj.getJSONArray("LV1").getJSONArray(7).length() == 0) {
					return baseContext.getResources().getString(
							baseContext.getResources().getIdentifier(
									"noatmbranchfound", "string",
									baseContext.getPackageName()));
				}
			}
		} catch (JSONException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Parses a JSON response whose data array lists friends with id, name and picture.data.url;
	 * the target list view is the one registered under the second MenuRegistry key. Each friend
	 * becomes an inflated row showing name and id, tagged "id~name", and the bitmap delivered to
	 * its callback is set on the row's image view. An empty array shows a toast and leaves the
	 * list unchanged; JSON errors are logged.
	 */
	public static void loadFriends(String responseObject, BaseActivity activity) {
		JSONObject jsonResponse = null;
		currentActivity = activity;

		try {
			jsonResponse = new JSONObject(responseObject);
			JSONArray friendsJsonArray = jsonResponse.getJSONArray("data");
			ArrayList<View> friendsList = new ArrayList<View>();
			ListView friendListView = (ListView) AppUtils.findViewByKey((String) MenuRegistry
					.getKeys().get(1), activity);
			HashMap data = (HashMap) friendListView.getTag();

			if (friendsJsonArray.length() == 0) {
				Toast.makeText(activity,
						"No friends currently using this app", Toast.LENGTH_LONG)
						.show();
				return;
			}

			for (int i = 0; i < friendsJsonArray.length(); i++) {
				JSONObject friend = friendsJsonArray.getJSONObject(i);
				String userID = friend.getString("id");
				String userName = friend.getString("name");
				String pictureURL=friend.getJSONObject("picture").getJSONObject("data").getString("url");
				LayoutInflater inflater = currentActivity.getLayoutInflater();
				// friend row layout with its picture, name and id views
				View row = inflater.inflate(R.layout.friend_row, null);
				
				// Initialization
				final ImageView imageView;
				
				TextView fname;
				TextView fid;
				imageView = (ImageView) row.findViewById(R.id.friend_picture);
				fname = (TextView) row.findViewById(R.id.friend_name);
				fid = (TextView) row.findViewById(R.id.friend_id);
				// A malformed picture URL is logged and passed on as null.
				URI uri=null;
				
				try {
					uri = new URI(pictureURL);
				} catch (URISyntaxException e) {
					Logger.log(Log.getStackTraceString(e));
				}
				z.d_2.f(new z.e_2.a_2(
						currentActivity.getApplicationContext(), uri).i(currentActivity).h(new z.e_2.b_2() {
							public void a(z.f_2 imageResponse) {
								Bitmap img = imageResponse.a();
								imageView.setImageBitmap(img);
							}
						}).f());
				// Setting the values
				fname.setText(userName);
				fid.setText(userID);
				friendsList.add(row);
				row.setTag(userID + "~" + userName);
			}
			FriendsAdapter adapter = new FriendsAdapter(friendsList);
			friendListView.setAdapter(adapter);

		} catch (JSONException e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * Percent-encodes every character, letters and digits included, as its UTF-8 bytes. Examples:
	 * "a" gives "%61", "é" (233) gives "%C3%A9", and U+1F600 gives "%F0%9F%98%80". Null comes back
	 * as null, and any exception returns the input unencoded.
	 */
	public static String urlEncode(String _tmpStr) {

		if (_tmpStr == null) // If Input String itself is null, do not initiate
								// Encoding
			return _tmpStr;
		try {
			StringBuffer _stringBuffer = new StringBuffer(100); // result
			char chars[] = _tmpStr.toCharArray();
			int currCh; // Current Character
			for (int index = 0; index < chars.length; ++index) {
				// codePointAt joins a surrogate pair into one code point, and the four-byte branch
				// then skips the low surrogate.
				currCh = Character.codePointAt(chars, index);
				// Single character (Lower half of the Basic Character)
				if (currCh < 128) {
					_stringBuffer.append(toHexEscape(currCh));
				}
				// 2 bytes (Remaining of the Basic Character +
				// Extended[Latin/Greek/Cyrillic/Other] Character)
				if (currCh > 127 && currCh < 2048) {
					_stringBuffer.append(toHexEscape((currCh >> 6) | 192));
					_stringBuffer.append(toHexEscape((currCh & 63) | 128));
				}
				// 3 bytes (Bulk of Asian/ European Characters)
				if (currCh > 2047 && currCh < 65536) {
					_stringBuffer.append(toHexEscape((currCh >> 12) | 224));
					_stringBuffer.append(toHexEscape(((currCh >> 6) & 63) | 128));
					_stringBuffer.append(toHexEscape((currCh & 63) | 128));
				}
				// 4 bytes (Rare characters or correspond to either use specific
				// scripts / symbols)
				if (currCh > 65535) {
					++index; // the low surrogate is part of this character
					_stringBuffer.append(toHexEscape((currCh >> 18) | 240));
					_stringBuffer
							.append(toHexEscape(((currCh >> 12) & 63) | 128));
					_stringBuffer.append(toHexEscape(((currCh >> 6) & 63) | 128));
					_stringBuffer.append(toHexEscape((currCh & 63) | 128));
				}
			}
			return _stringBuffer.toString();
		} catch (Exception e) {
			return _tmpStr;
		}
	}

	public static void loadImage(ImageView profileImageView,
			String imageUrl) {
		new ImageLoadTask(profileImageView, imageUrl).execute();
	}


	/**
	 * Resolves the target path under external storage, falling back to the data directory if that
	 * throws, and shows a horizontal progress dialog from 0 to 100. DownloadService is then
	 * started with the activity's request data as a query string, the file path, and a
	 * DownloadReceiver holding the dialog, file name and type. hasExtn is sent only when ext is
	 * true, and appState keeps the context for the download.
	 */
	public static void downloadFile(final Context c, BaseActivity activity,
			String path, Boolean ext, String fname, String ftype) {

		Uri pathUri;

		// make a call to download Service
		try {
			pathUri = Uri.parse(Environment.getExternalStorageDirectory()
					.toString() + path);
		} catch (Exception e) {
			pathUri = Uri.parse(Environment.getDataDirectory().toString()
					+ path);
		}

		ProgressDialog downloadProgress = new ProgressDialog(c);

		downloadProgress.setMessage(c.getResources().getString(
				ResourceIds.getDownload(c)));
		downloadProgress.setIndeterminate(false);
		downloadProgress.setMax(100);
		downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgress.show();

		appState.downloadContext = c;

		Intent intent = new Intent(c, DownloadService.class);

		intent.putExtra("urlparams", buildQueryString(activity.getRequestData()));

		if (ext)
			intent.putExtra("hasExtn", ext);

		intent.putExtra("filepath", pathUri.toString());
		intent.putExtra("receiver", new DownloadReceiver(new Handler(),
				downloadProgress, c, fname, ftype));
		c.startService(intent);// Start service for download file asynchronously
	}

	public static void sendEmail(String[] address, final Context c) {
		// A null address list becomes one empty address so the chooser still opens; NEW_TASK lets
		// a context that is not an activity start it.
		if (null == address) {
			address = new String[] { "" };
		}
		Intent emailIntent = null;
		final String title = c.getResources().getString(
				c.getResources().getIdentifier("send_email_choose", "string",
						c.getPackageName()));

		emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(Intent.createChooser(emailIntent, title));
	}

	public static void shareImage(Uri path, BaseActivity activity,
			Context context, String text) {

		// The body text from resources is replaced by text when text is given, and the image URI
		// is attached only when present. setFlags after addFlags leaves exactly the
		// read-permission flag, which grants the receiving app read access to the URI.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		share.putExtra(
				Intent.EXTRA_TEXT,
				context.getResources().getString(
						ResourceIds.getEmailBody(context)));

		share.putExtra(
				Intent.EXTRA_SUBJECT,
				context.getResources().getString(
						ResourceIds.getEmailSubject(context)));
		if(path!=null)
		share.putExtra(Intent.EXTRA_STREAM, path);
		if(text!=null)
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(share, context
				.getResources().getString(ResourceIds.getEmailSend(context))));
	}

	/**
	 * Parses the part of appState.selectedDate before the first comma with pattern "MMMM dd yyyy",
	 * a full month name in the default locale. If that part is missing or does not parse, the
	 * current time is returned.
	 */
	public Calendar getSelectedDate() {

		Calendar cal = Calendar.getInstance();
		String dateStr = AppUtils.appState.selectedDate;
		StringTokenizer stok = new StringTokenizer(dateStr, ",");
		String _date = null;

		if (stok.hasMoreElements())
			_date = stok.nextElement().toString();

		SimpleDateFormat df = new SimpleDateFormat("MMMM dd yyyy");
		Date date = new Date();

		try {
			date = df.parse(_date);
		} catch (Exception exp) {
			Logger.log(Log.getStackTraceString(exp));
		}

		cal.setTime(date);
		return cal;
	}

	/**
	 * Accepts whatever Double.parseDouble accepts, including "1e3", " 5 " and "NaN".
	 */
	public boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Truncating integer percentage: with widthPercent 75, 250 gives 187.
	 */
	public int scaleWidth(int w) {
		return ((w * widthPercent) / 100);
	}

	/**
	 * Formats both dates as day-month-year and parses them back, which drops the time of day, then
	 * returns compareTo: negative, 0 or positive. Two times on the same day give 0, and so does a
	 * failure.
	 */
	public int compareDates(Date d1, Date d2) {
		int status = 0;
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		try {
			String d1_string = f.format(d1);
			String d2_string = f.format(d2);
			Date d1_value = f.parse(d1_string);
			Date d2_value = f.parse(d2_string);
			status = d1_value.compareTo(d2_value);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return status;
	}

	/**
	 * Same truncating percentage as scaleWidth, using heightPercent.
	 */
	public int scaleHeight(int h) {
		return ((h * heightPercent) / 100);
	}

}
