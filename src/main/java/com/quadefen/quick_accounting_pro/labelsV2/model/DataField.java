/*
 * Names the product and print values a label element can show, each tied to an Android string
 * resource for its on-screen caption; NONE means no field is bound.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.quadefen.quick_accounting_pro.R;

public enum DataField {
    PRODUCT_NAME(R.string.data_field_product_name),
    PRODUCT_CODE(R.string.data_field_product_code),
    CATEGORY_NAME(R.string.data_field_category_name),
    COMPANY_NAME(R.string.data_field_company_name),
    BARCODE_1(R.string.data_field_barcode_1),
    BARCODE_2(R.string.data_field_barcode_2),
    BARCODE_3(R.string.data_field_barcode_3),
    PRICE_1_W(R.string.data_field_price_1_w),
    PRICE_1_S(R.string.data_field_price_1_s),
    PRICE_1_C(R.string.data_field_price_1_c),
    PRICE_2_W(R.string.data_field_price_2_w),
    PRICE_2_S(R.string.data_field_price_2_s),
    PRICE_2_C(R.string.data_field_price_2_c),
    PRICE_3_W(R.string.data_field_price_3_w),
    PRICE_3_S(R.string.data_field_price_3_s),
    PRICE_3_C(R.string.data_field_price_3_c),
    UNIT_1_NAME(R.string.data_field_unit_1_name),
    UNIT_2_NAME(R.string.data_field_unit_2_name),
    UNIT_3_NAME(R.string.data_field_unit_3_name),
    PRINT_DATE(R.string.data_field_print_date),
    EXPIRY_DATE(R.string.data_field_expiry_date),
    SERIAL_NUMBER(R.string.data_field_serial_number),
    CUSTOM_TEXT(R.string.data_field_custom_text),
    NONE(R.string.data_field_none);

    /**
     * Resource id from the generated R class; it must be resolved through a Context to get the
     * localized caption text.
     */
    public final int labelResId;
    DataField(int labelResId) { this.labelResId = labelResId; }
    /**
     * Returns the constant name, for example PRICE_1_W, not the resource text, so it matches the
     * string LabelElementV2.dataField stores (default NONE).
     */
    @Override
    public String toString() {
        return name();
    }
}
