/*
 * Loads the alerts from the alert DAO on a background thread and hands the list to the listener
 * once the task completes on the UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.Alert;

import java.util.List;

public class AlertFetcher extends AsyncTask<Void, Void, List<Alert>> {

    private AlertListener listener;

    public AlertFetcher(AlertListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Alert> doInBackground(Void... voids) {
        // The database instance comes from the listener's Context, read on the worker thread; the
        // listener is a strong reference and stays reachable until the task ends.
        return AbstractAppDatabase.getInstance(listener.getContext()).getAlertDao().getAll();
    }

    @Override
    protected void onPostExecute(List<Alert> result) {
        listener.onAlertsLoaded(result);
    }

    public interface AlertListener {

        Context getContext();

        void onAlertsLoaded(List<Alert> result);
    }
}
