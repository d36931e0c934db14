/*
 * Shows the event categories the API returns for DEPOIS, hiding any that have no matches. An
 * animated loader shows while the request runs, and a message appears when nothing is left or the
 * request fails. onCreateView creates the adapter and starts the first load, and refreshData
 * clears the bet list shared through TelaInicialActivity before reloading. Between onStart and
 * onStop, the fragment listens on EventBus for ApostasChangedEvent and redraws all rows, so
 * changes to bets made elsewhere show here.
 */
package com.example.appbets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bet.Category;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepoisFragment extends Fragment {

    private CategoryAdapter categoryAdapter;
    private ImageView loaderImage;
    private TextView noEventsMessage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_depois, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        loaderImage = view.findViewById(R.id.loader_image);
        noEventsMessage = view.findViewById(R.id.no_events_message);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts empty, and loadCategories fills it once the response arrives.
        categoryAdapter = new CategoryAdapter(new ArrayList<>(), getContext());
        recyclerView.setAdapter(categoryAdapter);

        loadCategories();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle("Eventos");
        }
    }

    public void refreshData() {
        // The shared bet list is emptied before the reload starts.
        TelaInicialActivity.apostas.clear();
        loadCategories();
    }

    private void loadCategories() {
        // The old rows are cleared first, so stale categories are not shown next to the loader.
        categoryAdapter.updateCategories(new ArrayList<>());
        Glide.with(this).asGif().load(R.drawable.loader).into(loaderImage);
        loaderImage.setVisibility(View.VISIBLE);
        noEventsMessage.setVisibility(View.GONE);

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        // The DEPOIS argument selects which events the server returns.
        Call<List<Category>> call = apiService.getEventos("DEPOIS");

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
                // A screen left while the request ran has no context for the toast, so the
                // answer is dropped.
                if (!isAdded()) {
                    return;
                }
                loaderImage.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    List<Category> categories = response.body();
                    List<Category> validCategories = new ArrayList<>();

                    // Categories with null or empty matches are dropped. For example, of three
                    // categories where one has no matches, two are shown.
                    for (Category category : categories) {
                        if (category.getMatches() != null && !category.getMatches().isEmpty()) {
                            validCategories.add(category);
                        }
                    }

                    if (validCategories.isEmpty()) {
                        noEventsMessage.setVisibility(View.VISIBLE);
                    } else {
                        noEventsMessage.setVisibility(View.GONE);
                        categoryAdapter.updateCategories(validCategories);
                    }
                } else {
                    // A non-2xx response or an empty body is handled like having no events, with a
                    // toast added.
                    noEventsMessage.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Erro ao carregar os dados", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
                // This uses the same guard as onResponse, so a failure after the screen is gone is
                // dropped.
                if (!isAdded()) {
                    return;
                }
                loaderImage.setVisibility(View.GONE);
                noEventsMessage.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Erro: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This pairs with unregister in onStop. EventBus throws if the same object is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApostasChangedEvent(ApostasChangedEvent event) {
        // Every row is redrawn, because nothing in the event is read here.
        categoryAdapter.notifyDataSetChanged();
    }
}
