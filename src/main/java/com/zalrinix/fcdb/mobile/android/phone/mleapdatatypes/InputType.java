package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.w3c.dom.Node;

import app.http.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;

/**
 * A text input (node I). Its text is kept in the activity's request data under the field name
 * (fn), so the next request posts it; pw="Y" masks it; p is the hint. Each change runs the
 * behaviour (bh). Inside list rows (type "CalledFromList") AppUtils watches the text instead.
 */
public class InputType extends MleapDataTypeAbstract {
	private String fieldName = "";
	private boolean filling;

	@Override
	protected View buildView(Node node) {
		fieldName = valueOf(attribute(node, "fn"));

		final FCEditText editText = new FCEditText(context, css);

		if ("Y".equalsIgnoreCase(attribute(node, "pw"))) {
			editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT
					| android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		editText.setHint(valueOf(attribute(node, "p")));

		HashMap tag = new HashMap();

		tag.put("fldname", fieldName);
		tag.put("behaviour", behaviour);
		editText.setTag(tag);
		editText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("CalledFromList".equals(getType())) {
					return;
				}
				if (!AppUtils.isBlank(fieldName)) {
					activity.getRequestData().put(fieldName, s.toString());
				}
				if (!filling) {
					runBehaviour();
				}
			}
		});
		return editText;
	}

	@Override
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Shows the value without running the behaviour; the request data still takes it.
	 */
	@Override
	protected void showValue() {
		filling = true;
		super.showValue();
		filling = false;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String name) {
		fieldName = name;
	}

	public String getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}
}
