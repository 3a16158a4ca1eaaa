/*
 * Holds the app's process-wide mutable state in one lazily created instance, whose public fields
 * any code reads and writes directly with no locking beyond creation. Launch code fills part of
 * it: SecurityInitializer clears the session ids, and NetworkInitializer sets serverListUrl and
 * requestMode from the loaded properties. Tests share the same instance, so whatever one test
 * leaves in a field, the next one sees.
 */
package state;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Stack;

import app.style.StyleFactory;

/**
 * Process-wide state of the app: session, screen metrics, language, request and cache data.
 */
public class AppState {
	private static AppState instance;

	// Session
	public String sessionId;
	public String jsessionId;
	public String sessionKey;
	public String sessionToken;
	public String loggedUser;
	public String userType;
	public String fullName;
	public String lastSuccess;
	public String lastFailure;
	public String timeZone;

	// Server and requests
	public String serverListUrl;
	public String userAgent;
	public String requestMode;
	/**
	 * AppUtils.buildQueryString sends request values as given when this is "Y" and percent-encodes
	 * them when it is null, as AppUtilsTest checks.
	 */
	public String requestEncodingFlag;
	public Object requestId;
	public boolean replayRequest;
	public Hashtable<String, Object> requestData = new Hashtable<String, Object>();
	public Hashtable<String, Object> lastRequestData = new Hashtable<String, Object>();
	public X509Certificate serverCertificate;
	public boolean certificateError;
	public Context downloadContext;

	// Screen and styles
	public int[] screenDimensions = new int[2];
	public int densityDpi;
	public int fontReduction;
	public float heightFactor;
	public StyleFactory styleFactory;
	public ArrayList screenNodes;
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	// Language
	public Locale defaultLocale = Locale.getDefault();
	public String[] languageCodes;
	public String[] languageKeys;
	public String[] languageNames;
	public int selectedLanguageIndex;

	// Screen data, cleared on logoff
	public String selectedDate = "";
	public Object pendingFocus;
	public LinkedHashMap<String, String> screenValues;
	public LinkedHashMap<String, String> fieldMap;
	public LinkedHashMap<String, String> keyMap;
	public HashMap fieldValues = new HashMap();
	public HashMap extraValues;
	public ArrayList fieldList = new ArrayList();
	public ArrayList attachments = new ArrayList();
	public Stack history = new Stack();
	public ArrayList visitedScreens = new ArrayList();
	public HashMap screenCache = new HashMap();
	public HashMap dataCache = new HashMap();
	public HashMap pendingViews = new HashMap();
	public HashMap pendingItems;
	public Stack viewStack = new Stack();
	public HashMap cache = new HashMap();
	public ArrayList listeners = new ArrayList();

	private AppState() {
	}

	/**
	 * Synchronized so that two threads asking for the first time cannot create two instances;
	 * every later call returns the same object.
	 */
	public static synchronized AppState getInstance() {
		if (instance == null)
			instance = new AppState();
		return instance;
	}
}
