/*
 * Data holder for an account's extra row, matched to the account through account_id; only
 * sharedWith can change after construction.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

/** Extra data of one account (account_info, keyed by account_id); name holds the last-price record as JSON. */
@Keep
public class AccountInfo {
    private String account_id;
    private String name;
    private List<String> sharedWith;

    public AccountInfo(String account_id, String name, List<String> sharedWith) {
        this.account_id = account_id;
        this.name = name;
        this.sharedWith = sharedWith;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getName() {
        // Returns the JSON text as stored; parsing it is left to the caller.
        return name;
    }

    public List<String> getSharedWith() {
        return sharedWith;
    }

    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }
}
