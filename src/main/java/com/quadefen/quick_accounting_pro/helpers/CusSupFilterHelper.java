/*
 * Filters accounts by group selection and a free-text query, then sorts them. Null and deleted
 * accounts are dropped. The query is lower-cased and split on whitespace, and every token must
 * appear as a substring of the joined name, second name, code and group name. The sort mode picks
 * the primary key, and ties fall back to name, then account id.
 */
package com.quadefen.quick_accounting_pro.helpers;

import com.quadefen.quick_accounting_pro.models.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class CusSupFilterHelper {

    public static ArrayList filterAccounts(ArrayList allAccounts,
                                           String query,
                                           HashSet selectedGroupIds,
                                           HashMap groupNameById,
                                           boolean preferLocal,
                                           int sortMode) {
        ArrayList out = new ArrayList<>();
        if (allAccounts == null) return out;

        // Trimming first means "  ab  cd " splits into exactly ["ab", "cd"], with no empty leading
        // token.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        String[] tokens = q.isEmpty() ? new String[0] : q.split("\\s+");

        for (Object accObj : allAccounts) {
            Account account = (Account) accObj;
            if (account == null || account.isDeleted()) continue;

            if (!matchesGroup(account, selectedGroupIds)) continue;

            if (tokens.length > 0) {
                String groupName = groupNameById == null ? "" : (String) groupNameById.get(account.getGroup_id());
                // Tokens never contain whitespace, so the spaces joining the fields stop a token
                // from matching across two fields.
                String haystack = ((account.getName(preferLocal) == null ? "" : account.getName(preferLocal)) + " "
                        + (account.getSec_name() == null ? "" : account.getSec_name()) + " "
                        + (account.getCode() == null ? "" : account.getCode()) + " "
                        + (groupName == null ? "" : groupName)).toLowerCase(Locale.ROOT);

                boolean allMatch = true;
                for (String t : tokens) {
                    if (!haystack.contains(t)) { allMatch = false; break; }
                }
                if (!allMatch) continue;
            }
            out.add(account);
        }

        Comparator<Account> base;
        Comparator<String> primaryName = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
        // Mode 0 sorts by balance, 1 by name and any other value by code, a missing name or code
        // first. Ties fall back to name, then account id, for a stable order.
        if (sortMode == 0) {
            // Balance sorts in ascending order.
            base = Comparator.comparingDouble(Account::getBalance);
        } else if (sortMode == 1) {
            base = Comparator.comparing(acc -> acc.getName(preferLocal), primaryName);
        } else {
            base = Comparator.comparing(Account::getCode, primaryName);
        }
        Comparator<Account> cmp = base
                .thenComparing(acc -> acc.getName(preferLocal), primaryName)
                .thenComparing(Account::getAccount_id);
        out.sort(cmp);
        return out;
    }

    /**
     * A null or empty selection matches every account. An account with no group matches only when
     * "__NO_GROUP__" is selected.
     */
    public static boolean matchesGroup(Account account, Set selectedGroupIds) {
        if (selectedGroupIds == null || selectedGroupIds.isEmpty()) return true;
        String gid = account.getGroup_id();
        if (gid == null || gid.isEmpty()) return selectedGroupIds.contains("__NO_GROUP__");
        return selectedGroupIds.contains(gid);
    }
}
