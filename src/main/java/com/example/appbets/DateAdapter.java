/*
 * Lists one row per day of financial records, each showing the date in Brazilian Portuguese and
 * the balance. Tapping a row's icon opens a dialog with that day's tickets and a summary. Tapping
 * an active ticket closes that list and fetches the ticket by id through Retrofit into a detail
 * dialog, whose buttons share it through a chooser, print it over Bluetooth or cancel it after a
 * confirmation. Printing uses BluetoothService, which the constructor binds and desvincular
 * releases, and it is refused with a toast until the binding has connected. The two dialog fields
 * are reused, so each new dialog replaces the one held before.
 */
package com.example.appbets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import web.Bilhete;
import web.Financeiro;
import web.RespostaCadastroBilhete;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private List<Financeiro> financeiros;
    private final Context context;
    /**
     * Latest ticket-list dialog. Its Fechar button and each ticket row's click dismiss whatever
     * this field holds at the moment they are pressed, so opening a new list changes the dialog
     * they act on.
     */
    private AlertDialog bilhetesDialog;
    /**
     * Latest ticket detail dialog, set in mostrarBilhete. The close icon in the detail view
     * dismisses whichever dialog this field holds when it is clicked.
     */
    private AlertDialog dialog;
    private BluetoothService bluetoothService;
    /**
     * Only the service connection callbacks and desvincular set this flag. Printing checks it
     * together with bluetoothService, because that reference stays non-null after a disconnect.
     */
    private boolean isBound = false;
    private final Handler handler = new Handler(Looper.getMainLooper()); // Handler para a thread principal

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding is asynchronous, so bluetoothService stays null until this callback runs.
            // The cast holds for a service in this process that returns its LocalBinder.
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            bluetoothService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; the service reference is kept as it was.
            isBound = false;
        }
    };

    public DateAdapter(List<Financeiro> financeiros, Context context) {
        this.financeiros = financeiros;
        this.context = context;
        Intent intent = new Intent(context, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. Each adapter built this way
        // holds its binding until desvincular is called.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Releases the service bound by the constructor, when the screen holding the list closes. */
    public void desvincular() {
        context.unbindService(connection);
        isBound = false;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_data, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        Financeiro financeiro = financeiros.get(position);
        holder.bind(financeiro);
    }

    @Override
    public int getItemCount() {
        return financeiros.size();
    }

    public void updateFinanceiros(List<Financeiro> novosFinanceiros) {
        // The reference is replaced without copying, and every row is redrawn. Later changes to
        // the passed list show only after another notify.
        this.financeiros = novosFinanceiros;
        notifyDataSetChanged();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTextView;
        private TextView saldoTextView;
        private ImageView iconImageView;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.date_text_view);
            saldoTextView = itemView.findViewById(R.id.saldo_text_view);
            iconImageView = itemView.findViewById(R.id.icon_image_view);

            iconImageView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while a layout change is pending, and a
                // tap at that moment is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    showBilhetesDialog(position);
                }
            });
        }

        public void bind(Financeiro financeiro) {
            // Server dates come as yyyy-MM-dd. They are shown as day/month followed by the full
            // Portuguese weekday name.
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat brFormat = new SimpleDateFormat("dd/MM EEEE", new Locale("pt", "BR"));
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(apiFormat.parse(financeiro.getData()));
                String formattedDate = brFormat.format(calendar.getTime());
                dateTextView.setText(formattedDate);
            } catch (Exception e) {
                e.printStackTrace();
                dateTextView.setText(financeiro.getData());
            }

            // The fixed separators keep the format the same on every device. For example, 1234.5
            // shows as 1.234,50 and -12.3 shows as -12,30.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
            saldoTextView.setText(decimalFormat.format(financeiro.getResumo().getSaldo()));
        }

        private void showBilhetesDialog(int position) {
            // The position comes from the tap, so it indexes the list the adapter holds at that
            // moment.
            Financeiro financeiro = financeiros.get(position);
            List<Bilhete> bilhetes = financeiro.getBilhete();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                outputFormat.format(inputFormat.parse(financeiro.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // A null or empty ticket list gets a plain message instead of the custom view, with no
            // summary.
            if (bilhetes != null && !bilhetes.isEmpty()) {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bilhetes3, null);
                ViewGroup bilhetesContainer = dialogView.findViewById(R.id.bilhetes_container);

                DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
                symbols.setDecimalSeparator(',');
                symbols.setGroupingSeparator('.');
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);

                // Ticket times carry both date and minutes. Only the HH:mm part is shown, and a
                // string in another shape is shown unchanged by the catch below.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

                for (Bilhete bilhete : bilhetes) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_bilhete3, bilhetesContainer, false);
                    // Status is compared without regard to case. An unlisted status keeps the
                    // layout's own background, and an inactive ticket then overrides any status
                    // color.
                    switch (bilhete.getStatus().toLowerCase()) {
                        case "perdeu":
                            view.setBackgroundColor(Color.parseColor("#ffc2b3"));
                            break;
                        case "pendente":
                            view.setBackgroundColor(Color.parseColor("#cce6ff"));
                            break;
                        case "ganhou":
                            view.setBackgroundColor(Color.parseColor("#ccff99"));
                            break;
                    }
                    if (!bilhete.isAtivo()) {
                        view.setBackgroundColor(Color.parseColor("#ffff33"));
                    }

                    ((TextView) view.findViewById(R.id.cupom_text_view)).setText("" + bilhete.getId());
                    ((TextView) view.findViewById(R.id.valor_text_view)).setText(decimalFormat.format(bilhete.getTotal_pago()));

                    try {
                        Date date = inputDateFormat.parse(bilhete.getData());
                        ((TextView) view.findViewById(R.id.hora_text_view)).setText(outputTimeFormat.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((TextView) view.findViewById(R.id.hora_text_view)).setText("" + bilhete.getData());
                    }

                    ((TextView) view.findViewById(R.id.cotacao_text_view)).setText(decimalFormat.format(bilhete.getTotal_cota()));
                    ((TextView) view.findViewById(R.id.comissao_text_view)).setText(decimalFormat.format(bilhete.getComissao()));
                    ((TextView) view.findViewById(R.id.retorno_text_view)).setText(decimalFormat.format(bilhete.getTotal_retorno()));
                    ((TextView) view.findViewById(R.id.nome_text_view)).setText(bilhete.getApostador().toUpperCase());

                    // Inactive tickets show CANC. in place of their status.
                    if (!bilhete.isAtivo()) {
                        ((TextView) view.findViewById(R.id.resultado_text_view)).setText("CANC.");
                    } else {
                        ((TextView) view.findViewById(R.id.resultado_text_view)).setText(bilhete.getStatus());
                    }

                    bilhetesContainer.addView(view);

                    // Only active tickets open the detail view. The list dialog is dismissed first
                    // through the field, which by then holds this dialog because it is assigned
                    // before show.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bilhete.isAtivo()) {
                                bilhetesDialog.dismiss();
                                mostrarBilhete(bilhete.getId());
                            }
                        }
                    });
                }

                // The summary row goes after all ticket rows. It uses the day's server totals
                // rather than sums over the rows, and the count is the list size.
                View summaryView = LayoutInflater.from(context).inflate(R.layout.resumo_bilhetes, bilhetesContainer, false);

                ((TextView) summaryView.findViewById(R.id.resumo_quantidade)).setText(String.valueOf(bilhetes.size()));

                double vendas = financeiro.getResumo().getVendas();
                double premios = financeiro.getResumo().getPremios();
                double comissao = financeiro.getResumo().getComissao();
                double saldo = financeiro.getResumo().getSaldo();

                ((TextView) summaryView.findViewById(R.id.resumo_vendido)).setText(decimalFormat.format(vendas));
                ((TextView) summaryView.findViewById(R.id.resumo_premios)).setText(decimalFormat.format(premios));
                ((TextView) summaryView.findViewById(R.id.resumo_comissao)).setText(decimalFormat.format(comissao));
                ((TextView) summaryView.findViewById(R.id.resumo_liquido)).setText(decimalFormat.format(saldo));

                // Zero counts as non-negative and gets the non-red color.
                if (saldo < 0) {
                    ((TextView) summaryView.findViewById(R.id.resumo_liquido)).setTextColor(Color.RED);
                } else {
                    ((TextView) summaryView.findViewById(R.id.resumo_liquido)).setTextColor(Color.parseColor("#339966"));
                }

                bilhetesContainer.addView(summaryView);
                builder.setView(dialogView);
            } else {
                builder.setMessage("NENHUM BILHETE VENDIDO");
            }

            // The lambda reads bilhetesDialog when the button is pressed, which is after the
            // assignment below.
            builder.setPositiveButton("Fechar", (dialog, which) -> bilhetesDialog.dismiss());

            bilhetesDialog = builder.create();
            bilhetesDialog.show();
        }

        private void mostrarBilhete(int idBilhete) {
            // The dialog opens at once with a spinner, and it is filled in when the request
            // answers. Until then the user sees the empty layout.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bilhete, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
            Call<Bilhete> call = apiService.getBilhetePorId(idBilhete);

            // On Android, Retrofit delivers these callbacks on the main thread, so the views can
            // be changed directly.
            call.enqueue(new Callback<Bilhete>() {
                @Override
                public void onResponse(@NonNull Call<Bilhete> call, @NonNull Response<Bilhete> response) {
                    // A non-2xx code or an empty body gives a toast. The dialog stays open and
                    // unfilled.
                    if (response.isSuccessful() && response.body() != null) {
                        Bilhete bilhete = response.body();
                        updateDialogWithBilheteData(dialogView, bilhete);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "Erro ao buscar dados do bilhete", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Bilhete> call, @NonNull Throwable t) {
                    Toast.makeText(context, "Falha na conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });

            builder.setView(dialogView);
            // The dialog is assigned before any response can arrive on the main thread. This lets
            // the close icon wired in updateDialogWithBilheteData dismiss this dialog.
            dialog = builder.create();
            dialog.show();
        }

        private void updateDialogWithBilheteData(View dialogView, Bilhete bilhete) {
            TextView tvCupon = dialogView.findViewById(R.id.tvCupon);
            TextView tvApostador = dialogView.findViewById(R.id.tvApostador);
            TextView tvData = dialogView.findViewById(R.id.tvData);
            RecyclerView recyclerViewApostas = dialogView.findViewById(R.id.recyclerViewApostas);
            TextView tvQtdaApostasValue = dialogView.findViewById(R.id.tvQtdaApostasValue);
            TextView tvTotalCotacoesValue = dialogView.findViewById(R.id.tvTotalCotacoesValue);
            TextView tvValorPagoValue = dialogView.findViewById(R.id.tvValorPagoValue);
            TextView tvPossivelRetornoValue = dialogView.findViewById(R.id.tvPossivelRetornoValue);
            TextView tvVendedor = dialogView.findViewById(R.id.tvApostador2);

            tvCupon.setText(String.format("Cupom: %d", bilhete.getId()));
            tvVendedor.setText("Vendedor: " + bilhete.getVendedor().getNome().toUpperCase());
            tvApostador.setText("Apostador: " + bilhete.getApostador().toUpperCase());
            String formattedDate = convertToBrazilianFormat(bilhete.getData());
            tvData.setText("Data: " + formattedDate);

            ApostaAdapter2 apostaAdapter = new ApostaAdapter2(bilhete.getApostas(), context);
            recyclerViewApostas.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewApostas.setAdapter(apostaAdapter);

            // A null bet list counts as zero bets.
            int qtdaApostas = bilhete.getApostas() != null ? bilhete.getApostas().size() : 0;
            tvQtdaApostasValue.setText(String.valueOf(qtdaApostas));

            double totalCota = bilhete.getTotal_cota();
            double totalPago = bilhete.getTotal_pago();

            // These use the default locale's decimal separator, unlike the fixed pt-BR format in
            // the list dialog. For example, 12.5 shows as 12,50 or 12.50 depending on the device.
            tvTotalCotacoesValue.setText(String.format("%.2f", totalCota));
            tvValorPagoValue.setText(String.format("%.2f", totalPago));
            tvPossivelRetornoValue.setText(String.format("%.2f", bilhete.getTotal_retorno()));

            ImageView closeIcon = dialogView.findViewById(R.id.close_icon);
            closeIcon.setOnClickListener(v -> dialog.dismiss());

            Button btnCompartilhar = dialogView.findViewById(R.id.btnCompartilhar);
            btnCompartilhar.setOnClickListener(v -> shareBilhete(bilhete));

            Button btnImprimir = dialogView.findViewById(R.id.btnImprimir);
            btnImprimir.setOnClickListener(v -> showPairedDevicesDialog(bilhete));

            Button btnCancelar = dialogView.findViewById(R.id.btnCancelar);
            // Cancel opens a confirmation first, and no request is sent until it is confirmed.
            btnCancelar.setOnClickListener(v -> cancelarBilhete(bilhete.getId()));
        }

        private void showPairedDevicesDialog(Bilhete bilhete) {
            // Both checks are needed, because isBound turns false on disconnect while the service
            // reference stays.
            if (isBound && bluetoothService != null) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (!pairedDevices.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Dispositivos Pareados");
                    List<String> deviceNames = new ArrayList<>();
                    // Copying the set into a list fixes an order, so the dialog's which index
                    // refers back to a device in this list.
                    final List<BluetoothDevice> deviceList = new ArrayList<>(pairedDevices);
                    for (BluetoothDevice device : deviceList) {
                        try {
                            deviceNames.add(device.getName() + "\n" + device.getAddress());
                        } catch (Exception e) {
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, deviceNames);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BluetoothDevice selectedDevice = deviceList.get(which);
                            // Printing starts only after the service reports a successful
                            // connection.
                            bluetoothService.connectToDevice(selectedDevice, new BluetoothService.BluetoothConnectionCallback() {
                                @Override
                                public void onConnected() {
                                    bluetoothService.imprimirBilhete(bilhete);
                                }

                                @Override
                                public void onConnectionFailed() {
                                    // The toast is posted to the main looper so it can show
                                    // whatever thread the service calls back on.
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

        /**
         * Confirmation dialog. The number in the text field is for display only, since the request
         * uses idBilhete as passed in.
         */
        private void cancelarBilhete(int idBilhete) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dilaog_cancelar, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            TextView txtMensagem = dialogView.findViewById(R.id.txt_mensagem);
            EditText edtBilheteNumero = dialogView.findViewById(R.id.edt_bilhete_numero);
            Button btnBuscarBilhete = dialogView.findViewById(R.id.btn_buscar_bilhete);
            ImageView iconFechar = dialogView.findViewById(R.id.icon_fechar);
            // The field is filled in with the given id.
            edtBilheteNumero.setText(String.valueOf(idBilhete));
            // This local dialog is separate from the dialog field, so the detail dialog stays open
            // behind it.
            AlertDialog dialog = builder.create();

            iconFechar.setOnClickListener(view -> {
                dialog.dismiss();
            });

            btnBuscarBilhete.setOnClickListener(view -> {
                // The confirmation closes before the request starts.
                dialog.dismiss();
                executarCancelamentoBilhete(idBilhete);
            });

            dialog.show();
        }

        private void executarCancelamentoBilhete(int idBilhete) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cancelando bilhete...");
            // Not cancelable, so it stays on screen until one of the callbacks dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
            Call<RespostaCadastroBilhete> call = apiService.cancelarBilhete(idBilhete);

            call.enqueue(new Callback<RespostaCadastroBilhete>() {
                @Override
                public void onResponse(@NonNull Call<RespostaCadastroBilhete> call, @NonNull Response<RespostaCadastroBilhete> response) {
                    progressDialog.dismiss();
                    // Any response with a body is passed on, even a non-2xx one. Only a missing
                    // body counts as an error here.
                    if (response.body() != null) {
                        RespostaCadastroBilhete resposta = response.body();
                        mostrarResultadoCancelamento(resposta);
                    } else {
                        Toast.makeText(context, "Erro ao cancelar bilhete.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RespostaCadastroBilhete> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Falha na comunicação: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        private void mostrarResultadoCancelamento(RespostaCadastroBilhete resposta) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Resultado do Cancelamento");
            // An empty error message means success, and any other text is shown to the user as the
            // error.
            if (!resposta.getMensagem_erro().isEmpty()) {
                builder.setMessage("Erro: " + resposta.getMensagem_erro());
            } else {
                builder.setMessage("Bilhete cancelado com sucesso.");
            }
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            builder.show();
        }

        public String convertToBrazilianFormat(String apiDate) {
            // Takes the same input shape as the ticket times. A string that does not parse is
            // returned unchanged.
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            SimpleDateFormat brFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
            try {
                Date date = apiFormat.parse(apiDate);
                return brFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return apiDate;
            }
        }

        private void shareBilhete(Bilhete bilhete) {
            String url = "https://apostas.example/cupom.php?id=" + bilhete.getId();
            // The amount uses the default locale, so 10 shows as R$ 10,00 or R$ 10.00 depending on
            // the device.
            String valor = "R$ " + String.format(Locale.getDefault(), "%.2f", bilhete.getTotal_pago());
            String message = "Seu bilhete: " + url + "\nValor: " + valor + "\nCliente: " + bilhete.getApostador();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            // The chooser lets the user pick any app that accepts plain text.
            Intent shareIntent = Intent.createChooser(sendIntent, "Compartilhar via");
            context.startActivity(shareIntent);
        }
    }
}
