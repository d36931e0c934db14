/*
 * Shows the live markets of one in-play event as a RecyclerView list, with one name/value line per
 * participant of each market. Suspended participants show "-" in a disabled value view. Tapping a
 * value toggles a bet in the static list AoVivoFragment.apostas and keeps its participant id in
 * step through adicionarIdAposta and removerIdAposta. Bets on the same event are found by event
 * id, and the host dialog is closed after each tap. updateOdds swaps in a new market list, and
 * every rebind recomputes highlights from the shared list.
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

import java.util.List;

import live.CadastroApostaLive;
import live.Event;
import live.Odd;
import live.OddParticipant;

public class OddLiveDetailAdapter extends RecyclerView.Adapter<OddLiveDetailAdapter.OddLiveDetailViewHolder> {
    private static final String TAG = "OddLiveDetailAdapter";
    /**
     * Starts as the event's own odds list and is replaced wholesale by updateOdds.
     */
    private List<Odd> odds;
    private Context context;
    private Event event;
    private AlertDialog parentDialog;
    /**
     * Starts empty, is reset to "" whenever a bet is removed, and is read through
     * getLastSelectedApostaId.
     */
    private String lastSelectedApostaId = ""; // Variável para rastrear o último botão clicado
    /**
     * Kept only to be handed out through getCallback.
     */
    private DialogCallBack callback;

    public OddLiveDetailAdapter(Event event, Context context, AlertDialog parentDialog, DialogCallBack callback) {
        // Takes the list reference straight from the event, without making a copy.
        this.odds = event.getOdds();
        this.context = context;
        this.event = event;
        this.parentDialog = parentDialog;
        this.callback = callback;
        Log.d(TAG, "OddLiveDetailAdapter initialized");
    }

    @Override
    public OddLiveDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.setPadding(0, 1, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.item_odd_detail, parent, false);
        Log.d(TAG, "ViewHolder created");
        return new OddLiveDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OddLiveDetailViewHolder holder, int position) {
        Odd odd = odds.get(position);
        holder.tvOddTitle.setText(odd.getName().toUpperCase());
        // Recycled holders keep the previous market's lines, so they are cleared before new ones
        // are added.
        holder.layoutOddDetails.removeAllViews(); // Clear previous details
        Log.d(TAG, "Binding ViewHolder at position: " + position + ", Odd: " + odd.getName());
        for (OddParticipant participant : odd.getParticipants()) {
            addOddView(holder.layoutOddDetails, odd, participant);
        }
    }

    private void addOddView(LinearLayout layout, Odd odd, OddParticipant participant) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        linearLayout.setPadding(4, 4, 4, 4);

        // Handicap participants get their line appended, e.g. "Home" with "-1.5" becomes "Home
        // -1.5"; createCadastroAposta uses the same formula, so the label matches the stored
        // aposta.
        String oddNameFormat = participant.isIs_handicap() ? participant.getName() + " " + participant.getHandicap() : participant.getName();

        // Primeira TextView (cor de fundo #b7eebf)
        TextView tvName = new TextView(context);
        tvName.setText(oddNameFormat); // Nome da odd
        tvName.setBackgroundColor(Color.parseColor("#b7eebf")); // Cor de fundo
        tvName.setTextColor(Color.BLACK);
        tvName.setTextSize(18); // Tamanho do texto
        tvName.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                2
        ));
        tvName.setPadding(8, 8, 8, 8); // Espaçamento interno

        // Segunda TextView (fundo de botão não selecionado)
        TextView tvValue = new TextView(context);
        String value;
        // A suspend flag of "1", in any case, shows "-" and disables the view, and a disabled view
        // does not fire its click listener on touch; a null flag would throw here.
        if(participant.getSuspend().equalsIgnoreCase("1")){
            value =  "-";
            tvValue.setText(value); // Valor da odd
            tvValue.setEnabled(false);
        }else{
            value =  participant.getValueEu();
            tvValue.setText(value); // Valor da odd
        }

        // Replaced in every case by updateButtonBackground below, which picks the drawable from
        // the shared list.
        tvValue.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_odd_nao_selecionado)); // Cor de fundo
        tvValue.setTextColor(Color.BLACK);
        tvValue.setTextSize(18); // Tamanho do texto
        tvValue.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));
        tvValue.setPadding(8, 8, 8, 8); // Espaçamento interno
        tvValue.setGravity(Gravity.CENTER);

        tvValue.setOnClickListener(v -> handleOddSelection(tvValue, odd, participant));
        updateButtonBackground(tvValue, odd,participant);

        // Adiciona os TextViews na ordem correta
        linearLayout.addView(tvName);
        linearLayout.addView(tvValue);
        layout.addView(linearLayout);
    }

    private void handleOddSelection(View view, Odd odd, OddParticipant participant) {
        // The record keeps a reference to the tapped view as its selected button.
        CadastroApostaLive novoCadastro = createCadastroAposta(view, odd, participant);

        // Recolors the tapped view from the list state before the toggle below; the
        // notifyDataSetChanged call at the end then rebuilds every line from the updated list.
        updateButtonBackground(view, odd, participant);

        if (isApostaExistente(novoCadastro)) {
            // Desmarcar o botão e remover do arraylist
            Log.d(TAG, "Aposta existente removida: " + novoCadastro);
            // The participant id is removed from the fragment's id list as well, so the two stay
            // in step.
            AoVivoFragment.apostas.remove(novoCadastro);
            lastSelectedApostaId = "";
            // Remove o id do palpite da lista de ids em AoVivoFragment
            AoVivoFragment.removerIdAposta(novoCadastro.getId_palpite());
        } else {
            // Marcar o botão e adicionar ao arraylist
            removeApostasDoMesmoEvento(novoCadastro.getId_evento()); // Remover apostas do mesmo evento
            AoVivoFragment.apostas.add(novoCadastro);
            AoVivoFragment.adicionarIdAposta(novoCadastro.getId_palpite());
        }
        notifyDataSetChanged(); // Notify the adapter of data changes

        // Close the popup window
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
    }

    private void removeApostasDoMesmoEvento(String id_evento) {
        List<CadastroApostaLive> apostas = AoVivoFragment.apostas;
        // Iterates backwards so that removals do not skip the element that slides into the freed
        // index.
        for (int i = apostas.size() - 1; i >= 0; i--) {
            if (apostas.get(i).getId_evento().equals(id_evento)) {
                apostas.remove(i);
            }
        }
    }

    /**
     * Swaps the whole market list, for example on a live refresh, and rebinds so rows and
     * highlights reflect the new data.
     */
    public void updateOdds(List<Odd> newOdds) {
        this.odds = newOdds;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return odds.size();
    }

    public String getLastSelectedApostaId() {
        return lastSelectedApostaId;
    }

    public DialogCallBack getCallback() {
        return callback;
    }

    /**
     * Fills a live bet record from the event and participant: the market name is upper-cased, the
     * event date comes from getSeconds, and the cota is the participant's European value, even for
     * a suspended participant.
     */
    private CadastroApostaLive createCadastroAposta(View view, Odd odd, OddParticipant participant) {
        String oddNameFormat = participant.isIs_handicap() ? participant.getName() + " " + participant.getHandicap() : participant.getName();

        CadastroApostaLive novoCadastro = new CadastroApostaLive();

        String teamHome = event.getTeamInfo().getHome().getName();
        String teamAway = event.getTeamInfo().getAway().getName();
        String evento = teamHome + " X " + teamAway;
        novoCadastro.setEvento(evento);
        novoCadastro.setMercado(odd.getName().toUpperCase());
        novoCadastro.setAposta(oddNameFormat);
        novoCadastro.setIs_handicap(participant.isIs_handicap());
        novoCadastro.setNome_liga(event.getInfo().getLeague());
        novoCadastro.setData_evento(event.getInfo().getSeconds());
        novoCadastro.setCota(participant.getValueEu());
        novoCadastro.setId_palpite(participant.getId());
        novoCadastro.setId_evento(event.getInfo().getId());
        novoCadastro.setBotaoSelecionado(view);
        novoCadastro.setSuspenso(participant.getSuspend());
        novoCadastro.setMid(event.getInfo().getMid());

        return novoCadastro;
    }

    /**
     * Relies on CadastroApostaLive.equals, which sets what counts as the same bet; List.remove in
     * handleOddSelection uses the same rule.
     */
    private boolean isApostaExistente(CadastroApostaLive novoCadastro) {
        for (CadastroApostaLive aposta : AoVivoFragment.apostas) {
            if (aposta.equals(novoCadastro)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the view the selected drawable and white text when an equal bet is in the shared list,
     * otherwise the unselected drawable and black text.
     */
    private void updateButtonBackground(View view, Odd odd, OddParticipant participant) {
        CadastroApostaLive novoCadastro = createCadastroAposta(view, odd, participant);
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

    private double getTotalCota() {
        return 0.0;
    }

    /**
     * Holds the market title and the container that addOddView fills on every bind.
     */
    public static class OddLiveDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tvOddTitle;
        LinearLayout layoutOddDetails;

        public OddLiveDetailViewHolder(View itemView) {
            super(itemView);
            tvOddTitle = itemView.findViewById(R.id.tvOddTitle);
            layoutOddDetails = itemView.findViewById(R.id.layoutOddDetails);
        }
    }
}
