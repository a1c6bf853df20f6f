/*
 * Stores categories, lists ids for pruning, and reads them by id list, as roots, as children of
 * one parent, or all, each sorted by the order column. The deepest-category query drops every
 * linked category that is the parent of another linked one. For an element linked to 1, a root,
 * and to 5, whose parent is 1, the subquery yields 1, so category 5 is returned. If several
 * categories remain, LIMIT 1 picks one.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.Category;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM Category WHERE id = :id")
    Category getOneById(Integer id);

    @Insert
    void insert(Category category);

    @Update
    void update(Category category);

    @Query("SELECT id FROM Category WHERE id NOT IN (:restIds)")
    List<Integer> getCategoriesToDelete(int[] restIds);

    @Query("SELECT id FROM Category")
    List<Integer> getAllIds();

    @Query("DELETE FROM Category WHERE id = :id")
    void deleteOneById(Integer id);

    /**
     * An empty ids list matches nothing.
     */
    @Query("SELECT * FROM Category WHERE id IN (:ids) ORDER BY `order`")
    List<Category> getAllCategoriesWithIdIn(List<Integer> ids);

    @Query("SELECT * FROM Category WHERE parentId IS NULL ORDER BY `order`")
    List<Category> getTopCategories();

    @Query("SELECT * FROM Category WHERE parentId = :parentId ORDER BY `order`")
    List<Category> getCategoriesWithParent(int parentId);

    @Query("SELECT * FROM Category ORDER BY `order`")
    List<Category> getAll();

    /**
     * The deepest of the element's categories: one that is no other linked category's parent.
     */
    @Query("SELECT Category.* FROM Category INNER JOIN CatalogElementCategory ON CatalogElementCategory.categoryId = Category.id"
            + " WHERE CatalogElementCategory.catalogElementId = :catalogElementId AND Category.id NOT IN"
            + " (SELECT c.parentId FROM Category c INNER JOIN CatalogElementCategory l ON l.categoryId = c.id"
            + " WHERE l.catalogElementId = :catalogElementId AND c.parentId IS NOT NULL) LIMIT 1")
    Category getOneByCatalogElementId(Integer catalogElementId);
}
