/*
 * Binds DetailedCatalogElement items to catalog rows: title, content, a background colour taken
 * from the element's tags, a thumbnail with playback progress, and aircraft badges. Each bind tags
 * the thumbnail view with the element and starts two tasks on the thread pool. The TagFetcher's
 * tags colour the row and are handed to clicks. The MediaFetcher's Media sets the progress and
 * time views and then goes through prepareMedia. Both callbacks return early when the tag no
 * longer matches, so a recycled row ignores results meant for an earlier element.
 */
package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.fetchers.MediaFetcher;
import com.briviza.airbuswin.fetchers.TagFetcher;
import com.briviza.airbuswin.helpers.SquareImageView;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Media;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to display the elements of the Catalog.
 * Each Catalog element is composed of a thumbnail, a title, a description and a list of aircrafts
 * designating which aircraft or series of aircrafts are impacted by this Catalog element.
 */
public class CatalogAdapter extends AbstractDocumentAdapter {

    /**
     * Interface used to implement the actions to do when the user clicks on an Catalog element.
     */
    public interface DocumentClickListener {
        /**
         * Method that is called when the user clicks on a Catalog element.
         * It should do the corresponding action.
         *
         * @param detailedCatalogElement The DetailedCatalogElement clicked by the user.
         * @param tags                   The list of Tag linked to this DetailedCatalogElement.
         */
        void onItemClick(final DetailedCatalogElement detailedCatalogElement, List<Tag> tags);
    }

    /**
     * A size in dp, converted to pixels by multiplying by the display density.
     */
    private static final int MAX_THUMBNAIL_SIZE = 160;

    private final Context context;
    private final float minLayoutWidth;

    private final List<DetailedCatalogElement> catalogElements;
    private final DocumentClickListener listener;

    /**
     * Constructor of the CatalogAdapter class.
     *
     * @param context         The context in which this adapter is used.
     * @param catalogElements The list of DetailedCatalogElement contained in the Catalog.
     * @param listener        The DocumentClickListener used for clicks on the elements.
     */
    public CatalogAdapter(final Context context, final List<DetailedCatalogElement> catalogElements,
                          final DocumentClickListener listener) {
        this.context = context;
        this.catalogElements = catalogElements;
        this.listener = listener;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The screen width minus the thumbnail's maximum width. Example: 1080 px wide at density
        // 2.625 gives 1080 - 160 * 2.625 = 660 px.
        this.minLayoutWidth = displayMetrics.widthPixels - MAX_THUMBNAIL_SIZE * displayMetrics.density;
    }

    @Override
    public int getItemCount() {
        return catalogElements.size();
    }

