/*
 * A process-wide singleton with a single listener slot. Search dialogs read the slot at the moment
 * of a pick, so the listener set most recently receives the pick.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.view.View;

import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.Product;

/**
 * Hands picks made in the search dialogs to the screen that is listening: the screen sets itself as
 * selectorEventsListener when it resumes.
 */
public class EventManager {

    /**
     * The instance is created lazily inside the synchronized getInstance.
     */
    private static EventManager instance;

    /**
     * This is one slot: setting it replaces the previous listener, and while it is null, picks are
     * dropped.
     */
    public SearchDialogSelectorEvents selectorEventsListener;

    public static synchronized EventManager getInstance() {
        if (instance == null) instance = new EventManager();
        return instance;
    }

    /** What a search dialog reports. */
    public interface SearchDialogSelectorEvents {
        void onProductChosen(Product product);

        void onProductViewClicked(Product product, View view);

        void onProductLongClicked(Product product);

        void onAccountClicked(Account account, View view);

        void onCategoryChosen(Category category);
    }
}
