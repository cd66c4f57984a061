/*
 * Base screen for sharing one table's rows with sync-server users. Subclasses supply how rows are
 * loaded, named, identified and searched, and how their sharedWith lists are written. The view is
 * built in onViewCreated, which starts the first load. All loads and writes go through one
 * single-thread executor, so they run in the order they were submitted. Each finished load is
 * handed to the main thread, which swaps in the new list and maps together and redraws; row
 * switches and the two dialog buttons queue writes through change, and each write is followed by a
 * load.
 */
package com.quadefen.quick_accounting_pro.server.dac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Shares the rows of one table with a user of the sync server. Lists the rows (filtered by the search text), each with
 * a switch telling whether it is shared with the user; for the selected rows it revokes chosen users or sets exactly
 * the chosen users. Loads and changes run one after another on a background thread; the rows are loaded again after
 * each change. The rows' names and search texts are worked out there with the rows, so the main thread never reads
 * what a load is still filling.
 */
public abstract class BaseDACFragment<T extends SharedEntity> extends Fragment {

    /** The synced user this screen shares with. */
    public final SyncedUserServer currentUser;
    /**
     * A single thread keeps every write ahead of the load queued after it, so a reload always sees
     * the write it follows.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Swapped whole on the main thread when a load finishes.
     */
    public List<T> entities = new ArrayList<>();
    /** Each loaded row's name and search text, made with the rows. */
    public Map<T, String> names = new IdentityHashMap<>();
    /**
     * Identity maps, so two rows that compare equal still keep separate entries; lookups must use
     * the very objects held in entities, as shownEntities does.
     */
    public Map<T, String> searchTexts = new IdentityHashMap<>();
    public final List<T> shownEntities = new ArrayList<>();
    /**
     * Ids rather than objects are kept, so a selection survives a reload that replaces the row
     * objects.
     */
    public final HashSet<String> selectedIds = new HashSet<>();
    public final RowAdapter adapter = new RowAdapter();
    public EditText searchBox;
    public TextView emptyText;

    public BaseDACFragment(SyncedUserServer user) {
        super(R.layout.fragment_dac);
        currentUser = user;
    }

    public abstract String getEntityId(SharedEntity item);

    public abstract String getEntityName(T item);

    public abstract void initViewModels();

    /** Runs on the background thread. */
    public abstract List<T> loadEntities();

    public abstract void updateSharedWith(List<T> toShare, List<T> toUnshare, String userId);

    public abstract void revokeShares(ArrayList<T> selectedItems, ArrayList<String> userIds);

    public abstract void replaceSharedWith(ArrayList<T> selectedItems, ArrayList<String> userIds);

    public abstract String getEntitySearchText(SharedEntity item);

    /** A new list: current (null as empty) with userId added when absent. */
    public static List<String> addSharedUser(String userId, List<String> current) {
        // Example: current ["a","b"] with userId "c" gives ["a","b","c"]; with "a" the contents
        // stay the same; a null current with "c" gives ["c"]. The given list is never changed.
        List<String> result = current == null ? new ArrayList<>() : new ArrayList<>(current);
        if (!result.contains(userId)) result.add(userId);
        return result;
    }

    /** A new list: current (null as empty) without userId. */
    public static List<String> removeSharedUser(String userId, List<String> current) {
        List<String> result = current == null ? new ArrayList<>() : new ArrayList<>(current);
        // Drops every copy: ["a","b","a"] without "a" gives ["b"].
        result.removeIf(userId::equals);
        return result;
    }

