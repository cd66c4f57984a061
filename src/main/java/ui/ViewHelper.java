/*
 * Reads an EditText's current text as a String, with leading and trailing whitespace trimmed.
 */
package ui;

import android.widget.EditText;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** The field's text, trimmed. */
    public static String textOf(EditText et) {
        return et.getText().toString().trim();
    }
}
