package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;

/**
 * The image of an image widget: as wide as the widget (the whole row when the widget has no
 * width) and as high as its parent, the picture fitted inside without distortion.
 */
public class FCImageView extends ImageView {

	public FCImageView(Context context, ImageType imageData) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(
				imageData.width > 0 ? imageData.width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
