/*
 * Drives the live section end to end under Robolectric against the server held by stub: opening
 * the list, picking odds, the details dialog, the cart and registering tickets. Tests change the
 * server's data through stub or participante and then call passar, so the app's polling reaches
 * the new data before any assert. Shared statics, AoVivoFragment.apostas and ids, carry the chosen
 * bets between screens.
 */
package com.example.appbets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import live.OddParticipant;

import org.junit.Test;

/** Jobs 12 to 14: live events, live picks and the live cart and ticket. */
public class AoVivoTest extends AppTestBase {

    private static TelaInicialActivity abrirAoVivo() {
        // Every live test starts logged in as Carlos unless it passes its own screen.
        return abrirAoVivo(logarCarlos());
    }

    private static TelaInicialActivity abrirAoVivo(TelaInicialActivity tela) {
        menuLateral(tela, R.id.nav_live);
        // São Paulo is the first expected event; waiting for it means the first live load has
        // finished.
        aguardar(() -> acharTexto(conteudo(tela), "São Paulo") != null);
        return tela;
    }

    /** Moves the app's clock on, so its polling loops run, and lets the server answer. */
    private static void passar(long millis) {
        // idleFor advances Robolectric's clock, which runs tasks posted with a delay, such as the
        // polling loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The first wait lets the polling requests go out.
        aguardar(() -> true);
        try {
            // The real sleep gives the server thread time to answer.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The second wait runs the callbacks that the answers posted back to the main thread.
        aguardar(() -> true);
    }

    private OddParticipant participante(String idEvento, int mercado, int posicao) {
        // Returns the server's own participant object, so a change made to it shows up in the next
        // answer.
        return stub.eventoAoVivo(idEvento).getOdds().get(mercado).getParticipants().get(posicao);
    }

    @Test
    public void eventosAoVivoComPlacarTempoEOdds() {
        TelaInicialActivity tela = abrirAoVivo();
        TextView titulo = (TextView) tela.getSupportActionBar().getCustomView();
        // The action bar title turns into a red "Live" in this section.
        assertEquals("Live", titulo.getText().toString());
        assertEquals(Color.RED, titulo.getCurrentTextColor());

        View saoPaulo = linhaDe(conteudo(tela), "São Paulo");
        assertEquals("AO VIVO", ((TextView) saoPaulo.findViewById(R.id.textViewLiveIndicator)).getText().toString());
        // The score "1:0" is split into home and visitor views.
        assertEquals("1", ((TextView) saoPaulo.findViewById(R.id.textViewLocalScore)).getText().toString());
        assertEquals("0", ((TextView) saoPaulo.findViewById(R.id.textViewVisitorScore)).getText().toString());
        assertEquals("1T", ((TextView) saoPaulo.findViewById(R.id.textPeriodo)).getText().toString());
        assertEquals("30'", ((TextView) saoPaulo.findViewById(R.id.textViewGameTime)).getText().toString());
        assertEquals("1.60", ((Button) saoPaulo.findViewById(R.id.buttonHomeOdd)).getText().toString());
        // "+2" is the text of the more-odds button for this event.
        assertEquals("+2", ((Button) saoPaulo.findViewById(R.id.buttonMoreOdds)).getText().toString());
        assertTrue(textos(conteudo(tela)).contains("Campeonato Carioca"));

        // Minute 60 is the second half's 15th; the first market is suspended.
        View guarani = linhaDe(conteudo(tela), "Guarani");
        assertEquals("2T", ((TextView) guarani.findViewById(R.id.textPeriodo)).getText().toString());
        assertEquals("15'", ((TextView) guarani.findViewById(R.id.textViewGameTime)).getText().toString());
        Button suspenso = guarani.findViewById(R.id.buttonHomeOdd);
        assertEquals("-", suspenso.getText().toString());
        assertFalse(suspenso.isEnabled());

        // A first market left with two participants shows "-" too, not the odds it had.
        stub.eventoAoVivo("501").getOdds().get(0).getParticipants().remove(2);
        // 2000 ms is enough for at least one refresh of the live list.
        passar(2000);
        Button semTres = linhaDe(conteudo(tela), "São Paulo").findViewById(R.id.buttonHomeOdd);
        assertEquals("-", semTres.getText().toString());
        assertFalse(semTres.isEnabled());
    }

    @Test
    public void sairDoAoVivoComPedidoPendenteLiberaOServico() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        // Number of bound services before the action, to compare with after.
        int ligados = ligacoes();
        sairComPedidoPendente(tela, () -> {
            // The server answers every path under this address with 404.
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, RetrofitClient.getBaseUrl() + "fora/");
            // Opening the live section starts a request that will fail, and the screen is left
            // while that request is still pending.
            menuLateral(tela, R.id.nav_live);
        });

