/*
 * Checks reachability off the main thread by connecting to a fixed endpoint. It reports true to
 * the listener on the main thread if the connection opened, or false on an IOException.
 */
package com.briviza.airbuswin.helpers.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetworkConnectivity extends AsyncTask<Void, Void, Boolean> {

    private NetworkConnectivityListener listener;

    private static final int PING_TIMEOUT = 10000;

    public interface NetworkConnectivityListener {
        void onNetworkResponse(boolean response);
    };

    public NetworkConnectivity(NetworkConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            URL url = new URL("https://www.portal.example/index.php/wp-json/wp/v2/");
            URLConnection connection = url.openConnection();
            // Only the connect phase is bounded, at 10 seconds; no response body is read.
            connection.setConnectTimeout(PING_TIMEOUT);
            connection.connect();
            ((HttpURLConnection) connection).disconnect();
            return true;
        } catch (IOException e) {
            Log.i("networkConnectivity", e.getLocalizedMessage(), e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean response) {
        listener.onNetworkResponse(response);
    }
}
