package shared;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ListMerger {

    private ListMerger() {
    }

    public static View inflateView(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /** Gives the list a linear layout in the orientation (LinearLayoutManager.VERTICAL is 1). */
    public static void setupList(int orientation, RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), orientation, false));
    }

    /** The entry at a 1-based position: itemAt(1, list) is the first. */
    public static Object itemAt(int position, List<?> list) {
        return list.get(position - 1);
    }
}
