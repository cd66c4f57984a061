/*
 * A named paper preset whose size and gap values can be copied onto a template.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.google.gson.annotations.SerializedName;

// ──────────────────────────────────────────────────────────────
// LabelPreset — إعداد مسبق للورق
// ──────────────────────────────────────────────────────────────

public class LabelPreset {

    @SerializedName("name")          public String name          = "";
    @SerializedName("paperType")     public String paperType     = "ROLL_58";
    /**
     * The defaults match LabelTemplateV2's paper defaults, so applying a new preset to a new
     * template changes none of its values.
     */
    @SerializedName("labelWidthMm")  public float  labelWidthMm  = 52f;
    @SerializedName("labelHeightMm") public float  labelHeightMm = 30f;
    @SerializedName("gapTopMm")      public float  gapTopMm      = 1.5f;
    @SerializedName("gapBottomMm")   public float  gapBottomMm   = 1.5f;
    @SerializedName("gapLeftMm")     public float  gapLeftMm     = 3f;
    @SerializedName("gapRightMm")    public float  gapRightMm    = 3f;

    /**
     * Copies the seven paper fields by assignment; the template's id, name, orientation and
     * elements stay as they were.
     */
    public void applyTo(LabelTemplateV2 t) {
        t.paperType     = paperType;
        t.labelWidthMm  = labelWidthMm;
        t.labelHeightMm = labelHeightMm;
        t.gapTopMm      = gapTopMm;
        t.gapBottomMm   = gapBottomMm;
        t.gapLeftMm     = gapLeftMm;
        t.gapRightMm    = gapRightMm;
    }

    /**
     * An empty name shows as an empty string, unlike the (unnamed) fallback that templates and
     * jobs use.
     */
    @Override public String toString() { return name; }
}
