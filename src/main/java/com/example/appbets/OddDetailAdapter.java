/*
 * Shows the betting markets of one match as a RecyclerView list. Each market row gets one
 * name/value line per outcome, or one per handicap line when the outcome has any. Tapping a value
 * toggles a bet record in the shared static list TelaInicialActivity.apostas. An existing matching
 * bet is removed; otherwise every bet on the same match, matched by its "Home X Away" string, is
 * dropped first and the new one is added. After each tap the adapter rebinds, posts an
 * ApostasChangedEvent on EventBus and closes the host dialog, and each value's highlight is worked
 * out again at bind time by scanning that list.
 */
package com.example.appbets;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bet.Match;
import bet.Odd;
import bet.OddDetail;
import bet.OddHandcap;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import web.CadastroAposta;

public class OddDetailAdapter extends RecyclerView.Adapter<OddDetailAdapter.OddDetailViewHolder> {
    private static final String TAG = "SISTEMA23";
    /**
     * One entry per market, and each is bound to one RecyclerView row.
     */
    private List<Odd> odds;
    private Context context;
    /**
     * Supplies the event name, league, date and id copied into every bet record this adapter
     * builds.
     */
    private Match match;
    /**
     * Dismissed after every tap on a value; may be null, in which case nothing is closed.
     */
    private AlertDialog parentDialog;

    public OddDetailAdapter(List<Odd> odds, Context context, Match match, AlertDialog parentDialog) {
        this.odds = odds;
        this.context = context;
        this.match = match;
        this.parentDialog = parentDialog;
        // The log line dereferences both teams, so match and its two teams must be non-null when
        // the adapter is built.
        Log.d(TAG, "OddDetailAdapter initialized with match: " + match.getLocalteam().getName() + " vs " + match.getVisitorteam().getName());
    }

