package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;

import org.w3c.dom.Node;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;

/**
 * A button (node B) labelled v. A click runs its behaviour (bh), e.g. fireRequest{RRLGN01, ,P}.
 */
public class BTType extends MleapDataTypeAbstract {

	@Override
	protected View buildView(Node node) {
		FCButton button = new FCButton(context, css);

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				runBehaviour();
			}
		});
		return button;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
