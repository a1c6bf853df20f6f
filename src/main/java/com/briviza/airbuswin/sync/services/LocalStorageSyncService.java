/*
 * Removes downloaded document files that no longer match a stored media row and updates the
 * document statistics kept in shared preferences. As an AsyncTask, it does the file scan and
 * deletions in doInBackground on a worker thread, then calls the listener's success callback on
 * the main thread in onPostExecute.
 */
package com.briviza.airbuswin.sync.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.SyncServiceListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class LocalStorageSyncService extends AsyncTask<File, Void, Void> {

    private MediaDao mediaDao;

    private SyncServiceListener listener;
    private SharedPreferences sharedPreferences;

    public LocalStorageSyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                                   final Context context) {
        this.mediaDao = database.getMediaDao();
        this.listener = listener;
        this.sharedPreferences = context.getSharedPreferences(MainActivity.LOCAL_DOCUMENTS_INFOS, Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(final File... files) {

        long localDocumentsTotalSize = sharedPreferences.getLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, 0);
        int localDocumentsNumber = sharedPreferences.getInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, 0);
        // Copy, as the set returned by the preferences must not be modified
        Set<String> deletedDocuments = new HashSet<>(
                sharedPreferences.getStringSet(MainActivity.LOCAL_DOCUMENTS_DELETED, new HashSet<String>()));

        for (File file : files) {
            // File names must start with the media id before the first dot, e.g. 42.pdf gives 42;
            // a name without a numeric prefix throws NumberFormatException and ends the task.
            int mediaId = Integer.parseInt(file.getName().split("\\.")[0]);
            boolean founded = mediaDao.mediaExists(mediaId);
            if (!founded) {
                // The size is read before delete, since length returns 0 once the file is gone.
                // The totals change only when delete succeeds, so a failed delete leaves the
                // counters as they were.
                long fileSize = file.length();
                if (file.delete()) {
                    SyncServiceManager.setDataUpdated(true);
                    localDocumentsTotalSize -= fileSize;
                    localDocumentsNumber--;
                    // Records in the deleted-documents set the entry stored under the media id
                    // key.
                    deletedDocuments.add(sharedPreferences.getString(String.valueOf(mediaId), ""));
                }
            }
        }
        // All three values are written in one edit; apply saves them in the background without
        // blocking.
        sharedPreferences.edit().putStringSet(MainActivity.LOCAL_DOCUMENTS_DELETED, deletedDocuments)
                .putLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, localDocumentsTotalSize)
                .putInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, localDocumentsNumber).apply();
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        listener.onSyncServiceSuccess();
    }

}
