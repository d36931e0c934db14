/*
 * Binds a list of matches to rows showing kickoff time, team names, team logos and three
 * quick-pick odds buttons, and lets the user toggle picks in the shared list
 * TelaInicialActivity.apostas. A click on an odds button rewrites that list and calls
 * notifyDataSetChanged, and each rebind reads the list again to colour the odds buttons and the
 * more-odds counter. The more-odds button fetches the full match by id through Retrofit behind a
 * loading dialog, then opens a second dialog listing its markets through OddDetailAdapter. The
 * adapter registers itself on the default EventBus when built, refreshes all rows on each
 * ApostasChangedEvent, and unregisters when detached from its RecyclerView. Team logos load
 * through Glide, which the constructor switches to an OkHttp network stack.
 */
package com.example.appbets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bet.Match;
import bet.Odd;
import bet.OddDetail;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import web.CadastroAposta;

/**
 * Holds no selection state of its own: whether a button looks selected is worked out from
 * TelaInicialActivity.apostas on each bind.
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {
    /**
     * Logos of teams whose image is saved are fetched as this prefix plus the team id plus ".png";
     * see loadTeamImage.
     */
    private static final String BASE_IMAGE_URL = "https://apostas.example/logos/";
    /**
     * Used for every team whose isImagem_salva flag is false, so all such teams show the same
     * logo.
     */
    private static final String DEFAULT_IMAGE_URL = "https://apostas.example/logos/imagem_padrao.png";

    private static final String TAG = "MatchAdapter";
    /**
     * Kept by reference as given; getItemCount and onBindViewHolder read it directly, so changes
     * made to it elsewhere reach the screen only after a notify call.
     */
    private List<Match> matchList;
    /**
     * Used to build both dialogs as well as toasts, drawables, colours and Glide requests.
     */
    private Context context;

    public MatchAdapter(List<Match> matchList, Context context) {
        this.matchList = matchList;
        this.context = context;
        setupGlide(context);
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params of item_match3 apply
        // while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match3, parent, false);
        return new MatchViewHolder(view);
    }

    /**
     * Sets every view of the row on each call because rows are recycled: any view left untouched
     * would keep the previous match's text, listener or colour. All steps share one try block, so
     * an exception from any getter is logged and the views not yet set keep their earlier values.
     */
    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, int position) {
        Match match = matchList.get(position);
        try {
            // formatDateTime returns an empty string when parsing fails, so the time label goes
            // blank rather than showing the raw text.
            String formattedDateTime = formatDateTime(match.getDate(), match.getTime());
            holder.textViewMatchTime.setText(formattedDateTime);
            // toUpperCase() without a locale argument uses the device's default locale.
            holder.textViewLocalTeam.setText(match.getLocalteam().getName().toUpperCase());
            holder.textViewVisitorTeam.setText(match.getVisitorteam().getName().toUpperCase());

            // The team id picks the logo URL only when isImagem_salva is true; otherwise the
            // default logo is loaded.
            loadTeamImage(holder.imageViewLocalTeam, match.getLocalteam().getId(), match.getLocalteam().isImagem_salva());
            loadTeamImage(holder.imageViewVisitorTeam, match.getVisitorteam().getId(), match.getVisitorteam().isImagem_salva());

            List<Odd> odds = match.getOdds();

            // Only the first market is shown on the row and it needs at least three details;
            // details past the third are ignored, and fewer than three fall to the N/A branch. For
            // example, details named CASA followed by two others take the first branch and fill
            // home, draw and away in received order.
            if(odds != null && odds.size() > 0 && odds.get(0).getDetails().size() >= 3) {
                // Verificar se o nome da primeira opção é CASA

                if (odds.get(0).getDetails().get(0).getName().equalsIgnoreCase("CASA")) {
                    // Primeira opção é a casa
                    holder.buttonHomeOdd.setText(odds.get(0).getDetails().get(0).getValue());
                    holder.buttonDrawOdd.setText(odds.get(0).getDetails().get(1).getValue());
                    holder.buttonAwayOdd.setText(odds.get(0).getDetails().get(2).getValue());

                    // setupButton both paints the button from the current picks and installs its
                    // click handler, so it runs for all three buttons on every bind.
                    setupButton(holder.buttonHomeOdd, odds.get(0), odds.get(0).getDetails().get(0), match);
                    setupButton(holder.buttonDrawOdd, odds.get(0), odds.get(0).getDetails().get(1), match);
                    setupButton(holder.buttonAwayOdd, odds.get(0), odds.get(0).getDetails().get(2), match);
                } else if (odds.get(0).getDetails().get(0).getName().equalsIgnoreCase("FORA")) {
                    // Primeira opção é o visitante: inverter a ordem
                    holder.buttonHomeOdd.setText(odds.get(0).getDetails().get(2).getValue());
                    // When the first detail is "FORA", the detail at index 2 goes on the home
                    // button. The middle detail stays on the draw button in every branch.
                    holder.buttonDrawOdd.setText(odds.get(0).getDetails().get(1).getValue());
                    holder.buttonAwayOdd.setText(odds.get(0).getDetails().get(0).getValue());

                    // Each button is wired to the same detail whose value it shows, so a tap on
                    // the home button here records the detail at index 2.
                    setupButton(holder.buttonHomeOdd, odds.get(0), odds.get(0).getDetails().get(2), match);
                    setupButton(holder.buttonDrawOdd, odds.get(0), odds.get(0).getDetails().get(1), match);
                    setupButton(holder.buttonAwayOdd, odds.get(0), odds.get(0).getDetails().get(0), match);
                } else {
                    // Manter a ordem recebida
                    holder.buttonHomeOdd.setText(odds.get(0).getDetails().get(0).getValue());
                    holder.buttonDrawOdd.setText(odds.get(0).getDetails().get(1).getValue());
                    holder.buttonAwayOdd.setText(odds.get(0).getDetails().get(2).getValue());

                    // Any first-slot name other than CASA or FORA is handled exactly like the CASA
                    // case.
                    setupButton(holder.buttonHomeOdd, odds.get(0), odds.get(0).getDetails().get(0), match);
                    setupButton(holder.buttonDrawOdd, odds.get(0), odds.get(0).getDetails().get(1), match);
                    setupButton(holder.buttonAwayOdd, odds.get(0), odds.get(0).getDetails().get(2), match);
                }
            } else {
                // Se não houver 3 opções de odds, defina os botões para "N/A"
                holder.buttonHomeOdd.setText("N/A");
                holder.buttonDrawOdd.setText("N/A");
                holder.buttonAwayOdd.setText("N/A");
                // A recycled row must not keep the picks or the look of the match it showed before.
                for (Button button : new Button[]{holder.buttonHomeOdd, holder.buttonDrawOdd, holder.buttonAwayOdd}) {
                    // Clearing the listener stops a tap from recording a pick for a detail this
                    // row no longer has.
                    button.setOnClickListener(null);
                    button.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_odd_nao_selecionado));
                    button.setTextColor(Color.BLACK);
                }
            }

            // Shows the match's odds count with a plus sign; a count of 42 gives "+42".
            holder.buttonMoreOdds.setText("+" + match.getQtd_odd());
            // The lambda captures this bind's match, and the listener is replaced on each rebind,
            // so it points at the row's current match.
            holder.buttonMoreOdds.setOnClickListener(v -> fetchMoreOdds(match));
            updateButtonMoreOddsColor(holder.buttonMoreOdds, match);

        } catch (Exception e) {
            // Catching Exception keeps one malformed match from stopping the whole list; the
            // failure shows only in the log.
            Log.e(TAG, "Error binding view holder", e);
        }
    }

    /**
     * Opens a loading dialog, asks the API for the match by id and, on a successful non-empty
     * reply, opens the details dialog with the first returned match. Each outcome dismisses the
     * loading dialog, and the two error paths show a toast; Retrofit on Android runs these
     * callbacks on the main thread, which lets them touch views and dialogs directly.
     */
    private void fetchMoreOdds(Match match) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the dialog supplies the window, so layout params on
        // the root of dialog_loading2 are not applied.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading2, null);
        builder.setView(dialogView);

        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        AlertDialog dialog = builder.create();
        dialog.show();


        // A new ApiService proxy is created on each tap.
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<List<Match>> call = apiService.getEventoPorId(match.getId());

        call.enqueue(new Callback<List<Match>>() {

            @Override
            public void onResponse(Call<List<Match>> call, Response<List<Match>> response) {

                progressBar.setVisibility(View.GONE); // Esconde a ProgressBar
                if (response.isSuccessful() && response.body() != null) {
                    // An empty list counts as a failure; when several matches come back, only the
                    // first is used.
                    if(!response.body().isEmpty()) {

                        Match matchResponse = response.body().get(0);
                        showMatchDetailsDialog(matchResponse);

                    }else{

                        Toast.makeText(context, "Erro ao carregar odds", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Erro ao carregar odds", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after the details dialog has been shown, so the loading dialog stays
                // up until the next one is on screen.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Match>> call, Throwable t) {

                progressBar.setVisibility(View.GONE); // Esconde a ProgressBar
                // t.getMessage() can be null, in which case the toast reads "Erro: null".
                Toast.makeText(context, "Erro: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the markets of the freshly fetched match, not of the row's copy, in a RecyclerView
     * inside a dialog.
     */
    private void showMatchDetailsDialog(Match match) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_match_details, null);
        builder.setView(dialogView);

        TextView textViewMatchTitle = dialogView.findViewById(R.id.textViewMatchTitle);
        RecyclerView recyclerViewOdds = dialogView.findViewById(R.id.recyclerViewOdds);

        textViewMatchTitle.setText(match.getLocalteam().getName() + " x " + match.getVisitorteam().getName());

        // The dialog is built before the adapter because OddDetailAdapter receives it as a
        // constructor argument.
        AlertDialog dialog = builder.create();
        OddDetailAdapter adapter = new OddDetailAdapter(match.getOdds(), context, match, dialog);
        recyclerViewOdds.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewOdds.setAdapter(adapter);

        dialog.show();
    }


    /**
     * Colours the button from the current picks and installs a click handler that toggles this
     * detail as a pick. Toggling on first removes every pick with the same event id, so after that
     * tap the match has exactly one pick in the list; toggling off removes the matching pick.
     * notifyDataSetChanged then rebinds every row so all buttons and counters repaint from the
     * updated list.
     */
    private void setupButton(Button button, Odd odd, OddDetail oddDetail, Match match) {
        updateButtonBackground(button, odd, oddDetail, match);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Criar um objeto CadastroAposta com os detalhes do evento e da aposta
                CadastroAposta aposta = new CadastroAposta();
                // These fields match those set in updateButtonBackground, plus the tapped button,
                // so both methods describe the same pick the same way when isApostaExistente
                // compares them with equals.
                aposta.setEvento(match.getLocalteam().getName() + " X " + match.getVisitorteam().getName());
                aposta.setMercado(odd.getName_pt());
                aposta.setAposta(oddDetail.getName());
                aposta.setIs_handicap(false);
                aposta.setNome_liga(match.getNome_liga());
                aposta.setData_evento(match.getDate() + " " + match.getTime());
                aposta.setCota(oddDetail.getValue());
                aposta.setId_palpite(oddDetail.getId());
                aposta.setBotaoSelecionado(button);
                aposta.setId_evento(match.getId()); // ID do evento

                // isApostaExistente and List.remove both rely on CadastroAposta.equals to find the
                // stored pick that matches this freshly built one.
                if (isApostaExistente(aposta)) {
                    // Se a aposta existir, removê-la
                    TelaInicialActivity.apostas.remove(aposta);
                } else {
                    // Remover quaisquer apostas selecionadas para o mesmo evento
                    removeApostasDoMesmoEvento(aposta.getId_evento());

                    // Adicionar a nova aposta
                    TelaInicialActivity.apostas.add(aposta);
                }



                // Atualizar a UI da classe adaptadora
                notifyDataSetChanged();


            }
        });
    }

    /**
     * Multiplies the odds of all picks; an empty list gives 1.0, and picks with odds "1.50" and
     * "2.00" give 3.0. Double.parseDouble throws NumberFormatException if any stored odds string
     * is not a number.
     */
    private double getTotalCota() {
        double totalCota = 1.0; // O valor inicial deve ser 1 para a multiplicação
        for (CadastroAposta aposta : TelaInicialActivity.apostas) {
            totalCota *= Double.parseDouble(aposta.getCota());
        }
        return totalCota;
    }

    /**
     * Linear scan over the shared picks, calling each stored pick's equals with the candidate.
     */
    private boolean isApostaExistente(CadastroAposta aposta) {
        for (CadastroAposta apostaExistente : TelaInicialActivity.apostas) {
            if (apostaExistente.equals(aposta)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every pick whose event id equals eventId. With picks [A of e1, B of e2, C of e1] and
     * eventId e1, i=2 removes C, i=1 keeps B, i=0 removes A, leaving [B].
     */
    private void removeApostasDoMesmoEvento(String eventId) {
        List<CadastroAposta> apostas = TelaInicialActivity.apostas;

        // Percorrer de trás para frente para remover pelo índice com segurança
        for (int i = apostas.size() - 1; i >= 0; i--) {
            if (apostas.get(i).getId_evento().equals(eventId)) {
                apostas.remove(i);
            }
        }
    }

    /**
     * Builds the same description of the pick as the click handler, without the button, only to
     * test whether it is already in the shared picks. A selected button gets the
     * button_odd_background drawable with white text; any other gets the unselected drawable with
     * black text, which also resets a recycled button.
     */
    private void updateButtonBackground(Button button, Odd odd, OddDetail oddDetail, Match match) {
        CadastroAposta aposta = new CadastroAposta();
        aposta.setEvento(match.getLocalteam().getName() + " X " + match.getVisitorteam().getName());
        aposta.setMercado(odd.getName_pt());
        aposta.setAposta(oddDetail.getName());
        aposta.setIs_handicap(false);
        aposta.setNome_liga(match.getNome_liga());
        aposta.setData_evento(match.getDate() + " " + match.getTime());
        aposta.setCota(oddDetail.getValue());
        aposta.setId_palpite(oddDetail.getId());
        aposta.setId_evento(match.getId()); // ID do evento

        if (isApostaExistente(aposta)) {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_odd_background));
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_odd_nao_selecionado));
            button.setTextColor(Color.BLACK);


        }
    }



    /**
     * Turns the more-odds counter green when the match has a pick in any market other than
     * "VENCEDOR DA PARTIDA", compared ignoring case, and white otherwise. The loop stops at the
     * first such pick, so a match whose only pick is in "VENCEDOR DA PARTIDA" stays white.
     */
    private void updateButtonMoreOddsColor(Button buttonMoreOdds, Match match) {
        boolean isSelected = false;

        for (CadastroAposta aposta : TelaInicialActivity.apostas) {
            if (aposta.getId_evento().equals(match.getId()) &&
                !aposta.getMercado().equalsIgnoreCase("VENCEDOR DA PARTIDA")) {
                isSelected = true;
                break;
            }
        }

        // Define a cor do texto com base na seleção
        int textColor = isSelected ? ContextCompat.getColor(context, android.R.color.holo_green_light) : ContextCompat.getColor(context, android.R.color.white);
        buttonMoreOdds.setTextColor(textColor);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the held list, with no filtering.
        return matchList.size();
    }

    /**
     * Joins date and time with a space and reparses them: a year-month-day date with an
     * hours:minutes time comes out as day/month hours:minutes, dropping the year. Both formats are
     * built on each call, and a parse failure is logged and yields an empty string.
     */
    private String formatDateTime(String date, String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
        try {
            String dateTimeString = date + " " + time;
            return outputFormat.format(inputFormat.parse(dateTimeString));
        } catch (ParseException e) {
            Log.e(TAG, "Error parsing date/time", e);
            return "";
        }
    }

    /**
     * Builds the logo URL from the saved-image flag and hands it to Glide, which shows
     * placeholder_image while loading and on failure. into(imageView) cancels any earlier load on
     * the same recycled view, so a slow logo cannot land in a reused row. An exception while
     * setting up the request is logged and leaves the ImageView as it was.
     */
    private void loadTeamImage(ImageView imageView, String teamId, boolean imagemSalva) {
        try {
            String imageUrl;
            if (imagemSalva) {
                // Construir a URL da imagem usando a URL base e o id do time
                imageUrl = BASE_IMAGE_URL + teamId + ".png";
            } else {
                // Usar a URL da imagem padrão
                imageUrl = DEFAULT_IMAGE_URL;
            }

            Log.d(TAG, "Loading image URL: " + imageUrl);

            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image on disk,
            // and the memory cache stays enabled.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder_image) // Placeholder enquanto a imagem carrega
                    .error(R.drawable.placeholder_image) // Placeholder em caso de erro
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // Estratégia de cache
                    .skipMemoryCache(false); // Usar cache de memória

            Glide.with(context)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks only log and return false, so Glide still sets the error
                        // drawable or the loaded image itself.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "Load failed for image URL: " + imageUrl, e); // Inclui a URL no log
                            return false; // Retornar false para que o Glide exiba a imagem de erro
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d(TAG, "Image loaded successfully: " + imageUrl); // Exibe a URL bem-sucedida no log
                            return false; // Retornar false para que o Glide defina a imagem no ImageView
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "Error loading team image", e);
        }
    }




    /**
     * Swaps Glide's GlideUrl-to-InputStream loader for one backed by a new OkHttpClient with
     * default settings, so later Glide URL loads in the app go through OkHttp. It runs each time
     * an adapter is built and replaces the previous registration; any failure is rethrown
     * unchecked, so the constructor fails with it.
     */
    private void setupGlide(Context context) {
        try {
            // O Glide carrega as imagens pelo OkHttp com a verificação TLS padrão
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so all rows
     * can be repainted from the shared picks directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApostasChangedEvent(ApostasChangedEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Pairs with the registration in the constructor; after this the adapter no longer receives
     * ApostasChangedEvent.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind reuses the references
     * instead of calling findViewById again.
     */
    public static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMatchTime;
        TextView textViewLocalTeam;
        TextView textViewVisitorTeam;
        ImageView imageViewLocalTeam;
        ImageView imageViewVisitorTeam;
        Button buttonHomeOdd;
        Button buttonDrawOdd;
        Button buttonAwayOdd;
        Button buttonMoreOdds;

        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewMatchTime = itemView.findViewById(R.id.textViewMatchTime);
            textViewLocalTeam = itemView.findViewById(R.id.textViewLocalTeam);
            textViewVisitorTeam = itemView.findViewById(R.id.textViewVisitorTeam);
            imageViewLocalTeam = itemView.findViewById(R.id.local_team_logo);
            imageViewVisitorTeam = itemView.findViewById(R.id.visitor_team_logo);
            buttonHomeOdd = itemView.findViewById(R.id.buttonHomeOdd);
            buttonDrawOdd = itemView.findViewById(R.id.buttonDrawOdd);
            buttonAwayOdd = itemView.findViewById(R.id.buttonAwayOdd);
            buttonMoreOdds = itemView.findViewById(R.id.buttonMoreOdds);
        }
    }
}
