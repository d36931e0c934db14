/*
 * Binds a list of Aposta objects to item_aposta2 rows, the layout used for the ticket dialog's
 * nested list. onBindViewHolder hands each list entry to ApostaViewHolder.bind, which fills the
 * cached TextViews, formats the event date through the static convertToShortDateTime and picks a
 * status badge.
 */
package com.example.appbets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import web.Aposta;

public class ApostaAdapter2 extends RecyclerView.Adapter<ApostaAdapter2.ApostaViewHolder> {

    private List<Aposta> apostas;
    private Context context;

    // Construtor
    public ApostaAdapter2(List<Aposta> apostas, Context context) {
        this.apostas = apostas;
        this.context = context;
    }

    @Override
    public ApostaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infla o layout item_aposta2.xml
        View view = LayoutInflater.from(context).inflate(R.layout.item_aposta2, parent, false);
        return new ApostaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApostaViewHolder holder, int position) {
        // Obtém a aposta correspondente na posição
        Aposta aposta = apostas.get(position);

        // Vincula os dados ao ViewHolder
        holder.bind(aposta);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return apostas != null ? apostas.size() : 0;
    }

    /**
     * Caches the row's TextViews at creation; bind may run many times on the same holder as rows
     * are recycled.
     */
    static class ApostaViewHolder extends RecyclerView.ViewHolder {
        TextView tvLiga, tvDataEvento, tvConfronto, tvMercado, tvPalpite, tvCota, tvStatus;

        public ApostaViewHolder(View itemView) {
            super(itemView);

            // Localiza os elementos do layout XML
            tvLiga = itemView.findViewById(R.id.tv_nome_liga2);
            tvDataEvento = itemView.findViewById(R.id.tv_data_hora2);
            tvConfronto = itemView.findViewById(R.id.tv_confronto2);
            tvMercado = itemView.findViewById(R.id.tv_nome_mercado2);
            tvPalpite = itemView.findViewById(R.id.tv_palpite2);
            tvCota = itemView.findViewById(R.id.tv_cota2);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        public void bind(Aposta aposta) {
            // Define os valores dos TextViews com base nos dados da Aposta
            tvLiga.setText(aposta.getLiga());
            tvDataEvento.setText(convertToShortDateTime(aposta.getData_evento()));
            tvConfronto.setText(aposta.getConfronto());
            // A missing market becomes the fixed label instead of a market name.
            tvMercado.setText(aposta.getMercado() != null ? aposta.getMercado().getNome_pt() : "Mercado Desconhecido");
            tvPalpite.setText(aposta.getPalpite().getPalpite());
            // Uses the device's default locale, so 1.5 prints as "1,50" under a Portuguese locale
            // and as "1.50" under an English one.
            tvCota.setText(String.format("%.2f", aposta.getPalpite().getCota()));

            // Ajusta o status e a cor de fundo com base no valor do status
            String status = aposta.getStatus().toLowerCase();
            // Lower-casing first makes the match case-insensitive; each known status sets both a
            // drawable and a fixed upper-case label, and anything else gets the gray default.
            switch (status) {
                case "ganhou":
                    tvStatus.setBackgroundResource(R.drawable.status_ganhou);
                    tvStatus.setText("GANHOU");
                    break;
                case "perdeu":
                    tvStatus.setBackgroundResource(R.drawable.status_perdeu);
                    tvStatus.setText("PERDEU");
                    break;
                case "pendente":
                    tvStatus.setBackgroundResource(R.drawable.status_pendente);
                    tvStatus.setText("PENDENTE");
                    break;
                default:
                    tvStatus.setBackgroundResource(android.R.color.darker_gray);
                    tvStatus.setText("Desconhecido");
                    break;
            }
        }

        // Método para converter data para o formato "dd/MM HH:mm"
        public static String convertToShortDateTime(String dateString) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // The input is read with the default locale and written with Portuguese (Brazil); the
            // output pattern keeps day/month and time and drops the year.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM HH:mm", new Locale("pt", "BR"));

            try {
                // Input that does not match "yyyy-MM-dd HH:mm" is logged and returned as is.
                return outputFormat.format(inputFormat.parse(dateString));
            } catch (ParseException e) {
                e.printStackTrace();
                return dateString;
            }
        }
    }
}
