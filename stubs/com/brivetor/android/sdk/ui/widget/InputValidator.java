// Stand-in for the Brivetor SDK's input check (com.brivetor.android.sdk.ui.widget.InputValidator), used
// by ValidatingEditTextPreference.
package com.brivetor.android.sdk.ui.widget;

public interface InputValidator {
	boolean isValid();
}
