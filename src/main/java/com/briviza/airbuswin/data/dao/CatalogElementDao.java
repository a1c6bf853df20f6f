/*
 * Keeps catalog elements with their tag, category and aircraft link rows, and filters them by
 * category, aircraft name, tags or media file. The filter queries are built from shared SQL
 * fragments. Each public filter runs its query and then, in detail, one aircraft query per
 * element, all inside a single transaction, so the names match the rows read. An empty id or name
 * list given to any IN filter matches nothing, since SQLite treats x IN () as false.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.briviza.airbuswin.models.CatalogElement;
import com.briviza.airbuswin.models.CatalogElementAircraft;
import com.briviza.airbuswin.models.CatalogElementCategory;
import com.briviza.airbuswin.models.CatalogElementTag;
import com.briviza.airbuswin.models.DetailedCatalogElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog elements and their tag, category and aircraft links. The lists are read as
 * DetailedCatalogElement, each element with its aircraft names.
 */
@Dao
public abstract class CatalogElementDao {

    /**
     * Appended to every filtered list query except the file query, which keeps whatever order
     * SQLite returns.
     */
    private static final String ORDER = " ORDER BY title";
    /**
     * An element qualifies if any one of its aircraft names is in the list.
     */
    private static final String WITH_AIRCRAFT = "id IN (SELECT catalogElementId FROM CatalogElementAircraft WHERE aircraftName IN (:aircrafts))";
    private static final String WITH_ONE_TAG = "id IN (SELECT catalogElementId FROM CatalogElementTag WHERE tagId IN (:tagIds))";
    /**
     * Counts, for each element, how many distinct wanted tags it carries, and keeps the element
     * only when that count equals tagCount. For tagIds [3, 7] and tagCount 2, an element tagged 3,
     * 7 and 9 counts 2 and stays, while one tagged only 3 counts 1 and drops out. tagCount must be
     * the number of distinct ids in tagIds for the filter to mean all tags.
     */
    private static final String WITH_ALL_TAGS = "id IN (SELECT catalogElementId FROM CatalogElementTag WHERE tagId IN (:tagIds)"
            + " GROUP BY catalogElementId HAVING COUNT(DISTINCT tagId) = :tagCount)";

    @Query("SELECT * FROM CatalogElement WHERE id = :id")
    public abstract CatalogElement getOneById(int id);

    @Insert
    public abstract void insert(CatalogElement catalogElement);

    @Update
    public abstract void update(CatalogElement catalogElement);

    /**
     * IGNORE turns an insert that breaks a table constraint into a no-op, so re-adding a link does
     * not throw.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertCatalogElementTag(CatalogElementTag catalogElementTag);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertCatalogElementCategory(CatalogElementCategory catalogElementCategory);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertCatalogElementAicraft(CatalogElementAircraft catalogElementAircraft);

    @Query("DELETE FROM CatalogElementTag WHERE catalogElementId = :catalogElementId")
    public abstract void deleteAllCatalogElementTagByCatalogElementId(Integer catalogElementId);

    @Query("DELETE FROM CatalogElementCategory WHERE catalogElementId = :catalogElementId")
    public abstract void deleteAllCatalogElementCategoryByCatalogElementId(Integer catalogElementId);

    @Query("DELETE FROM CatalogElementAircraft WHERE catalogElementId = :catalogElementId")
    public abstract void deleteAllCatalogElementAicraftByCatalogElementId(Integer catalogElementId);

    /**
     * An empty restIds array makes NOT IN () true for every row, so every id is returned.
     */
    @Query("SELECT id FROM CatalogElement WHERE id NOT IN (:restIds)")
    public abstract List<Integer> getCatalogElementsToDelete(int[] restIds);

    @Query("SELECT id FROM CatalogElement")
    public abstract List<Integer> getAllIds();

    @Query("DELETE FROM CatalogElement WHERE id = :id")
    public abstract void deleteOneById(Integer id);

    /**
     * Returns each aircraft name once, sorted, across all elements.
     */
    @Query("SELECT DISTINCT aircraftName FROM CatalogElementAircraft ORDER BY aircraftName")
    public abstract List<String> getAllAircraft();

