/*
 * Loads one media record off the main thread: the image-less metadata and the image bytes are read
 * separately for the same file id, then combined into a Media and delivered to the listener on the
 * UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.briviza.airbuswin.helpers.utility.ByteHelper;
import com.briviza.airbuswin.models.ImageLessMedia;
import com.briviza.airbuswin.models.Media;

public class MediaFetcher extends AsyncTask<Integer, Void, Media> {

    private final MediaListener listener;

    public MediaFetcher(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    protected Media doInBackground(Integer... fileId) {
        Context context = listener.getContext();
        MediaDao mediaDao = AbstractAppDatabase.getInstance(context).getMediaDao();
        ImageLessMedia imageLessMedia = mediaDao.getOneById(fileId[0]);
        // Only fileId[0] is used, so execute must receive at least one id; the bytes are read
        // through ByteHelper with the same DAO.
        byte[] imageData = ByteHelper.getImageData(mediaDao, fileId[0]);

        return new Media(imageLessMedia, imageData);
    }

    @Override
    protected void onPostExecute(Media result) {
        listener.onMediaLoaded(result);
    }

    public interface MediaListener {

        Context getContext();

        void onMediaLoaded(Media result);
    }
}
