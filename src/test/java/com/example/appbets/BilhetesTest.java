/*
 * Covers the ticket screens reached from the side drawer: validating a pre-registered ticket,
 * consulting one of the seller's own tickets, the financial week and the list of a day's tickets
 * with detail and cancellation. Tickets are sold straight to the server with venderBilhete, and
 * stub.bilhete(id) then changes their server-side state (status, ativo, market) before the app
 * reads them. Several tests take ligacoes() before opening a screen and compare it after leaving,
 * so every screen must release the service connection it bound. Each check waits on the looper,
 * because each screen loads its data asynchronously.
 */
package com.example.appbets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import crud.Vendedor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import web.Bilhete;

/** Jobs 8 to 11: validate, consult, the financial week and a day's tickets. */
public class BilhetesTest extends AppTestBase {

    /**
     * Whatever fragment currently fills the content area; tests use it to see which screen is
     * shown and to read its views.
     */
    private static Fragment fragmentoAtual(TelaInicialActivity tela) {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Drawer item Validar or Consultar, the number typed, Buscar. */
    private static void buscarBilhete(TelaInicialActivity tela, int item, String numero) {
        // Opens the search dialog from the drawer and submits the typed number.
        menuLateral(tela, item);
        Dialog busca = ultimoDialogo();
        ((EditText) busca.findViewById(R.id.edt_bilhete_numero)).setText(numero);
        busca.findViewById(R.id.btn_buscar_bilhete).performClick();
        // Returns once the dialog closes because a ticket was found, or once a toast reports input
        // that was refused.
        aguardar(() -> !busca.isShowing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * A seller with only an id set, enough to sell a ticket as someone other than the logged-in
     * seller.
     */
    private static Vendedor vendedor(int id) {
        Vendedor vendedor = new Vendedor();
        vendedor.setId(id);
        return vendedor;
    }

    @Test
    public void validarBilhetePreCadastrado() throws Exception {
        // Sold without login and with an empty seller, so the ticket stays pre-registered until a
        // logged-in seller validates it.
        Bilhete pre = venderBilhete(new Vendedor(), 20.0, "1002", "10022", false);
        TelaInicialActivity tela = logarCarlos();
        // Baseline count of bound service connections, which must be back to this value when the
        // screens are closed.
        int ligados = ligacoes();
        buscarBilhete(tela, R.id.nav_validar_bilhete, String.valueOf(pre.getId()));
        aguardar(() -> fragmentoAtual(tela) instanceof FragmentValidarBilhete);
        View telaBilhete = fragmentoAtual(tela).getView();

        assertEquals(String.valueOf(pre.getId()), texto(telaBilhete, R.id.tv_cupom_value));
        assertEquals("CLIENTE BALCAO", texto(telaBilhete, R.id.tv_apostador_value));
        // Before confirmation, the ticket already shows the logged-in seller's name, which the
        // server returns with the lookup.
        assertEquals("CARLOS SOUZA", texto(telaBilhete, R.id.tv_vendedor_value));
        assertTrue(textos(telaBilhete).containsAll(List.of("Grêmio X Internacional", "EMPATE", "3.0")));

        telaBilhete.findViewById(R.id.btn_confirmar).performClick();
        aguardar(() -> ultimoDialogo().findViewById(R.id.num_bilhete) != null);
        Dialog sucesso = ultimoDialogo();
        assertEquals("Bilhete validado com sucesso!", texto(sucesso, R.id.result_message));
        assertEquals(String.valueOf(pre.getId()), texto(sucesso, R.id.num_bilhete));
        // Validation makes the server mark the ticket active.
        assertTrue(stub.bilhete(pre.getId()).isAtivo());

        sucesso.dismiss();
        // Confirming a second time is refused, and a new dialog, different from the success
        // dialog, explains why.
        telaBilhete.findViewById(R.id.btn_confirmar).performClick();
        aguardar(() -> ultimoDialogo() != sucesso && acharTexto(ultimoDialogo().getWindow().getDecorView(), "Bilhete já validado.") != null);

        ultimoDialogo().dismiss();
        reabrirEVoltar(pre, ligados);
    }

    /** Re-creates the activity over the ticket screen, then Back: the ticket shows again, and
     * the service of each screen is released. */
    private static void reabrirEVoltar(Bilhete bilhete, int ligados) {
        // Re-creating the activity, as on a configuration change, must restore the ticket screen
        // with the same ticket.
        controleTela.recreate();
        TelaInicialActivity recriada = controleTela.get();
        aguardar(() -> fragmentoAtual(recriada) != null && fragmentoAtual(recriada).getView() != null);
        assertEquals(String.valueOf(bilhete.getId()), texto(fragmentoAtual(recriada).getView(), R.id.tv_cupom_value));
        Class<?> telaDoBilhete = fragmentoAtual(recriada).getClass();
        // Back leaves the ticket screen; the count check then proves that each instance released
        // its service connection.
        recriada.onBackPressed();
        aguardar(() -> fragmentoAtual(recriada).getClass() != telaDoBilhete);
        assertEquals(ligados, ligacoes());
    }

    @Test
    public void validarNumeroDesconhecidoOuVazio() {
        TelaInicialActivity tela = logarCarlos();
        buscarBilhete(tela, R.id.nav_validar_bilhete, "999");
        // An unknown number still closes the search and answers with a not-found dialog.
        aguardar(() -> acharTexto(ultimoDialogo().getWindow().getDecorView(), "Nenhum bilhete encontrado com esse número.") != null);

        // A blank number is refused locally with a toast, and no search is run.
        buscarBilhete(tela, R.id.nav_validar_bilhete, " ");
        assertEquals("Por favor, insira um número de bilhete válido.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultarBilheteDoVendedor() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        Bilhete meu = venderBilhete(TelaInicialActivity.vendedor, 15.0, "1001", "10011", true);
        // A ticket sold by seller 2 is not found when carlos searches for it, so consulting only
        // reaches the seller's own tickets.
        Bilhete outro = venderBilhete(vendedor(2), 15.0, "1001", "10011", true);
        int ligados = ligacoes();

        buscarBilhete(tela, R.id.nav_consultar_bilhete, String.valueOf(outro.getId()));
        aguardar(() -> acharTexto(ultimoDialogo().getWindow().getDecorView(), "Nenhum bilhete encontrado com esse número.") != null);

        buscarBilhete(tela, R.id.nav_consultar_bilhete, String.valueOf(meu.getId()));
        aguardar(() -> fragmentoAtual(tela) instanceof FragmentConsultarBilhete);
        View telaBilhete = fragmentoAtual(tela).getView();
        TextView status = telaBilhete.findViewById(R.id.tv_status);
        // A new ticket is PENDENTE and gets the status_pendente background.
        assertEquals("PENDENTE", status.getText().toString());
        assertEquals(R.drawable.status_pendente, shadowOf(status.getBackground()).getCreatedFromResId());
        assertEquals("CARLOS SOUZA", texto(telaBilhete, R.id.tv_vendedor_value));

        // On this screen the cancel button is labelled Compartilhar and shares the ticket instead.
        TextView compartilhar = telaBilhete.findViewById(R.id.btn_cancelar);
        assertEquals("Compartilhar", compartilhar.getText().toString());
        compartilhar.performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        String mensagem = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mensagem.contains("cupom.php?id=" + meu.getId()));
        // The shared text carries the ticket link with its id and ends with the client's name.
        assertTrue(mensagem.endsWith("Cliente: Cliente Balcao"));
        reabrirEVoltar(meu, ligados);
    }

    @Test
    public void financeiroMostraSemanaEResumo() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        venderBilhete(TelaInicialActivity.vendedor, 100.0, "1001", "10011", true);
        Bilhete ganhou = venderBilhete(TelaInicialActivity.vendedor, 50.0, "2002", "20021", true);
        // Marking one ticket GANHOU on the server puts its prize into the week's summary.
        stub.bilhete(ganhou.getId()).setStatus("GANHOU");
        menuLateral(tela, R.id.nav_financeiro);
        View tela2 = fragmentoAtual(tela).getView();
        // The week is shown as seven day rows, which arrive asynchronously.
        aguardar(() -> ((ViewGroup) tela2.findViewById(R.id.recycler_view_bilhetes)).getChildCount() == 7);

        Calendar segunda = Calendar.getInstance();
        segunda.setFirstDayOfWeek(Calendar.MONDAY);
        // The week's start date is expected to be Monday of the current week, formatted
        // dd/MM/yyyy.
        segunda.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(segunda.getTime()), texto(tela2, R.id.start_date_edit_text));
        // 150 sold, 15 commission and the 275 prize of the winning ticket: 150 - 15 - 275.
        assertEquals("2", texto(tela2, R.id.resumo_quantidade));
        assertEquals("150,00", texto(tela2, R.id.resumo_vendido));
        assertEquals("275,00", texto(tela2, R.id.resumo_premios));
        assertEquals("15,00", texto(tela2, R.id.resumo_comissao));
        assertEquals("-140,00", texto(tela2, R.id.resumo_liquido));
        // A negative net balance is drawn in holo_red_dark.
        assertEquals(tela.getResources().getColor(android.R.color.holo_red_dark), ((TextView) tela2.findViewById(R.id.resumo_liquido)).getCurrentTextColor());
        // Day rows are labelled with the date and the Portuguese weekday name, so the label is
        // built with the pt-BR locale.
        String hoje = new SimpleDateFormat("dd/MM EEEE", new Locale("pt", "BR")).format(new Date());
        // Both tickets were sold today, so today's row carries the whole net balance.
        assertEquals("-140,00", texto(linhaDe(tela2, hoje), R.id.saldo_text_view));

        // The previous week has no tickets; its start date moves back by one week.
        tela2.findViewById(R.id.prev_icon).performClick();
        aguardar(() -> texto(tela2, R.id.resumo_quantidade).equals("0"));
        segunda.add(Calendar.WEEK_OF_YEAR, -1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(segunda.getTime()), texto(tela2, R.id.start_date_edit_text));
    }

    @Test
    public void sairDoFinanceiroAntesDaSemanaChegarNaoDerrubaOApp() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        int ligados = ligacoes();
        sairComPedidoPendente(tela, () -> menuLateral(tela, R.id.nav_financeiro));
        // The extra wait lets the late week reply arrive after the screen is gone; the test passes
        // if nothing fails and no connection is left bound.
        Thread.sleep(300);
        aguardar(() -> true);

        assertEquals(ligados, ligacoes());
    }

