/*
 * Draws the label with a highlight and corner handles around one selected element, and turns
 * touches into selection, snapped moves and bottom-right resizes of that element. Element geometry
 * is stored in millimetres and converted to pixels with the inherited scaleFactor: positions are
 * multiplied by it when drawing and hit-testing, and finger movement is divided by it when moving
 * or resizing. Each gesture runs as a small state machine. ACTION_DOWN picks the mode and captures
 * the starting geometry, ACTION_MOVE applies the total displacement since that press, and
 * ACTION_UP or ACTION_CANCEL resets the mode and asks the host activity to refresh its element
 * list and preview.
 */
package com.quadefen.quick_accounting_pro.labelsV2.designer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.preview.LabelCanvasView;

/**
 * Extended LabelCanvasView that supports touch interaction for element
 * selection, drag-to-move, and resize via the bottom-right corner handle.
 *
 * <p>Touch gestures:</p>
 * <ul>
 *   <li><b>Touch down</b> – selects the topmost visible element under the touch point.</li>
 *   <li><b>Drag</b> – moves the selected element with snap-to-grid.</li>
 *   <li><b>Drag bottom-right corner handle</b> – resizes the selected element.</li>
 * </ul>
 *
 * <p>When a selection listener is set, the host activity's element list and
 * preview are refreshed after a touch gesture ends.</p>
 */
public class DesignerCanvasView extends LabelCanvasView {

    /**
     * Listener set by the host activity to follow selection and geometry changes.
     */
    public interface OnElementSelectionListener {
    }

    /** Currently selected element (highlighted with handles). */
    public LabelElementV2 selectedElement;

    // ── Touch state machine ─────────────────────────────────────────────────
    public enum TouchMode {
        NONE, DRAG, RESIZE_BR
    }

    /**
     * Set on ACTION_DOWN and read by ACTION_MOVE, then reset to NONE on up or cancel; while it is
     * NONE, move events fall through to the superclass.
     */
    public TouchMode touchMode = TouchMode.NONE;
    /**
     * Press point in content pixels with padding removed, plus the element's millimetre geometry
     * at that moment; each move measures the total offset from these values rather than step by
     * step, so snap rounding never piles up over a drag.
     */
    public float touchDownX, touchDownY;
    public float dragStartElementX, dragStartElementY;
    public float resizeStartWidth, resizeStartHeight;

    /** Snap increment in mm. */
    public float snapMm = 0.5f;

    /**
     * On touch the listener is cast to LabelDesignerActivity.CanvasSelectionListener to reach its activity, so any
     * other implementation throws ClassCastException.
     */
    public OnElementSelectionListener listener;

