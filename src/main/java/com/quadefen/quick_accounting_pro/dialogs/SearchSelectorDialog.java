/*
 * A dialog fragment that filters an in-memory list of products or categories as the user types.
 * newInstance stores its arguments in public fields. onCreateView wires the list and the search
 * box and then runs an empty search. Every text change calls search, which rebuilds results and
 * the adapter's names together, so a tapped list position indexes straight into results. choose
 * hands the tapped item to whatever listener EventManager holds at that moment.
 */
package com.quadefen.quick_accounting_pro.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.quadefen.quick_accounting_pro.databinding.DialogSearchSelectorBinding;
import com.quadefen.quick_accounting_pro.helpers.EventManager;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the given products, or categories, by name or code; a tapped result goes to
 * EventManager's selector listener (onProductChosen / onCategoryChosen), which closes the dialog.
 */
public class SearchSelectorDialog extends DialogFragment {

    /**
     * productsMode decides which list search walks; the other list is ignored.
     */
    public boolean productsMode;
    public List<Product> products = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    /** At most this many results are listed. */
    public int limit;
    public String title;
    public DialogSearchSelectorBinding binding;
    /** The listed results, in list order. */
    private final List<Object> results = new ArrayList<>();

    /**
     * productsMode picks products, otherwise categories. accounts and total are taken as the
     * screens pass them: the print-job screen passes no accounts (null) and its product count,
     * which the search does not need.
     */
    public static SearchSelectorDialog newInstance(boolean productsMode, List<Product> products, List<Account> accounts,
                                                   List<Category> categories, int total, int limit, String title) {
        // The fields are set directly on the new dialog, and the lists are kept by reference
        // rather than copied.
        SearchSelectorDialog dialog = new SearchSelectorDialog();
        dialog.productsMode = productsMode;
        dialog.products = products;
        dialog.categories = categories;
        dialog.limit = limit;
        dialog.title = title;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogSearchSelectorBinding.inflate(inflater, container, false);
        if (getDialog() != null) getDialog().setTitle(title);
        // position can index results because search adds to results and to the shown names in the
        // same order.
        binding.lvResults.setOnItemClickListener((parent, view, position, id) -> choose(results.get(position)));
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { search(s.toString()); }
        });
        // An empty query matches every entry that has a non-null name or code, because
        // contains("") is true. The first limit entries therefore show at once.
        search("");
        return binding.getRoot();
    }

    /** Lists the entries whose name or code holds the text, ignoring case. */
    private void search(String text) {
        // The query is trimmed and lower-cased with Locale.ROOT, so a typed "  ABC " matches a
        // code "abc123".
        String query = text.trim().toLowerCase(Locale.ROOT);
        results.clear();
        List<String> names = new ArrayList<>();
        for (Object item : productsMode ? products : categories) {
            // This check runs before the match test, so the loop stops once limit results have
            // been collected. With limit 2 and five matches, only the first two are listed; a
            // limit of 0 lists nothing.
            if (results.size() >= limit) break;
            // instanceof picks the getter; in category mode every item is cast to Category.
            String name = item instanceof Product ? ((Product) item).getName() : ((Category) item).getName();
            String code = item instanceof Product ? ((Product) item).getCode() : ((Category) item).getCode();
            if (holds(name, query) || holds(code, query)) {
                results.add(item);
                names.add(name);
            }
        }
        binding.lvResults.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    private static boolean holds(String value, String query) {
        // A null name or code never matches, not even an empty query.
        return value != null && value.toLowerCase(Locale.ROOT).contains(query);
    }

    private void choose(Object item) {
        EventManager.SearchDialogSelectorEvents listener = EventManager.getInstance().selectorEventsListener;
        // When no screen has registered a listener, a tap does nothing.
        if (listener == null) return;
        // Any item that is not a Product is reported as a category.
        if (item instanceof Product) listener.onProductChosen((Product) item);
        else listener.onCategoryChosen((Category) item);
    }
}
