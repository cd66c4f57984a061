/*
 * Turns product labels into printer commands and hands them to a Bluetooth print run. Each
 * LabelData becomes a field-value map, which the generator for the saved printer type renders
 * through the print-job screen's selected template. The bytes, repeated once per copy, go to a
 * print executor that reports its progress to that screen.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.content.Context;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGenerator;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelCommandGeneratorFactory;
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
        // Reads the preference afresh on each call, so a printer chosen meanwhile counts at once.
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
            // HashMap keeps null values, so an absent value still has its key, mapped to null.
            HashMap<String, String> data = new HashMap<>();
            data.put("COMPANY_NAME", company);
            data.put("PRODUCT_NAME", name);
            data.put("PRICE_1_S", price);
            data.put("UNIT_1_NAME", unit);
            data.put("BARCODE_1", barcode);
            return data;
        }
    }

    /**
     * Builds each label from the template chosen on the print-job screen (the context) with the chosen
     * printer type's command generator, as many times as its row's copies, and hands them to a print run
     * over Bluetooth, which reports to that screen. Null when handed on, else the error text.
     */
    public static String sendLabelsToPrinter(Context context, LabelData[] labels) {
        PrinterSettings settings = new PrinterSettings(context);
        PrinterDevice printer = settings.getPrinter();
        if (printer == null) return context.getString(R.string.select_printer_first_settings);

        // One generator serves all labels of the call; a stored type name that is no PrinterType
        // constant makes valueOf throw before anything is sent.
        LabelCommandGenerator generator = LabelCommandGeneratorFactory.create(settings.getPrinterType(), context);
        // The context must be the print-job screen itself, or this cast throws ClassCastException;
        // labels must not outnumber that screen's selected products.
        LabelPrintJobActivity screen = (LabelPrintJobActivity) context;
        List<byte[]> commands = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // Each label is rendered once and that same array is added per copy: quantities 2 and
            // 3 give five arrays, the first two being one object, and a quantity of 0 adds none.
            byte[] bytes = generator.generate(screen.selectedTemplate, labels[i].bindings(), settings.getDpi(),
                    settings.getDensity(), settings.getSpeed());
            // labels[i] is the screen's row i: its label goes out once per copy.
            for (int copy = 0; copy < screen.selectedProducts.get(i).quantity; copy++) commands.add(bytes);
        }
        // Printing goes on after this returns, so null means the job was handed over, not that it
        // has printed.
        new LabelPrintExecutor(context).print(new BluetoothPrinterConnection(context, printer), commands,
                new PrintJobActivityCallback(screen));
        return null;
    }
}
