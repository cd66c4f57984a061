/*
 * Holds one account group as a Room row in account_groups and as a Gson-mapped object. Each group
 * has a random UUID id, a name, a code, and the timestamp, owner, sharing and status fields that
 * the SharedEntity contract reads. Both timestamps come from TrustedClock when the object is
 * built, and their setters overwrite them afterwards.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;

import com.quadefen.quick_accounting_pro.helpers.TrustedClock;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The unique index on code stops two rows from sharing one code, though SQLite still lets several
 * rows hold a null code. The group_name and deleted indexes only speed up lookups.
 */
@Keep
@Entity(tableName = "account_groups", primaryKeys = {"id"},
        indices = {@Index(value = {"group_name"}), @Index(value = {"code"}, unique = true), @Index(value = {"deleted"})})
public class AccountGroup implements Serializable, SharedEntity {

    @SerializedName("id")
    private String id = UUID.randomUUID().toString();

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("code")
    private String code;

    // Read whenever an instance is built, including through the no-argument constructor. createdAt
    // and updatedAt come from two separate clock reads and stay that way until their setters are
    // called.
    private long createdAt = TrustedClock.now();
    private long updatedAt = TrustedClock.now();
    private String ownerId = "";
    private List<String> sharedWith = new ArrayList<>();
    private boolean deleted;
    private boolean deletedNow;
    private boolean synced;
    private boolean needToSync;

    public AccountGroup() {
    }

    public String getCode() {
        return code;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }


    @Override
    public List<String> getSharedWith() {
        return sharedWith;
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

    public void setCode(String code) {
        this.code = code;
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

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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


    // A null argument becomes a new empty list, so this setter never leaves sharedWith null. The
    // given list is stored itself, not copied, so later changes to it show up here.
    public void setSharedWith(List<String> sharedWith) {
        if (sharedWith == null) {
            sharedWith = new ArrayList<>();
        }
        this.sharedWith = sharedWith;
    }

    // Stores the argument as is, null included, unlike setSharedWith.
    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }


    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    // A null name yields an empty string instead of the text "null".
    @Override
    public String toString() {
        if (groupName == null) return "";
        return groupName;
    }

    // Replaces the id the field initializer already drew with a second random UUID; timestamps,
    // owner and flags keep their defaults.
    public AccountGroup(String groupName, String code) {
        this.id = UUID.randomUUID().toString();
        this.groupName = groupName;
        this.code = code;
    }
}