        // An equal count means the pending request did not leave a service bound.
        assertEquals(ligados, ligacoes());
    }

    @Test
    public void semEventosMostraMensagem() {
        TelaInicialActivity tela = abrirAoVivo();
        // From now on the server returns no live events.
        stub.parar();
        passar(2000);

        assertEquals(View.VISIBLE, tela.findViewById(R.id.no_events_message_ao_vivo).getVisibility());
        // The old rows must go, not just the message appear.
        assertTrue(acharTexto(conteudo(tela), "São Paulo") == null);
    }

    @Test
    public void palpitesAoVivoSeguemAsOddsDoServidor() {
        TelaInicialActivity tela = abrirAoVivo();
        tocar(tela, "São Paulo", R.id.buttonHomeOdd);
        // A second pick on the same event replaces the first instead of adding to it.
        tocar(tela, "São Paulo", R.id.buttonDrawOdd);
        assertEquals(1, AoVivoFragment.apostas.size());
        assertEquals("Empate", AoVivoFragment.apostas.get(0).getAposta());
        // The pick is kept by the participant's id.
        assertTrue(AoVivoFragment.ids.contains("50102"));

        // Only the server's price changes; the next poll must carry it into the cart.
        participante("501", 0, 1).setValueEu("3.50");
        passar(2000);
        assertEquals("3.50", AoVivoFragment.apostas.get(0).getCota());

        tocar(tela, "Fluminense", R.id.buttonMoreOdds);
        Dialog detalhes = aguardarDialogo(R.id.textViewMatchTitle);
        // The dialog title shows both teams in upper case, joined by " x ".
        assertEquals("FLUMINENSE x MADUREIRA", texto(detalhes, R.id.textViewMatchTitle));
        View lista = detalhes.findViewById(R.id.recyclerViewOdds);
        aguardar(() -> acharTexto(lista, "Mais de 2.5") != null);
        // The dialog lists every market of the event, not just the first.
        assertTrue(textos(lista).containsAll(List.of("VENCEDOR DA PARTIDA", "TOTAL DE GOLS")));

        // The open dialog asks the server again every second.
        participante("601", 1, 0).setValueEu("2.10");
        // One second, since the open dialog polls every second.
        passar(1000);
        View linha = (View) acharTexto(lista, "Mais de 2.5").getParent();
        // Child 1 of a pick row is its price.
        assertEquals("2.10", ((TextView) ((ViewGroup) linha).getChildAt(1)).getText().toString());
        ((ViewGroup) linha).getChildAt(1).performClick();
        aguardar(() -> true);

        // Choosing a price closes the dialog and adds the bet.
        assertFalse(detalhes.isShowing());
        assertEquals(2, AoVivoFragment.apostas.size());
        assertEquals("Mais de 2.5", AoVivoFragment.apostas.get(1).getAposta());
        assertTrue(AoVivoFragment.ids.contains("60104"));

        // buscarOdds follows the picks of any market through get_odds_by_id_list.
        participante("601", 1, 0).setValueEu("2.30");
        passar(2000);
        // The second bet's odd moves too, though it comes from the second market.
        assertEquals("2.30", AoVivoFragment.apostas.get(1).getCota());
    }

    @Test
    public void oddSuspensaNoDialogoMostraTraco() {
        TelaInicialActivity tela = abrirAoVivo();
        tocar(tela, "Guarani", R.id.buttonMoreOdds);
        View lista = aguardarDialogo(R.id.recyclerViewOdds).findViewById(R.id.recyclerViewOdds);
        aguardar(() -> acharTexto(lista, "Casa") != null);
        View linha = (View) acharTexto(lista, "Casa").getParent();
        TextView valor = (TextView) ((ViewGroup) linha).getChildAt(1);

        assertEquals("-", valor.getText().toString());
        assertFalse(valor.isEnabled());
    }

    @Test
    public void carrinhoLimitaValorECotaEBloqueiaSuspensa() {
        TelaInicialActivity tela = abrirAoVivo();
        tocarMenu(tela, R.id.carrinho);
        // With no bets the cart opens with only a message.
        assertNotNull(acharTexto(ultimoDialogo().getWindow().getDecorView(), "Nenhuma aposta adicionada."));
        ultimoDialogo().dismiss();

        tocar(tela, "São Paulo", R.id.buttonHomeOdd);
        tocar(tela, "Fluminense", R.id.buttonAwayOdd);
        // "50000" is typed as the stake and the cart brings it down to 200.00.
        Dialog carrinho = abrirBoletim(tela, R.id.carrinho, "50000");
        // 1.60 x 4.00 = 6.40 stays; 200 x 6.40 = 1280 held at maximo_premiacao.
        assertEquals("200.00", texto(carrinho, R.id.edt_valor));
        assertEquals("6.40", texto(carrinho, R.id.tv_total_cotacoes));
        // The return is held at 1000.00, below the full product.
        assertEquals("1000.00", texto(carrinho, R.id.tv_retorno));

        ((EditText) carrinho.findViewById(R.id.edt_valor)).setText("5000");
        // Fluminense's away price rises from 4.00 to 7.00.
        participante("601", 0, 2).setValueEu("7.00");
        // Both waits must pass before the open cart shows the new values.
        passar(2000);
        passar(500);
        // 1.60 x 7.00 = 11.20, yet the cart shows 10.00, so the total odd is capped.
        assertEquals("10.00", texto(carrinho, R.id.tv_total_cotacoes));
        assertEquals("500.00", texto(carrinho, R.id.tv_retorno));
        // Possible return and return show the same held value.
        assertEquals("500.00", texto(carrinho, R.id.tv_possivel_retorno));

        // Suspending São Paulo's first market must block that bet inside the open cart.
        stub.eventoAoVivo("501").getOdds().get(0).setSuspend("1");
        passar(2000);
        passar(500);
        assertNotNull(acharTexto(carrinho.getWindow().getDecorView(), "BLOQUEADO"));
        // A blocked bet disables finishing the ticket.
        assertFalse(carrinho.findViewById(R.id.finalizar).isEnabled());

        carrinho.dismiss();
        tocarMenu(tela, R.id.lixeira);
        // The trash button clears the shared list of bets.
        assertTrue(AoVivoFragment.apostas.isEmpty());
    }

    @Test
    public void cadastrarBilheteAoVivo() {
        TelaInicialActivity tela = abrirAoVivo();
        tocar(tela, "São Paulo", R.id.buttonHomeOdd);
        // "1000" is typed as the stake and "Pedro" as the bettor.
        Dialog resultado = finalizar(abrirBoletim(tela, R.id.carrinho, "1000"), "Pedro");

        assertEquals("Aposta cadastrada com sucesso!", texto(resultado, R.id.result_message));
        // The server numbers tickets from 1.
        assertEquals("Bilhete: 1", texto(resultado, R.id.num_bilhete));
        assertEquals(1.60, stub.bilhete(1).getTotal_cota(), 0.001);
        // Registering empties the cart, so the next ticket starts clean.
        assertTrue(AoVivoFragment.apostas.isEmpty());

        // After Sair, the next seller's live tickets are his own.
        menuLateral(tela, R.id.nav_sair);
        // Bruno logs in on a new screen, which must not reuse Carlos's seller.
        TelaInicialActivity outra = abrirAoVivo(logar("bruno", "5678"));
        tocar(outra, "São Paulo", R.id.buttonHomeOdd);
        finalizar(abrirBoletim(outra, R.id.carrinho, "1000"), "Pedro");
        // Ticket 2 must carry the seller who was logged in when it was sold.
        assertEquals("Bruno Reis", stub.bilhete(2).getVendedor().getNome());
    }

    @Test
    public void servidorRecusaPalpiteSuspenso() {
        TelaInicialActivity tela = abrirAoVivo();
        tocar(tela, "São Paulo", R.id.buttonHomeOdd);
        Dialog carrinho = abrirBoletim(tela, R.id.carrinho, "1000");
        // The market is suspended only after the cart opened, so the app still lets the ticket be
        // sent.
        stub.eventoAoVivo("501").getOdds().get(0).setSuspend("1");
        // The server checks the market again on submit.
        Dialog resposta = finalizar(carrinho, "Pedro");

        // The server's refusal reaches the seller with the market's name.
        assertNotNull(acharTexto(resposta.getWindow().getDecorView(), "Erro: Mercado suspenso: VENCEDOR DA PARTIDA"));
    }
}
