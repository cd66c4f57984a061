/*
 * Routes a compound button's checked-state change to one of many host objects, so a single
 * listener class serves many different toggles. The int kind given at construction picks the
 * branch, and each branch casts target to its own type. Most branches store the new flag in a
 * field of that host and then refresh a list, filter or view, and some also persist the flag
 * through SAVE. Any kind outside 0 to 14 falls to the default branch.
 */
package com.quadefen.quick_accounting_pro.pdfV2;

import android.widget.CompoundButton;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.MultiAccountActivity;
import com.quadefen.quick_accounting_pro.activities.AssembleInvoiceActivity;
import com.quadefen.quick_accounting_pro.activities.TransferInventoriesActivity;
import com.quadefen.quick_accounting_pro.activities.TransferInventoriesV2Activity;
import com.quadefen.quick_accounting_pro.activities_z.AddEditInventorySettlementActivity;
import com.quadefen.quick_accounting_pro.activities_z.FifoDebugActivity;
import com.quadefen.quick_accounting_pro.adapters.InvetorySettlementAdapter;
import com.quadefen.quick_accounting_pro.adapters.InvetoryTransferAdapter;
import com.quadefen.quick_accounting_pro.adapters.InvetoryTransferV2Adapter;
import com.quadefen.quick_accounting_pro.adapters.PayableReceivableV2Adapter;
import com.quadefen.quick_accounting_pro.adapters.SearchSelectorProductsAdapter;
import com.quadefen.quick_accounting_pro.dao.DaoSub_Impl;
import com.quadefen.quick_accounting_pro.dialogs.SearchSelectorDialog;
import com.quadefen.quick_accounting_pro.helpers.SAVE;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.quadefen.quick_accounting_pro.models.DashSetting;
import com.quadefen.quick_accounting_pro.models.DataNames;
import com.quadefen.quick_accounting_pro.new_ui.PayableReceivableActivityV2;
import com.quadefen.quick_accounting_pro.reports.InventoryRedFlagsReportActivity;
import com.quadefen.quick_accounting_pro.sale_point.PointFragmentV2;
import com.quadefen.quick_accounting_pro.server.act.settings.SalePointSettingsMSActivity;
import com.quadefen.quick_accounting_pro.ui.FragmentPurchase;
import com.quadefen.quick_accounting_pro.ui.FragmentSales;
import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

import java.util.ArrayList;
import java.util.HashSet;

import l2.n1;

import v2.g_2;

