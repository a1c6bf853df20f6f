/*
 * Synchronizes media records from a JSON array of web entries into the local MediaDao by
 * overriding hooks of AbstractMainSyncService. An entry is picked when it is unknown locally
 * (unless it is the thumbnail of another entry in the same array) or when its post_modified
 * differs from the stored date. Uploads are reordered so thumbnails follow the entries that
 * reference them. Deletion removes local media that none of the carrousel, catalog or extras
 * arrays passed to the six-argument constructor refer to.
 */
package com.briviza.airbuswin.sync.services;

import android.util.Log;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.models.ImageLessMedia;
import com.briviza.airbuswin.models.Media;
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

/**
 * Service to read from Web server all images and save only new or updated one into database.
 */
public class MediaSyncService extends AbstractMainSyncService{
    private MediaDao dao;
    /**
     * Parses post_modified text of the form date, space, time with seconds; this one instance
     * serves every comparison and parse in the class.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());
    /**
     * Read only on the delete path; the three-argument constructor leaves all three null, so
     * deletion needs the six-argument constructor.
     */
    private JSONArray carrouselElements;
    private JSONArray catalogElements;
    private JSONArray extras;

    public MediaSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task) {
        super(listener, task);
        dao = db.getMediaDao();
    }

    public MediaSyncService(AbstractAppDatabase db, SyncServiceListener listener, String task, JSONArray carrouselElements,
                            JSONArray catalogElements, JSONArray extras) {
        super(listener, task);
        dao = db.getMediaDao();
        this.carrouselElements = carrouselElements;
        this.catalogElements = catalogElements;
        this.extras = extras;
    }

    /**
     * Keeps an entry when no local row has its ID and it is not a thumbnail of another entry here,
     * or when a local row exists with a different modified date. Example: new entry ID 12 with
     * post 5 is skipped when entry ID 5 has featured_media 12. An unparsable post_modified is
     * logged and only that entry is dropped, while a missing post_modified key throws
     * JSONException and ends the scan.
     */
    protected List<JSONObject> compareElementsUpdateSave(JSONArray restElements) throws JSONException {
        List<JSONObject> restElementsToSave = new ArrayList<>();
        for (int index = 0; index < restElements.length(); index ++) {
            JSONObject objectReceived = restElements.getJSONObject(index);
            try {
                int idMediaReceived = objectReceived.optInt("ID");
                Date modifiedDateReceived = format.parse(
                        objectReceived.getString("post_modified"));
                int parentId = objectReceived.optInt("post");

                ImageLessMedia localMedia = dao.getOneById(idMediaReceived);

                if ((localMedia == null && !isThumbnail(restElements, parentId, idMediaReceived)) ||
                        (localMedia != null && !localMedia.getModifiedDate()
                                .equals(modifiedDateReceived))) {
                    restElementsToSave.add(objectReceived);
                }
            } catch (ParseException e) {
                Log.i(this.getClass().getSimpleName(),e.getLocalizedMessage(),e);
            }
        }
        return restElementsToSave;
    }

    /**
     * Rejects the whole batch if any selected entry has an empty source_url or mime_type; an empty
     * list passes.
     */
    protected boolean validConstraints(List<JSONObject> restElementsToSave) throws JSONException, ParseException {
        for (int index = 0; index < restElementsToSave.size(); index ++) {
            JSONObject objectReceived = restElementsToSave.get(index);
            if (objectReceived.getString("source_url").isEmpty() ||
                    objectReceived.getString("mime_type").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void uploadAllToDatabase(JSONArray restElements) throws JSONException {
        // Reorder first so each thumbnail is written after the entry that names it.
        JSONArray restElementsSorted = this.sortMediasAndThumbnails(restElements);
        super.uploadAllToDatabase(restElementsSorted);
    }

    /**
     * Thumbnails are held back and appended at the end. Because && binds before ||, any other
     * entry is kept when its nonzero ID already exists locally or its post is nonzero, so an entry
     * with post 0 and no local row is left out.
     */
    private JSONArray sortMediasAndThumbnails(JSONArray restElements) throws JSONException {
        JSONArray restElementToSave = new JSONArray();
        List<JSONObject> thumbnails = new ArrayList<>();
        for(int i=0; i<restElements.length();i++){
            JSONObject jsonObject = restElements.getJSONObject(i);
            int id = 0;
            int parentId = 0;
            try {
                id = jsonObject.optInt("ID");
                parentId = jsonObject.optInt("post");
            } catch (NumberFormatException e) {
                Log.i(this.getClass().getSimpleName(),e.getLocalizedMessage(),e);
            }

            if (this.isThumbnail(restElements,parentId, id)){
                thumbnails.add(jsonObject);
            }else if (id != 0 && dao.getOneById(id) != null ||
                    parentId != 0) {
                restElementToSave.put(jsonObject);
            }
        }
        // thumbnails are saved after the medias they belong to
        for (int i=0; i < thumbnails.size(); i++){
            restElementToSave.put(thumbnails.get(i));
        }
        return restElementToSave;
    }

    /**
     * Unknown IDs go to insertMedia; known IDs are rewritten only when post_modified differs from
     * the stored date, and equal dates write nothing.
     */
    @Override
    protected void uploadObjectToDatabase(JSONObject objectReceived) throws JSONException, ParseException {
        int idReceived = objectReceived.optInt("ID");
        ImageLessMedia localMedia = dao.getOneById(idReceived);
        if(localMedia == null) {
            //CASE 1: NEW ID
            this.insertMedia(objectReceived);
        }else {
            Date modifiedDateReceived = format.parse(
                    objectReceived.getString("post_modified"));
            if (!modifiedDateReceived.equals(localMedia.getModifiedDate())) {
                // CASE 2: updated image
                this.updateMedia(localMedia, objectReceived);
            }
        }
    }

    /**
     * Looks up a row by the entry's post value and its ID. With none, the parsed media is
     * inserted. If one exists but the row for the post id has zero-length image data,
     * DownloadAndUploadImage is started for that post id with the source URL passed through
     * Helper.forceHttps; otherwise nothing is written.
     */
    private void insertMedia( JSONObject objectReceived) throws JSONException, ParseException {
        int idReceived = objectReceived.optInt("ID");
        int thumbnailIdReceived = objectReceived.optInt("post");
        if (dao.getOneByIdAndThumbnailId(thumbnailIdReceived, idReceived ) == null) {
            dao.insert(parseMedia(objectReceived));
            SyncServiceManager.setDataUpdated(true);
        }else if (dao.getImageDataLengthById(thumbnailIdReceived) == 0){
            String urlSourceReceived = Helper.forceHttps(objectReceived.getString("source_url"));
            new DownloadAndUploadImage(dao,thumbnailIdReceived).execute(urlSourceReceived);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    /**
     * Carries the downloaded date, local link, duration and current time over from the local row,
     * so only feed fields change; image data is explicitly null in the saved object.
     */
    private void updateMedia(ImageLessMedia localMedia, JSONObject objectReceived) throws JSONException, ParseException {
        Media mediaToSave = parseMedia(objectReceived);
        mediaToSave.setDownloadedDate(localMedia.getDownloadedDate());
        mediaToSave.setLocalLink(localMedia.getLocalLink());
        mediaToSave.setImageData(null);
        mediaToSave.setDuration(localMedia.getDuration());
        mediaToSave.setCurrentTime(localMedia.getCurrentTime());
        dao.update(mediaToSave);
        SyncServiceManager.setDataUpdated(true);
    }

    /**
     * featured_media is read as text and becomes the thumbnail id, or stays null when empty;
     * non-numeric text throws NumberFormatException. A missing size reads as 0, an empty media_tag
     * becomes null, and the other constructor slots get null or 0.
     */
    private Media parseMedia(JSONObject jsonObject) throws JSONException, ParseException {
        int id = jsonObject.optInt("ID");
        String sourceUrl = Helper.forceHttps(jsonObject.getString("source_url"));
        Date modifiedDate = format.parse(jsonObject.getString("post_modified"));
        String mimeType = jsonObject.getString("mime_type");
        Integer thumbnailId = null;
        String featuredMediaStr = jsonObject.optString("featured_media");
        if (!featuredMediaStr.isEmpty()) {
            thumbnailId = Integer.parseInt(featuredMediaStr);
        }
        long size = jsonObject.optLong("size");
        String mediaTag =  jsonObject.optString("media_tag");
        if(mediaTag.isEmpty()){
            mediaTag = null;
        }
        return new Media( id, sourceUrl, modifiedDate, mimeType, null, thumbnailId,
                null, null, size, 0, 0, mediaTag);
    }

    /**
     * True when some entry has featured_media equal to thumbnailId and ID equal to mediaId. Empty
     * featured_media is skipped; a matching entry without ID throws JSONException.
     */
    private boolean isThumbnailParentInJson(JSONArray restElements, int mediaId, int thumbnailId) throws JSONException {
        for (int index = 0; index < restElements.length(); index ++) {
            JSONObject jsonObject = restElements.getJSONObject(index);
            String thumbId = jsonObject.optString("featured_media");
            Integer thumbnailParentId = null;
            if (!thumbId.isEmpty()) {
                thumbnailParentId = Integer.parseInt(thumbId);
            }
            if (thumbnailParentId != null && thumbnailParentId == thumbnailId && mediaId ==
                    jsonObject.getInt("ID")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ID and post must be nonzero; the post value is passed as mediaId, so the entry whose ID
     * is this post must list this ID as featured_media.
     */
    private boolean isThumbnail(JSONArray restElements, int parentId, int id) throws JSONException {
        return id != 0 && parentId != 0 && isThumbnailParentInJson(restElements,parentId,id);
    }

    /**
     * Every local media id is a candidate; restElementsId is not used, and
     * deleteElementFromDatabase does the filtering.
     */
    protected List<Integer> getObjectsToDelete(int[] restElementsId){
        return dao.getAllIds();
    }

    protected boolean checkConstraintForDelete(List<Integer> mediaToDeleteId) throws JSONException{
        return true;
    };

    /**
     * Catalog is checked first, and its getJSONObject and getInt throw JSONException on a missing
     * acf or catalog_file; the carrousel and extras checks use optInt, where a missing media_id
     * reads as 0.
     */
    protected void deleteElementFromDatabase(Integer mediaToDeleteId) throws JSONException{
        if (!this.isInCatalogRest(mediaToDeleteId) && !this.isInCarrouselRest(mediaToDeleteId) &&
                !this.isInExtraRest(mediaToDeleteId)) {
            dao.deleteOneById(mediaToDeleteId);
            SyncServiceManager.setDataUpdated(true);
        }
    };

    private boolean isInCarrouselRest(int id) throws JSONException{
        for (int i = 0; i < carrouselElements.length(); i++) {
            if (carrouselElements.getJSONObject(i).optInt("media_id") == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isInCatalogRest(int id) throws JSONException{
        for (int i = 0; i < catalogElements.length(); i++) {
            if (catalogElements.getJSONObject(i).getJSONObject("acf").getInt("catalog_file") == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isInExtraRest(int id) throws JSONException{
        for (int i = 0; i < extras.length(); i++) {
            if (extras.getJSONObject(i).optInt("media_id") == id) {
                return true;
            }
        }
        return false;
    }
}
