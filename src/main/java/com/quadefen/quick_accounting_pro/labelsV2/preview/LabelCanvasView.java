/*
 * Draws an on-screen preview of a label template by converting each element's millimetre position
 * and size to pixels with a px-per-mm scale taken from the display. bindTemplate stores the
 * template and field values and computes the content size, onMeasure reserves that size plus
 * padding, and onDraw paints a shadow, a white background, an optional grid, then every visible
 * element clipped to the label, and finally the border. Each element's text comes from a formula,
 * a field lookup or custom text. Empty values are drawn as placeholder boxes through
 * LabelElementRenderer. The setters invalidate the view so the next draw reflects the change.
 */
package com.quadefen.quick_accounting_pro.labelsV2.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelFormulaEvaluator;
import com.quadefen.quick_accounting_pro.labelsV2.model.Alignment;
import com.quadefen.quick_accounting_pro.labelsV2.model.BarcodeSymbology;
import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.FontStyle;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a {@link LabelTemplateV2} at a display-derived mm→px scale for on-screen preview.
 */
public class LabelCanvasView extends View {

    /* ------------------------------------------------------------------ */
    /*  State                                                               */
    /* ------------------------------------------------------------------ */

    public LabelTemplateV2    template;
    /**
     * Maps a data-field name to its value; onDraw casts each looked-up value to String, so entries
     * are expected to be Strings.
     */
    public Map            fieldValues = new HashMap<>();
    public boolean            showGrid = false;
    /**
     * Grid spacing in millimetres; setGridSpacingMm keeps it at 0.5 or more.
     */
    public float              gridSpacingMm = 1f;
    public float              scaleFactor;   // px per mm (set in constructor)

    /**
     * When true, an element with an empty value shows its data field's localized label in the
     * placeholder instead of its element type.
     */
    public boolean showFieldPlaceholders = false;

    public void setShowFieldPlaceholders(boolean show) {
        this.showFieldPlaceholders = show;
        invalidate();
    }

    /**
     * Shared paints for the frame around the label; paints for the elements themselves are created
     * fresh inside onDraw.
     */
    public final Paint gridPaint       = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final Paint borderPaint     = new Paint();
    public final Paint shadowPaint     = new Paint();

    /**
     * Label size in pixels (millimetres times scaleFactor), recomputed by bindTemplate and
     * setScaleFactor and read by both onMeasure and onDraw.
     */
    public float contentWidth;
    public float contentHeight;

    /* ------------------------------------------------------------------ */
    /*  Constructors                                                        */
    /* ------------------------------------------------------------------ */

