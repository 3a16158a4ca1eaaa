package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.w3c.dom.Node;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

/**
 * A password strength label (node PS) for the input whose key is f: it shows item 0, 1 or 2 of
 * il (by default Weak, Medium, Strong) as the password is typed. It becomes the activity's
 * password strength widget.
 */
public class PasswordStrengthType extends MleapDataTypeAbstract {

	@Override
	protected View buildView(Node node) {
		if (itemList.length < 3) {
			itemList = new String[] { "Weak", "Medium", "Strong" };
		}
		// The input comes earlier in the document, so it is already in the container.
		String inputKey = attribute(node, "f");
		Integer inputId = inputKey == null ? null : (Integer) activity.getViewIds().get(inputKey);
		View input = inputId == null ? null : container.findViewById(inputId);

		if (input instanceof TextView) {
			((TextView) input).addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					value = itemList[strength(s.toString())];
					showValue();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
		}
		activity.setPasswordStrength(this);
		return new FCTextView(context, css);
	}

	/**
	 * 0, 1 or 2 by how many of these the password has: 8 or more characters, letters and digits,
	 * upper and lower case, another character.
	 */
	private static int strength(String password) {
		int score = 0;

		if (password.length() >= 8) {
			score++;
		}
		if (password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*")) {
			score++;
		}
		if (password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")) {
			score++;
		}
		if (password.matches(".*[^A-Za-z0-9].*")) {
			score++;
		}
		return score <= 1 ? 0 : (score == 2 ? 1 : 2);
	}
}
