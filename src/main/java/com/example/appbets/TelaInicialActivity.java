/*
 * Runs the main screen: a navigation drawer whose header shows the seller from the launching
 * intent, a fragment container, and a betting slip kept in the static apostas list and COTA value,
 * which other screens also read and change. The toolbar's bag item opens the slip dialog. There
 * the typed stake is read as cents, capped by the seller's configuration and multiplied by the
 * capped product of the odds. Finishing checks the event count and minimum stake, asks for the
 * bettor's name, shows a loading dialog and sends the ticket through Retrofit. Each server answer
 * or transport failure closes the loading dialog, shows a result dialog and clears the slip. A
 * BluetoothService, started and bound in onCreate and unbound in onDestroy, prints a registered
 * ticket on a paired device the user picks, and the static LOGADO flag decides which menu items,
 * endpoint and result dialog are used.
 */
package com.example.appbets;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import crud.Configuracao;
import crud.Vendedor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.Util;

import web.Bilhete;
import web.CadastroAposta;
import web.CadastroBilhete;
import web.RespostaCadastroBilhete;

/**
 * Registers itself as the drawer's item listener in onCreate, so onNavigationItemSelected handles
 * every drawer tap.
 */
public class TelaInicialActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static so fragments and adapters share one slip with this activity; here it is only read,
     * removed from or cleared, and it is passed as-is, not copied, to the confirmation step.
     */
    public static ArrayList<CadastroAposta> apostas = new ArrayList<>();
    /**
     * Kept beside the list as a shared odds value: clearing the slip sets it back to 0, and
     * removing one bet subtracts that bet's parsed odds from it.
     */
    public static double COTA = 0.00;
    /**
     * The ticket id is appended to this prefix to build the share link in the logged-in result
     * dialog.
     */
    public static final String LINK_SHARE = "https://betting.example/cupom.php?id=";
    /**
     * Null until serviceConnection receives the binder and again after a disconnect; printing
     * checks it together with isBound.
     */
    private BluetoothService bluetoothService;
    private boolean isBound = false;
    /**
     * Bound to the main looper so the connection-failure toast is shown on the UI thread, whatever
     * thread the Bluetooth callback runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created by showLoadingDialog just before a ticket is sent and dismissed in both Retrofit
     * callbacks of prepararAposta.
     */
    private AlertDialog loadingDialog;
    /**
     * When false, onCreate hides four drawer items and fetches the configuration, prepararAposta
     * uses the pre-registration endpoint, and the result goes to the unlogged dialog. logout sets
     * it back to false.
     */
    public static boolean LOGADO;
    /**
     * Its configuration supplies every slip limit used below: maximum stake, minimum stake,
     * maximum prize, maximum odds and the minimum and maximum event counts.
     */
    public static Vendedor vendedor;
    /**
     * Holds the stake field of the slip dialog; reassigned each time showApostasDialog builds a
     * new dialog.
     */
    private static EditText edtValor;
    /**
     * The slip dialog. Its close icon and Finalizar dismiss it through this field, which is
     * assigned only after the dialog is created at the end of showApostasDialog, before any tap
     * can happen.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tela_inicial);

        // The header lines below call methods on vendedor straight away, so the launching intent
        // has to carry a Vendedor under this key.
        vendedor = (Vendedor) getIntent().getSerializableExtra("vendedor");

        Window window = getWindow();
        // The system-bar flag is needed for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Adding the toggle as a drawer listener makes the icon follow the drawer as it slides;
        // syncState then matches the icon to the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        drawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, android.R.color.black));

        View headerView = navigationView.getHeaderView(0);
        TextView navUsername = headerView.findViewById(R.id.nav_username);
        TextView navSaldo = headerView.findViewById(R.id.nav_saldo);

        navUsername.setText(vendedor.getNome());
        navSaldo.setText(Util.formatarValorMonetario(vendedor.getSaldo()));

        // A null tint list keeps each menu icon in its own colors instead of the default tint.
        navigationView.setItemIconTintList(null);

        Menu menu = navigationView.getMenu();

        // Without login, the finance, ticket validation, ticket lookup and live items are hidden,
        // and the configuration is fetched because the slip reads all of its limits from it.
        if (!LOGADO) {
            menu.findItem(R.id.nav_financeiro).setVisible(false);
            menu.findItem(R.id.nav_validar_bilhete).setVisible(false);
            menu.findItem(R.id.nav_consultar_bilhete).setVisible(false);
            menu.findItem(R.id.nav_live).setVisible(false);

            buscarConfiguracoes();
        }

        // A logged-in seller without live betting also loses the live item.
        if (!vendedor.isAo_vivo()) {
            menu.findItem(R.id.nav_live).setVisible(false);
        }

        ImageView iconeAtualizar = headerView.findViewById(R.id.icon_refress);
        iconeAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin is only visual; the header balance changes when the balance request
                // answers.
                animateIcon(v);
                buscarSaldoAtual(vendedor.getId());
            }
        });

        // Starting the service, and not just binding it, keeps it running after unbind. The bind
        // delivers the binder asynchronously, so bluetoothService stays null until
        // onServiceConnected runs.
        Intent serviceIntent = new Intent(this, BluetoothService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // On recreation the fragment manager restores the earlier fragment, so the leagues
        // fragment is set only on first creation.
        if (savedInstanceState == null) {
            setFragment(new LigasFragment());
            navigationView.setCheckedItem(R.id.nav_ligas);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setActionBarTitleAndColor(String title, int color) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            toolbar.setTitleTextColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds, so the connection is released here even if the service never
        // connected or has disconnected.
        unbindService(serviceConnection);
        isBound = false;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder holds only for a service running in this process, as this
            // one started from the activity is.
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            bluetoothService = binder.getService();
            isBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
            isBound = false;
        }
    };

    /**
     * On a successful, non-empty response the configuration is stored on vendedor, where the slip
     * limits are later read, and the header balance text is reset to zero. Any other outcome only
     * shows a toast.
     */
    private void buscarConfiguracoes() {
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<Configuracao> call = apiService.getConfiguracoes();

        call.enqueue(new Callback<Configuracao>() {
            @Override
            public void onResponse(Call<Configuracao> call, Response<Configuracao> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Configuracao configuracao = response.body();
                    vendedor.setConfiguracao(configuracao);
                    TextView navUsername = navigationView.getHeaderView(0).findViewById(R.id.nav_username);
                    TextView navSaldo = navigationView.getHeaderView(0).findViewById(R.id.nav_saldo);

                    navUsername.setText(vendedor.getNome());
                    navSaldo.setText("0,00");
                } else {
                    Toast.makeText(TelaInicialActivity.this, "Erro ao buscar configurações.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Configuracao> call, Throwable t) {
                Toast.makeText(TelaInicialActivity.this, "Falha na comunicação: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any non-null body is taken as the new balance and formatted into the header. A null body or
     * a transport error ends in a toast, and the header keeps its old value.
     */
    private void buscarSaldoAtual(int vendedorId) {

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<Double> call = apiService.getSaldo(vendedorId);

        call.enqueue(new Callback<Double>() {
            @Override
            public void onResponse(Call<Double> call, Response<Double> response) {
                if (response.body() != null) {
                    double saldoAtualizado = response.body();

                    atualizarSaldoNaTela(saldoAtualizado);
                } else {
                    Toast.makeText(TelaInicialActivity.this, "Erro ao buscar saldo.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Double> call, Throwable t) {
                Toast.makeText(TelaInicialActivity.this, "Falha na comunicação: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void atualizarSaldoNaTela(double novoSaldo) {
        // The header view is looked up again on every update instead of keeping a reference from
        // onCreate.
        TextView navSaldo = navigationView.getHeaderView(0).findViewById(R.id.nav_saldo);
        navSaldo.setText(Util.formatarValorMonetario(novoSaldo));
    }

    private void animateIcon(View view) {
        // Each call spins one full turn in one second, starting again from 0 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty slip gets a short notice instead of the slip dialog, which has nothing to list
        // in that case.
        if (item.getItemId() == R.id.action_shopping_bag) {
            if (apostas.isEmpty()) {
                showNoApostasDialog();
            } else {
                showApostasDialog();
            }
            return true;
        } else if (item.getItemId() == R.id.refresh) {
            // Clears the shared slip and posts the change event before the toast confirms it.
            limparApostas();
            Toast.makeText(getApplicationContext(), "Apostas limpas", Toast.LENGTH_LONG).show();

            return true;
        } else if (item.getItemId() == R.id.atualiza_eventos) {

            // Only LigasFragment is asked to reload its current tab; on other screens this item
            // just spins.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof LigasFragment) {
                ((LigasFragment) currentFragment).refreshCurrentTab();
            }

            // The icon is found through the item's id; the null check skips the spin when no view
            // with that id is on screen.
            View view = findViewById(R.id.atualiza_eventos);
            if (view != null) {
                animateIcon(view);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showNoApostasDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Nenhuma aposta adicionada.")
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears the shared list, tells any on-screen list adapter to redraw, posts
     * ApostasChangedEvent with true to mark a full clear, and then zeroes COTA.
     */
    private void limparApostas() {
        apostas.clear();
        updateRecyclerView();
        EventBus.getDefault().post(new ApostasChangedEvent(true));
        COTA = 0;
    }

    /**
     * Drops the year and puts the day before the month, keeping hour and minute. Text that does
     * not match yyyy-MM-dd HH:mm is returned unchanged after its stack trace is printed.
     */
    public static String formatDateTime(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());

        try {
            Date date = inputFormat.parse(inputDate);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate;
        }
    }

    /**
     * Builds the slip dialog from the current list: one row per bet with a delete icon, a stake
     * field that rewrites and caps what is typed and recomputes the return, and a Finalizar button
     * that validates before asking for the bettor's name.
     */
    private void showApostasDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_apostas, null);
        builder.setView(dialogView);

        LinearLayout llApostas = dialogView.findViewById(R.id.ll_apostas);
        TextView tvQtdApostas = dialogView.findViewById(R.id.tv_qtd_apostas);
        TextView tvTotalCotacoes = dialogView.findViewById(R.id.tv_total_cotacoes);
        TextView tvPossivelRetorno = dialogView.findViewById(R.id.tv_possivel_retorno);
        edtValor = dialogView.findViewById(R.id.edt_valor);
        TextView tvRetorno = dialogView.findViewById(R.id.tv_retorno);
        Button finalizar = dialogView.findViewById(R.id.finalizar);
        ImageView iconeFechar = dialogView.findViewById(R.id.icon_fechar);

        iconeFechar.setOnClickListener(v -> dialog.dismiss());

        for (CadastroAposta aposta : apostas) {
            // Rows are inflated with no parent, so their layout parameters come from the
            // LinearLayout they are added to.
            View itemView = inflater.inflate(R.layout.item_aposta_4, null);
            TextView tvConfronto = itemView.findViewById(R.id.tv_confronto2);
            TextView tvNomeMercado = itemView.findViewById(R.id.tv_nome_mercado2);
            TextView tvPalpite = itemView.findViewById(R.id.tv_palpite2);
            TextView tvCota = itemView.findViewById(R.id.tv_cota2);
            TextView datahora = itemView.findViewById(R.id.tv_data_hora2);
            TextView ligaNome = itemView.findViewById(R.id.tv_nome_liga2);

            tvConfronto.setText(aposta.getEvento());
            tvNomeMercado.setText(aposta.getMercado().toUpperCase());
            tvPalpite.setText(aposta.getAposta());
            // Odds are kept as text and go through Double.parseDouble wherever they are multiplied
            // or subtracted, so they need a dot as the decimal separator.
            tvCota.setText(aposta.getCota());
            datahora.setText(formatDateTime(aposta.getData_evento()));
            ligaNome.setText(aposta.getNome_liga());

            ImageView iconLixeira = itemView.findViewById(R.id.icon_lixeira2);
            // Removing one bet updates the list, the shared COTA, this row, the totals, the return
            // for the typed amount and the adapter. It posts the event with false to mark a single
            // removal, not a full clear.
            iconLixeira.setOnClickListener(view -> {
                apostas.remove(aposta);
                COTA -= Double.parseDouble(aposta.getCota());
                llApostas.removeView(itemView);
                updateApostasDialog(tvQtdApostas, tvTotalCotacoes, tvPossivelRetorno);
                calcularRetorno(obterValorDouble(edtValor.getText().toString()), tvRetorno, tvPossivelRetorno);
                updateRecyclerView();
                EventBus.getDefault().post(new ApostasChangedEvent(false));
            });

            llApostas.addView(itemView);
        }

        // Treats the field like a cash register in cents: every non-digit is dropped and the
        // digits are divided by 100. Typing 1, 2 and 5 shows 0.01, then 0.12, then 1.25, each time
        // with two decimals and the cursor at the end.
        edtValor.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote; the comparison on the next line stops it from reacting
            // to its own setText.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // The watcher is removed while it rewrites the field, or setText would call
                    // onTextChanged again from inside itself. It is added back after the return is
                    // recalculated.
                    edtValor.removeTextChangedListener(this);

                    // Both the dot and the comma the formatter writes are stripped, so 12,50 reads
                    // back as 1250 cents, which is 12.50.
                    String cleanString = s.toString().replaceAll("[R$,]", "").replaceAll("[^\\d]", "");
                    // A field with no digits, such as one that was just erased, counts as zero.
                    double parsed = Double.parseDouble(cleanString.isEmpty() ? "0" : cleanString);
                    double valor = parsed / 100;

                    double maximo_aposta = vendedor.getConfiguracao().getMaximo_aposta();

                    // Example with maximo_aposta 100: adding a 9 to 99,99 gives 99999 cents, which
                    // is 999.99, so the field is reset to 100.00.
                    if (valor > maximo_aposta) {
                        valor = maximo_aposta;
                    }

                    // Uses the device locale, so the separator may be a comma or a dot; both the
                    // cleanup above and obterValorDouble ignore either.
                    String formatted = String.format(Locale.getDefault(), "%.2f", valor);
                    current = formatted;

                    edtValor.setText(formatted);
                    edtValor.setSelection(formatted.length());

                    // The return is computed from the capped value, not from what was typed.
                    calcularRetorno(valor, tvRetorno, tvPossivelRetorno);

                    edtValor.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The slip dialog closes before any check. A failed check shows an error with the bets
        // still in the list. The checks run in order: too many events, too few events, then a
        // stake below the minimum, and the first one that fails stops the rest.
        finalizar.setOnClickListener(v -> {
            dialog.dismiss();
            double valor = obterValorDouble(edtValor.getText().toString());
            // Both limits are inclusive: a slip with exactly qtd_max_eventos or exactly
            // qtd_min_eventos bets passes.
            if (apostas.size() > vendedor.getConfiguracao().getQtd_max_eventos()) {
                DialogUtils.showDialogError(this, "Max Apostas por Bilhete: " + vendedor.getConfiguracao().getQtd_max_eventos(), "#e60000");
                return;
            } else if (apostas.size() < vendedor.getConfiguracao().getQtd_min_eventos()) {
                DialogUtils.showDialogError(this, "Min Apostas por Bilhete: " + vendedor.getConfiguracao().getQtd_min_eventos(), "#e60000");
                return;
            }

            // Example: with minimo_aposta 2 and an empty field, valor is 0 and the minimum-value
            // error shows.
            if (valor < vendedor.getConfiguracao().getMinimo_aposta()) {
                DialogUtils.showDialogError(this, "Valor minimo: " + NumberUtils.formatDoubleToBrazilian(vendedor.getConfiguracao().getMinimo_aposta()), "#e60000");
                return;
            }

            showConfirmDialog(valor, apostas);
        });

        // Fills the count and odds totals for the first showing; the stake watcher later
        // overwrites the possible-return text through calcularRetorno.
        updateApostasDialog(tvQtdApostas, tvTotalCotacoes, tvPossivelRetorno);

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the field with the same cents rule as the watcher: 25,00 keeps the digits 2500 and
     * returns 25.0, and text with no digits returns 0.
     */
    private double obterValorDouble(String valorTexto) {
        String cleanString = valorTexto.replaceAll("[R$,]", "").replaceAll("[^\\d]", "");
        return Double.parseDouble(cleanString.isEmpty() ? "0" : cleanString) / 100;
    }

    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // Impede o fechamento pelo usuário

        // Infla o layout personalizado
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        builder.setView(dialogView);

        ImageView loadingImage = dialogView.findViewById(R.id.loading_image);

        // Carrega o GIF usando a biblioteca Glide
        Glide.with(this)
                .asGif()
                .load(R.drawable.loader)
                .into(loadingImage);

        // Kept in loadingDialog so prepararAposta's callbacks can dismiss it once the server
        // answers or the request fails.
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    private void updateButtonGraphicsToDeselected() {
        for (CadastroAposta aposta : apostas) {
            if (aposta.getBotaoSelecionado() != null) {
                aposta.getBotaoSelecionado().setBackground(ContextCompat.getDrawable(this, R.drawable.botao_odd_nao_selecionado));

            }
        }
    }

    /**
     * The return is the stake times the capped odds product, then limited to maximo_premiacao, and
     * both return views get the same text. Example: stake 10, odds 3.5 and a prize cap of 30 give
     * 35, which is over 30, so both show 30.00.
     */
    private void calcularRetorno(double novoTotalPago, TextView tvRetorno, TextView tvPossivelRetorno) {
        double retorno = novoTotalPago * calcularTotalCotacoes();
        double premiacaoMaxima = vendedor.getConfiguracao().getMaximo_premiacao();

        if (retorno > premiacaoMaxima) {
            String retornoFormatado = String.format(Locale.getDefault(), "%.2f", premiacaoMaxima);
            tvRetorno.setText(retornoFormatado);
            tvPossivelRetorno.setText(retornoFormatado);
        } else {
            String retornoFormatado = String.format(Locale.getDefault(), "%.2f", retorno);
            tvRetorno.setText(retornoFormatado);
            tvPossivelRetorno.setText(retornoFormatado);
        }
    }

    private void updateApostasDialog(TextView tvQtdApostas, TextView tvTotalCotacoes, TextView tvPossivelRetorno) {
        tvQtdApostas.setText(String.valueOf(apostas.size()));
        tvTotalCotacoes.setText(String.format(Locale.getDefault(), "%.2f", calcularTotalCotacoes()));
        tvPossivelRetorno.setText(String.format(Locale.getDefault(), "%.2f", calcularPossivelRetorno()));
    }

    /**
     * Multiplies every bet's odds starting from 1, so an empty slip gives 1.0. Example: 1.5 × 2.0
     * × 1.8 = 5.4; with maximo_cota 5 the method returns 5. Odds text that is not a number throws
     * NumberFormatException.
     */
    private double calcularTotalCotacoes() {
        double total = 1.0;
        for (CadastroAposta aposta : apostas) {
            total *= Double.parseDouble(aposta.getCota());
        }

        if (total >= vendedor.getConfiguracao().getMaximo_cota()) {
            return vendedor.getConfiguracao().getMaximo_cota();
        }

        return total;
    }

    private double calcularPossivelRetorno() {

        return calcularTotalCotacoes() * calcularValorPago();
    }

    private double calcularValorPago() {
        // O valor pago não é acompanhado aqui; o retorno inicial fica zerado
        return 0.0;
    }

    /**
     * The activity's findViewById also searches attached fragment views. Nothing happens when
     * there is no recycler_view or it has no adapter.
     */
    private void updateRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each bet is copied with only event, market, pick, pick id, handicap flag and event id, so
     * the odds text and the selected button view stay off the sent items. The ticket also carries
     * the stake, the seller, the bettor's name and the capped odds product.
     */
    private void prepararAposta(ArrayList<CadastroAposta> apostas, double valor, String apostador) {
        ArrayList<CadastroAposta> apostasEnvio = new ArrayList<>();
        for (CadastroAposta aposta : apostas) {
            CadastroAposta apostaEnvio = new CadastroAposta();
            apostaEnvio.setEvento(aposta.getEvento());
            apostaEnvio.setMercado(aposta.getMercado());
            apostaEnvio.setAposta(aposta.getAposta());
            apostaEnvio.setId_palpite(aposta.getId_palpite());
            apostaEnvio.setIs_handicap(aposta.isIs_handicap());
            apostaEnvio.setId_evento(aposta.getId_evento());
            apostasEnvio.add(apostaEnvio);
        }

        CadastroBilhete cadastroBilhete = new CadastroBilhete();
        cadastroBilhete.setCadastros(apostasEnvio);
        cadastroBilhete.setValor(valor);
        cadastroBilhete.setVendedor(vendedor);
        cadastroBilhete.setApostador(apostador);
        cadastroBilhete.setCota(calcularTotalCotacoes());

        // Serialized only for the debug log; Retrofit converts the object on its own when it sends
        // the request.
        String jsonString = new Gson().toJson(cadastroBilhete, CadastroBilhete.class);
        Log.d("JSON_CADASTRADO", jsonString);

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<RespostaCadastroBilhete> call;
        // Without login the ticket goes to the pre-registration endpoint; with login it goes to
        // the regular registration endpoint.
        if (!LOGADO) {
            call = apiService.cadastrarApostaPre(cadastroBilhete);
        } else {
            call = apiService.cadastrarAposta(cadastroBilhete);
        }
        // enqueue returns at once, so this catch covers only exceptions thrown while queuing;
        // request errors arrive in onFailure.
        try {
            call.enqueue(new Callback<RespostaCadastroBilhete>() {
                @Override
                public void onResponse(Call<RespostaCadastroBilhete> call, Response<RespostaCadastroBilhete> response) {
                    // On Android, Retrofit runs these callbacks on the main thread, so dialogs can
                    // be dismissed and shown here directly.
                    loadingDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        RespostaCadastroBilhete resposta = response.body();
                        // The server's flag picks the overload: a registered ticket goes to the
                        // Bilhete version, a rejection sends its error text to the String version.
                        if (resposta.isCadastrado()) {
                            Log.d("SISTEMA", "Aposta cadastrada com sucesso: " + resposta.getBilhete().getId());
                            showResultDialog(true, resposta.getBilhete());
                        } else {
                            Log.d("SISTEMA", "Erro ao cadastrar aposta: " + resposta.getMensagem_erro());
                            showResultDialog(false, resposta.getMensagem_erro());
                        }
                    } else {
                        Log.d("SISTEMA", "Falha na resposta: " + response.errorBody());
                        showResultDialog(false, "Falha ao receber resposta do servidor.");
                    }
                    // The slip is emptied after any server answer, success or error, and the
                    // shared odds reset with it. The same happens on a transport failure below.
                    limparApostas();
                }

                @Override
                public void onFailure(Call<RespostaCadastroBilhete> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.d("SISTEMA", "Erro na requisição: " + t.getMessage());
                    showResultDialog(false, "Erro de comunicação: " + t.getMessage());
                    limparApostas();
                }
            });
        } catch (Exception e) {
            showResultDialog(false, e.getMessage());
        }
    }

    /**
     * Without login it hands the ticket to the unlogged dialog. Otherwise it shows a dialog whose
     * ticket number, share and print buttons appear only for a success with a positive ticket id.
     */
    private void showResultDialog(boolean success, Bilhete bilhete) {
        int numeroBilhete = bilhete.getId();

        if (!LOGADO) {
            showUnloggedResultDialog(success, bilhete);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_result, null);
        builder.setView(dialogView);

        TextView resultMessage = dialogView.findViewById(R.id.result_message);
        TextView numBilhete = dialogView.findViewById(R.id.num_bilhete);
        Button shareButton = dialogView.findViewById(R.id.share_button);
        Button printButton = dialogView.findViewById(R.id.print_button);
        ImageView iconeFechar = dialogView.findViewById(R.id.close_button);

        AlertDialog dialog = builder.create();

        if (success && bilhete != null && numeroBilhete > 0) {
            resultMessage.setText("Aposta cadastrada com sucesso!");
            resultMessage.setTextColor(ContextCompat.getColor(this, R.color.success));
            numBilhete.setText("Bilhete: " + numeroBilhete);
            numBilhete.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            printButton.setVisibility(View.VISIBLE);

            // The shared text holds the ticket link, the paid total with two decimals and the
            // bettor's name, and is sent through the system chooser before the dialog closes.
            shareButton.setOnClickListener(v -> {

                String link = LINK_SHARE + bilhete.getId();

                String valor = "R$ " + String.format(Locale.getDefault(), "%.2f", bilhete.getTotal_pago());

                String message = "Seu bilhete: " + link + "\nValor: " + valor + "\nCliente: " + bilhete.getApostador();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Compartilhar via"));

                dialog.dismiss();
            });

            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Print stays available after a failed print attempt, because the dialog is
                    // not dismissed here.
                    showPairedDevicesDialog(bilhete);
                }
            });
        } else {
            resultMessage.setText("Erro ao cadastrar aposta. Tente novamente.");
            resultMessage.setTextColor(ContextCompat.getColor(this, R.color.error));
            numBilhete.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
        }

        dialog.show();

        // The close listener is set after show, which works because it only runs when the icon is
        // tapped.
        iconeFechar.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


    /**
     * Needs the bound service. It lists bonded devices by name and address; tapping one connects
     * through the service and, once connected, prints the ticket. A failed connection posts a
     * toast to the main thread.
     */
    private void showPairedDevicesDialog(final Bilhete bilhete) {
        if (isBound && bluetoothService != null) {
            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            if (!pairedDevices.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Dispositivos Pareados");

                final List<String> deviceList = new ArrayList<>();
                final List<BluetoothDevice> devices = new ArrayList<>(pairedDevices);
                for (BluetoothDevice device : devices) {
                    try {
                        // Tentativa de acesso ao nome, passível de SecurityException
                        deviceList.add(device.getName() + "\n" + device.getAddress());
                    } catch (Exception e) {
                        // Dispositivos inacessíveis são ignorados
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceList);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final BluetoothDevice selectedDevice = devices.get(which);
                        bluetoothService.connectToDevice(selectedDevice, new BluetoothService.BluetoothConnectionCallback() {
                            @Override
                            public void onConnected() {
                                bluetoothService.imprimirBilhete(bilhete);
                            }

                            @Override
                            public void onConnectionFailed() {
                                handler.post(() -> Toast.makeText(TelaInicialActivity.this, "Falha na conexão com o dispositivo.", Toast.LENGTH_SHORT).show());
                            }
                        });
                    }
                });

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Tapping a list row dismisses this dialog by itself; Cancelar dismisses it
                // explicitly.
                builder.show();
            } else {
                Toast.makeText(this, "Nenhum dispositivo Bluetooth pareado encontrado.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Serviço Bluetooth não está vinculado.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used for rejections, response failures and transport errors; the title and message depend
     * only on the flag and the given text.
     */
    private void showResultDialog(boolean success, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(success ? "Sucesso" : "Erro");
        builder.setMessage(success ? "Aposta cadastrada com sucesso." : "Erro: " + message);
        builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the ticket number in an editable field with share and copy buttons, but only for a
     * success with a positive id; otherwise only the error text stays visible.
     */
    private void showUnloggedResultDialog(boolean success, Bilhete bilhete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_unlogged_result, null);
        builder.setView(dialogView);

        TextView resultMessage = dialogView.findViewById(R.id.result_message);
        EditText numBilheteEditText = dialogView.findViewById(R.id.num_bilhete_edit_text);
        Button shareButton = dialogView.findViewById(R.id.share_button);
        Button copyButton = dialogView.findViewById(R.id.copy);
        ImageView iconeFechar = dialogView.findViewById(R.id.close_button);

        AlertDialog dialog = builder.create();

        if (success && bilhete != null && bilhete.getId() > 0) {
            resultMessage.setText("Aposta cadastrada com sucesso!");
            resultMessage.setTextColor(ContextCompat.getColor(this, R.color.success));
            numBilheteEditText.setText(String.valueOf(bilhete.getId()));
            numBilheteEditText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);

            shareButton.setOnClickListener(v -> {
                // Only the bare ticket number is shared, with no link or value, and the dialog
                // closes afterwards.
                String message = String.valueOf(bilhete.getId());
                shareText(message);
                dialog.dismiss();
            });

            copyButton.setOnClickListener(v -> {
                // Copies whatever the field holds at that moment, which may differ from the ticket
                // id if it was edited.
                copyToClipboard(numBilheteEditText.getText().toString());
                Toast.makeText(this, "Número do bilhete copiado!", Toast.LENGTH_SHORT).show();
            });
        } else {
            resultMessage.setText("Erro ao cadastrar aposta. Tente novamente.");
            resultMessage.setTextColor(ContextCompat.getColor(this, R.color.error));
            numBilheteEditText.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        }

        dialog.show();

        iconeFechar.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Número do Bilhete", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Any exception from starting the chooser is shown as a toast instead of crashing the screen.
     */
    private void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        try {
            startActivity(Intent.createChooser(sendIntent, "Compartilhar com"));
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao compartilhar o texto", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Items for fragments replace the container; sair, validar and consultar act directly and
     * leave the fragment unchanged. The drawer closes for every item, and returning true marks the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment selectedFragment = null;

        int id = item.getItemId();
        if (id == R.id.nav_ligas) {
            selectedFragment = new LigasFragment();
        } else if (id == R.id.nav_financeiro) {
            selectedFragment = new FragmentFinanceiro();
        } else if (id == R.id.nav_sair) {
            logout();
        } else if (id == R.id.nav_validar_bilhete) {
            showValidarBilheteDialog();
        } else if (id == R.id.nav_consultar_bilhete) {
            showConsultarBilheteDialog();
        } else if (id == R.id.nav_live) {
            selectedFragment = new AoVivoFragment();
        } else if (id == R.id.nav_regras) {
            selectedFragment = new FragmentRegulamento();
        }

        if (selectedFragment != null) {
            setFragment(selectedFragment);
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The number dialog stays open until the lookup answers, and the lookup then closes it.
     */
    private void showValidarBilheteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_validar_bilhete, null);
        builder.setView(dialogView);

        EditText edtBilheteNumero = dialogView.findViewById(R.id.edt_bilhete_numero);
        Button btnBuscarBilhete = dialogView.findViewById(R.id.btn_buscar_bilhete);
        ImageView iconFechar = dialogView.findViewById(R.id.icon_fechar);

        AlertDialog dialog = builder.create();

        iconFechar.setOnClickListener(v -> dialog.dismiss());

        btnBuscarBilhete.setOnClickListener(v -> {
            String numBilhete = edtBilheteNumero.getText().toString().trim();
            // Integer.parseInt accepts only digits within int range, so only up to nine digits go
            // on to it; empty or longer text gets the message.
            if (numBilhete.matches("\\d{1,9}")) {
                buscarBilheteValidar(Integer.parseInt(numBilhete), dialog);
            } else {
                Toast.makeText(this, "Por favor, insira um número de bilhete válido.", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    private void showConsultarBilheteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_validar_bilhete, null);
        builder.setView(dialogView);

        EditText edtBilheteNumero = dialogView.findViewById(R.id.edt_bilhete_numero);
        Button btnBuscarBilhete = dialogView.findViewById(R.id.btn_buscar_bilhete);
        ImageView iconFechar = dialogView.findViewById(R.id.icon_fechar);
        TextView txtMensagem = dialogView.findViewById(R.id.txt_mensagem);
        // Reuses the validation layout and only changes the helper text.
        txtMensagem.setText("Consultas somente até 7 dias");

        AlertDialog dialog = builder.create();

        iconFechar.setOnClickListener(v -> dialog.dismiss());

        btnBuscarBilhete.setOnClickListener(v -> {
            String numBilhete = edtBilheteNumero.getText().toString().trim();
            // Same digit check as the validation dialog, so the number always fits in an int.
            if (numBilhete.matches("\\d{1,9}")) {
                buscarBilheteConsultar(Integer.parseInt(numBilhete), dialog);
            } else {
                Toast.makeText(this, "Por favor, insira um número de bilhete válido.", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Closes the number dialog on every outcome. A found ticket opens the validation fragment, a
     * failed or empty response says no ticket was found, and a transport failure shows a search
     * error.
     */
    private void buscarBilheteValidar(int numBilhete, AlertDialog dialog) {
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<Bilhete> call = apiService.buscarBilheteValidar(numBilhete);

        call.enqueue(new Callback<Bilhete>() {
            @Override
            public void onResponse(Call<Bilhete> call, Response<Bilhete> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Bilhete bilhete = response.body();
                    dialog.dismiss();
                    showFragmentValidarBilhete(bilhete);
                } else {
                    dialog.dismiss();
                    showAlert("Nenhum bilhete encontrado com esse número.");
                }
            }

            @Override
            public void onFailure(Call<Bilhete> call, Throwable t) {
                dialog.dismiss();
                showAlert("Erro ao buscar bilhete.");
            }
        });
    }

    private void buscarBilheteConsultar(int numBilhete, AlertDialog dialog) {
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        // Unlike validation, this lookup also sends the seller's id with the ticket number.
        Call<Bilhete> call = apiService.consultarBilhete(numBilhete, vendedor.getId());

        call.enqueue(new Callback<Bilhete>() {
            @Override
            public void onResponse(Call<Bilhete> call, Response<Bilhete> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Bilhete bilhete = response.body();
                    dialog.dismiss();
                    showFragmentConsultarBilhete(bilhete);
                } else {
                    dialog.dismiss();
                    showAlert("Nenhum bilhete encontrado com esse número.");
                }
            }

            @Override
            public void onFailure(Call<Bilhete> call, Throwable t) {
                dialog.dismiss();
                showAlert("Erro ao buscar bilhete.");
            }
        });
    }

    /**
     * The ticket is serialized only for the log. The fragment is added to the back stack so Back
     * returns to the screen shown before it.
     */
    private void showFragmentValidarBilhete(Bilhete bilhete) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(bilhete, Bilhete.class);
        Log.e("JSON2", jsonString);

        FragmentValidarBilhete fragment = new FragmentValidarBilhete(bilhete, this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showFragmentConsultarBilhete(Bilhete bilhete) {
        FragmentConsultarBilhete fragment = new FragmentConsultarBilhete(bilhete, this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Resets the static flag, which outlives this activity, before opening MainActivity and
     * finishing this screen.
     */
    private void logout() {
        LOGADO = false;

        Intent intent = new Intent(TelaInicialActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces without a back-stack entry, unlike the two ticket fragments, so drawer screens
     * don't pile up behind one another.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first and closes; only a closed drawer lets Back reach the
        // fragment stack and the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for the bettor's name and sends the ticket only after it passes the length check. The
     * given stake and list are sent exactly as the slip dialog read them.
     */
    private void showConfirmDialog(double valor, ArrayList<CadastroAposta> apostas) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirmar, null);
        builder.setView(dialogView);

        EditText etInput = dialogView.findViewById(R.id.etInput);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        ImageView closeIcon = dialogView.findViewById(R.id.close_icon);

        AlertDialog dialog = builder.create();

        closeIcon.setOnClickListener(v -> dialog.dismiss());

        btnConfirm.setOnClickListener(v -> {
            // O nome deve ter no mínimo 3 letras
            if (etInput.getText().toString().trim().length() < 3) {
                etInput.setError("O nome deve ter pelo menos 3 letras");
                Toast.makeText(getApplicationContext(), "Insira um nome Valido", Toast.LENGTH_SHORT).show();
            } else {
                // Closes this dialog and shows the loading dialog before the request, so
                // prepararAposta's callbacks always find loadingDialog set.
                dialog.dismiss();
                showLoadingDialog();

                // The name is sent as typed, without trimming.
                prepararAposta(apostas, valor, etInput.getText().toString());
            }
        });

        // Cancel discards the whole slip and resets the shared odds. The close icon only dismisses
        // the dialog and keeps the bets.
        btnCancel.setOnClickListener(v -> {
            limparApostas();
            dialog.dismiss();
        });

        dialog.show();
    }

}
