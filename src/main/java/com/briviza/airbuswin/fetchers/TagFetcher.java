/*
 * Loads tags in the background in one of three modes chosen at construction, and returns them to
 * the listener on the UI thread.
 */
package com.briviza.airbuswin.fetchers;

import android.content.Context;
import android.os.AsyncTask;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.data.dao.TagDao;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagFetcher extends AsyncTask<Integer[], Void, List<Tag>> {

    /**
     * GET_FOR_DOCUMENT reads tags for one catalog element id, GET_BY_ID reads tags for an array of
     * ids; any other task value loads all tags.
     */
    public static final int GET_FOR_DOCUMENT = 1;
    public static final int GET_BY_ID = 2;

    private final TagListener listener;
    private final int task;

    public TagFetcher(TagListener listener, int task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    protected List<Tag> doInBackground(Integer[]... params) {
        TagDao tagDao = AbstractAppDatabase.getInstance(listener.getContext()).getTagDao();
        List<Tag> tags = new ArrayList<>();

        switch(task) {
            case GET_FOR_DOCUMENT:
                // params[0] is the single Integer[] passed to execute; only its first entry, the
                // catalog element id, is used here, e.g. execute(new Integer[]{12}) reads tags for
                // element 12.
                tags.addAll(tagDao.getTagsForCatalogElement(params[0][0]));
                break;
            case GET_BY_ID:
                tags.addAll(tagDao.getTagsByIds(params[0]));
                break;
            default:
                tags.addAll(tagDao.getAll());
                break;
        }

        return tags;
    }

    @Override
    protected void onPostExecute(List<Tag> result) {
        listener.onTagsLoaded(result);
    }

    public interface TagListener {
        Context getContext();

        void onTagsLoaded(List<Tag> result);
    }
}
