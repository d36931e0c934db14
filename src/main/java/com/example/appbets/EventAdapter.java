/*
 * Binds live events to list rows that show the teams, score, match clock, the first market's three
 * odds and the team logos, and lets the user toggle a selection on those odds. Selections live in
 * the static AoVivoFragment.apostas list, which both the bind and click paths read and change;
 * each click rebuilds every row so button colors follow that list. The "+N" button fetches the
 * event's full odds, opens a details dialog backed by OddLiveDetailAdapter, and polls the same
 * endpoint every second until the dialog is dismissed.
 */
package com.example.appbets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import live.CadastroApostaLive;
import live.Event;
import live.Odd;
import live.OddParticipant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    private static final String TAG = "EventAdapter";
    private List<Event> events;
    private Context context;
    /**
     * Posts the polling runnable; it is created with no Looper argument, so it is bound to the
     * looper of the thread that constructed the adapter.
     */
    private Handler handler = new Handler();
    private Runnable updateOddsRunnable;
    /**
     * True while a details dialog is polling; it keeps the polling loop going and blocks further
     * "+N" clicks until stopUpdatingOdds clears it.
     */
    private boolean isUpdating = false;
    /**
     * Two fixed decimals with a dot whatever the locale, e.g. 1.5 becomes "1.50".
     */
    private static final DecimalFormat DECIMAL_FORMAT;
    private static final String BASE_IMAGE_URL = "https://betsapp.example/logos/";

    // Usar um DecimalFormatSymbols para garantir o ponto como separador decimal
    static {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DECIMAL_FORMAT = new DecimalFormat("#.00", symbols);
    }

    /**
     * The single details dialog, kept so showOddsDetails can refuse to open a second one while
     * this one is still showing.
     */
    private AlertDialog dialog;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after a notify
     * call.
     */
    public EventAdapter(List<Event> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from item_m_live2 without attaching them to the parent, as
        // RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_m_live2, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        Event event = events.get(position);
        holder.textViewLiveIndicator.setText(event.getInfo().getState());
        holder.textViewLocalTeam.setText(event.getTeamInfo().getHome().getName());
        holder.textViewVisitorTeam.setText(event.getTeamInfo().getAway().getName());
        // The score arrives as "home:away", e.g. "2:1" puts 2 on the home side and 1 on the
        // visitor side.
        holder.textViewLocalScore.setText(event.getInfo().getScore().split(":")[0]);
        holder.textViewVisitorScore.setText(event.getInfo().getScore().split(":")[1]);

        holder.textViewPeriodo.setText(event.getInfo().getPeriod());

        // Outside the first period ("1T") the minute is shown from the start of the period by
        // subtracting 45, e.g. minute "67" displays as 22'; first-period minutes are shown as
        // received.
        if(!event.getInfo().getPeriod().equalsIgnoreCase("1T")){
            int minuto = Integer.parseInt(event.getInfo().getMinute());
            minuto = minuto - 45;
            holder.textViewGameTime.setText(minuto + "'");
        }else{
            holder.textViewGameTime.setText(event.getInfo().getMinute() + "'");
        }

        // Runs on every bind because holders are recycled and may still carry another event's
        // texts, enabled state and listeners.
        updateOdds(holder, event);

        holder.buttonMoreOdds.setText("+" + event.getQtd_odds());

        loadTeamImage(holder.localTeamLogo, event.getTeamInfo().getHome().getId());
        loadTeamImage(holder.visitorTeamLogo, event.getTeamInfo().getAway().getId());

        // The click captures this bind's event; it does nothing while a details dialog is already
        // polling or when the event reports no extra odds.
        holder.buttonMoreOdds.setOnClickListener(view -> {
            if (!isUpdating && event.getQtd_odds() > 0) {
                loadMoreOdds(event.getInfo().getId());

            }
        });

        updateButtonMoreOddsColor(holder.buttonMoreOdds, event);

    }

    /**
     * Paints the "+N" text green when any stored selection for this event belongs to a market
     * other than "VENCEDOR DA PARTIDA", otherwise white; the scan stops at the first match.
     */
    private void updateButtonMoreOddsColor(Button buttonMoreOdds, Event event) {
        int color = ContextCompat.getColor(context, android.R.color.white); // Cor padrão
        for (CadastroApostaLive aposta : AoVivoFragment.apostas){
            if(aposta.getId_evento().equals(event.getInfo().getId()) && !aposta.getMercado().equalsIgnoreCase("VENCEDOR DA PARTIDA")){
                color = ContextCompat.getColor(context, android.R.color.holo_green_light); break;
            }
        }
        buttonMoreOdds.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView textViewLiveIndicator;
        TextView textViewGameTime;
        TextView textViewLocalTeam;
        TextView textViewVisitorTeam;
        TextView textViewLocalScore;
        TextView textViewVisitorScore;
        Button buttonHomeOdd;
        Button buttonDrawOdd;
        Button buttonAwayOdd;
        Button buttonMoreOdds;
        ImageView localTeamLogo;
        ImageView visitorTeamLogo;
        TextView textViewPeriodo;

        EventViewHolder(View view) {
            super(view);
            textViewLiveIndicator = view.findViewById(R.id.textViewLiveIndicator);
            textViewGameTime = view.findViewById(R.id.textViewGameTime);
            textViewLocalTeam = view.findViewById(R.id.textViewLocalTeam);
            textViewVisitorTeam = view.findViewById(R.id.textViewVisitorTeam);
            textViewLocalScore = view.findViewById(R.id.textViewLocalScore);
            textViewVisitorScore = view.findViewById(R.id.textViewVisitorScore);
            textViewPeriodo = view.findViewById(R.id.textPeriodo);
            buttonHomeOdd = view.findViewById(R.id.buttonHomeOdd);
            buttonDrawOdd = view.findViewById(R.id.buttonDrawOdd);
            buttonAwayOdd = view.findViewById(R.id.buttonAwayOdd);
            buttonMoreOdds = view.findViewById(R.id.buttonMoreOdds);
            localTeamLogo = view.findViewById(R.id.local_team_logo);
            visitorTeamLogo = view.findViewById(R.id.visitor_team_logo);
        }
    }

    /**
     * Logos are fetched by team id as <id>.png under BASE_IMAGE_URL; Glide shows the placeholder
     * while loading and on failure, and replaces any earlier load into the same recycled
     * ImageView.
     */
    private void loadTeamImage(ImageView imageView, String teamId) {
        String imageUrl = BASE_IMAGE_URL + teamId + ".png";

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_image) // Imagem de placeholder enquanto carrega
                        .error(R.drawable.placeholder_image))      // Imagem de erro em caso de falha
                .into(imageView);
    }


    /**
     * Uses only the first market in the event's odds list. Missing or empty odds and a suspend
     * flag of "1" both leave the three buttons showing "-" and disabled.
     */
    private void updateOdds(EventViewHolder holder, Event event) {
        if (event.getOdds() == null || event.getOdds().isEmpty()) {
            holder.buttonHomeOdd.setText("-");
            holder.buttonDrawOdd.setText("-");
            holder.buttonAwayOdd.setText("-");

            holder.buttonHomeOdd.setEnabled(false);
            holder.buttonDrawOdd.setEnabled(false);
            holder.buttonAwayOdd.setEnabled(false);

            return;
        }

        Odd odd = event.getOdds().get(0); // Acessando a Odd

        // Verifique se a odd está suspensa
        if (odd.getSuspend().equalsIgnoreCase("1")) {
            holder.buttonHomeOdd.setText("-");
            holder.buttonDrawOdd.setText("-");
            holder.buttonAwayOdd.setText("-");

            holder.buttonHomeOdd.setEnabled(false);
            holder.buttonDrawOdd.setEnabled(false);
            holder.buttonAwayOdd.setEnabled(false);
        } else {
            List<OddParticipant> participants = odd.getParticipants();
            // With fewer than three participants the buttons show "-" and are disabled, as for a
            // suspended market. Participants are read in order: 0 home, 1 draw, 2 away.
            if (participants != null && participants.size() >= 3) {
                OddParticipant homeOdd = participants.get(0);
                OddParticipant drawOdd = participants.get(1);
                OddParticipant awayOdd = participants.get(2);

                // Reativar os botões que podem ter sido desativados em outro bind
                holder.buttonHomeOdd.setEnabled(true);
                holder.buttonDrawOdd.setEnabled(true);
                holder.buttonAwayOdd.setEnabled(true);

                // Each button gets its own participant, so a click records exactly that outcome,
                // and its background reflects whether that outcome is already selected.
                setupButton(holder.buttonHomeOdd, odd, homeOdd, event);
                setupButton(holder.buttonDrawOdd, odd, drawOdd, event);
                setupButton(holder.buttonAwayOdd, odd, awayOdd, event);

                // Atualizar os textos dos botões
                holder.buttonHomeOdd.setText(homeOdd.getValueEu());
                holder.buttonDrawOdd.setText(drawOdd.getValueEu());
                holder.buttonAwayOdd.setText(awayOdd.getValueEu());
            } else {
                holder.buttonHomeOdd.setText("-");
                holder.buttonDrawOdd.setText("-");
                holder.buttonAwayOdd.setText("-");

                holder.buttonHomeOdd.setEnabled(false);
                holder.buttonDrawOdd.setEnabled(false);
                holder.buttonAwayOdd.setEnabled(false);
            }
        }
    }


    /**
     * Fetches the event's full odds asynchronously; only a successful response with a body opens
     * the details dialog, and errors are only logged.
     */
    private void loadMoreOdds(String eventId) {
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);

        Call<Event> call = apiService.getLiveOdds(eventId);
        call.enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Event event = response.body();
                    showOddsDetails(event);

                } else {
                    Log.e(TAG, "Failed to fetch odds");
                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                Log.e(TAG, "Error fetching odds: " + t.getMessage());
            }
        });

    }

    /**
     * Builds and shows the details dialog, then starts the one-second poll; dismissal by any route
     * stops the poll through the dismiss listener.
     */
    private void showOddsDetails(Event event) {

        // Ignores the request while a previous dialog is still on screen, so repeated fetch
        // results cannot stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_match_details, null);

        builder.setView(dialogView);

        // Configurar o título da partida
        TextView textViewMatchTitle = dialogView.findViewById(R.id.textViewMatchTitle);
        textViewMatchTitle.setText(event.getTeamInfo().getHome().getName().toUpperCase() + " x " + event.getTeamInfo().getAway().getName().toUpperCase());
        RecyclerView recyclerViewOdds = dialogView.findViewById(R.id.recyclerViewOdds);

        // The dialog is created before the adapter because OddLiveDetailAdapter takes it as a
        // constructor argument.
        dialog = builder.create();

        OddLiveDetailAdapter oddsAdapter = new OddLiveDetailAdapter(event, context, dialog, new DialogCallBack() {
            @Override
            public void onDialogResult(String result) {

            }
         });
        recyclerViewOdds.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewOdds.setAdapter(oddsAdapter);

        // Iniciar a atualização das odds a cada 1 segundo

        startUpdatingOdds(event.getInfo().getId(), oddsAdapter);

        // Without this listener the runnable would keep rescheduling itself and calling the API
        // after the dialog is gone.
        dialog.setOnDismissListener(dialog -> stopUpdatingOdds());

        // Fechar o dialog com o botão voltar, repassando a última aposta selecionada
        dialog.setOnKeyListener((dialog, keyCode, keyEvent) -> {
            // Consumes the back key: reports the adapter's last selected bet id through its
            // callback, or an empty string when none was chosen, then dismisses, which also stops
            // polling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d(TAG, "Dialog closed with back button");
                if (oddsAdapter != null && oddsAdapter.getLastSelectedApostaId() != null) {
                    oddsAdapter.getCallback().onDialogResult(oddsAdapter.getLastSelectedApostaId());
                } else {
                    // Caso o último ID selecionado ainda não tenha sido definido
                    oddsAdapter.getCallback().onDialogResult("");
                }
                dialog.dismiss();
                return true;
            }
            // Other keys fall through to the dialog's default handling.
            return false;
        });
        dialog.show();
    }

    /**
     * Polls getLiveOdds for the event once per second on the handler. Each tick sends a request
     * and schedules the next tick right away, without waiting for the response; only successful
     * bodies update the adapter.
     */
    private void startUpdatingOdds(String eventId, OddLiveDetailAdapter oddsAdapter) {
        isUpdating = true;
        updateOddsRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on each tick, so clearing the flag ends the loop even if a tick was
                // already running when removeCallbacks was called.
                if (isUpdating) {
                    ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
                    apiService.getLiveOdds(eventId).enqueue(new Callback<Event>() {
                        @Override
                        public void onResponse(Call<Event> call, Response<Event> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                Event event = response.body();
                                // Hands the fresh odds list to the dialog's adapter, which owns
                                // how the list is redrawn.
                                oddsAdapter.updateOdds(event.getOdds()); // Atualizar as odds no adapter
                            }
                        }

                        @Override
                        public void onFailure(Call<Event> call, Throwable t) {
                            Log.e(TAG, "Erro ao atualizar odds: " + t.getMessage());
                        }
                    });
                    handler.postDelayed(this, 1000); // Agendar a próxima atualização
                }
            }
        };
        handler.post(updateOddsRunnable);
    }

    /**
     * Removes any pending tick and clears the flag; together these end the loop and allow "+N"
     * clicks again.
     */
    private void stopUpdatingOdds() {
        handler.removeCallbacks(updateOddsRunnable);
        isUpdating = false;
    }

    /**
     * Colors the button from the current selections and installs a click that toggles the
     * selection for this participant.
     */
    private void setupButton(Button button, Odd odd, OddParticipant oddParticipant, Event event) {
        if (odd == null || oddParticipant == null || event == null) {
            Log.e(TAG, "setupButton: Odd, OddParticipant, or Event is null");
            return;
        }
        updateButtonBackground(button, odd, oddParticipant, event);

        button.setOnClickListener(v -> {
            try {
                CadastroApostaLive aposta = new CadastroApostaLive();
                aposta.setEvento(event.getTeamInfo().getHome().getName() + " X " + event.getTeamInfo().getAway().getName());
                aposta.setMercado(odd.getName().toUpperCase());
                aposta.setAposta(oddParticipant.getName());
                aposta.setIs_handicap(oddParticipant.isIs_handicap());
                aposta.setNome_liga(event.getInfo().getLeague());
                aposta.setData_evento(event.getInfo().getSeconds());
                aposta.setCota(oddParticipant.getValueEu());
                aposta.setId_palpite(oddParticipant.getId());
                aposta.setId_evento(event.getInfo().getId());
                aposta.setBotaoSelecionado(button);
                aposta.setSuspenso(oddParticipant.getSuspend());
                aposta.setMid(event.getInfo().getMid());

                // Verificar se a aposta já existe e removê-la se necessário
                if (isApostaExistente(aposta)) {
                    AoVivoFragment.apostas.remove(aposta);
                } else {
                    // Remover apostas do mesmo evento e adicionar a nova aposta
                    removeApostasDoMesmoEvento(aposta.getId_evento());
                    AoVivoFragment.apostas.add(aposta);
                    AoVivoFragment.adicionarIdAposta(aposta.getId_palpite());
                }
            }catch (Exception e){
                Log.e(TAG, e.getMessage());
            }
            // Atualizar a UI
            notifyDataSetChanged();
        });
    }

    private double getTotalCota() {
        return AoVivoFragment.COTA_AO_VIVO;
    }

    /**
     * Linear search using CadastroApostaLive.equals, so that class decides what counts as the same
     * selection.
     */
    private boolean isApostaExistente(CadastroApostaLive aposta) {
        for (CadastroApostaLive existente : AoVivoFragment.apostas) {
            if (existente.equals(aposta)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks backward so that removing by index never shifts an element that has not been checked
     * yet.
     */
    private void removeApostasDoMesmoEvento(String idEvento) {
        for (int i = AoVivoFragment.apostas.size() - 1; i >= 0; i--) {
            CadastroApostaLive aposta = AoVivoFragment.apostas.get(i);
            if (aposta.getId_evento().equals(idEvento)) {
                AoVivoFragment.apostas.remove(i);
            }
        }
    }

    /**
     * Rebuilds the selection the click handler would create, without the selected button, and
     * checks it against the stored list: stored selections get the selected drawable with white
     * text, the rest the unselected drawable with black text.
     */
    private void updateButtonBackground(Button button, Odd odd, OddParticipant oddParticipant, Event event) {
        // Montar a aposta para verificar se ela já existe
        CadastroApostaLive aposta = new CadastroApostaLive();
        aposta.setEvento(event.getTeamInfo().getHome().getName() + " X " + event.getTeamInfo().getAway().getName());
        aposta.setMercado(odd.getName().toUpperCase());
        aposta.setAposta(oddParticipant.getName());
        aposta.setIs_handicap(oddParticipant.isIs_handicap());
        aposta.setNome_liga(event.getInfo().getLeague());
        aposta.setData_evento(event.getInfo().getSeconds());
        aposta.setCota(oddParticipant.getValueEu());
        aposta.setId_palpite(oddParticipant.getId());
        aposta.setId_evento(event.getInfo().getId());
        aposta.setSuspenso(oddParticipant.getSuspend());
        aposta.setMid(event.getInfo().getMid());

        boolean isSelected = isApostaExistente(aposta);

        if (isSelected) {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_odd_background));
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_odd_nao_selecionado));
            button.setTextColor(Color.BLACK);
        }


    }

}
