/*
 * Stores carousel slides and their tag and aircraft link rows, and lists ids for pruning. It reads
 * the slides in display order, and their linked tag ids and aircraft names one slide at a time.
 */
package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.CarrouselElement;
import com.briviza.airbuswin.models.CarrouselElementAircraft;
import com.briviza.airbuswin.models.CarrouselElementTag;

import java.util.List;

@Dao
public interface CarrouselElementDao {

    @Query("SELECT * FROM CarrouselElement WHERE id = :id")
    CarrouselElement getOneById(int id);

    @Insert
    void insert(CarrouselElement carrouselElement);

    @Update
    void update(CarrouselElement carrouselElement);

    /**
     * IGNORE makes an insert that breaks a table constraint a silent no-op instead of an
     * exception, so adding the same link twice does no harm.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertCarrouselElementTag(CarrouselElementTag carrouselElementTag);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertCarrouselElementAicraft(CarrouselElementAircraft carrouselElementAircraft);

    /**
     * Removes every tag link of one slide, so a caller can clear the slide's links and re-insert
     * its current set.
     */
    @Query("DELETE FROM CarrouselElementTag WHERE carrouselElementId = :carrouselElementId")
    void deleteAllCarrouselElementTagByCarrouselElementId(Integer carrouselElementId);

    @Query("DELETE FROM CarrouselElementAircraft WHERE carrouselElementId = :carrouselElementId")
    void deleteAllCarrouselElementAicraftByCarrouselElementId(Integer carrouselElementId);

    /**
     * Returns the ids stored locally but absent from restIds; an empty array returns every id.
     */
    @Query("SELECT id FROM CarrouselElement WHERE id NOT IN (:restIds)")
    List<Integer> getCarrouselElementsToDelete(int[] restIds);

    @Query("SELECT id FROM CarrouselElement")
    List<Integer> getAllIds();

    @Query("DELETE FROM CarrouselElement WHERE id = :id")
    void deleteOneById(Integer id);

    @Query("SELECT * FROM CarrouselElement ORDER BY `order`")
    List<CarrouselElement> getAll();

    @Query("SELECT tagId FROM CarrouselElementTag WHERE carrouselElementId = :carrouselElementId")
    List<Integer> getCarrouselElementTagsByCarrouselElementId(Integer carrouselElementId);

    /**
     * The names come back in no set order, since the query has no ORDER BY.
     */
    @Query("SELECT aircraftName FROM CarrouselElementAircraft WHERE carrouselElementId = :carrouselElementId")
    List<String> getCarrouselElementAircraftsByCarrouselElementId(Integer carrouselElementId);
}
