/*
 * Loads carrousel elements for a CarrouselFragment in the background and asks the fragment to show
 * them at a given item index. The fragment is held weakly and checked in both phases, so a
 * fragment that was collected or is being removed gets no database work and no UI update.
 */
package com.briviza.airbuswin.fetchers;

import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.fragments.CarrouselFragment;
import com.briviza.airbuswin.models.CarrouselElement;

import java.lang.ref.WeakReference;
import java.util.List;

public class CarrouselElementFetcher extends AsyncTask<Void, Void, List<CarrouselElement>> {
    private final WeakReference<CarrouselFragment> fragmentReference;
    /**
     * Item index passed back to showCarrousel unchanged; the constructor unboxes an Integer, so a
     * null argument throws there.
     */
    private final int currentItem;

    public CarrouselElementFetcher(CarrouselFragment fragment, Integer currentItem) {
        this.fragmentReference = new WeakReference<>(fragment);
        this.currentItem = currentItem;
    }

    @Override
    protected List<CarrouselElement> doInBackground(Void... voids) {
        CarrouselFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving()) {
            AbstractAppDatabase db = AbstractAppDatabase.getInstance(fragment.getActivity());
            return db.getCarrouselElementDao().getAll();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CarrouselElement> result) {
        CarrouselFragment fragment = fragmentReference.get();

        // Return if the fragment is no longer in use
        if (fragment != null && !fragment.isRemoving()) {
            fragment.showCarrousel(result, currentItem);
        }
    }
}
