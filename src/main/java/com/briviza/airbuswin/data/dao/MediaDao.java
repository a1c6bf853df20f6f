package com.briviza.airbuswin.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.briviza.airbuswin.models.ImageLessMedia;
import com.briviza.airbuswin.models.Media;

import java.util.Date;
import java.util.List;

/**
 * Media rows are read without their image, which is read apart so that a large one does not
 * overflow the cursor window.
 */
@Dao
public interface MediaDao {

    String IMAGE_LESS_COLUMNS = "id, link, modifiedDate, mimeType, downloadedDate, thumbnailId, localLink, size, currentTime, duration, mediaTag";

    @Query("SELECT " + IMAGE_LESS_COLUMNS + " FROM Media WHERE id = :id")
    ImageLessMedia getOneById(int id);

    /**
     * The media whose thumbnail is the given media.
     */
    @Query("SELECT " + IMAGE_LESS_COLUMNS + " FROM Media WHERE id = :id AND thumbnailId = :thumbnailId")
    ImageLessMedia getOneByIdAndThumbnailId(int id, int thumbnailId);

    /**
     * 0 when the media has no image or does not exist.
     */
    @Query("SELECT IFNULL(LENGTH(imageData), 0) FROM Media WHERE id = :id")
    int getImageDataLengthById(int id);

    @Query("SELECT imageData FROM Media WHERE id = :id")
    byte[] getImageDataById(int id);

    @Insert
    void insert(Media media);

    @Update
    void update(Media media);

    @Query("SELECT id FROM Media")
    List<Integer> getAllIds();

    @Query("DELETE FROM Media WHERE id = :id")
    void deleteOneById(Integer id);

    @Query("SELECT EXISTS(SELECT 1 FROM Media WHERE id = :id)")
    boolean mediaExists(int id);

    @Query("UPDATE Media SET imageData = :imageData WHERE id = :id")
    void updateImageDataById(int id, byte[] imageData);

    @Query("UPDATE Media SET currentTime = :currentTime, duration = :duration WHERE id = :id")
    void updateTimeById(int id, int currentTime, int duration);

    @Query("UPDATE Media SET localLink = :localLink, downloadedDate = :downloadedDate WHERE id = :id")
    void updateLocalLinkById(int id, String localLink, Date downloadedDate);

    /**
     * The media stored on the device, the latest download first.
     */
    @Query("SELECT id FROM Media WHERE localLink IS NOT NULL AND localLink != '' ORDER BY downloadedDate DESC")
    List<Integer> getOrderedLocalMediaIds();
}
