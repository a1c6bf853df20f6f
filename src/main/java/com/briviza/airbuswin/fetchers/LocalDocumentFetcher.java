/*
 * Builds the mixed list of locally stored documents for LocalDocumentsFragment. In the background
 * it reads the ordered local media ids, loads the extras and catalog elements tied to those ids,
 * and emits one entry per id, preferring an extra over a catalog element; on the UI thread it puts
 * the list into the fragment and refreshes its adapter and delete button. The fragment is held
 * weakly and skipped if gone or being removed.
 */
package com.briviza.airbuswin.fetchers;

import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.fragments.LocalDocumentsFragment;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Extra;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalDocumentFetcher extends AsyncTask<Void, Void, List<Object>> {

    private final WeakReference<LocalDocumentsFragment> fragmentReference;

    public LocalDocumentFetcher(LocalDocumentsFragment fragment) {
        this.fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    protected List<Object> doInBackground(Void... voids) {
        LocalDocumentsFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving()) {
            AbstractAppDatabase db = AbstractAppDatabase.getInstance(fragment.getActivity());
            List<Integer> localCatalogFileIds = db.getMediaDao().getOrderedLocalMediaIds();

            // No local media means no further queries; the empty list still clears the fragment's
            // list on the UI thread.
            if (localCatalogFileIds.isEmpty()) {
                return new ArrayList<>();
            }

            List<DetailedCatalogElement> localCatalogElements = db.getCatalogElementDao().getAllLocalCatalogElements(localCatalogFileIds);
            List<Extra> localExtras = db.getExtraDao().getAllLocalExtras(localCatalogFileIds);
            // Entries follow the order of localCatalogFileIds, not of the two lookup results; e.g.
            // ids [5, 9] where 9 is an extra's video and 5 a catalog file give [element for 5,
            // extra for 9]. Ids matching neither are dropped.
            List<Object> result = new ArrayList<>(localCatalogFileIds.size());
            DetailedCatalogElement element;

            for (int fileId : localCatalogFileIds) {
                Extra extra = findExtra(localExtras, fileId);

                if (extra != null) {
                    result.add(extra);
                } else {
                    if ((element = findDetailedCatalogElement(localCatalogElements, fileId)) != null)
                    {
                        result.add(element);
                    }
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Linear scan returning the first element whose catalog file id equals fileId; equals compares
     * the boxed Integer with the autoboxed int.
     */
    private DetailedCatalogElement findDetailedCatalogElement(List<DetailedCatalogElement> localCatalogElements, int fileId) {
        for (DetailedCatalogElement element : localCatalogElements) {
            if (element.getElement().getCatalogFileId().equals(fileId)) {
                return element;
            }
        }

        return null;
    }

    private Extra findExtra(List<Extra> localExtras, int fileId) {
        for (Extra extra : localExtras) {
            if (extra.getExtraVideo() == fileId) {
                return extra;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<Object> result) {
        LocalDocumentsFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving()) {
            fragment.localElements.clear();
            fragment.localElements.addAll(result);
            fragment.adapter.notifyDataSetChanged();
            fragment.checkDeleteButtonEnable();
        }
    }
}