/**
 * Shared checked-change listener: the {@code kind} selects which host object ({@code target})
 * receives the new checked state.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    /**
     * Host object for this toggle. Its runtime type must match the class that the kind's branch
     * casts to, or the first change throws ClassCastException.
     */
    public final Object target;
    /**
     * Fixed at construction: values 0 to 14 select a branch, and every other value reaches
     * default.
     */
    public final int kind;

    public CheckedChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                ((PG_Column) target).setVisible(isChecked);
                break;
            case 1: {
                MultiAccountActivity activity = (MultiAccountActivity) target;
                // The flag is saved before the lookup below, so it is stored even when that lookup
                // returns nothing.
                SAVE.putBoolean(activity, "xaff78", isChecked);

                if (!isChecked) {
                    // Runs the query synchronously on the thread that delivered the change, so the
                    // listener does not return until the database call finishes.
                    DataNames dataNames = (DataNames) DBUtil.performBlocking(
                            ((DaoSub_Impl) activity.viewModel.repository.daoSub).__db, true, false, new n1(23));
                    // A null result leaves any value already saved under this key unchanged.
                    if (dataNames != null) {
                        SAVE.putValue(activity, "xaff79", dataNames.name);
                    }
                }
                break;
            }
            case 2: {
                AssembleInvoiceActivity activity = (AssembleInvoiceActivity) target;

                activity.assembleMode = isChecked;
                // Only checking applies the mode. Unchecking just clears the flag and does not
                // undo what applyAssembleMode did.
                if (isChecked) activity.applyAssembleMode();
                break;
            }
            case 3: {
                InvetoryTransferAdapter invetoryTransferAdapter = ((TransferInventoriesActivity) target).adapter;
                invetoryTransferAdapter.groupByProduct = isChecked;
                // Re-submits a new list holding every item, so the rows are rebuilt under the new
                // grouping.
                invetoryTransferAdapter.submitList(new ArrayList(invetoryTransferAdapter.getAllItems()));
                break;
            }
            case 4: {
                TransferInventoriesV2Activity activity = (TransferInventoriesV2Activity) target;
                InvetoryTransferV2Adapter adapter = activity.adapter;
                adapter.groupByProduct = isChecked;
                adapter.submitList(new ArrayList(adapter.getAllItems()));
                // Unlike kind 3, this branch also persists the grouping choice, which its activity
                // can read back.
                SAVE.putBoolean(activity, "transfer_v2_group_by_product", isChecked);
                break;
            }
            case 5: {
                FragmentPurchase fragmentPurchase = (FragmentPurchase) target;
                fragmentPurchase.typeFilterEnabled = isChecked;
                ArrayList list;
                // Checked narrows the type filter to a one-element list holding 3. Unchecked
                // restores the list from XD.firstPeriodKeys(). For example, checking gives types =
                // [3].
                if (isChecked) {
                    list = new ArrayList<>();
                    list.add(3);
                } else {
                    list = XD.firstPeriodKeys();
                }
                fragmentPurchase.filterDate.types = list;
                // The same filterDate object is re-applied, so any date range already set on it is
                // kept.
                fragmentPurchase.viewModel.applyFilter(fragmentPurchase.filterDate);
                break;
            }
            case 6: {
                FragmentSales fragmentSales = (FragmentSales) target;
                fragmentSales.typeFilterEnabled = isChecked;
                ArrayList list;
                // Mirrors kind 5, using 4 when checked and XD.secondPeriodKeys() when unchecked.
                if (isChecked) {
                    list = new ArrayList<>();
                    list.add(4);
                } else {
                    list = XD.secondPeriodKeys();
                }
                fragmentSales.filterDate.types = list;
                fragmentSales.viewModel.applyFilter(fragmentSales.filterDate);
                break;
            }
            case 7: {
                InvetorySettlementAdapter adapter = ((AddEditInventorySettlementActivity) target).adapter;
                adapter.checkedMode = isChecked;
                adapter.refresh();
                break;
            }
            case 8: {
                FifoDebugActivity activity = (FifoDebugActivity) target;
                activity.debugMode = isChecked;
                activity.reload();
                break;
            }
            case 9: {
                DashSetting dashSetting = ((DashSetting) target);
                dashSetting.setShowValues(isChecked);
                break;
            }
            case 10: {
                Chip chip = (Chip) target;
                // The chip's internal listener gets the chip and is called first. The user
                // listener gets the button that raised the event and is called second. A null
                // listener is skipped.
                MaterialCheckable.OnCheckedChangeListener internalListener = chip.onCheckedChangeListenerInternal;
                if (internalListener != null) {
                    internalListener.onCheckedChanged(chip, isChecked);
                }
                CompoundButton.OnCheckedChangeListener listener = chip.onCheckedChangeListener;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, isChecked);
                }
                break;
            }
            case 11: {
                SearchSelectorDialog searchSelectorDialog = (SearchSelectorDialog) target;
                searchSelectorDialog.showSelectedOnly = isChecked;
                SearchSelectorProductsAdapter adapter = searchSelectorDialog.adapter;
                HashSet selectedIds = searchSelectorDialog.selectedIds;
                // The adapter gets its own copy of the selection, so later edits to either set do
                // not reach the other. A null selection becomes an empty set.
                adapter.selectedIds = selectedIds == null ? new HashSet<>() : new HashSet<>(selectedIds);
                adapter.showSelectedOnly = isChecked;
                // Re-runs the filter with the current search text, so the list reflects
                // showSelectedOnly at once.
                searchSelectorDialog.adapter.filter.filter(searchSelectorDialog.binding.searchEditText.getText().toString());
                break;
            }
            case 12: {
                PayableReceivableActivityV2 activity = (PayableReceivableActivityV2) target;
                activity.expanded = isChecked;
                SAVE.putBoolean(activity, "xaef251", isChecked);

                PayableReceivableV2Adapter adapter = activity.adapter;
                // The adapter copies the activity's flag, and notifyDataSetChanged then redraws
                // every row.
                adapter.expanded = activity.expanded;
                adapter.notifyDataSetChanged();
                break;
            }
            case 13:
                InventoryRedFlagsReportActivity inventoryRedFlagsReportActivity = (InventoryRedFlagsReportActivity) target;
                // Only the flag is set here, and nothing is reloaded by this branch.
                inventoryRedFlagsReportActivity.onlyFlagged = isChecked;
                break;
            case 14:
                PointFragmentV2 pointFragmentV2 = (PointFragmentV2) target;
                // The boolean is stored as 1 or 0.
                pointFragmentV2.checkedState = isChecked ? 1 : 0;
                // Queues background work on the fragment's executor. refreshViews then runs right
                // away on this thread, without waiting for that work to finish.
                pointFragmentV2.executor.execute(new g_2(pointFragmentV2, 7));
                pointFragmentV2.refreshViews();
                break;
            default: {
                // Catch-all branch: any unmatched kind assumes a SalePointSettingsMSActivity
                // target and stores the flag as 1 or 0.
                SalePointSettingsMSActivity activity = (SalePointSettingsMSActivity) target;
                if (isChecked) {
                    activity.checkedState = 1;
                } else {
                    activity.checkedState = 0;
                }
            }
            break;
        }
    }
}
