/*
 * Shows the categories of events fetched for the AMANHA day, with a GIF loader while the request
 * runs and a no-events message when nothing is left to show. onCreateView binds the views and
 * adapter and then starts loadCategories, whose Retrofit callback keeps only categories that have
 * matches and hands them to the adapter. refreshData clears the shared TelaInicialActivity.apostas
 * list and loads again. Between onStart and onStop the fragment listens on EventBus and rebinds
 * every row when an ApostasChangedEvent arrives.
 */
package com.example.appbets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AmanhaFragment extends Fragment {

    /**
     * Set in onCreateView; loadCategories and its callbacks use them, so no load may start before
     * the view exists.
     */
    private CategoryAdapter categoryAdapter;
    private ImageView loaderImage;
    private TextView noEventsMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amanha, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        loaderImage = view.findViewById(R.id.loader_image);
        noEventsMessage = view.findViewById(R.id.no_events_message);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryAdapter = new CategoryAdapter(new ArrayList<>(), getContext());
        recyclerView.setAdapter(categoryAdapter);

        // Runs on every view creation, so coming back to this fragment fetches the list again.
        loadCategories();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle("Eventos");
        }
    }

    public void refreshData() {
        TelaInicialActivity.apostas.clear();
        loadCategories();
    }

    private void loadCategories() {
        // Empties the adapter first so categories from an earlier load are not shown behind the
        // loader.
        categoryAdapter.updateCategories(new ArrayList<>());
        Glide.with(this)
                .asGif()
                .load(R.drawable.loader)
                .into(loaderImage);
        loaderImage.setVisibility(View.VISIBLE);
        noEventsMessage.setVisibility(View.GONE);
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        // enqueue runs the request off the main thread and Retrofit delivers the callbacks on the
        // Android main thread, so they may touch views.
        Call<List<Category>> call = apiService.getEventos("AMANHA");
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // A screen left while the request ran has no context for the toast, so the
                // answer is dropped.
                if (!isAdded()) {
                    return;
                }
                loaderImage.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    List<Category> categories = response.body();
                    List<Category> filteredCategories = new ArrayList<>();
                    for (Category category : categories) {
                        // Categories with null or empty matches are dropped; of three categories
                        // where one has no matches, the adapter receives two.
                        if (category.getMatches() != null && !category.getMatches().isEmpty()) {
                            filteredCategories.add(category);
                        }
                    }

                    // When every category was dropped, the adapter keeps the empty list set at the
                    // start of the load.
                    if (filteredCategories.isEmpty()) {
                        noEventsMessage.setVisibility(View.VISIBLE);
                    } else {
                        noEventsMessage.setVisibility(View.GONE);
                        categoryAdapter.updateCategories(filteredCategories);
                    }
                } else {
                    // A non-success status or an empty body is treated as an error and shows the
                    // message plus a toast.
                    noEventsMessage.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Erro ao carregar os dados", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the register in onStart, so events reach the fragment
        // only while it is started.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApostasChangedEvent(ApostasChangedEvent event) {
        categoryAdapter.notifyDataSetChanged();
    }
}
