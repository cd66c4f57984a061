/*
 * Lets the user change who account groups are shared with, and carries each change down to every
 * account in the group and to that account's AccountInfo and TaxInfo rows. initViewModels must run
 * before loadEntities or any update method, because they all go through accountViewModel. Each
 * update method first writes the new shared-with list to the local rows, one group at a time. It
 * then sends the affected groups together in one SS2.pushEntities call, tagged "account_groups"
 * and "operation_update_s_w".
 */
package com.quadefen.quick_accounting_pro.server.ui;

import androidx.lifecycle.ViewModelProvider;
import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.AccountGroup;
import com.quadefen.quick_accounting_pro.models.AccountInfo;
import com.quadefen.quick_accounting_pro.models.TaxInfo;
import com.quadefen.quick_accounting_pro.server.dac.BaseDACFragment;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.quadefen.quick_accounting_pro.server.helpers.SS2;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.quadefen.quick_accounting_pro.viewModels.AccountViewModel;

import queries.GroupAccountsQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class FragmentAccountGroupsDAC extends BaseDACFragment<AccountGroup> {

    /**
     * Assigned only in initViewModels and null before that, so every load, query and update here
     * depends on that call coming first.
     */
    public AccountViewModel accountViewModel;

    public FragmentAccountGroupsDAC(SyncedUserServer user) {
        super(user);
    }

    @Override
    public final String getEntityId(SharedEntity item) {
        // The cast assumes the base class passes only AccountGroup items; any other SharedEntity
        // throws ClassCastException.
        return ((AccountGroup) item).getId();
    }

    @Override
    public final String getEntityName(AccountGroup item) {
        return buildDisplayLabel(item);
    }

    @Override
    public final void initViewModels() {
        // The provider is keyed on this fragment, so the view model is scoped to the fragment
        // rather than the activity.
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
    }

    @Override
    public final List<AccountGroup> loadEntities() {
        List<AccountGroup> items = accountViewModel.getAllGroups();
        // The same list object that was passed to SS2.prepareForUser with currentUser is returned.
        SS2.prepareForUser(items, currentUser);
        return items;
    }

    @Override
    public final void updateSharedWith(List<AccountGroup> toShare, List<AccountGroup> toUnshare, String userId) {
        // Holds the ids of groups whose list really changed, so that only those groups are pushed
        // at the end.
        HashSet<String> changedGroupIds = new HashSet<>();

        for (AccountGroup g : toShare) {
            // A group that already contains userId is skipped whole, including its accounts, and
            // is neither updated nor pushed.
            if (g.getSharedWith().contains(userId)) continue;
            g.setSharedWithR(addSharedUser(userId, g.getSharedWith()));
            accountViewModel.updateGroup(g);
            changedGroupIds.add(g.getId());
            // sync xuống tài khoản thuộc group

            for (Account acc : loadAccountsOfGroup(g)) {
                // Every account of a changed group is rewritten, with no check on whether the
                // account already lists userId.
                acc.setSharedWithR(addSharedUser(userId, acc.getSharedWith()));
                accountViewModel.updateAccount(acc);

                // AccountInfo and TaxInfo are looked up by account id and may not exist; a null
                // result just skips that row.
                AccountInfo info = accountViewModel.getAccountInfo(acc.getAccount_id());
                if (info != null) {
                    info.setSharedWithR(addSharedUser(userId, info.getSharedWith()));
                    accountViewModel.updateAccountInfo(info);
                }

                TaxInfo tax = accountViewModel.getTaxInfo(acc.getAccount_id());
                if (tax != null) {
                    tax.setSharedWithR(addSharedUser(userId, tax.getSharedWith()));
                    accountViewModel.updateTaxInfo(tax);
                }
            }
        }
        for (AccountGroup g : toUnshare) {
            // Mirrors the sharing loop: only groups that currently contain userId are touched,
            // together with their accounts.
            if (!g.getSharedWith().contains(userId)) continue;
            g.setSharedWithR(removeSharedUser(userId, g.getSharedWith()));
            accountViewModel.updateGroup(g);
            changedGroupIds.add(g.getId());

            for (Account acc : loadAccountsOfGroup(g)) {
                acc.setSharedWithR(removeSharedUser(userId, acc.getSharedWith()));
                accountViewModel.updateAccount(acc);

                AccountInfo info = accountViewModel.getAccountInfo(acc.getAccount_id());
                if (info != null) {
                    info.setSharedWithR(removeSharedUser(userId, info.getSharedWith()));
                    accountViewModel.updateAccountInfo(info);
                }

                TaxInfo tax = accountViewModel.getTaxInfo(acc.getAccount_id());
                if (tax != null) {
                    tax.setSharedWithR(removeSharedUser(userId, tax.getSharedWith()));
                    accountViewModel.updateTaxInfo(tax);
                }
            }
        }

        // Example: toShare [A, B] where A already has userId, and toUnshare [C] where C lacks it;
        // changedGroupIds is {B}, so only [B] is pushed.
        List<AccountGroup> combined = new ArrayList<>(toShare);
        combined.addAll(toUnshare);

        // Push lên server
        pushGroupsToServer(combined.stream().filter(g -> changedGroupIds.contains(g.getId())).collect(Collectors.toList()));
    }

    @Override
    public final void revokeShares(ArrayList<AccountGroup> selectedItems, ArrayList<String> sharedWith) {
        for (AccountGroup g : selectedItems) {
            // Unlike updateSharedWith, there is no membership check here: every selected group and
            // all its accounts and info rows are rewritten and pushed.
            g.setSharedWithR(removeSharedUsers(g.getSharedWith(), sharedWith));
            accountViewModel.updateGroup(g);

            for (Account acc : loadAccountsOfGroup(g)) {
                acc.setSharedWithR(removeSharedUsers(acc.getSharedWith(), sharedWith));
                accountViewModel.updateAccount(acc);

                AccountInfo accountInfo = accountViewModel.getAccountInfo(acc.getAccount_id());
                if (accountInfo != null) {
                    accountInfo.setSharedWithR(removeSharedUsers(accountInfo.getSharedWith(), sharedWith));
                    accountViewModel.updateAccountInfo(accountInfo);
                }
                TaxInfo taxInfo = accountViewModel.getTaxInfo(acc.getAccount_id());
                if (taxInfo != null) {
                    taxInfo.setSharedWithR(removeSharedUsers(taxInfo.getSharedWith(), sharedWith));
                    accountViewModel.updateTaxInfo(taxInfo);
                }
            }
        }
        pushGroupsToServer(selectedItems);
    }

    @Override
    public final void replaceSharedWith(ArrayList<AccountGroup> selectedItems, ArrayList<String> sharedWith) {
        for (AccountGroup g : selectedItems) {
            // The same sharedWith argument is given to the group, each of its accounts, and their
            // info and tax rows, so they all end up with an identical list.
            g.setSharedWithR(sharedWith);
            accountViewModel.updateGroup(g);

            for (Account acc : loadAccountsOfGroup(g)) {
                acc.setSharedWithR(sharedWith);
                accountViewModel.updateAccount(acc);

                AccountInfo accountInfo = accountViewModel.getAccountInfo(acc.getAccount_id());
                if (accountInfo != null) {
                    accountInfo.setSharedWithR(sharedWith);
                    accountViewModel.updateAccountInfo(accountInfo);
                }
                TaxInfo taxInfo = accountViewModel.getTaxInfo(acc.getAccount_id());
                if (taxInfo != null) {
                    taxInfo.setSharedWithR(sharedWith);
                    accountViewModel.updateTaxInfo(taxInfo);
                }
            }
        }
        pushGroupsToServer(selectedItems);
    }

    @Override
    public final String getEntitySearchText(SharedEntity item) {
        AccountGroup group = (AccountGroup) item;
        // Example: name "Cash" and code "111" give "Cash · 111 111"; a null code leaves a trailing
        // space after the label.
        return buildDisplayLabel(group) + " " + (group.getCode() == null ? "" : group.getCode());
    }

    public static String buildDisplayLabel(AccountGroup accountGroup) {
        String groupName = accountGroup.getGroupName() == null ? "" : accountGroup.getGroupName();
        String groupCode = accountGroup.getCode() == null ? "" : accountGroup.getCode();
        // Example: name "Cash" with code "111" gives "Cash · 111"; a null or empty code gives
        // "Cash"; a null name with code "111" gives " · 111".
        return groupCode.isEmpty() ? groupName : groupName + " · " + groupCode;
    }

    /**
     * Blocks the calling thread until the query returns, and runs once per group inside each
     * sharing loop; the result is an unchecked cast to List<Account>.
     */
    public final List<Account> loadAccountsOfGroup(AccountGroup group) {
        // Read-only query for the accounts of the group, run directly on the DAO's database
        return (List<Account>) DBUtil.performBlocking(accountViewModel.repository.dao.database, true, false,
                new GroupAccountsQuery(group.getId()));
    }

    public final void pushGroupsToServer(List<AccountGroup> groups) {
        // Each group is upcast so the list matches the SharedEntity list that pushEntities takes.
        List<SharedEntity> items = groups.stream()
                .map(g -> (SharedEntity) g)
                .collect(Collectors.toList());
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run while the fragment is attached.
        SS2.pushEntities(
                requireActivity().getApplication(),
                currentUser,
                items,
                "account_groups",
                "operation_update_s_w"
        );
    }
}