    /**
     * Package-private, so only this class's detail uses it; Room still implements it.
     */
    @Query("SELECT aircraftName FROM CatalogElementAircraft WHERE catalogElementId = :catalogElementId")
    abstract List<String> getAircraftsByCatalogElementId(int catalogElementId);

    @Query("SELECT * FROM CatalogElement" + ORDER)
    abstract List<CatalogElement> getAllElements();

    /**
     * The IN subquery returns each element once, even when it is linked to several of the given
     * categories.
     */
    @Query("SELECT * FROM CatalogElement WHERE id IN (SELECT catalogElementId FROM CatalogElementCategory WHERE categoryId IN (:categoryIds))" + ORDER)
    abstract List<CatalogElement> getElementsInCategories(List<Integer> categoryIds);

    @Query("SELECT * FROM CatalogElement WHERE " + WITH_AIRCRAFT + ORDER)
    abstract List<CatalogElement> getElementsWithAircraft(List<String> aircrafts);

    @Query("SELECT * FROM CatalogElement WHERE " + WITH_ONE_TAG + ORDER)
    abstract List<CatalogElement> getElementsWithOneTag(List<Integer> tagIds);

    @Query("SELECT * FROM CatalogElement WHERE " + WITH_ALL_TAGS + ORDER)
    abstract List<CatalogElement> getElementsWithAllTags(List<Integer> tagIds, int tagCount);

    /**
     * Both fragments must hold, so an element needs one wanted tag and one wanted aircraft, which
     * may come from different link rows.
     */
    @Query("SELECT * FROM CatalogElement WHERE " + WITH_ONE_TAG + " AND " + WITH_AIRCRAFT + ORDER)
    abstract List<CatalogElement> getElementsWithOneTagAndAircraft(List<Integer> tagIds, List<String> aircrafts);

    @Query("SELECT * FROM CatalogElement WHERE " + WITH_ALL_TAGS + " AND " + WITH_AIRCRAFT + ORDER)
    abstract List<CatalogElement> getElementsWithAllTagsAndAircraft(List<Integer> tagIds, List<String> aircrafts, int tagCount);

    @Query("SELECT * FROM CatalogElement WHERE catalogFileId IN (:fileIds)")
    abstract List<CatalogElement> getElementsWithFile(List<Integer> fileIds);

    @Transaction
    public List<DetailedCatalogElement> getAll() {
        return detail(getAllElements());
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByCategory(final List<Integer> categoryIds) {
        return detail(getElementsInCategories(categoryIds));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByAircraft(final List<String> aircrafts) {
        return detail(getElementsWithAircraft(aircrafts));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByAtLeastOneTag(final List<Integer> tagIds) {
        return detail(getElementsWithOneTag(tagIds));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByAllTag(final List<Integer> tagIds, final int tagCount) {
        return detail(getElementsWithAllTags(tagIds, tagCount));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByAtLeastOneTagAndAircraft(final List<Integer> tagIds, final List<String> aircrafts) {
        return detail(getElementsWithOneTagAndAircraft(tagIds, aircrafts));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllCatalogElementFilteredByAllTagAndAircraft(final List<Integer> tagIds, final List<String> aircrafts, final int tagCount) {
        return detail(getElementsWithAllTagsAndAircraft(tagIds, aircrafts, tagCount));
    }

    @Transaction
    public List<DetailedCatalogElement> getAllLocalCatalogElements(final List<Integer> fileIds) {
        return detail(getElementsWithFile(fileIds));
    }

    /**
     * Issues one aircraft query per element, so N elements mean N queries; an empty list returns
     * an empty list with no further query.
     */
    private List<DetailedCatalogElement> detail(final List<CatalogElement> elements) {
        final List<DetailedCatalogElement> detailedElements = new ArrayList<>();
        for (CatalogElement element : elements) {
            detailedElements.add(new DetailedCatalogElement(element, getAircraftsByCatalogElementId(element.getId())));
        }
        return detailedElements;
    }
}
