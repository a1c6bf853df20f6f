/*
 * Synchronizes tags from a JSON array into the local TagDao by overriding hooks of
 * AbstractMainSyncService. Entries with an unknown id or a raw name different from the stored one
 * are selected, a batch with any empty name is refused, and each entry is inserted or updated with
 * its name decoded from HTML. Deletion candidates come from the DAO, and the list is refused while
 * any candidate still appears in a carrousel or catalog tags array.
 */
package com.briviza.airbuswin.sync.services;

import android.text.Html;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.TagDao;
import com.briviza.airbuswin.models.Tag;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.SyncServiceListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to read from Web server all tags and save only new or updated one into database.
 */
public class TagSyncService extends AbstractMainSyncService {
    private TagDao dao;
    /**
     * Read only by checkConstraintForDelete; the three-argument constructor leaves both null.
     */
    private JSONArray carrouselElements;
    private JSONArray catalogElements;

    public TagSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task) {
        super(listener, task);
        dao = db.getTagDao();
    }

    public TagSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task,
                          JSONArray carrouselElements, JSONArray catalogElements) {
        super(listener, task);
        dao = db.getTagDao();
        this.carrouselElements = carrouselElements;
        this.catalogElements = catalogElements;
    }

    /**
     * The raw feed name is compared with the stored name, which upload saves HTML-decoded.
     * Example: "A &amp; B" is stored as "A & B", so it differs here and is selected again on later
     * runs, while uploadObjectToDatabase compares decoded names and writes nothing. A missing id
     * or name throws JSONException.
     */
    protected List<JSONObject> compareElementsUpdateSave(JSONArray restElements) throws JSONException,
            ParseException {
        List<JSONObject> restElementsToSave = new ArrayList<>();
        for (int index = 0; index < restElements.length(); index ++) {
            JSONObject objectReceived = restElements.getJSONObject(index);
            int idReceived = objectReceived.getInt("id");
            String nameReceived = objectReceived.getString("name");
            Tag saveOne = dao.getOneById(idReceived);
            if (saveOne == null) {
                restElementsToSave.add(objectReceived);
            }else if(!saveOne.getName().equals(nameReceived)) {
                restElementsToSave.add(objectReceived);
            }
        }
        return restElementsToSave;
    }

    @Override
    protected boolean validConstraints(List<JSONObject> restElementsToSave) throws JSONException, ParseException {
        for (JSONObject objectReceived : restElementsToSave) {
            if (objectReceived.getString("name").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name is decoded before both the comparison and the save, so an unchanged decoded name
     * causes no write.
     */
    @Override
    protected void uploadObjectToDatabase(JSONObject objectReceived) throws JSONException, ParseException {
        int idReceived = objectReceived.getInt("id");
        String nameReceived = objectReceived.getString("name");
        Tag toSaveOne = new Tag(idReceived,
                Html.fromHtml(nameReceived).toString());
        Tag localTag = dao.getOneById(toSaveOne.getId());
        if (localTag == null) {
            dao.insert(toSaveOne);
            SyncServiceManager.setDataUpdated(true);
        }else if (!localTag.getName().equals(toSaveOne.getName())) {
            dao.update(toSaveOne);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    /**
     * A non-empty id array goes to the DAO's getTagsToDelete; an empty one makes every local tag a
     * candidate.
     */
    protected List<Integer> getObjectsToDelete(int[] restElementsId){
        if (restElementsId.length > 0) {
            return dao.getTagsToDelete(restElementsId);
        }else {
            return dao.getAllIds();
        }
    }

    /**
     * Returns false for the whole list as soon as one candidate is referenced; an empty list
     * returns true.
     */
    protected boolean checkConstraintForDelete(List<Integer> tagsToDeleteId) throws JSONException{
        for (int i = 0; i < tagsToDeleteId.size(); i ++) {
            int tagToDeleteId = tagsToDeleteId.get(i);
            if (this.isInCarrouselRest(tagToDeleteId) || this.isInCatalogRest(tagToDeleteId)) {
                return false;
            }
        }
        return true;
    };

    protected void deleteElementFromDatabase(Integer tagToDeleteId){
        dao.deleteOneById(tagToDeleteId);
        SyncServiceManager.setDataUpdated(true);
    };

    /**
     * Each carrousel and catalog entry must hold a tags array, or getJSONArray throws
     * JSONException.
     */
    private boolean isInCarrouselRest(int id) throws JSONException{
        for (int i = 0; i < carrouselElements.length(); i++) {
            JSONArray tags = carrouselElements.getJSONObject(i).getJSONArray("tags");
            for (int j = 0; j < tags.length(); j++) {
                if (tags.getInt(j) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInCatalogRest(int id) throws JSONException{
        for (int i = 0; i < catalogElements.length(); i++) {
            JSONArray tags = catalogElements.getJSONObject(i).getJSONArray("tags");
            for (int j = 0; j < tags.length(); j++) {
                if (tags.getInt(j) == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
