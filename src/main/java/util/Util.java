/*
 * Formats a number as Brazilian real, then drops the currency symbol and non-breaking space, so
 * 1234.5 becomes "1.234,50".
 */
package util;

import java.text.NumberFormat;
import java.util.Locale;

public class Util {

    public static String formatarValorMonetario(double numero) {

        NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        String numeroFormatado = formatoMoeda.format(numero);
        numeroFormatado = numeroFormatado.replace("R$", "").replace("\u00a0", "").trim();

        return numeroFormatado;
    }
}
