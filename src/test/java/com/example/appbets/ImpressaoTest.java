/*
 * Drives ticket printing through the app under Robolectric, using a shadow Bluetooth adapter whose
 * bonded devices are set before each test. A ticket is registered or looked up through the UI, and
 * its print button opens the list of paired devices, where imprimir picks the printer. impresso
 * then reads back the bytes the app wrote to the printer's RFCOMM socket and decodes them for text
 * assertions. The last two tests start BluetoothHelper directly to check its permission request,
 * its connection and the alerts that close it. Most tests use the impressora device created in
 * parearImpressora, so they rely on it having run first.
 */
package com.example.appbets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import web.Bilhete;

/** Jobs 15 and 19: printing a ticket on the paired Bluetooth printer, and the printer screen. */
public class ImpressaoTest extends AppTestBase {
    /**
     * UUID passed to createRfcommSocketToServiceRecord each time a test gets the printer's socket;
     * the assertions on that socket's bytes and connection state expect it to be the socket the
     * app used.
     */
    private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice impressora;

    @Before
    public void parearImpressora() {
        // Only BLUETOOTH_CONNECT is granted up front; the scan and location permissions are not,
        // and telaDaImpressoraPedePermissaoEConecta expects BluetoothHelper to request
        // BLUETOOTH_SCAN.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The address and the name set below are what imprimir expects as the first list entry,
        // name and address joined by a newline.
        impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("Impressora");
        // The bonded set holds only this device, so it is item 0 of the device list;
        // semDispositivoPareadoAvisa and the second case of
        // permissaoNegadaOuSemDispositivoFechaATela replace it with an empty set.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(impressora));
    }

    /** Taps Imprimir, then the printer in the list of paired devices. */
    private static void imprimir(View botaoImprimir) {
        botaoImprimir.performClick();
        aguardar(() -> true);
        Dialog lista = ultimoDialogo();
        // The list dialog may be the framework AlertDialog or the AppCompat one, so both are
        // handled; any other Dialog type would fail the cast.
        ListView dispositivos = lista instanceof AlertDialog ? ((AlertDialog) lista).getListView()
                : ((androidx.appcompat.app.AlertDialog) lista).getListView();
        assertEquals("Impressora\n00:11:22:33:44:55", dispositivos.getAdapter().getItem(0));
        dispositivos.performItemClick(null, 0, 0);
    }

