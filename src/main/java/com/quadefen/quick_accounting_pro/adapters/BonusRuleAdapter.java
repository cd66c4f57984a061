/*
 * Lists bonus rules in a RecyclerView, each card showing a one-line summary built from the rule's
 * quantities, units and products, the side it applies to, its active status, an on/off switch and
 * a delete button. The adapter holds product and unit maps keyed by id, used at bind time to turn
 * the rule's ids into names, and two flags fixed at construction: enabled gates the switch and
 * card taps, showActions shows or hides delete. buildSummary and formatQuantity are static, so
 * summary text can be built without an adapter instance. Switch changes and taps go to
 * BonusRuleCheckListener and BonusRuleClickListener, each given the holder and the rule.
 */
package com.quadefen.quick_accounting_pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.activities.settings.BonusRulesActivity;
import com.quadefen.quick_accounting_pro.databinding.ItemBonusRuleBinding;
import com.quadefen.quick_accounting_pro.models.BonusRule;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textview.MaterialTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BonusRuleAdapter extends ListAdapter<BonusRule, BonusRuleAdapter.ViewHolder> {

    /**
     * Product id to product; a missing entry makes the summary fall back to the raw product id.
     */
    public final Map<String, Product> productsById;
    /**
     * Unit id to unit; a missing entry leaves that unit name blank in the summary.
     */
    public final Map<String, Unit> unitsById;
    /**
     * When false, rows are inert: the switch is disabled and dimmed and the card ignores taps.
     */
    public final boolean enabled;
    public final boolean showActions;
    public final BonusRulesActivity activity;

    public static final DiffUtil.ItemCallback<BonusRule> diffCallback = new DiffUtil.ItemCallback<BonusRule>() {
        @Override
        public boolean areItemsTheSame(@NonNull BonusRule o, @NonNull BonusRule n) {
            // Rules match by id, so the old rule's id must not be null.
            return o.getBonusRuleId().equals(n.getBonusRuleId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BonusRule o, @NonNull BonusRule n) {
            // Any differing field, updatedAt included, marks the row changed; the four id fields
            // use equals, so the old rule's product and unit ids must not be null.
            return o.isActive() == n.isActive()
                    && o.getBuyQuantity() == n.getBuyQuantity()
                    && o.getGiftQuantity() == n.getGiftQuantity()
                    && o.getAppliesTo() == n.getAppliesTo()
                    && o.getStartDate() == n.getStartDate()
                    && o.getEndDate() == n.getEndDate()
                    && o.getTriggerProductId().equals(n.getTriggerProductId())
                    && o.getGiftProductId().equals(n.getGiftProductId())
                    && o.getTriggerUnitId().equals(n.getTriggerUnitId())
                    && o.getGiftUnitId().equals(n.getGiftUnitId())
                    && o.getPriority() == n.getPriority()
                    && o.getRepeatMode() == n.getRepeatMode()
                    && o.getTaxPolicy() == n.getTaxPolicy()
                    && o.getUpdatedAt() == n.getUpdatedAt();
        }
    };

    public BonusRuleAdapter(HashMap<String, Product> productsById, HashMap<String, Unit> unitsById,
                            boolean enabled, boolean showActions, BonusRulesActivity activity) {
        super(diffCallback);
        this.productsById = productsById;
        this.unitsById = unitsById;
        this.enabled = enabled;
        this.showActions = showActions;
        this.activity = activity;
    }

    public static String formatQuantity(double value) {
        // Values within 0.0001 of a whole number print with no decimals, so 5.00004 gives "5" and
        // 2.99995 gives "3".
        if (Math.abs(value - Math.rint(value)) < 0.0001) {
            return String.format(Locale.US, "%.0f", value);
        }
        // Otherwise three decimals are printed, then trailing zeros and a trailing point are
        // stripped: 2.5 gives "2.500" then "2.5", and 0.0004 gives "0.000", "0." and finally "0".
        // Locale.US keeps the separator a '.', which the regex needs, and because this branch
        // always has a point, zeros of the whole part are never stripped.
        return String.format(Locale.US, "%.3f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
    }

    public static String buildSummary(@NonNull Context context,
                                      @NonNull BonusRule rule,
                                      @Nullable Product triggerProduct,
                                      @Nullable Product giftProduct,
                                      @Nullable Unit triggerUnit,
                                      @Nullable Unit giftUnit) {
        // Sale, purchase and both each pick their own template; any other appliesTo value uses the
        // generic bonus_rule_summary.
        int appliesTo = rule.getAppliesTo();
        int rootRes;
        if (appliesTo == BonusRule.APPLIES_TO_PURCHASE) {
            rootRes = R.string.bonus_rule_summary_purchase;
        } else if (appliesTo == BonusRule.APPLIES_TO_SALE) {
            rootRes = R.string.bonus_rule_summary_sale;
        } else if (appliesTo == BonusRule.APPLIES_TO_BOTH) {
            rootRes = R.string.bonus_rule_summary_both;
        } else {
            rootRes = R.string.bonus_rule_summary;
        }
        // Missing products fall back to their ids and missing units to empty strings, so the
        // summary still formats when a lookup misses.
        String triggerProductName = triggerProduct != null ? triggerProduct.getName() : rule.getTriggerProductId();
        String giftProductName = giftProduct != null ? giftProduct.getName() : rule.getGiftProductId();
        String triggerUnitName = triggerUnit != null ? triggerUnit.getName() : "";
        String giftUnitName = giftUnit != null ? giftUnit.getName() : "";
        // Every template receives six arguments in this order: buy quantity, trigger unit, trigger
        // product, gift quantity, gift unit, gift product.
        return context.getString(
                rootRes,
                formatQuantity(rule.getBuyQuantity()),
                triggerUnitName,
                triggerProductName,
                formatQuantity(rule.getGiftQuantity()),
                giftUnitName,
                giftProductName);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int NO_STATE = 0;
        public final ItemBonusRuleBinding binding;

        public ViewHolder(ItemBonusRuleBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bonus_rule, parent, false);
        // missingId tracks the view being looked up so the exception names the first absent one;
        // the root view must be a MaterialCardView for the cast below.
        int missingId = R.id.btnDelete;
        MaterialButton btnDelete = ViewBindings.findChildViewById(view, R.id.btnDelete);
        if (btnDelete != null) {
            missingId = R.id.swActive;
            MaterialSwitch swActive = ViewBindings.findChildViewById(view, R.id.swActive);
            if (swActive != null) {
                missingId = R.id.tvStatus;
                MaterialTextView tvStatus = ViewBindings.findChildViewById(view, R.id.tvStatus);
                if (tvStatus != null) {
                    missingId = R.id.tvSummary;
                    MaterialTextView tvSummary = ViewBindings.findChildViewById(view, R.id.tvSummary);
                    if (tvSummary != null) {
                        missingId = R.id.tvTitle;
                        MaterialTextView tvTitle = ViewBindings.findChildViewById(view, R.id.tvTitle);
                        if (tvTitle != null) {
                            return new ViewHolder(new ItemBonusRuleBinding((MaterialCardView) view, btnDelete,
                                    swActive, tvStatus, tvSummary, tvTitle));
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BonusRule item = getItem(position);
        ItemBonusRuleBinding b = holder.binding;
        Context context = b.rootView.getContext();
        // Ids with no entry in the maps give null here, which buildSummary replaces with the raw
        // ids or blanks.
        Product triggerProduct = productsById.get(item.getTriggerProductId());
        Product giftProduct = productsById.get(item.getGiftProductId());
        Unit triggerUnit = unitsById.get(item.getTriggerUnitId());
        Unit giftUnit = unitsById.get(item.getGiftUnitId());

        b.tvTitle.setText(buildSummary(context, item, triggerProduct, giftProduct, triggerUnit, giftUnit));
        // Unlike buildSummary, any appliesTo that is neither sale nor purchase, unknown values
        // included, shows the both status.
        b.tvSummary.setText(item.getAppliesTo() == BonusRule.APPLIES_TO_SALE
                ? context.getString(R.string.bonus_rule_sale_status)
                : item.getAppliesTo() == BonusRule.APPLIES_TO_PURCHASE
                ? context.getString(R.string.bonus_rule_purchase_status)
                : context.getString(R.string.bonus_rule_both_status));
        b.tvStatus.setText(item.isActive()
                ? context.getString(R.string.bonus_filter_active)
                : context.getString(R.string.bonus_rule_inactive_status));

        // The old listener is cleared first so setChecked on a recycled holder does not fire the
        // previous rule's listener; the new listener is attached only after the state is set.
        b.swActive.setOnCheckedChangeListener(null);
        b.swActive.setChecked(item.isActive());
        b.swActive.setEnabled(enabled);
        // Besides being disabled, the switch is drawn at half opacity when enabled is false.
        b.swActive.setAlpha(enabled ? 1f : 0.5f);
        b.swActive.setOnCheckedChangeListener(new BonusRuleCheckListener(holder, item));

        if (enabled) {
            // The last argument tells the click listener which control fired: 0 for the card, 1
            // for delete.
            b.rootView.setOnClickListener(new BonusRuleClickListener(holder, item, 0));
        } else {
            // setOnClickListener marks a view clickable even when given null, so clickability is
            // switched off afterwards.
            b.rootView.setOnClickListener(null);
            b.rootView.setClickable(false);
        }

        // The delete listener is attached whether or not the button is shown; with showActions
        // false the button is gone and cannot be tapped.
        b.btnDelete.setVisibility(showActions ? View.VISIBLE : View.GONE);
        b.btnDelete.setOnClickListener(new BonusRuleClickListener(holder, item, 1));
    }
}
