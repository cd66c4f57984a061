/*
 * Hosts one sharing fragment for the chosen table and the server user passed in the intent. A
 * fragment factory installed before super.onCreate builds either fragment with that user, because
 * the fragment manager recreates fragments by class name. The fragment is added only on a fresh
 * start; after recreation the manager restores it through the same factory.
 */
package com.quadefen.quick_accounting_pro.server.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;

/** Shares one table's rows (EXTRA_TABLE: account_groups, the default, or bonus_rules) with the user in EXTRA_USER. */
public class SharedDataActivity extends BaseActivity {

    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_TABLE = "extra_table";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SyncedUserServer user = (SyncedUserServer) getIntent().getSerializableExtra(EXTRA_USER);
        // The fragments take the user in their constructor, so a restored screen builds them here too.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                return className.equals(FragmentBonusRulesDAC.class.getName()) ? new FragmentBonusRulesDAC(user)
                        : className.equals(FragmentAccountGroupsDAC.class.getName()) ? new FragmentAccountGroupsDAC(user)
                        : super.instantiate(classLoader, className);
            }
        });
        // Must come after setFragmentFactory: super.onCreate restores saved fragments, and the
        // default factory would need a no-argument constructor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_data);
        if (savedInstanceState == null) {
            // Any EXTRA_TABLE other than bonus_rules, including none, opens the account groups
            // fragment; adding by class goes through the factory above.
            getSupportFragmentManager().beginTransaction().add(R.id.dacContainer,
                    "bonus_rules".equals(getIntent().getStringExtra(EXTRA_TABLE))
                            ? FragmentBonusRulesDAC.class : FragmentAccountGroupsDAC.class, null).commit();
        }
    }
}
