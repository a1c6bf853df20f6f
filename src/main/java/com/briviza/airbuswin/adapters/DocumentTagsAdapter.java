/*
 * Shows Tag names in a RecyclerView, each as a single tag_layout TextView. setTags replaces the
 * held list's contents in place and redraws every row.
 */
package com.briviza.airbuswin.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.Tag;

import java.util.List;

public class DocumentTagsAdapter extends RecyclerView.Adapter<DocumentTagsAdapter.DocumentTagsViewHolder> {

    private List<Tag> tags;

    public DocumentTagsAdapter(final List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public DocumentTagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tag_layout root must be a TextView, or this cast throws.
        TextView tagView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_layout, parent,false);
        return new DocumentTagsViewHolder(tagView);
    }

    @Override
    public void onBindViewHolder(DocumentTagsViewHolder holder, int position) {
        holder.setTagText(tags.get(position).getName());
    }

    /**
     * The list passed to the constructor is changed in place rather than replaced, so whoever
     * holds that list sees the new contents too.
     */
    public void setTags(final List<Tag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    static final class DocumentTagsViewHolder extends RecyclerView.ViewHolder{

        private TextView tagText;

        private DocumentTagsViewHolder(final TextView view){
            super(view);
            tagText = view;
        }

        private void setTagText(final String text) {
            tagText.setText(text);
        }
    }
}
