/*
 * Shows a betting ticket for confirmation, sends it to the server through Retrofit, and on success
 * offers to share it or print it over Bluetooth. The ticket comes either from the constructor or,
 * for a screen the system re-created, from its JSON copy in the arguments, read back in onCreate.
 * A BluetoothService is bound in the constructor or in onCreate and unbound in onDestroy. The
 * connection callbacks fill bluetoothService and isBound, which the printing dialog checks first.
 * Pressing confirm shows a loading dialog and sends validarBilhete. The reply then opens a success
 * dialog with share and print buttons, or an error dialog.
 */
package com.example.appbets;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import web.Aposta;
import web.Bilhete;
import web.RespostaCadastroBilhete;

public class FragmentValidarBilhete extends Fragment {

    /**
     * The ticket being validated. It is null only on a re-created screen, and only until onCreate
     * reads it from the arguments.
     */
    private Bilhete bilhete;
    /**
     * Set by showLoadingDialog and dismissed by both request callbacks.
     */
    private AlertDialog loadingDialog;
    /**
     * The context used for both binding and unbinding, so onDestroy releases the binding on the
     * same context that made it.
     */
    private Context context;
    private BluetoothService bluetoothService;
    /**
     * Bound to the main looper, so the failure toast runs on the main thread whichever thread
     * calls the connection callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only between onServiceConnected and either a disconnect or onDestroy.
     */
    private boolean isBound = false;

    /** Used by the system to re-create this screen after a rotation or a restore. */
    public FragmentValidarBilhete() {
    }

