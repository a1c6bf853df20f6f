package com.briviza.airbuswin.sync.services;

import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.util.Log;

import com.briviza.airbuswin.sync.util.Constants;
import com.briviza.airbuswin.sync.util.SyncServiceListener;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a synchronization task in an AsyncTask.
 * Synchronizes incoming JSON data with the local Database (Upload, Delete).
 * Subclasses implement the logic for each type of object.
 *
 */
public abstract class AbstractMainSyncService extends AsyncTask<JSONArray, Void, String> {

    /**
     * Listener to notify that the task executed by this Async task has finished.
     */
    private SyncServiceListener listener;

    /**
     * Task to execute in background regarding the type.
     */
    private String task;

    /**
     * Constructor.
     * Set listener and task means.
     *
     * @param listener action to do when Async has finished.
     * @param task     means to execute for the Async Task.
     */
    AbstractMainSyncService(SyncServiceListener listener, String task) {
        this.listener = listener;
        this.task = task;
    }

    /**
     * Execute the task.
     * Override method of Async Task.
     *
     * @param params parameters to execute task action.
     * @return string for empty (no problem) or with message.
     */
    @Override
    protected String doInBackground(JSONArray... params) {
        // An empty string means success: onPostExecute treats any non-empty result as an error
        // message.
        String errorMessage = "";
        try {
            // An unknown task value falls to default and returns "", so the listener is told the
            // sync succeeded.
            switch (task) {
                case Constants.CHECK_UPDATE_SAVE:
                    List<JSONObject> elementsToModify = this.compareElementsUpdateSave(params[0]);
                    // A constraint failure ends the task in onSyncServiceError, so nothing is saved.
                    if (!this.validConstraints(elementsToModify)) {
                        Log.d("doInBackground ", "Error constraints not valid in " + this.getClass().getSimpleName());
                        errorMessage = "Error constraints not valid in " + this.getClass().getSimpleName();
                    }
                    break;
                case Constants.CHECK_DELETE:
                    // SYNC DOWN
                    errorMessage = this.checkDelete(params[0]);
                    break;
                case Constants.DATABASE_UPDATE_SAVE:
                    // SYNC UP
                    this.uploadAllToDatabase(params[0]);
                    break;
                case Constants.DATABASE_DELETE:
                    // SYNC DOWN
                    List<Integer> elementsToDelete = this.getObjectsToDelete(this.getIdsFromRest(params[0]));
                    this.deleteAllFromDatabase(elementsToDelete);
                    break;
                default:
                    break;
            }
        } catch (JSONException | ParseException | SQLiteConstraintException e) {
            Log.i("synchronization", e.getLocalizedMessage(), e);
            // Example message: "Error class org.json.JSONException on task CHECK_DELETE in
            // AlertSyncService: ...".
            errorMessage = "Error " + e.getClass() + " on task " + this.task + " in " + this.getClass().getSimpleName() + ": " + e.getLocalizedMessage();
        }
        return errorMessage;
    }

    /**
     * Action to execute after the Task done
     * Override method of Async Task.
     * <p>
     * Set information about the task to the listener.
     *
     * @param errorMessage end message (empty if no problem).
     */
    @Override
    protected void onPostExecute(String errorMessage) {
        // errorMessage is never null, because every path of doInBackground returns a String.
        if (errorMessage.isEmpty()) {
            listener.onSyncServiceSuccess();
        } else {
            listener.onSyncServiceError(errorMessage);
        }
    }