    @Override
    public CatalogElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_catalog_element, parent, false);
        return new CatalogElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CatalogElementViewHolder) holder).display(catalogElements.get(position));
    }

    /**
     * This method refreshes the content of the adapter.
     */
    public void refresh() {
        // Rebinds every visible row, which starts both fetches again for each of them.
        notifyDataSetChanged();
    }

    /**
     * ViewHolder used to display a Catalog element.
     */
    private final class CatalogElementViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final SquareImageView thumbnailView;
        private final SquareImageView thumbnailOverlayView;
        private final TextView titleView;
        private final TextView contentView;
        private final LinearLayout aircraftTagsLayout;
        private final ProgressBar timeProgressBar;
        private final TextView currentTimeView, durationView, timeSeparatorView;

        private CatalogElementViewHolder(final View view) {
            super(view);
            this.view = view;
            thumbnailView = view.findViewById(R.id.catalog_thumbnail);
            thumbnailOverlayView = view.findViewById(R.id.catalog_thumbnail_overlay);
            titleView = view.findViewById(R.id.catalog_element_title);
            contentView = view.findViewById(R.id.catalog_element_content);
            aircraftTagsLayout = view.findViewById(R.id.catalog_aircraft_tags);
            timeProgressBar = view.findViewById(R.id.catalog_time_progress_bar);
            currentTimeView = view.findViewById(R.id.catalog_current_time_textview);
            durationView = view.findViewById(R.id.catalog_duration_textview);
            timeSeparatorView = view.findViewById(R.id.catalog_time_separator_textview);
            // Set once per holder, because minLayoutWidth is fixed when the adapter is built.
            aircraftTagsLayout.setMinimumWidth((int) minLayoutWidth);
        }

        private void display(final DetailedCatalogElement catalogElement) {
            titleView.setText(catalogElement.getElement().getTitle());
            contentView.setText(catalogElement.getElement().getContent());
            // Time views and progress are reset before the async results arrive, so a recycled row
            // does not show the previous element's playback state.
            currentTimeView.setVisibility(View.INVISIBLE);
            durationView.setVisibility(View.INVISIBLE);
            timeSeparatorView.setVisibility(View.INVISIBLE);
            timeProgressBar.setProgress(0);
            // The late results of an earlier binding of this holder are dropped.
            thumbnailView.setTag(catalogElement);
            // Starts empty and is filled only by the tag callback. The click listener holds this
            // same list, so a click before the tags load passes an empty list.
            final List<Tag> tagsByElement = new ArrayList<>();
            TagFetcher tagFetcher = new TagFetcher(new TagFetcher.TagListener() {

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onTagsLoaded(List<Tag> tags) {
                    if (thumbnailView.getTag() != catalogElement)
                        return;
                    tagsByElement.addAll(tags);
                    // -1 means no colour found yet. getIdentifier returns 0 when no colour
                    // resource has that name, so the loop tries each tag name, lowercased, until
                    // one matches.
                    int color = -1;
                    if (!tagsByElement.isEmpty()) {
                        int i = 0;
                        while (color <= 0 && i < tagsByElement.size()) {
                            color = context.getResources().getIdentifier(tagsByElement.get(i).getName().toLowerCase(),
                                    "color", context.getPackageName());
                            i++;
                        }
                    }
                    // Falling back to white keeps a recycled row from keeping the colour of its
                    // previous element.
                    if (color > 0) {
                        view.setBackgroundResource(color);
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                    }
                }
            }, TagFetcher.GET_FOR_DOCUMENT);
            // The element ID is wrapped in an Integer array to fill the task's varargs parameter.
            tagFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Integer[]{catalogElement.getElement().getId()});
            int catalogFileId = catalogElement.getElement().getCatalogFileId();
            MediaFetcher mediaFetcher = new MediaFetcher(new MediaFetcher.MediaListener() {

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onMediaLoaded(Media media) {
                    if (thumbnailView.getTag() != catalogElement)
                        return;
                    if (media != null) {
                        // Both values must be nonzero: a zero duration would make the ratio
                        // meaningless, and a zero current time goes to the else branch as 0%.
                        if (media.getDuration() != 0
                                && media.getCurrentTime() != 0) {
                            // The float cast avoids integer division. Example: 30000 ms played of
                            // 120000 ms gives 0.25 * 100 = 25%.
                            int percentage = (int) (media.getCurrentTime() / ((float) media.getDuration()) * 100);
                            timeProgressBar.setProgress(percentage);
                            // Time texts appear only after at least one second has played and
                            // playback has not reached the end. A finished item shows a full bar
                            // without times.
                            if (media.getCurrentTime() >= 1000 && media.getCurrentTime() != media.getDuration()) {
                                currentTimeView.setVisibility(View.VISIBLE);
                                durationView.setVisibility(View.VISIBLE);
                                timeSeparatorView.setVisibility(View.VISIBLE);
                                setTimeView(media.getCurrentTime(), currentTimeView);
                                setTimeView(media.getDuration(), durationView);
                            }
                        }
                        else
                            timeProgressBar.setProgress(0);
                    }
                    prepareMedia(getContext(), media, thumbnailView, thumbnailOverlayView);
                }
            });
            mediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogFileId);
            // Each badge is compared by its text against the element's aircraft list: matches get
            // the dark primary colour and the rest grey.
            int length = aircraftTagsLayout.getChildCount();
            for (int i = 0; i < length; i++) {
                TextView aircraftTag = (TextView) aircraftTagsLayout.getChildAt(i);
                int color;
                if (catalogElement.getAircrafts().contains(aircraftTag.getText().toString()))
                    color = R.color.colorPrimaryDark;
                else
                    color = R.color.grey;
                // The first and last badges have GradientDrawable backgrounds and are recoloured
                // after mutate(), so shared drawable state in other rows is not changed. Middle
                // badges are tinted instead.
                if (i == 0 || i == length - 1)
                    ((GradientDrawable) aircraftTag.getBackground().mutate()).setColor(ContextCompat.getColor(context, color));
                else
                    aircraftTag.setBackgroundTintList(ContextCompat.getColorStateList(context, color));
            }
            // Replaced on each bind, so a recycled row reports its current element along with the
            // tag list filled by this bind's fetch.
            view.setOnClickListener(view -> listener.onItemClick(catalogElement, tagsByElement));

        }

        /**
         * Formats as mm:ss with zero padding and no hour field. Example: 125000 ms gives 125 s,
         * which is 2 min 5 s, shown as "02:05". 6000000 ms gives "100:00".
         */
        private void setTimeView(int timeInMillis, TextView view) {
            int seconds = timeInMillis / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;

            String minutesStr = (minutes < 10) ?
                    "0" + minutes : "" + minutes;

            String secondsStr = (seconds < 10) ?
                    "0" + seconds : "" + seconds;

            view.setText(minutesStr + ":" + secondsStr);
        }
    }


}
