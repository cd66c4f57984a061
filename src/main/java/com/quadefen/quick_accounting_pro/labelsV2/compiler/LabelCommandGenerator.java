/*
 * Contract shared by label printer back ends: turn a template and field values into printer-ready
 * bytes.
 */
package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import java.util.HashMap;

public interface LabelCommandGenerator {
    byte[] generate(LabelTemplateV2 template, HashMap<String, String> data, int dpi, int density, int speed);
}
