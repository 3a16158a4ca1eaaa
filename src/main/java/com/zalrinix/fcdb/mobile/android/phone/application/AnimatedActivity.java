/*
 * Starts other activities with a slide-in and slide-out animation. It also declares, on top of
 * BaseActivity's, the abstract accessors for a screen's lists, maps and tables, which concrete
 * screens such as ScreenActivity must implement. The raw collection types leave element types to
 * whatever code fills them.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.content.Context;
import android.content.Intent;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A screen activity that opens the next screen with a slide transition, and the screen data
 * contract that the drawn widgets fill.
 */
public abstract class AnimatedActivity extends BaseActivity {

	/**
	 * The activity is started through the given context, but the transition is overridden on this
	 * activity; Android applies overridePendingTransition only when it is called right after
	 * startActivity, so these two lines must stay together and in this order.
	 */
	public void startActivityAnimated(Intent intent, Context context) {
		context.startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * ScreenActivity implements every member below as a setter that does nothing or a getter
	 * returning null or 0, so callers that reach that screen must handle null.
	 */
	public abstract void addOption(String value, String text);

	public abstract HashMap getAccountMap();

	public abstract void setAccountMap(HashMap map);

	public abstract ArrayList getBooleanList();

	public abstract void setBooleanList(ArrayList data);

	/**
	 * The only parameterized map here: keys are strings and values are lists of Boolean flags.
	 */
	public abstract HashMap<String, ArrayList<Boolean>> getBooleanListMap();

	public abstract void setBooleanListMap(HashMap<String, ArrayList<Boolean>> data);

	public abstract String getCurrentValue();

	public abstract void setCurrentValue(String currentValue);

	public abstract Hashtable getDataTable();

	public abstract void setDataTable(Hashtable ht);

	public abstract ArrayList getFlagList();

	public abstract void setFlagList(ArrayList data);

	public abstract HashMap getFooterMap();

	public abstract HashMap getHeaderMap();

	public abstract String getHeading();

	public abstract void setHeading(String heading);

	public abstract ArrayList getImageList();

	public abstract ArrayList getLinkList();

	public abstract Hashtable getLookupTable();

	public abstract HashMap getMapData();

	public abstract void setMapData(HashMap map);

	public abstract ArrayList getMenuList();

	public abstract HashMap getPendingLists();

	public abstract void putPendingList(String key, ArrayList<String> data);

	public abstract HashMap getPropertyMap();

	public abstract void setPropertyMap(HashMap hp);

	public abstract int getReferenceState();

	public abstract void setReferenceState(int referenceState);

	public abstract HashMap getReportParams();

	public abstract HashMap getStringLists();

	public abstract Hashtable getTable();

	public abstract void putValue(String key, Object value);

	public abstract ArrayList getTextList();

	public abstract void setTextList(ArrayList al);

	public abstract FCTextView getTextView();

	public abstract void setTextView(FCTextView textview);

	public abstract void setAmountList(ArrayList al);

	public abstract void setCaption(String caption);

	public abstract void setDisplayMap(HashMap hm);

	public abstract void setFilterMap(HashMap map);

	public abstract void setItemList(ArrayList al);

	public abstract void setRowTable(Hashtable ht);

	public abstract void setSelectedIndex(int selectedIndex);
}
