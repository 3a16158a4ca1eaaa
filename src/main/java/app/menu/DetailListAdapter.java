/*
 * Turns each row of a detail list widget into a view and picks the layout from the widget type
 * string (E, I, X, C, ll or any other) read from props key "t". Rows are ArrayLists whose element
 * 0 is a HashMap holding a "value" entry. For types E and I, the row's last element is a DOM Node
 * that AppUtils.createDataType and createObject turn into a field view; the rest of each row is
 * drawn by AppUtils.buildRowView or buildGroupedView. The constructor fixes the row count, the
 * column count and the separator index, and for type ll it sets up a view cache that the activity
 * shares under the row id. getView then either builds a new view or refills a recycled one in
 * place.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Node;

import app.http.AppUtils;
import app.http.ViewHolder;
import app.style.CssAttributes;
import app.style.StyleFactory;

/**
 * Adapter for Detail ListWidget, generates the View of the list and assigns
 * values as needed as well.
 * 
 */
public class DetailListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items = new ArrayList();
	/**
	 * Read only in the constructor; the keys "og", "nc", "g", "dW" and "t" must be present, or the
	 * casts, parseInt or equalsIgnoreCase there fail.
	 */
	private Map props = new HashMap();
	private ArrayList separatorRows = new ArrayList();
	private CssAttributes style;
	private BaseActivity activity;
	private ViewGroup parent;
	private int[] screenDimensions;
	private StyleFactory styleFactory;
	private String label;
	private int columnCount;
	private int firstColumnWidth;
	private int count;
	private String rowId;
	private String type;
	private ArrayList cellValues = new ArrayList();
	private ArrayList cellNodes = new ArrayList();
	private CssAttributes headerStyle;
	/**
	 * Filled only by the longer constructor and passed only to buildGroupedView for type C;
	 * otherwise it stays an empty map.
	 */
	private HashMap extras = new HashMap();
	/**
	 * Set only for type ll; the same map object is stored in the activity's view caches under
	 * rowId, so adapters created with the same id share it.
	 */
	private WeakHashMap<Integer, ViewHolder> viewCache;

	/**
	 * 
	 * @param items
	 *            : ArrayList of Rows.
	 * @param props
	 *            : Map of widget properties.
	 */
	public DetailListAdapter(Context context, ArrayList items, Map props,
			StyleFactory styleFactory, BaseActivity act, ViewGroup container,
			int[] screenDimensions) {
		this.context = context;
		this.items = items;
		this.props = props;
		this.styleFactory = styleFactory;
		this.activity = act;
		this.parent = container;
		this.screenDimensions = screenDimensions;
		label = (String) this.props.get("n");// Label.
		this.rowId = (String) this.props.get("id");
		style = this.styleFactory.getStyle((String) this.props.get("og")); // Overall
																				// style.
		columnCount = Integer.parseInt((String) this.props.get("nc"));// Column
																		// count.
		headerStyle = this.styleFactory.getStyle((String) this.props.get("g")); // H
																				// style.
		// Width of First Column.
		this.firstColumnWidth = this.headerStyle
				.scaledWidth((String) this.props.get("dW"));
		this.type = (String) this.props.get("t");
		// Captured once here; getCount returns this number even if the items list changes later.
		this.count = this.items.size();
		if (this.type.equalsIgnoreCase("E")
				|| this.type.equalsIgnoreCase("I")) {
			columnCount--;
			if (this.count > 0) {
				// The index is the first row's size minus 2; for example, a first row of 5
				// elements records 3, the slot just before the trailing Node.
				separatorRows.add(((ArrayList) this.items.get(0)).size() - 2);
			}
		} else if (this.type.equalsIgnoreCase("ll")) {
			// Reuses an existing cache for this rowId if the activity already holds one, and
			// creates and registers a new one only when none exists.
			this.viewCache = (WeakHashMap<Integer, ViewHolder>) this.activity
					.getViewCaches().get(this.rowId);
			if (this.viewCache == null) {
				this.viewCache = new WeakHashMap<Integer, ViewHolder>();
				this.activity.getViewCaches().put(
						this.rowId, this.viewCache);
			}
		}
	}

	/**
	 * 
	 * @param items
	 *            : ArrayList of Rows.
	 * @param props
	 *            : Map of widget properties.
	 */
	public DetailListAdapter(Context context, ArrayList items, Map props,
			StyleFactory styleFactory, BaseActivity act, ViewGroup container,
			int[] screenDimensions, HashMap ref, String pageType, ArrayList itemValues,
			ArrayList itemNodes) {
		// The delegated constructor has already done its type-specific setup from props key "t";
		// the pageType set here changes only which branch getView takes, not columnCount,
		// separatorRows or viewCache.
		this(context, items, props, styleFactory, act, container, screenDimensions);
		this.extras = ref;
		this.type = pageType;
		this.cellValues = itemValues;
		this.cellNodes = itemNodes;
	}

	@Override
	public boolean areAllItemsEnabled(){
		return true;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(final int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(final int pos) {
		return pos;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		ArrayList row = (ArrayList) items.get(position);
		// With no recycled view, a fresh view is built for the type; otherwise the recycled view
		// is refilled, which assumes it was built by the same type branch.
		if (convertView == null) {
			FCLinearLayout ll = new FCLinearLayout(context, style);
			ll.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// Type E stacks the header row from buildRowView above the field view built from the
			// row's trailing Node, inside a vertical container.
			if (this.type.equalsIgnoreCase("E")) {
				View headerRow = AppUtils.buildRowView(position, null,
						this.activity, this.items, style, columnCount, context,
						headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
				// Build Row
				Node node = (Node) row.get(row.size() - 1);
				MleapDataTypeAbstract dataType = AppUtils
						.createDataType(node.getNodeName(), context);
				MleapDataTypeAbstract data = (MleapDataTypeAbstract) dataType.createObject(this.parent, node,
						screenDimensions, styleFactory, this.activity);
				// The field view's tag must be a HashMap: the row value is stored in it under
				// "ListValue", and the recycle path reads its "MleapDataType" entry.
				v = data.getView();
				((HashMap) v.getTag()).put("ListValue", (String) ((HashMap) row
						.get(0)).get("value"));
				// The recycle path finds the field view again through this id.
				v.setId(778877);
				v.setFocusable(false);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(headerRow);
				ll.addView(v);
				v = ll;
			} else if (this.type.equalsIgnoreCase("I")) {
				View headerRow = AppUtils.buildRowView(position, null,
						this.activity, this.items, styleFactory
								.getStyle("TTransparent"), columnCount,
						context, headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				Node node = (Node) row.get(row.size() - 1);
				MleapDataTypeAbstract dataType = AppUtils
						.createDataType(node.getNodeName(), context);
				MleapDataTypeAbstract data = (MleapDataTypeAbstract) dataType.createObject(this.parent, node,
						screenDimensions, styleFactory, this.activity);
				v = data.getView();
				v.setFocusable(false);
				v.setId(778877);
				v.setClickable(false);
				v.setPadding(15, 0, 15, 0);
				ll.addView(v);
				ll.addView(headerRow);
				v = ll;
			} else if (this.type.equalsIgnoreCase("X")) {
				v = AppUtils.buildRowView(position, null,
						this.activity, this.items, style, columnCount, context,
						headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
			} else if (this.type.equalsIgnoreCase("C")) {
				// Only type C passes extras, cellValues and cellNodes to buildGroupedView; type ll
				// passes the view cache instead, and the other types pass neither.
				v = AppUtils.buildGroupedView(position, null, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows,
						this.extras, this.cellValues, this.cellNodes, null);
			} else if (this.type.equalsIgnoreCase("ll")) {
				v = AppUtils.buildGroupedView(position, null, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows, null,
						null, null, this.viewCache);
			} else {
				v = AppUtils.buildGroupedView(position, null, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows, null,
						null, null, null);
			}

		} else {
			v = convertView;
			// For E and I, the header row is passed to buildRowView as the child found under id
			// 998899 instead of null, and the field view under id 778877 receives the new Node
			// through its stored data type's setValues.
			if (this.type.equalsIgnoreCase("E")) {
				AppUtils.buildRowView(position, v
						.findViewById(998899),
						this.activity, this.items, style, columnCount, context,
						headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
				String value = (String) ((HashMap) row.get(0))
						.get("value");
				((HashMap) v.findViewById(778877).getTag())
						.put("ListValue", value);
				Node node = (Node) row.get(row.size() - 1);
				((MleapDataTypeAbstract) ((HashMap) v
						.findViewById(778877).getTag())
						.get("MleapDataType")).setValues(node);
			} else if (this.type.equalsIgnoreCase("I")) {
				AppUtils.buildRowView(position, v
						.findViewById(998899),
						this.activity, this.items, this.styleFactory
								.getStyle("TTransparent"), columnCount,
						context, headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
				Node node = (Node) row.get(row.size() - 1);
				((MleapDataTypeAbstract) ((HashMap) v
						.findViewById(778877).getTag())
						.get("MleapDataType")).setValues(node);
			} else if (this.type.equalsIgnoreCase("X")) {
				AppUtils.buildRowView(position, v,
						this.activity, this.items, style, columnCount, context,
						headerStyle, this.styleFactory, firstColumnWidth, label,
						separatorRows);
			} else if (this.type.equalsIgnoreCase("C")) {
				AppUtils.buildGroupedView(position, v, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows,
						this.extras, this.cellValues, this.cellNodes, null);
			} else if (this.type.equalsIgnoreCase("ll")) {
				// Only this branch keeps the view returned by buildGroupedView when recycling; the
				// other branches keep convertView.
				v = AppUtils.buildGroupedView(position, v, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows, null,
						null, null, this.viewCache);
			} else {
				AppUtils.buildGroupedView(position, v, this.activity,
						this.items, style, columnCount, context, headerStyle,
						this.styleFactory, firstColumnWidth, label, separatorRows, null,
						null, null, null);
			}

		}

		v.setTag((String) ((HashMap) row.get(0)).get("value"));
		v.invalidate();
		return v;
	}

}
