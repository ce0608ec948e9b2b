/*
 * Flattens the sections into one position space: each section takes one slot for its header, if it
 * has one, plus one slot per content item. getItemViewType and onBindViewHolder walk the sections
 * in order, subtracting each section's size until the position falls inside one.
 * onCreateViewHolder turns the view type back into a section index and a header-or-item choice.
 * addSection sends no change notification to the RecyclerView.
 */
package com.braveza.SectionAdapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows its sections one after another, each as its header (if any)
 * followed by its items. View type 2*i is the header of section i, 2*i+1 its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    private int sectionSize(StatelessSection section) {
        // For example, a section with a header and 3 items takes 4 positions.
        return (section.hasHeader() ? 1 : 0) + section.getContentItemsTotal();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection section = sections.get(i);
            if (position < sectionSize(section)) {
                // Worked example: section 0 has a header and 2 items (size 3), and section 1 has
                // no header and 4 items. Position 0 gives type 0, the header of section 0.
                // Position 4 is at least 3, becomes 1 in section 1, and gives type 3.
                return (section.hasHeader() && position == 0) ? 2 * i : 2 * i + 1;
            }
            position -= sectionSize(section);
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        // Even types come only from sections whose hasHeader is true, so the Integer header layout
        // is non-null when unboxed here.
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Header holders come from getHeaderViewHolder, which throws unless the section overrides
        // it.
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (StatelessSection section : sections) {
            if (position < sectionSize(section)) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    // Skips the header slot, so items are numbered from 0 within the section.
                    position--;
                }
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= sectionSize(section);
        }
    }
}
