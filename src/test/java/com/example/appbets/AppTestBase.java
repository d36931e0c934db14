package com.example.appbets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import crud.Vendedor;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.BackendStub;

import web.Bilhete;
import web.CadastroAposta;
import web.CadastroBilhete;
import web.RespostaCadastroBilhete;

/**
 * Runs the app from MainActivity against a fresh backend stand-in on 127.0.0.1 for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public abstract class AppTestBase {
    protected BackendStub stub;
    /** The last TelaInicialActivity opened, for a test that re-creates it. */
    protected static ActivityController<TelaInicialActivity> controleTela;

    @Before
    public void iniciarBackend() throws Exception {
        stub = new BackendStub(Path.of("stubs/dados.json"));
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + stub.iniciar(0) + "/");
        TelaInicialActivity.apostas.clear();
        // Robolectric binds no service by itself: it hands out the app's own BluetoothService.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
    }

    @After
    public void pararBackend() {
        stub.parar();
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected static void aguardar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condicao.getAsBoolean()) {
                return;
            }
            assertTrue("condição não atendida a tempo", System.currentTimeMillis() < limite);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sells a one-pick ticket straight through the app's ApiService, as another device would. */
    protected static Bilhete venderBilhete(Vendedor vendedor, double valor, String idEvento, String idPalpite, boolean logado) throws IOException {
        CadastroAposta aposta = new CadastroAposta();
        aposta.setId_evento(idEvento);
        aposta.setId_palpite(idPalpite);
        CadastroBilhete cadastro = new CadastroBilhete();
        cadastro.setCadastros(new ArrayList<>(List.of(aposta)));
        cadastro.setValor(valor);
        cadastro.setVendedor(vendedor);
        cadastro.setApostador("Cliente Balcao");
        ApiService api = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        RespostaCadastroBilhete resposta = (logado ? api.cadastrarAposta(cadastro) : api.cadastrarApostaPre(cadastro)).execute().body();
        assertTrue(resposta.getMensagem_erro(), resposta.isCadastrado());
        return resposta.getBilhete();
    }

    /** Opens Regras while the request that pedir sends waits on the server, then lets it answer. */
    protected void sairComPedidoPendente(TelaInicialActivity tela, Runnable pedir) throws InterruptedException {
        synchronized (stub) {
            pedir.run();
            menuLateral(tela, R.id.nav_regras);
        }
        Thread.sleep(300);
        aguardar(() -> true);
    }

    /** The service connections bound and not yet released. */
    protected static int ligacoes() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }

    protected static MainActivity abrirApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types login and password on MainActivity and taps Entrar. */
    protected static void digitarLogin(MainActivity main, String login, String senha) {
        ((EditText) main.findViewById(R.id.emailEditText)).setText(login);
        ((EditText) main.findViewById(R.id.passwordEditText)).setText(senha);
        main.findViewById(R.id.loginButton).performClick();
    }

    /** Follows the Intent that MainActivity started into TelaInicialActivity. */
    protected static TelaInicialActivity telaInicialAberta(Activity origem) {
        aguardar(() -> shadowOf(origem).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(origem).peekNextStartedActivity();
        controleTela = Robolectric.buildActivity(TelaInicialActivity.class, intent).setup();
        TelaInicialActivity tela = controleTela.get();
        aguardar(() -> true);
        return tela;
    }

    protected static TelaInicialActivity logar(String login, String senha) {
        MainActivity main = abrirApp();
        digitarLogin(main, login, senha);
        aguardar(() -> main.isFinishing());
        return telaInicialAberta(main);
    }

    protected static TelaInicialActivity logarCarlos() {
        return logar("carlos", "1234");
    }

    protected static TelaInicialActivity entrarSemLogin() {
        MainActivity main = abrirApp();
        main.findViewById(R.id.enterWithoutLoginButton).performClick();
        return telaInicialAberta(main);
    }

    protected static void menuLateral(TelaInicialActivity tela, int item) {
        NavigationView nav = tela.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        aguardar(() -> true);
    }

    protected static View conteudo(TelaInicialActivity tela) {
        return tela.findViewById(R.id.fragment_container);
    }

    /** Waits for the list row showing that home team and taps one of its buttons. */
    protected static void tocar(TelaInicialActivity tela, String casa, int botao) {
        aguardar(() -> acharTexto(conteudo(tela), casa) != null);
        linhaDe(conteudo(tela), casa).findViewById(botao).performClick();
        aguardar(() -> true);
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String texto(Dialog dialogo, int id) {
        return texto(dialogo.getWindow().getDecorView(), id);
    }

    /** Opens the slip (or the live cart) from its toolbar item and types the amount as cents. */
    protected static Dialog abrirBoletim(Activity tela, int item, String centavos) {
        tocarMenu(tela, item);
        Dialog boletim = ultimoDialogo();
        ((EditText) boletim.findViewById(R.id.edt_valor)).setText(centavos);
        return boletim;
    }

    /** Finalizar, then the bettor's name and Confirmar; returns the dialog that answers. */
    protected static Dialog finalizar(Dialog boletim, String apostador) {
        boletim.findViewById(R.id.finalizar).performClick();
        Dialog confirmar = aguardarDialogo(R.id.etInput);
        ((EditText) confirmar.findViewById(R.id.etInput)).setText(apostador);
        confirmar.findViewById(R.id.btnConfirm).performClick();
        aguardar(() -> ultimoDialogo().findViewById(R.id.etInput) == null && ultimoDialogo().findViewById(R.id.loading_image) == null);
        return ultimoDialogo();
    }

    protected static void tocarMenu(Activity tela, int item) {
        shadowOf(tela).clickMenuItem(item);
        aguardar(() -> true);
    }

    /** The first visible TextView under the view showing exactly that text, or null. */
    protected static TextView acharTexto(View view, String texto) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(texto)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView achado = acharTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    protected static View linhaDe(View raiz, String texto) {
        View view = acharTexto(raiz, texto);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for a shown dialog holding that view. */
    protected static Dialog aguardarDialogo(int id) {
        aguardar(() -> ultimoDialogo() != null && ultimoDialogo().isShowing() && ultimoDialogo().findViewById(id) != null);
        return ultimoDialogo();
    }

    protected static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> textos(View view) {
        List<String> textos = new ArrayList<>();
        juntarTextos(view, textos);
        return textos;
    }

    private static void juntarTextos(View view, List<String> textos) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                juntarTextos(grupo.getChildAt(i), textos);
            }
        }
    }
}
