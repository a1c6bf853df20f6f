/*
 * Syncs the local category tree with server category terms, identified by term_id, keeping each
 * parent stored before its children. uploadObjectToDatabase writes a term at once when its parent
 * is stored or it has none; otherwise it holds the term in addedCategories or updatedCategories,
 * which uploadAllToDatabase writes after its super call in parent-first order.
 * checkConstraintForDelete reports false while a fetched catalog element or category still refers
 * to an id due for deletion. Deletions then run leaves-first, after which counts are rolled up
 * from children into their ancestors.
 */
package com.briviza.airbuswin.sync.services;

import android.text.Html;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.CategoryDao;
import com.briviza.airbuswin.models.Category;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.briviza.airbuswin.sync.util.SyncServiceListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySyncService extends AbstractMainSyncService {

    private CategoryDao dao;

    /**
     * Catalog elements and categories from the current fetch; only checkConstraintForDelete and
     * its helpers read them, and both stay null with the three-argument constructor.
     */
    private JSONArray catalogElements;

    private JSONArray categories;

    /**
     * Categories whose parent was not stored when uploadObjectToDatabase met them;
     * uploadAllToDatabase recreates both lists on each run and writes them once sorted.
     */
    private List<Category> addedCategories;

    private List<Category> updatedCategories;

    /**
     * Results of checkCategory: SAVE and UPDATE are written immediately, TO_SAVE and TO_UPDATE are
     * deferred, and 0 means no change.
     */
    private static final int SAVE = 1;
    private static final int TO_SAVE = 2;
    private static final int UPDATE = 3;
    private static final int TO_UPDATE = 4;

    public CategorySyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                               final String task) {
        super(listener, task);
        this.dao = database.getCategoryDao();
    }

    public CategorySyncService(final AbstractAppDatabase database, final SyncServiceListener listener,
                               final String task, final JSONArray catalogElements, final JSONArray categories) {
        super(listener, task);
        this.dao = database.getCategoryDao();
        this.catalogElements = catalogElements;
        this.categories = categories;
    }

    /**
     * Keeps a term when its id is not stored or when its name, term_order or parent differs from
     * the stored row; count is not compared here.
     */
    @Override
    protected List<JSONObject> compareElementsUpdateSave(final JSONArray restCategories)
            throws JSONException, ParseException {
        List<JSONObject> objectsToSave = new ArrayList<>();
        for (int i = 0; i < restCategories.length(); i++) {
            JSONObject restCategory = restCategories.getJSONObject(i);
            int id = restCategory.getInt("term_id");
            String name = restCategory.getString("name");
            int parentId = restCategory.getInt("parent");
            int order = restCategory.getInt("term_order");
            Category category = dao.getOneById(id);
            if (category == null) {
                objectsToSave.add(restCategory);
            } else {
                // Stored categories use a null parent for a root while the server sends 0, so null
                // is mapped to 0 before comparing.
                int dbParentId = category.getParentId() == null ? 0 : category.getParentId();
                if (!category.getName().equals(name) || (category.getOrder() != order) || (dbParentId != parentId)) {
                    objectsToSave.add(restCategory);
                }
            }
        }
        return objectsToSave;
    }

    /**
     * Rejects the batch at the first term with an empty name, or with a non-zero parent found
     * neither among the terms being validated nor in the database; a parent arriving in the same
     * batch is therefore accepted.
     */
    @Override
    protected boolean validConstraints(final List<JSONObject> jsonArrayToValidate)
            throws JSONException, ParseException {
        for (JSONObject categoryJson : jsonArrayToValidate) {
            String name = categoryJson.getString("name");
            if (name.isEmpty()) {
                return false;
            }
            int id = categoryJson.getInt("term_id");
            int parentId = categoryJson.getInt("parent");
            if (parentId != 0) {
                if (!isInJsonObjects(jsonArrayToValidate, parentId) && dao.getOneById(parentId) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isInJsonObjects(final List<JSONObject> jsonObjects, final int id) throws JSONException {
        for (JSONObject object : jsonObjects) {
            if (object.getInt("term_id") == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void uploadAllToDatabase(final JSONArray categoriesJson) throws JSONException {
        // The lists are recreated before the super call, so deferred categories from an earlier
        // run are not written again and add never meets null. Deferred inserts are written before
        // deferred updates, and each list is sorted parent-first.
        addedCategories = new ArrayList<>();
        updatedCategories = new ArrayList<>();
        super.uploadAllToDatabase(categoriesJson);
        if (!addedCategories.isEmpty()) {
            addedCategories = sortCategoriesWithParents(addedCategories);
            for (Category category : addedCategories) {
                dao.insert(category);
                SyncServiceManager.setDataUpdated(true);
            }
        }
        if (!updatedCategories.isEmpty()) {
            updatedCategories = sortCategoriesWithParents(updatedCategories);
            for (Category category : updatedCategories) {
                dao.update(category);
                SyncServiceManager.setDataUpdated(true);
            }
        }
    }

    /**
     * Converts a term to a Category, decoding HTML in its name and turning parent 0 into a null
     * parent, then lets checkCategory decide whether to write now, defer, or do nothing.
     */
    @Override
    protected void uploadObjectToDatabase(final JSONObject jsonObject) throws JSONException, ParseException {
        int id = jsonObject.getInt("term_id");
        String fromHtmlName = Html.fromHtml(jsonObject.getString("name")).toString();
        int order = jsonObject.getInt("term_order");
        int jsonParentId = jsonObject.getInt("parent");
        int count = jsonObject.getInt("count");
        Integer parentId = jsonParentId == 0 ? null : jsonParentId;
        Category categoryInBd = dao.getOneById(id);
        Category category = new Category(id, fromHtmlName, parentId, count, order);

        // Check constraints and the order of appearance
        switch (checkCategory(categoryInBd, jsonParentId, fromHtmlName, order, count)) {
            case SAVE:
                dao.insert(category);
                SyncServiceManager.setDataUpdated(true);
                break;
            case TO_SAVE:
                addedCategories.add(category);
                break;
            case UPDATE:
                dao.update(category);
                break;
            case TO_UPDATE:
                updatedCategories.add(category);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the action for one term. A new term is SAVE when its parent is root or stored, else
     * TO_SAVE; an existing term whose parent, order, count or decoded name changed is UPDATE or
     * TO_UPDATE by the same parent test. Example: new term 12 with parent 5, where 5 is not
     * stored, gives TO_SAVE.
     */
    private int checkCategory(final Category categoryInBd, final int jsonParentId,
                              final String fromHtmlName, final int order,
                              final int count) {
        if (categoryInBd == null) {
            if (isParentInDatabase(jsonParentId)) {
                return SAVE;
            } else {
                return TO_SAVE;
            }
        } else {
            int categoryInBdIdParent = categoryInBd.getParentId() == null ? 0 : categoryInBd.getParentId();
            if ((categoryInBdIdParent != jsonParentId) || (categoryInBd.getOrder() != order)
                    || (categoryInBd.getCount() != count) || !categoryInBd.getName().equals(fromHtmlName)) {
                if (isParentInDatabase(jsonParentId)) {
                    return UPDATE;
                } else {
                    return TO_UPDATE;
                }
            }
        }
        // An existing term with nothing changed falls through here, and the switch's default
        // branch skips it.
        return 0;
    }

    /**
     * Parent 0 means root and always counts as present, so every deferred category has a non-null
     * parent id, which canSortCategory unboxes.
     */
    private boolean isParentInDatabase(final int jsonParentId) {
        return (jsonParentId == 0) || dao.getOneById(jsonParentId) != null;
    }

    /**
     * Orders categories so each one follows its parent, in repeated passes where each pass moves
     * every category whose parent is stored or already placed. Example: B with stored parent A and
     * C with parent B, given as [C, B]: pass one places only B, pass two places C, giving [B, C].
     */
    private List<Category> sortCategoriesWithParents(final List<Category> categories) throws JSONException {
        List<Category> sortedCategories = new ArrayList<>();
        List<Category> arrayToSort = new ArrayList<>(categories);
        while (!arrayToSort.isEmpty()) {
            // Iterates a copy because arrayToSort shrinks inside the loop; a category placed
            // earlier in a pass can already serve as parent for a later one in the same pass.
            List<Category> list = new ArrayList<>(arrayToSort);
            for (Category category : list) {
                if (canSortCategory(sortedCategories, category.getParentId())) {
                    sortedCategories.add(category);
                    arrayToSort.remove(category);
                }
            }
            // A pass that places nothing means the remaining parents will never be stored.
            if (arrayToSort.size() == list.size()) {
                throw new JSONException("Error: parent of category " + list.get(0).getId() + " doesn't exist");
            }
        }
        return sortedCategories;
    }

    /**
     * The database is asked first; placed categories must count too, because deferred inserts
     * reach the database only after sorting.
     */
    private boolean canSortCategory(final List<Category> sortedCategories, final int parentId) {
        return dao.getOneById(parentId) != null
                || !sortedCategories.isEmpty() && isCategoryInList(sortedCategories, parentId);
    }

    private static boolean isCategoryInList(final List<Category> categories, final Integer categoryId) {
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects each term's term_id in array order; an object without it throws JSONException.
     */
    @Override
    protected int[] getIdsFromRest(final JSONArray restObjects) throws JSONException {
        int[] ids = new int[restObjects.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = restObjects.getJSONObject(i).getInt("term_id");
        }
        return ids;
    }

    /**
     * An empty server list yields every stored category id; otherwise the DAO query picks from the
     * given ids.
     */
    @Override
    protected List<Integer> getObjectsToDelete(final int[] restIds) {
        if (restIds.length > 0) {
            return dao.getCategoriesToDelete(restIds);
        } else {
            return dao.getAllIds();
        }
    }

    /**
     * Reports false if any id due for deletion is still listed by a fetched catalog element or is
     * the parent of a fetched category, so one referenced id blocks the whole list. Needs the
     * five-argument constructor, since the fetched arrays are read here.
     */
    @Override
    protected boolean checkConstraintForDelete(final List<Integer> idsToDelete)
            throws JSONException {
        for (int i = 0; i < idsToDelete.size(); i++) {
            int categoryId = idsToDelete.get(i);
            if (isInCatalogRest(categoryId) || isInCategoryRest(categoryId)) {
                return false;
            }
        }
        return true;
    }

    private boolean isInCatalogRest(final int categoryId) throws JSONException {
        for (int j = 0; j < this.catalogElements.length(); j++) {
            JSONArray elementCategories = this.catalogElements.getJSONObject(j).getJSONArray("categories");
            for (int k = 0; k < elementCategories.length(); k++) {
                if (elementCategories.getInt(k) == categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A match means some fetched category still names this id as its parent.
     */
    private boolean isInCategoryRest(final int categoryId) throws JSONException {
        for (int j = 0; j < this.categories.length(); j++) {
            if (this.categories.getJSONObject(j).getInt("parent") == categoryId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes in leaf-first order, then walks down from every top category to roll counts up the
     * tree.
     */
    @Override
    protected void deleteAllFromDatabase(final List<Integer> objectsToDelete) throws JSONException {
        super.deleteAllFromDatabase(sortCategoriesForDelete(objectsToDelete));
        List<Category> categories = dao.getTopCategories();
        for (Category category : categories) {
            setCategoryCount(category);
        }
    }

    /**
     * Post-order walk: children are totalled first, then their updated counts are added to this
     * category's stored count and saved. Example: top A with count 2, child B with count 3, and
     * B's child C with count 1: C stays 1, B becomes 4, A becomes 6.
     */
    private void setCategoryCount(final Category category) {
        List<Category> categories = dao.getCategoriesWithParent(category.getId());
        int childrenCount = 0;
        for (Category child : categories) {
            setCategoryCount(child);
            childrenCount += child.getCount();
        }
        category.setCount(category.getCount() + childrenCount);
        dao.update(category);
    }

    @Override
    protected void deleteElementFromDatabase(final Integer idToDelete) {
        dao.deleteOneById(idToDelete);
        SyncServiceManager.setDataUpdated(true);
    }

    /**
     * Orders ids so children are deleted before parents: each pass takes every category with no
     * remaining child in the set, and children outside the set do not hold a parent back. Example:
     * deleting A and its child B, listed as [A, B]: pass one takes only B, pass two takes A,
     * giving [B, A].
     */
    private List<Integer> sortCategoriesForDelete(final List<Integer> deleteCategoryIds) {
        List<Integer> sortedCategoryIds = new ArrayList<>();
        List<Category> arrayToSort = new ArrayList<>(dao.getAllCategoriesWithIdIn(deleteCategoryIds));
        while (!arrayToSort.isEmpty()) {
            List<Category> list = new ArrayList<>(arrayToSort);
            for (Category category : list) {
                if (isLeafCategory(arrayToSort, category.getId())) {
                    sortedCategoryIds.add(category.getId());
                    arrayToSort.remove(category);
                }
            }
        }
        return sortedCategoryIds;
    }

    /**
     * A category counts as a leaf when no category in the given list has it as parent; a null
     * parent never matches.
     */
    private static boolean isLeafCategory(final List<Category> categories, final int id) {
        for (Category category : categories) {
            if ((category.getParentId() != null) && (category.getParentId() == id)) {
                return false;
            }
        }
        return true;
    }

}
