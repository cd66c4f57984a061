/*
 * Data holder tying tax data to one account by account_id. Besides the id it carries only the list
 * of users it is shared with, and that list alone can be replaced.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

/** Tax data of one account (tax_info, keyed by account_id). */
@Keep
public class TaxInfo {
    private String account_id;
    private List<String> sharedWith;

    public TaxInfo(String account_id, List<String> sharedWith) {
        this.account_id = account_id;
        this.sharedWith = sharedWith;
    }

    public String getAccount_id() {
        return account_id;
    }

    public List<String> getSharedWith() {
        return sharedWith;
    }

    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }
}
