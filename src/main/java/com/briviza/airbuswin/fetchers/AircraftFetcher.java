/*
 * Reads the aircraft list from the catalog element DAO off the main thread and passes it to the
 * listener in onPostExecute, on the UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;

import java.util.List;

public class AircraftFetcher extends AsyncTask<Void, Void, List<String>> {

    private AircraftListener listener;

    public AircraftFetcher(AircraftListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        // The listener's Context is read here on the worker thread, and the listener is held as a
        // strong reference, so it stays reachable until the task ends.
        return AbstractAppDatabase.getInstance(listener.getContext()).getCatalogElementDao().getAllAircraft();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        listener.onAircraftLoaded(result);
    }

    public interface AircraftListener {

        Context getContext();

        void onAircraftLoaded(List<String> result);
    }
}
