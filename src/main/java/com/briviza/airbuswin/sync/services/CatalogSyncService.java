/*
 * Brings the local catalog-element table in line with a JSON array of catalog posts from the
 * server, through the hooks of AbstractMainSyncService. compareElementsUpdateSave picks the posts
 * that are new or whose modified timestamp changed. validConstraints vets titles and tag and
 * category references. uploadObjectToDatabase writes an element together with its tag, category
 * and aircraft join rows. Deletion goes through getObjectsToDelete and deleteElementFromDatabase,
 * which clear join rows before the element row, and every write raises the shared
 * SyncServiceManager data-updated flag.
 */
package com.briviza.airbuswin.sync.services;

import android.text.Html;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CatalogElementDao;
import com.briviza.airbuswin.data.dao.CategoryDao;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.data.dao.TagDao;
import com.briviza.airbuswin.models.CatalogElement;
import com.briviza.airbuswin.models.CatalogElementAircraft;
import com.briviza.airbuswin.models.CatalogElementCategory;
import com.briviza.airbuswin.models.CatalogElementTag;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.Helper;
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

public class CatalogSyncService extends AbstractMainSyncService {

    private CatalogElementDao dao;

    private MediaDao mediaDao;

    private TagDao tagDao;
    /**
     * Tag list fetched in the same sync; validConstraints accepts a tag id found here even when
     * that tag is not stored yet. It stays null with the three-argument constructor, and
     * categories below plays the same role for category ids.
     */
    private JSONArray tags;

    private CategoryDao categoryDao;
    private JSONArray categories;

