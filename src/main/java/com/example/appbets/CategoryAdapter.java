/*
 * Feeds a RecyclerView with one row per pre-match category, each row holding its own nested list.
 * The list comes in through the constructor or updateCategories, which redraws every row, and
 * onBindViewHolder gives the row's inner RecyclerView a new MatchAdapter for that category's
 * matches.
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

import bet.Category;

import java.util.List;

/**
 * A row per pre-match category: its name and its matches through MatchAdapter.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Has no default value, so the list passed to the constructor must not be null or getItemCount
     * fails.
     */
    private List<Category> categories;
    private final Context context;

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void updateCategories(List<Category> categories) {
        // Keeps the caller's list itself rather than a copy.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.textViewCategoryName.setText(category.getName());
        // A fresh MatchAdapter on every bind, so a recycled row never shows the previous
        // category's matches.
        holder.recyclerViewMatches.setAdapter(new MatchAdapter(category.getMatches(), context));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;
        RecyclerView recyclerViewMatches;

        CategoryViewHolder(View itemView, Context context) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            recyclerViewMatches = itemView.findViewById(R.id.recyclerViewMatches);
            // Set once per holder; binds only swap the adapter.
            recyclerViewMatches.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
