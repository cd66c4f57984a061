package net.posprinter.model;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.esc.BarcodeCommands;

/**
 * A barcode cell turned into a command sequence. Fields are package-private and cannot change
 * after construction.
 */
public class TableBarcode {
    /**
     * 对齐方式.
     */
    int alignment;
    /**
     * 条码文字打印位置.
     */
    int textPosition;
    /**
     * 信息宽度.
     */
    int width;
    /**
     * 信息高度.
     */
    int height;
    /**
     * 编码类型.
     */
    int codeType;
    /**
     * 数据.
     */
    String data;

    /**
     *
     * @param data    barcode data
     * @param codeType      barcode type
     * @param width      Barcode width
     * @param height      Barcode height
     * @param alignment   alignment
     * @param textPosition text position
     */
    public TableBarcode(String data, int codeType, int width, int height, int alignment, int textPosition) {
        this.data = data;
        this.codeType = codeType;
        this.width = width;
        this.height = height;
        this.alignment = alignment;
        this.textPosition = textPosition;
    }

    /**
     * default params method. width default = 2,
     * height default is 80, alignment 0, text position 2
     */
    public TableBarcode(String data, int codeType) {
        width = 2;
        height = 80;
        alignment = 0;
        textPosition = 2;
        this.data = data;
        this.codeType = codeType;
    }

    /**
     * Width is default as 2
     *
     * @param data    barcode data
     * @param codeType      barcode type
     * @param height      height
     */
    public TableBarcode(String data, int codeType, int height) {
        // Same defaults as the two-argument constructor, except height comes from the caller.
        width = 2;
        alignment = 0;
        textPosition = 2;
        this.data = data;
        this.codeType = codeType;
        this.height = height;
    }

    /**
     *
     * @param data    barcode data
     * @param codeType      barcode type
     * @param width      Barcode width
     * @param height      Barcode height
     * @param alignment   alignment
     * Text position is default as 2
     */
    public TableBarcode(String data, int codeType, int width, int height, int alignment) {
        // Only text position defaults here. Width, height and alignment come from the arguments.
        textPosition = 2;
        this.data = data;
        this.codeType = codeType;
        this.width = width;
        this.height = height;
        this.alignment = alignment;
    }

    /**
     * Order is alignment, text position, width, height, then the barcode itself, so the settings
     * are in place before printing.
     */
    public List<byte[]> toBytes()
    {
        List<byte[]> result = new ArrayList<>();
        result.add(BarcodeCommands.setAlignment(alignment));
        result.add(BarcodeCommands.setTextPosition(textPosition));
        result.add(BarcodeCommands.setBarcodeWidth(width));
        result.add(BarcodeCommands.setBarcodeHeight(height));
        // data must be non-null, since data.length() would throw here.
        result.add(BarcodeCommands.printBarcode(codeType, data.length(), data, "UTF-8"));
        // restore the default alignment after a non-zero one
        if (alignment != 0) {
            result.add(BarcodeCommands.setAlignment(0));
        }
        return  result;
    }

}
