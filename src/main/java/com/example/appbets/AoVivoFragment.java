/*
 * Runs a live-betting screen that polls the server every 2 seconds for live events and for the
 * current odds of the bets in a cart, and lets a seller review that cart, enter a stake, register
 * a ticket and then share or print it. The cart is held in the static apostas and ids lists and
 * the static COTA_AO_VIVO value, which all instances share and which are reset when the view is
 * built or destroyed. Event responses feed the category adapter and refresh cart cotas, while odds
 * responses update cart cotas and suspension flags, which the open cart dialog redraws every 500
 * ms. Finishing goes from the cart dialog to a confirmation with the bettor's name, a loading
 * dialog, asynchronous registration, a result dialog and optional Bluetooth printing. Printing
 * uses a BluetoothService bound in onCreateView and unbound in onDestroyView.
 */
package com.example.appbets;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import crud.Vendedor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import live.CadastroApostaLive;
import live.CadastroBilheteLive;
import live.Categoria;
import live.Event;
import live.Odd;
import live.OddParticipant;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import web.Bilhete;
import web.RespostaCadastroBilhete;

public class AoVivoFragment extends Fragment {

    /**
     * Log tag for most logging here; the odds and ticket-registration logs use their own tags
     * "SUSPENSO", "JSON2" and "SISTEMA".
     */
    private static final String TAG = "AoVivoFragment";
    /**
     * Cart of live bets, static so one list is shared by every instance and reachable through the
     * class; it is emptied when a view is created or destroyed, by the trash item, by the
     * confirmation's cancel button and after any ticket submission.
     */
    public static ArrayList<CadastroApostaLive> apostas = new ArrayList<>();
    /**
     * Palpite ids whose odds buscarOdds polls; adicionarIdAposta keeps it free of duplicates, and
     * it is cleared alongside apostas in onCreateView, limparApostas and onDestroyView.
     */
    public static ArrayList<String> ids = new ArrayList<>();
    private RecyclerView recyclerView;
    private AlertDialog dialog,loadingDialog;
    private CategoriaAdapter categoriaAdapter;
    private List<Categoria> categorias;
    private TextView tvQtdApostas;
    private TextView tvTotalCotacoes;
    private TextView tvPossivelRetorno;
    /**
     * Drives the 2-second poll of events and odds; its pending callbacks are removed in onStop and
     * onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * Posts the cart dialog's 500 ms refresh loop.
     */
    private Handler dialogUpdateHandler = new Handler();
    /**
     * Posts the 2-minute timeout that closes the cart dialog; showApostasDialog replaces it with a
     * new Handler each time the dialog opens.
     */
    private Handler dialogHandler = new Handler();
    /**
     * Set on each showApostasDialog call; the dialog's dismiss listener removes it from
     * dialogHandler.
     */
    private Runnable dialogTimeoutRunnable;
    /**
     * The polling loop; it queues itself again only while connected, so one offline check ends the
     * loop until onStart posts it again.
     */
    private Runnable runnable;
    private ImageView loaderImage;
    /**
     * The seller logged in when this fragment is created, read from TelaInicialActivity.vendedor.
     */
    public final Vendedor vendedor = TelaInicialActivity.vendedor;
    /**
     * Prefix of the shared coupon link; the ticket id is appended to it.
     */
    public static final String LINK_SHARE = "https://apostas.example/cupom.php?id=";
    /**
     * COTA_AO_VIVO is a running value shared across instances. It is adjusted as odds change or
     * bets are deleted, and reset to 0 when the cart is emptied or the view is destroyed.
     */
    public static double COTA_AO_VIVO = 0.00;
    /**
     * Filled in by connection once the service binds; used only for printing.
     */
    private BluetoothService bluetoothService;
    /**
     * True between onServiceConnected and either onServiceDisconnected or onDestroyView; printing
     * is refused while it is false.
     */
    private boolean isBound = false;
    /**
     * Tied to the main looper so BluetoothService callbacks can show toasts on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView noEventsMessage;
    /** The bar whose display options this screen replaced, and those options. */
    private ActionBar actionBar;
    private int opcoesAnteriores;

