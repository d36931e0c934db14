package com.example.appbets;

public class NumberUtils {

    /**
     * Brazilian form with two decimals: 1234.5 gives "1.234,50", as the header balance shows it.
     */
    public static String formatDoubleToBrazilian(double valor) {
        return util.Util.formatarValorMonetario(valor);
    }
}
