/*
 * Lists Extra items as rows with a title and a media thumbnail. Each bind sets a click listener
 * that reports the extra, tags the thumbnail with the extra, and runs a MediaFetcher on the thread
 * pool keyed by the extra's video. The loaded Media goes to the base class's prepareMedia.
 */
package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.fetchers.MediaFetcher;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;

import java.util.List;

public class ExtraAdapter extends AbstractDocumentAdapter {

    /**
     * Used only to build the MediaFetcher's context.
     */
    private Context context;
    private List<Extra> extras;
    private ExtraClickListener listener;

    public interface ExtraClickListener {
        void onExtraClick(final Extra extra);
    }

    public ExtraAdapter(final Context context, final List<Extra> extras, final ExtraClickListener listener) {
        this.context = context;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return extras.size();
    }

    @Override
    public ExtraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_extra, parent, false);
        return new ExtraViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ExtraViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExtraViewHolder) holder).bind(extras.get(position));
    }

    private final class ExtraViewHolder extends RecyclerView.ViewHolder{

        private ImageView thumbnailView;
        private TextView contentView;
        private View view;

        private ExtraViewHolder(final View view){
            super(view);
            thumbnailView = view.findViewById(R.id.extra_thumbnail);
            contentView = view.findViewById(R.id.extra_content);
            this.view = view;
        }

        private void bind(final Extra extra){
            // Set again on every bind, replacing the earlier listener, so a click on a recycled
            // row reports the extra it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExtraClick(extra);
                }
            });
            contentView.setText(extra.getTitle());
            // Set before the fetch starts, so both the callback's check and prepareMedia's own tag
            // check compare against this extra.
            thumbnailView.setTag(extra);
            MediaFetcher mediaFetcher = new MediaFetcher(new MediaFetcher.MediaListener() {

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onMediaLoaded(Media media) {
                    // This row has no overlay view, so null is passed and the overlay step is
                    // skipped. A row rebound to another extra meanwhile is left to that extra.
                    if (thumbnailView.getTag() == extra)
                        prepareMedia(getContext(), media, thumbnailView, null);
                }
            });
            // getExtraVideo() is the fetch key. The load runs in parallel with other rows' loads
            // on the shared thread pool.
            mediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extra.getExtraVideo());
        }

    }

}
