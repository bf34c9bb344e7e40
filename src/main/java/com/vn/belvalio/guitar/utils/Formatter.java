/*
 * A singleton number formatter with two styles: formatNumber always groups thousands with a dot,
 * and formatNumberByLocale uses the device locale read when the singleton was first built.
 */
package com.vn.belvalio.guitar.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Formatter {
    private static final String FORMAT = "#,###,###";

    private static Formatter formatter;
    private NumberFormat numberFormat;
    private DecimalFormat formatterNumber;

    private Formatter() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        // The dot separator is fixed, so 1234567 becomes "1.234.567" whatever the locale.
        otherSymbols.setGroupingSeparator('.');
        formatterNumber = new DecimalFormat(FORMAT, otherSymbols);
        // The locale is captured once, so later locale changes do not reach this cached instance.
        numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    }

    public static synchronized Formatter getInstance() {
        if (formatter == null) {
            formatter = new Formatter();
        }
        return formatter;
    }

    public String formatNumber(long number) {
        return formatterNumber.format(number);
    }

    public String formatNumber(int number) {
        return formatterNumber.format(number);
    }

    public String formatNumberByLocale(long number) {
        return numberFormat.format(number);
    }
}
