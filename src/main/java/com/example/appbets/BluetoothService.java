/*
 * Manages one RFCOMM connection to a Bluetooth printer and turns a Bilhete into the bytes it
 * prints. connectToDevice opens the socket on a worker thread and fills socket and outputStream,
 * and imprimirBilhete writes to that stream only while it is non-null. montarImpressao lays out
 * the ticket text line by line through linha, then appends it to a fixed prefix. fecharConexao is
 * the one place that clears the connection; connecting, a failed connect and onDestroy all run it.
 */
package com.example.appbets;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import crud.Configuracao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import util.StringUtilPrint;

import web.Aposta;
import web.Bilhete;

/**
 * Keeps the connection to the Bluetooth ticket printer and prints tickets on it as 31-column
 * text. The screens bind it and reach it through LocalBinder.
 */
public class BluetoothService extends Service {
    private static final String TAG = "BluetoothService";
    // Serial Port Profile, the service of the thermal printers.
    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Width of each printed line; linha cuts every text into pieces of at most this many
     * characters.
     */
    private static final int COLUNAS = 31;
    private final IBinder binder = new LocalBinder();
    /**
     * Written by the connect thread and read by callers of imprimirBilhete; fecharConexao resets
     * it to null.
     */
    private BluetoothSocket socket;
    /**
     * Null means no usable printer, either never connected or after a close or a failed connect,
     * and imprimirBilhete checks exactly this.
     */
    private OutputStream outputStream;

    public interface BluetoothConnectionCallback {
        void onConnected();

        void onConnectionFailed();
    }

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket so the printer link does not outlive the service.
        fecharConexao();
    }

    /**
     * Connects off the main thread, since connect blocks, and reports on that thread.
     */
    public void connectToDevice(BluetoothDevice device, BluetoothConnectionCallback callback) {
        // connect blocks until the link is up or fails, so it runs off the main thread.
        new Thread(() -> {
            // Drops any earlier connection first, so a second call replaces the socket instead of
            // leaving the old one open.
            fecharConexao();
            try {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                socket.connect();
                // Set only after connect returns, so outputStream stays null while a connection is
                // still being made.
                outputStream = socket.getOutputStream();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Falha na conexão: " + e.getMessage());
                // Closes the half-made socket and keeps outputStream null, so later prints are
                // refused rather than sent to a dead link.
                fecharConexao();
                // Both callbacks run on this worker thread, so a caller that updates views must
                // post back to the main thread.
                callback.onConnectionFailed();
                return;
            }
            callback.onConnected();
        }).start();
    }

    public void imprimirBilhete(Bilhete bilhete) {
        // Without a connection the ticket is dropped and only logged; the caller gets no error.
        if (outputStream == null) {
            Log.e(TAG, "Nenhuma impressora conectada");
            return;
        }
        try {
            // The whole ticket is written as one byte array and flushed, so it leaves as a single
            // job.
            outputStream.write(montarImpressao(bilhete));
            outputStream.flush();
        } catch (IOException e) {
            // A failed write is only logged and the connection is kept, so the next print tries
            // the same stream.
            Log.e(TAG, "Falha na impressão: " + e.getMessage());
        }
    }

    private byte[] montarImpressao(Bilhete bilhete) {
        // Reads the static seller set up by TelaInicialActivity; printing before it has a
        // configuracao would find none.
        Configuracao configuracao = TelaInicialActivity.vendedor.getConfiguracao();
        String separador = "-------------------------------";
        StringBuilder texto = new StringBuilder();
        linha(texto, configuracao.getNome_banca());
        linha(texto, separador);
        // StringUtilPrint drops spaces, so only one-word labels and values go through it.
        linha(texto, StringUtilPrint.formatarDuasStrings("BILHETE", String.valueOf(bilhete.getId())));
        // Tipo is set only for printing, so a ticket without it skips the line.
        if (bilhete.getTipo() != null) {
            linha(texto, StringUtilPrint.formatarDuasStrings("TIPO", bilhete.getTipo()));
        }
        linha(texto, "DATA: " + bilhete.getData());
        linha(texto, "VENDEDOR: " + bilhete.getVendedor().getNome());
        linha(texto, "APOSTADOR: " + bilhete.getApostador());
        linha(texto, separador);
        // Each bet prints seven lines: league, event date, match, market, pick, odd and a
        // separator.
        for (Aposta aposta : bilhete.getApostas()) {
            linha(texto, aposta.getLiga());
            linha(texto, aposta.getData_evento());
            linha(texto, aposta.getConfronto());
            // A bet without a market prints a fixed text instead of failing.
            linha(texto, aposta.getMercado() != null ? aposta.getMercado().getNome_pt() : "Mercado Desconhecido");
            linha(texto, aposta.getPalpite().getPalpite());
            linha(texto, StringUtilPrint.formatarStringEValor("COTA", aposta.getPalpite().getCota()));
            linha(texto, separador);
        }
        linha(texto, StringUtilPrint.formatarStringEQTD("APOSTAS", bilhete.getQtd_apostas()));
        linha(texto, StringUtilPrint.formatarStringEValor("COTAS", bilhete.getTotal_cota()));
        linha(texto, StringUtilPrint.formatarStringEValor("PAGO", bilhete.getTotal_pago()));
        linha(texto, StringUtilPrint.formatarStringEValor("RETORNO", bilhete.getTotal_retorno()));
        linha(texto, separador);
        linha(texto, configuracao.getMensagem_rodape());
        // Three newlines end the text with blank lines after the footer.
        texto.append("\n\n\n");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The first entry of Util.byteCodebar is sent as is ahead of the ticket text.
        byte[] inicio = Util.byteCodebar[0];
        // ISO-8859-1 gives one byte per character, so accented letters such as "ç" fit a single
        // byte; any character outside it is written as '?'.
        byte[] corpo = texto.toString().getBytes(StandardCharsets.ISO_8859_1);
        bytes.write(inicio, 0, inicio.length);
        bytes.write(corpo, 0, corpo.length);
        return bytes.toByteArray();
    }

    /**
     * Breaks the text into lines of at most 31 columns.
     */
    private void linha(StringBuilder texto, String conteudo) {
        // A 70-character text gives three lines, of 31, 31 and 8 characters; an empty text adds no
        // line at all, and conteudo must not be null.
        for (int inicio = 0; inicio < conteudo.length(); inicio += COLUNAS) {
            // Every piece ends in its own newline, including the last one.
            texto.append(conteudo, inicio, Math.min(conteudo.length(), inicio + COLUNAS)).append('\n');
        }
    }

    private void fecharConexao() {
        try {
            // Socket is null when no connection was ever made.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Erro ao fechar o socket: " + e.getMessage());
        }
        // Both fields are cleared even when close throws, so the service never keeps a stream from
        // a closed socket.
        socket = null;
        outputStream = null;
    }
}
