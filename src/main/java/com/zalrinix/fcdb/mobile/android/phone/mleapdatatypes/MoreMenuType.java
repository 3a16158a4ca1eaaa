package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Node;

import app.http.AppUtils;
import app.menu.ExpandableMenuAdapter;
import app.parser.ConfigParser;

/**
 * The more menu (node MM): groups (child elements labelled v), each with its entries (their
 * child elements, labelled v under their request id), or a leaf group with no entries whose own
 * id is its request id. A tap on a leaf or an entry opens the offers page or the branch locator
 * (AppUtils.handleTagClick), otherwise requests its id.
 */
public class MoreMenuType extends MleapDataTypeAbstract {

	@Override
	protected View buildView(Node node) {
		ExpandableListView menu = new ExpandableListView(context);
		ConfigParser parser = new ConfigParser(activity);
		ArrayList items = new ArrayList();

		for (Object group : parser.parse(node)) {
			LinkedHashMap item = new LinkedHashMap();
			ArrayList entries = parser.parse((Node) group);

			if (entries.isEmpty()) {
				item.put("Label~RequestID", attribute((Node) group, "v") + "~" + attribute((Node) group, "id"));
			} else {
				item.put("Label", valueOf(attribute((Node) group, "v")));
				for (Object entry : entries) {
					item.put(attribute((Node) entry, "id"), attribute((Node) entry, "v"));
				}
			}
			items.add(item);
		}

		final ExpandableMenuAdapter adapter = new ExpandableMenuAdapter(context, items, styles);

		menu.setAdapter(adapter);
		menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
				return adapter.getChildrenCount(group) == 0 && open(v);
			}
		});
		menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				return open(v);
			}
		});
		return menu;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	private boolean open(View entry) {
		if (!AppUtils.handleTagClick(entry, context)) {
			AppUtils.startRequest((String) entry.getTag(), context, activity);
		}
		return true;
	}
}
