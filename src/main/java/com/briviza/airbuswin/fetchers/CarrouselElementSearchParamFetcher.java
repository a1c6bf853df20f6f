/*
 * Builds a search filter for one carrousel element. Its tag ids and aircraft are read from the
 * carrousel element DAO in the background, wrapped in a SearchParam with AND tag logic, and handed
 * to the listener on the UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CarrouselElementDao;
import com.briviza.airbuswin.helpers.TagLogic;
import com.briviza.airbuswin.models.SearchParam;

import java.util.List;

public class CarrouselElementSearchParamFetcher extends AsyncTask<Integer, Void, SearchParam> {

    private CarrouselSearchParamListener listener;

    public CarrouselElementSearchParamFetcher(CarrouselSearchParamListener listener) {
        this.listener = listener;
    }

    @Override
    protected SearchParam doInBackground(Integer... carrouselElementId) {
        CarrouselElementDao carrouselElementDao = AbstractAppDatabase.getInstance(listener.getContext()).getCarrouselElementDao();
        // Only the first vararg is used, so execute must be called with at least one id or this
        // indexing throws.
        List<Integer> tagIds = carrouselElementDao.getCarrouselElementTagsByCarrouselElementId(carrouselElementId[0]);
        List<String> aircrafts = carrouselElementDao.getCarrouselElementAircraftsByCarrouselElementId(carrouselElementId[0]);

        // AND is fixed here, so CatalogElementsFetcher would pick its all-tags queries for this
        // param.
        return new SearchParam(TagLogic.AND, tagIds, aircrafts);
    }

    @Override
    protected void onPostExecute(SearchParam result) {
        listener.onCarrouselSearchParamLoaded(result);
    }

    public interface CarrouselSearchParamListener {

        Context getContext();

        void onCarrouselSearchParamLoaded(SearchParam result);
    }
}
