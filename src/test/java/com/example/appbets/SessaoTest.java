/*
 * Tests the login screen and the session of TelaInicialActivity against the server started for the
 * tests. The cases cover a good login, a seller without live access, wrong, empty and unanswered
 * logins, entering without login, refreshing the balance, the rules screen and logging out. The
 * assertions read the statics TelaInicialActivity.LOGADO and TelaInicialActivity.vendedor as well
 * as the drawer's header and menu, so they depend on the activity keeping its session in those
 * statics.
 */
package com.example.appbets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3, 17 and 18: log in, enter without login, balance, rules, log out. */
public class SessaoTest extends AppTestBase {

    /**
     * Balance text from the drawer's first header view, written with a decimal comma, as in
     * 150,00.
     */
    private static String saldoNoCabecalho(TelaInicialActivity tela) {
        NavigationView nav = tela.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_saldo)).getText().toString();
    }

    @Test
    public void loginAbreTelaInicialComNomeESaldo() {
        TelaInicialActivity tela = logarCarlos();

        assertTrue(TelaInicialActivity.LOGADO);
        NavigationView nav = tela.findViewById(R.id.nav_view);
        assertEquals("Carlos Souza", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_username)).getText().toString());
        assertEquals("150,00", saldoNoCabecalho(tela));
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_financeiro).isVisible());
        assertTrue(menu.findItem(R.id.nav_live).isVisible());
    }

    @Test
    public void vendedorSemAoVivoNaoVeLive() {
        // ana's account is expected to lack live access: validation stays visible while the live
        // item is hidden.
        TelaInicialActivity tela = logar("ana", "abcd");

        Menu menu = ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_validar_bilhete).isVisible());
        assertFalse(menu.findItem(R.id.nav_live).isVisible());
    }

    @Test
    public void senhaErradaFicaNoLogin() {
        MainActivity main = abrirApp();
        digitarLogin(main, "carlos", "errada");
        // The toast follows the server's reply, so its appearance is the condition given to
        // aguardar; staying on the login screen means MainActivity is not finishing and started no
        // next activity.
        aguardar(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Login ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void campoVazioNaoConsultaServidor() {
        MainActivity main = abrirApp();
        // No aguardar here: with an empty password the toast is expected at once, without a
        // request to the server.
        digitarLogin(main, "carlos", "");

        assertEquals("Informe login e senha.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void servidorForaDoArMostraFalha() {
        // Stops BackendStub's HttpServer at once, so the login request gets no answer; only the
        // message prefix is checked.
        stub.parar();
        MainActivity main = abrirApp();
        digitarLogin(main, "carlos", "1234");
        aguardar(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Falha na comunicação"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void semLoginEscondeItensECarregaLimites() {
        TelaInicialActivity tela = entrarSemLogin();
        // The seller's configuration is filled in after the screen opens, so the test waits for it
        // before checking the 500.0 bet limit.
        aguardar(() -> TelaInicialActivity.vendedor.getConfiguracao() != null);

        assertFalse(TelaInicialActivity.LOGADO);
        Menu menu = ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu();
        // All four seller-only items are hidden without login, while the rules item stays visible.
        for (int item : new int[]{R.id.nav_financeiro, R.id.nav_validar_bilhete, R.id.nav_consultar_bilhete, R.id.nav_live}) {
            assertFalse(menu.findItem(item).isVisible());
        }
        assertTrue(menu.findItem(R.id.nav_regras).isVisible());
        assertEquals(500.0, TelaInicialActivity.vendedor.getConfiguracao().getMaximo_aposta(), 0);
        assertEquals("0,00", saldoNoCabecalho(tela));
    }

    @Test
    public void atualizarSaldoBuscaNoServidor() throws Exception {
        TelaInicialActivity tela = logarCarlos();
        // Selling 100.0 changes the balance on the server, not the header, so the refresh icon
        // must fetch it. The expected 240,00 is 150,00 plus 100 less 10, since BackendStub's saldo
        // adds each active ticket's paid value minus its commission.
        venderBilhete(TelaInicialActivity.vendedor, 100.0, "1001", "10011", true);
        NavigationView nav = tela.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.icon_refress).performClick();
        aguardar(() -> !saldoNoCabecalho(tela).equals("150,00"));

        assertEquals("240,00", saldoNoCabecalho(tela));
    }

    @Test
    public void regrasMostraRegulamento() {
        TelaInicialActivity tela = logarCarlos();
        // The display options are saved before opening the rules, so that after leaving they can
        // be compared as a whole.
        int opcoesDaBarra = tela.getSupportActionBar().getDisplayOptions();
        menuLateral(tela, R.id.nav_regras);

        TextView texto = tela.findViewById(R.id.regulamento_text);
        assertTrue(texto.getText().toString().contains("REGULAMENTO"));
        assertEquals("Regulamento", ((TextView) tela.getSupportActionBar().getCustomView()).getText().toString());

        // Leaving gives the bar back its title and drawer button.
        menuLateral(tela, R.id.nav_ligas);
        assertEquals(opcoesDaBarra, tela.getSupportActionBar().getDisplayOptions());
    }

    @Test
    public void sairVoltaAoLogin() {
        TelaInicialActivity tela = logarCarlos();
        menuLateral(tela, R.id.nav_sair);

        // Logging out clears LOGADO, finishes TelaInicialActivity and starts MainActivity.
        assertFalse(TelaInicialActivity.LOGADO);
        assertTrue(tela.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
