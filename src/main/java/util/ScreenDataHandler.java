/*
 * Declares how other code reaches an activity's screen data without depending on its class: the
 * screen view, an item count, error and result texts, a linked text view, and named maps, lists
 * and hashtables with getters and setters. Except for the module flags and the string list added
 * by key, the collections are raw types, so callers cast what they take out. Whether a getter
 * returns a live collection or a copy is left to each implementation.
 */
package util;

import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The screen data contract of an activity that is not an AnimatedActivity (WebViewActivity).
 */
public interface ScreenDataHandler {

	View getScreenView();

	int getItemCount();

	String getErrorText();

	String getResultText();

	FCTextView getLinkedTextView();

	void setLinkedTextView(FCTextView textview);

	HashMap getDataMap();

	HashMap getEntryMap();

	HashMap getItemMap();

	HashMap getKeyMap();

	HashMap getLabelMap();

	HashMap getOptionMap();

	HashMap getRecordMap();

	HashMap getRowMap();

	/**
	 * The one typed map: each key maps to a list of Boolean flags, in the same shape that
	 * setModuleFlags takes.
	 */
	HashMap<String, ArrayList<Boolean>> getModuleFlags();

	void setModuleFlags(HashMap<String, ArrayList<Boolean>> modMap);

	ArrayList getEntryList();

	ArrayList getFieldList();

	ArrayList getKeyList();

	ArrayList getLabelList();

	ArrayList getRecordList();

	ArrayList getValueList();

	Hashtable getEntryTable();

	Hashtable getItemTable();

	Hashtable getOptionTable();

	/**
	 * Unlike the raw setters below, this one takes a String list and the key it is stored under.
	 */
	void addStringList(String key, ArrayList<String> cdtList);

	void putObject(String key, Object value);

	void putString(String key, String value);

	void setActionText(String value);

	void setMessageText(String value);

	void setStatusText(String value);

	void setMode(int mode);

	void setPollInterval(int pollInterval);

	void setChoiceList(ArrayList arrayList);

	void setChoiceMap(HashMap cdtMap);

	void setColumnList(ArrayList cdtList);

	void setColumnMap(HashMap cdtMap);

	void setColumnTable(Hashtable cdtMap);

	void setGroupList(ArrayList arrayList);

	void setGroupMap(HashMap cdtMap);

	void setLineList(ArrayList cdtList);

	void setLineMap(HashMap cdtMap);

	void setSectionList(ArrayList cdtList);

	void setSectionMap(HashMap cdtMap);

	void setSectionTable(Hashtable hashtable);
}
