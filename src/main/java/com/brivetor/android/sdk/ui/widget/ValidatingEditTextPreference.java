/*
 * Wraps the standard edit-text preference dialog so that both the positive button and the
 * keyboard's editor action run a validator before the entered value is accepted. Each constructor
 * builds an EditTextValidator over the preference's EditText, and showDialog routes both inputs to
 * one DialogConfirmListener. That listener clears the old error, then either dismisses and reports
 * the positive button, or leaves the dialog open and grows the bottom padding of the EditText's
 * LinearLayout parent, measured against the padding captured when the dialog was shown.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extension of {@link EditTextPreference} that validates the text of the
 * {@link android.widget.EditText} it presents before the dialog is accepted.
 */
public class ValidatingEditTextPreference extends EditTextPreference {

    /**
     * Built from the preference's EditText and XML attributes in both constructors; confirm()
     * consults it on every confirmation attempt.
     */
    private InputValidator validator;

    public ValidatingEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        validator = new EditTextValidator(getEditText(), attrs, context);

    }

    public ValidatingEditTextPreference(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        validator = new EditTextValidator(getEditText(), attrs, context);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The superclass call must come first because it creates and shows the dialog, and an
        // AlertDialog's buttons are only available after it is shown.
        super.showDialog(state);

        if (super.getDialog() instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) super.getDialog();
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            DialogConfirmListener confirmListener = new DialogConfirmListener(
                    getLinearLayoutPaddingBottomValue(getEditText()), dialog);

            // Setting a listener on the shown button replaces the dialog's default handler, which
            // dismisses on any click, so the dialog now closes only through confirm() when
            // validation passes.
            button.setOnClickListener(confirmListener);
            getEditText().setOnEditorActionListener(confirmListener);
        }
    }

    /**
     * Yields Integer.MIN_VALUE as a marker when the parent is not a LinearLayout or the lookup
     * throws; confirm() then skips every padding change.
     */
    private int getLinearLayoutPaddingBottomValue(View view) {
        try {
            View parent = (View) view.getParent();

            if (parent instanceof LinearLayout) {
                return ((LinearLayout) parent).getPaddingBottom();
            }
        } catch (Exception ex) {
            // doesn't matter
        }

        return Integer.MIN_VALUE;
    }

    private final class DialogConfirmListener implements View.OnClickListener,
            TextView.OnEditorActionListener {

        /**
         * Padding captured when the dialog was shown; confirm() changes padding only while the
         * layout still holds this value, so the invalid branch enlarges it at most once per shown
         * dialog.
         */
        private final int savedBottomPadding;
        private final AlertDialog dialog;

        private DialogConfirmListener(int savedBottomPadding, AlertDialog dialog) {
            this.savedBottomPadding = savedBottomPadding;
            this.dialog = dialog;
        }

        public void confirm() {
            int savedBottomPadding = this.savedBottomPadding;
            // Clearing the error first means an earlier failure message does not remain once the
            // text becomes valid.
            getEditText().setError(null);
            int bottomPadding;
            int newBottomPadding;
            int leftPadding;
            int topPadding;
            int rightPadding;
            LinearLayout parentLayout;

            if (validator.isValid()) {
                this.dialog.dismiss();
                // Since the default button handler was replaced, this call tells the preference
                // that the positive button was chosen so the text is treated as accepted.
                ValidatingEditTextPreference.this.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);

                if (savedBottomPadding == Integer.MIN_VALUE) {
                    return;
                }

                parentLayout = (LinearLayout) getEditText().getParent();

                if (savedBottomPadding != parentLayout.getPaddingBottom()) {
                    return;
                }

                leftPadding = parentLayout.getPaddingLeft();
                topPadding = parentLayout.getPaddingTop();
                rightPadding = parentLayout.getPaddingRight();
                newBottomPadding = savedBottomPadding;
            } else {
                if (savedBottomPadding == Integer.MIN_VALUE) {
                    return;
                }

                parentLayout = (LinearLayout) getEditText().getParent();

                if (savedBottomPadding != parentLayout.getPaddingBottom()) {
                    return;
                }

                leftPadding = parentLayout.getPaddingLeft();
                topPadding = parentLayout.getPaddingTop();
                rightPadding = parentLayout.getPaddingRight();
                bottomPadding = parentLayout.getPaddingBottom();
                // Adds the EditText's height plus 5 percent; for example, saved padding 20 and
                // height 100 give 20 + 105.0, cast to 125.
                newBottomPadding = (int) (bottomPadding + getEditText()
                        .getHeight() * 1.05);
            }

            parentLayout.setPadding(leftPadding, topPadding, rightPadding,
                    newBottomPadding);
        }

        @Override
        public void onClick(View view) {
            confirm();
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId,
                                      KeyEvent event) {
            confirm();

            // consume the action
            return true;
        }
    }
}