    /**
     * Update and save in Database all incoming JSON objects.
     *
     * @param elements JSON Object to test upload or update and save in Database.
     * @throws JSONException if the parsed data in elements are badly formatted.
     */
    protected void uploadAllToDatabase(JSONArray elements) throws JSONException {
        // Insert or update
        for (int i = 0; i < elements.length(); i++) {
            // getJSONObject is outside the try. An element that is not an object aborts the whole
            // loop, while a failure inside one object only skips that object.
            JSONObject jsonElementsToUpdateSave = elements.getJSONObject(i);
            try {
                this.uploadObjectToDatabase(jsonElementsToUpdateSave);
            } catch (JSONException | ParseException e) {
                Log.i("upload", e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Check incoming JSONArray.
     * If there are objects to delete, check that the constraints allow deleting them.
     *
     * @param ids incoming JSON objects to test in Database.
     * @return empty string, or an error message if the constraints forbid the delete.
     * @throws JSONException if the parsed data in elements are badly formatted.
     */
    protected String checkDelete(JSONArray ids) throws JSONException {
        String errorMessage = "";
        List<Integer> elementsToDelete = this.getObjectsToDelete(this.getIdsFromRest(ids));
        // The && short-circuits, so the constraint check is never called with an empty list.
        if ((!elementsToDelete.isEmpty()) && (!this.checkConstraintForDelete(elementsToDelete))) {
            errorMessage = "Error during delete operation";
        }
        return errorMessage;
    }

    /**
     * Extracts the ids ("id" or "ID") of the incoming objects; missing ids stay 0.
     */
    protected int[] getIdsFromRest(JSONArray elements) throws JSONException {
        // The array has one slot per incoming element. Elements without a usable id keep 0, so
        // [{"id":5},{"ID":7},{}] gives [5,7,0].
        int[] ids = new int[elements.length()];
        for (int i = 0; i < elements.length(); i++) {
            JSONObject jsonObject = elements.getJSONObject(i);
            // optInt returns 0 when the key is missing or not numeric, so an id of 0 cannot be
            // told apart from no id.
            int idValue = jsonObject.optInt("id");
            if (idValue == 0) {
                idValue = jsonObject.optInt("ID");
            }
            if (idValue != 0) {
                ids[i] = idValue;
            }
        }
        return ids;
    }

    /**
     * If there is any objects to delete, then delete all them in Database.
     *
     * @param elementsToDelete Id Objects to delete.
     * @throws JSONException if the parsed data in elements are badly formatted.
     */
    protected void deleteAllFromDatabase(List<Integer> elementsToDelete) throws JSONException {
        // Check obsolete
        if (!elementsToDelete.isEmpty()) {
            // Deleting Registered
            for (Integer elementToDelete : elementsToDelete) {
                // Elements are deleted one at a time. An exception stops the remaining deletions,
                // and those already done stay deleted.
                this.deleteElementFromDatabase(elementToDelete);
            }
        }
    }

    /**
     * Compares incoming objects with the ones registered in Database.
     *
     * @param elements JSON Object to test upload or update and save in Database.
     * @return non checked element that needs upload or update and save.
     * @throws JSONException  if the parsed data in elements are badly formatted.
     * @throws ParseException if there is a date in wrong format.
     */
    protected abstract List<JSONObject> compareElementsUpdateSave(JSONArray elements) throws JSONException, ParseException;

    /**
     * Test each basic needed information for an object.
     * Separate test method must be done for different type of object.
     *
     * @param elements JSON Object to test upload or update and save in Database.
     * @return true if all objects satisfy the constraints.
     * @throws JSONException if the parsed data in elements are badly formatted.
     */
    protected abstract boolean validConstraints(List<JSONObject> elements) throws JSONException, ParseException;

    /**
     * Method to be used within a loop to upload all incoming JSON objects.
     * Verifies required fields are present and initialize the corresponding class.
     * Then check if exists or not in parallel in local Database.
     * Update (or Save if non existing) local BDD.
     *
     * @param jsonElementsToUpdateSave JSON Object to test upload or update and save in Database.
     */
    protected abstract void uploadObjectToDatabase(JSONObject jsonElementsToUpdateSave) throws JSONException, ParseException;

    /**
     * Method to check if there is object registered in Database to be deleted.
     *
     * @param restObjectsId Incoming objects to test in Database.
     * @return Object registered in Database to be deleted.
     */
    protected abstract List<Integer> getObjectsToDelete(int[] restObjectsId);

    /**
     * Delete one escpecific  object in Database.
     *
     * @param elementToDelete Id object to delete in Database.
     */
    protected abstract void deleteElementFromDatabase(Integer elementToDelete) throws JSONException;

    /**
     * Method to control if the to be deleted object can be deleted regarding the constraints.
     *
     * @param objectsToDelete Id objects that are to be deleted.
     * @return acceptable to be deleted.
     */
    protected abstract boolean checkConstraintForDelete(List<Integer> objectsToDelete) throws JSONException;

}
