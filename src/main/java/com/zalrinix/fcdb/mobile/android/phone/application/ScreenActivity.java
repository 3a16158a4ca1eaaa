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
	private AppState appState = AppState.getInstance();
	private RelativeLayout layout;
	private BTType btType;
	private CaptchaType captcha;
	private PasswordStrengthType passwordStrength;
	private ArrayList itemList;
	private ArrayList flagList;
	private ArrayList booleanList;
	private ArrayList textList;
	private HashMap accountMap;
	private HashMap propertyMap;
	private HashMap mapData = new HashMap();
	private HashMap<String, ArrayList<Boolean>> booleanListMap;
	private HashMap<String, ArrayList<String>> stringLists = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>> pendingLists = new HashMap<String, ArrayList<String>>();
	private Hashtable rowTable;
	private Hashtable dataTable;
	private Hashtable table = new Hashtable();
	private int selectedIndex;
	private int referenceState;
	private String heading;
	private String currentValue;
	private FCTextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		contentLayout = layout;
		setContentView(layout);
		loadScreen();
	}

	private void loadScreen() {
		ArrayList nodes = appState.screenNodes;
		appState.screenNodes = null;
		try {
			if (nodes == null) {
				String screenId = getIntent().getStringExtra("SCREEN_ID");
				if (screenId == null)
					screenId = "D";
				Document document = AppUtils.parseXml((String) AppUtils.loadJsonResource(screenId, this));
				nodes = new ConfigParser(this).parse(document);
			}
			ResponseHandler handler = new ResponseHandler(this, appState.screenDimensions, layout,
					appState.styleFactory, this);
			if (nodes.size() > 0)
				handler.processNodes(nodes);
		} catch (Exception ex) {
			Logger.logError(Log.getStackTraceString(ex));
		}
	}

	@Override
	public BTType getBtType() {
		return btType;
	}

	@Override
	public void setBtType(BTType btType) {
		this.btType = btType;
	}

	@Override
	public CaptchaType getCaptcha() {
		return captcha;
	}

	@Override
	public void setCaptcha(CaptchaType captcha) {
		this.captcha = captcha;
	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return passwordStrength;
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType pType) {
		passwordStrength = pType;
	}

	@Override
	public ArrayList getItemList() {
		return itemList;
	}

	@Override
	public void setItemList(ArrayList al) {
		itemList = al;
	}

	@Override
	public ArrayList getFlagList() {
		return flagList;
	}

	@Override
	public void setFlagList(ArrayList data) {
		flagList = data;
	}

	@Override
	public ArrayList getBooleanList() {
		return booleanList;
	}

	@Override
	public void setBooleanList(ArrayList data) {
		booleanList = data;
	}

	@Override
	public ArrayList getTextList() {
		return textList;
	}

	@Override
	public void setTextList(ArrayList al) {
		textList = al;
	}

	@Override
	public HashMap getAccountMap() {
		return accountMap;
	}

	@Override
	public void setAccountMap(HashMap map) {
		accountMap = map;
	}

	@Override
	public HashMap getPropertyMap() {
		return propertyMap;
	}

	@Override
	public void setPropertyMap(HashMap hp) {
		propertyMap = hp;
	}

	@Override
	public HashMap getMapData() {
		return mapData;
	}

	@Override
	public void setMapData(HashMap map) {
		mapData = map;
	}

	@Override
	public HashMap<String, ArrayList<Boolean>> getBooleanListMap() {
		return booleanListMap;
	}

	@Override
	public void setBooleanListMap(HashMap<String, ArrayList<Boolean>> data) {
		booleanListMap = data;
	}

	@Override
	public HashMap getStringLists() {
		return stringLists;
	}

	@Override
	public void putStringList(String referenceState, ArrayList<String> data) {
		stringLists.put(referenceState, data);
	}

	@Override
	public HashMap getPendingLists() {
		return pendingLists;
	}

	@Override
	public void putPendingList(String key, ArrayList<String> data) {
		pendingLists.put(key, data);
	}

	@Override
	public Hashtable getRowTable() {
		return rowTable;
	}

	@Override
	public void setRowTable(Hashtable ht) {
		rowTable = ht;
	}

	@Override
	public Hashtable getDataTable() {
		return dataTable;
	}

	@Override
	public void setDataTable(Hashtable ht) {
		dataTable = ht;
	}

	@Override
	public Hashtable getTable() {
		return table;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void setSelectedIndex(int referenceState) {
		selectedIndex = referenceState;
	}

	@Override
	public int getReferenceState() {
		return referenceState;
	}

	@Override
	public void setReferenceState(int referenceState) {
		this.referenceState = referenceState;
	}

	@Override
	public String getHeading() {
		return heading;
	}

	@Override
	public void setHeading(String heading) {
		this.heading = heading;
	}

	@Override
	public String getCurrentValue() {
		return currentValue;
	}

	@Override
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	@Override
	public FCTextView getTextView() {
		return textView;
	}

	@Override
	public void setTextView(FCTextView textview) {
		textView = textview;
	}

	@Override
	public Dialog getActiveDialog() {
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
