/*
 * Shows today's events, grouped by category, in a list loaded from the server. Each load empties
 * the adapter, shows an animated loader, then calls getEventos with "HOJE". It keeps only
 * categories that have matches, and shows a no-events message when none remain or the request
 * fails. refreshData also clears the shared bet list before reloading. The screen listens for
 * ApostasChangedEvent on EventBus only between onStart and onStop, and redraws the list when one
 * arrives.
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

public class HojeFragment extends Fragment {

    private CategoryAdapter categoryAdapter;
    private ImageView loaderImage;
    private TextView noEventsMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hoje, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        loaderImage = view.findViewById(R.id.loader_image);
        noEventsMessage = view.findViewById(R.id.no_events_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; loadCategories swaps in the fetched categories.
        categoryAdapter = new CategoryAdapter(new ArrayList<>(), getContext());
        recyclerView.setAdapter(categoryAdapter);

        // Called from onCreateView, so every re-creation of the view fetches again.
        loadCategories();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Atualizar o título da ActionBar
        if (getActivity() != null) {
            getActivity().setTitle("Eventos");
        }
    }
    /**
     * Empties the static bet list on TelaInicialActivity, which is shared with other screens. Call
     * it only after onCreateView, since the adapter and views are set there.
     */
    public void refreshData() {
        TelaInicialActivity.apostas.clear(); // Limpar a lista de apostas
        loadCategories();
    }

    private void loadCategories() {
        // Clear previous data
        categoryAdapter.updateCategories(new ArrayList<>());

        // Show loader
        Glide.with(this).asGif().load(R.drawable.loader).into(loaderImage);
        loaderImage.setVisibility(View.VISIBLE);
        noEventsMessage.setVisibility(View.GONE);

        // Fetch new data
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        // "HOJE" is the period value passed to getEventos for this screen.
        Call<List<Category>> call = apiService.getEventos("HOJE");

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // A screen left while the request ran has no context for the toast, so the
                // answer is dropped.
                if (!isAdded()) {
                    return;
                }
                // Hide loader
                loaderImage.setVisibility(View.GONE);

                // isSuccessful means an HTTP 2xx status; a null body falls into the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    List<Category> categories = response.body();
                    List<Category> filteredCategories = new ArrayList<>();

                    // Remover categorias com matches nulos ou vazios
                    for (Category category : categories) {
                        // A category with a null or empty match list is dropped.
                        if (category.getMatches() != null && !category.getMatches().isEmpty()) {
                            filteredCategories.add(category);
                        }
                    }

                    // When every category is filtered out, the adapter stays empty because
                    // loadCategories cleared it before the request.
                    if (filteredCategories.isEmpty()) {
                        noEventsMessage.setVisibility(View.VISIBLE);
                    } else {
                        noEventsMessage.setVisibility(View.GONE);
                        categoryAdapter.updateCategories(filteredCategories);
                    }
                } else {
                    noEventsMessage.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Erro ao carregar os dados", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // Same guard as onResponse.
                if (!isAdded()) {
                    return;
                }
                // Hide loader
                loaderImage.setVisibility(View.GONE);
                noEventsMessage.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Erro: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are received only while the
        // screen is visible. EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApostasChangedEvent(ApostasChangedEvent event) {
        // Redraws every row so the rows reflect the changed bet list.
        categoryAdapter.notifyDataSetChanged();
    }
}
