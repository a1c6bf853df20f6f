/*
 * Runs a catalog query for a CatalogFragment in the background, then writes the results into the
 * fragment's list, adapter, scroll position and document count on the UI thread. The task string
 * picks the query: by category ids, by tags and aircraft, or otherwise all elements. The fragment
 * is held weakly and checked before and after the query, so nothing is loaded or shown for a
 * fragment that is gone or being removed.
 */
package com.briviza.airbuswin.fetchers;

import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CatalogElementDao;
import com.briviza.airbuswin.fragments.CatalogFragment;
import com.briviza.airbuswin.helpers.TagLogic;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.SearchParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CatalogElementsFetcher extends AsyncTask<SearchParam, Void, List<DetailedCatalogElement>> {

    public static final String TASK_CATEGORY = "GET_BY_CATEGORY";
    public static final String TASK_SEARCH_WITH_TAGS = "GET_BY_TAGS";

    private WeakReference<CatalogFragment> fragmentReference;
    /**
     * Any value other than the two task constants falls to the default branch and loads all
     * elements; a null value throws in the string switch.
     */
    private String task;
    /**
     * When null, no scroll is requested after the refresh.
     */
    private Integer scrollPosition;

    public CatalogElementsFetcher(CatalogFragment fragment, String task, Integer scrollPosition) {
        this.fragmentReference = new WeakReference<>(fragment);
        this.task = task;
        this.scrollPosition = scrollPosition;
    }

    @Override
    protected List<DetailedCatalogElement> doInBackground(SearchParam... searchDatas) {
        CatalogFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving()) {
            AbstractAppDatabase db = AbstractAppDatabase.getInstance(fragment.getActivity());
            CatalogElementDao dao = db.getCatalogElementDao();

            switch (task) {
                case TASK_CATEGORY:
                    // Only the first SearchParam is read, so execute needs at least one.
                    return searchByCategory(dao, searchDatas[0].getCategoriesIds());
                case TASK_SEARCH_WITH_TAGS:
                    return searchByTagsAndAircrafts(dao, searchDatas[0].getTagLogic(), searchDatas[0].getTagsIds(), searchDatas[0].getAircrafts());
                default:
                    return dao.getAll();
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<DetailedCatalogElement> detailedCatalogElements) {
        CatalogFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving() && detailedCatalogElements != null) {
            // Contents are replaced in place and the adapter is then notified; a null result from
            // the background step skips all of this.
            fragment.catalogElements.clear();
            fragment.catalogElements.addAll(detailedCatalogElements);
            fragment.adapter.notifyDataSetChanged();
            if (scrollPosition != null) {
                fragment.recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
            fragment.setDocumentsNumberText(detailedCatalogElements.size());
        }
    }

    private static List<DetailedCatalogElement> searchByCategory(CatalogElementDao dao, List<Integer> categoriesIds) {
        // An empty category selection yields an empty list without querying the DAO.
        if (categoriesIds.isEmpty()) {
            return new ArrayList<>();
        }

        return dao.getAllCatalogElementFilteredByCategory(categoriesIds);
    }

    private static List<DetailedCatalogElement> searchByTagsAndAircrafts(CatalogElementDao dao, TagLogic tagLogic, List<Integer> tagsIds, List<String> aircrafts) {
        List<DetailedCatalogElement> catalogElements;

        // Unlike categories, no tags and no aircraft means no filter, so the full list is
        // returned.
        if (tagsIds.isEmpty() && aircrafts.isEmpty()) {
            return dao.getAll();
        }

        catalogElements = new ArrayList<>();
        if (tagsIds.isEmpty()) {
            catalogElements.addAll(dao.getAllCatalogElementFilteredByAircraft(aircrafts));
        } else {
            if (aircrafts.isEmpty()) {
                if (TagLogic.OR == tagLogic) {
                    catalogElements.addAll(dao.getAllCatalogElementFilteredByAtLeastOneTag(tagsIds));
                } else {
                    // For AND the tag count goes with the ids, e.g. tags [3, 7] send 2. Any
                    // tagLogic other than OR, including null, takes this branch.
                    catalogElements.addAll(dao.getAllCatalogElementFilteredByAllTag(tagsIds, tagsIds.size()));
                }
            } else {
                if (TagLogic.OR == tagLogic) {
                    // With both filters set, OR or AND chooses between the combined
                    // tag-and-aircraft queries the same way.
                    catalogElements.addAll(dao.getAllCatalogElementFilteredByAtLeastOneTagAndAircraft(tagsIds, aircrafts));
                } else {
                    catalogElements.addAll(dao.getAllCatalogElementFilteredByAllTagAndAircraft(tagsIds, aircrafts, tagsIds.size()));
                }
            }
        }

        return catalogElements;
    }
}
