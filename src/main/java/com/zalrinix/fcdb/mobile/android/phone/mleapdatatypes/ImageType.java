package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import org.w3c.dom.Node;

import app.device.DeviceInitializer;
import app.http.ViewHolder;
import app.styler.ViewStyler;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;

/**
 * An image (node IMG): src names a drawable, or with t="ll" a URL loaded in the background by the
 * ViewHolder kept in the view's tag under "PARAM_NAME_LAZY_DOWNLOADER". bg names the background
 * image of image rows (ImageRowAdapter), src when absent.
 */
public class ImageType extends MleapDataTypeAbstract {
	private String bgImageName;

	@Override
	protected void readValues(Node node) {
		super.readValues(node);

		String src = attribute(node, "src");

		if (src != null) {
			value = src;
		}
		bgImageName = attribute(node, "bg");
		if (bgImageName == null) {
			bgImageName = value;
		}
	}

	@Override
	protected View buildView(Node node) {
		FCImageView image = new FCImageView(context, this);

		new ViewStyler(context, css, true).applyTo(image);
		return image;
	}

	@Override
	protected void showValue() {
		ImageView image = (ImageView) view;

		if ("ll".equalsIgnoreCase(getType())) {
			ViewHolder holder = new ViewHolder(value);

			((HashMap) image.getTag()).put("PARAM_NAME_LAZY_DOWNLOADER", holder);
			holder.setImageView(image);
		} else {
			image.setImageBitmap(new DeviceInitializer(context).getBitmap(value, context));
		}
	}

	public String getbgImageName() {
		return bgImageName;
	}
}