    /**
     * Parses server timestamps that use a T between date and time. The pattern carries no zone, so
     * values are read in the device's default time zone, and a value that does not match makes
     * parse throw ParseException, which the callers pass on.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public CatalogSyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                              final String task) {
        super(listener, task);
        this.dao = database.getCatalogElementDao();
        this.mediaDao = database.getMediaDao();
        this.tagDao = database.getTagDao();
        this.categoryDao = database.getCategoryDao();
    }

    /**
     * Used when the sync also holds the fetched categories and tags, so validConstraints can
     * accept references to entries present in those arrays but not yet in the database.
     */
    public CatalogSyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                              final String task, final JSONArray categories, final JSONArray tags) {
        super(listener, task);
        this.dao = database.getCatalogElementDao();
        this.mediaDao = database.getMediaDao();
        this.tagDao = database.getTagDao();
        this.categoryDao = database.getCategoryDao();
        this.categories = categories;
        this.tags = tags;
    }

    /**
     * Filters the server array down to the posts that need a write: an id with no stored row, or a
     * modified value that differs from the stored date in either direction. Unchanged posts are
     * dropped, so an empty result means nothing to save, and a post missing id or modified throws
     * JSONException.
     */
    @Override
    protected List<JSONObject> compareElementsUpdateSave(final JSONArray restObjects)
            throws JSONException, ParseException {
        List<JSONObject> objectsToSave = new ArrayList<>();
        for (int i = 0; i < restObjects.length(); i++) {
            JSONObject restObject = restObjects.getJSONObject(i);
            int id = restObject.getInt("id");
            Date modifiedDate = format.parse(restObject.getString("modified"));
            CatalogElement catalogElement = dao.getOneById(id);
            if (catalogElement == null) {
                objectsToSave.add(restObject);
            } else if (!modifiedDate.equals(catalogElement.getModifiedDate())) {
                objectsToSave.add(restObject);
            }
        }
        return objectsToSave;
    }

    /**
     * Returns false for the whole batch as soon as one post has an empty rendered title or
     * references an unknown tag or category; it returns true only when every post passes.
     */
    @Override
    protected boolean validConstraints(final List<JSONObject> jsonArrayToValidate) throws JSONException, ParseException {
        for (JSONObject catalogElementJson : jsonArrayToValidate) {
            String title = catalogElementJson.getJSONObject("title").getString("rendered");
            if (title.isEmpty()) {
                return false;
            }
            JSONArray tags = catalogElementJson.getJSONArray("tags");
            JSONArray categories = catalogElementJson.getJSONArray("categories");
            if (!checkTags(tags) || !checkCategories(categories)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tag id passes when it is stored locally or listed in the fetched tag array; an empty tags
     * array passes trivially.
     */
    private boolean checkTags(final JSONArray tags) throws JSONException {
        for (int i = 0; i < tags.length(); i++) {
            int tagId = tags.getInt(i);
            if (tagDao.getOneById(tagId) == null && !Helper.isInJsonArrayTags(this.tags, tagId)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkCategories(final JSONArray categories) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            int categoryId = categories.getInt(i);
            if (categoryDao.getOneById(categoryId) == null
                    && !Helper.isInJsonArrayCategories(this.categories, categoryId)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Writes a post only when its acf.catalog_file is non-zero and that media row already exists;
     * otherwise the post is skipped without error, so elements written here reference a stored
     * media row at the time of writing.
     */
    @Override
    protected void uploadObjectToDatabase(final JSONObject jsonObject) throws JSONException, ParseException {
        int fileId = jsonObject.getJSONObject("acf").optInt("catalog_file");
        if (fileId != 0 && mediaDao.mediaExists(fileId)) {
            int id = jsonObject.getInt("id");
            Date createdDate = format.parse(jsonObject.getString("date"));
            Date modifiedDate = format.parse(jsonObject.getString("modified"));
            String restTitle = jsonObject.getJSONObject("title").getString("rendered");
            // Html.fromHtml turns the rendered HTML title into plain text, decoding entities and
            // dropping tags; the description gets the same treatment, and optString yields empty
            // text when the description is absent.
            String title = Html.fromHtml(restTitle).toString();
            String restDescription = jsonObject.getJSONObject("acf").optString("description");
            String description = Html.fromHtml(restDescription).toString();
            JSONArray tagsId = jsonObject.getJSONArray("tags");
            JSONArray categoriesId = jsonObject.getJSONArray("categories");
            JSONArray aircrafts = jsonObject.getJSONObject("acf").getJSONArray("aircrafts");
            // optBoolean gives false when the key is absent, so downloadable defaults to off.
            boolean downloadable = jsonObject.getJSONObject("acf").optBoolean("can_be_donwload");
            CatalogElement catalogElement = new CatalogElement(id, title, description,
                    fileId, createdDate, modifiedDate, downloadable);
            CatalogElement catalogElementFounded = dao.getOneById(catalogElement.getId());
            // Unlike validConstraints, only tags already stored count here: if any tag is missing,
            // the post is neither inserted nor updated in this call. Categories are not
            // pre-checked here; uploadCatalogElementCategories is the check for them on this path.
            boolean allTagsExist = true;
            for (int i = 0; i < tagsId.length(); i++) {
                int tagId = tagsId.getInt(i);
                if (tagDao.getOneById(tagId) == null) {
                    allTagsExist = false;
                }
            }
            // For a new element the element row goes in first, so the join rows written next can
            // refer to its id. In the else-if below, allTagsExist is tested before the date
            // comparison, so when no row was found and a tag is missing the expression stops early
            // and catalogElementFounded is never dereferenced.
            if (catalogElementFounded == null && allTagsExist) {
                dao.insert(catalogElement);
                SyncServiceManager.setDataUpdated(true);
                uploadCatalogElementTags(tagsId, id);
                uploadCatalogElementCategories(categoriesId, id);
                uploadCatalogElementAircrafts(aircrafts, id);
            } else if (allTagsExist
                    && !catalogElement.getModifiedDate().equals(catalogElementFounded.getModifiedDate())) {
                dao.update(catalogElement);

                // Each join set is cleared before being reinserted, so tags, categories or
                // aircraft removed on the server disappear and no join row is duplicated.
                dao.deleteAllCatalogElementTagByCatalogElementId(id);
                uploadCatalogElementTags(tagsId, id);

                dao.deleteAllCatalogElementCategoryByCatalogElementId(id);
                uploadCatalogElementCategories(categoriesId, id);

                dao.deleteAllCatalogElementAicraftByCatalogElementId(id);
                uploadCatalogElementAircrafts(aircrafts, id);
                SyncServiceManager.setDataUpdated(true);
            }
        }
    }

    /**
     * Inserts one join row per tag id and throws JSONException at the first id with no stored tag.
     */
    private void uploadCatalogElementTags(final JSONArray tags, final int catalogElementId)
            throws JSONException {
        for (int i = 0; i < tags.length(); i++) {
            int tagId = tags.getInt(i);
            if (tagDao.getOneById(tagId) == null) {
                throw new JSONException("Error: tag with id " + tagId + " doesn't exist");
            }
            CatalogElementTag catalogElementTag = new CatalogElementTag(catalogElementId, tagId);
            dao.insertCatalogElementTag(catalogElementTag);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    /**
     * Same pattern for categories: one join row per id, with JSONException for an id that has no
     * stored category.
     */
    private void uploadCatalogElementCategories(final JSONArray categories, final int catalogElementId)
            throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            int categoryId = categories.getInt(i);
            if (categoryDao.getOneById(categoryId) == null) {
                throw new JSONException("Error: category with id " + categoryId + " doesn't exist");
            }
            CatalogElementCategory catalogElementCategory =
                    new CatalogElementCategory(catalogElementId, categoryId);
            dao.insertCatalogElementCategory(catalogElementCategory);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    private void uploadCatalogElementAircrafts(final JSONArray aircrafts, final int catalogElementId)
            throws JSONException {
        for (int i = 0; i < aircrafts.length(); i++) {
            // Aircraft codes are stored upper-cased with Locale.ENGLISH so the result does not
            // depend on the device locale; the codes are not checked against any table.
            CatalogElementAircraft catalogElementAircraft = new CatalogElementAircraft(catalogElementId,
                    aircrafts.getString(i).toUpperCase(Locale.ENGLISH));
            dao.insertCatalogElementAicraft(catalogElementAircraft);
            SyncServiceManager.setDataUpdated(true);
        }
    }

    /**
     * An empty server id list returns every local id, so a sync that fetched no posts removes all
     * catalog elements; otherwise the DAO query chooses from the given ids.
     */
    @Override
    protected List<Integer> getObjectsToDelete(final int[] restIds) {
        if (restIds.length > 0) {
            return dao.getCatalogElementsToDelete(restIds);
        } else {
            return dao.getAllIds();
        }
    }

    /**
     * Join rows are removed before the element row so none is left pointing at a deleted id.
     */
    @Override
    protected void deleteElementFromDatabase(final Integer catalogElementToDelete) {
        dao.deleteAllCatalogElementAicraftByCatalogElementId(catalogElementToDelete);
        dao.deleteAllCatalogElementCategoryByCatalogElementId(catalogElementToDelete);
        dao.deleteAllCatalogElementTagByCatalogElementId(catalogElementToDelete);
        dao.deleteOneById(catalogElementToDelete);
        SyncServiceManager.setDataUpdated(true);
    }

    /**
     * Catalog deletions are never blocked by references.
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
