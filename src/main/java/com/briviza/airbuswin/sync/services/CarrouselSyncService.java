/*
 * Synchronizes carrousel elements, their tag joins, their aircraft joins and their media image
 * with a JSON array of posts. The check task selects posts that are new or whose date or order
 * changed. It fails the batch if a post has no title, or cites a tag that is neither stored
 * locally nor in the tag array given to the constructor. The upload task skips posts without media
 * or with status history, inserts or updates the element, rebuilds its join rows, and starts an
 * image download when the stored image is empty or the media id changed. Deletion removes the
 * joins before the element row.
 */
package com.briviza.airbuswin.sync.services;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CarrouselElementDao;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.data.dao.TagDao;
import com.briviza.airbuswin.models.CarrouselElement;
import com.briviza.airbuswin.models.CarrouselElementAircraft;
import com.briviza.airbuswin.models.CarrouselElementTag;
import com.briviza.airbuswin.models.ImageLessMedia;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.Helper;
import com.briviza.airbuswin.sync.util.SyncServiceListener;
import com.briviza.airbuswin.sync.web.DownloadAndUploadImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrouselSyncService extends AbstractMainSyncService {

    /**
     * Posts with this status are never stored, and getIdsFromRest leaves their slot at 0, so they
     * count as absent from the incoming ids.
     */
    private static final String STATUS_HISTORY = "history";

    private CarrouselElementDao dao;
    private MediaDao mediaDao;
    private TagDao tagDao;
    /**
     * Incoming tags of the same sync round, read only by validConstraints; the three-argument
     * constructor leaves this null.
     */
    private JSONArray tags;
    private SimpleDateFormat format;

    public CarrouselSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task, JSONArray tags) {
        super(listener, task);
        format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault()); // 2016-09-14 00:00:00
        this.dao = db.getCarrouselElementDao();
        this.mediaDao = db.getMediaDao();
        this.tagDao = db.getTagDao();
        this.tags = tags;
    }

    public CarrouselSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task) {
        super(listener, task);
        format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault()); // 2016-09-14 00:00:00
        this.dao = db.getCarrouselElementDao();
        this.mediaDao = db.getMediaDao();
        this.tagDao = db.getTagDao();
    }

    @Override
    protected List<JSONObject> compareElementsUpdateSave(JSONArray elementsToSync) throws JSONException, ParseException {
        List<JSONObject> elementsToModify = new ArrayList<>();
        for (int i = 0; i < elementsToSync.length(); i++) {
            JSONObject elementToSync = elementsToSync.getJSONObject(i);
            int incomingElementId = elementToSync.optInt("ID");
            Date date = format.parse(elementToSync.getString("post_modified"));
            // Here menu_order must be a string of digits, such as "3"; the upload path reads the
            // same key with optInt instead.
            int order = Integer.parseInt(elementToSync.getString("menu_order"));
            CarrouselElement carrouselElement = this.dao.getOneById(incomingElementId);
            if (carrouselElement == null) {
                // This carrousel element is unknown
                elementsToModify.add(elementToSync);
            } else {
                // For example, a stored element dated 2016-09-14 00:00:00 with order 1 is selected
                // if the incoming post has order 2, even though the date matches.
                if (!carrouselElement.getModifiedDate().equals(date) || order != carrouselElement.getOrder()) {
                    // This carrousel element has been modified
                    elementsToModify.add(elementToSync);
                }
            }

        }
        return elementsToModify;
    }

    @Override
    protected boolean validConstraints(List<JSONObject> elementsToModify) throws JSONException {
        Boolean constraintsOK = true;
        for (JSONObject jsonObject : elementsToModify) {
            // optString gives an empty string when post_title is missing, so a missing title and
            // an empty title both fail the batch.
            if (jsonObject.optString("post_title").isEmpty()) {
                constraintsOK = false;
                break;
            }
            JSONArray tagsFromCarrouselElement = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tagsFromCarrouselElement.length(); i++) {
                int id = tagsFromCarrouselElement.getInt(i);
                // A tag passes if it is already stored or appears in the tag array of this round.
                // For example, tag 12, absent locally but listed in tags, is accepted; any other
                // unknown tag returns false at once.
                if (this.tagDao.getOneById(id) == null) { // Tag non enregistre en local
                    if (!Helper.isInJsonArrayTags(this.tags, id)) {
                        return false;
                    }
                }
            }
        }
        return constraintsOK;
    }

    @Override
    protected void uploadObjectToDatabase(JSONObject jsonElementsToUpdateSave) throws JSONException, ParseException {
        int mediaId = jsonElementsToUpdateSave.optInt("media_id");
        // Both prerequisites must hold. A post whose media_id is 0 or missing, or whose status is
        // history, is ignored without an error.
        if (mediaId != 0 && !STATUS_HISTORY.equals(jsonElementsToUpdateSave.get("post_status"))) { // prerequis
            int id = jsonElementsToUpdateSave.optInt("ID");
            String title = jsonElementsToUpdateSave.getString("post_title");
            Date date = format.parse(jsonElementsToUpdateSave.getString("post_modified"));
            int order = jsonElementsToUpdateSave.optInt("menu_order");

            JSONArray tagsToBeUpsert = jsonElementsToUpdateSave.getJSONArray("tags");
            JSONArray carrouselElementAircrafts = jsonElementsToUpdateSave.getJSONArray("aircrafts");
            // Objet carrousel a tester
            CarrouselElement carrouselElement = new CarrouselElement(id, title, mediaId, date, order);
            CarrouselElement carrouselElementSave = this.dao.getOneById(carrouselElement.getId());
            // The media row and its stored image length are read before the branch; a length of 0
            // means the image data is not stored yet, which triggers a download below.
            ImageLessMedia ilm = this.mediaDao.getOneById(mediaId);
            int mediaLength = mediaDao.getImageDataLengthById(mediaId);
            // Every tag must already exist locally; a single missing tag leaves the post
            // untouched, neither inserted nor updated.
            Boolean tagsOK = true;
            for (int i = 0; i < tagsToBeUpsert.length(); i++) {
                int idTagToTest = tagsToBeUpsert.getInt(i);
                if (tagDao.getOneById(idTagToTest) == null) {
                    tagsOK = false;
                }
            }
            // For a new element with valid tags, the join rows are written after the element row.
            // If tagsOK is false, the else branch does nothing either, because its inner test
            // checks tagsOK again.
            if (carrouselElementSave == null && tagsOK) {
                // Objet n'est pas sauvgarde en local
                // Creation
                this.dao.insert(carrouselElement);
                SyncServiceManager.setDataUpdated(true);
                // Objetes lies a CarrouselElement
                this.uploadCarrouselElementTags(tagsToBeUpsert, id);
                this.uploadCarrouselElementAircrafts(carrouselElementAircrafts, id);
                // The download is started with execute on the media row's link and is not awaited,
                // so the image data arrives after this method returns.
                if (mediaLength == 0) {
                    // Download media
                    new DownloadAndUploadImage(this.mediaDao, mediaId)
                            .execute(ilm.getLink());
                    SyncServiceManager.setDataUpdated(true);
                }
            } else { // OK, element already exists
                if (carrouselElementSave != null && tagsOK) {
                    // Element a comparer
                    if (!carrouselElementSave.getModifiedDate().equals(date) || order != carrouselElementSave.getOrder()) {
                        // Element modifie
                        // Date modified date and order CarrouselElement
                        this.dao.update(carrouselElement);
                        // Objetes lies a CarrouselElement --- Aircrafts
                        this.dao.deleteAllCarrouselElementAicraftByCarrouselElementId(id);
                        // The delete just above clears the old aircraft joins first, so the
                        // element ends up with only the incoming codes rather than duplicates; the
                        // tag joins are rebuilt the same way below.
                        this.uploadCarrouselElementAircrafts(carrouselElementAircrafts, id);
                        // Objetes lies a CarrouselElement --- Tags
                        this.dao.deleteAllCarrouselElementTagByCarrouselElementId(id);
                        this.uploadCarrouselElementTags(tagsToBeUpsert, id);
                        SyncServiceManager.setDataUpdated(true);
                    }
                    // Image modifiee ou image non telechargee
                    if (mediaId != carrouselElementSave.getFeaturedMedia() || mediaLength == 0) {
                        // Download media
                        new DownloadAndUploadImage(this.mediaDao, mediaId)
                                .execute(ilm.getLink());
                        // The download above runs when the featured media id changed or the stored
                        // image length is 0, whether or not the date or order changed. For
                        // example, the same date and order but media 40 replacing 31 still fetches
                        // the new image.
                        SyncServiceManager.setDataUpdated(true);
                    }
                }
            }
        }
    }

    /**
     * Inserts one join row per tag id. A tag id not stored locally throws JSONException, which the
     * base uploadAllToDatabase catches and logs for that post only, keeping any rows already
     * written. The caller's tagsOK check means this is reached only when all tags exist.
     */
    private void uploadCarrouselElementTags(JSONArray jsonTags, int carrouselElementId) throws JSONException {
        for (int i = 0; i < jsonTags.length(); i++) {
            int idTagToTest = jsonTags.getInt(i);
            if (tagDao.getOneById(idTagToTest) == null) {
                // Si tag inexistant
                throw new JSONException("Error: tag with id " + idTagToTest + " doesn't exist");
            } else {
                // Creation de la jointure
                CarrouselElementTag carrouselElementTag = new CarrouselElementTag(carrouselElementId, idTagToTest);
                this.dao.insertCarrouselElementTag(carrouselElementTag);
                SyncServiceManager.setDataUpdated(true);
            }
        }
    }

    private void uploadCarrouselElementAircrafts(JSONArray jsonAircrafts, int carrouselElementId) throws JSONException {
        // Objetes et jointures a creer
        for (int i = 0; i < jsonAircrafts.length(); i++) {
            // Codes are upper-cased with a fixed English locale, so "a320" becomes "A320" whatever
            // the device locale is.
            CarrouselElementAircraft jointureAircraft = new CarrouselElementAircraft(carrouselElementId, jsonAircrafts.getString(i).toUpperCase(Locale.ENGLISH));
            this.dao.insertCarrouselElementAicraft(jointureAircraft);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    /**
     * Unlike the base version, this leaves history posts at 0: [{ID:5, publish}, {ID:7, history}]
     * gives [5, 0]. getString throws if post_status is missing. The array keeps the input length,
     * so it is empty only for an empty input.
     */
    @Override
    protected int[] getIdsFromRest(JSONArray elements) throws JSONException {
        int[] ids = new int[elements.length()];
        for (int i = 0; i < elements.length(); i++) {
            JSONObject jsonObject = elements.getJSONObject(i);
            if (!STATUS_HISTORY.equals(jsonObject.getString("post_status"))) {
                int idValue = jsonObject.optInt("id");
                if (idValue == 0) {
                    idValue = jsonObject.optInt("ID");
                }
                if (idValue != 0) {
                    ids[i] = idValue;
                }
            }
        }
        return ids;
    }

    @Override
    protected List<Integer> getObjectsToDelete(int[] restIds) {
        // A non-empty id array goes to the DAO's id-based query; an empty one falls back to
        // getAllIds.
        if (restIds.length > 0) {
            return this.dao.getCarrouselElementsToDelete(restIds);
        } else {
            return this.dao.getAllIds();
        }
    }

    @Override
    protected void deleteElementFromDatabase(Integer carrouselElementToDelete) {
        // The aircraft and tag joins that refer to the element are removed before the element row
        // itself.
        this.dao.deleteAllCarrouselElementAicraftByCarrouselElementId(carrouselElementToDelete);
        this.dao.deleteAllCarrouselElementTagByCarrouselElementId(carrouselElementToDelete);
        this.dao.deleteOneById(carrouselElementToDelete);
        SyncServiceManager.setDataUpdated(true);
    }

    @Override
    protected boolean checkConstraintForDelete(List<Integer> carrouselElementsToDelete) {
        return true;
    }

    /**
     * Returns an empty string without the base lookup, so CHECK_DELETE always succeeds for
     * carrousel elements, in line with checkConstraintForDelete above, which accepts every delete.
     */
    @Override
    protected String checkDelete(JSONArray elementsToSync) {
        return "";

    }
}
