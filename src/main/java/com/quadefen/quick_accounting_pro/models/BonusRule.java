/*
 * Holds the settings of a bonus rule, stored as a Room row in bonus_rules and keyed by a UUID that
 * Gson names "id". A rule has a trigger product and unit, a gift product and unit, and a buy and a
 * gift quantity. It also records whether it is active, a start and end date, a priority, and
 * scope, repeat and tax codes taken from the int constants here. The setters store those codes
 * without checking them, while the four product and unit id setters turn null into an empty
 * string.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;

import com.quadefen.quick_accounting_pro.helpers.TrustedClock;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One composite index covers trigger product then deleted, another covers active then applies-to.
 * SQLite uses each from its leftmost column, so filtering on the second column alone does not
 * benefit.
 */
@Keep
@Entity(
        tableName = "bonus_rules",
        primaryKeys = {"bonus_rule_id"},
        indices = {
                @Index(value = {"bonus_trigger_product_id", "deleted"}),
                @Index(value = {"bonus_is_active", "bonus_applies_to"}),
                @Index(value = {"deleted"})
        }
)
public class BonusRule implements SharedEntity {

    @SerializedName("id")
    private String bonusRuleId = UUID.randomUUID().toString();

    // These four ids start as empty strings, not null, and their setters keep them non-null.
    private String triggerProductId = "";
    private String giftProductId = "";
    private String triggerUnitId = "";
    private String giftUnitId = "";

    // Values for appliesTo; setAppliesTo stores any other int as given.
    public static final int APPLIES_TO_PURCHASE = 1;
    public static final int APPLIES_TO_SALE = 2;
    public static final int APPLIES_TO_BOTH = 3;
    // A new rule applies to both purchase and sale and starts active.
    private int appliesTo = APPLIES_TO_BOTH;
    private boolean active = true;
    // Both quantities default to 0, as do startDate and endDate.
    private double buyQuantity;
    private double giftQuantity;
    private long startDate;
    private long endDate;

    // Values for repeatMode; a new rule defaults to REPEAT_ONCE.
    public static final int REPEAT_ONCE = 0;
    public static final int REPEAT_PER_MULTIPLE = 1;
    private int repeatMode = REPEAT_ONCE;

    // Values for taxPolicy; TAX_INHERIT_PAID_LINES is the default.
    public static final int TAX_INHERIT_PAID_LINES = 0;
    public static final int TAX_EXEMPT = 1;
    public static final int TAX_ON_REFERENCE_VALUE = 2;
    public static final int TAX_CUSTOM_TAXABLE_VALUE = 3;

    private int priority;
    private int taxPolicy = TAX_INHERIT_PAID_LINES;


    private boolean synced;
    // Starts true, so a newly built rule is flagged for syncing, unlike AccountGroup and Category,
    // whose flag starts false.
    private boolean needToSync = true;

    private long createdAt = TrustedClock.now();
    private long updatedAt = TrustedClock.now();

    private String ownerId = "";
    private boolean deleted;
    private boolean deletedNow;
    private List<String> sharedWith = new ArrayList<>();

    public BonusRule() {
    }

    public String getBonusRuleId() {
        return bonusRuleId;
    }

    public String getTriggerProductId() {
        return triggerProductId;
    }

    public String getGiftProductId() {
        return giftProductId;
    }

    public String getTriggerUnitId() {
        return triggerUnitId;
    }

    public String getGiftUnitId() {
        return giftUnitId;
    }

    public int getAppliesTo() {
        return appliesTo;
    }

    public boolean isActive() {
        return active;
    }

    public double getBuyQuantity() {
        return buyQuantity;
    }

    public double getGiftQuantity() {
        return giftQuantity;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getPriority() {
        return priority;
    }

    public int getTaxPolicy() {
        return taxPolicy;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isNeedToSync() {
        return needToSync;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDeletedNow() {
        return deletedNow;
    }

    public List<String> getSharedWith() {
        return sharedWith;
    }

    public void setBonusRuleId(String bonusRuleId) {
        this.bonusRuleId = bonusRuleId;
    }

    public void setTriggerProductId(String triggerProductId) {
        this.triggerProductId = triggerProductId == null ? "" : triggerProductId;
    }

    public void setGiftProductId(String giftProductId) {
        this.giftProductId = giftProductId == null ? "" : giftProductId;
    }

    public void setTriggerUnitId(String triggerUnitId) {
        this.triggerUnitId = triggerUnitId == null ? "" : triggerUnitId;
    }

    public void setGiftUnitId(String giftUnitId) {
        this.giftUnitId = giftUnitId == null ? "" : giftUnitId;
    }

    public void setAppliesTo(int appliesTo) {
        this.appliesTo = appliesTo;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBuyQuantity(double buyQuantity) {
        this.buyQuantity = buyQuantity;
    }

    public void setGiftQuantity(double giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTaxPolicy(int taxPolicy) {
        this.taxPolicy = taxPolicy;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedNow(boolean deletedNow) {
        this.deletedNow = deletedNow;
    }

    // Null becomes an empty list; otherwise the given list is kept itself, not copied.
    public void setSharedWith(List<String> sharedWith) {
        this.sharedWith = sharedWith == null ? new ArrayList<>() : sharedWith;
    }

    // Unlike the setSharedWithR of the other models, this one goes through setSharedWith, so null
    // still becomes an empty list.
    public void setSharedWithR(List<String> sharedWith) {
        setSharedWith(sharedWith);
    }
}