    /**
     * Starts from an empty cart each time the view is built, binds BluetoothService (creating it
     * if needed) for printing, sets up the category list and starts polling. The first load runs
     * at once and the loop follows 2 seconds later; onStart, which runs after this, removes that
     * pending post and posts it again, so only one loop is queued.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ao_vivo, container, false);
        // Clearing the static lists here drops bets left over from an earlier view of this screen.
        apostas.clear();
        ids.clear();
        Intent intent = new Intent(getContext(), BluetoothService.class);
        getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        recyclerView = view.findViewById(R.id.recycler_view_ao_vivo);
        loaderImage = view.findViewById(R.id.live);
        noEventsMessage = view.findViewById(R.id.no_events_message_ao_vivo);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        categoriaAdapter = new CategoriaAdapter(requireContext());
        recyclerView.setAdapter(categoriaAdapter);

        // Each tick fetches events and odds and then queues itself again; when offline it shows
        // the blocking alert instead and is not queued again.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    loadLiveEvents();  // Carrega os eventos ao vivo
                    buscarOdds();
                    handler.postDelayed(this, 2000); // Agendar próxima execução após 2 segundos
                } else {
                    showNoConnectionAlert();
                }
            }
        };

        // Inicia o runnable assim que a verificação de conexão for feita
        if (isConnected()) {
            loadLiveEvents();  // Carrega os eventos ao vivo
            buscarOdds();  // Busca odds iniciais
            handler.postDelayed(runnable, 2000); // Começa o loop de 2 seg
        } else {
            showNoConnectionAlert();
        }

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Refreshes right away on return to the foreground and restarts the 2-second loop that onStop
     * cancelled.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isConnected()) {
            loadLiveEvents();
            buscarOdds();
            handler.removeCallbacks(runnable);  // Evita agendar o loop em duplicidade
            handler.postDelayed(runnable, 2000);  // Retoma o runnable ao retornar ao foreground
        } else {
            showNoConnectionAlert();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);  // Pausa o runnable ao ir para background
    }

    /**
     * The alert cannot be dismissed with back or an outside tap; its only button reopens
     * TelaInicialActivity with the current vendedor and finishes the hosting activity, which
     * leaves this screen.
     */
    private void showNoConnectionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Sem conexão com a internet. Verifique sua conexão e tente novamente.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    Intent intent = new Intent(getActivity(), TelaInicialActivity.class);
                    intent.putExtra("vendedor", TelaInicialActivity.vendedor);
                    startActivity(intent);
                    getActivity().finish();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when an active network exists and is connected; a null active network
     * counts as offline.
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Adicionar ID de aposta
    public static void adicionarIdAposta(String id) {
        // Adds only ids not already present, so selecting the same palpite again does not send it
        // twice to the odds query; the check is a linear scan.
        if (!ids.contains(id)) {
            ids.add(id);
            Log.d(TAG, "ID adicionado: " + id);
        }
    }

    // Remover ID de aposta
    public static void removerIdAposta(String id) {
        // ArrayList.remove(Object) drops the first equal entry and does nothing if none matches;
        // the log line is written either way.
        ids.remove(id);
        Log.d(TAG, "ID removido: " + id);
    }

    /**
     * Undoes what onCreateView and onViewCreated set up: it stops polling, releases the service
     * binding and restores the action bar. It also resets the static cart and running cota so the
     * next view starts empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable);  // Limpa o runnable ao destruir a view
        // onCreateView binds the service again, so each view releases its own binding.
        requireContext().unbindService(connection);
        isBound = false;
        // Gives the bar back the options that the custom title replaced, such as the drawer button.
        if (actionBar != null) {
            actionBar.setDisplayOptions(opcoesAnteriores);
        }
        apostas.clear();
        ids.clear();
        COTA_AO_VIVO = 0.00;
    }

    /**
     * Replaces the action bar content with a large red "Live" text view. The earlier display
     * options are saved first so onDestroyView can restore them, since setting DISPLAY_SHOW_CUSTOM
     * alone turns every other display option off while this screen is shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Live");
                TextView customTitle = new TextView(getActivity());
                customTitle.setText("Live");
                customTitle.setTextSize(30);
                customTitle.setTextColor(Color.RED);
                opcoesAnteriores = actionBar.getDisplayOptions();
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(customTitle);
            }
        }
    }

    /**
     * Clearing first removes items already in the menu, so only this fragment's trash and cart
     * items remain.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.fragment_ao_vivo, menu);
    }
    /**
     * The trash item empties the cart; the cart item opens the review dialog, or a notice when
     * there are no bets.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.lixeira) {
            limparApostas();
            Toast.makeText(getContext(), "Apostas limpas", Toast.LENGTH_LONG).show();
            // COTA_AO_VIVO is reset together with the cleared cart.
            COTA_AO_VIVO = 0.00;
            return true;
        } else if (item.getItemId() == R.id.carrinho) {
            if (apostas.isEmpty()) {
                showNoApostasDialog();
            } else {
                showApostasDialog();
            }
        }
        return false;
    }

    /**
     * Empties both static lists and refreshes the adapter; it leaves COTA_AO_VIVO alone, and its
     * caller resets that value.
     */
    private void limparApostas() {
        apostas.clear(); // Clear the list
        ids.clear(); // Clear the list of IDs
        updateRecyclerView(); // Update RecyclerView after clearing
    }

