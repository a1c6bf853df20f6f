/*
 * Shows tags as removable chips, each a label and a delete icon. The constructor builds one delete
 * listener that every holder shares; a click on a chip's icon passes that holder's current adapter
 * position to it, which removes the tag there and redraws all rows.
 */
package com.briviza.airbuswin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.Tag;

import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<SearchTagAdapter.SearchTagViewHolder> {
    private final List<Tag> tags;
    private final OnChipDeleteClickListener listener;

    public SearchTagAdapter(final List<Tag> tags) {
        this.tags = tags;
        this.listener = new OnChipDeleteClickListener() {
            @Override
            public void onDeleteClicked(final int position) {
                // Removes from the list passed to the constructor, so the caller's list loses the
                // tag too.
                tags.remove(position);
                // Redraws every row rather than signalling one removal, so each remaining chip
                // rebinds its label at its new position.
                notifyDataSetChanged();
            }
        };
    }

    private Tag getItem(final int position) {
        return tags.get(position);
    }

    @Override
    public SearchTagViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SearchTagViewHolder(inflater.inflate(R.layout.row_search_tag, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(final SearchTagViewHolder holder, final int position) {
        Tag data = getItem(position);
        holder.getLabel().setText(data.getName());
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    // Interface to handle user clicks on the delete icon in chips
    public interface OnChipDeleteClickListener {
        void onDeleteClicked(final int position);
    }

    // ViewHolder class to display a tag chip with a delete icon
    static final class SearchTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        private SearchTagViewHolder(final View itemView, final OnChipDeleteClickListener listener) {
            super(itemView);

            label = itemView.findViewById(R.id.search_tag_label);
            ImageView delete = itemView.findViewById(R.id.search_tag_delete);

            // Handle user click on the delete icon in the chip
            delete.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Skips NO_POSITION, which a holder reports while it has no current item, so
                    // no index is removed for it.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onDeleteClicked(getAdapterPosition());
                }
            });
        }

        private TextView getLabel() {
            return label;
        }
    }
}
