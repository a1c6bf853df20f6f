/*
 * Bound service that downloads media files into the app's private files directory on a shared
 * thread pool, shows one combined progress notification and broadcasts progress and results
 * through LocalBroadcastManager. onStartCommand must run before downloadMedia, because it builds
 * the notification that setNotificationTitle and the progress updates use, and onBind must run
 * before any broadcast, because it creates broadcastManager. Each downloadMedia call starts a
 * DownloadFile task whose callbacks update the downloads map on the main thread. On success the
 * task stores the local path in the database and the service adds to size and count totals in
 * shared preferences. Once nothing is pending, the notification is removed and the service stops
 * itself.
 */
package com.briviza.airbuswin.helpers.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.Media;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaDownloaderService extends Service {

    /**
     * Extra holding the whole downloads map, media id to percent, sent with DOWNLOAD_ONGOING.
     */
    public static final String DOWNLOADING_FILES = "com.briviza.airbuswin.download.files";
    /**
     * Extra holding the media id, sent with both DOWNLOAD_DONE and DOWNLOAD_ERROR;
     * DOWNLOADED_FILE_LINK carries the local path only on success.
     */
    public static final String DOWNLOADED_FILE = "com.briviza.airbuswin.download.result";
    public static final String DOWNLOADED_FILE_LINK = "com.briviza.airbuswin.download.result.link";
    public static final String DOWNLOAD_INTENT = "com.briviza.airbuswin.download";
    public static final String DOWNLOAD_ONGOING = DOWNLOAD_INTENT + ".ongoing";
    public static final String DOWNLOAD_DONE = DOWNLOAD_INTENT + ".done";
    public static final String DOWNLOAD_ERROR = DOWNLOAD_INTENT + ".error";

    private static final String NOTIFICATION_CHANNEL_ID = "notification_channel_01";
    private static final String NOTIFICATION_CHANNEL_NAME = "Notification channel file downloading";
    private static final int MAX_PROGRESS = 100;
    private static final int NOTIFICATION_ID = 1;

    // Thread pool running the download tasks
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is between 2 and 4: with 8 CPUs, min(7, 4) = 4; with 1 CPU, min(0, 4) = 0, raised
     * to 2. Maximum size is 17 with 8 CPUs.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * With this bounded queue, threads above the core size start only once 128 tasks are waiting.
     * Past the maximum threads plus 128 queued tasks, the executor's default policy throws
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    static
    {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }
    private static final int BYTE_CACHE = 4096;

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    private Notification notification;
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private LocalBroadcastManager broadcastManager;

    /**
     * A key is present from the start of a download until it ends, whether it succeeds or fails.
     * Its value is the last reported percent, used for the averaged notification and by
     * getDownloadingMediaProgress.
     */
    private HashMap<Integer, Integer> downloads = new HashMap<>();
    /**
     * Destination path of each unfinished download, used in the success broadcast and for deleting
     * partial files.
     */
    private HashMap<Integer, String> ongoingLinks = new HashMap<>();
    /**
     * Tasks by media id, kept so that onTaskRemoved can cancel them.
     */
    private HashMap<Integer, DownloadFile> tasks = new HashMap<>();

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public MediaDownloaderService getServiceInstance() {
            return MediaDownloaderService.this;
        }
    }

    public int getDownloadingMediaProgress(int mediaId) {
        // -1 means the id is not tracked: never started, or already finished or failed, since both
        // outcomes remove the entry.
        if (downloads.get(mediaId) == null) {
            return -1;
        }
        return downloads.get(mediaId);
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is kept in a field because later progress and title updates change it and
        // rebuild the notification.
        notificationBuilder = new Notification.Builder(this.getApplicationContext());
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(MAX_PROGRESS, 0, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        // Notification channels exist only from Android O on, where a notification without a
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        notification = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Broadcasts are sent only after a client has bound, since this is where the manager is
        // obtained.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The tasks are cancelled, not the static executor, so later downloads can still run.
        for (DownloadFile task : tasks.values()) {
            // cancel(true) interrupts the worker thread. A cancelled task gets no onPostExecute,
            // so broadcastDownloadDone does not run for it.
            task.cancel(true);
        }
        notificationManager.cancel(NOTIFICATION_ID);
        // Cleanup unfinished downloads
        for (Map.Entry<Integer, String> link : ongoingLinks.entrySet()) {
            // Only files still listed as in progress are deleted, so finished downloads stay on
            // disk.
            new File(link.getValue()).delete();
        }
        // Forgotten, so the same media can be downloaded again later.
        ongoingLinks.clear();
        downloads.clear();
        super.onTaskRemoved(rootIntent);
    }


    public void downloadMedia(final Media media, String documentTitle) {

        final int mediaId = media.getId();
        // If already downloading this media, abort
        if (downloads.containsKey(mediaId) && downloads.get(mediaId) != MAX_PROGRESS) return;
        // Stored before setNotificationTitle so this file is counted in the title.
        downloads.put(mediaId, 0);

        // A PDF is named "<id>.pdf". Other files keep the extension of the link's last path
        // segment, for example id 42 with ".../clip.mp4" gives "42.mp4", and ".../clip" gives "42".
        String lastSegment = String.valueOf(Uri.parse(media.getLink()).getLastPathSegment());
        // A null last path segment becomes the string "null", which has no dot and so adds no
        // extension.
        String mediaFileName = "application/pdf".equals(media.getMimeType()) ? mediaId + "." + "pdf" : mediaId + (lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf('.')) : "");
        File file = new File(getFilesDir(), mediaFileName);
        final String mediaPath = file.getAbsolutePath();
        ongoingLinks.put(mediaId, mediaPath);
        // Only changes the builder; the new title appears at the next notify, from a progress
        // update.
        setNotificationTitle();
        // AsyncTask delivers onProgress and onDownloadEnd on the main thread.
        DownloadFile downloadFile = new DownloadFile(new DownloadFile.DownloadListener() {
            @Override
            public Context getContext() {
                return MediaDownloaderService.this;
            }

            @Override
            public void onProgress(int progress) {
                downloads.put(mediaId, progress);
                broadcastProgressUpdate();
            }

            @Override
            public void onDownloadEnd(boolean success) {
                broadcastDownloadDone(media, success, documentTitle);
            }
        });

        tasks.put(mediaId, downloadFile);
        // The file is written to mediaPath, and the same id is used for the database update.
        downloadFile.executeOnExecutor(THREAD_POOL_EXECUTOR, new Download(media.getLink(), mediaPath, mediaId));
    }

    private void broadcastProgressUpdate() {
        int totalProgress = 0;
        for (Map.Entry<Integer, Integer> media : downloads.entrySet()) {
            totalProgress += media.getValue();
        }
        // This is the mean over every tracked download. For example, files at 50 and 100 give 75.
        // The map is never empty here because onProgress has just stored an entry.
        int currentProgress = totalProgress / downloads.size();
        // Update notification
        notificationBuilder.setProgress(MAX_PROGRESS, currentProgress, false).setSubText(currentProgress + "%");
        notification = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        // Update progress
        Intent broadcastIntent = new Intent(DOWNLOAD_INTENT);
        broadcastIntent.setAction(DOWNLOAD_ONGOING);
        // The HashMap is sent as a Serializable extra.
        broadcastIntent.putExtra(DOWNLOADING_FILES, downloads);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastDownloadDone(Media media, boolean success, String documentTitle) {
        int mediaId = media.getId();
        Intent broadcastIntent = new Intent(DOWNLOAD_INTENT);
        if (success) {
            // Removing the entry stops it from counting in the average and in
            // getDownloadingMediaProgress.
            downloads.remove(mediaId);
            broadcastIntent.setAction(DOWNLOAD_DONE);
            broadcastIntent.putExtra(DOWNLOADED_FILE, mediaId);
            // Read before ongoingLinks.remove further down, which would otherwise make this null.
            broadcastIntent.putExtra(DOWNLOADED_FILE_LINK, ongoingLinks.get(mediaId));

            // Add it to downloaded documents info
            SharedPreferences localDocsPreferences = getSharedPreferences(MainActivity.LOCAL_DOCUMENTS_INFOS, MODE_PRIVATE);
            // Running totals kept in LOCAL_DOCUMENTS_INFOS: summed size, file count, and media id
            // mapped to document title.
            long localDocumentsTotalSize = localDocsPreferences.getLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, 0);
            int localDocumentsNumber = localDocsPreferences.getInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, 0);
            localDocumentsTotalSize += media.getSize();
            localDocsPreferences.edit().putLong(MainActivity.LOCAL_DOCUMENTS_TOTAL_SIZE, localDocumentsTotalSize).putInt(MainActivity.LOCAL_DOCUMENTS_NUMBER, localDocumentsNumber + 1).putString(String.valueOf(mediaId), documentTitle).apply();

        } else {
            downloads.remove(mediaId);
            broadcastIntent.setAction(DOWNLOAD_ERROR);
            broadcastIntent.putExtra(DOWNLOADED_FILE, mediaId);
        }
        // Recounts after the removal; the new title shows at the next notify.
        setNotificationTitle();
        broadcastManager.sendBroadcast(broadcastIntent);
        ongoingLinks.remove(mediaId);
        // True when the map is empty or every remaining entry is at 100, so the last download to
        // end, success or failure, stops the service.
        if (allDone()) {
            notificationManager.cancel(NOTIFICATION_ID);
            downloads.clear();
            stopSelf();
        }
    }

    /**
     * An empty map returns true.
     */
    private boolean allDone() {
        for (Map.Entry<Integer, Integer> media : downloads.entrySet()) {
            if (media.getValue() != MAX_PROGRESS) {
                return false;
            }
        }
        return true;
    }

    private void setNotificationTitle() {
        int filesInProgress = 0;
        for (Map.Entry<Integer, Integer> media : downloads.entrySet()) {
            if (media.getValue() < MAX_PROGRESS) {
                filesInProgress += 1;
            }
        }
        // Zero or one file in progress both give the single-file title; two give "Downloading 2
        // files...".
        String notificationTitle = filesInProgress > 1 ? "Downloading " + filesInProgress + " files..." : "Downloading 1 file...";
        notificationBuilder.setContentTitle(notificationTitle);
    }

    // AsyncTask class to download file from URL
    private static final class DownloadFile extends AsyncTask<Download, Integer, Boolean> {

        private static final String TAG = DownloadFile.class.getSimpleName();

        public interface DownloadListener {
            Context getContext();
            void onProgress(int progress);
            void onDownloadEnd(boolean success);
        };

        /**
         * Last percent passed to the listener, used to skip repeated values.
         */
        private int progress;
        private DownloadListener listener;


        private DownloadFile (DownloadListener listener){
            this.listener = listener;
        }


        //Downloading file in background thread
        @Override
        protected Boolean doInBackground(Download... downloadInfo) {

            int count;
            URL url;
            try {
                url = new URL(downloadInfo[0].getMediaLink());
                URLConnection connection = url.openConnection();
                // This first connection is used only to read the content length; url.openStream
                // below opens a separate connection for the body.
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 4 kbyte buffer
                File file = new File(downloadInfo[0].getMediaPath());
                // Passing false truncates any existing file with this name rather than appending
                // to it.
                try (OutputStream output = new FileOutputStream(file, false);

                    InputStream input = new BufferedInputStream(url.openStream())) {

                    byte data[] = new byte[BYTE_CACHE];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lengthOfFile > 0) {
                            // total is a long, so the product does not overflow. For example, 2048
                            // bytes of 8192 gives 2048 * 100 / 8192 = 25.
                            publishProgress((int) (total * MAX_PROGRESS / lengthOfFile));
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    output.flush();

                } catch (IOException e) {
                    Log.i(TAG, e.getLocalizedMessage(), e);
                    return false;
                }
                // The local link is recorded only after the body was fully written and the streams
                // closed without error, and not for a download cancelled when the task was removed.
                if (isCancelled()) {
                    return false;
                }
                String absolutePath = file.getAbsolutePath();
                // Add local link to media in local database
                AbstractAppDatabase.getInstance(listener.getContext()).getMediaDao().updateLocalLinkById(downloadInfo[0].getMediaId(), absolutePath, Calendar.getInstance().getTime());
                return true;

            } catch (IOException e) {
                Log.i(TAG, e.getLocalizedMessage(), e);
                return false;
            }
        }
        // will be called in the ui-thread
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            if (progress[0] == this.progress) return;
            this.progress = progress[0];
            listener.onProgress(this.progress);
        }

        @Override
        protected void onPostExecute(Boolean check) {
            // Runs on the main thread for both true and false results, but not for a cancelled
            // task.
            listener.onDownloadEnd(check);
        }
    }

    /**
     * Carries the source link, destination path and media id for one download to doInBackground.
     */
    private static class Download {

        private String mediaLink;
        private String mediaPath;
        private int mediaId;

        private Download(String mediaLink, String mediaPath, int mediaId) {
            this.mediaLink = mediaLink;
            this.mediaPath = mediaPath;
            this.mediaId = mediaId;
        }

        private String getMediaLink() {
            return mediaLink;
        }

        private String getMediaPath() {
            return mediaPath;
        }

        private int getMediaId() {
            return mediaId;
        }
    }

}
