/*
 * Forwards product, unit and category lookups straight to the product dao taken from the app
 * database. Nothing is cached or mapped on the way, so each call hands back whatever the dao
 * returns.
 */
package com.quadefen.quick_accounting_pro.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadefen.quick_accounting_pro.dao.DaoProduct_Impl;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;

import java.util.List;

/** Products, their units and categories; calls block until done. */
public class ProductViewModel extends AndroidViewModel {
    /**
     * Fetched once in the constructor and held for the model's whole life.
     */
    private final DaoProduct_Impl dao;

    public ProductViewModel(Application application) {
        super(application);
        // Taken from the database instance for the application context, not from a screen, so it
        // outlives configuration changes with the model.
        dao = AccountingDb.getInstance(application).daoProduct();
    }

    public List<Product> getAllProducts() {
        return dao.getAllProducts();
    }

    public Product getProduct(String productId) {
        return dao.getProduct(productId);
    }

    public List<Product> getProductsByCategory(String categoryId) {
        return dao.getProductsByCategory(categoryId);
    }

    public List<Unit> getAllUnits() {
        return dao.getAllUnits();
    }

    /** The product's unit number index (1 to 3), or null. */
    public Unit getUnit(int index, String productId) {
        // The index comes first and the product id second, in the same order the dao call takes
        // them.
        return dao.getUnit(index, productId);
    }

    /** The categories not deleted. */
    public List<Category> getCategories() {
        return dao.getCategories();
    }

    public Category getCategory(String categoryId) {
        return dao.getCategory(categoryId);
    }
}
