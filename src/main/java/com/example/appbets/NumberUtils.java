package com.example.appbets;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    /**
     * Brazilian form with two decimals: 1234.5 gives "1.234,50".
     */
    public static String formatDoubleToBrazilian(double valor) {
        DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return df.format(valor);
    }
}
