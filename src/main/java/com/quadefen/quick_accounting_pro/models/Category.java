/*
 * Models a category tree stored in the categories table. Each row keeps a UUID, an optional
 * parent_id, a name, a second name, a code and a searchable text. The parentCategory, mainCategory
 * and children fields link Category objects directly; only their setters change them, so callers
 * build the tree and keep it consistent with parent_id. The sharing and sync fields and the three
 * sharedWith setters mirror those in AssemblyRef.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.quadefen.quick_accounting_pro.helpers.TrustedClock;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Two categories cannot share a name or a code, though SQLite still allows several rows with a
 * null name or code.
 */
@Entity(tableName = "categories", primaryKeys = {"category_id"},
        indices = {@Index(value = {"name"},unique = true), @Index(value = {"code"},unique = true)})
public class Category implements Serializable, SharedEntity {
    @ColumnInfo(name = "category_id")
    @SerializedName("id")
    @PrimaryKey
    private String category_id=UUID.randomUUID().toString();
    long createdAt = TrustedClock.now();
    long updatedAt = TrustedClock.now();
    String ownerId = "";
    List<String> sharedWith = new ArrayList<>();
    @DependentField(mapKey = "category_id")
    @ColumnInfo(name = "parent_id")
    private String parent_id;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "sec_name")
    private String anotherName;
    @ColumnInfo(name = "code")
    private String code;
    // The column is spelled "sarchable", and queries must use that spelling.
    @ColumnInfo(name = "sarchable")
    String searchable;
    boolean deleted;
    boolean deletedNow;
    boolean synced;
    boolean needToSync;

    // Object links held alongside parent_id; setting one does not update the other.
    Category parentCategory;
    Category mainCategory;
    List<Category> children = new ArrayList<>();

    // Only this constructor fills searchable, for example name "Drinks" and code "D01" give
    // "Drinks D01". The other constructors leave it null for getSearchable to derive.
    public Category(String parent_id, String name, String anotherName, String code) {
        this.category_id = UUID.randomUUID().toString();
        this.parent_id = parent_id;
        this.name = name;
        this.anotherName = anotherName;
        this.code = code;
        this.searchable = name+" "+code;
    }

    // Keeps the caller's id instead of the random one from the field initializer.
    public Category(String category_id, String parent_id, String name, String anotherName, String code) {
        this.category_id = category_id;
        this.parent_id = parent_id;
        this.name = name;
        this.anotherName = anotherName;
        this.code = code;
    }

    // Leaves parent_id null and keeps the random id from the field initializer.
    public Category(String name, String anotherName, String code) {
        this.name = name;
        this.anotherName = anotherName;
        this.code = code;
    }

    public Category() {
    }


    public String getAnotherName() {
        return anotherName;
    }

    public String getCategory_id() {
        return category_id;
    }

    public List<Category> getChildren() {
        return children;
    }

    public String getCode() {
        return code;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    // Puts the name first, for example "Drinks-D01", while toString puts the code first,
    // "D01-Drinks". A null part prints as "null".
    public String getFullName() {
        return name + "-" + code;
    }

    public Category getMainCategory() {
        return mainCategory;
    }

    public String getName() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public String getParent_id() {
        return parent_id;
    }

    // While searchable is null, the text is built on each read and so follows later name or code
    // changes. Once searchable is set, for instance by the first constructor, it is returned as
    // stored even after they change.
    public String getSearchable() {
        if (searchable == null) return name+" "+code;
        return searchable;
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

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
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

    public void setMainCategory(Category mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    // Copies only each user's id into a new list; a null argument throws NullPointerException.
    public void setSharedWith2(List<SyncedUserServer> sharedWith2){
        ArrayList<String> ids = new ArrayList<>();
        for (SyncedUserServer item : sharedWith2){
            ids.add(item.getId());
        }
        this.sharedWith = ids;
    }
    // Replaces the list with a copy of the given ids; null leaves it empty.
    public void setSharedWith(List<String> sharedWith) {
        List<String> incoming = sharedWith == null ? new ArrayList<>() : sharedWith;
        List<String> shared = new ArrayList<>();
        shared.addAll(incoming);
        this.sharedWith = shared;
    }

    // Stores the argument itself, null included, with no copy.
    public void setSharedWithR(List<String> sharedWith) {
        this.sharedWith = sharedWith;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return code + "-" + name;
    }

}