    /** A new list: current (null as empty) without any of users. */
    public static List<String> removeSharedUsers(List<String> current, ArrayList<String> users) {
        List<String> result = current == null ? new ArrayList<>() : new ArrayList<>(current);
        // removeAll also drops every copy of each listed user; an empty users list leaves a copy
        // equal to current.
        result.removeAll(users);
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModels();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        searchBox = view.findViewById(R.id.etSearch);
        emptyText = view.findViewById(R.id.tvEmpty);
        RecyclerView list = view.findViewById(R.id.rvEntities);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showRows();
            }
        });
        view.findViewById(R.id.btnRevoke).setOnClickListener(v -> chooseUsers(true));
        view.findViewById(R.id.btnReplace).setOnClickListener(v -> chooseUsers(false));
        // Comes last so that searchBox and emptyText exist before the load's result calls
        // showRows.
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks run but refuses new ones, so nothing may call reload or
        // change after this point.
        executor.shutdown();
        // Queued changes push through requireActivity(), so they finish while the fragment is still attached.
        try {
            // Waits on the calling thread for at most five seconds; tasks still running after that
            // are not stopped.
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Loads the rows on the background thread, then shows them. */
    public void reload() {
        executor.execute(() -> {
            // getEntityName and getEntitySearchText also run here, off the main thread, once for
            // every loaded row.
            List<T> items = loadEntities();
            Map<T, String> itemNames = new IdentityHashMap<>();
            Map<T, String> itemTexts = new IdentityHashMap<>();
            for (T item : items) {
                itemNames.put(item, getEntityName(item));
                itemTexts.put(item, getEntitySearchText(item));
            }
            // All three values are swapped in one main-thread step, so showRows and the adapter
            // never see a list paired with maps from another load.
            mainHandler.post(() -> {
                entities = items;
                names = itemNames;
                searchTexts = itemTexts;
                // Skips drawing when the view is gone or not yet made, since searchBox and
                // emptyText belong to the view; the data is still stored.
                if (getView() != null) showRows();
            });
        });
    }

    /** Runs a change on the background thread, then loads the rows again. */
    public void change(Runnable hook) {
        // The hook is queued before the reload and the single thread runs them in that order, so
        // the load sees the change.
        executor.execute(hook);
        reload();
    }

    /** Shows the rows whose search text holds the search box's text (any case). */
    public void showRows() {
        // The query is trimmed and lower-cased; an empty query matches every row, since every
        // string contains the empty string.
        String query = searchBox.getText().toString().trim().toLowerCase(Locale.ROOT);
        shownEntities.clear();
        for (T item : entities) {
            // Example: the query "mil" matches a row whose search text is "Milk 1L".
            if (searchTexts.get(item).toLowerCase(Locale.ROOT).contains(query)) shownEntities.add(item);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(shownEntities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The users to choose from: the screen's user and everyone a row is shared with. */
    public String[] knownUsers() {
        TreeSet<String> users = new TreeSet<>();
        // The screen's user is always offered, even when no row is shared with anyone.
        users.add(currentUser.getId());
        for (T item : entities) {
            if (item.getSharedWith() != null) users.addAll(item.getSharedWith());
        }
        // The TreeSet drops duplicates and sorts the ids: rows shared with ["b","a"] and ["a"],
        // plus the current user "c", give ["a","b","c"].
        return users.toArray(new String[0]);
    }

    /** Asks for users, then revokes them from the selected rows, or sets exactly them on the selected rows. */
    public void chooseUsers(boolean revoke) {
        ArrayList<T> selected = new ArrayList<>();
        for (T item : entities) {
            // The selection is matched by id against the rows loaded now. This list is captured
            // when the dialog opens, so later reloads do not change which rows the change applies
            // to.
            if (selectedIds.contains(getEntityId(item))) selected.add(item);
        }
        String[] users = knownUsers();
        // Starts with nothing ticked; the multi-choice listener keeps this array in step with the
        // dialog.
        boolean[] checked = new boolean[users.length];
        new AlertDialog.Builder(requireContext())
                .setTitle(revoke ? R.string.dac_revoke : R.string.dac_replace)
                .setMultiChoiceItems(users, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ArrayList<String> chosen = new ArrayList<>();
                    for (int i = 0; i < users.length; i++) {
                        if (checked[i]) chosen.add(users[i]);
                    }
                    // Clears the selection before the change runs; the boxes show as cleared once
                    // the following reload redraws the rows.
                    selectedIds.clear();
                    change(() -> {
                        if (revoke) revokeShares(selected, chosen);
                        else replaceSharedWith(selected, chosen);
                    });
                })
                .show();
    }

    public class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return shownEntities.size();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dac_entity, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            T item = shownEntities.get(position);
            String id = getEntityId(item);
            // A null sharedWith shows as no users and an unticked switch.
            List<String> sharedWith = item.getSharedWith() == null ? Collections.emptyList() : item.getSharedWith();
            holder.name.setText(names.get(item));
            holder.users.setText(TextUtils.join(", ", sharedWith));
            // Listeners are detached while the recycled row takes this item's state.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(selectedIds.contains(id));
            holder.select.setOnCheckedChangeListener((button, isChecked) -> {
                // The captured id ties this listener to the item bound now, not to the row's
                // position.
                if (isChecked) selectedIds.add(id);
                else selectedIds.remove(id);
            });
            holder.shared.setOnCheckedChangeListener(null);
            holder.shared.setChecked(sharedWith.contains(currentUser.getId()));
            // Each flip queues a write for just this row, sharing or unsharing it with the
            // screen's user, then a reload whose redraw shows the stored state.
            holder.shared.setOnCheckedChangeListener((button, isChecked) -> change(() -> updateSharedWith(
                    isChecked ? Collections.singletonList(item) : Collections.emptyList(),
                    isChecked ? Collections.emptyList() : Collections.singletonList(item),
                    currentUser.getId())));
        }
    }

    /**
     * Looks up the row's four views once, so binding needs no further findViewById.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final CheckBox select;
        public final TextView name;
        public final TextView users;
        public final CompoundButton shared;

        public RowHolder(View view) {
            super(view);
            select = view.findViewById(R.id.cbSelect);
            name = view.findViewById(R.id.tvName);
            users = view.findViewById(R.id.tvUsers);
            shared = view.findViewById(R.id.swShared);
        }
    }
}
