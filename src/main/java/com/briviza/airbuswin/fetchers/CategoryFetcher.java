package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CategoryDao;
import com.briviza.airbuswin.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFetcher extends AsyncTask<Integer, Void, List<Category>> {

    private CategoryListener listener;

    public CategoryFetcher(CategoryListener listener) {
        this.listener = listener;
    }

    // The single parameter is an id of the catalog element we are looking the hierarchy for
    // If no parameter is given, then we get all categories
    @Override
    protected List<Category> doInBackground(Integer... params) {
        CategoryDao categoryDao = AbstractAppDatabase.getInstance(listener.getContext()).getCategoryDao();
        // The result is never null; an element without a category yields an empty list.
        List<Category> categories = new ArrayList<>();

        // If we are not filtering, return all the categories
        if (params.length <= 0) {
            categories.addAll(categoryDao.getAll());
        } else {
            // Otherwise build the transitive hierarchy of categories from the child category
            Category childCategory = categoryDao.getOneByCatalogElementId(params[0]);

            // Walks up the parent links so the list runs from the element's own category up to the
            // root. For example, child 12 whose parent 4 has no parent gives [12, 4].
            if (childCategory != null) {
                categories.add(childCategory);
                while (childCategory.getParentId() != null) {
                    childCategory = categoryDao.getOneById(childCategory.getParentId());
                    categories.add(childCategory);
                }
            }
        }

        return categories;
    }

    @Override
    protected void onPostExecute(List<Category> result) {
        listener.onCategoriesLoaded(result);
    }

    public interface CategoryListener {

        Context getContext();

        void onCategoriesLoaded(List<Category> result);
    }
}
