/*
 * Brings together the assembled product, its component product, a unit and a quantity, plus a
 * single-price flag and two price values. setRefQuantityL takes refQuantity from the matching
 * AssemblyRef row. getTruQuantity then scales that amount by the unit exchange and an invoice
 * quantity, and divides by the product's assembly quantity.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AssemblyRefDetail {
    private Product product;
    private Product componentProduct;
    private Unit unit;
    private double quantity;
    /**
     * Zero counts as unset: getRefQuantity then falls back to quantity.
     */
    private double refQuantity;
    double singlePrice;
    double truePrice;
    boolean isHaveSinglePrice;

    public AssemblyRefDetail(Product product, Product componentProduct, Unit unit, double quantity) {
        this.product = product;
        this.componentProduct = componentProduct;
        this.unit = unit;
        this.quantity = quantity;
        this.singlePrice = 0;
        this.isHaveSinglePrice = false;
    }

    /**
     * truePrice starts equal to singlePrice here, while the shorter constructor leaves both at
     * zero.
     */
    public AssemblyRefDetail(Product product, Product componentProduct, Unit unit, double quantity, double singlePrice, boolean isHaveSinglePrice) {
        this.product = product;
        this.componentProduct = componentProduct;
        this.unit = unit;
        this.quantity = quantity;
        this.singlePrice = singlePrice;
        this.truePrice = singlePrice;
        this.isHaveSinglePrice = isHaveSinglePrice;
    }
    public AssemblyRefDetail() {
    }

    public Product getComponentProduct() {
        return componentProduct;
    }

    public Product getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRefQuantity() {
        return refQuantity == 0 ? quantity : refQuantity;
    }

    public double getSinglePrice() {
        return singlePrice;
    }
    /**
     * Returns 0 when product or unit is missing. Example: refQuantity 2, unit exchange 12, invoice
     * quantity 5 and assembly quantity 4 give 2 × 12 × 5 / 4 = 30.
     */
    public double getTruQuantity(double invoice_quantity){
        if (getProduct()==null || getUnit()==null){
            return 0;
        }
        double assembleQuantity = getProduct().getAssembleQuantity();
        // NaN needs its own test because NaN <= 0 is false. Any non-positive, NaN or infinite
        // value becomes 1, so the division gives neither infinity nor zero.
        assembleQuantity = assembleQuantity <=0 || Double.isNaN(assembleQuantity) || Double.isInfinite(assembleQuantity) ? 1 : assembleQuantity;
        double unitExchange = getUnit().getExchange();

        return (getRefQuantity() * unitExchange * invoice_quantity)/assembleQuantity;
    }
    public double getTruePrice() {
        return truePrice;
    }

    public Unit getUnit() {
        return unit;
    }

    public boolean isHaveSinglePrice() {
        return isHaveSinglePrice;
    }

    public void setComponentProduct(Product componentProduct) {
        this.componentProduct = componentProduct;
    }

    public void setHaveSinglePrice(boolean haveSinglePrice) {
        isHaveSinglePrice = haveSinglePrice;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRefQuantity(double refQuantity) {
        this.refQuantity = refQuantity;
    }
    /**
     * Resets refQuantity to quantity first, so the fallback holds with null refs or no component
     * product. A ref matches on component id, and also on unit id when a unit is set; with no
     * unit, any unit matches. The first match in list order wins.
     */
    public void setRefQuantityL(List<AssemblyRef> refs){
        refQuantity = quantity;
       if (refs == null || componentProduct == null)return;
        String product_id = componentProduct.getProduct_id();
        String unitId = unit == null ? null : unit.getUnit_id();
        for (AssemblyRef ref : refs){
            if (product_id.equals(ref.getComponentId())){
                if (unitId == null || unitId.equals(ref.getUnitId())){
                    refQuantity = ref.getQuantity();
                    break;
                }
            }
        }
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setTruePrice(double truePrice) {
        this.truePrice = truePrice;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }
}
