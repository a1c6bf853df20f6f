/*
 * Stores tags, lists ids for pruning, and reads tags sorted by name, by id list, or for one
 * catalog element through its link rows.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.Tag;

import java.util.List;

@Dao
public interface TagDao {

    @Query("SELECT * FROM Tag WHERE id = :id")
    Tag getOneById(int id);

    @Insert
    void insert(Tag tag);

    @Update
    void update(Tag tag);

    /**
     * With an empty array, every stored id is returned.
     */
    @Query("SELECT id FROM Tag WHERE id NOT IN (:restIds)")
    List<Integer> getTagsToDelete(int[] restIds);

    @Query("SELECT id FROM Tag")
    List<Integer> getAllIds();

    @Query("DELETE FROM Tag WHERE id = :id")
    void deleteOneById(Integer id);

    @Query("SELECT * FROM Tag ORDER BY name")
    List<Tag> getAll();

    /**
     * The element's tags in the order the portal lists them, the order in which they were stored.
     */
    @Query("SELECT Tag.* FROM Tag INNER JOIN CatalogElementTag ON CatalogElementTag.tagId = Tag.id"
            + " WHERE CatalogElementTag.catalogElementId = :catalogElementId ORDER BY CatalogElementTag.rowid")
    List<Tag> getTagsForCatalogElement(Integer catalogElementId);

    /**
     * The results follow name order, not the order of the ids. Ids with no row are simply absent,
     * and an empty array gives an empty list.
     */
    @Query("SELECT * FROM Tag WHERE id IN (:ids) ORDER BY name")
    List<Tag> getTagsByIds(Integer[] ids);
}
