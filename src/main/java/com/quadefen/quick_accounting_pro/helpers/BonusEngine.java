/*
 * Works out the gift lines that bonus rules grant for an invoice's items. Each rule must be
 * active, not deleted, apply to the transaction type (or to both), and have the invoice date
 * inside its range. For each such rule, the quantities of matching non-bonus items are converted
 * into the rule's trigger unit and summed. If the total reaches the buy quantity, a suggestion is
 * emitted with the gift given once or per full multiple. Units come from unitCache by id. Rules
 * and items arrive as raw lists and are cast to BonusRule and Purchase.
 */
package com.quadefen.quick_accounting_pro.helpers;

import com.quadefen.quick_accounting_pro.dataModels.Purchase;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BonusEngine {

    /**
     * Copies the gift product and unit ids from the rule at construction time.
     */
    public static final class BonusSuggestion {
        public final BonusRule rule;
        public final String sourcePurchaseId;
        public final double giftQuantity;
        public final String giftProductId;
        public final String giftUnitId;

        public BonusSuggestion(BonusRule rule, String sourcePurchaseId, double giftQuantity) {
            this.rule = rule;
            this.sourcePurchaseId = sourcePurchaseId;
            this.giftQuantity = giftQuantity;
            this.giftProductId = rule.getGiftProductId();
            this.giftUnitId = rule.getGiftUnitId();
        }
    }
    public static ArrayList computeBonuses(
            ArrayList items,
            List rules,
            int transactionType,
            long invoiceDate,
            HashMap unitCache) {

        ArrayList suggestions = new ArrayList<>();
        if (rules == null) return suggestions;

        for (BonusRule rule : (List<BonusRule>) rules) {
            if (rule == null || !rule.isActive() || rule.isDeleted()) continue;
            if (rule.getAppliesTo() != BonusRule.APPLIES_TO_BOTH && rule.getAppliesTo() != transactionType) continue;
            // A start or end date of 0 leaves that side open; both bounds are inclusive.
            if (rule.getStartDate() > 0 && invoiceDate < rule.getStartDate()) continue;
            if (rule.getEndDate() > 0 && invoiceDate > rule.getEndDate()) continue;

            // A rule whose trigger unit is missing from unitCache produces nothing.
            Unit triggerUnit = (Unit) unitCache.get(rule.getTriggerUnitId());
            if (triggerUnit == null) continue;

            double triggerQty = 0.0;
            String sourcePurchaseId = "";
            for (Object itObj : items) {
                Purchase item = (Purchase) itObj;
                if (item == null || item.isBonusLine()) continue;
                if (item.getProduct() == null || item.getUnit() == null) continue;
                Product product = item.getProduct();
                if (!rule.getTriggerProductId().equals(product.getProduct_id())) continue;
                double qtyInTriggerUnit = item.getQuantity();
                Unit itemUnit = item.getUnit();
                if (qtyInTriggerUnit <= 0) {
                    qtyInTriggerUnit = 0.0;
                } else if (itemUnit.getUnit_id() == null || !itemUnit.getUnit_id().equals(triggerUnit.getUnit_id())) {
                    // Convert via the units' exchange factors; non-positive factors count as 1.
                    double fromExchange = itemUnit.getExchange() <= 0 ? 1.0 : itemUnit.getExchange();
                    double toExchange = triggerUnit.getExchange() <= 0 ? 1.0 : triggerUnit.getExchange();
                    // Example: 2 items in a unit with exchange 12, and a trigger unit with
                    // exchange 1, give 2 × 12 / 1 = 24.
                    qtyInTriggerUnit = qtyInTriggerUnit * fromExchange / toExchange;
                }
                if (qtyInTriggerUnit <= 0) continue;
                triggerQty += qtyInTriggerUnit;
                // The suggestion points at the first matching item; this stays "" when nothing
                // matched, but that case is skipped below.
                if (sourcePurchaseId.isEmpty()) sourcePurchaseId = item.getId();
            }
            if (triggerQty <= 0 || rule.getBuyQuantity() <= 0 || rule.getGiftQuantity() <= 0) continue;
            if (triggerQty < rule.getBuyQuantity()) continue;

            double giftQty;
            if (rule.getRepeatMode() == BonusRule.REPEAT_PER_MULTIPLE) {
                // Example: buy 10, gift 1, trigger quantity 25 gives floor(2.5) = 2, so 2 gifts.
                // Any other mode gives the gift quantity once, however far the total exceeds the
                // threshold.
                double times = Math.floor(triggerQty / rule.getBuyQuantity());
                giftQty = times * rule.getGiftQuantity();
            } else {
                giftQty = rule.getGiftQuantity();
            }
            // The negated comparison also rejects a NaN gift quantity.
            if (!(giftQty > 0)) continue;
            if (rule.getGiftProductId().isEmpty() || rule.getGiftUnitId().isEmpty()) continue;
            suggestions.add(new BonusSuggestion(rule, sourcePurchaseId, giftQty));
        }
        return suggestions;
    }
}