    public LabelCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // calculate scale from screen DPI so virtual units stay correct at any density
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // xdpi = pixels per inch; 1 inch = 25.4 mm
        scaleFactor = dm.xdpi / 25.4f;
        // sanity clamp: guard against devices that report 0 or very low DPI
        if (scaleFactor < 4f)  scaleFactor = 4f;
        // Example: an xdpi of 160 gives 6.3 px/mm and is kept; an xdpi of 480 gives 18.9 and is
        // clamped to 12.
        if (scaleFactor > 12f) scaleFactor = 12f;
        gridPaint.setColor(Color.parseColor("#E0E0E0"));
        gridPaint.setStrokeWidth(0.5f);
        gridPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f);
        // The 0x22 alpha makes the shadow a faint, translucent black.
        shadowPaint.setColor(0x22000000);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /* ------------------------------------------------------------------ */
    /*  Public API                                                          */
    /* ------------------------------------------------------------------ */

    /**
     * Binds the template and the field values used to fill its elements.
     */
    public final void bindTemplate(LabelTemplateV2 template,
                             HashMap  fieldValues) {
        // A null map becomes an empty one so onDraw always has a map to read; a null template
        // leaves the previous content size unchanged.
        this.template = template;
        this.fieldValues = fieldValues != null ? fieldValues : Collections.emptyMap();
        if (template != null) {
            contentWidth  = template.labelWidthMm  * scaleFactor;
            contentHeight = template.labelHeightMm * scaleFactor;
        }
        // requestLayout is needed because the content size may have changed; invalidate alone
        // would keep the old measured size.
        requestLayout();
        invalidate();
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public LabelTemplateV2 getTemplate() {
        return template;
    }

    public void setShowGrid(boolean show) {
        this.showGrid = show;
        invalidate();
    }

    public void setGridSpacingMm(float spacingMm) {
        // The 0.5 mm floor also keeps the grid loops in onDraw finite, since a zero or negative
        // step would never reach the label edge.
        this.gridSpacingMm = Math.max(0.5f, spacingMm);
        invalidate();
    }

    /** Sets the mm→px scale. Clamps to min 1.0 px/mm. */
    public void setScaleFactor(float factor) {
        // Unlike the constructor, this only enforces a 1 px/mm floor, so callers can set scales
        // outside the 4–12 range.
        this.scaleFactor = Math.max(1f, factor);
        if (template != null) {
            contentWidth  = template.labelWidthMm  * scaleFactor;
            contentHeight = template.labelHeightMm * scaleFactor;
        }
        requestLayout();
        invalidate();
    }

    /* ------------------------------------------------------------------ */
    /*  Measurement                                                         */
    /* ------------------------------------------------------------------ */

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a template there is no content size, so the default View measuring applies.
        if (template == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop()  + getPaddingBottom();
        // Example: a 50×30 mm label at 8 px/mm with no padding asks for 408×248 px, and
        // resolveSize then honours the parent's EXACTLY or AT_MOST constraint.
        int w = (int) contentWidth  + padH + 8;   // +8 for shadow
        int h = (int) contentHeight + padV + 8;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                             resolveSize(h, heightMeasureSpec));
    }

    /* ------------------------------------------------------------------ */
    /*  Drawing                                                             */
    /* ------------------------------------------------------------------ */

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (template == null) return;

        // Everything is drawn from the padded origin, matching the space that onMeasure reserved.
        float ox = getPaddingLeft();
        float oy = getPaddingTop();

        /* ---- drop shadow ---- */
        canvas.drawRect(ox + 3, oy + 3, ox + contentWidth + 3, oy + contentHeight + 3, shadowPaint);

        /* ---- label background ---- */
        canvas.drawRect(ox, oy, ox + contentWidth, oy + contentHeight, backgroundPaint);

        /* ---- optional grid ---- */
        if (showGrid) {
            // Lines start one step in and stop before the far edge; for example, 40 mm at 8 px/mm
            // with 1 mm spacing draws vertical lines at 8, 16 … 312 px, 39 in all, underneath the
            // elements.
            float gridPx = gridSpacingMm * scaleFactor;
            for (float x = gridPx; x < contentWidth; x += gridPx) {
                canvas.drawLine(ox + x, oy, ox + x, oy + contentHeight, gridPaint);
            }
            for (float y = gridPx; y < contentHeight; y += gridPx) {
                canvas.drawLine(ox, oy + y, ox + contentWidth, oy + y, gridPaint);
            }
        }

        /* ---- clip and translate to label origin ---- */
        canvas.save();
        // From here on, element coordinates are relative to the label, and anything past the label
        // edge, such as a barcode caption near the bottom, is cut off.
        canvas.translate(ox, oy);
        canvas.clipRect(0, 0, contentWidth, contentHeight);

        /* ---- render each visible element ---- */
        List<LabelElementV2> elements = template.elements;
        if (elements != null) {
            for (LabelElementV2 el : elements) {
                // Hidden elements are skipped entirely and get no placeholder.
                if (!el.visible) continue;
                // Resolve text value: formula > built-in field > custom text
                String rawValue = LabelFormulaEvaluator.evaluateFormula(el, fieldValues);
                // A null formula result falls back to a field lookup unless dataField is
                // CUSTOM_TEXT or NONE, in which case customText is used; every path ends with a
                // non-null string, so the isEmpty checks below hold.
                if (rawValue == null) {
                    rawValue = el.customText;
                    if (!"CUSTOM_TEXT".equals(el.dataField) && !"NONE".equals(el.dataField)) {
                        rawValue = fieldValues != null ? (String) fieldValues.get(el.dataField) : null;
                        if (rawValue == null) rawValue = "";
                    } else if (rawValue == null) {
                        rawValue = "";
                    }
                }
                final String resolvedLabel;
                // resolvedLabel only changes the placeholder text drawn when rawValue is empty; an
                // unknown dataField name maps to NONE and gives no label.
                if (showFieldPlaceholders) {
                    DataField field;
                    try { field = DataField.valueOf(el.dataField); } catch (Exception ex) { field = DataField.NONE; }
                    // A CUSTOM_TEXT element shows its field label only while its custom text is
                    // blank.
                    if (field == DataField.CUSTOM_TEXT) {
                        String cv = el.customText;
                        resolvedLabel = (cv == null || cv.isEmpty())
                            ? getContext().getString(field.labelResId) : null;
                    } else if (field != DataField.NONE) {
                        resolvedLabel = getContext().getString(field.labelResId);
                    } else {
                        resolvedLabel = null;
                    }
                } else {
                    resolvedLabel = null;
                }

                float scale = scaleFactor;
                // Example: a posX of 5 mm at 8 px/mm gives x = 40 px.
                float x = el.posX * scale;
                float y = el.posY * scale;
                float w = el.width * scale;
                float h = el.height * scale;
                // Element types not listed here reach the default case and draw nothing.
                switch (el.parseElementType()) {
                    case TEXT:
                    case PRICE:
                    case DATE: {
                        /* ---- text ---- */
                        if (rawValue.isEmpty()) {
                            // Without a resolved label, the placeholder shows the raw elementType
                            // string.
                            LabelElementRenderer.drawPlaceholder(x, y, w, h, canvas,
                                    resolvedLabel != null ? resolvedLabel : el.elementType);
                            break;
                        }
                        // A text paint is built for each element; with the size rule below, 10 pt
                        // at 8 px/mm is 10 × 8 × 0.352 ≈ 28.2 px.
                        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        tp.setColor(Color.BLACK);
                        // font size in points, 1 pt ≈ 0.352 mm
                        tp.setTextSize(el.fontSize * scale * 0.352f);
                        tp.setStrikeThruText(el.strikeThrough);
                        FontStyle style = el.parseFontStyle();
                        // A null style and any unlisted style both fall back to the default
                        // typeface.
                        if (style == null) {
                            tp.setTypeface(Typeface.DEFAULT);
                        } else {
                            switch (style) {
                                case BOLD:
                                    tp.setTypeface(Typeface.DEFAULT_BOLD);
                                    break;
                                case ITALIC:
                                    tp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                                    break;
                                case BOLD_ITALIC:
                                    tp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
                                    break;
                                default:
                                    tp.setTypeface(Typeface.DEFAULT);
                                    break;
                            }
                        }
                        Alignment alignment;
                        // An align value that cannot be parsed falls back to LEFT.
                        try { alignment = Alignment.valueOf(el.align); } catch (Exception ex) { alignment = Alignment.LEFT; }
                        Paint.Align align = Paint.Align.LEFT;
                        float drawX = x;
                        if (alignment != null) {
                            // drawX moves to the anchor that Paint.Align expects.
                            if (alignment == Alignment.CENTER) {
                                align = Paint.Align.CENTER;
                                // Example: x = 40 and w = 100 gives a centre anchor at 90 px,
                                // while RIGHT anchors at 140 px.
                                drawX = w / 2f + x;
                            } else if (alignment == Alignment.RIGHT) {
                                align = Paint.Align.RIGHT;
                                drawX = x + w;
                            }
                        }
                        tp.setTextAlign(align);
                        // The field label needs showFieldLabel, but a non-null tail is always
                        // appended.
                        String prefix = (el.showFieldLabel && el.fieldLabel != null) ? el.fieldLabel : "";
                        String suffix = el.tail != null ? el.tail : "";
                        // Prefix, value and tail are drawn as one string on a single line, with no
                        // wrapping or fitting to w.
                        String text = prefix + rawValue + suffix;
                        Paint.FontMetrics fm = tp.getFontMetrics();
                        // Ascent is negative, so this centres the glyphs vertically in the box;
                        // for example, h = 40, ascent −22 and descent 6 put the baseline at y +
                        // 28.
                        canvas.drawText(text, drawX, y + (h - (fm.descent + fm.ascent)) / 2f, tp);
                        break;
                    }
                    case BARCODE: {
                        /* ---- barcode ---- */
                        if (rawValue.isEmpty()) {
                            LabelElementRenderer.drawPlaceholder(x, y, w, h, canvas,
                                    resolvedLabel != null ? resolvedLabel : "BARCODE");
                            break;
                        }
                        try {
                            BarcodeSymbology symbology;
                            // Symbology names that cannot be parsed fall back to CODE_128.
                            try { symbology = BarcodeSymbology.valueOf(el.barcodeSymbology); } catch (Exception ex) { symbology = BarcodeSymbology.CODE_128; }
                            BarcodeFormat format = BarcodeFormat.CODE_128;
                            if (symbology != null) {
                                // CODE_128 keeps the default format.
                                switch (symbology) {
                                    case CODE_39: format = BarcodeFormat.CODE_39; break;
                                    case EAN_13: format = BarcodeFormat.EAN_13; break;
                                    case EAN_8: format = BarcodeFormat.EAN_8; break;
                                    case UPC_A: format = BarcodeFormat.UPC_A; break;
                                    case ITF: format = BarcodeFormat.ITF; break;
                                    default: break;
                                }
                            }
                            MultiFormatWriter writer = new MultiFormatWriter();
                            // The bitmap matches the element size in whole pixels, at least 1×1,
                            // so it is drawn unscaled at (x, y).
                            int bw = Math.max(1, (int) w);
                            int bh = Math.max(1, (int) h);
                            BitMatrix matrix = writer.encode(rawValue, format, bw, bh, null);
                            Bitmap bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                            for (int px = 0; px < bw; px++) {
                                for (int py = 0; py < bh; py++) {
                                    bmp.setPixel(px, py, matrix.get(px, py) ? Color.BLACK : Color.WHITE);
                                }
                            }
                            canvas.drawBitmap(bmp, x, y, null);
                            // A new bitmap is built on every draw, so its pixel memory is released
                            // right after drawing.
                            bmp.recycle();
                            if (el.showHumanReadable) {
                                Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
                                txt.setColor(Color.BLACK);
                                // The caption is at least 8 px, or 16 px at 8 px/mm, and its
                                // baseline sits one text height below the element box.
                                txt.setTextSize(Math.max(8f, scale * 2f));
                                txt.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText(rawValue, w / 2f + x, y + h + txt.getTextSize(), txt);
                            }
                        } catch (Exception ex) {
                            Log.w("LabelElementRenderer", "Barcode render failed: " + rawValue, ex);
                            // fallback: draw fake bars
                            Paint bars = new Paint();
                            bars.setColor(Color.BLACK);
                            // The fallback fills the even-numbered slots of 30 equal slices,
                            // giving 15 bars; for example, w = 90 px gives 3 px bars.
                            float barW = w / 30f;
                            for (int b = 0; b < 30; b += 2) {
                                canvas.drawRect(b * barW + x, y, (b + 1) * barW + x, y + h, bars);
                            }
                        }
                        break;
                    }
                    case QRCODE: {
                        /* ---- QR code ---- */
                        if (rawValue.isEmpty()) {
                            LabelElementRenderer.drawPlaceholder(x, y, w, h, canvas,
                                    resolvedLabel != null ? resolvedLabel : "QR");
                            break;
                        }
                        try {
                            MultiFormatWriter writer = new MultiFormatWriter();
                            // The QR code is encoded as a square on the shorter side and then
                            // stretched to the full element rectangle; an 80×40 px element encodes
                            // at 40×40 and is drawn twice as wide.
                            int size = Math.max(1, (int) Math.min(w, h));
                            BitMatrix matrix = writer.encode(rawValue, BarcodeFormat.QR_CODE, size, size, null);
                            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                            for (int px = 0; px < size; px++) {
                                for (int py = 0; py < size; py++) {
                                    bmp.setPixel(px, py, matrix.get(px, py) ? Color.BLACK : Color.WHITE);
                                }
                            }
                            canvas.drawBitmap(bmp, null, new RectF(x, y, x + w, y + h), null);
                            bmp.recycle();
                        } catch (Exception ex) {
                            Log.w("LabelElementRenderer", "QR render failed: " + rawValue, ex);
                            // A failed QR encode shows a plain QR placeholder, without the field
                            // label.
                            LabelElementRenderer.drawPlaceholder(x, y, w, h, canvas, "QR");
                        }
                        break;
                    }
                    case LINE: {
                        /* ---- horizontal line ---- */
                        Paint lp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        lp.setColor(Color.BLACK);
                        // Only y is used, so h has no effect on the line; the stroke is at least 1
                        // px, and 0.3 mm at 8 px/mm gives 2.4 px.
                        lp.setStrokeWidth(Math.max(1f, el.strokeWidthMm * scale));
                        canvas.drawLine(x, y, x + w, y, lp);
                        break;
                    }
                    case BOX: {
                        /* ---- rectangle outline ---- */
                        Paint rp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        rp.setColor(Color.BLACK);
                        rp.setStyle(Paint.Style.STROKE);
                        rp.setStrokeWidth(Math.max(1f, el.strokeWidthMm * scale));
                        // The outline uses the same stroke rule as LINE, at least 1 px.
                        canvas.drawRect(x, y, x + w, h + y, rp);
                        break;
                    }
                    case IMAGE: {
                        /* ---- image from file ---- */
                        String path = el.imagePath;
                        if (path != null && !path.isEmpty()) {
                            // The file is decoded again on every draw and scaled into the element
                            // rectangle; a missing or undecodable file falls through to the IMG
                            // placeholder.
                            Bitmap bmp = BitmapFactory.decodeFile(el.imagePath);
                            if (bmp != null) {
                                canvas.drawBitmap(bmp, null, new RectF(x, y, w + x, h + y), null);
                                bmp.recycle();
                                // This break skips the placeholder only when the image was drawn.
                                break;
                            }
                        }
                        LabelElementRenderer.drawPlaceholder(x, y, w, h, canvas, "IMG");
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // restore removes the clip and the translation, so the border is drawn in view coordinates
        // and is not clipped.
        canvas.restore();

        /* ---- border ---- */
        canvas.drawRect(ox, oy, ox + contentWidth, oy + contentHeight, borderPaint);
    }
}
