package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.Category;

import java.util.List;

/**
 * Adapter used to display the categories.
 * Each category is composed of a title, a number of documents and
 * an optional "show child categories" button.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {
    /**
     * The same list is given to the superclass, but getItem and getCount read this field.
     */
    private List<Category> categories;
    private Context context;

    /**
     * Constructor of the CategoryAdapter class.
     *
     * @param context    The context in which this adapter is used.
     * @param categories A list of Category objects to display.
     */
    public CategoryAdapter(Context context, List<Category> categories) {
        super(context, R.layout.row_category, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CategoryViewHolder holder;
        // Inflates and creates a holder only when there is no recycled row. The holder is stored
        // as the row's tag so reused rows skip the view lookups.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
            holder = new CategoryViewHolder(row.findViewById(R.id.menu_category_title),
                    row.findViewById(R.id.menu_category_documents_number),
                    row.findViewById(R.id.icon_chevron_right_category));
            row.setTag(holder);
        }
        else holder = (CategoryViewHolder) row.getTag();
        // Every field is set on each call, because a recycled row still shows the previous
        // category's values.
        Category category = categories.get(position);
        holder.setCategoryTitle(category.getName());
        holder.setCategoryDocumentsNumber(category.getCount());
        holder.setChevronVisible(category.hasChildren());
        return row;
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }


    /**
     * ViewHolder used to display a single category.
     */
    private static class CategoryViewHolder {
        private TextView categoryTitleTextView;
        private TextView documentsNumberTextView;
        private ImageView chevronRightImageView;

        /**
         * Constructor of the CategoryViewHolder class.
         *
         * @param categoryTitleTextView    TextView in which the category title is displayed.
         * @param documentsNumberTextView  TextView in which the number of documents in the category is displayed.
         * @param chevronRightImageView    ImageView used to model the "show child categories" button.
         */
        CategoryViewHolder(TextView categoryTitleTextView, TextView documentsNumberTextView, ImageView chevronRightImageView) {
            this.categoryTitleTextView = categoryTitleTextView;
            this.documentsNumberTextView = documentsNumberTextView;
            this.chevronRightImageView = chevronRightImageView;
        }

        /**
         * Sets the category title.
         *
         * @param title The title of this category.
         */
        void setCategoryTitle(String title) {
            categoryTitleTextView.setText(title);
        }

        /**
         * Sets the number of documents in this category.
         *
         * @param documentsNumber The number of documents in this category.
         */
        void setCategoryDocumentsNumber(int documentsNumber) {
            // Singular only for exactly 1; zero reads "0 documents".
            String text = (documentsNumber == 1 ? "1 document" : documentsNumber + " documents");
            documentsNumberTextView.setText(text);
        }

        /**
         * Whether the "show child categories" button should be displayed or hidden.
         *
         * @param visible True if the button should be displayed. False otherwise.
         */
        void setChevronVisible(boolean visible) {
            if (visible) {
                chevronRightImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the chevron's space stays reserved in the row.
                chevronRightImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
