/*
 * Reads and writes Alert rows by id, lists ids for pruning after a sync, and returns all alerts in
 * their display order.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.Alert;

import java.util.List;

@Dao
public interface AlertDao {

    @Query("SELECT * FROM Alert WHERE id = :id")
    Alert getOneById(int id);

    @Insert
    void insert(Alert alert);

    @Update
    void update(Alert alert);

    /**
     * With an empty array, SQLite's NOT IN () matches every row, so every id comes back.
     */
    @Query("SELECT id FROM Alert WHERE id NOT IN (:restIds)")
    List<Integer> getAlertsToDelete(int[] restIds);

    @Query("SELECT id FROM Alert")
    List<Integer> getAllIds();

    @Query("DELETE FROM Alert WHERE id = :id")
    void deleteOneById(Integer id);

    @Query("SELECT * FROM Alert ORDER BY `order`")
    List<Alert> getAll();
}