    public FragmentValidarBilhete(Bilhete bilhete, Context context) {
        this.bilhete = bilhete;
        // The seller comes from the static field on TelaInicialActivity and is set before
        // serializing, so the JSON copy and the later request both carry it.
        this.bilhete.setVendedor(TelaInicialActivity.vendedor);
        this.context = context;
        Gson gson = new Gson();
        // Serialized for the log line and the arguments below.
        String json = gson.toJson(this.bilhete, Bilhete.class);
        Log.e("JSON", json);
        // Kept in the arguments too, so a re-created screen shows the same ticket.
        Bundle argumentos = new Bundle();
        argumentos.putString("bilhete", json);
        // setArguments has to run before the fragment is added, and the constructor is the
        // earliest point.
        setArguments(argumentos);

        // Inicializar a BluetoothService
        Intent intent = new Intent(context, BluetoothService.class);
        // Java runs field initializers before the constructor body, so serviceConnection is
        // already set here. BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // Vincular o serviço
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen the system re-created has only its arguments: it reads the ticket back and
        // binds the service as the constructor does.
        if (bilhete == null) {
            // requireArguments throws if the screen has no arguments; a screen built by the other
            // constructor always has them.
            bilhete = new Gson().fromJson(requireArguments().getString("bilhete"), Bilhete.class);
            context = requireContext();
            // Same binding as the constructor's, made here because a re-created screen goes
            // through the empty constructor.
            context.bindService(new Intent(context, BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made when this screen was built.
        context.unbindService(serviceConnection);
        isBound = false;
    }

    /**
     * Filled in asynchronously after bindService. Until onServiceConnected runs, bluetoothService
     * is null and printing shows the not-bound toast.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only when the service returns its LocalBinder in the same process.
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            bluetoothService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the service's process is lost, not on unbindService, so
            // onDestroy resets isBound itself.
            bluetoothService = null;
            isBound = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validar_bilhete, container, false);

        // Recuperar os componentes do layout
        TextView tvCupomLabel = view.findViewById(R.id.tv_cupom_label);
        TextView tvCupomValue = view.findViewById(R.id.tv_cupom_value);

        TextView tvApostadorLabel = view.findViewById(R.id.tv_apostador_label);
        TextView tvApostadorValue = view.findViewById(R.id.tv_apostador_value);

        TextView tvVendedorValue = view.findViewById(R.id.tv_vendedor_value);
        TextView tvDataLabel = view.findViewById(R.id.tv_data_label);
        TextView tvDataValue = view.findViewById(R.id.tv_data_value);

        LinearLayout llApostasContainer = view.findViewById(R.id.ll_apostas_container);
        TextView tvQtdApostasLabel = view.findViewById(R.id.tv_qtd_apostas_label);
        TextView tvQtdApostasValue = view.findViewById(R.id.tv_qtd_apostas_value);
        TextView tvTotalCotacoesLabel = view.findViewById(R.id.tv_total_cotacoes_label);
        TextView tvTotalCotacoesValue = view.findViewById(R.id.tv_total_cotacoes_value);
        TextView tvValorPagoLabel = view.findViewById(R.id.tv_valor_pago_label);
        TextView tvValorPagoValue = view.findViewById(R.id.tv_valor_pago_value);
        TextView tvPossivelRetornoLabel = view.findViewById(R.id.tv_possivel_retorno_label);
        TextView tvPossivelRetornoValue = view.findViewById(R.id.tv_possivel_retorno_value);

        Button btnCancelar = view.findViewById(R.id.btn_cancelar);
        Button btnConfirmar = view.findViewById(R.id.btn_confirmar);

        // Preencher os dados do bilhete
        tvCupomValue.setText(String.valueOf(bilhete.getId()));
        // getApostador must not be null, because toUpperCase would throw on null.
        tvApostadorValue.setText(bilhete.getApostador().toUpperCase());
        // The seller is set in the constructor; a ticket read back from JSON carries the seller it
        // was saved with.
        tvVendedorValue.setText(bilhete.getVendedor().getNome().toUpperCase());
        // Converts text in yyyy-MM-dd HH:mm form into dd/MM/yyyy HH:mm; text that does not parse
        // is shown as it came.
        tvDataValue.setText(formatDate(bilhete.getData(), "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm"));

        List<Aposta> apostas = bilhete.getApostas();
        // A null bet list leaves the container empty; the counts and totals below are still filled
        // from the ticket.
        if (apostas != null) {
            for (Aposta aposta : apostas) {
                // The container is passed only for layout parameters; attachToRoot is false
                // because addView below attaches each row.
                View apostaView = inflater.inflate(R.layout.item_aposta2, llApostasContainer, false);

                TextView tvNomeLiga = apostaView.findViewById(R.id.tv_nome_liga2);
                TextView tvDataHora = apostaView.findViewById(R.id.tv_data_hora2);
                TextView tvConfronto = apostaView.findViewById(R.id.tv_confronto2);
                TextView tvMercadoNome = apostaView.findViewById(R.id.tv_nome_mercado2);
                TextView tvPalpite = apostaView.findViewById(R.id.tv_palpite2);
                TextView tvCota = apostaView.findViewById(R.id.tv_cota2);
                TextView tvStatus = apostaView.findViewById(R.id.tv_status);

                // The status line in the shared row layout is hidden on this screen.
                tvStatus.setVisibility(View.GONE);

                tvNomeLiga.setText(aposta.getLiga());
                // The short output pattern drops the year from each event's date.
                tvDataHora.setText(formatDate(aposta.getData_evento(), "yyyy-MM-dd HH:mm", "dd/MM HH:mm"));
                tvConfronto.setText(aposta.getConfronto());
                // Each bet must have a non-null pick; a missing market gets placeholder text.
                tvMercadoNome.setText(aposta.getMercado() != null ? aposta.getMercado().getNome_pt() : "Mercado Desconhecido");
                tvPalpite.setText(aposta.getPalpite().getPalpite());
                tvCota.setText(String.valueOf(aposta.getPalpite().getCota()));

                llApostasContainer.addView(apostaView);
            }
        }

        // Counts and totals come from the ticket's own fields, not from the rows built above.
        tvQtdApostasValue.setText(String.valueOf(bilhete.getQtd_apostas()));
        // String.format without a Locale uses the device default, so 2.5 shows as "2,50" on a
        // Portuguese device and "2.50" on an English one.
        tvTotalCotacoesValue.setText(String.format("%.2f", bilhete.getTotal_cota()));
        tvValorPagoValue.setText(String.format("%.2f", bilhete.getTotal_pago()));
        tvPossivelRetornoValue.setText(String.format("%.2f", bilhete.getTotal_retorno()));

        // Configurar os listeners dos botões
        btnCancelar.setOnClickListener(v -> {
            // Voltar para a TelaInicialActivity
            Intent intent = new Intent(context, TelaInicialActivity.class);
            // Only the seller is passed on; the ticket shown here is not.
            intent.putExtra("vendedor", TelaInicialActivity.vendedor); // Passar o objeto vendedor
            startActivity(intent);
        });

        btnConfirmar.setOnClickListener(v -> {
            // Mostrar o diálogo de carregamento
            showLoadingDialog();

            // A new service proxy is built on each press from the shared Retrofit instance.
            ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
            Call<RespostaCadastroBilhete> call = apiService.validarBilhete(bilhete);

            // enqueue runs the call in the background, and on Android Retrofit delivers both
            // callbacks on the main thread, so they can touch dialogs directly.
            call.enqueue(new Callback<RespostaCadastroBilhete>() {
                @Override
                public void onResponse(Call<RespostaCadastroBilhete> call, Response<RespostaCadastroBilhete> response) {
                    // Dismissed first in every outcome, so the loading dialog never stays open.
                    loadingDialog.dismiss();
                    // isSuccessful means an HTTP 2xx status; an empty body counts as a failure
                    // too.
                    if (response.isSuccessful() && response.body() != null) {
                        RespostaCadastroBilhete resposta = response.body();
                        Gson gson = new Gson();
                        String json = gson.toJson(resposta);
                        Log.e("API Response", json);
                        // The server's cadastrado flag, not the HTTP status, decides between
                        // success and the server's own error message.
                        if (resposta.isCadastrado()) {
                            Log.e("JSON5", gson.toJson(resposta.getBilhete(), Bilhete.class));
                            // The server's copy of the ticket is the one shown and later shared or
                            // printed, so its id is the one the server assigned.
                            showSuccessDialog(resposta.getBilhete());
                        } else {
                            Log.e("API Error", resposta.getMensagem_erro());
                            showErrorDialog(resposta.getMensagem_erro());
                        }
                    } else {
                        Log.e("API Response Error", response.errorBody() != null ? response.errorBody().toString() : "Response error");
                        showErrorDialog("Erro ao validar bilhete.");
                    }
                }

                @Override
                public void onFailure(Call<RespostaCadastroBilhete> call, Throwable t) {
                    // Reached on network errors or when the reply cannot be converted, with the
                    // exception's message shown to the user.
                    loadingDialog.dismiss();
                    Log.e("API Failure", t.getMessage(), t);
                    showErrorDialog("Erro ao acessar servidor: " + t.getMessage());
                }
            });
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Lists the phone's paired Bluetooth devices, connects to the one tapped and prints the ticket
     * once connected. It first requires the service to be bound.
     */
    private void showPairedDevicesDialog(Bilhete bilhete) {
        if (isBound && bluetoothService != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (!pairedDevices.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Dispositivos Pareados");

                List<String> deviceNames = new ArrayList<>();
                // A list copy of the set gives the devices a fixed order, so the tapped position
                // can be looked up.
                List<BluetoothDevice> deviceList = new ArrayList<>(pairedDevices);
                for (BluetoothDevice device : deviceList) {
                    try {
                        deviceNames.add(device.getName() + "\n" + device.getAddress());
                    } catch (Exception e) {
                        // Acesso negado ao nome do dispositivo
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, deviceNames);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row.
                        BluetoothDevice selectedDevice = deviceList.get(which);
                        // The connection is made by the service; printing waits until onConnected.
                        bluetoothService.connectToDevice(selectedDevice, new BluetoothService.BluetoothConnectionCallback() {
                            @Override
                            public void onConnected() {
                                bluetoothService.imprimirBilhete(bilhete);
                            }

                            @Override
                            public void onConnectionFailed() {
                                // Posted through the main-thread handler because toasts must be
                                // shown from the UI thread.
                                handler.post(() -> Toast.makeText(context, "Falha na conexão com o dispositivo.", Toast.LENGTH_SHORT).show());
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

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                Toast.makeText(context, "Nenhum dispositivo Bluetooth pareado encontrado.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Serviço Bluetooth não está vinculado.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog supplies its own window.
        View loadingView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        builder.setView(loadingView);

        // Kept in the field so the request callbacks can close it.
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * The dialog's buttons stay wired to the validated ticket. Printing leaves the dialog open,
     * while sharing closes it.
     */
    private void showSuccessDialog(Bilhete bilhete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View successView = getLayoutInflater().inflate(R.layout.dialog_result, null);
        builder.setView(successView);

        TextView titleTextView = successView.findViewById(R.id.result_message);
        TextView numBilheteTextView = successView.findViewById(R.id.num_bilhete);
        Button shareButton = successView.findViewById(R.id.share_button);
        Button printButton = successView.findViewById(R.id.print_button);
        ImageView closeButton = successView.findViewById(R.id.close_button);

        titleTextView.setText("Bilhete validado com sucesso!");
        // Shows the id the server returned with the ticket.
        numBilheteTextView.setText(String.valueOf(bilhete.getId()));

        AlertDialog dialog = builder.create();
        dialog.show();

        closeButton.setOnClickListener(v -> dialog.dismiss());

        shareButton.setOnClickListener(v -> {
            shareText(bilhete);
            dialog.dismiss();
        });

        printButton.setOnClickListener(v -> {
            // Imprimir o bilhete
            showPairedDevicesDialog(bilhete);
        });
    }

    private void showErrorDialog(String erro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(erro)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds a three-line message: the base address followed by the ticket id, the amount paid in
     * the device's number format (10.5 becomes "R$ 10,50" in Portuguese), and the bettor's name.
     * It then opens the system chooser for any app that accepts plain text.
     */
    private void shareText(Bilhete bilhete) {
        String baseUrl = "https://apostamax.example/cupom.php?id=";
        String numCupom = baseUrl + bilhete.getId();
        String valor = "R$ " + String.format(Locale.getDefault(), "%.2f", bilhete.getTotal_pago());
        String apostador = bilhete.getApostador();

        String message = "Seu bilhete: " + numCupom + "\n" +
                "Valor: " + valor + "\n" +
                "Cliente: " + apostador;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Compartilhar via"));
    }

    /**
     * getPackageInfo throws when the package is not installed; any exception, including one from a
     * missing activity, gives false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Atualizar o título da ActionBar
        if (getActivity() != null) {
            // Sets the activity title, which shows only if the action bar displays titles.
            getActivity().setTitle("Validar");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Clears every menu item the activity added, so this screen shows an empty menu.
        menu.clear();
        // Remover todos os itens do menu aqui
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String formatDate(String date, String inputPattern, String outputPattern) {
        // Both formats use the default locale and are built on each call, since SimpleDateFormat
        // instances are not thread-safe to share.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String formattedDate = date;
        try {
            // parse(String) reads from the start and ignores trailing text, so input with extra
            // seconds still parses and the seconds are dropped.
            formattedDate = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
