/*
 * Shared base class for the app's screens; it adds nothing to AppCompatActivity.
 */
package com.quadefen.quick_accounting_pro;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
