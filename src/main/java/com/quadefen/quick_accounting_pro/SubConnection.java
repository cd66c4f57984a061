/*
 * Holds one process-wide flag in a static field, starting as FALSE.
 */
package com.quadefen.quick_accounting_pro;

public abstract class SubConnection {

    /** Set when the licence check finds the subscription expired. */
    public static Boolean subscriptionExpired = Boolean.FALSE;
}
