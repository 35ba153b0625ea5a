// Stand-in for the Brivetor SDK's EditText check (com.brivetor.android.sdk.ui.widget.EditTextValidator):
// reads "emptyAllowed", "regexp" and "errorString" from the preference's XML attributes (any namespace).
// isValid() needs non-empty text unless emptyAllowed is true, and a full match of regexp when one is
// given; on failure it puts the error text on the EditText.
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextValidator implements InputValidator {
	private final EditText editText;
	private boolean emptyAllowed = false;
	private String regexp;
	private String errorString = "Invalid value";

	public EditTextValidator(EditText editText, AttributeSet attrs, Context context) {
		this.editText = editText;
		if (attrs == null) {
			return;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("emptyAllowed".equals(name)) {
				emptyAllowed = attrs.getAttributeBooleanValue(i, false);
			} else if ("regexp".equals(name)) {
				regexp = attrs.getAttributeValue(i);
			} else if ("errorString".equals(name)) {
				int res = attrs.getAttributeResourceValue(i, 0);
				errorString = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
			}
		}
	}

	@Override
	public boolean isValid() {
		String text = editText.getText().toString();
		boolean valid;
		if (text.length() == 0) {
			valid = emptyAllowed;
		} else {
			valid = regexp == null || text.matches(regexp);
		}
		if (!valid) {
			editText.setError(errorString);
		}
		return valid;
	}
}
