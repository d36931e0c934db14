/*
 * Builds fixed-width print lines of 31 characters: a label, a run of dots, then the value at the
 * right end. Each method pads the label, appends dots and then the value, and finally strips every
 * space. The padding spaces therefore vanish so only the dots fill the gap, and any spaces inside
 * the label or value disappear too.
 */
package util;

import java.text.DecimalFormat;

public class StringUtilPrint {

    public static String formatarStringEValor(String label, double valor){
        String result;

        // Grouping and decimal symbols follow the default locale.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String valor_formatado = df.format(valor);

        // For label "Total" and 12.5 formatted as "12.50", 31 - 5 - 5 gives 21 dots and a
        // 31-character line; an input that is too long clamps to zero dots, and the line then
        // exceeds 31.
        int espacos = 31 - label.length() - valor_formatado.length();

        if(espacos < 0){
            espacos = 0;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%-" + (label.length()+espacos) + "s", label));

        for(int i=0;i<espacos;i++){
            builder.append(".");
        }

        builder.append(valor_formatado);
        result = builder.toString();

        return result.replaceAll(" ", "");
    }

    public static String formatarDuasStrings(String label, String texto){
        String result;

        int espacos = 31 - label.length() - texto.length();

        if(espacos < 0){
            espacos = 0;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%-" + (label.length()+espacos) + "s", label));

        for(int i=0;i<espacos;i++){
            builder.append(".");
        }

        builder.append(texto);
        result = builder.toString();

        return result.replaceAll(" ", "");
    }

    public static String formatarStringEQTD(String label, int qtd){
        String result;
        String qtd_string = ""+qtd;

        int espacos = 31 - label.length() - qtd_string.length();

        if(espacos < 0){
            espacos = 0;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%-" + (label.length()+espacos) + "s", label));

        for(int i=0;i<espacos;i++){
            builder.append(".");
        }

        builder.append(qtd_string);
        result = builder.toString();

        return result.replaceAll(" ", "");
    }
}
