/*
 * Keeps a screen's working state in collections created with the activity and exposed by getters,
 * some of which also have setters that swap in a new collection. It creates its loading dialog on
 * first use and shows or hides it through setLoading. It passes location fixes to an overridable
 * hook, and leaves widget data such as the captcha, button and option lists to abstract accessors.
 * A setter stores the given reference as is, so collections fetched earlier no longer belong to
 * the activity.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import app.dialogs.LoadingDialog;

/**
 * Base of every screen activity: holds the state of the screen being drawn (request data, view
 * ids, dialogs, restore data) that AppUtils, ResponseHandler and PageRestorer read and write.
 */
public abstract class BaseActivity extends Activity implements LocationListener {
	public MleapDataTypeAbstract currentUploadField;
	/**
	 * Never assigned in this class; it stays null unless a subclass sets it.
	 */
	protected LocationManager locationManager;
	public ArrayList popupWindows = new ArrayList();
	/** The layout the screen is drawn into; subclasses set it or override getContentLayout. */
	protected View contentLayout;
	/**
	 * Null until getProgressDialog first runs.
	 */
	private Dialog progressDialog;
	/**
	 * Every collection below starts empty rather than null, so a getter returns a usable object
	 * until a setter stores something else, null included.
	 */
	private ArrayList dialogs = new ArrayList();
	private ArrayList addList = new ArrayList();
	private ArrayList deleteList = new ArrayList();
	private ArrayList behaviours = new ArrayList();
	private ArrayList<String> cleanInstructions = new ArrayList<String>();
	private ArrayList pendingTransactions = new ArrayList();
	private Hashtable formData = new Hashtable();
	private Hashtable listData = new Hashtable();
	private Hashtable screenData = new Hashtable();
	private Hashtable selectionData = new Hashtable();
	private Hashtable requestData = new Hashtable();
	private Hashtable pageVariables = new Hashtable();
	private Hashtable modalDialogViews = new Hashtable();
	private Hashtable tableLayouts = new Hashtable();
	private Hashtable windowLayouts = new Hashtable();
	private Hashtable viewIds = new Hashtable();
	private HashMap instructionIds = new HashMap();
	private HashMap itemIndexes = new HashMap();
	private HashMap valueIndexes = new HashMap();
	private HashMap selectedRows = new HashMap();
	private HashMap selectionStates = new HashMap();
	private HashMap storedValues = new HashMap();
	private HashMap viewCaches = new HashMap();
	/**
	 * Starts at 0 and changes only through setLastViewId.
	 */
	private int lastViewId = 0;

	public View getContentLayout() {
		return contentLayout;
	}

	/**
	 * Goes through getContentLayout, so a subclass that overrides that method changes both
	 * results.
	 */
	public View getScreenLayout() {
		return getContentLayout();
	}

	/**
	 * The one loading dialog of this activity, built on first use.
	 */
	public Dialog getProgressDialog() {
		// Built once and then reused, so every show and dismiss acts on the same dialog.
		if (progressDialog == null)
			progressDialog = LoadingDialog.create(this);
		return progressDialog;
	}

	/**
	 * Calling setLoading(false) before any show still builds the dialog, then dismisses it.
	 */
	public void setLoading(boolean loading) {
		if (loading)
			getProgressDialog().show();
		else
			getProgressDialog().dismiss();
	}

	public ArrayList getDialogs() {
		return dialogs;
	}

	public ArrayList getAddList() {
		return addList;
	}

	public void setAddList(ArrayList list) {
		addList = list;
	}

	public ArrayList getDeleteList() {
		return deleteList;
	}

	public void setDeleteList(ArrayList list) {
		deleteList = list;
	}

	public ArrayList getBehaviours() {
		return behaviours;
	}

	/**
	 * The parameter is typed as a list of strings, though the field and getBehaviours use a raw
	 * list.
	 */
	public void setBehaviours(ArrayList<String> behaviours) {
		this.behaviours = behaviours;
	}

	/**
	 * No setter exists, so this list stays the same object for the activity's life and callers
	 * change it in place; the same holds for the dialogs and for the form, list, screen and
	 * selection tables.
	 */
	public ArrayList<String> getCleanInstructions() {
		return cleanInstructions;
	}

	public ArrayList getPendingTransactions() {
		return pendingTransactions;
	}

	public void setPendingTransactions(ArrayList list) {
		pendingTransactions = list;
	}

	public Hashtable getFormData() {
		return formData;
	}

	public Hashtable getListData() {
		return listData;
	}

	public Hashtable getScreenData() {
		return screenData;
	}

	public Hashtable getSelectionData() {
		return selectionData;
	}

	public Hashtable getRequestData() {
		return requestData;
	}

	public void setRequestData(Hashtable data) {
		requestData = data;
	}

	public Hashtable getPageVariables() {
		return pageVariables;
	}

	public void setPageVariables(Hashtable vars) {
		pageVariables = vars;
	}

	public Hashtable getModalDialogViews() {
		return modalDialogViews;
	}

	public Hashtable getTableLayouts() {
		return tableLayouts;
	}

	public Hashtable getWindowLayouts() {
		return windowLayouts;
	}

	public Hashtable getViewIds() {
		return viewIds;
	}

	public void setViewIds(Hashtable ids) {
		viewIds = ids;
	}

	public int getLastViewId() {
		return lastViewId;
	}

	public void setLastViewId(int id) {
		lastViewId = id;
	}

	public HashMap getInstructionIds() {
		return instructionIds;
	}

	public HashMap getItemIndexes() {
		return itemIndexes;
	}

	public void setItemIndexes(HashMap indexes) {
		itemIndexes = indexes;
	}

	public HashMap getValueIndexes() {
		return valueIndexes;
	}

	public void setValueIndexes(HashMap indexes) {
		valueIndexes = indexes;
	}

	public HashMap getSelectedRows() {
		return selectedRows;
	}

	public HashMap getSelectionStates() {
		return selectionStates;
	}

	public HashMap getStoredValues() {
		return storedValues;
	}

	public HashMap getViewCaches() {
		return viewCaches;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Forwarding lets a subclass react by overriding onLocationUpdate alone, while
		// onLocationChanged stays the LocationListener entry point.
		onLocationUpdate(location);
	}

	/**
	 * Called with each location fix; activities that use the location override it.
	 */
	public void onLocationUpdate(Location location) {
	}

	/**
	 * Concrete screens supply these; ScreenActivity returns null or 0 from each getter and ignores
	 * each setter.
	 */
	public abstract Dialog getActiveDialog();

	public abstract BTType getBtType();

	public abstract void setBtType(BTType btType);

	public abstract CaptchaType getCaptcha();

	public abstract void setCaptcha(CaptchaType captcha);

	public abstract PasswordStrengthType getPasswordStrength();

	public abstract void setPasswordStrength(PasswordStrengthType pType);

	public abstract HashMap getFieldMap();

	public abstract ArrayList getItemList();

	public abstract ArrayList getOptionList();

	public abstract ArrayList getRowList();

	public abstract Hashtable getRowTable();

	public abstract int getSelectedIndex();

	public abstract HashMap getValueMap();

	public abstract void putStringList(String key, ArrayList<String> data);
}
