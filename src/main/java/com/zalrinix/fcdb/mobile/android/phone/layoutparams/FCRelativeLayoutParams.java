/*
 * RelativeLayout parameters built from a width and a height, with MATCH_PARENT copied into a short
 * static field.
 */
package com.zalrinix.fcdb.mobile.android.phone.layoutparams;

import android.widget.RelativeLayout;

/**
 * RelativeLayout parameters of the app's layouts.
 */
public class FCRelativeLayoutParams extends RelativeLayout.LayoutParams {

	public static int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;

	public FCRelativeLayoutParams(int width, int height) {
		super(width, height);
	}
}
