/*
 * Lists accounts in a RecyclerView so they can be picked for group assignment, each card showing
 * the account name, code, resolved group name and whether it is selected. The ListAdapter diffs
 * submitted lists with diffCallback, onCreateViewHolder builds each row's binding by hand, and
 * onBindViewHolder fills it from the item and the adapter's shared state. That state is
 * selectedAccountIds, read on every bind to set the check box and card, plus the group-name map
 * and name style fixed at construction. Taps go to AssignGroupClickListener, which receives the
 * adapter itself, and notifySelectionChanged reports the selection size to the host's activity.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.activities.AssignAccountGroupsActivity;
import com.quadefen.quick_accounting_pro.activities.AssignGroupsHost;
import com.quadefen.quick_accounting_pro.databinding.ItemAssignAccountGroupBinding;
import com.quadefen.quick_accounting_pro.models.Account;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import listeners.AssignGroupClickListener;

public class AssignAccountGroupAdapter extends ListAdapter<Account, AssignAccountGroupAdapter.VH> {

    /**
     * Ids of the selected accounts; onBindViewHolder renders a row checked when its id is here.
     * Insertion order is kept and adding an id twice has no effect.
     */
    public final LinkedHashSet<String> selectedAccountIds = new LinkedHashSet<>();
    /**
     * Group id to display name; a missing or blank entry makes the row show the no_group string
     * instead.
     */
    public final Map<String, String> groupNames;
    public final boolean useFullName;
    public final AssignGroupsHost host;

    public static final DiffUtil.ItemCallback<Account> diffCallback = new DiffUtil.ItemCallback<Account>() {
        @Override
        public boolean areItemsTheSame(@NonNull Account oldItem, @NonNull Account newItem) {
            // Rows match by account id alone, so the old item's id must not be null or this call
            // throws.
            return oldItem.getAccount_id().equals(newItem.getAccount_id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Account oldItem, @NonNull Account newItem) {
            // Selection is not part of this comparison, so a change in selectedAccountIds alone
            // does not make DiffUtil rebind a row.
            return Objects.equals(oldItem.getName(), newItem.getName())
                    && Objects.equals(oldItem.getCode(), newItem.getCode())
                    && Objects.equals(oldItem.getGroup_id(), newItem.getGroup_id());
        }
    };

    public AssignAccountGroupAdapter(HashMap<String, String> groupNames,
                                     boolean useFullName,
                                     AssignGroupsHost host) {
        super(diffCallback);
        this.groupNames = groupNames;
        this.useFullName = useFullName;
        this.host = host;
    }

    public final void notifySelectionChanged() {
        // Without a host this is a no-op; with one, host.activity must be an
        // AssignAccountGroupsActivity or the cast throws.
        if (host != null) {
            ((AssignAccountGroupsActivity) host.activity).updateSelectionCount(selectedAccountIds.size());
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ItemAssignAccountGroupBinding binding;
        public VH(@NonNull View itemView) { super(itemView); }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assign_account_group, parent, false);
        // missingId always holds the id currently being looked up, so when a lookup returns null
        // the exception names that view; for example a missing accountGroup reports the
        // accountGroup resource name.
        int missingId = R.id.accountCode;
        MaterialTextView accountCode = ViewBindings.findChildViewById(view, R.id.accountCode);
        if (accountCode != null) {
            missingId = R.id.accountGroup;
            MaterialTextView accountGroup = ViewBindings.findChildViewById(view, R.id.accountGroup);
            if (accountGroup != null) {
                missingId = R.id.accountName;
                MaterialTextView accountName = ViewBindings.findChildViewById(view, R.id.accountName);
                if (accountName != null) {
                    // The layout root must itself be a MaterialCardView; it is passed to the
                    // binding twice, as the root and as the card item.
                    MaterialCardView card = (MaterialCardView) view;
                    missingId = R.id.selectBox;
                    MaterialCheckBox selectBox = ViewBindings.findChildViewById(view, R.id.selectBox);
                    if (selectBox != null) {
                        ItemAssignAccountGroupBinding binding = new ItemAssignAccountGroupBinding(card, accountCode,
                                accountGroup, accountName, card, selectBox);
                        VH holder = new VH(card);
                        holder.binding = binding;
                        return holder;
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Account item = getItem(position);

        String accountId = item.getAccount_id();
        // Checked state comes only from the selection set and is applied to both the box and the
        // card, so a recycled holder never keeps the previous row's state.
        boolean checked = selectedAccountIds.contains(accountId);

        holder.binding.accountName.setText(item.getName(useFullName));
        holder.binding.accountCode.setText(item.getCode() == null ? "" : item.getCode());

        String groupId = item.getGroup_id();
        String resolvedGroupName = groupNames.get(groupId);
        // A name of only spaces counts as missing, so an entry of "  " still shows no_group.
        boolean missing = resolvedGroupName == null || resolvedGroupName.trim().isEmpty();

        holder.binding.accountGroup.setText(missing
                ? holder.itemView.getContext().getString(R.string.no_group)
                : resolvedGroupName);

        holder.binding.selectBox.setChecked(checked);
        holder.binding.cardItem.setChecked(checked);

        // The listener gets the adapter, the item and the position as it stands at bind time.
        holder.binding.cardItem.setOnClickListener(new AssignGroupClickListener(this, item, position, 2));
    }
}
