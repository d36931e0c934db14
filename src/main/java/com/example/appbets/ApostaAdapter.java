/*
 * Binds a list of Aposta objects to RecyclerView rows built from item_aposta3, showing league,
 * matchup, a short event date, market, pick, odds with a comma decimal and a status badge.
 * onCreateViewHolder inflates a row and lets ApostaViewHolder look up its TextViews once.
 * onBindViewHolder then fills those cached views from the list entry at each position, using
 * formatDate and formatCota for the two derived texts. showBilheteDetailsDialog builds a separate
 * modal for a Bilhete, filling its header and totals and nesting an ApostaAdapter2 over this
 * adapter's same list.
 */
package com.example.appbets;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import web.Aposta;
import web.Bilhete;

public class ApostaAdapter extends RecyclerView.Adapter<ApostaAdapter.ApostaViewHolder> {

    /**
     * Kept by reference, so the row count and contents follow later changes to the caller's list
     * once the adapter is notified.
     */
    private List<Aposta> apostas;
    private Context context;

    public ApostaAdapter(List<Aposta> apostas, Context context) {
        this.apostas = apostas;
        this.context = context;
    }

    @Override
    public ApostaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout attributes resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_aposta3, parent, false);
        return new ApostaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApostaViewHolder holder, int position) {
        Aposta aposta = apostas.get(position);

        // Fields are set one after another inside the try, so an exception partway through leaves
        // this row's later views unchanged and is only logged.
        try {
            holder.tvLiga.setText(aposta.getLiga()); // Setando o nome da liga
            holder.tvConfronto.setText(aposta.getConfronto()); // Confronto (equipes)
            holder.tvDataEvento.setText(formatDate(aposta.getData_evento())); // Data do evento formatada

            // A missing market is shown as a fixed label and logged with the bet id, so the rest
            // of the row still binds.
            if (aposta.getMercado() != null) {
                holder.tvMercado.setText(aposta.getMercado().getNome_pt());  // Nome do mercado
            } else {
                holder.tvMercado.setText("Mercado Desconhecido");
                Log.i("API_RESPONSE", "Mercado is null for Aposta ID: " + aposta.getId());
            }

            holder.tvPalpite.setText(aposta.getPalpite().getPalpite());  // Palpite
            holder.tvCota.setText(formatCota(aposta.getPalpite().getCota())); // Cota

            // Exibindo o status da Aposta
            String status = aposta.getStatus().toUpperCase();  // Status em caixa alta
            // The status is upper-cased before matching, so "ganhou", "Ganhou" and "GANHOU" all
            // select the first case; any other value falls to the gray default badge.
            switch (status) {
                case "GANHOU":
                    holder.tvStatus.setText("GANHOU");
                    holder.tvStatus.setBackgroundResource(R.drawable.status_ganhou2);
                    break;
                case "PERDEU":
                    holder.tvStatus.setText("PERDEU");
                    holder.tvStatus.setBackgroundResource(R.drawable.status_perdeu2);
                    break;
                case "PENDENTE":
                    holder.tvStatus.setText("PENDENTE");
                    holder.tvStatus.setBackgroundResource(R.drawable.status_pendente2);
                    break;
                default:
                    holder.tvStatus.setText("Desconhecido");
                    holder.tvStatus.setBackgroundResource(android.R.color.darker_gray);  // Padrão para status desconhecido
                    break;
            }

        } catch (Exception e) {
            Log.i("MERCADO", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return apostas.size();
    }

    // Função para formatar a data
    private String formatDate(String date) {
        // Reads the API text as year-month-day plus 24-hour time and reprints only day/month and
        // time, dropping the year; both formatters are created on each call, so no formatter state
        // is shared between binds.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());

        try {
            // A string in any other shape throws ParseException and is returned unchanged, so the
            // row shows the raw value.
            return outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    // Função para formatar a cota
    private String formatCota(double cota) {
        // Rounds to two decimals and turns any dot into a comma, so 1.5 becomes "1,50" whether the
        // default locale uses a dot or a comma; no grouping separator is added, so 1234.5 becomes
        // "1234,50".
        return String.format(Locale.getDefault(), "%.2f", cota).replace(".", ",");
    }

    private void showBilheteDetailsDialog(Bilhete bilhete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null root, so the dialog supplies the layout parameters of the view.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bilhete, null);
        ImageView closeIcon = dialogView.findViewById(R.id.close_icon);

        builder.setView(dialogView);
        // The dialog is created before the close icon's listener is set so the lambda can capture
        // it.
        AlertDialog dialog = builder.create();
        closeIcon.setOnClickListener(v -> dialog.dismiss()); // Fecha o dialog ao clicar no ícone

        // Inicializar componentes do layout `dialog_bilhete.xml`
        ImageView imageLogo = dialogView.findViewById(R.id.imageLogo);
        TextView tvCupom = dialogView.findViewById(R.id.tvCupon);
        TextView tvApostador = dialogView.findViewById(R.id.tvApostador);
        TextView tvApostador2 = dialogView.findViewById(R.id.tvApostador2);
        TextView tvData = dialogView.findViewById(R.id.tvData);
        RecyclerView recyclerViewApostas = dialogView.findViewById(R.id.recyclerViewApostas);
        TextView tvQtdaApostas = dialogView.findViewById(R.id.tvQtdaApostas);
        TextView tvQtdaApostasValue = dialogView.findViewById(R.id.tvQtdaApostasValue);
        TextView tvTotalCotacoes = dialogView.findViewById(R.id.tvTotalCotacoes);
        TextView tvTotalCotacoesValue = dialogView.findViewById(R.id.tvTotalCotacoesValue);
        TextView tvValorPago = dialogView.findViewById(R.id.tvValorPago);
        TextView tvValorPagoValue = dialogView.findViewById(R.id.tvValorPagoValue);
        TextView tvPossivelRetorno = dialogView.findViewById(R.id.tvPossivelRetorno);
        TextView tvPossivelRetornoValue = dialogView.findViewById(R.id.tvPossivelRetornoValue);

        // Configura os dados do Bilhete
        tvCupom.setText("Cupom: " + bilhete.getId());
        tvApostador.setText("Apostador: " + bilhete.getApostador());
        // Both lines show the same getApostador value and differ only in the prefix.
        tvApostador2.setText("Apostador2: " + bilhete.getApostador());
        tvData.setText("Data: " + bilhete.getData());
        // Configura a lista de apostas
        recyclerViewApostas.setLayoutManager(new LinearLayoutManager(context));
        // Passe a lista de apostas para o adaptador
        ApostaAdapter2 apostaAdapter = new ApostaAdapter2(apostas, context);
        recyclerViewApostas.setAdapter(apostaAdapter);

        // Totals go through String.valueOf with no rounding or locale, so a total of 2.5 appears
        // as "2.5" rather than with a comma.
        tvQtdaApostasValue.setText(String.valueOf(bilhete.getQtd_apostas()));
        tvTotalCotacoesValue.setText(String.valueOf(bilhete.getTotal_cota()));
        tvValorPagoValue.setText(String.valueOf(bilhete.getTotal_pago()));
        tvPossivelRetornoValue.setText(String.valueOf(bilhete.getTotal_retorno()));

        // Exibe o dialog
        dialog.show();
    }


    /**
     * Looks up the seven TextViews once per inflated row so binding only sets text; each id must
     * exist in item_aposta3 or its field stays null.
     */
    public static class ApostaViewHolder extends RecyclerView.ViewHolder {
        TextView tvLiga, tvConfronto, tvDataEvento, tvMercado, tvPalpite, tvCota, tvStatus;

        public ApostaViewHolder(View itemView) {
            super(itemView);
            tvLiga = itemView.findViewById(R.id.tv_nome_liga2);  // Liga
            tvConfronto = itemView.findViewById(R.id.tv_confronto2);  // Confronto (time vs time)
            tvDataEvento = itemView.findViewById(R.id.tv_data_hora2);  // Data do evento
            tvMercado = itemView.findViewById(R.id.tv_nome_mercado2);  // Mercado
            tvPalpite = itemView.findViewById(R.id.tv_palpite2);  // Palpite
            tvCota = itemView.findViewById(R.id.tv_cota2);  // Cota
            tvStatus = itemView.findViewById(R.id.tv_status);  // Status
        }
    }
}
