/*
 * Syncs extras, server posts carrying an ID, a title, a media link, a menu order and post dates,
 * into the local extra table. compareElementsUpdateSave and uploadObjectToDatabase both treat a
 * post as changed when its post_modified date or menu_order differs from the stored row. A post is
 * written only when its media_id refers to a stored media row, and deletions have no reference
 * constraints.
 */
package com.briviza.airbuswin.sync.services;

import android.util.Log;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.ExtraDao;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.models.Extra;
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

public class ExtraSyncService extends AbstractMainSyncService {

    private ExtraDao dao;

    private MediaDao mediaDao;

    /**
     * Server timestamps here use a space between date and time rather than a T; parsing uses the
     * device time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());

    public ExtraSyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                            final String task) {
        super(listener, task);
        this.dao = database.getExtraDao();
        this.mediaDao = database.getMediaDao();
    }

    /**
     * Keeps posts that are new or whose modified date or menu_order changed. A missing ID reads as
     * 0, while a menu_order that is not an integer string makes parseInt throw
     * NumberFormatException.
     */
    @Override
    protected List<JSONObject> compareElementsUpdateSave(final JSONArray restObjects)
            throws JSONException, ParseException {
        List<JSONObject> objectsToSave = new ArrayList<>();
        for (int i = 0; i < restObjects.length(); i++) {
            JSONObject restObject = restObjects.getJSONObject(i);
            int id = restObject.optInt("ID");
            Date modifiedDate = format.parse(restObject.getString("post_modified"));
            int order = Integer.parseInt(restObject.getString("menu_order"));
            Extra extra = dao.getOneById(id);
            if (extra == null) {
                objectsToSave.add(restObject);
            } else if (!extra.getModifiedDate().equals(modifiedDate) || order != extra.getOrder()) {
                objectsToSave.add(restObject);
            }
        }
        return objectsToSave;
    }

    /**
     * optString gives empty text for a missing post_title, so missing and empty titles both reject
     * the whole batch.
     */
    @Override
    protected boolean validConstraints(final List<JSONObject> jsonArrayToValidate) throws JSONException, ParseException {
        for (JSONObject elementJson : jsonArrayToValidate) {
            String title = elementJson.optString("post_title");
            if (title.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes nothing unless media_id is non-zero and that media row exists; otherwise the post is
     * skipped silently.
     */
    @Override
    protected void uploadObjectToDatabase(final JSONObject jsonObject) throws JSONException, ParseException {
        int fileId = 0;
        try {
            fileId = jsonObject.optInt("media_id");
        } catch (NumberFormatException numberFormatException) {
            Log.i(getClass().getSimpleName(), numberFormatException.getLocalizedMessage(), numberFormatException);
        }
        if (fileId != 0 && mediaDao.mediaExists(fileId)) {
            int id = jsonObject.optInt("ID");
            String title = jsonObject.getString("post_title");
            Date createdDate = format.parse(jsonObject.getString("post_date"));
            Date modifiedDate = format.parse(jsonObject.getString("post_modified"));
            int order = jsonObject.optInt("menu_order");
            // isDownloadable is read as a number: any positive value means downloadable, while
            // absent or 0 means not.
            boolean downloadable = jsonObject.optInt("isDownloadable") > 0;
            Extra extra = new Extra(id, title, fileId, createdDate, modifiedDate, order, downloadable);
            Extra extraFounded = dao.getOneById(extra.getId());
            if (extraFounded == null) {
                dao.insert(extra);
                SyncServiceManager.setDataUpdated(true);
            } else if (!modifiedDate.equals(extraFounded.getModifiedDate()) || order != extraFounded.getOrder()) {
                dao.update(extra);
                SyncServiceManager.setDataUpdated(true);
            }
        }
    }

    /**
     * An empty server list means every stored extra is deleted; otherwise the DAO picks from the
     * given ids.
     */
    @Override
    protected List<Integer> getObjectsToDelete(final int[] restIds) {
        if (restIds.length > 0) {
            return dao.getExtrasToDelete(restIds);
        } else {
            return dao.getAllIds();
        }
    }

    @Override
    protected void deleteElementFromDatabase(final Integer extraToDelete) {
        dao.deleteOneById(extraToDelete);
        SyncServiceManager.setDataUpdated(true);
    }

    /**
     * Extras never block deletion.
     */
    @Override
    protected boolean checkConstraintForDelete(final List<Integer> idsToDelete)
            throws JSONException {
        return true;
    }

    @Override
    protected String checkDelete(final JSONArray restObjects) throws JSONException {
        return "";
    }
}
