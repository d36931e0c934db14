/*
 * Binds a list of Aposta entries into RecyclerView rows inflated from item_aposta2, writing each
 * entry's palpite text and cota into two TextViews cached by the view holder. The list reference
 * is kept as given, so changes to it show after a notify call.
 */
package com.example.appbets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import web.Aposta;

class AdapterAposta2 extends RecyclerView.Adapter<AdapterAposta2.ApostaViewHolder> {

    private List<Aposta> apostas;
    private Context context;

    public AdapterAposta2(List<Aposta> apostas, Context context) {
        this.apostas = apostas;
        this.context = context;
    }

    @Override
    public ApostaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_aposta2, parent, false);
        return new ApostaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApostaViewHolder holder, int position) {
        Aposta aposta = apostas.get(position);
        holder.tvPalpite.setText(aposta.getPalpite().getPalpite());
        // Two decimals in the device locale: a cota of 1.5 shows as 1.50, or 1,50 where the comma
        // is the decimal mark.
        holder.tvCota.setText(String.format(Locale.getDefault(), "%.2f", aposta.getPalpite().getCota()));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return apostas != null ? apostas.size() : 0;
    }

    public static class ApostaViewHolder extends RecyclerView.ViewHolder {
        TextView tvPalpite;
        TextView tvCota;

        public ApostaViewHolder(View itemView) {
            super(itemView);
            tvPalpite = itemView.findViewById(R.id.tv_palpite2);
            tvCota = itemView.findViewById(R.id.tv_cota2);
        }
    }
}
