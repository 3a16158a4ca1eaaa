/*
 * Builds a RelativeLayout as the whole content view and fills it from a list of screen nodes. The
 * nodes come from a one-time handover in AppState or, failing that, from parsing the screen
 * resource named by the intent. ResponseHandler then draws them into the layout. Any failure is
 * only logged, which leaves the screen as drawn so far, and every screen-contract accessor is a
 * stub.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;

import app.http.AppUtils;
import app.parser.ConfigParser;
import app.render.ResponseHandler;
import logging.Logger;
import state.AppState;

/**
 * Shows one configured screen (PARAM.VALUE.ACTIVITYSCREENS.<id>). It draws the nodes that
 * AppUtils.loadScreen left in AppState.screenNodes; otherwise the screen file named by the
 * "SCREEN_ID" extra, by default "D" (the dashboard).
 */
public class ScreenActivity extends AnimatedActivity {
	/**
	 * Fetched when the activity is constructed; it supplies the handed-over nodes, the screen
	 * dimensions and the style factory.
	 */
	private AppState appState = AppState.getInstance();
	private RelativeLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		// Set before loadScreen so that getContentLayout and getScreenLayout return this layout
		// while the nodes are drawn.
		contentLayout = layout;
		setContentView(layout);
		// Runs after setContentView, so the nodes are drawn into a layout that is already the
		// content view.
		loadScreen();
	}

	private void loadScreen() {
		ArrayList nodes = appState.screenNodes;
		// Cleared at once so that only this activity draws the handed-over nodes; a recreated or
		// later ScreenActivity without a new handover parses its resource instead.
		appState.screenNodes = null;
		try {
			if (nodes == null) {
				String screenId = getIntent().getStringExtra("SCREEN_ID");
				if (screenId == null)
					screenId = "D";
				// The loaded resource is cast to String and parsed as XML; a resource of any other
				// type throws here and ends up in the catch below.
				Document document = AppUtils.parseXml((String) AppUtils.loadJsonResource(screenId, this));
				nodes = new ConfigParser(this).parse(document);
			}
			// The handler draws into layout using the shared screen dimensions and style factory;
			// this activity is passed in both the first and the last position.
			ResponseHandler handler = new ResponseHandler(this, appState.screenDimensions, layout,
					appState.styleFactory, this);
			// An empty list draws nothing; a null list would throw here and be logged below.
			if (nodes.size() > 0)
				handler.processNodes(nodes);
		} catch (Exception ex) {
			// Exceptions are logged, not rethrown, so a bad screen keeps the views drawn before
			// the failure and the activity keeps running.
			Logger.logError(Log.getStackTraceString(ex));
		}
	}

	// Nothing reads the screen contract on this activity.
	@Override
	public BTType getBtType() {
		return null;
	}

	/**
	 * Setters drop their argument, so the matching getter still returns null afterwards.
	 */
	@Override
	public void setBtType(BTType btType) {
	}

	@Override
	public CaptchaType getCaptcha() {
		return null;
	}

	@Override
	public void setCaptcha(CaptchaType captcha) {
	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return null;
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType pType) {
	}

	@Override
	public ArrayList getItemList() {
		return null;
	}

	@Override
	public void setItemList(ArrayList al) {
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
	public ArrayList getTextList() {
		return null;
	}

	@Override
	public void setTextList(ArrayList al) {
	}

	@Override
	public HashMap getAccountMap() {
		return null;
	}

	@Override
	public void setAccountMap(HashMap map) {
	}

	@Override
	public HashMap getPropertyMap() {
		return null;
	}

	@Override
	public void setPropertyMap(HashMap hp) {
	}

	@Override
	public HashMap getMapData() {
		return null;
	}

	@Override
	public void setMapData(HashMap map) {
	}

	@Override
	public HashMap<String, ArrayList<Boolean>> getBooleanListMap() {
		return null;
	}

	@Override
	public void setBooleanListMap(HashMap<String, ArrayList<Boolean>> data) {
	}

	@Override
	public HashMap getStringLists() {
		return null;
	}

	@Override
	public void putStringList(String key, ArrayList<String> data) {
	}

	@Override
	public HashMap getPendingLists() {
		return null;
	}

	@Override
	public void putPendingList(String key, ArrayList<String> data) {
	}

	@Override
	public Hashtable getRowTable() {
		return null;
	}

	@Override
	public void setRowTable(Hashtable ht) {
	}

	@Override
	public Hashtable getDataTable() {
		return null;
	}

	@Override
	public void setDataTable(Hashtable ht) {
	}

	@Override
	public Hashtable getTable() {
		return null;
	}

	@Override
	public int getSelectedIndex() {
		// Index 0 is returned whatever setSelectedIndex was given.
		return 0;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
	}

	@Override
	public int getReferenceState() {
		// Always 0, because setReferenceState stores nothing.
		return 0;
	}

	@Override
	public void setReferenceState(int referenceState) {
	}

	@Override
	public String getHeading() {
		return null;
	}

	@Override
	public void setHeading(String heading) {
	}

	@Override
	public String getCurrentValue() {
		return null;
	}

	@Override
	public void setCurrentValue(String currentValue) {
	}

	@Override
	public FCTextView getTextView() {
		return null;
	}

	@Override
	public void setTextView(FCTextView textview) {
	}

	@Override
	public Dialog getActiveDialog() {
		// No dialog is ever reported as active.
		return null;
	}

	@Override
	public HashMap getFieldMap() {
		return null;
	}

	@Override
	public ArrayList getOptionList() {
		return null;
	}

	@Override
	public void addOption(String value, String text) {
	}

	@Override
	public ArrayList getRowList() {
		return null;
	}

	@Override
	public HashMap getValueMap() {
		return null;
	}

	@Override
	public ArrayList getMenuList() {
		return null;
	}

	@Override
	public ArrayList getLinkList() {
		return null;
	}

	@Override
	public ArrayList getImageList() {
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
	public HashMap getReportParams() {
		return null;
	}

	/**
	 * Values put here are discarded.
	 */
	@Override
	public void putValue(String key, Object value) {
	}

	@Override
	public void setAmountList(ArrayList al) {
	}

	@Override
	public void setCaption(String caption) {
	}

	@Override
	public void setDisplayMap(HashMap hm) {
	}

	@Override
	public void setFilterMap(HashMap map) {
	}
}
