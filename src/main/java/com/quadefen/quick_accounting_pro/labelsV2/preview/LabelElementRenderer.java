package com.quadefen.quick_accounting_pro.labelsV2.preview;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class LabelElementRenderer {

    // ─── Placeholder helper ───────────────────────────────────────────────────

    public static void drawPlaceholder(float x, float y, float w, float h,
                                 Canvas c, String type) {
        Paint bdr = new Paint(Paint.ANTI_ALIAS_FLAG);
        bdr.setColor(0xFFCCCCCC);
        bdr.setStyle(Paint.Style.STROKE);
        bdr.setStrokeWidth(1.5f);
        c.drawRect(x, y, x + w, y + h, bdr);

        String ph = "[" + type + "]";
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setStyle(Paint.Style.FILL);
        tp.setColor(0xFF999999);
        tp.setTextAlign(Paint.Align.CENTER);
        // The size is half the box height, kept within 6–24 px; for example, h = 20 gives 10 px,
        // and text 60 px wide in a 40 px box is scaled by 36/60.
        float sz = Math.max(6f, Math.min(h * 0.5f, 24f));
        tp.setTextSize(sz);
        float maxW = Math.max(1f, w - 4f);
        float tw = tp.measureText(ph);
        // shrink the text so it fits the element width
        if (tw > maxW) tp.setTextSize(Math.max(6f, sz * maxW / tw));
        Paint.FontMetrics fm = tp.getFontMetrics();
        float baseY = y + (h - (fm.descent + fm.ascent)) / 2f;
        c.drawText(ph, x + w / 2f, baseY, tp);
    }
}
