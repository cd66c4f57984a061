/*
 * Plain data holder for one account row, set whole by the constructor; only sharedWith can be
 * replaced afterwards.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

/** An account of the chart of accounts, in the accounts table; group_id links it to its account group. */
@Keep
public class Account {
    private String account_id;
    private String group_id;
    private String name;
    private String sec_name;
    private String code;
    private double balance;
    private boolean deleted;
    /**
     * Held as given, not copied: the getter returns this very list, so changes made through it
     * change the account.
     */
    private List<String> sharedWith;

    public Account(String account_id, String group_id, String name, String sec_name, String code,
                   double balance, boolean deleted, List<String> sharedWith) {
        this.account_id = account_id;
        this.group_id = group_id;
        this.name = name;
        this.sec_name = sec_name;
        this.code = code;
        this.balance = balance;
        this.deleted = deleted;
        this.sharedWith = sharedWith;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    /** With preferLocal, the second (local-language) name when there is one. */
    public String getName(boolean preferLocal) {
        // Falls back to name when sec_name is null or empty. With preferLocal true, sec_name ""
        // returns name and sec_name "X" returns "X"; preferLocal false always gives name.
        return preferLocal && sec_name != null && !sec_name.isEmpty() ? sec_name : name;
    }

    public String getSec_name() {
        return sec_name;
    }

    public String getCode() {
        return code;
    }

    public double getBalance() {
        return balance;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public List<String> getSharedWith() {
        return sharedWith;
    }

    // Stores the argument as given, null included.
    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }
}
