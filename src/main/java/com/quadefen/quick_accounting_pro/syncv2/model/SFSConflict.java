/*
 * A plain public-field holder; the table name is its only data.
 */
package com.quadefen.quick_accounting_pro.syncv2.model;

/** A sync unique-constraint conflict, stored as JSON by SFSConflictStore; table is the table it arose in. */
public class SFSConflict {

    public String table;
}
