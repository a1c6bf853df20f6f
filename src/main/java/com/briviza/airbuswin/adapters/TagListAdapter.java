package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * tags holds the full copied set, shownTags is the filtered view that positions index into, and
 * checks holds state by tag id so it survives refiltering.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagListViewHolder> implements Filterable {
    private final List<Tag> tags = new ArrayList<>();
    private final List<Tag> shownTags = new ArrayList<>();
    private final Map<Integer, Boolean> checks = new HashMap<>();

    /**
     * Holds the last published filter text. bind highlights it, and setTags reapplies it.
     */
    private String filterText = null;

    public TagListAdapter(final List<Tag> tags) {
        setTags(tags);
    }

    @Override
    public TagListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_taglist, parent, false);
        return new TagListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagListViewHolder holder, final int position) {
        Tag data = getData(position);
        // checks.get is unboxed to boolean; setTags gives every tag id an entry.
        holder.bind(data.getName(), checks.get(data.getId()));
    }

    private Tag getData(final int position) {
        return shownTags.get(position);
    }

    @Override
    public int getItemCount() {
        return shownTags.size();
    }

    /**
     * Iterates the full list, so checked tags hidden by the current filter are still returned, in
     * full-list order.
     */
    public List<Tag> getCheckedTags() {
        List<Tag> result = new ArrayList<>();

        for (Tag tag : tags) {
            if (checks.get(tag.getId())) {
                result.add(tag);
            }
        }

        return result;
    }

    /**
     * Adds checks without unchecking others. Ids not among tags are stored but never returned by
     * getCheckedTags.
     */
    public void setCheckedTags(final List<Integer> tagsIds) {
        for (Integer id : tagsIds) {
            checks.put(id, true);
        }

        notifyDataSetChanged();
    }

    final class TagListViewHolder extends RecyclerView.ViewHolder {
        private final TextView mText;
        private final View mCheck;

        private TagListViewHolder(final View itemView) {
            super(itemView);

            mText = itemView.findViewById(R.id.taglist_row_text);
            mCheck = itemView.findViewById(R.id.taglist_row_check);

            // Toggle the state of the tag at the clicked position when the holder is clicked
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        toggleState(getAdapterPosition());
                }
            });
        }

        private void bind(final String tagName, final boolean checked) {
            // Set the text of the tag and apply a span to it
            mText.setText(applySpan(mText.getContext(), tagName), TextView.BufferType.SPANNABLE);

            // Show or hide the checkmark icon depending on whether the tag is checked
            if (checked) {
                mCheck.setVisibility(View.VISIBLE);
                mText.setTextColor(ContextCompat.getColor(mText.getContext(), R.color.dark));
            } else {
                mCheck.setVisibility(View.INVISIBLE);
                mText.setTextColor(ContextCompat.getColor(mText.getContext(), R.color.primary_text_grey));
            }
        }

        /**
         * The position indexes the filtered list, while the state is stored by id.
         */
        private void toggleState(final int position) {
            // Get the tag at the clicked position
            Tag tag = shownTags.get(position);

            // Get the current state of the tag
            boolean checked = checks.get(tag.getId());

            // Toggle the state of the tag and update the checks map
            checks.put(tag.getId(), !checked);

            // Notify the adapter that the data has changed and the holder needs to be re-drawn
            notifyItemChanged(position);
        }

        private SpannableStringBuilder applySpan(final Context context, final String tagName) {
            // Create a SpannableStringBuilder with the tag name
            SpannableStringBuilder spannable = new SpannableStringBuilder(tagName);

            // If there is no sort criteria or the sort criteria is an empty string, return the spannable as is
            if (filterText == null || filterText.isEmpty()) {
                return spannable;
            }

            // Get the index of the sort criteria in the tag name
            int beginningIndex = tagName.toLowerCase(Locale.ENGLISH).indexOf(filterText.toLowerCase(Locale.ENGLISH));

            // A name without the text, bound before the filter publishes, is not highlighted
            if (beginningIndex < 0) {
                return spannable;
            }

            // Get the end index of the sort criteria in the tag name
            int endIndex = beginningIndex + filterText.length();

            // Apply a foreground color span and a bold span to the tag name
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dark));
            spannable.setSpan(foregroundSpan, beginningIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(boldSpan, beginningIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Return the SpannableStringBuilder with the spans applied
            return spannable;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // Create a new list to store the filtered results
                List<Tag> filteredTags = new ArrayList<>();

                // If there is no constraint or the constraint is an empty string, add all tags to the filtered results
                if (constraint == null || constraint.length() == 0) {
                    filteredTags.addAll(tags);
                } else {
                    for (Tag tag : tags) {
                        // Case-insensitive substring match; an empty or null constraint keeps
                        // every tag.
                        if (tag.getName().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                            filteredTags.add(tag);
                        }
                    }
                }

                // Create a FilterResults object to store the filtered results
                FilterResults results = new FilterResults();
                results.values = filteredTags;
                results.count = filteredTags.size();

                // Return the FilterResults object
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Update the sort criteria and clear the sorted tags list
                filterText = constraint.toString();
                shownTags.clear();

                // Add the filtered tags to the sorted tags list
                shownTags.addAll((List<Tag>) results.values);

                // Notify the adapter that the data has changed and the recycler view needs to be re-drawn
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Final because the constructor calls it. It replaces all data and resets every check to
     * false, so earlier selections are lost.
     */
    public final void setTags(final List<Tag> newTags) {
        // Clear the "tags" list and add all new tags
        tags.clear();
        tags.addAll(newTags);

        // Clear the "shownTags" list and add all new tags
        shownTags.clear();
        shownTags.addAll(newTags);

        // Clear the "checks" map and add all new tags with a value of false
        checks.clear();
        for (Tag tag : newTags) {
            checks.put(tag.getId(), false);
        }

        // Filter the tags based on the current sort criteria (if any)
        if (filterText != null) {
            // Filtering is asynchronous, so shownTags lists all new tags until the results are
            // published.
            getFilter().filter(filterText);
        } else {
            // If sort criteria is null, filter with an empty string to show all tags
            getFilter().filter("");
        }
    }
}
