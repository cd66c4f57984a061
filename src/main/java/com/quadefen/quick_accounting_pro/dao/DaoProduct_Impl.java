/*
 * Read-only queries over products, units and categories, each run through DBUtil.performBlocking
 * without a transaction and mapped by DaoRows. A list query with no match gives an empty list, and
 * a single lookup with no match gives null.
 */
package com.quadefen.quick_accounting_pro.dao;

import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.helpers.AccountingDb_Impl;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

import java.util.List;

/** Reads of products, their units (numbered 1 to 3 per product) and categories. */
public final class DaoProduct_Impl {
  public final AccountingDb_Impl database;

  public DaoProduct_Impl(AccountingDb_Impl database) {
    this.database = database;
  }

  public final List<Product> getAllProducts() {
    // Returns every product row, with no deleted filter.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM products", DaoRows::product));
  }

  public final Product getProduct(final String productId) {
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.one(c,
        "SELECT * FROM products WHERE product_id = ?", DaoRows::product, productId));
  }

  public final List<Product> getProductsByCategory(final String categoryId) {
    // A null category id binds NULL, and since = NULL is never true, no rows match.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM products WHERE category_id = ?", DaoRows::product, categoryId));
  }

  public final List<Unit> getAllUnits() {
    // All units of all products, in no defined order.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM units", DaoRows::unit));
  }

  /** The product's unit number index (1 to 3), or null when it has none. */
  public final Unit getUnit(final int index, final String productId) {
    // productId binds first and index second to match the order of the placeholders, which is the
    // reverse of the parameter order.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.one(c,
        "SELECT * FROM units WHERE product_id = ? AND unit_index = ?", DaoRows::unit, productId, index));
  }

  /** Categories not deleted. */
  public final List<Category> getCategories() {
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.list(c,
        "SELECT * FROM categories WHERE deleted = 0", DaoRows::category));
  }

  public final Category getCategory(final String categoryId) {
    // There is no deleted filter here, so a deleted category is still found by id, unlike in
    // getCategories.
    return DBUtil.performBlocking(database, true, false, c -> DaoRows.one(c,
        "SELECT * FROM categories WHERE category_id = ?", DaoRows::category, categoryId));
  }
}
