package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

import app.menu.DetailListAdapter;
import app.menu.ImageRowAdapter;
import app.parser.ConfigParser;

/**
 * A list (node LW). Its attributes are the adapter's properties (n, id, og, g, nc, dW, t, oh);
 * each child row is an item: the row's attributes (value, hasAttachement), then its cells. Rows
 * that say hasAttachement are image rows (ImageRowAdapter), others detail rows
 * (DetailListAdapter). A list without rows has no adapter until one is set (the friends list).
 * A tap on a row makes its value the selected row under the list's label (n) and redraws the list.
 */
public class ListWidgetType extends MleapDataTypeAbstract {

	@Override
	protected View buildView(Node node) {
		final ListView list = new ListView(context);
		ConfigParser parser = new ConfigParser(activity);
		final HashMap props = attributes(node);
		ArrayList items = new ArrayList();

		for (Object rowNode : parser.parse(node)) {
			ArrayList row = parser.parse((Node) rowNode);

			row.add(0, attributes((Node) rowNode));
			items.add(row);
		}
		if (items.isEmpty()) {
			return list;
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				activity.getSelectedRows().put(props.get("n"), row.getTag());
				activity.getSelectionStates().put(list, position);
				list.invalidateViews();
			}
		});
		if (((HashMap) ((ArrayList) items.get(0)).get(0)).containsKey("hasAttachement")) {
			list.setAdapter(new ImageRowAdapter(context, items, props, styles, activity, container, screenDimensions));
		} else {
			list.setAdapter(new DetailListAdapter(context, items, props, styles, activity, container, screenDimensions));
		}
		return list;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	private static HashMap attributes(Node node) {
		HashMap map = new HashMap();

		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			map.put(node.getAttributes().item(i).getNodeName(), node.getAttributes().item(i).getNodeValue());
		}
		return map;
	}
}
