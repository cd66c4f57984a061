/*
 * Describes one item placed on a label template: its identity, position and size, text styling,
 * barcode and QR options, an image path and a visibility flag. Gson reads and writes each field
 * under the key in its SerializedName, and the field initializers act as the defaults of a new
 * element. Enum choices are kept as plain strings, so stored JSON holds constant names such as
 * TEXT or CODE_128. The two parse methods turn such strings back into enums with a fallback.
 */
package com.quadefen.quick_accounting_pro.labelsV2.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

// ──────────────────────────────────────────────────────────────
// LabelElementV2 — عنصر مفرد
// ──────────────────────────────────────────────────────────────

public class LabelElementV2 {

    // ── هوية العنصر ────────────────────────────────────────────
    @SerializedName("id")          public String elementId         = UUID.randomUUID().toString();
    /**
     * Stored as a plain string. parseElementType maps it to ElementType.
     */
    @SerializedName("type")        public String elementType       = "TEXT";
    /**
     * Holds a DataField constant name; unlike type and fontStyle, this class offers no parse
     * helper for it.
     */
    @SerializedName("dataField")   public String dataField         = "NONE";
    @SerializedName("customText")  public String customText        = "";

    // ── الموضع والأبعاد ────────────────────────────────────────
    @SerializedName("x")           public float posX               = 0f;
    @SerializedName("y")           public float posY               = 0f;
    @SerializedName("width")       public float width              = 40f;
    @SerializedName("height")      public float height             = 5f;
    @SerializedName("rotation")    public int   rotation           = 0;

    // ── النص والخطوط ───────────────────────────────────────────
    @SerializedName("align")       public String align             = "LEFT";
    @SerializedName("fontSize")    public float fontSize           = 10f;
    @SerializedName("fontStyle")   public String fontStyle         = "NORMAL";
    @SerializedName("strikeThrough") public boolean strikeThrough  = false;

    // ── خيارات خاصة ────────────────────────────────────────────
    @SerializedName("showFieldLabel") public boolean showFieldLabel = false;
    @SerializedName("fieldLabel")     public String  fieldLabel     = "";
    @SerializedName("tail")           public String  tail           = "";
    @SerializedName("priceFormula")   public String  priceFormula   = "";

    // ── إعدادات الباركود ───────────────────────────────────────
    @SerializedName("barcodeSymbology")  public String  barcodeSymbology  = "CODE_128";
    @SerializedName("showHumanReadable") public boolean showHumanReadable = true;
    /**
     * The Mm suffix marks millimetres, as in qrCellSizeMm and strokeWidthMm.
     */
    @SerializedName("barcodeNarrowBarMm") public float  barcodeNarrowBarMm = 0.25f;

    // ── إعدادات QR ─────────────────────────────────────────────
    @SerializedName("qrErrorLevel") public String qrErrorLevel = "M";
    @SerializedName("qrCellSizeMm") public float  qrCellSizeMm = 0.5f;

    // ── رسوميات تفصيلية ────────────────────────────────────────
    @SerializedName("strokeWidthMm") public float  strokeWidthMm = 0.3f;

    // ── صورة ───────────────────────────────────────────────────
    @SerializedName("imagePath")    public String  imagePath    = "";

    // ── مؤشر الرؤية ────────────────────────────────────────────
    @SerializedName("visible")      public boolean visible      = true;

    // ── دوال مساعدة ────────────────────────────────────────────
    public final ElementType parseElementType() {
        // valueOf is case-sensitive and throws for null or unknown names, so lowercase barcode, an
        // empty string or a JSON null all yield TEXT.
        try { return ElementType.valueOf(elementType); }
        catch (Exception e) { return ElementType.TEXT; }
    }

    /**
     * Same rule as parseElementType: a null or unknown style name gives NORMAL.
     */
    public final FontStyle parseFontStyle() {
        // Also case-sensitive: bold yields NORMAL, and only BOLD matches.
        try { return FontStyle.valueOf(fontStyle); }
        catch (Exception e) { return FontStyle.NORMAL; }
    }
}
