package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;

/**
 * The image of an image widget, stretched over the widget's width (the whole row when the
 * widget has none) and the full height of its parent.
 */
public class FCImageView extends ImageView {

	public FCImageView(Context context, ImageType imageData) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_XY);
		setLayoutParams(new ViewGroup.LayoutParams(
				imageData.width > 0 ? imageData.width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
