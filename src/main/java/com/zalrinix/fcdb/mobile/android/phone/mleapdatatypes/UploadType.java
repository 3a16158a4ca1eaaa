package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.w3c.dom.Node;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

/**
 * An upload field (node U): a list of its attachments (al) posted under fn. A tap makes it the
 * activity's current upload field, which AppUtils.populateAttachments fills.
 */
public class UploadType extends MleapDataTypeAbstract {

	@Override
	protected View buildView(Node node) {
		FCRelativeLayout layout = new FCRelativeLayout(context, css);
		ListView list = new ListView(context);
		HashMap tag = new HashMap();

		tag.put("FIELDNAME", valueOf(attribute(node, "fn")));
		list.setTag(tag);
		// The list only shows the attachments; taps on it go to the field.
		list.setEnabled(false);
		list.setClickable(false);
		layout.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				activity.currentUploadField = UploadType.this;
			}
		});
		return layout;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
