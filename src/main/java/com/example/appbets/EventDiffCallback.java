/*
 * Tells DiffUtil how to compare events: two events are the same item when their info ids match,
 * and unchanged when Event.equals says they are equal.
 */
package com.example.appbets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import live.Event;

public class EventDiffCallback extends DiffUtil.ItemCallback<Event> {
    @Override
    public boolean areItemsTheSame(@NonNull Event oldItem, @NonNull Event newItem) {
        return oldItem.getInfo().getId().equals(newItem.getInfo().getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull Event oldItem, @NonNull Event newItem) {
        return oldItem.equals(newItem);
    }
}
