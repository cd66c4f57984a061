/*
 * One row of an opening-journal import: an account name with its debit and credit amounts.
 */
package com.quadefen.quick_accounting_pro.dataModels;

public class OpeningJournalImportRow {

    public String accountName;
    public double debit;
    public double credit;
}
