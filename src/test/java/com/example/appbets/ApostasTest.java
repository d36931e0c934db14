/*
 * Drives the betting screens end to end through Robolectric against the backend that AppTestBase
 * starts for each test. Each test logs in or enters without login, waits for the event list, taps
 * odds buttons, and then checks both the views and the static TelaInicialActivity.apostas list,
 * which holds the current picks. Picks build up in that list across taps and screens, and
 * AppTestBase empties it before each test. The slip is opened from the toolbar with its amount
 * typed as cents, so "1000" reads as 10.00. The helpers pump the main looper so that server
 * replies reach the UI before each assertion.
 */
package com.example.appbets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import bet.Match;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import web.CadastroAposta;

/** Jobs 4 to 7 and 16: browse, pick, the bet slip, register a ticket and share it. */
public class ApostasTest extends AppTestBase {

    /**
     * Gives the resource id that the button's background was inflated from, read through its
     * Robolectric shadow; this is how the tests tell the selected background from
     * botao_odd_nao_selecionado.
     */
    private static int fundo(View botao) {
        return shadowOf(botao.getBackground()).getCreatedFromResId();
    }

    @Test
    public void abasListamEventosDeCadaDia() {
        TelaInicialActivity tela = logarCarlos();
        // Events arrive asynchronously, so the list is only read once the FLAMENGO row has been
        // drawn.
        aguardar(() -> acharTexto(conteudo(tela), "FLAMENGO") != null);

        List<String> hoje = textos(conteudo(tela));
        assertTrue(hoje.contains("Brasileirão Série A"));
        assertTrue(hoje.contains("PALMEIRAS"));
        View linha = linhaDe(conteudo(tela), "FLAMENGO");
        assertEquals("2.10", ((Button) linha.findViewById(R.id.buttonHomeOdd)).getText().toString());
        assertEquals("3.40", ((Button) linha.findViewById(R.id.buttonAwayOdd)).getText().toString());
        assertEquals("+3", ((Button) linha.findViewById(R.id.buttonMoreOdds)).getText().toString());
        assertTrue(((TextView) linha.findViewById(R.id.textViewMatchTime)).getText().toString().endsWith("16:00"));
        // SANTOS is only listed under the second tab, so the first tab must be showing the current
        // day's events and nothing else.
        assertFalse(hoje.contains("SANTOS"));

        TabLayout abas = tela.findViewById(R.id.tab_layout);
        // Selecting a tab moves the ViewPager to that page, whose events load later; each wait
        // confirms that the page for that day has rendered.
        abas.getTabAt(1).select();
        aguardar(() -> acharTexto(conteudo(tela), "SANTOS") != null);
        abas.getTabAt(2).select();
        aguardar(() -> acharTexto(conteudo(tela), "BAHIA") != null);
        assertEquals(2, ((ViewPager2) tela.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void atualizarEventosRecarregaAbaESemEventosMostraMensagem() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        assertEquals(1, TelaInicialActivity.apostas.size());

        // With the server stopped, the reload gets no events, so the screen falls back to the
        // no-events message.
        stub.parar();
        tocarMenu(tela, R.id.atualiza_eventos);
        aguardar(() -> tela.findViewById(R.id.no_events_message).getVisibility() == View.VISIBLE);

        // Reloading also discards the pick made before it, so no pick can point at an event that
        // is no longer listed.
        assertTrue(TelaInicialActivity.apostas.isEmpty());
        assertNull(acharTexto(conteudo(tela), "FLAMENGO"));
    }

    @Test
    public void sairDaAbaComRecargaPendenteNaoDerrubaOApp() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        aguardar(() -> acharTexto(conteudo(tela), "FLAMENGO") != null);
        // The reload is sent and Regras replaces the events screen before the server answers, so
        // the 404 reply reaches a screen that is gone; the final check proves the app survived and
        // Regras is shown.
        sairComPedidoPendente(tela, () -> {
            // The server answers every path under this address with 404.
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, RetrofitClient.getBaseUrl() + "fora/");
            tocarMenu(tela, R.id.atualiza_eventos);
        });

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentRegulamento);
    }

    @Test
    public void linhaReaproveitadaSemTresOddsNaoMarcaOutroEvento() {
        TelaInicialActivity tela = logarCarlos();
        Match semTresOdds = stub.evento("1002");
        // Dropping the third detail of the first market leaves this event without the three main
        // odds, so its home button has nothing to pick.
        semTresOdds.getOdds().get(0).getDetails().remove(2);
        MatchAdapter adaptador = new MatchAdapter(List.of(stub.evento("1001"), semTresOdds), tela);
        // A single view holder is bound to both positions, as a RecyclerView does when it recycles
        // a row.
        MatchAdapter.MatchViewHolder linha = adaptador.onCreateViewHolder(new FrameLayout(tela), 0);
        adaptador.onBindViewHolder(linha, 0);
        linha.buttonHomeOdd.performClick();
        adaptador.onBindViewHolder(linha, 1);
        // This click happens after the row was rebound to the event without three odds; it must
        // not add, toggle or change the first event's pick, and the row must come back unselected.
        linha.buttonHomeOdd.performClick();

        assertEquals("N/A", linha.buttonHomeOdd.getText().toString());
        assertEquals(R.drawable.botao_odd_nao_selecionado, fundo(linha.buttonHomeOdd));
        assertEquals("1001", TelaInicialActivity.apostas.get(0).getId_evento());
    }

    @Test
    public void botaoDeOddMarcaDesmarcaETrocaNoMesmoEvento() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        View casa = linhaDe(conteudo(tela), "FLAMENGO").findViewById(R.id.buttonHomeOdd);
        // The selected state swaps the background drawable, so the check reads the drawable's
        // resource id.
        assertEquals(R.drawable.button_odd_background, fundo(casa));
        // No theme tint may paint over the odd's own background.
        assertNull(casa.getBackgroundTintList());
        assertEquals("CASA", TelaInicialActivity.apostas.get(0).getAposta());

        // A second pick in the same event replaces the first one, so the list still holds one
        // entry, now EMPATE, and the home button goes back to unselected.
        tocar(tela, "FLAMENGO", R.id.buttonDrawOdd);
        assertEquals(1, TelaInicialActivity.apostas.size());
        assertEquals("EMPATE", TelaInicialActivity.apostas.get(0).getAposta());
        assertEquals(R.drawable.botao_odd_nao_selecionado, fundo(linhaDe(conteudo(tela), "FLAMENGO").findViewById(R.id.buttonHomeOdd)));

        // Tapping the selected odd again removes the pick entirely.
        tocar(tela, "FLAMENGO", R.id.buttonDrawOdd);
        assertTrue(TelaInicialActivity.apostas.isEmpty());
    }

    @Test
    public void maisOddsAbreMercadosComLinhasDeHandicap() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "FLAMENGO", R.id.buttonMoreOdds);
        aguardar(() -> ultimoDialogo().findViewById(R.id.textViewMatchTitle) != null);
        Dialog detalhes = ultimoDialogo();
        View lista = detalhes.findViewById(R.id.recyclerViewOdds);
        // The markets list fills after the dialog opens, so the wait continues until a handicap
        // line shows.
        aguardar(() -> acharTexto(lista, "Mais de 2.5") != null);

        List<String> mercados = textos(lista);
        assertEquals("Flamengo x Palmeiras", texto(detalhes, R.id.textViewMatchTitle));
        assertTrue(mercados.containsAll(List.of("VENCEDOR DA PARTIDA", "TOTAL DE GOLS", "AMBAS MARCAM", "Menos de 3.5")));

        TextView nome = acharTexto(lista, "Mais de 2.5");
        // In each market row the value is the second child of the row that holds the line's name;
        // tapping it adds the pick.
        View valor = ((ViewGroup) nome.getParent()).getChildAt(1);
        valor.performClick();
        // A single looper pass lets the click's dismissal and the list update run before the
        // checks.
        aguardar(() -> true);

        assertFalse(detalhes.isShowing());
        CadastroAposta aposta = TelaInicialActivity.apostas.get(0);
        assertEquals("Mais de 2.5", aposta.getAposta());
        // Lines such as "Mais de 2.5" are stored with the handicap flag and their own odd, 1.85.
        assertTrue(aposta.isIs_handicap());
        assertEquals("1.85", aposta.getCota());
        // The slip lists the handicap line by its name, alongside any regular picks.
        Dialog boletim = abrirBoletim(tela, R.id.action_shopping_bag, "");
        assertTrue(textos(boletim.getWindow().getDecorView()).contains("Mais de 2.5"));
    }

    @Test
    public void boletimVazioAvisa() {
        TelaInicialActivity tela = logarCarlos();
        tocarMenu(tela, R.id.action_shopping_bag);

        // With no picks, the slip shows only a notice instead of the ticket form.
        assertNotNull(acharTexto(ultimoDialogo().getWindow().getDecorView(), "Nenhuma aposta adicionada."));
    }

    @Test
    public void boletimLimitaValorCotaERetornoERemovePalpite() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "VASCO", R.id.buttonHomeOdd);
        tocar(tela, "FLAMENGO", R.id.buttonAwayOdd);
        tocar(tela, "GRÊMIO", R.id.buttonDrawOdd);

        // 60000 cents is 600.00, which the slip holds at 500.00.
        Dialog boletim = abrirBoletim(tela, R.id.action_shopping_bag, "60000");
        assertEquals("500.00", texto(boletim, R.id.edt_valor));
        assertEquals("3", texto(boletim, R.id.tv_qtd_apostas));
        // 5.50 x 3.40 x 3.00 = 56.10, held at maximo_cota 50; 500 x 50 held at maximo_premiacao.
        assertEquals("50.00", texto(boletim, R.id.tv_total_cotacoes));
        // 500 x 50 would be 25000, so the return is held at 1000.00.
        assertEquals("1000.00", texto(boletim, R.id.tv_retorno));

        ((EditText) boletim.findViewById(R.id.edt_valor)).setText("2500");
        // Rows follow the order in which picks were made, so the first row is the VASCO pick at
        // 5.50; removing it leaves 3.40 x 3.00 = 10.20.
        View primeira = ((ViewGroup) boletim.findViewById(R.id.ll_apostas)).getChildAt(0);
        primeira.findViewById(R.id.icon_lixeira2).performClick();
        assertEquals("2", texto(boletim, R.id.tv_qtd_apostas));
        assertEquals("10.20", texto(boletim, R.id.tv_total_cotacoes));
        // 2500 cents is 25.00, and 25.00 x 10.20 = 255.00, which is below the cap, so the return
        // and the possible return agree.
        assertEquals("255.00", texto(boletim, R.id.tv_retorno));
        assertEquals("255.00", texto(boletim, R.id.tv_possivel_retorno));
        // Removing a row from the slip removes the same pick from the shared list.
        assertEquals(2, TelaInicialActivity.apostas.size());

        boletim.dismiss();
        // The refresh item clears every pick and confirms it with a toast.
        tocarMenu(tela, R.id.refresh);
        assertTrue(TelaInicialActivity.apostas.isEmpty());
        assertEquals("Apostas limpas", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finalizarConfereEventosEValorMinimo() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "VASCO", R.id.buttonHomeOdd);
        // 150 cents is 1.50, which is below the 2,00 minimum, so Finalizar refuses the ticket.
        Dialog boletim = abrirBoletim(tela, R.id.action_shopping_bag, "150");
        boletim.findViewById(R.id.finalizar).performClick();
        assertNotNull(acharTexto(ultimoDialogo().getWindow().getDecorView(), "Valor minimo: 2,00"));

        boletim = abrirBoletim(tela, R.id.action_shopping_bag, "1000");
        ((ViewGroup) boletim.findViewById(R.id.ll_apostas)).getChildAt(0).findViewById(R.id.icon_lixeira2).performClick();
        boletim.findViewById(R.id.finalizar).performClick();
        assertNotNull(acharTexto(ultimoDialogo().getWindow().getDecorView(), "Min Apostas por Bilhete: 1"));

        for (String casa : new String[]{"VASCO", "FLAMENGO", "GRÊMIO", "CRUZEIRO"}) {
            // VASCO was removed above, so these taps give four picks, one more than the maximum of
            // three.
            tocar(tela, casa, R.id.buttonHomeOdd);
        }
        boletim = abrirBoletim(tela, R.id.action_shopping_bag, "1000");
        boletim.findViewById(R.id.finalizar).performClick();
        assertNotNull(acharTexto(ultimoDialogo().getWindow().getDecorView(), "Max Apostas por Bilhete: 3"));
        // Refusing the ticket for the maximum keeps every pick, so the user can still remove one.
        assertEquals(4, TelaInicialActivity.apostas.size());
    }

    @Test
    public void cadastrarBilheteLogadoECompartilhar() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        Dialog boletim = abrirBoletim(tela, R.id.action_shopping_bag, "1000");
        boletim.findViewById(R.id.finalizar).performClick();
        Dialog confirmar = ultimoDialogo();
        ((EditText) confirmar.findViewById(R.id.etInput)).setText("Jo ");
        // "Jo " is refused as a name; the toast appears and the confirm dialog stays open.
        confirmar.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Insira um nome Valido", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmar.isShowing());

        ((EditText) confirmar.findViewById(R.id.etInput)).setText("João");
        confirmar.findViewById(R.id.btnConfirm).performClick();
        aguardar(() -> ultimoDialogo().findViewById(R.id.num_bilhete) != null);
        Dialog resultado = ultimoDialogo();

        assertEquals("Aposta cadastrada com sucesso!", texto(resultado, R.id.result_message));
        // Each test starts a fresh backend, so the first ticket it registers is number 1.
        assertEquals("Bilhete: 1", texto(resultado, R.id.num_bilhete));
        // With a login the result offers printing; without one it shows the number to copy, as the
        // next test checks.
        assertEquals(View.VISIBLE, resultado.findViewById(R.id.print_button).getVisibility());
        // A registered ticket empties the pick list.
        assertTrue(TelaInicialActivity.apostas.isEmpty());

        resultado.findViewById(R.id.share_button).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        String mensagem = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the share link followed by the number, the amount (1000 cents as
        // R$ 10.00) and the client name.
        assertEquals("Seu bilhete: " + TelaInicialActivity.LINK_SHARE + "1\nValor: R$ 10.00\nCliente: João", mensagem);
    }

    @Test
    public void cadastrarSemLoginMostraNumeroParaCopiar() {
        TelaInicialActivity tela = entrarSemLogin();
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        Dialog resultado = finalizar(abrirBoletim(tela, R.id.action_shopping_bag, "1000"), "Maria");

        EditText numero = resultado.findViewById(R.id.num_bilhete_edit_text);
        assertEquals("1", numero.getText().toString());
        resultado.findViewById(R.id.copy).performClick();
        ClipboardManager area = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare ticket number on the clipboard.
        assertEquals("1", area.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Número do bilhete copiado!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recusaDoServidorMostraMotivo() {
        TelaInicialActivity tela = logarCarlos();
        tocar(tela, "FLAMENGO", R.id.buttonHomeOdd);
        // The server re-issues the pick before the ticket reaches it.
        stub.evento("1001").getOdds().get(0).getDetails().get(0).setId("novo");
        Dialog resultado = finalizar(abrirBoletim(tela, R.id.action_shopping_bag, "1000"), "João");

        // The server refuses the ticket and names the pick it can no longer find by its label.
        assertNotNull(acharTexto(resultado.getWindow().getDecorView(), "Erro: Cotação não encontrada: CASA"));
        // A refused ticket also empties the pick list.
        assertTrue(TelaInicialActivity.apostas.isEmpty());
    }
}
