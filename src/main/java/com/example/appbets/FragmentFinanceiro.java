/*
 * Shows a seller's finances one Monday-to-Sunday week at a time: a week is derived from the shared
 * calendar, written into the two date fields, and fetched as one Financeiro per day over HTTP in
 * an AsyncTask. The results replace the list shared with DateAdapter and are summed into the
 * summary views, counting only active tickets. The previous and next icons shift the calendar by a
 * week, and any edit to either date field refetches the week starting at the start field. The
 * refresh item may also send a release request before refetching. While the view exists the action
 * bar shows a custom title, and its former display options are restored in onDestroyView.
 */
package com.example.appbets;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import web.Bilhete;
import web.Financeiro;

public class FragmentFinanceiro extends Fragment {

    private RecyclerView recyclerView;
    private DateAdapter dateAdapter;
    /**
     * Same list instance the adapter holds, so onPostExecute mutates it in place and then notifies
     * the adapter.
     */
    private List<Financeiro> financeiroList = new ArrayList<>();
    /**
     * The release request in onOptionsItemSelected is sent only while this is non-empty.
     */
    private String data_selecionada = "";
    private ProgressBar progressBar;
    private TextView noEventsMessage;
    private EditText startDateEditText;
    private EditText endDateEditText;
    private ImageView prevIcon;
    private ImageView nextIcon;
    /**
     * Shared week cursor: the arrow icons move it by whole weeks and setWeekDates snaps it to that
     * week's Monday.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * Format typed and shown in the date fields.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Format placed in request URLs; both formats use the default locale.
     */
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // TextViews para exibir o resumo
    private TextView resumoQuantidade;
    private TextView resumoVendido;
    private TextView resumoPremios;
    private TextView resumoComissao;
    private TextView resumoLiquido;
    /** The bar whose display options this screen replaced, and those options. */
    private ActionBar actionBar;
    /**
     * Display options in effect before this screen replaced them with the custom title only.
     */
    private int opcoesAnteriores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_financeiro, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_bilhetes);
        progressBar = view.findViewById(R.id.loader_progress);
        noEventsMessage = view.findViewById(R.id.no_events_message);
        startDateEditText = view.findViewById(R.id.start_date_edit_text);
        endDateEditText = view.findViewById(R.id.end_date_edit_text);
        prevIcon = view.findViewById(R.id.prev_icon);
        nextIcon = view.findViewById(R.id.next_icon);

        // Inicializar TextViews do resumo
        resumoQuantidade = view.findViewById(R.id.resumo_quantidade);
        resumoVendido = view.findViewById(R.id.resumo_vendido);
        resumoPremios = view.findViewById(R.id.resumo_premios);
        resumoComissao = view.findViewById(R.id.resumo_comissao);
        resumoLiquido = view.findViewById(R.id.resumo_liquido);

        // Adapter and list are created once per view; later loads only change the list's contents.
        dateAdapter = new DateAdapter(financeiroList, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dateAdapter);

        // Runs before the text watchers are attached, so this first load starts exactly one fetch.
        setWeekDates(cal);

        prevIcon.setOnClickListener(v -> {
            // For example, from a Wednesday the calendar moves to the previous Wednesday, then
            // setWeekDates snaps it to that week's Monday.
            cal.add(Calendar.WEEK_OF_YEAR, -1);
            setWeekDates(cal);
        });

        nextIcon.setOnClickListener(v -> {
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            // After the watchers exist, each week change starts three fetches: one per setText in
            // setWeekDates and one from setWeekDates itself. Whichever finishes last fills the
            // list.
            setWeekDates(cal);
        });

        startDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The week is always rebuilt from the start field, so an edit to either field
                // reloads seven days from the start date.
                fetchDataForWeek(getWeekDatesFromEditTexts());
            }
        });

        endDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An unparseable start date gives an empty date list, which fetches nothing and
                // shows the no-events message with zeroed totals.
                fetchDataForWeek(getWeekDatesFromEditTexts());
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Financeiro");
                TextView titleTextView = new TextView(getActivity());
                titleTextView.setText("Financeiro");
                titleTextView.setTextSize(25);
                titleTextView.setTextColor(Color.BLACK);
                // Saved before the change so onDestroyView can restore the title and home or
                // drawer button that DISPLAY_SHOW_CUSTOM alone hides.
                opcoesAnteriores = actionBar.getDisplayOptions();
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(titleTextView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the bar back the options that the custom title replaced, such as the drawer button.
        if (actionBar != null) {
            actionBar.setDisplayOptions(opcoesAnteriores);
        }
        dateAdapter.desvincular();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.fragment_financeiro_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The menu item's view exists only when it is shown as an action in the bar; otherwise
            // there is nothing to spin.
            View iconView = getActivity().findViewById(R.id.action_refresh);
            if (iconView != null) {
                animateIcon(iconView);
            }

            // Clearing the rows at once keeps the old week's rows from showing while the reload
            // runs.
            financeiroList.clear();
            dateAdapter.notifyDataSetChanged();

            if (!data_selecionada.isEmpty()) {
                // Release request for data_selecionada, with the literal flag "true" as the last
                // path segment.
                String urlString = RetrofitClient.getBaseUrl() + "bet/liberar_todos/" + data_selecionada + "/true";

                new Thread(() -> {
                    try {
                        URL url = new URL(urlString);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");

                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();

                        String resposta = response.toString();

                        // The body's lines are joined without newlines and must equal exactly
                        // "true" to count as success.
                        getActivity().runOnUiThread(() -> {
                            if ("true".equals(resposta)) {
                                mostrarAlerta("Atualizado com sucesso!", "alert-success");
                                // Recreates the activity three seconds later, after the success
                                // alert has had time to show.
                                new Handler().postDelayed(() -> getActivity().recreate(), 3000);
                            } else {
                                mostrarAlerta("Erro ao atualizar.", "alert-danger");
                            }
                        });

                    } catch (Exception e) {
                        getActivity().runOnUiThread(() -> mostrarAlerta("Erro ao atualizar: " + e.getMessage(), "alert-danger"));
                    }
                }).start();
            }
            // The refetch starts right away and runs alongside the release request rather than
            // waiting for it.
            fetchDataForWeek(getWeekDatesFromEditTexts());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One full clockwise turn over one second at constant speed.
     */
    private void animateIcon(View iconView) {
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void setWeekDates(Calendar cal) {
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as first day, setting DAY_OF_WEEK moves within the current week, so a Sunday
        // goes back six days to its Monday. This also mutates the shared cal.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        Calendar startCal = (Calendar) cal.clone();
        Calendar endCal = (Calendar) startCal.clone();
        // Sunday of the same week, shown in the end field.
        endCal.add(Calendar.DAY_OF_WEEK, 6);

        startDateEditText.setText(displayDateFormat.format(startCal.getTime()));
        endDateEditText.setText(displayDateFormat.format(endCal.getTime()));

        // Seven consecutive days, Monday first, in request format.
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(apiDateFormat.format(startCal.getTime()));
            startCal.add(Calendar.DAY_OF_WEEK, 1);
        }

        fetchDataForWeek(dates);
    }

    /**
     * Returns seven request-format days starting at the start field's date; the end field is not
     * read. On a parse failure the list is empty.
     */
    private List<String> getWeekDatesFromEditTexts() {
        List<String> dates = new ArrayList<>();
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(displayDateFormat.parse(startDateEditText.getText().toString()));

            for (int i = 0; i < 7; i++) {
                dates.add(apiDateFormat.format(cal.getTime()));
                cal.add(Calendar.DAY_OF_WEEK, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Each call starts a new task; earlier tasks are not cancelled and still deliver their
     * results.
     */
    private void fetchDataForWeek(List<String> dates) {
        progressBar.setVisibility(View.VISIBLE);
        noEventsMessage.setVisibility(View.GONE);
        new FetchFinanceiroTask().execute(dates.toArray(new String[0]));
    }

    private class FetchFinanceiroTask extends AsyncTask<String, Void, List<Financeiro>> {
        @Override
        protected List<Financeiro> doInBackground(String... dates) {
            // Seller id from the static field on TelaInicialActivity; it must be set before any
            // fetch.
            int id_vendedor = TelaInicialActivity.vendedor.getId();
            List<Financeiro> financeiros = new ArrayList<>();

            // The try block wraps the whole loop, so the first failing day stops the rest. A partial
            // week is dropped, so no totals are shown for days that were not fetched.
            try {
                for (String data : dates) {
                    // One GET per day, in order, so the list holds the days Monday first.
                    URL url = new URL(RetrofitClient.getBaseUrl() + "financeiro/get_financeiro/" + data + "/" + id_vendedor);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                    urlConnection.disconnect();

                    // Gson maps each day's body to one Financeiro.
                    Financeiro financeiro = parseFinanceiro(result.toString());
                    financeiros.add(financeiro);
                }
            } catch (Exception e) {
                e.printStackTrace();
                financeiros.clear();
            }

            return financeiros;
        }

        @Override
        protected void onPostExecute(List<Financeiro> financeiros) {
            // A week that arrives after the screen was left has no resources for its colours.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // An empty result shows the message, with no rows and zeroed totals, so no other
            // week's figures stay under these dates.
            if (financeiros.isEmpty()) {
                noEventsMessage.setVisibility(View.VISIBLE);
            }
            financeiroList.clear();
            financeiroList.addAll(financeiros);
            dateAdapter.notifyDataSetChanged();

            // Calcular e exibir o resumo
            updateResumo(financeiros);
        }
    }

    /**
     * Plain Gson mapping; fields absent from the JSON are left at their Java defaults.
     */
    private Financeiro parseFinanceiro(String json) {
        return new Gson().fromJson(json, Financeiro.class);
    }

    /**
     * Sums only active tickets: count, sold total and commission from every active ticket, prizes
     * only from those with status GANHOU in any case. For example, sales 100.00, commission 10.00
     * and one winning return of 150.00 give a net of -60.00, shown in red as "-60,00".
     */
    private void updateResumo(List<Financeiro> financeiros) {
        int quantidadeBilhetes = 0;
        double totalVendido = 0;
        double totalPremios = 0;
        double totalComissao = 0;

        for (Financeiro financeiro : financeiros) {
            // Each day's ticket list must be non-null, or the loop throws.
            for (Bilhete bilhete : financeiro.getBilhete()) {
                // Calcular apenas para bilhetes ativos
                if (bilhete.isAtivo()) {
                    quantidadeBilhetes++;
                    totalVendido += bilhete.getTotal_pago();
                    // Somar ao total de prêmios apenas se o bilhete estiver ganho
                    if (bilhete.getStatus().equalsIgnoreCase("GANHOU")) {
                        totalPremios += bilhete.getTotal_retorno();
                    }
                    totalComissao += bilhete.getComissao();
                }
            }
        }

        double resultadoLiquido = totalVendido - totalComissao - totalPremios;

        // Formatar valores no formato brasileiro
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        // Brazilian grouping and decimals, for example 1234.5 becomes "1.234,50".
        DecimalFormat df = new DecimalFormat("#,##0.00", symbols);

        // Atualizar os TextViews com os valores calculados
        resumoQuantidade.setText(String.valueOf(quantidadeBilhetes));
        resumoVendido.setText(df.format(totalVendido));
        resumoPremios.setText(df.format(totalPremios));
        resumoComissao.setText(df.format(totalComissao));
        resumoLiquido.setText(df.format(resultadoLiquido));

        // Alterar cor do resultado líquido para vermelho se for negativo
        if (resultadoLiquido < 0) {
            // Net below zero shows red; zero or above shows green.
            resumoLiquido.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            resumoLiquido.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }
    }

    /**
     * Shows a temporary banner on the activity's content root: green for "alert-success", red for
     * any other type. It is removed after three seconds.
     */
    private void mostrarAlerta(String mensagem, String tipo) {
        TextView alerta = new TextView(getContext());
        alerta.setText(mensagem);
        alerta.setBackgroundColor(tipo.equals("alert-success") ?
                getResources().getColor(android.R.color.holo_green_light) :
                getResources().getColor(android.R.color.holo_red_light));
        alerta.setTextColor(getResources().getColor(android.R.color.white));
        alerta.setPadding(16, 16, 16, 16);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alerta.setLayoutParams(params);
        alerta.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        ViewGroup rootView = getActivity().findViewById(android.R.id.content);
        rootView.addView(alerta);

        // Captures rootView so the same container removes the banner even if the fragment has
        // since left.
        new Handler().postDelayed(() -> rootView.removeView(alerta), 3000);
    }
}
