/*
 * Stores extras, lists ids for pruning, and returns all extras by their order column. It also
 * finds the extras whose extraVideo is among the given media ids; an empty list there matches
 * nothing.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.Extra;

import java.util.List;

@Dao
public interface ExtraDao {

    @Query("SELECT * FROM Extra WHERE id = :id")
    Extra getOneById(int id);

    @Insert
    void insert(Extra extra);

    @Update
    void update(Extra extra);

    /**
     * An empty restIds array returns every stored id, since NOT IN () holds for all rows.
     */
    @Query("SELECT id FROM Extra WHERE id NOT IN (:restIds)")
    List<Integer> getExtrasToDelete(int[] restIds);

    @Query("SELECT id FROM Extra")
    List<Integer> getAllIds();

    @Query("DELETE FROM Extra WHERE id = :id")
    void deleteOneById(Integer id);

    @Query("SELECT * FROM Extra ORDER BY `order`")
    List<Extra> getAll();

    /**
     * The extras whose video is one of the given media ids.
     */
    @Query("SELECT * FROM Extra WHERE extraVideo IN (:fileIds)")
    List<Extra> getAllLocalExtras(List<Integer> fileIds);
}
