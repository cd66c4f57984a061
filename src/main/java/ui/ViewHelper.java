package ui;

import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** A LinearLayoutManager of the given orientation (1 = vertical), not reversed. */
    public static void setupLinearLayout(int orientation, RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), orientation, false));
    }

    /** The field's text, trimmed. */
    public static String textOf(EditText et) {
        return et.getText().toString().trim();
    }
}