    public DesignerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowGrid(true);
    }

    // ── Public API ──────────────────────────────────────────────────────────

    public void setOnElementSelectionListener(OnElementSelectionListener l) {
        this.listener = l;
    }

    public LabelElementV2 getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(LabelElementV2 el) {
        this.selectedElement = el;
        // Redraws so the handles follow the new element; unlike a selection made by touch, this
        // does not update the list adapter.
        invalidate();
    }

    public void setSnapMm(float snapMm) {
        // Clamps to at least 0.1 mm, so values passed through this setter can never make
        // snapToGrid divide by zero or snap backwards.
        this.snapMm = Math.max(0.1f, snapMm);
    }

    // ── Drawing (selection handles) ─────────────────────────────────────────

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The superclass has already drawn the label; without a template or a selection there is
        // nothing to decorate.
        if (template == null || selectedElement == null) return;

        // Handles are drawn in the same padded, clipped content space that touch coordinates use,
        // so handles on the label edge are partly cut off by the clip.
        float offX = getPaddingLeft();
        float offY = getPaddingTop();
        canvas.save();
        canvas.translate(offX, offY);
        canvas.clipRect(0, 0, contentWidth, contentHeight);

        LabelElementV2 el = selectedElement;
        // Millimetres to pixels: for example, posX 4 mm and width 10 mm at scaleFactor 8 give x1 =
        // 32 px and x2 = 112 px.
        float x1 = el.posX * scaleFactor;
        float y1 = el.posY * scaleFactor;
        float x2 = x1 + el.width * scaleFactor;
        float y2 = y1 + el.height * scaleFactor;

        // Selection highlight
        Paint highlight = new Paint();
        // The same colour as the border but with a lower alpha byte, so the element's content
        // stays visible under the tint.
        highlight.setColor(0x44448AFF);
        highlight.setStyle(Paint.Style.FILL);
        canvas.drawRect(x1, y1, x2, y2, highlight);

        // Selection border
        Paint border = new Paint();
        border.setColor(0xFF448AFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2f);
        canvas.drawRect(x1, y1, x2, y2, border);

        // Corner handles
        float hs = 8f; // half-size of handle square
        // Handles are 16 px squares centred on the corners. Only the bottom-right one reacts to
        // touch, with a 16 px tolerance that is twice the half-size, so its touch area is larger
        // than the square drawn.
        Paint handlePaint = new Paint();
        handlePaint.setColor(0xFF448AFF);
        handlePaint.setStyle(Paint.Style.FILL);

        // Top-left
        canvas.drawRect(x1 - hs, y1 - hs, x1 + hs, y1 + hs, handlePaint);
        // Top-right
        canvas.drawRect(x2 - hs, y1 - hs, x2 + hs, y1 + hs, handlePaint);
        // Bottom-left
        canvas.drawRect(x1 - hs, y2 - hs, x1 + hs, y2 + hs, handlePaint);
        // Bottom-right (resize handle)
        canvas.drawRect(x2 - hs, y2 - hs, x2 + hs, y2 + hs, handlePaint);

        // Undoes the translate and clip, paired with the save above, so later drawing is
        // unaffected.
        canvas.restore();
    }

    // ── Touch handling ──────────────────────────────────────────────────────

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Without a template or element list there is nothing to hit-test, so the default view
        // handling applies.
        if (template == null || template.elements == null) {
            return super.onTouchEvent(event);
        }

        // Moves the touch into content coordinates, matching the translate used in onDraw.
        float tx = event.getX() - getPaddingLeft();
        float ty = event.getY() - getPaddingTop();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getParent() != null) {
                    // Keeps a scrolling ancestor from taking over the move events during a drag;
                    // the flag is released again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                touchDownX = tx;
                touchDownY = ty;

                // Check if starting a resize (near bottom-right corner)
                if (selectedElement != null) {
                    LabelElementV2 el = selectedElement;
                    // Checked before the element hit-test, so a press on the current selection's
                    // corner resizes it even when another element overlaps there. For example,
                    // with the right edge at 112 px, a press at 120 px is within 16 px. This path
                    // returns early, leaving the selection and the adapter untouched.
                    float elRight = (el.posX + el.width) * scaleFactor;
                    float elBottom = (el.posY + el.height) * scaleFactor;
                    float hit = 16f; // touch tolerance px
                    if (Math.abs(tx - elRight) <= hit
                            && Math.abs(ty - elBottom) <= hit) {
                        touchMode = TouchMode.RESIZE_BR;
                        resizeStartWidth = el.width;
                        resizeStartHeight = el.height;
                        return true;
                    }
                }

                // Hit-test elements (reverse order = top first)
                LabelElementV2 hit = null;
                // Later list entries count as on top: the scan runs from the end, and the first
                // visible element whose bounds, edges included, contain the point wins; hidden
                // elements can never be picked.
                for (int i = template.elements.size() - 1; i >= 0; i--) {
                    LabelElementV2 el = template.elements.get(i);
                    if (!el.visible) continue;
                    float ex1 = el.posX * scaleFactor;
                    float ey1 = el.posY * scaleFactor;
                    float ex2 = ex1 + el.width * scaleFactor;
                    float ey2 = ey1 + el.height * scaleFactor;
                    if (tx >= ex1 && tx <= ex2 && ty >= ey1 && ty <= ey2) {
                        hit = el;
                        break;
                    }
                }

                // A press on empty space stores null, which clears the selection on the canvas
                // and, through the adapter below, in the list.
                selectedElement = hit;
                // Sync recycler view selection state
                if (listener != null) {
                    // The adapter's selection field is written directly so the matching row is
                    // highlighted, and notifyDataSetChanged then rebinds every row.
                    DesignerElementAdapter adapter = ((LabelDesignerActivity.CanvasSelectionListener) listener).activity.elementAdapter;
                    adapter.selectedElement = hit;
                    adapter.notifyDataSetChanged();
                }
                
                if (hit != null) {
                    // The start position is stored in millimetres so that move events add the
                    // converted finger offset to it.
                    touchMode = TouchMode.DRAG;
                    dragStartElementX = hit.posX;
                    dragStartElementY = hit.posY;
                } else {
                    touchMode = TouchMode.NONE;
                }
                invalidate();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                // Returning false when nothing is selected, including after a press on empty
                // space, lets the rest of the gesture go unhandled here.
                if (selectedElement == null) return false;
                float dxPx = tx - touchDownX;
                float dyPx = ty - touchDownY;
                // Dividing by scaleFactor reverses the millimetre-to-pixel conversion used for
                // drawing.
                float dxMm = dxPx / scaleFactor;
                float dyMm = dyPx / scaleFactor;

                if (touchMode == TouchMode.DRAG) {
                    // Example: snapMm 0.5, scaleFactor 10, start posX 3.0 mm, finger moved 17 px.
                    // That gives 1.7 mm, so 4.7 mm, and 4.7 / 0.5 = 9.4 rounds to 9, giving 4.5
                    // mm.
                    float newX = snapToGrid(dragStartElementX + dxMm);
                    float newY = snapToGrid(dragStartElementY + dyMm);
                    // Keeps the element inside the label, with posX between 0 and labelWidthMm
                    // minus the width. If the element is wider than the label the upper bound is
                    // negative, and the outer max pins it at 0.
                    newX = Math.max(0, Math.min(template.labelWidthMm - selectedElement.width, newX));
                    newY = Math.max(0, Math.min(template.labelHeightMm - selectedElement.height, newY));
                    selectedElement.posX = newX;
                    selectedElement.posY = newY;
                    postInvalidateOnAnimation();
                    return true;
                }

                if (touchMode == TouchMode.RESIZE_BR) {
                    float newW = snapToGrid(resizeStartWidth + dxMm);
                    float newH = snapToGrid(resizeStartHeight + dyMm);
                    // Sizes are held between a minimum of 2 mm wide and 1 mm high and the label
                    // edge measured from the current position. Because max is applied last, the
                    // minimum wins when the element sits closer than that to the edge.
                    newW = Math.max(2, Math.min(template.labelWidthMm - selectedElement.posX, newW));
                    newH = Math.max(1, Math.min(template.labelHeightMm - selectedElement.posY, newH));
                    selectedElement.width = newW;
                    selectedElement.height = newH;
                    postInvalidateOnAnimation();
                    return true;
                }
                // A move in any other mode falls through to the superclass.
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The list and preview are refreshed once per gesture here rather than on every
                // move; this also runs after a plain tap that selected an element.
                touchMode = TouchMode.NONE;
                // Refresh the element list and preview after the geometry change
                if (selectedElement != null && listener != null) {
                    LabelDesignerActivity activity = ((LabelDesignerActivity.CanvasSelectionListener) listener).activity;
                    activity.elementAdapter.notifyDataSetChanged();
                    activity.refreshPreview();
                }
                return true;
            }
        }
        // Actions not handled above get the default view behaviour.
        return super.onTouchEvent(event);
    }

    // ── Snap ────────────────────────────────────────────────────────────────

    public final float snapToGrid(float valueMm) {
        // Reached only when the public field is assigned directly, since the setter never stores
        // less than 0.1.
        if (snapMm <= 0) return valueMm;
        // Rounds to the nearest multiple of snapMm, for example 4.7 with step 0.5 gives round(9.4)
        // = 9, so 4.5. Math.round yields an int, which is then multiplied back into millimetres.
        return Math.round(valueMm / snapMm) * snapMm;
    }
}
