/*
 * Deletes a document's downloaded file and then undoes its local bookkeeping: it clears the
 * media's local link and download date, saves the media on a background thread, and lowers the
 * local document count and total size kept in shared preferences. The database write is started
 * but not awaited, so the method returns true before the row is updated. The preference counters
 * and the media row are updated only after the file delete succeeds.
 */
package com.briviza.airbuswin.helpers.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.Media;

import java.io.File;

public final class DeleteDocumentHelper {


    public static final long CLICK_TIME_INTERVAL = 300;
    public static final String CURRENT_SCROLL_POSITION = "scrollPosition";

    private DeleteDocumentHelper() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Delete the document with the ID sent in parameter from the local storage
     *
     * @param context Context
     * @param media   Media of the document
     * @return true if delete is performed, false otherwise
     */
    public static boolean deleteMediaFromLocalStorage(final Context context, final Media media) {
        // The result is false, with nothing changed, when the link is null or empty, when no file
        // exists at that path, or when File.delete fails.
        String localUrl = media.getLocalLink();
        if (localUrl != null && !localUrl.isEmpty()) {
            File file = new File(localUrl);

            if (!file.exists()) {
                return false;
            }
            if (file.delete()) {

                // Update the database
                media.setLocalLink(null);
                media.setDownloadedDate(null);
                // The thread is fire-and-forget: nothing joins it or reports a failed update back
                // to the caller.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        AbstractAppDatabase.getInstance(context).getMediaDao().update(media);
                    }
                }).start();

                // Update the local documents info
                final SharedPreferences sharedPreferences = context.getSharedPreferences(MainActivity.LOCAL_DOCUMENTS_INFOS, Context.MODE_PRIVATE);
                long totalSize = sharedPreferences.getLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, 0);
                int nbDocuments = sharedPreferences.getInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, 0);
                // Both counters are clamped at zero so that a stored value out of step with the
                // real files can't go negative; for example, a stored total of 500 minus a media
                // size of 800 gives -300, which is saved as 0.
                totalSize -= media.getSize();
                nbDocuments--;
                if (totalSize < 0) {

                    totalSize = 0;
                }
                if (nbDocuments < 0) {

                    nbDocuments = 0;
                }

                // The same edit also drops the preference whose key is the media id as a string,
                // for example "42"; apply writes the changes in the background.
                sharedPreferences.edit().putLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, totalSize)
                        .putInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, nbDocuments)
                        .remove(String.valueOf(media.getId()))
                        .apply();
                return true;
            }
        }
        return false;
    }
}
