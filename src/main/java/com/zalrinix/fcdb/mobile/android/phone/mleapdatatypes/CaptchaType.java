package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.w3c.dom.Node;

import app.device.DeviceInitializer;
import app.http.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;

/**
 * A captcha (node CAP): the image named by src above an input whose text is kept in the request
 * data under fn. It becomes the activity's captcha.
 */
public class CaptchaType extends MleapDataTypeAbstract {
	private String fieldName;
	private ImageView image;
	private FCEditText answer;

	@Override
	protected View buildView(Node node) {
		fieldName = valueOf(attribute(node, "fn"));

		FCLinearLayout layout = new FCLinearLayout(context, css);

		layout.setOrientation(LinearLayout.VERTICAL);
		image = new ImageView(context);
		image.setImageBitmap(new DeviceInitializer(context).getBitmap(attribute(node, "src"), context));
		layout.addView(image);
		answer = new FCEditText(context, css);
		answer.setHint(valueOf(attribute(node, "p")));
		answer.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!AppUtils.isBlank(fieldName)) {
					activity.getRequestData().put(fieldName, s.toString());
				}
			}
		});
		layout.addView(answer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setCaptcha(this);
		return layout;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void showValue() {
		answer.setText(value);
	}
}
