/*
 * Defines the Room schema, version 1, over twelve tables. Link tables tie catalog elements and
 * carousel slides to tags, categories and aircraft names. One database is built lazily behind a
 * double-checked lock and handed out to callers. Room generates the subclass that implements the
 * seven abstract DAO getters, so callers never construct the class themselves. Every Date field of
 * the entities passes through DateConverter on write and on read.
 */
package com.briviza.airbuswin.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.briviza.airbuswin.data.dao.AlertDao;
import com.briviza.airbuswin.data.dao.CarrouselElementDao;
import com.briviza.airbuswin.data.dao.CatalogElementDao;
import com.briviza.airbuswin.data.dao.CategoryDao;
import com.briviza.airbuswin.data.dao.ExtraDao;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.data.dao.TagDao;
import com.briviza.airbuswin.models.Alert;
import com.briviza.airbuswin.models.CarrouselElement;
import com.briviza.airbuswin.models.CarrouselElementAircraft;
import com.briviza.airbuswin.models.CarrouselElementTag;
import com.briviza.airbuswin.models.CatalogElement;
import com.briviza.airbuswin.models.CatalogElementAircraft;
import com.briviza.airbuswin.models.CatalogElementCategory;
import com.briviza.airbuswin.models.CatalogElementTag;
import com.briviza.airbuswin.models.Category;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;
import com.briviza.airbuswin.models.Tag;

import java.util.Date;

/**
 * The local copy of the portal's data, filled by the sync services and read by the fetchers.
 * One instance per process, built on the application context, so a caller may pass any context,
 * or null once the instance exists.
 */
@Database(entities = {Media.class, CatalogElement.class, CatalogElementTag.class, CatalogElementCategory.class,
        CatalogElementAircraft.class, Category.class, Tag.class, Extra.class, Alert.class, CarrouselElement.class,
        CarrouselElementTag.class, CarrouselElementAircraft.class}, version = 1, exportSchema = false)
@TypeConverters(AbstractAppDatabase.DateConverter.class)
public abstract class AbstractAppDatabase extends RoomDatabase {

    // Room opens the file by this name; changing it starts from a new, empty file.
    private static final String DATABASE_NAME = "airbuswin.db";

    // Volatile, so a thread that reads a non-null reference without the lock also sees the fully
    // built database.
    private static volatile AbstractAppDatabase instance;

    public static AbstractAppDatabase getInstance(final Context context) {
        // The first check skips the lock once the database exists, which is the common case.
        if (instance == null) {
            synchronized (AbstractAppDatabase.class) {
                // The second check, inside the lock, stops two threads that both passed the first
                // check from each building a database.
                if (instance == null) {
                    // Room's default builder rejects queries on the main thread, so DAO calls
                    // belong on a worker thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AbstractAppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract AlertDao getAlertDao();

    public abstract CarrouselElementDao getCarrouselElementDao();

    public abstract CatalogElementDao getCatalogElementDao();

    public abstract CategoryDao getCategoryDao();

    public abstract ExtraDao getExtraDao();

    public abstract MediaDao getMediaDao();

    public abstract TagDao getTagDao();

    /**
     * Dates are stored as epoch milliseconds, so they compare equal after a round trip.
     */
    public static class DateConverter {

        @TypeConverter
        public static Long fromDate(final Date date) {
            // Null passes through as null, so an absent date stays SQL NULL, and toDate turns it
            // back into null.
            return date == null ? null : date.getTime();
        }

        @TypeConverter
        public static Date toDate(final Long time) {
            return time == null ? null : new Date(time);
        }
    }
}
