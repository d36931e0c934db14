/*
 * Shows one betting ticket read-only: header fields, one row per bet with a coloured status badge,
 * and the ticket's stored totals, with buttons to share it as text or print it over Bluetooth. The
 * two-argument constructor stores the ticket as JSON in the arguments and binds BluetoothService;
 * onCreate repeats both steps from the arguments when the system re-creates the screen with the
 * no-argument constructor. serviceConnection fills bluetoothService and isBound, which the print
 * dialog checks before listing bonded devices; picking one connects and, once connected, asks the
 * service to print. onDestroy releases the binding.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import web.Aposta;
import web.Bilhete;

public class FragmentConsultarBilhete extends Fragment {
    /**
     * Prefix of the shared link; shareBilhete appends the ticket id to it.
     */
    private static final String LINK_SHARE = "https://bets.example/cupom.php?id=";
    /**
     * Ticket on screen; null after the no-argument constructor until onCreate rebuilds it from the
     * "bilhete" argument.
     */
    private Bilhete bilhete;
    /**
     * Context that made the binding; onDestroy must unbind through this same context, and dialogs
     * and toasts use it.
     */
    private Context context;
    /**
     * Main-thread handler, so a connection failure reported from whichever thread runs the
     * callback still shows its toast on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by serviceConnection; showPairedDevicesDialog needs both this and isBound before it
     * offers printing.
     */
    private BluetoothService bluetoothService;
    private boolean isBound = false;

    /** Used by the system to re-create this screen after a rotation or a restore. */
    public FragmentConsultarBilhete() {
    }

    /**
     * Besides storing the ticket, this serialises it with Gson into the arguments and starts
     * binding the service, so printing works only after onServiceConnected has run.
     */
    public FragmentConsultarBilhete(Bilhete bilhete, Context context) {
        this.bilhete = bilhete;
        this.context = context;
        Gson gson = new Gson();
        // Logs the whole ticket JSON at error level under a fixed tag, on every construction.
        Log.e("JSON5554", gson.toJson(bilhete, Bilhete.class));
        // Kept in the arguments too, so a re-created screen shows the same ticket.
        Bundle argumentos = new Bundle();
        // The key "bilhete" must match the one onCreate reads back.
        argumentos.putString("bilhete", gson.toJson(this.bilhete, Bilhete.class));
        setArguments(argumentos);
        Intent intent = new Intent(context, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection arrives later
        // through serviceConnection, not during this call.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen the system re-created has only its arguments: it reads the ticket back and
        // binds the service as the constructor does.
        if (bilhete == null) {
            // Reads the JSON stored by the two-argument constructor; requireArguments throws if
            // the screen was created with no arguments at all.
            bilhete = new Gson().fromJson(requireArguments().getString("bilhete"), Bilhete.class);
            context = requireContext();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the validation layout; its cancel and confirm buttons are relabelled below as
        // share and print.
        View view = inflater.inflate(R.layout.fragment_validar_bilhete, container, false);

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
        // The layout's cancel button becomes the green share button.
        Button btnCompartilhar = view.findViewById(R.id.btn_cancelar);

        btnCompartilhar.setText("Compartilhar");
        btnCompartilhar.setBackgroundResource(R.color.success);
        btnCompartilhar.setTextColor(getResources().getColor(android.R.color.white));

        Button btnImprimir = view.findViewById(R.id.btn_confirmar);
        btnImprimir.setText("Imprimir");
        btnImprimir.setBackgroundResource(R.color.preto);
        btnImprimir.setTextColor(getResources().getColor(android.R.color.white));

        tvCupomValue.setText(String.valueOf(bilhete.getId()));
        tvApostadorValue.setText(bilhete.getApostador().toUpperCase());
        tvVendedorValue.setText(bilhete.getVendedor().getNome().toUpperCase());
        // formatDate turns the stored "yyyy-MM-dd HH:mm" text into day-first form, or shows the
        // raw text if it fails to parse.
        String dataFormatada = formatDate(bilhete.getData(), "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm");
        tvDataValue.setText(dataFormatada);

        // A null list adds no rows; the totals below still come from the ticket fields, not from
        // the rows.
        List<Aposta> apostas = bilhete.getApostas();
        if (apostas != null) {
            for (Aposta aposta : apostas) {
                View apostaView = inflater.inflate(R.layout.item_aposta2, llApostasContainer, false);
                TextView tvNomeLiga = apostaView.findViewById(R.id.tv_nome_liga2);
                TextView tvDataHora = apostaView.findViewById(R.id.tv_data_hora2);
                TextView tvConfronto = apostaView.findViewById(R.id.tv_confronto2);
                TextView tvNomeMercado = apostaView.findViewById(R.id.tv_nome_mercado2);
                TextView tvPalpite = apostaView.findViewById(R.id.tv_palpite2);
                TextView tvCota = apostaView.findViewById(R.id.tv_cota2);
                TextView tvStatus = apostaView.findViewById(R.id.tv_status);

                tvNomeLiga.setText(aposta.getLiga());
                // Event dates drop the year here, unlike the ticket date above.
                String dataHoraFormatada = formatDate(aposta.getData_evento(), "yyyy-MM-dd HH:mm", "dd/MM HH:mm");
                tvDataHora.setText(dataHoraFormatada);
                tvConfronto.setText(aposta.getConfronto());
                tvNomeMercado.setText(aposta.getMercado() != null ? aposta.getMercado().getNome_pt() : "Mercado Desconhecido");
                tvPalpite.setText(aposta.getPalpite().getPalpite());
                tvCota.setText(String.valueOf(aposta.getPalpite().getCota()));

                // Configurar o status da aposta
                String status = aposta.getStatus().toLowerCase();
                switch (status) {
                    case "pendente":
                        tvStatus.setBackgroundResource(R.drawable.status_pendente);
                        tvStatus.setText("PENDENTE");
                        break;
                    case "ganhou":
                        tvStatus.setBackgroundResource(R.drawable.status_ganhou);
                        tvStatus.setText("GANHOU");
                        break;
                    case "perdeu":
                        tvStatus.setBackgroundResource(R.drawable.status_perdeu);
                        tvStatus.setText("PERDEU");
                        break;
                }
                llApostasContainer.addView(apostaView);
            }
        }

        // Count and totals are taken as stored on the ticket, not recomputed from the bet rows.
        int qtdApostas = bilhete.getQtd_apostas();
        double totalCotacoes = bilhete.getTotal_cota();
        double totalPago = bilhete.getTotal_pago();
        double possivelRetorno = bilhete.getTotal_retorno();

        tvQtdApostasValue.setText(String.valueOf(qtdApostas));
        // String.format without a locale uses the device's default, so the decimal separator
        // follows the device settings.
        tvTotalCotacoesValue.setText(String.format("%.2f", totalCotacoes));
        tvValorPagoValue.setText(String.format("%.2f", totalPago));
        tvPossivelRetornoValue.setText(String.format("%.2f", possivelRetorno));

        btnCompartilhar.setOnClickListener(v -> shareBilhete(bilhete));

        // Needed so onCreateOptionsMenu runs and clears the activity's menu items while this
        // screen is shown.
        setHasOptionsMenu(true);

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPairedDevicesDialog(bilhete);
            }
        });

        return view;
    }

    /**
     * Checks the binding first, then lists bonded devices as "name, newline, address"; choosing
     * one connects through the service and prints this ticket on success. Each case that stops it
     * (not bound, no bonded devices) shows a short toast instead.
     */
    private void showPairedDevicesDialog(final Bilhete bilhete) {
        if (isBound && bluetoothService != null) {  // Certifique-se de que bluetoothService está corretamente vinculado
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (!pairedDevices.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Dispositivos Pareados");

                List<String> deviceNames = new ArrayList<>();
                // The set is copied into a list so the click handler can look up a device by the
                // clicked position.
                final List<BluetoothDevice> deviceList = new ArrayList<>(pairedDevices);

                for (BluetoothDevice device : deviceList) {
                    try {
                        // A device whose name or address throws gets no entry in the dialog.
                        deviceNames.add(device.getName() + "\n" + device.getAddress());
                    } catch (Exception e) {
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, deviceNames);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothDevice selectedDevice = deviceList.get(which);
                        // The callback decides the outcome: onConnected prints, onConnectionFailed
                        // only shows a toast.
                        bluetoothService.connectToDevice(selectedDevice, new BluetoothService.BluetoothConnectionCallback() {
                            @Override
                            public void onConnected() {
                                bluetoothService.imprimirBilhete(bilhete);
                            }

                            @Override
                            public void onConnectionFailed() {
                                // Posted through the main-looper handler because Toast needs a
                                // thread with a looper.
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

                builder.show();
            } else {
                Toast.makeText(context, "Nenhum dispositivo Bluetooth pareado encontrado.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Serviço Bluetooth não está vinculado.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle("Consultar Bilhete");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item the activity added, leaving this screen with no options menu.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses originalDate with inputFormat and re-emits it with outputFormat, both in the default
     * locale. A ParseException is logged and the input returned unchanged, so a bad date still
     * shows as text rather than failing.
     */
    private String formatDate(String originalDate, String inputFormat, String outputFormat) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
        try {
            Date date = inputDateFormat.parse(originalDate);
            return outputDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return originalDate;
        }
    }


    /**
     * Builds a plain-text message with the link plus the ticket id, the paid amount as "R$" with
     * two decimals, and the bettor's name, then lets the user pick the app through a chooser.
     */
    private void shareBilhete(Bilhete bilhete) {
        String link = LINK_SHARE + bilhete.getId();
        String valorCompra = "R$ " + String.format(Locale.getDefault(), "%.2f", bilhete.getTotal_pago());
        String nomeJogador = bilhete.getApostador();
        String message = "Seu bilhete: " + link + "\n" + "Valor: " + valorCompra + "\n" + "Cliente: " + nomeJogador;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Compartilhar via"));
    }

    /**
     * True if the package manager knows the package; any exception, including a missing activity,
     * yields false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Receives the service's local binder; the cast holds only for a binder of type
     * BluetoothService.LocalBinder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) iBinder;
            bluetoothService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service process goes away unexpectedly; clearing both fields makes
            // the print button show the not-bound toast.
            bluetoothService = null;
            isBound = false;
        }
    };

}