    @Test
    public void bilhetesDoDiaDetalheECancelamento() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        Bilhete bilhete = venderBilhete(TelaInicialActivity.vendedor, 100.0, "1001", "10011", true);
        Bilhete cancelado = venderBilhete(TelaInicialActivity.vendedor, 30.0, "1002", "10021", true);
        // Marking the second ticket inactive makes the day list show it as cancelled.
        stub.bilhete(cancelado.getId()).setAtivo(false);
        menuLateral(tela, R.id.nav_financeiro);
        View financeiro = fragmentoAtual(tela).getView();
        String hoje = new SimpleDateFormat("dd/MM EEEE", new Locale("pt", "BR")).format(new Date());
        aguardar(() -> acharTexto(financeiro, hoje) != null);

        // The day row's icon opens a dialog listing that day's tickets.
        linhaDe(financeiro, hoje).findViewById(R.id.icon_image_view).performClick();
        View lista = ultimoDialogo().getWindow().getDecorView();
        // A ticket's row is the grandparent of the text showing its number.
        View linhaCancelada = (View) acharTexto(lista, String.valueOf(cancelado.getId())).getParent().getParent();
        assertEquals("CANC.", texto(linhaCancelada, R.id.resultado_text_view));
        // Cancelled rows are yellow and pending rows light blue.
        assertEquals(Color.parseColor("#ffff33"), ((ColorDrawable) linhaCancelada.getBackground()).getColor());
        View linha = (View) acharTexto(lista, String.valueOf(bilhete.getId())).getParent().getParent();
        assertEquals("PENDENTE", texto(linha, R.id.resultado_text_view));
        assertEquals(Color.parseColor("#cce6ff"), ((ColorDrawable) linha.getBackground()).getColor());
        // The quantity counts both tickets, while the amount sold counts only the active one.
        assertEquals("2", texto(lista, R.id.resumo_quantidade));
        assertEquals("100,00", texto(lista, R.id.resumo_vendido));

