/*
 * Feeds a RecyclerView with one row per live league, each row holding its own nested list.
 * updateCategories swaps the whole list and redraws every row, and onBindViewHolder gives the
 * row's inner RecyclerView a new EventAdapter for that league's events.
 */
package com.example.appbets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import live.Categoria;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per live category: its name and its events through EventAdapter.
 */
public class CategoriaAdapter extends RecyclerView.Adapter<CategoriaAdapter.CategoriaViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before the first update.
     */
    private List<Categoria> categories = new ArrayList<>();
    private final Context context;

    public CategoriaAdapter(Context context) {
        this.context = context;
    }

    public void updateCategories(List<Categoria> categories) {
        // Keeps the caller's list itself, so later changes to it show only after another notify.
        this.categories = categories;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoriaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categoria_live, parent, false);
        return new CategoriaViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriaViewHolder holder, int position) {
        Categoria categoria = categories.get(position);
        holder.textViewCategoryName.setText(categoria.getName());
        // A fresh EventAdapter on every bind, so a recycled row never shows the previous league's
        // events.
        holder.recyclerViewMatches.setAdapter(new EventAdapter(categoria.getEvents(), context));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoriaViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;
        RecyclerView recyclerViewMatches;

        CategoriaViewHolder(View itemView, Context context) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            recyclerViewMatches = itemView.findViewById(R.id.recyclerViewMatches);
            // Set once when the holder is created; binds only swap the adapter.
            recyclerViewMatches.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
