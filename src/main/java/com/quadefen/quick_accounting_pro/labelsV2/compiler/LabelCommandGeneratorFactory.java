package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import android.content.Context;

import com.quadefen.quick_accounting_pro.printV2.PrinterType;

/**
 * Factory that returns the correct label command generator
 * based on the printer's PDL type.
 */
public abstract class LabelCommandGeneratorFactory {

    /**
     * Creates the appropriate LabelCommandGenerator for the given PDL type.
     *
     * @param pdlType The printer language. If null, defaults to TSPL.
     * @return A new LabelCommandGenerator instance.
     */
    public static LabelCommandGenerator create(PrinterType pdlType, Context context) {
        // A null type and any type not listed below both fall back to TSPL.
        if (pdlType == null) {
            // No printer type set: default to TSPL
            return new TsplCommandGenerator();
        }

        switch (pdlType) {
            case ZPL:
                return new ZplCommandGenerator();
            case EPL:
                return new EplCommandGenerator();
            // Only the ESC/POS generator needs the context, which it uses to read printer
            // settings.
            case ESC_POS:
                return new EscPosBitmapGenerator(context);
            default:
                return new TsplCommandGenerator();
        }
    }

}