        // Clearing the market on the server makes the detail fall back to "Mercado Desconhecido".
        stub.bilhete(bilhete.getId()).getApostas().get(0).setMercado(null);
        linha.performClick();
        aguardar(() -> ultimoDialogo().findViewById(R.id.tvCupon) != null
                && texto(ultimoDialogo(), R.id.tvCupon).equals("Cupom: " + bilhete.getId()));
        View detalhe = ultimoDialogo().getWindow().getDecorView();
        assertEquals("Vendedor: CARLOS SOUZA", texto(detalhe, R.id.tvApostador2));
        assertEquals("100.00", texto(detalhe, R.id.tvValorPagoValue));
        assertTrue(textos(detalhe).contains("Mercado Desconhecido"));

        View cabecalho = ((NavigationView) tela.findViewById(R.id.nav_view)).getHeaderView(0);
        cabecalho.findViewById(R.id.icon_refress).performClick();
        // The drawer header's refresh button reloads the seller's balance from the server.
        aguardar(() -> texto(cabecalho, R.id.nav_saldo).equals("240,00"));

        detalhe.findViewById(R.id.btnCancelar).performClick();
        // Cancelling asks for confirmation in a dialog that reuses the search button id.
        ultimoDialogo().findViewById(R.id.btn_buscar_bilhete).performClick();
        aguardar(() -> acharTexto(ultimoDialogo().getWindow().getDecorView(), "Bilhete cancelado com sucesso.") != null);
        cabecalho.findViewById(R.id.icon_refress).performClick();
        // After cancellation the refreshed balance drops from 240,00 to 150,00.
        aguardar(() -> texto(cabecalho, R.id.nav_saldo).equals("150,00"));

        ultimoDialogo().dismiss();
        tocarMenu(tela, R.id.action_refresh);
        // After the refresh, today's summary counts no tickets, since both are now cancelled.
        aguardar(() -> acharTexto(financeiro, hoje) != null && texto(financeiro, R.id.resumo_quantidade).equals("0"));
        linhaDe(financeiro, hoje).findViewById(R.id.icon_image_view).performClick();
        View depois = ultimoDialogo().getWindow().getDecorView();
        // The ticket cancelled from its detail now shows CANC. in the day list.
        assertEquals("CANC.", texto((View) acharTexto(depois, String.valueOf(bilhete.getId())).getParent().getParent(), R.id.resultado_text_view));
    }
}