    @Override
    public OddDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.setPadding(0, 1, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.item_odd_detail, parent, false);
        Log.d(TAG, "ViewHolder created");
        return new OddDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OddDetailViewHolder holder, int position) {
        Odd odd = odds.get(position);
        holder.tvOddTitle.setText(odd.getName_pt().toUpperCase());
        // Recycled holders still contain the rows of the market they showed before, so without
        // this clear the rows would pile up.
        holder.layoutOddDetails.removeAllViews(); // Clear previous details
        Log.d(TAG, "Binding ViewHolder at position: " + position + ", Odd: " + odd.getName_pt());

        // A detail with a non-empty handicap list yields one row per handicap, while a null or
        // empty list yields a single row from the detail's own name and value; for example, a
        // detail with handicaps "+1.5" and "-1.5" gives two rows.
        for (OddDetail detail : odd.getDetails()) {
            Log.d(TAG, "Processing OddDetail: " + detail.getName());
            if (detail.getOdds() != null && !detail.getOdds().isEmpty()) {
                for (OddHandcap handcap : detail.getOdds()) {
                    addOddView(holder.layoutOddDetails, odd, detail, handcap);
                }
            } else {
                addOddView(holder.layoutOddDetails, odd, detail, null);
            }
        }
    }


    /**
     * Builds the label from a handicap name and the detail name: every '?' in nome is replaced, so
     * "? +1.5" with "Home" gives "Home +1.5", while "+1.5" with "Home" gives "+1.5 Home".
     */
    private String getOddNameFormat(String nome, String nameDetail) {
        // Verifica se o nome contém o caractere '?'
        if (nome.contains("?")) {
            // Substitui '?' por nameDetail
            return nome.replace("?", nameDetail);
        } else {
            // Caso não contenha '?', adiciona nameDetail ao final
            return nome + " " + nameDetail;
        }
    }

    /**
     * Builds one horizontal line: the name takes weight 2 and the value weight 1 with zero widths,
     * so the name gets two thirds of the row.
     */
    private void addOddView(LinearLayout layoutOddDetails, Odd odd, OddDetail detail, OddHandcap handcap) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        linearLayout.setPadding(4, 4, 4, 4);

        // Primeira TextView (cor de fundo #b7eebf)
        TextView tvName = new TextView(context);
        // Uses the same formatting as createCadastroAposta, so the shown label equals the aposta
        // field that isApostaExistente compares.
        String name = handcap != null ? getOddNameFormat(handcap.getName(),detail.getName()) : detail.getName();
        tvName.setText(name); // Nome da odd
        tvName.setBackgroundColor(Color.parseColor("#b7eebf")); // Cor de fundo
        tvName.setTextColor(Color.BLACK);
        tvName.setTextSize(18); // Tamanho do texto
        tvName.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                2
        ));
        tvName.setPadding(8, 8, 8, 8); // Espaçamento interno

        // Segunda TextView (cor de fundo holo_red_dark)
        TextView tvValue = new TextView(context);
        String value = handcap != null ? handcap.getValue() : detail.getValue();
        tvValue.setText(value); // Valor da odd
        // This background is always replaced by updateButtonBackground further down, which picks
        // the selected or unselected drawable.
        tvValue.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark)); // Cor de fundo
        tvValue.setTextColor(Color.BLACK);
        tvValue.setTextSize(18); // Tamanho do texto
        tvValue.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));
        tvValue.setPadding(8, 8, 8, 8); // Espaçamento interno
        tvValue.setGravity(Gravity.CENTER);

        // The listener captures odd, detail and handcap so that a tap rebuilds exactly the same
        // bet record as the one used for highlighting.
        tvValue.setOnClickListener(v -> handleOddSelection(tvValue, odd, detail, handcap));
        updateButtonBackground(tvValue, odd, detail, handcap);

        // Adiciona os TextViews na ordem correta
        linearLayout.addView(tvName);
        linearLayout.addView(tvValue);
        layoutOddDetails.addView(linearLayout);
    }

    /**
     * Toggles the tapped bet; additions from this path first clear the match's other bets, so it
     * leaves at most one bet per event string in the shared list.
     */
    private void handleOddSelection(View view, Odd odd, OddDetail detail, OddHandcap handcap) {
        CadastroAposta novoCadastro = createCadastroAposta(match, odd, detail, handcap);

        if (isApostaExistente(novoCadastro)) {
            Log.d(TAG, "Aposta existente removida: " + novoCadastro);
            // List.remove(Object) drops the first element equal to the new record according to
            // CadastroAposta.equals.
            TelaInicialActivity.apostas.remove(novoCadastro);
        } else {
            Log.d(TAG, "Nova aposta adicionada: " + novoCadastro);
            // For example, holding "A X B / Winner / A" and tapping "A X B / Total / Over 2.5"
            // removes the first bet, so only the new one remains.
            removeApostasDoMesmoEvento(novoCadastro.getEvento()); // Remover apostas do mesmo evento
            TelaInicialActivity.apostas.add(novoCadastro);
        }
        // A full rebind recomputes the highlight of every value in every row from the changed
        // list.
        notifyDataSetChanged(); // Notify the adapter of data changes

        // Post the event to notify subscribers
        EventBus.getDefault().post(new ApostasChangedEvent(false));

        // Close the popup window
        if (parentDialog != null) {
            parentDialog.dismiss();
        }

    }

    /**
     * Copies match data and either the handicap's or the detail's name, value and id into a new
     * record; the event name is "Home X Away" and the event date is the date and time joined by a
     * space.
     */
    private CadastroAposta createCadastroAposta(Match match, Odd odd, OddDetail detail, OddHandcap handcap) {
        CadastroAposta novoCadastro = new CadastroAposta();
        String evento = match.getLocalteam().getName() + " X " + match.getVisitorteam().getName();
        novoCadastro.setEvento(evento);
        novoCadastro.setMercado(odd.getName_pt());

        if (handcap != null) {
            novoCadastro.setAposta(getOddNameFormat(handcap.getName(), detail.getName()));
            novoCadastro.setIs_handicap(true);
            novoCadastro.setCota(handcap.getValue());
            novoCadastro.setId_palpite(handcap.getId());
        } else {
            novoCadastro.setAposta(detail.getName());
            novoCadastro.setIs_handicap(false);
            novoCadastro.setCota(detail.getValue());
            novoCadastro.setId_palpite(detail.getId());
        }
        novoCadastro.setNome_liga(match.getNome_liga());
        novoCadastro.setData_evento(match.getDate() + " " + match.getTime());
        novoCadastro.setId_evento(match.getId());

        Log.d(TAG, "CadastroAposta created: " + novoCadastro);
        return novoCadastro;
    }


    /**
     * Counts a bet as present when evento, mercado, aposta, cota and the handicap flag all match;
     * ids are not compared, so the same outcome with a changed cota is not found.
     */
    private boolean isApostaExistente(CadastroAposta novoCadastro) {
        for (CadastroAposta aposta : TelaInicialActivity.apostas) {
            if (aposta.getEvento().equals(novoCadastro.getEvento()) &&
                    aposta.getMercado().equals(novoCadastro.getMercado()) &&
                    aposta.getAposta().equals(novoCadastro.getAposta()) &&
                    aposta.getCota().equals(novoCadastro.getCota()) &&
                    aposta.isIs_handicap() == novoCadastro.isIs_handicap()) {
                Log.d(TAG, "Aposta já existente: " + novoCadastro);
                return true;
            }
        }
        Log.d(TAG, "Aposta não existente: " + novoCadastro);
        return false;
    }

    private void removeApostasDoMesmoEvento(String evento) {
        List<CadastroAposta> apostas = TelaInicialActivity.apostas;
        // Walks backwards so that removing index i does not shift the next element to check into
        // an already visited slot.
        for (int i = apostas.size() - 1; i >= 0; i--) {
            if (apostas.get(i).getEvento().equals(evento)) {
                Log.d(TAG, "Aposta removida do mesmo evento: " + apostas.get(i));
                apostas.remove(i);
            }
        }
    }

    /**
     * Rebuilds the record for this value and shows the selected drawable with white text if it is
     * in the shared list, otherwise the unselected drawable with black text.
     */
    private void updateButtonBackground(View view, Odd odd, OddDetail detail, OddHandcap handcap) {
        CadastroAposta novoCadastro = createCadastroAposta(match, odd, detail, handcap);
        if (isApostaExistente(novoCadastro)) {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.button_odd_background));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
            }
        } else {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_odd_nao_selecionado)); // Default background
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public int getItemCount() {
        return odds.size();
    }

    private double getTotalCota() {
        return 0.0;
    }

    /**
     * Holds the market title and the container that addOddView fills on every bind.
     */
    public static class OddDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tvOddTitle;
        LinearLayout layoutOddDetails;

        public OddDetailViewHolder(View itemView) {
            super(itemView);
            tvOddTitle = itemView.findViewById(R.id.tvOddTitle);
            layoutOddDetails = itemView.findViewById(R.id.layoutOddDetails);
        }
    }
}
