/*
 * Foreground service that pulls all remote data in one REST call, then reconciles the local
 * database with it in four ordered phases: check updates, save updates, check deletions, apply
 * deletions. A cleanup of numbered files in app storage follows. Each phase clears seven shared
 * done-flags and runs sync tasks on the AsyncTask thread pool; each success callback sets its
 * flag, and tryNextTask advances only when all seven are set. Save phases run tags, categories and
 * media before catalogs, carrousels and extras, delete phases reverse that, and alerts run
 * alongside every phase. A local broadcast reports the outcome, then the service stops itself.
 */
package com.briviza.airbuswin.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.sync.services.AlertSyncService;
import com.briviza.airbuswin.sync.services.CarrouselSyncService;
import com.briviza.airbuswin.sync.services.CatalogSyncService;
import com.briviza.airbuswin.sync.services.CategorySyncService;
import com.briviza.airbuswin.sync.services.ExtraSyncService;
import com.briviza.airbuswin.sync.services.LocalStorageSyncService;
import com.briviza.airbuswin.sync.services.MediaSyncService;
import com.briviza.airbuswin.sync.services.TagSyncService;
import com.briviza.airbuswin.sync.util.Constants;
import com.briviza.airbuswin.sync.util.RestApiListener;
import com.briviza.airbuswin.sync.util.SyncServiceListener;
import com.briviza.airbuswin.sync.web.RestApiFetcher;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class SyncServiceManager extends Service {

    /**
     * Action and boolean extra of the local broadcast sent by sendResult: true after a full run,
     * false after any reported error.
     */
    public static final String SERVICE_RESULT = "com.briviza.airbuswin.sync.result";
    public static final String SERVICE_RESPONSE = "com.briviza.airbuswin.sync.response";

    /**
     * The channel is created only on API 26 and above, where a notification needs a channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "notification_channel_01";
    private static final String NOTIFICATION_CHANNEL_NAME = "Notification channel sync";

    private static final String TAG = SyncServiceManager.class.getSimpleName();

    private LocalBroadcastManager localBroadcastManager;
    private AbstractAppDatabase database;
    private RestApiFetcher restApiFetcher;

    /**
     * One flag per sync service for the current phase. executeTask clears all seven, each success
     * callback sets its own flag, and isAllSyncDone requires all seven before tryNextTask
     * advances.
     */
    private boolean isCategorySyncDone;
    private boolean isTagSyncDone;
    private boolean isMediaSyncDone;
    private boolean isCatalogSyncDone;
    private boolean isCarrouselSyncDone;
    private boolean isExtraSyncDone;
    private boolean isAlertSyncDone;

    /**
     * Set in onRestSuccess before the first phase starts, then read by all four phases, including
     * the deletion checks that compare one kind of element against another.
     */
    private JSONArray categories;
    private JSONArray tags;
    private JSONArray medias;
    private JSONArray catalogElements;
    private JSONArray carrouselElements;
    private JSONArray extras;
    private JSONArray alerts;

    /**
     * Set to true in onStartCommand and not cleared in this class, so for the life of this
     * instance, repeated start requests do not trigger another REST pull.
     */
    private boolean isRunning;

    /**
     * Set in onCreate; sendResult measures the logged run duration from it.
     */
    private Date startDate;

    /**
     * Static, so the flag outlives service instances and can be set by other code through
     * setDataUpdated; setDataUpdatedDate reads it and resets it.
     */
    private static boolean dataUpdated;

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            // Sound, vibration and lights are turned off so the notification shown during sync
            // stays silent.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        final Notification notification = builder.build();
        // Moves the service to the foreground with notification id 1 as soon as it is created,
        // before any network work begins.
        startForeground(1, notification);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        startDate = new Date();

        isRunning = false;

        restApiFetcher = new RestApiFetcher(new RestApiListener() {
            // Runs when the single REST pull succeeds: stores the seven arrays, obtains the
            // database only at this point, and starts the first phase. The method is synchronized
            // on the listener object.
            @Override
            public synchronized void onRestSuccess(JSONArray tagsArray, JSONArray categoriesArray, JSONArray catalogArray, JSONArray carrouselArray, JSONArray alertsArray, JSONArray extra, JSONArray mediaArray) {

                //Set JSONArray for synchronization
                tags = tagsArray;
                categories = categoriesArray;
                medias = mediaArray;
                catalogElements = catalogArray;
                carrouselElements = carrouselArray;
                extras = extra;
                alerts = alertsArray;

                database = AbstractAppDatabase.getInstance(SyncServiceManager.this);

                // CHECK_UPDATE_SAVE is the entry point of the chain; tryNextTask starts every
                // later phase.
                executeTask(Constants.CHECK_UPDATE_SAVE);
            }

            @Override
            public void onRestError(VolleyError error) {

                // A null error produces no onSyncError call, so no broadcast is sent and the
                // service keeps running.
                if (error != null){

                    NetworkResponse networkResponse = error.networkResponse;
                    // Message choice: the localized message if it is non-empty, else the HTTP
                    // status (a 404 response gives "HTTP error 404"), else a fixed text.
                    if (error.getLocalizedMessage() != null && !error.getLocalizedMessage().isEmpty()) {
                        onSyncError(error.getLocalizedMessage());
                    } else if(networkResponse != null) {
                        onSyncError("HTTP error " + networkResponse.statusCode);
                    } else {
                        onSyncError("Volley unidentified error");
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns START_STICKY, so Android may recreate the service after its process is killed; a
     * recreated instance runs onCreate again with isRunning false and pulls again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //Only pull data once while a synchronization is running
        if(!isRunning) {
            restApiFetcher.pullDatabaseFromRest();

            isRunning = true;
        }

        return START_STICKY;
    }

    /**
     * Called by the last callbacks of each phase. It does nothing until every flag is set, so only
     * the callback that finishes last advances the chain. Example: in CHECK_UPDATE_SAVE, if alerts
     * finish first, this returns without action; when the last of catalogs, carrousels or extras
     * succeeds, all seven flags are true and DATABASE_UPDATE_SAVE starts.
     */
    private void tryNextTask(final String task){

        if(isAllSyncDone()) {
            switch (task) {

                case Constants.CHECK_UPDATE_SAVE:

                    executeTask(Constants.DATABASE_UPDATE_SAVE);

                    break;
                case Constants.DATABASE_UPDATE_SAVE:

                    executeTask(Constants.CHECK_DELETE);

                    break;
                case Constants.CHECK_DELETE:

                    executeTask(Constants.DATABASE_DELETE);

                    break;
                case Constants.DATABASE_DELETE:

                    // After the last database phase comes local file cleanup; its callback sends
                    // the success broadcast.
                    clearLocalStorage();

                    break;
                // Any other task value stops the service without sending a broadcast.
                default:

                    stopSelf();
            }
        }
    }

    /**
     * Starts one phase. Flags are cleared first so completions from the previous phase cannot
     * count toward this one. In save phases the first wave is tags, categories and media, each
     * reporting to launchElementsSaveUpdate; in delete phases it is carrousels, catalogs and
     * extras, each reporting to launchElementsDelete. Alerts run in every phase and report
     * straight to tryNextTask, since no other service waits for them.
     */
    public void executeTask(final String task){

        isCategorySyncDone = false;
        isTagSyncDone = false;
        isMediaSyncDone = false;
        isCatalogSyncDone = false;
        isCarrouselSyncDone = false;
        isExtraSyncDone = false;
        isAlertSyncDone = false;

        // Only the two save phase names take this branch; CHECK_DELETE, DATABASE_DELETE and any
        // other string take the delete branch.
        if (Constants.CHECK_UPDATE_SAVE.equals(task) || Constants.DATABASE_UPDATE_SAVE.equals(task)) {
            //execute this task :
            // If CHECK_UPDATE_SAVE : check if we need to create / update tags in database
            // If DATABASE_UPDATE_SAVE : save / update tags in database
            new TagSyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isTagSyncDone = true;
                    launchElementsSaveUpdate(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tags);

            //execute this task :
            // If CHECK_UPDATE_SAVE : check if we need to create / update categories in database
            // If DATABASE_UPDATE_SAVE : save / update categories in database
            new CategorySyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCategorySyncDone = true;
                    launchElementsSaveUpdate(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categories);

            //execute this task :
            // If CHECK_UPDATE_SAVE : check if we need to create / update medias in database
            // If DATABASE_UPDATE_SAVE : save / update medias in database
            new MediaSyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }

                @Override
                public void onSyncServiceSuccess() {

                    isMediaSyncDone = true;
                    launchElementsSaveUpdate(task);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, medias);

        } else { //In other case (CHECK_DELETE or DATABASE_DELETE) carrousels, catalogs and extras go first

            //execute this task :
            // CHECK_DELETE : check which carrousels must be removed from database
            // DATABASE_DELETE : delete removed carrousels in database
            new CarrouselSyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCarrouselSyncDone = true;
                    launchElementsDelete(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, carrouselElements);

            //execute this task :
            // CHECK_DELETE : check which catalogs must be removed from database
            // DATABASE_DELETE : delete removed catalogs in database
            new CatalogSyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCatalogSyncDone = true;
                    launchElementsDelete(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogElements);

            //execute this task :
            // CHECK_DELETE : check which extras must be removed from database
            // DATABASE_DELETE : delete removed extras in database
            new ExtraSyncService(database, new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isExtraSyncDone = true;
                    launchElementsDelete(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extras);
        }

        //execute this task :
        // If CHECK_UPDATE_SAVE : check if we need to create / update alerts in database
        // If DATABASE_UPDATE_SAVE : save / update alerts in database
        // If CHECK_DELETE : check which alerts must be removed from database
        // if DATABASE_DELETE : delete removed alerts in database
        new AlertSyncService(database, new SyncServiceListener() {
            @Override
            public void onSyncServiceSuccess() {

                isAlertSyncDone = true;
                tryNextTask(task);
            }

            @Override
            public void onSyncServiceError(String message) {
                onSyncError(message);
            }
        }, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alerts);
    }

    /**
     * Second wave of a save phase. Each of the three first-wave callbacks calls this, and only the
     * call that finds tags, categories and media all done starts catalogs, carrousels and extras.
     * Their callbacks then report to tryNextTask.
     */
    private void launchElementsSaveUpdate(final String task){

        if(isCategorySyncDone && isTagSyncDone && isMediaSyncDone) {

            SyncServiceListener catalogListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCatalogSyncDone = true;

                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            SyncServiceListener carrouselListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCarrouselSyncDone = true;
                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            SyncServiceListener extraListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isExtraSyncDone = true;
                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            // In the check phase, catalogs also receive the category and tag arrays, and
            // carrousels the tag array; the save phase passes no extra inputs.
            if (Constants.CHECK_UPDATE_SAVE.equals(task)) {

                //check if we need to create / update catalogs in database
                new CatalogSyncService(database, catalogListener, task, categories, tags).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogElements);

                //check if we need to create / update carrousels in database
                new CarrouselSyncService(database, carrouselListener, task, tags).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, carrouselElements);

                //check if we need to create / update extras in database
                new ExtraSyncService(database, extraListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extras);

            } else { //DATABASE_UPDATE_SAVE

                //save / update catalogs in database
                new CatalogSyncService(database, catalogListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogElements);

                //save / update carrousels in database
                new CarrouselSyncService(database, carrouselListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, carrouselElements);

                //save / update extras in database
                new ExtraSyncService(database, extraListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extras);
            }
        }
    }

    /**
     * Called by each of the three first-wave delete callbacks; only the call that finds all three
     * flags set launches the second wave, whose callbacks report to tryNextTask.
     */
    private void launchElementsDelete(final String task){

        //tags, categories and medias are handled once carrousels, catalogs and extras are done
        if(isCarrouselSyncDone && isCatalogSyncDone && isExtraSyncDone) {

            SyncServiceListener tagListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isTagSyncDone = true;

                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            SyncServiceListener categoryListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isCategorySyncDone = true;

                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            SyncServiceListener mediaListener = new SyncServiceListener() {
                @Override
                public void onSyncServiceSuccess() {

                    isMediaSyncDone = true;

                    tryNextTask(task);
                }

                @Override
                public void onSyncServiceError(String message) {
                    onSyncError(message);
                }
            };

            // In CHECK_DELETE, tags are checked against the carrousel and catalog arrays, and
            // categories against the catalog and category arrays. In DATABASE_DELETE only media
            // gets extra inputs: the carrousel, catalog and extra arrays.
            if (Constants.CHECK_DELETE.equals(task)) {

                //check which tags must be removed from database
                new TagSyncService(database, tagListener, task, carrouselElements, catalogElements).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tags);

                //check which categories must be removed from database
                new CategorySyncService(database, categoryListener, task, catalogElements, categories).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categories);

                //check which medias must be removed from database
                new MediaSyncService(database, mediaListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, medias);

            } else { //DATABASE_DELETE

                //delete removed tags in database
                new TagSyncService(database, tagListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tags);

                //delete removed categories in database
                new CategorySyncService(database, categoryListener, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categories);

                //delete removed medias in database
                new MediaSyncService(database, mediaListener, task, carrouselElements, catalogElements, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, medias);
            }
        }
    }

    /**
     * True only when all seven services of the current phase reported success; an error callback
     * sets no flag, so a failed phase never advances.
     */
    private boolean isAllSyncDone(){
        return isAlertSyncDone && isCatalogSyncDone && isCarrouselSyncDone && isExtraSyncDone && isTagSyncDone && isCategorySyncDone && isMediaSyncDone;
    }

    /**
     * Final step: selects files in the app's private files directory whose name before the first
     * dot is all digits. For example "42.mp4" is selected, while "cover.png" and ".nomedia" are
     * not. It passes them to LocalStorageSyncService along with the database, and that service's
     * success sends the positive result.
     */
    private void clearLocalStorage(){

        File[] localFiles = getFilesDir().listFiles(file -> {

            String fileName = file.getName();

            String[] splitName = fileName.split("\\.");

            // split removes every dot, so splitName[0] never contains one, and the pattern matches
            // only when that part is made entirely of digits.
            return splitName.length > 0 && splitName[0].matches("\\d+(?:\\.\\d+)?");
        });

        new LocalStorageSyncService(database, new SyncServiceListener() {
            @Override
            public void onSyncServiceSuccess() {

                Log.i(TAG, "Synchronization finished");

                sendResult(true);
            }

            @Override
            public void onSyncServiceError(String message) {
                onSyncError(message);
            }
        }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localFiles);
    }

    /**
     * Lets other code mark that synchronized data changed, so the next sendResult records the
     * update time.
     */
    public static void setDataUpdated(boolean update) {
        dataUpdated = update;
    }

    /**
     * Any service or REST error logs the message and ends the run with a false result, which also
     * stops the service.
     */
    private void onSyncError(final String message) {

        Log.e(TAG, message);

        sendResult(false);
    }

    /**
     * Common end of every run, success or error: logs the time elapsed since onCreate, stores the
     * update date if flagged, broadcasts the outcome, and stops the service.
     */
    private void sendResult(final boolean value) {

        final Date endDate = new Date();

        Log.i(TAG, "Synchronization duration: " + (endDate.getTime() - startDate.getTime()) + "ms");

        final Intent resultIntent = new Intent(SERVICE_RESULT);
        resultIntent.putExtra(SERVICE_RESPONSE, value);

        // Written before the broadcast. apply() updates the in-memory preferences at once, so a
        // receiver reading DATA_UPDATED_DATE already sees the new value.
        setDataUpdatedDate();

        localBroadcastManager.sendBroadcast(resultIntent);

        stopSelf();
    }

    /**
     * Runs only when dataUpdated is set. It stores the current time under
     * MainActivity.DATA_UPDATED_DATE in the private DATA_UPDATED preferences. The format is
     * year/month/day, the word "at", then hour:minute with a trailing space, in English. It then
     * clears the flag, so a later run with no changes keeps the old value.
     */
    private void setDataUpdatedDate() {

        if(dataUpdated) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd 'at' HH:mm ", Locale.ENGLISH);
            final String formattedDate = sdf.format(new Date());

            getApplicationContext()
                    .getSharedPreferences(MainActivity.DATA_UPDATED, Context.MODE_PRIVATE)
                    .edit()
                    .putString(MainActivity.DATA_UPDATED_DATE, formattedDate)
                    .apply();

            setDataUpdated(false);
        }
    }

    /**
     * Reached after stopSelf from sendResult or from the default case of tryNextTask; it only
     * logs.
     */
    @Override
    public void onDestroy() {

        Log.i(TAG, "Synchronization end");

        super.onDestroy();
    }
}
