package com.example.appbets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

public class DialogUtils {

    /**
     * Shows a modal message that back and outside taps cannot cancel, so only OK closes it. The
     * color must be one Color.parseColor accepts, e.g. "#D32F2F"; otherwise it throws
     * IllegalArgumentException before anything is shown.
     */
    public static void showDialogError(Context context, String message, String color){
        // Criar o AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        // Configurar TextView para a mensagem
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(19); // Definir o tamanho do texto
        textView.setPadding(20, 20, 20, 20); // Definir o preenchimento

        // Definir a cor de fundo do TextView com base na cor fornecida
        int backgroundColor = Color.parseColor(color);
        textView.setBackgroundColor(backgroundColor);

        // Definir a cor do texto como branco
        textView.setTextColor(Color.WHITE);

        // Adicionar o TextView ao AlertDialog
        builder.setView(textView);

        // Configurar botão de OK
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Criar e exibir o AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
