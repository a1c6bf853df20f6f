/*
 * Loads the extras from the extra DAO on a background thread and hands the list to the listener in
 * onPostExecute, on the UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.Extra;

import java.util.List;

public class ExtraFetcher extends AsyncTask<Void, Void, List<Extra>> {

    private ExtraListener listener;

    public ExtraFetcher(ExtraListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Extra> doInBackground(Void... voids) {
        // The listener supplies the Context for the database and is kept as a strong reference
        // until the task finishes.
        return AbstractAppDatabase.getInstance(listener.getContext()).getExtraDao().getAll();
    }

    @Override
    protected void onPostExecute(List<Extra> result) {
        listener.onExtrasLoaded(result);
    }

    public interface ExtraListener {

        Context getContext();

        void onExtrasLoaded(List<Extra> result);
    }
}
