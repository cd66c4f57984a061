/*
 * Records a product together with a component id, a quantity and a unit id, one row per entry in
 * assembly_ref. Each row is keyed by its own UUID and tied to its product through a foreign key on
 * product_id. AssemblyRefDetail.setRefQuantityL reads these rows, matching componentId and unitId
 * against a detail's component and unit to take the row's quantity. The sync and sharing fields
 * follow the same pattern as the other models here, with three setters that fill sharedWith in
 * different ways.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import com.quadefen.quick_accounting_pro.helpers.TrustedClock;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The foreign key requires product_id to point at an existing Product row's product_id column.
 * componentId and unitId carry no such database constraint in this declaration.
 */
@Entity(tableName = "assembly_ref",primaryKeys = "ass_ref_id", foreignKeys = @ForeignKey(entity = Product.class, parentColumns = "product_id", childColumns = "product_id"))
public class AssemblyRef {
    @ColumnInfo(name = "ass_ref_id")
    @SerializedName("id")
    @PrimaryKey
    String id =UUID.randomUUID().toString();
    long createdAt = TrustedClock.now();
    long updatedAt = TrustedClock.now();
    String ownerId = "";
    List<String> sharedWith = new ArrayList<>();
    boolean deleted;
    boolean deletedNow;
    boolean synced;
    boolean needToSync;

    @ForeignKeyField(parentEntity = Product.class)
    @ColumnInfo(name = "product_id")
    String productId;
    @DependentField(mapKey = "product_id")
    @ColumnInfo(name = "comp_id")
    String componentId;
    /**
     * Stored as a double, so fractional amounts such as 0.5 are kept.
     */
    @ColumnInfo(name = "quantity")
    double quantity;
    @DependentField(mapKey = "unit_id")
    @ColumnInfo(name = "c_unit_id")
    String unitId;
    /**
     * Draws a fresh UUID over the one the field initializer set; timestamps, owner and flags keep
     * their defaults.
     */
    public AssemblyRef(String productId, String componentId, double quantity, String unitId) {
        this.id = UUID.randomUUID().toString();
        this.productId = productId;
        this.componentId = componentId;
        this.quantity = quantity;
        this.unitId = unitId;
    }
    public AssemblyRef() {
    }
    public String getComponentId() {
        return componentId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }


    public String getProductId() {
        return productId;
    }

    public double getQuantity() {
        return quantity;
    }



    public List<String> getSharedWith() {
        return sharedWith;
    }
    public String getUnitId() {
        return unitId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDeletedNow() {
        return deletedNow;
    }

    public boolean isNeedToSync() {
        return needToSync;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedNow(boolean deletedNow) {
        this.deletedNow = deletedNow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }


    /**
     * Keeps only each SyncedUserServer's id, in list order, in a new list. A null argument throws
     * NullPointerException from the loop.
     */
    public void setSharedWith2(List<SyncedUserServer> sharedWith2){
        ArrayList<String> ids = new ArrayList<>();
        for (SyncedUserServer item : sharedWith2){
            ids.add(item.getId());
        }
        this.sharedWith = ids;
    }
    /**
     * Replaces the list with a copy of the given ids; a null argument leaves it empty.
     */
    public void setSharedWith(List<String> sharedWith) {
        List<String> incoming = sharedWith == null ? new ArrayList<>() : sharedWith;
        List<String> shared = new ArrayList<>();
        shared.addAll(incoming);
        this.sharedWith = shared;
    }

    /**
     * Stores the argument itself, null included, with no copy, unlike setSharedWith above.
     */
    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