    /** What the printer received once the service stopped writing. */
    private String impresso() throws Exception {
        // Reads what was written to the printer's socket through the Robolectric shadow's output
        // stream sink; the assertions expect this to be the socket the app wrote to.
        BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(SERIAL);
        InputStream recebido = shadowOf(socket).getOutputStreamSink();
        // The condition holds once at least one byte is readable; available() declares
        // IOException, so the lambda rethrows it unchecked.
        aguardar(() -> {
            try {
                return recebido.available() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The first byte only shows that printing has begun; the pause lets the rest of the output
        // arrive before everything available is read in a single call.
        Thread.sleep(200);
        byte[] bytes = new byte[recebido.available()];
        recebido.read(bytes);
        // ISO-8859-1 maps each byte to exactly one char, so control bytes survive and can be
        // compared with Util.byteCodebar[0] decoded the same way.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Adds the FLAMENGO home odd and finishes the slip for bettor João with 1000 typed as the
     * amount, which the printout later shows as PAGO 10.00; the returned dialog holds
     * print_button.
     */
    private static Dialog registrarBilhete(TelaInicialActivity tela) {
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        return finalizar(abrirBoletim(tela, R.id.action_shopping_bag, "1000"), "João");
    }

    @Test
    public void imprimeBilheteCadastradoEm31Colunas() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        imprimir(registrarBilhete(tela).findViewById(R.id.print_button));
        String texto = impresso();

        assertTrue(texto.startsWith(new String(Util.byteCodebar[0], StandardCharsets.ISO_8859_1)));
        String[] linhas = texto.substring(2).split("\n");
        assertEquals("BANCA CENTRAL", linhas[0]);
        assertTrue(texto.contains("BILHETE.......................1\n"));
        assertTrue(texto.contains("VENDEDOR: Carlos Souza\nAPOSTADOR: João\n"));
        assertTrue(texto.contains("Flamengo X Palmeiras\nVENCEDOR DA PARTIDA\nCASA\nCOTA.......................2.10\n"));
        // The return is the amount paid times the odd: 10.00 × 2.10 = 21.00.
        assertTrue(texto.contains("PAGO......................10.00\nRETORNO...................21.00\n"));
        assertTrue(texto.contains("Confira seu bilhete. Boa sorte!"));
        // Each printed line, with its label, dot fill and value, must fit in 31 columns; the
        // failing line is given as the assertion message.
        for (String linha : linhas) {
            assertTrue(linha, linha.length() <= 31);
        }
    }

    @Test
    public void bilheteAoVivoSaiComTipo() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        // The live pick comes from the nav_live screen, and its slip is opened from R.id.carrinho
        // instead of action_shopping_bag.
        menuLateral(tela, R.id.nav_live);
        tocar(tela, "São Paulo", R.id.buttonHomeOdd);
        imprimir(finalizar(abrirBoletim(tela, R.id.carrinho, "1000"), "Pedro").findViewById(R.id.print_button));

        // A live ticket prints its type, Ao-Vivo, on a TIPO line padded like the others.
        assertTrue(impresso().contains("TIPO....................Ao-Vivo\n"));
    }

    @Test
    public void imprimeBilheteConsultado() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        // The ticket comes from venderBilhete for TelaInicialActivity.vendedor and is then looked
        // up by its id through the consult dialog.
        Bilhete bilhete = venderBilhete(TelaInicialActivity.vendedor, 15.0, "1002", "10023", true);
        menuLateral(tela, R.id.nav_consultar_bilhete);
        ((EditText) ultimoDialogo().findViewById(R.id.edt_bilhete_numero)).setText(String.valueOf(bilhete.getId()));
        ultimoDialogo().findViewById(R.id.btn_buscar_bilhete).performClick();
        // btn_confirmar exists once the consulted ticket is on screen, and it is the button
        // imprimir clicks to print on this screen.
        aguardar(() -> tela.findViewById(R.id.btn_confirmar) != null);
        imprimir(tela.findViewById(R.id.btn_confirmar));

        // The consulted ticket's pick prints as FORA with odd 2.80.
        assertTrue(impresso().contains("FORA\nCOTA.......................2.80\n"));
    }

    @Test
    public void semDispositivoPareadoAvisa() {
        // The bonded set is emptied before logging in, so the print button finds no device; only
        // the toast is expected, not the list dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());
        TelaInicialActivity tela = logarCarlos();
        registrarBilhete(tela).findViewById(R.id.print_button).performClick();

        assertEquals("Nenhum dispositivo Bluetooth pareado encontrado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conexaoRecusadaAvisa() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        // The printer's socket is closed before printing; the test then expects the
        // connection-failure toast, checked through aguardar because it follows the pick of the
        // device.
        impressora.createRfcommSocketToServiceRecord(SERIAL).close();
        imprimir(registrarBilhete(tela).findViewById(R.id.print_button));
        aguardar(() -> "Falha na conexão com o dispositivo.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void telaDaImpressoraPedePermissaoEConecta() throws Exception {
        // setup() takes the activity through create, start and resume, by which point
        // BluetoothHelper has asked for its permissions.
        ActivityController<BluetoothHelper> controle = Robolectric.buildActivity(BluetoothHelper.class).setup();
        BluetoothHelper helper = controle.get();
        String[] pedidas = shadowOf(helper).getLastRequestedPermission().requestedPermissions;
        assertTrue(Set.of(pedidas).contains(Manifest.permission.BLUETOOTH_SCAN));

        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] concedidas = new int[pedidas.length];
        helper.onRequestPermissionsResult(shadowOf(helper).getLastRequestedPermission().requestCode, pedidas, concedidas);
        AlertDialog lista = (AlertDialog) ultimoDialogo();
        // The device list is found by walking the dialog's view tree with acharLista.
        ListView dispositivos = acharLista(lista.getWindow().getDecorView());
        assertEquals("Impressora\n00:11:22:33:44:55", dispositivos.getAdapter().getItem(0));
        dispositivos.performItemClick(null, 0, 0);
        BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(SERIAL);
        // After the pick, the socket for SERIAL must report connected and the list dialog must be
        // gone.
        aguardar(socket::isConnected);
        assertTrue(!lista.isShowing());

        // Closing the screen frees the printer.
        controle.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, otherwise the first
     * ListView found among its children in child order, or null when the tree has none.
     */
    private static ListView acharLista(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView achada = acharLista(((android.view.ViewGroup) view).getChildAt(i));
                if (achada != null) {
                    return achada;
                }
            }
        }
        return null;
    }

    @Test
    public void permissaoNegadaOuSemDispositivoFechaATela() {
        BluetoothHelper helper = Robolectric.buildActivity(BluetoothHelper.class).setup().get();
        String[] pedidas = shadowOf(helper).getLastRequestedPermission().requestedPermissions;
        int[] negadas = new int[pedidas.length];
        // Only the first permission is denied (PERMISSION_DENIED is -1); the rest stay 0, granted,
        // and that one denial is expected to bring the Permissão Negada alert.
        negadas[0] = PackageManager.PERMISSION_DENIED;
        helper.onRequestPermissionsResult(shadowOf(helper).getLastRequestedPermission().requestCode, pedidas, negadas);
        AlertDialog alerta = (AlertDialog) ultimoDialogo();
        assertEquals("Permissão Negada", shadowOf(alerta).getTitle().toString());
        // Confirming the alert is expected to finish the activity.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguardar(helper::isFinishing);

        // Second case: no bonded device, and the scan and location permissions granted beforehand,
        // so a fresh BluetoothHelper is expected to show the no-devices alert straight from setup.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothHelper semDispositivo = Robolectric.buildActivity(BluetoothHelper.class).setup().get();
        AlertDialog aviso = (AlertDialog) ultimoDialogo();
        assertEquals("Sem Dispositivos Pareados", shadowOf(aviso).getTitle().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguardar(semDispositivo::isFinishing);
    }
}
