/*
 * Keeps one process-wide holder of the lock flag, made lazily on first request.
 */
package com.quadefen.quick_accounting_pro.lockSystem;

import android.content.Context;

/** Holds whether the app is locked (the licence check sets it). */
public class LockManager {

    private static LockManager instance;

    private boolean locked;

    /**
     * Synchronized so two first calls at once still share one instance; every later call returns
     * that instance.
     */
    public static synchronized LockManager getInstance(Context context) {
        if (instance == null) instance = new LockManager();
        return instance;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
