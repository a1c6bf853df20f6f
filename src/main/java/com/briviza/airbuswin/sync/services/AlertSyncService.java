/*
 * Keeps the local alert table in line with a JSON array of alert posts, driven by the task switch
 * in the base class. compareElementsUpdateSave selects posts that are new, or whose post_modified
 * date or menu_order differ from the stored alert. validConstraints then fails the whole batch if
 * any selected post lacks a title or content. uploadObjectToDatabase repeats the same comparison
 * before it inserts or updates. Deletion works from the incoming ids, and every database change
 * sets the SyncServiceManager data-updated flag.
 */
package com.briviza.airbuswin.sync.services;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.AlertDao;
import com.briviza.airbuswin.models.Alert;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.SyncServiceListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertSyncService extends AbstractMainSyncService {

    private AlertDao dao;
    private SimpleDateFormat format;

    public AlertSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task) {
        super(listener, task);
        // Parses post_modified values such as "2016-09-14 00:00:00", where the quoted space is a
        // literal separator; a value in another shape throws ParseException, which the base class
        // turns into an error message.
        format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());
        dao = db.getAlertDao();
    }

    @Override
    protected List<JSONObject> compareElementsUpdateSave(JSONArray elementsToSync) throws JSONException, ParseException {
        List<JSONObject> elementsToModify = new ArrayList<>();
        for (int i = 0; i < elementsToSync.length(); i++) {
            JSONObject elementToSync = elementsToSync.getJSONObject(i);
            int incomingElementId = elementToSync.optInt("ID");
            Date date = format.parse(elementToSync.getString("post_modified"));
            int order = Integer.parseInt(elementToSync.getString("menu_order"));
            Alert alert = this.dao.getOneById(incomingElementId);
            if (alert == null) {
                elementsToModify.add(elementToSync);
            } else {
                // A post is selected when either field differs. For example, with the same date, a
                // stored order of 2 and an incoming "menu_order" of "3" selects it; an equal date
                // and order leave it out.
                if (!date.equals(alert.getModifiedDate()) || order != alert.getOrder()) {
                    elementsToModify.add(elementToSync);
                }
            }
        }
        return elementsToModify;
    }

    @Override
    protected boolean validConstraints(List<JSONObject> elementsToModify) throws JSONException, ParseException {
        Boolean constraintsOK = true;
        for (JSONObject jsonObject : elementsToModify) {
            // getString throws JSONException if either key is missing; an empty value stops the
            // loop and fails the whole batch.
            if (jsonObject.getString("post_title").isEmpty() || jsonObject.getString("content").isEmpty()) {
                constraintsOK = false;
                break;
            }
        }
        return constraintsOK;
    }

    @Override
    protected void uploadObjectToDatabase(JSONObject jsonElementsToUpdateSave) throws JSONException, ParseException {
        int id = jsonElementsToUpdateSave.optInt("ID");
        String title = jsonElementsToUpdateSave.getString("post_title");
        String content = jsonElementsToUpdateSave.getString("content");
        Date date = format.parse(jsonElementsToUpdateSave.getString("post_modified"));
        int order = jsonElementsToUpdateSave.optInt("menu_order");
        Alert alert = new Alert(id, title, content, date, order);
        Alert alertSave = this.dao.getOneById(alert.getId());
        // The comparison is repeated here because the upload task runs apart from the check task
        // and gets none of its results.
        if (alertSave == null) {
            this.dao.insert(alert);
            SyncServiceManager.setDataUpdated(true);
        } else if (!date.equals(alertSave.getModifiedDate()) || order != alertSave.getOrder()) {
            this.dao.update(alert);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    @Override
    protected List<Integer> getObjectsToDelete(int[] restIds) {
        // A non-empty id array goes to the DAO's id-based query; an empty one falls back to
        // getAllIds instead.
        if (restIds.length > 0) {
            return this.dao.getAlertsToDelete(restIds);
        } else {
            return this.dao.getAllIds();
        }
    }

    @Override
    protected void deleteElementFromDatabase(Integer alertToDelete) {
        this.dao.deleteOneById(alertToDelete);
        SyncServiceManager.setDataUpdated(true);
    }

    @Override
    protected boolean checkConstraintForDelete(List<Integer> alertsToDelete) throws JSONException {
        return true;
    }

    /**
     * This override skips the base lookup entirely, so a CHECK_DELETE task for alerts always ends
     * in onSyncServiceSuccess.
     */
    @Override
    protected String checkDelete(JSONArray elementsToSync) throws JSONException {
        return "";
    }
}