    /**
     * Skips the refresh when the list or its adapter is not set.
     */
    private void updateRecyclerView() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the current odds of every id in ids and passes a successful non-null
     * body to atualizarOdds. Error responses and failures are only logged, and the next poll tick
     * asks again; with no ids no request is made.
     */
    private void buscarOdds() {
        if (ids.isEmpty()) return;

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<List<OddParticipant>> call = apiService.getOddsByIdList(ids);

        call.enqueue(new Callback<List<OddParticipant>>() {
            @Override
            public void onResponse(Call<List<OddParticipant>> call, Response<List<OddParticipant>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<OddParticipant> participants = response.body();
                    atualizarOdds(participants);  // Atualiza as odds com os dados recebidos
                } else {
                    Log.e(TAG, "Erro ao buscar odds.");
                }
            }

            @Override
            public void onFailure(Call<List<OddParticipant>> call, Throwable t) {
                Log.e(TAG, "Erro ao buscar odds: " + t.getMessage());
            }
        });
    }

    /**
     * For each returned participant, finds every cart bet whose palpite id equals the participant
     * id exactly (case-sensitive) and copies over the new suspension flag and, when present, the
     * new cota. A null valueEu keeps the old cota, but the suspension flag is still updated. The
     * work grows as participants times bets.
     */
    private void atualizarOdds(List<OddParticipant> participants) {
        for (OddParticipant participant : participants) {
            for (CadastroApostaLive aposta : apostas) {
                if (aposta.getId_palpite().equals(participant.getId())) {
                    // Atualiza a cota quando o valor estiver disponível
                    if (participant.getValueEu() != null) {
                        double cotaAtual = Double.parseDouble(aposta.getCota());
                        aposta.setCota(participant.getValueEu());
                        double cota = Double.parseDouble(participant.getValueEu());

                        // Atualizar COTA_AO_VIVO
                        if (cota > cotaAtual) {
                            COTA_AO_VIVO += cota;  // Aumentou
                        } else {
                            COTA_AO_VIVO -= cota;  // Diminuiu
                        }
                    }

                    // Atualizar a suspensão da aposta
                    Log.d("SUSPENSO", "Atualizando SUSPENDO: EVENTO:  " +aposta.getEvento()+" - " + aposta.getSuspenso() + " para " + participant.getSuspend());
                    aposta.setSuspenso(participant.getSuspend());
                }
            }
        }
    }
    /**
     * Shows the live GIF, hides the empty-state message and then requests the live categories. A
     * non-empty answer replaces the adapter data and refreshes cart cotas from it; an empty
     * answer, an error response or a failure shows the empty-state message and an empty list.
     */
    private void loadLiveEvents() {
        Glide.with(this).asGif().load(R.drawable.live3).into(loaderImage);
        Log.d(TAG, "Iniciando carregamento de eventos ao vivo...");
        noEventsMessage.setVisibility(View.GONE);

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<List<Categoria>> call = apiService.getEventosAoVivo();

        call.enqueue(new Callback<List<Categoria>>() {
            @Override
            public void onResponse(Call<List<Categoria>> call, Response<List<Categoria>> response) {
                // A poll answered after the screen was left has no context for the toast.
                if (!isAdded()) {
                    return;
                }
                Log.d(TAG, "Resposta recebida do servidor.");
                if (response.isSuccessful() && response.body() != null) {
                    // Kept in the field and also passed to atualizarCotacoesApostas below.
                    categorias = response.body();
                    Log.d(TAG, "Número de categorias recebidas: " + categorias.size());

                    if (categorias.isEmpty()) {
                        noEventsMessage.setVisibility(View.VISIBLE);
                        categoriaAdapter.updateCategories(Collections.emptyList());
                    } else {
                        noEventsMessage.setVisibility(View.GONE);
                        categoriaAdapter.updateCategories(categorias);
                        atualizarCotacoesApostas(categorias);
                    }
                } else {
                    noEventsMessage.setVisibility(View.VISIBLE);
                    // The isAdded check above keeps requireContext from throwing here once the
                    // fragment is detached.
                    Toast.makeText(requireContext(), "Erro ao carregar os dados", Toast.LENGTH_SHORT).show();
                    categoriaAdapter.updateCategories(Collections.emptyList());
                }
            }

            @Override
            public void onFailure(Call<List<Categoria>> call, Throwable t) {
                noEventsMessage.setVisibility(View.VISIBLE);
                categoriaAdapter.updateCategories(Collections.emptyList());
            }
        });
    }

    /**
     * Walks every category, event, odd and participant and, for each participant, every cart bet,
     * matching palpite ids case-insensitively. A match always takes the participant's suspension
     * flag and takes its cota when present. The adapter is refreshed once at the end, even when
     * nothing matched. Example: two categories of three events, each with one odd of three
     * participants, against a four-bet cart make 18 × 4 = 72 comparisons.
     */
    private void atualizarCotacoesApostas(List<Categoria> categorias) {

        for (Categoria categoria : categorias) {
            for (Event event : categoria.getEvents()) {
                for (Odd odd : event.getOdds()) {
                    for (OddParticipant participant : odd.getParticipants()) {
                        // Verificar se o palpite da aposta corresponde ao participante da odd
                        for (CadastroApostaLive aposta : apostas) {
                            if (aposta.getId_palpite().equalsIgnoreCase(participant.getId())) {
                                if (participant.getValueEu() != null) {
                                    aposta.setCota(participant.getValueEu());
                                    Double.parseDouble(aposta.getCota());
                                    Double.parseDouble(participant.getValueEu());
                                }
                                // Atualizar a suspensão da aposta
                                Log.d("SUSPENSO", "Atualizando SUSPENDO: EVENTO:  " +aposta.getEvento()+" - " + aposta.getSuspenso() + " para " + participant.getSuspend());
                                aposta.setSuspenso(participant.getSuspend());
                            }
                        }
                    }
                }
            }
        }
            // Atualiza os dados visuais da lista de eventos
            updateRecyclerView();  // Atualiza os dados visuais
    }

    /**
     * Builds the cart dialog with bet rows, the count, the capped total cota, a stake field and
     * the finish button. Rows and totals are redrawn every 500 ms, starting 2 seconds after
     * opening, so live odd and suspension changes show, and the dialog closes itself after 2
     * minutes.
     */
    private void showApostasDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_apostas, null);
        builder.setView(dialogView);

        LinearLayout llApostas = dialogView.findViewById(R.id.ll_apostas);
        tvQtdApostas = dialogView.findViewById(R.id.tv_qtd_apostas);
        tvTotalCotacoes = dialogView.findViewById(R.id.tv_total_cotacoes);
        tvPossivelRetorno = dialogView.findViewById(R.id.tv_possivel_retorno);
        EditText edtValor = dialogView.findViewById(R.id.edt_valor);
        TextView tvRetorno = dialogView.findViewById(R.id.tv_retorno);
        Button btFinalizar = dialogView.findViewById(R.id.finalizar);
        ImageView iconFechar = dialogView.findViewById(R.id.icon_fechar);

        // First render, so the dialog opens already filled before the refresh loop starts.
        atualizarApostasNoDialog(llApostas, inflater, btFinalizar);
        updateApostasDialog(0.0, tvQtdApostas, tvTotalCotacoes, tvPossivelRetorno);

        // Treats the input as cents typed from the right, reformats it with two decimals and caps
        // it at the seller's live maximum. Example: "12.34" plus a typed 5 becomes "12345", which
        // is 123.45; with a maximum of 100 the field shows 100.00.
        edtValor.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformatting changes the text, which would call this method again; comparing
                // with the last formatted value and detaching the listener during setText keep
                // that from looping.
                if (!s.toString().equals(current)) {
                    edtValor.removeTextChangedListener(this);

                    // Drops every non-digit, so the locale's decimal separator never reaches
                    // parseDouble, and an empty field counts as 0.
                    String cleanString = s.toString().replaceAll("[R$,]", "").replaceAll("[^\\d]", "");

                    double parsed = Double.parseDouble(cleanString.isEmpty() ? "0" : cleanString);
                    double valor = parsed / 100;

                    double valorMaximo = vendedor.getConfiguracao().getMaximo_aposta_ao_vivo();

                    if (valor > valorMaximo) {
                        valor = valorMaximo;
                    }

                    String formatted = String.format(Locale.getDefault(), "%.2f", valor);
                    current = formatted;

                    edtValor.setText(formatted);
                    // Keeps the cursor at the end, so the next digit is appended.
                    edtValor.setSelection(formatted.length());
                    calcularRetorno(valor, tvRetorno, tvPossivelRetorno);
                    edtValor.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Closes the cart dialog first and then checks the rules in order: too many bets, too few
        // bets, then a stake below the minimum; the confirmation opens only if all of them pass.
        // Example: with a maximum of 10 events, an 11-bet cart gets the max error even if the
        // stake is also too low. The dialog field is read only on click, after it is assigned
        // below.
        btFinalizar.setOnClickListener(v -> {
            dialog.dismiss();
            // Uses the same cents parsing as the watcher, so "25,50" gives 25.5.
            double valor = obterValorDouble(edtValor.getText().toString());

            if (apostas.size() > vendedor.getConfiguracao().getQtd_max_eventos()) {
                int maxCotas = vendedor.getConfiguracao().getQtd_max_eventos();
                DialogUtils.showDialogError(getContext(), "Max Apostas por Bilhete: "+maxCotas,"#e60000");
            } else if (apostas.size() < vendedor.getConfiguracao().getQtd_min_eventos()) {
                int minCotas = vendedor.getConfiguracao().getQtd_min_eventos();
                DialogUtils.showDialogError(getContext(), "Min Apostas por Bilhete: "+minCotas,"#e60000");
            } else if (valor < vendedor.getConfiguracao().getMinimo_aposta()) {
                double minCotas = vendedor.getConfiguracao().getMinimo_aposta();
                DialogUtils.showDialogError(getContext(), "Valor minimo: "+ NumberUtils.formatDoubleToBrazilian(minCotas),"#e60000");
            } else {
                // As condições foram atendidas: continuar com a lógica.
                showConfirmDialog(valor, apostas);
            }
        });

        // Kept in the field so the finish button and the timeout can close it.
        dialog = builder.create();
        dialog.setOnDismissListener(dialog -> {
            dialogUpdateHandler.removeCallbacks(runnable);
            dialogHandler.removeCallbacks(dialogTimeoutRunnable);
        });
        iconFechar.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        // Runnable para atualizar a interface do diálogo a cada 500 ms
        Runnable dialogRunnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    // Atualiza a UI do diálogo com as apostas sempre
                    atualizarApostasNoDialog(llApostas, inflater, btFinalizar);
                    updateApostasDialog(0.0, tvQtdApostas, tvTotalCotacoes, tvPossivelRetorno);
                    // Recomputes the return, so odd changes show even when the stake is not
                    // edited.
                    calcularRetorno(obterValorDouble(edtValor.getText().toString()), tvRetorno, tvPossivelRetorno);
                    dialogUpdateHandler.postDelayed(this, 500);  // Reagenda o próximo update
                }
            }
        };

        // Inicia o loop de atualização do diálogo após 2 segundos
        dialogUpdateHandler.postDelayed(dialogRunnable, 2000);

        // Configurar o Runnable que fecha o diálogo e para as atualizações após 2 minutos
        dialogHandler = new Handler();
        // Acts only if the dialog is still open, and it also removes the refresh runnable so no
        // redraw follows the dismissal.
        dialogTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialogUpdateHandler.removeCallbacks(dialogRunnable);  // Cancelar atualizações subsequentes
                }
            }
        };

        // Executar o Runnable de timeout após 2 minutos (120000ms)
        dialogHandler.postDelayed(dialogTimeoutRunnable, 120000);
    }

    /**
     * Asks for the bettor's name. A name of at least 3 characters after trimming closes this
     * dialog, shows the loading dialog and submits; for example " Al " trims to "Al" and is
     * rejected with a field error. Cancel empties the cart passed in, refreshes the list and posts
     * ApostasChangedEvent(true).
     */
    private void showConfirmDialog(double valor, ArrayList<CadastroApostaLive> apostas) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
        final View confirmarAposta = this.getLayoutInflater().inflate(R.layout.dialog_confirmar, null);
        alerta.setView(confirmarAposta);

        EditText etApostador = confirmarAposta.findViewById(R.id.etInput);
        Button btCancelar = confirmarAposta.findViewById(R.id.btnCancel);
        Button btConfirmar = confirmarAposta.findViewById(R.id.btnConfirm);
        ImageView iconFechar = confirmarAposta.findViewById(R.id.close_icon);

        AlertDialog dialog = alerta.create();

        iconFechar.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Listener do botão de confirmação
        btConfirmar.setOnClickListener(view -> {
            if (etApostador.getText().toString().trim().length() < 3) {
                etApostador.setError("O nome deve ter pelo menos 3 letras");
                Toast.makeText(getContext(), "Insira um nome Valido", Toast.LENGTH_SHORT).show();
            }else {
                dialog.dismiss();
                // The loading dialog must exist before prepararAposta runs, because its callbacks
                // dismiss it.
                showLoadingDialog();
                prepararAposta(apostas, valor, etApostador.getText().toString());
            }

        });

        // Listener do botão de cancelamento
        btCancelar.setOnClickListener(view -> {
            apostas.clear();
            updateRecyclerView();
            EventBus.getDefault().post(new ApostasChangedEvent(true));
            dialog.dismiss();
        });

        // Exibe o diálogo
        dialog.show();
    }

    /**
     * Packs the cart, stake, seller, bettor name and capped total cota into a CadastroBilheteLive,
     * logs its JSON and posts it asynchronously. Each callback dismisses the loading dialog, shows
     * a result, then empties the cart and posts ApostasChangedEvent(true), so the cart is empty
     * after any attempt. The catch covers only exceptions thrown while creating or enqueuing the
     * call.
     */
    private void prepararAposta(ArrayList<CadastroApostaLive> apostas,double valor,String apostador){
        CadastroBilheteLive cadastroBilhete = new CadastroBilheteLive();
        cadastroBilhete.setCadastros(apostas);
        cadastroBilhete.setValor(valor);
        cadastroBilhete.setVendedor(vendedor);
        cadastroBilhete.setApostador(apostador);
        // The total sent is the product of the cart cotas, capped at the live maximum, the same
        // value the cart dialog shows.
        cadastroBilhete.setCota(calcularTotalCotacoes());
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Log.d("JSON2",new Gson().toJson(cadastroBilhete,CadastroBilheteLive.class));
        try {
            Call<RespostaCadastroBilhete> call = apiService.cadastrarApostaAoVivo(cadastroBilhete);
            call.enqueue(new Callback<RespostaCadastroBilhete>() {
                @Override
                public void onResponse(Call<RespostaCadastroBilhete> call, Response<RespostaCadastroBilhete> response) {
                    loadingDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        RespostaCadastroBilhete respostaCadastroBilhete = response.body();
                        // A successful HTTP response can still report a refused ticket through
                        // isCadastrado and mensagem_erro.
                        if (respostaCadastroBilhete.isCadastrado()) {
                            Log.d("SISTEMA", "Aposta cadastrada com sucesso: " + respostaCadastroBilhete.getBilhete().getId());
                            showResultDialog(true, respostaCadastroBilhete.getBilhete());
                        } else {
                            Log.d("SISTEMA", "Erro ao cadastrar aposta: " + respostaCadastroBilhete.getMensagem_erro());
                            showResultDialog(false, respostaCadastroBilhete.getMensagem_erro());
                        }
                    } else {
                        Log.d("SISTEMA", "Falha na resposta: " + response.errorBody());
                        showResultDialog(false, "Falha ao receber resposta do servidor.");
                    }
                    apostas.clear();
                    updateRecyclerView();
                    EventBus.getDefault().post(new ApostasChangedEvent(true));
                }
                @Override
                public void onFailure(Call<RespostaCadastroBilhete> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.d("SISTEMA", "Erro na requisição: " + t.getMessage());
                    showResultDialog(false, "Erro de comunicação: " + t.getMessage());
                    apostas.clear();
                    updateRecyclerView();
                    EventBus.getDefault().post(new ApostasChangedEvent(true));
                }
            });
        }catch (Exception e){
            showResultDialog(false, e.getMessage());
        }
    }

    /**
     * Shows the ticket number with share and print buttons only when success is set, the ticket is
     * present and its id is above 0; otherwise it shows an error text with those controls hidden.
     */
    private void showResultDialog(boolean success, Bilhete bilhete) {
        final int numeroBilhete = bilhete.getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View resultView = getLayoutInflater().inflate(R.layout.dialog_result, null);
        builder.setView(resultView);

        TextView resultMessage = resultView.findViewById(R.id.result_message);
        TextView tvNumBilhete = resultView.findViewById(R.id.num_bilhete);
        Button shareButton = resultView.findViewById(R.id.share_button);
        Button printButton = resultView.findViewById(R.id.print_button);
        ImageView closeButton = resultView.findViewById(R.id.close_button);

        // Inicializar o modal fora da condição, para ser utilizado por todas as ações
        AlertDialog dialog = builder.create();

        if (success && bilhete != null && numeroBilhete > 0) {
            resultMessage.setText("Aposta cadastrada com sucesso!");
            resultMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.success));
            tvNumBilhete.setText("Bilhete: " + numeroBilhete);
            tvNumBilhete.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.VISIBLE);
            printButton.setVisibility(View.VISIBLE);

            // Ação de compartilhar
            shareButton.setOnClickListener(view -> {
                // The share text holds the coupon link built from LINK_SHARE and the ticket id,
                // the amount paid with two decimals in the device locale, and the bettor's name.
                // Example: an amount of 10.5 gives "R$ 10,50" in a Portuguese locale and "R$
                // 10.50" in an English one.
                String urlCupom = LINK_SHARE+bilhete.getId();
                String valor = "R$ " + String.format(Locale.getDefault(), "%.2f", bilhete.getTotal_pago());

                String shareText = "Seu bilhete: " + urlCupom +
                        "\nValor: " + valor +
                        "\nCliente: " + bilhete.getApostador();

                Intent enviar = new Intent();
                enviar.setAction(Intent.ACTION_SEND);
                enviar.putExtra(Intent.EXTRA_TEXT, shareText);
                enviar.setType("text/plain");
                // The chooser lets the user pick the sharing app each time.
                startActivity(Intent.createChooser(enviar, "Compartilhar via"));
                dialog.dismiss();  // Fecha o modal após compartilhar
            });

            // Ação de imprimir
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPairedDevicesDialog(bilhete);  // Chama o método de impressão Bluetooth
                }
            });

        } else {
            resultMessage.setText("Erro ao cadastrar aposta. Tente novamente.");
            resultMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            tvNumBilhete.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
        }

        // Exibir o modal
        dialog.show();
        closeButton.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Lists bonded Bluetooth devices by name and address; picking one asks the bound
     * BluetoothService to connect and, once connected, prints the ticket marked "Ao-Vivo". A toast
     * is shown instead when the service is not bound or no device is paired.
     */
    private void showPairedDevicesDialog(Bilhete bilhete) {
        if (isBound && bluetoothService != null) {
            // Obter os dispositivos pareados
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (!pairedDevices.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Dispositivos Pareados");

                // Lista de dispositivos pareados para exibir
                List<String> deviceList = new ArrayList<>();
                // Copied into a list so the click index which can select a device; the labels are
                // added in the same iteration order.
                List<BluetoothDevice> devices = new ArrayList<>(pairedDevices);

                for (BluetoothDevice device : devices) {
                    try {
                        // Mostrar nome e endereço MAC
                        deviceList.add(device.getName() + "\n" + device.getAddress());
                    } catch (Exception e) {
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, deviceList);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothDevice device = devices.get(which);  // Seleciona o dispositivo escolhido

                        // Conectar ao dispositivo Bluetooth
                        bluetoothService.connectToDevice(device, new BluetoothService.BluetoothConnectionCallback() {
                            @Override
                            public void onConnected() {
                                // The type is set before printing, so the printed ticket is marked
                                // as live.
                                bilhete.setTipo("Ao-Vivo");// Isso só será chamado se a conexão for bem-sucedida
                                bluetoothService.imprimirBilhete(bilhete);
                            }

                            // Failure is reported through mainHandler, so the toast is shown on
                            // the main thread whatever thread calls back.
                            @Override
                            public void onConnectionFailed() {
                                // Exibe uma mensagem de erro se a conexão falhar
                                mainHandler.post(() -> Toast.makeText(getContext(), "Falha na conexão com o dispositivo.", Toast.LENGTH_SHORT).show());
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

                builder.show();
            } else {
                Toast.makeText(getContext(), "Nenhum dispositivo Bluetooth pareado encontrado.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Serviço Bluetooth não está vinculado.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plain-text result used when no ticket object is available; the title and message follow
     * success, and failures prefix the text with "Erro: ".
     */
    private void showResultDialog(boolean success, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(success ? "Sucesso" : "Erro");
        builder.setMessage(success ? "Aposta cadastrada com sucesso." : "Erro: " + message);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

        AlertDialog resultDialog = builder.create();
        resultDialog.show();
    }

    /**
     * On connect, stores the service taken from its LocalBinder; the cast holds only when
     * BluetoothService returns that binder. On disconnect only isBound is cleared, and printing
     * checks isBound before using the service.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            bluetoothService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }
    };

    /**
     * Loading dialog that the user cannot cancel, showing an animated GIF; it is kept in
     * loadingDialog so prepararAposta's callbacks can close it, and nothing else closes it.
     */
    private void showLoadingDialog() {
        // Inicializando o diálogo de carregamento com base na atividade atual
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false); // Não permite que o diálogo seja fechado pelo usuário
        // Inflando a view que contém o loader
        View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        builder.setView(view);

        ImageView loadingImage = view.findViewById(R.id.loading_image);

        // Usando Glide para carregar o GIF no ImageView
        Glide.with(this)
                .asGif() // Especifica que a imagem é um GIF
                .load(R.drawable.loader) // O GIF de carregamento
                .into(loadingImage);

        loadingDialog = builder.create();
        // Mostrando o diálogo
        loadingDialog.show();
    }

    /**
     * Rebuilds every cart row on each call, so calling it from the 500 ms loop reflects new cotas
     * and suspensions. A suspension flag of "1" (any case) shows the row as blocked with the
     * market struck through, and any blocked row disables Finalizar until a later call finds no
     * suspended bet.
     */
    private void atualizarApostasNoDialog(LinearLayout llApostas, LayoutInflater inflater, Button btFinalizar) {
        // Limpar as views das apostas exibidas
        llApostas.removeAllViews();
        boolean houveSuspensao = false;

        for (CadastroApostaLive aposta : apostas) {
            // Inflated without a parent; addView below attaches it.
            View apostaView = inflater.inflate(R.layout.item_aposta_4, null);
            TextView tvConfronto = apostaView.findViewById(R.id.tv_confronto2);
            TextView tvMercado = apostaView.findViewById(R.id.tv_nome_mercado2);
            TextView tvPalpite = apostaView.findViewById(R.id.tv_palpite2);
            TextView tvCota = apostaView.findViewById(R.id.tv_cota2);
            TextView tvHorario = apostaView.findViewById(R.id.tv_data_hora2);
            TextView tvNomeLiga = apostaView.findViewById(R.id.tv_nome_liga2);

            if (aposta.getSuspenso().equalsIgnoreCase("1")) {
                houveSuspensao = true;
                tvConfronto.setText(aposta.getEvento());
                tvMercado.setText(aposta.getMercado().toUpperCase());
                tvMercado.setPaintFlags(tvMercado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPalpite.setText(aposta.getAposta());
                tvCota.setText("BLOQUEADO");
                tvCota.setTextColor(Color.RED);
                tvHorario.setText("AO-VIVO");
                tvNomeLiga.setText(aposta.getNome_liga().toUpperCase());
            }else{
                tvConfronto.setText(aposta.getEvento());
                tvMercado.setText(aposta.getMercado().toUpperCase());
                tvPalpite.setText(aposta.getAposta());
                tvCota.setText(aposta.getCota());
                tvCota.setTextColor(Color.BLACK);
                tvHorario.setText("AO-VIVO");
                tvNomeLiga.setText(aposta.getNome_liga().toUpperCase());
            }

            ImageView deleteButton = apostaView.findViewById(R.id.icon_lixeira2);
            // The lambda captures this row's bet and view, so each delete button removes only its
            // own bet.
            deleteButton.setOnClickListener(view -> {
                // The row is removed at once, so it disappears without waiting for the next
                // refresh tick. COTA_AO_VIVO is reduced by that bet's cota.
                apostas.remove(aposta);
                llApostas.removeView(apostaView);
                COTA_AO_VIVO -= Double.parseDouble(aposta.getCota());
                // Posted so other listeners learn that the cart changed.
                EventBus.getDefault().post(new ApostasChangedEvent(true));
            });

            llApostas.addView(apostaView);
        }

        // Atualizar o botão Finalizar com base na presença de suspensões
        if (houveSuspensao) {
            btFinalizar.setEnabled(false);
        } else {
            btFinalizar.setEnabled(true);
        }
    }

    /**
     * Shows the bet count and the capped product of cotas with two decimals.
     */
    private void updateApostasDialog(double retorno, TextView tvQtdApostas, TextView tvTotalCotacoes, TextView tvPossivelRetorno) {
        tvQtdApostas.setText(String.valueOf(apostas.size()));
        tvTotalCotacoes.setText(String.format(Locale.getDefault(), "%.2f", calcularTotalCotacoes()));
    }

    /**
     * The return is the stake times the capped total cota, itself capped at the seller's maximum
     * prize, and is written with two decimals to both views. Example: a stake of 10.00 with a
     * total of 3.5 gives 35.00; with a maximum prize of 30, both views show 30.00.
     */
    private void calcularRetorno(double valor, TextView tvRetorno, TextView tvPossivelRetorno) {
        double retorno = valor * calcularTotalCotacoes();

        if (retorno > vendedor.getConfiguracao().getMaximo_premiacao()) {
            String retornoLimitado = String.format(Locale.getDefault(), "%.2f", vendedor.getConfiguracao().getMaximo_premiacao());

            tvRetorno.setText(retornoLimitado);
            tvPossivelRetorno.setText(retornoLimitado);
        } else {
            String retornoFormatado = String.format(Locale.getDefault(), "%.2f", retorno);

            tvRetorno.setText(retornoFormatado);
            tvPossivelRetorno.setText(retornoFormatado);
        }
    }

    /**
     * Multiplies every bet's cota starting from 1, so an empty cart gives 1, and caps the product
     * at the live maximum. Example: cotas 1.5 and 2.0 give 3.0; with a maximum of 2.5 it returns
     * 2.5. Each cota must be a numeric string, or parseDouble throws NumberFormatException.
     */
    private double calcularTotalCotacoes() {
        double total = 1;

        for (CadastroApostaLive aposta : apostas) {
            total *= Double.parseDouble(aposta.getCota());
        }
        if (total >= vendedor.getConfiguracao().getCota_maxima_ao_vivo()) {
            return vendedor.getConfiguracao().getCota_maxima_ao_vivo();
        } else {
            return total;
        }
    }

    /**
     * Parses a stake string the way the watcher formats it, keeping only digits and reading them
     * as cents. Example: "100,00" becomes "10000" and is returned as 100.0; a string without
     * digits gives 0.
     */
    private double obterValorDouble(String valor) {
        // Remover caracteres não numéricos
        String cleanString = valor.replaceAll("[R$,]", "").replaceAll("[^\\d]", "");

        // Se o resultado for vazio, define valor como "0"
        double parsed = Double.parseDouble(cleanString.isEmpty() ? "0" : cleanString);

        // Converter para o formato correto (dividindo por 100 para inserir as casas decimais)
        return parsed / 100;
    }

    /**
     * Shown from the cart item when there are no bets to review.
     */
    private void showNoApostasDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Nenhuma aposta adicionada.")
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
