/*
 * Publishes the running Application through a static field set in onCreate, which stays null
 * before that call.
 */
package com.quadefen.quick_accounting_pro;

import android.app.Application;

public class QuickApp extends Application {

    public static QuickApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
