/*
 * Sets each sale-volume row's bonusCost to the sum of quantity × unitCost over the bonus report
 * rows for that product whose date lies in the inclusive range. Products without such rows get 0.
 */
package com.quadefen.quick_accounting_pro.helpers;

import com.quadefen.quick_accounting_pro.dataModels.BonusReportRow;
import com.quadefen.quick_accounting_pro.reports.reportsModels.SaleVolumeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

public abstract class BonusReportCosts {

    public static void applyBonusTotals(
            ArrayList productVolumes,
            List bonusRows,
            long fromDate, long toDate) {

        HashMap<String, Double> bonByProduct =
                sumByKey(bonusRows, (Function<BonusReportRow, String>) row -> row.productId, fromDate, toDate);

        for (Object vObj : productVolumes) {
            SaleVolumeModel volume = (SaleVolumeModel) vObj;
            volume.bonusCost = bonByProduct.getOrDefault(volume.productId, 0.0);
        }
    }

    /**
     * Skips null rows, rows outside the date range and rows whose key is null or empty. Example:
     * rows for one product of 2 × 5 and 3 × 4 add up to 22.
     */
    public static HashMap sumByKey(List rows, Function keyFn,
                                   long fromDate, long toDate) {
        HashMap<String, Double> acc = new HashMap<>();
        if (rows == null) return acc;
        for (BonusReportRow row : (List<BonusReportRow>) rows) {
            if (row == null) continue;
            if (row.date < fromDate || row.date > toDate) continue;
            String key = (String) keyFn.apply(row);
            if (key == null || key.isEmpty()) continue;
            acc.merge(key, row.quantity * row.unitCost, (oldVal, inc) -> oldVal + inc);
        }
        return acc;
    }
}
