package com.briviza.airbuswin.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.fetchers.MediaFetcher;
import com.briviza.airbuswin.helpers.DeleteDialog;
import com.briviza.airbuswin.helpers.utility.ByteHelper;
import com.briviza.airbuswin.helpers.utility.DeleteDocumentHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over a mixed list whose items are either DetailedCatalogElement or Extra; any other type
 * fails the cast in display().
 */
public class LocalDocumentsAdapter extends AbstractDocumentAdapter {
    private Context context;
    private List<Object> localElements;
    private LocalDocumentClickListener listener;

    /**
     * The list is kept by reference, so a successful delete removes the item from the caller's own
     * list.
     */
    public LocalDocumentsAdapter(final Context context, final List<Object> localElements, final LocalDocumentClickListener listener) {
        this.context = context;
        this.localElements = localElements;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return localElements.size();
    }

    @Override
    public LocalElementViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_document, parent, false);
        return new LocalElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((LocalElementViewHolder) holder).display(localElements.get(position));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private final class LocalElementViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView thumbnailView;
        private ImageView thumbnailOverlayView;
        private TextView titleView;
        private TextView infoView;
        private ImageButton trashButton;
        private ProgressBar timeProgressBar;
        private TextView currentTimeView;
        private TextView durationView;
        private TextView timeSeparatorView;

        private LocalElementViewHolder(final View view) {
            super(view);

            this.view = view;
            this.thumbnailView = view.findViewById(R.id.local_thumbnail);
            this.thumbnailOverlayView = view.findViewById(R.id.local_thumbnail_overlay);
            this.titleView = view.findViewById(R.id.local_element_title);
            this.infoView = view.findViewById(R.id.local_element_info);
            this.trashButton = view.findViewById(R.id.trashButton);
            this.timeProgressBar = view.findViewById(R.id.local_time_progress_bar);
            this.currentTimeView = view.findViewById(R.id.local_current_time_textview);
            this.durationView = view.findViewById(R.id.local_duration_textview);
            this.timeSeparatorView = view.findViewById(R.id.local_time_separator_textview);
        }

        private void display(final Object localElement) {
            String title;
            int fileId;

            // Check if the local element is a detailed catalog element
            if (localElement instanceof DetailedCatalogElement) {
                // If it is a detailed catalog element, retrieve the title and fileId from its element attribute
                DetailedCatalogElement detailedCatalogElement = (DetailedCatalogElement) localElement;
                title = detailedCatalogElement.getElement().getTitle();
                fileId = detailedCatalogElement.getElement().getCatalogFileId();
            } else {
                // Otherwise, retrieve the title and fileId directly from the extra object
                Extra extra = (Extra) localElement;
                title = extra.getTitle();
                // For an extra, the id sent to MediaFetcher is its video id rather than a catalog
                // file id.
                fileId = extra.getExtraVideo();
            }

            // Set an OnClickListener on the view to pass the clicked element to the listener
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onItemClick(localElement);
                }
            });

            // Set the title of the view
            titleView.setText(title);

            // Hide the TextViews and progress bar by default
            currentTimeView.setVisibility(View.INVISIBLE);
            durationView.setVisibility(View.INVISIBLE);
            timeSeparatorView.setVisibility(View.INVISIBLE);
            timeProgressBar.setVisibility(View.INVISIBLE);
            // No trash action until this element's media is loaded, and late results of an earlier
            // binding of this holder are dropped.
            trashButton.setOnClickListener(null);
            thumbnailView.setTag(localElement);

            // Fetch the media information for the download, using the MediaFetcher
            MediaFetcher mediaFetcher = new MediaFetcher(new MediaFetcher.MediaListener() {
                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onMediaLoaded(final Media media) {
                    // With no media, the row keeps only its title and no trash listener is set.
                    if (media == null || thumbnailView.getTag() != localElement) {
                        return;
                    }

                    // Progress, the trash action, the thumbnail and the info text are only set up
                    // for media that have a download date.
                    if (media.getDownloadedDate() != null) {
                        // Progress is shown only for catalog elements that were started; the
                        // non-zero duration also keeps the division below from dividing by zero.
                        if (media.getDuration() != 0 && media.getCurrentTime() != 0 && localElement instanceof DetailedCatalogElement) {
                            timeProgressBar.setVisibility(View.VISIBLE);

                            // ProgressBar update
                            int prog = (int) (((float) media.getCurrentTime() / media.getDuration()) * 100);
                            timeProgressBar.setProgress(prog);

                            // Check if current time is at least 1 second and differs from the duration
                            if (media.getCurrentTime() >= 1000 && media.getCurrentTime() != media.getDuration()) {
                                currentTimeView.setVisibility(View.VISIBLE);
                                durationView.setVisibility(View.VISIBLE);
                                timeSeparatorView.setVisibility(View.VISIBLE);

                                // Show current time and duration
                                setTimeView(media.getCurrentTime(), currentTimeView);
                                setTimeView(media.getDuration(), durationView);
                            }
                        } else {
                            // Extras and unstarted media reset the bar to 0, but it stays
                            // invisible.
                            timeProgressBar.setProgress(0);
                        }

                        // Set trash listener to allow user to delete the media
                        setTrashListener(media, localElement);

                        // Prepare the media for display in the views
                        AbstractDocumentAdapter.prepareMedia(getContext(), media, thumbnailView, thumbnailOverlayView);

                        // Display media information
                        displayMediaInfos(media);
                    }
                }
            });

            // Execute the media fetching task on the AsyncTask.THREAD_POOL_EXECUTOR
            mediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileId);
        }

        /**
         * Time is in milliseconds and truncated to whole seconds, with no hours field. 125400
         * gives "02:05", and 6000000 gives "100:00".
         */
        private void setTimeView(int time, TextView textView) {
            // Convert the time from milliseconds to seconds
            int totalSeconds = time / 1000;
            // Calculate the number of minutes and seconds
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;

            // Set the time as a string in the format "mm:ss"
            if (minutes < 10) {
                if (seconds < 10) {
                    textView.setText("0" + minutes + ":0" + seconds);
                } else {
                    textView.setText("0" + minutes + ":" + seconds);
                }
            } else {
                if (seconds < 10) {
                    textView.setText(minutes + ":0" + seconds);
                } else {
                    textView.setText(minutes + ":" + seconds);
                }
            }
        }

        /**
         * context must be an Activity because it is cast for the dialog; any other Context throws
         * when the button is tapped.
         */
        private void setTrashListener(final Media media, final Object localElement) {
            trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // ask the user to confirm the deletion
                    DeleteDialog deleteDialog = new DeleteDialog((Activity) context, false, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // delete the file from local storage
                            deleteMediaFromLocalStorage(media, localElement);
                        }
                    });
                    deleteDialog.show();
                }
            });
        }

        private void displayMediaInfos(final Media media) {
            // Create a SimpleDateFormat to format the date
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd'/'MM'/'yyyy", Locale.ENGLISH);

            // Convert the file size from bytes to a human-readable format
            String humanReadableFileSize = ByteHelper.fromBytes(media.getSize());
            // Set the info text to the formatted string
            infoView.setText(String.format(context.getResources().getString(R.string.localDocumentInfo), humanReadableFileSize, simpleDateFormat.format(media.getDownloadedDate())));
        }

        /**
         * The list, the UI and the listener change only if the helper reports success. A failed
         * delete leaves the row in place.
         */
        private void deleteMediaFromLocalStorage(final Media media, final Object localElement) {
            // delete the file from the local storage
            if (DeleteDocumentHelper.deleteMediaFromLocalStorage(context, media)) {
                // remove the item from the list of local elements
                localElements.remove(localElement);

                // update the view to reflect the changes
                notifyDataSetChanged();

                // notify implementing components that the data set has changed
                listener.onDataSetChanged();

                // log the delete event
                LogsAnalytics.log(LogsAnalytics.LOCAL_DOCUMENT_DELETE, LogsAnalytics.NUMBER_OF_DELETED_DOCUMENTS, 1);
            }
        }
    }

    /**
     * onItemClick receives the raw element, either DetailedCatalogElement or Extra.
     * onDataSetChanged fires only after a successful delete.
     */
    public interface LocalDocumentClickListener {
        void onDataSetChanged();

        void onItemClick(final Object element);
    }
}
