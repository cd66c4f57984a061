/*
 * A focus listener for a numeric text field that selects the text on entry and rewrites it in a
 * normalized form on exit.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Focus handling of a numeric input: selects the text on focus, and on leaving writes the number back
 * formatted (kind 1 amount, by the decimal-places setting; 0 quantity and 2 price, plain).
 */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final TextInputEditText text;
    private final int kind;

    public InputFocusListener(TextInputEditText text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Selecting all the text lets the first keystroke replace the whole value.
            text.selectAll();
            return;
        }
        // A blank field is left blank instead of being turned into a number.
        if (XD.isBlank(text)) return;
        double value = XD.parseValue(text);
        // Any kind other than 1, not only 0 and 2, gets the plain number string.
        text.setText(kind == 1 ? XD.formatPlainAmount(text.getContext(), value) : XD.toPlainNumberString(value));
    }
}
