/*
 * Holds app-wide label settings: designer, print and preview groups, plus string ids for a default
 * template, the last print job and two recent-id lists. When Gson fills an instance through the
 * implicit no-argument constructor, keys absent from the stored JSON keep the initializer values.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the persisted settings. Nested groups are written under the keys designer, print and
 * preview. Every field has a default, so a new instance is complete.
 */
public class LabelFactorySettings {

    /** إصدار الإعدادات */
    @SerializedName("schemaVersion") public int schemaVersion = 1;

    /** معرف القالب الافتراضي */
    @SerializedName("defaultTemplateId") public String  defaultTemplateId = null;

    /** معرف آخر مهمة طباعة */
    @SerializedName("lastPrintJobId")    public String  lastPrintJobId    = null;

    // ── إعدادات المصمم ────────────────────────────────────────
    @SerializedName("designer") public DesignerSettings designer = new DesignerSettings();

    // ── إعدادات الطباعة ────────────────────────────────────────
    @SerializedName("print") public PrintSettings print = new PrintSettings();

    // ── إعدادات العرض ──────────────────────────────────────────
    @SerializedName("preview") public PreviewSettings preview = new PreviewSettings();

    // ── آخر القوالب ────────────────────────────────────────────
    @SerializedName("recentTemplateIds") public List<String> recentTemplateIds = new ArrayList<>();

    // ── آخر مهام الطباعة ───────────────────────────────────────
    @SerializedName("recentPrintJobIds") public List<String> recentPrintJobIds = new ArrayList<>();

    // ────────────────────────────────────────────────────────────
    public static class DesignerSettings {
        @SerializedName("showGrid")         public boolean showGrid         = true;
        /**
         * The Mm suffix marks the snap step in millimetres; 0.5 means two steps per millimetre.
         */
        @SerializedName("snapToGridMm")     public float   snapToGridMm     = 0.5f;
        /**
         * Colour as a hex string with a leading #, in the same form as the preview background
         * colour.
         */
        @SerializedName("gridColorHex")     public String  gridColorHex     = "#E8E8E8";
        @SerializedName("rulerEnabled")     public boolean rulerEnabled     = true;
        @SerializedName("zoomLevel")        public float   zoomLevel        = 1.0f;
    }

    public static class PrintSettings {
        /**
         * The copy count defaults to 1, while each LabelPrintJobV2.ProductEntry carries its own
         * quantity.
         */
        @SerializedName("defaultCopies")     public int     defaultCopies    = 1;
        @SerializedName("interLabelDelayMs") public int     interLabelDelayMs = 50;
        /**
         * Orientation is kept as a string name, in the same form as LabelTemplateV2.orientation,
         * which also defaults to PORTRAIT.
         */
        @SerializedName("printOrientation")  public String  printOrientation  = "PORTRAIT";
        @SerializedName("autoCalibrateOnStart") public boolean autoCalibrateOnStart = false;
    }

    public static class PreviewSettings {
        /**
         * Stored as a hex colour string; the default #FFFFFF is white.
         */
        @SerializedName("backgroundColor") public String  backgroundColor = "#FFFFFF";
        @SerializedName("showShadow")      public boolean showShadow      = true;
        @SerializedName("showBarcodePreview") public boolean showBarcodePreview = true;
    }
}
