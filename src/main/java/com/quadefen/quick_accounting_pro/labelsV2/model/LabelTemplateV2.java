/*
 * A label design: identity and timestamps, paper size and gaps, orientation, and the ordered list
 * of LabelElementV2 items placed on it. LabelPreset.applyTo overwrites only the paper fields, and
 * LabelPrintJobV2 refers to a template through its id string.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// ──────────────────────────────────────────────────────────────
// LabelTemplateV2 — قالب الباركود الرئيسي
// ──────────────────────────────────────────────────────────────

public class LabelTemplateV2 {

    // ── هوية القالب ────────────────────────────────────────────
    @SerializedName("id")          public String id          = UUID.randomUUID().toString();
    @SerializedName("name")        public String name        = "";
    /**
     * Defaults to 2 for every new instance; when the key is present, Gson overwrites it with the
     * stored value.
     */
    @SerializedName("version")     public int    version     = 2;
    @SerializedName("createdAt")   public long   createdAt   = System.currentTimeMillis();
    @SerializedName("updatedAt")   public long   updatedAt   = System.currentTimeMillis();

    // ── إعدادات الورق ──────────────────────────────────────────
    @SerializedName("paperType")      public String paperType     = "ROLL_58";
    @SerializedName("labelWidthMm")   public float  labelWidthMm  = 52f;
    @SerializedName("labelHeightMm")  public float  labelHeightMm = 30f;
    @SerializedName("gapTopMm")       public float  gapTopMm      = 1.5f;
    @SerializedName("gapBottomMm")    public float  gapBottomMm   = 1.5f;
    @SerializedName("gapLeftMm")      public float  gapLeftMm     = 3.0f;
    @SerializedName("gapRightMm")     public float  gapRightMm    = 3.0f;

    // ── اتجاه القالب ───────────────────────────────────────────
    @SerializedName("orientation")    public String orientation   = "PORTRAIT";

    // ── عناصر القالب ───────────────────────────────────────────
    @SerializedName("elements")
    public List<LabelElementV2> elements = new ArrayList<>();

    /**
     * Falls back to (unnamed) for a null or empty name, so toString never returns an empty string.
     */
    @Override public String toString() {
        return (name != null && !name.isEmpty()) ? name : "(unnamed)";
    }
}
