package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.content.Context;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGenerator;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGeneratorFactory;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.printV2.BluetoothPrinterConnection;
import com.quadefen.quick_accounting_pro.printV2.PrinterDevice;
import com.quadefen.quick_accounting_pro.printV2.PrinterSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Prints product labels (company, name, price, unit and barcode) on the printer chosen in the
 * settings, in its command language.
 */
public abstract class PrinterLabelHelper {

    /** A printer has been chosen in the settings. */
    public static boolean isPrinterReady(Context context) {
        return new PrinterSettings(context).getPrinter() != null;
    }

    /** One label's values; a null value leaves its element off the label. */
    public static class LabelData {
        public final String name, company, price, barcode, unit;

        public LabelData(String name, String company, String price, String barcode, String unit) {
            this.name = name;
            this.company = company;
            this.price = price;
            this.barcode = barcode;
            this.unit = unit;
        }

        /** The values under the data fields that the label's elements read. */
        HashMap<String, String> bindings() {
            HashMap<String, String> data = new HashMap<>();
            data.put("COMPANY_NAME", company);
            data.put("PRODUCT_NAME", name);
            data.put("PRICE_1_S", price);
            data.put("UNIT_1_NAME", unit);
            data.put("BARCODE_1", barcode);
            return data;
        }
    }

    /** The label: a new template's paper (52 x 30 mm) with one element per value. */
    static LabelTemplateV2 template() {
        LabelTemplateV2 t = new LabelTemplateV2();
        t.elements.add(element("TEXT", "COMPANY_NAME", 2, 1, 48, 4, 8));
        t.elements.add(element("TEXT", "PRODUCT_NAME", 2, 5, 48, 5, 10));
        t.elements.add(element("PRICE", "PRICE_1_S", 2, 11, 30, 5, 10));
        t.elements.add(element("TEXT", "UNIT_1_NAME", 34, 11, 16, 5, 10));
        t.elements.add(element("BARCODE", "BARCODE_1", 2, 17, 48, 11, 10));
        return t;
    }

    private static LabelElementV2 element(String type, String field, float x, float y, float w, float h, float font) {
        LabelElementV2 e = new LabelElementV2();
        e.elementType = type;
        e.dataField = field;
        e.posX = x;
        e.posY = y;
        e.width = w;
        e.height = h;
        e.fontSize = font;
        return e;
    }

    /**
     * Builds each label with the chosen printer type's command generator and hands them to a print
     * run over Bluetooth, which reports to the print-job screen when that is the context. Null when
     * handed on, else the error text.
     */
    public static String sendLabelsToPrinter(Context context, LabelData[] labels) {
        PrinterSettings settings = new PrinterSettings(context);
        PrinterDevice printer = settings.getPrinter();
        if (printer == null) return context.getString(R.string.select_printer_first_settings);

        LabelCommandGenerator generator = LabelCommandGeneratorFactory.create(settings.getPrinterType(), context);
        LabelTemplateV2 template = template();
        List<byte[]> commands = new ArrayList<>();
        for (LabelData label : labels) {
            byte[] bytes = generator.generate(template, label.bindings(), settings.getDpi(), settings.getDensity(),
                    settings.getSpeed());
            if (bytes.length == 0) return "The label of " + label.name + " could not be built";
            commands.add(bytes);
        }
        new LabelPrintExecutor(context).print(new BluetoothPrinterConnection(context, printer), commands,
                context instanceof LabelPrintJobActivity ? new PrintJobActivityCallback((LabelPrintJobActivity) context) : null);
        return null;
    }
}
