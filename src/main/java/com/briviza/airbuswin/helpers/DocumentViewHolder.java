/*
 * Fills one document card's views and keeps them in step with the media's download, playback and
 * network state. The constructor looks up every view once and sends clicks from the thumbnail,
 * share, trash and download buttons to a single shared listener. `display` fills in the title,
 * date, description and aircraft tag colours, or a reduced form for an `Extra`.
 * `setupMediaDetails` sets the footer at once, then builds the thumbnail off the main thread. When
 * the bitmap is ready it sets the image, then applies the offline or online overlay through
 * `handleConnectivity`. The caller then drives playback progress through `checkProgression`, and
 * download progress through `setFooter`, `showDownloadProgress` and `setProgress`.
 */
package com.briviza.airbuswin.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.helpers.network.NetworkConnectivity;
import com.briviza.airbuswin.helpers.utility.ByteHelper;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;
import com.briviza.airbuswin.models.Tag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocumentViewHolder {

    // THUMBNAIL
    private static final int PADDING_PDF = 50;
    /**
     * Opacity of the grey layer that `handleConnectivity` lays over the thumbnail when the media
     * is neither reachable nor stored locally; the online branch resets it to 1.
     */
    private static final float OVERLAY_ALPHA = 0.6f;

    /**
     * Used to resolve colour state lists and drawables, and handed to `BitmapMaker` through its
     * listener.
     */
    private Context context;

    // VIEWS
    private TextView documentNameView;
    private TextView documentCreationView;
    private LinearLayout aircraftsLayout;
    private ImageView thumbnailView;
    private ImageView thumbnailGreyFadeView;
    private ImageView thumbnailOverlayView;
    private TextView categoriesView;
    private TextView documentDescriptionView;
    private TextView mediaSizeView;
    private TextView mediaLocalSizeView;

    // BUTTONS
    private ImageButton trashButton;
    private ImageButton downloadButton;
    private ImageView downloadingView;
    private ProgressBar downloadProgressBar;

    // INTERNET WARNING
    private TextView internetWarningView;

    private ProgressBar timeProgressBar;
    private TextView currentTimeView;
    private TextView durationView;
    private TextView timeSeparatorView;

    /**
     * The same listener receives clicks from the thumbnail, share, trash and download views, so it
     * has to tell them apart by view. The share button is not kept in a field because nothing here
     * changes its state after it is wired.
     */
    public DocumentViewHolder(View view, Context context, View.OnClickListener onClickListener){
        this.context = context;

        // grab element views
        this.documentNameView = view.findViewById(R.id.document_name);
        this.documentCreationView = view.findViewById(R.id.document_creation);
        this.aircraftsLayout = view.findViewById(R.id.document_aircrafts);
        this.thumbnailView = view.findViewById(R.id.document_thumbnail);
        this.thumbnailView.setOnClickListener(onClickListener);
        this.thumbnailGreyFadeView = view.findViewById(R.id.document_thumbnail_grey_fade);
        this.thumbnailOverlayView = view.findViewById(R.id.document_thumbnail_overlay);
        this.categoriesView = view.findViewById(R.id.document_categories);
        this.documentDescriptionView = view.findViewById(R.id.document_description);
        this.mediaSizeView = view.findViewById(R.id.document_size);
        this.mediaLocalSizeView = view.findViewById(R.id.document_local_size);

        // footer buttons
        ImageButton button;

        button = view.findViewById(R.id.document_share);
        button.setOnClickListener(onClickListener);

        this.trashButton = view.findViewById(R.id.document_trash);
        this.trashButton.setOnClickListener(onClickListener);

        this.downloadButton = view.findViewById(R.id.document_download);
        this.downloadButton.setOnClickListener(onClickListener);
        this.downloadingView = view.findViewById(R.id.document_downloading);
        this.downloadProgressBar = view.findViewById(R.id.document_download_progress);

        // no internet connection
        this.internetWarningView = view.findViewById(R.id.internet_warning);

        // time progress bar
        timeProgressBar = view.findViewById(R.id.document_time_progress_bar);
        currentTimeView = view.findViewById(R.id.document_current_time_textview);
        durationView = view.findViewById(R.id.document_duration_textview);
        timeSeparatorView = view.findViewById(R.id.document_time_separator_textview);

    }

    /**
     * Media counts as local only when its local link is non-null and non-empty; an empty link is
     * treated like a remote file.
     */
    private static boolean isMediaInLocalStorage(Media media) {
        return media.getLocalLink() != null && !media.getLocalLink().isEmpty();
    }

    /*
     * Display
     */
    public void display(DetailedCatalogElement catalogElement, List<Tag> tags, List<String> aircraftCodes) {

        // setup element details
        this.documentNameView.setText(catalogElement.getElement().getTitle());
        // The `tags` argument is not read here; only the title, date, description and aircraft
        // codes reach the views.
        Date creationDate = catalogElement.getElement().getCreationDate();
        // The quoted parts are literal text, and the rest prints the abbreviated weekday, full
        // month name, two-digit day and year. The English locale keeps the day and month names in
        // English whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Posted on 'EEE', 'MMMM dd', 'yyyy", Locale.ENGLISH);
        this.documentCreationView.setText(dateFormat.format(creationDate));
        this.documentDescriptionView.setText(catalogElement.getElement().getContent());

        // setup element tags
        setupAircraftTags(aircraftCodes);
    }

    /**
     * An `Extra` carries no aircraft codes or playback position here, so the aircraft row is
     * removed from the layout (`GONE`). The time bar, time labels and grey fade are set
     * `INVISIBLE`, which keeps their space.
     */
    public void display(Extra extra){
        // setup element details
        this.documentNameView.setText(extra.getTitle());
        Date creationDate = extra.getCreationDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Posted on 'EEE', 'MMMM dd', 'yyyy", Locale.ENGLISH);
        this.documentCreationView.setText(dateFormat.format(creationDate));
        aircraftsLayout.setVisibility(View.GONE);

        currentTimeView.setVisibility(View.INVISIBLE);
        thumbnailGreyFadeView.setVisibility(View.INVISIBLE);
        durationView.setVisibility(View.INVISIBLE);
        timeSeparatorView.setVisibility(View.INVISIBLE);
        timeProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Playback progress shows only when both the duration and the current time are non-zero. If
     * either is zero, the bar is reset to 0 but keeps whatever visibility it already had.
     */
    public void checkProgression(final Media media) {
        if (media.getDuration() != 0 && media.getCurrentTime() != 0) {
            this.timeProgressBar.setVisibility(View.VISIBLE);
            // Float division is needed here; integer division would give 0 for any partial
            // progress. The cast then truncates: 45000 ms of 180000 gives 25, and 199 of 200 gives
            // 99, not 100.
            int progress = (int) (((float) media.getCurrentTime() / (float) media.getDuration()) * 100f);
            this.timeProgressBar.setProgress(progress);

            // Time labels and the grey fade need at least one full second played and playback not
            // at the exact end. At the end the bar stays at 100 but the labels are hidden.
            if (media.getCurrentTime() >= 1000 && media.getCurrentTime() != media.getDuration()) {
                this.currentTimeView.setVisibility(View.VISIBLE);
                this.thumbnailGreyFadeView.setVisibility(View.VISIBLE);
                this.durationView.setVisibility(View.VISIBLE);
                this.timeSeparatorView.setVisibility(View.VISIBLE);
                this.setTimeView(media.getCurrentTime(), this.currentTimeView);
                this.setTimeView(media.getDuration(), this.durationView);
            } else {
                this.currentTimeView.setVisibility(View.INVISIBLE);
                this.thumbnailGreyFadeView.setVisibility(View.INVISIBLE);
                this.durationView.setVisibility(View.INVISIBLE);
                this.timeSeparatorView.setVisibility(View.INVISIBLE);
            }
        } else {
            this.timeProgressBar.setProgress(0);
            this.currentTimeView.setVisibility(View.INVISIBLE);
            this.thumbnailGreyFadeView.setVisibility(View.INVISIBLE);
            this.durationView.setVisibility(View.INVISIBLE);
            this.timeSeparatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts milliseconds to a "mm:ss" string by integer division, dropping fractions. For
     * example, 125500 ms becomes 125 s, then 2 min 5 s, then "02:05". Minutes are not capped, so
     * 6000000 ms gives "100:00". The text goes to the view passed in, not to the `durationView`
     * field.
     */
    private void setTimeView(int timeInMillis, TextView durationView) {
        int timeInSeconds = timeInMillis / 1000;
        int minutes = timeInSeconds / 60;
        int secondes = timeInSeconds % 60;

        String text = "";
        if(minutes < 10){
            if(secondes < 10)
                text = "0" + minutes + ":0" + secondes;
            else
                text = "0" + minutes + ":" + secondes;
        } else {
            if (secondes < 10)
                text = minutes + ":0" + secondes;
            else
                text = minutes + ":" + secondes;
        }

        durationView.setText(text);
    }

    public void setCategoriesView(String text) {
        this.categoriesView.setText(text);
    }

    /**
     * Recolours the tag views already present in `aircraftsLayout`; it creates none. Every child
     * must be a `TextView` or the cast throws. A tag is highlighted when its text exactly matches
     * one of the codes, and greyed otherwise, so each call fully resets all tags.
     */
    private void setupAircraftTags(List<String> aircraftCodes) {

        for (int index = 0; index < this.aircraftsLayout.getChildCount(); index++) {
            TextView aircraftsTagView = (TextView) this.aircraftsLayout.getChildAt(index);

            int color = R.color.grey;

            if (aircraftCodes.contains(aircraftsTagView.getText().toString())) {
                color = R.color.colorPrimaryDark;
            }
            aircraftsTagView.setBackgroundTintList(ContextCompat.getColorStateList(this.context, color));
        }

    }


    /*
     * Media
     */
    public void setupMediaDetails(final Media media, int percent, boolean isDownloadable) {
        // The width is read now, before the background work starts. A view that has not been laid
        // out yet reports 0.
        int thumbnailWidth = this.thumbnailView.getWidth();
        // The listener supplies the context and, once the bitmap exists, sets the image first and
        // only then applies the connectivity overlay. That order matters because `setupMediaImage`
        // hides the overlay for PDFs and `handleConnectivity` may show it again.
        BitmapMaker bitmapMaker = new BitmapMaker(
                new BitmapMaker.BitmapReadyListener() {
                    @Override
                    public Context getContext() {
                        return context;
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        setupMediaImage(media, bitmap);
                        if (DocumentViewHolder.isMediaInLocalStorage(media)) {
                            // no connectivity needed if file is in local storage
                            handleConnectivity(true, media);
                        } else {
                            // check internet connectivity
                            checkNetworkConnectivity(media);
                        }
                    }
                },
                thumbnailWidth
        );
        // The thread-pool executor lets several thumbnails build in parallel instead of queueing
        // behind `AsyncTask`'s default serial executor.
        bitmapMaker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, media);

        // The footer does not wait for the bitmap, so size and buttons appear before the thumbnail
        // does.
        this.setFooter(media.getSize(), percent, isMediaInLocalStorage(media), isDownloadable);
    }

    /**
     * Public so the caller can re-check reachability later; the result goes straight to
     * `handleConnectivity` through the listener.
     */
    public void checkNetworkConnectivity(final Media media) {
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(
                new NetworkConnectivity.NetworkConnectivityListener() {
                    @Override
                    public void onNetworkResponse(boolean isNetworkSuccessful) {

                        handleConnectivity(isNetworkSuccessful, media);
                    }
                }
        );
        networkConnectivity.execute();
    }

    /**
     * The overlay view has two roles. When offline and not local, it is a grey, clickable,
     * focusable layer that takes the thumbnail's taps. Otherwise it shows a play icon for non-PDF
     * media or is removed for PDFs. Because views are reused between items, each branch undoes
     * what the other sets: image, background, alpha and clickability.
     */
    private void handleConnectivity(boolean isNetworkSuccessful, Media media) {
        // Local media takes the online branch even when the network check failed.
        if (!isNetworkSuccessful && !isMediaInLocalStorage(media)) {
            this.internetWarningView.setVisibility(View.VISIBLE);

            // grey the image
            this.thumbnailOverlayView.setVisibility(View.VISIBLE);
            this.thumbnailOverlayView.setClickable(true);
            this.thumbnailOverlayView.setFocusable(true);
            this.thumbnailOverlayView.setImageDrawable(null);
            this.thumbnailOverlayView.setBackgroundResource(R.color.grey);
            this.thumbnailOverlayView.setAlpha(OVERLAY_ALPHA);

            // disable download button
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.setEnabled(false);
            this.downloadingView.setVisibility(View.INVISIBLE);
            this.downloadProgressBar.setVisibility(View.INVISIBLE);

        } else {
            this.internetWarningView.setVisibility(View.GONE);

            // With the constant on the left, a null mime type compares as non-PDF and gets the
            // play icon.
            if (!"application/pdf".equals(media.getMimeType())) {
                // remove overlay
                this.thumbnailOverlayView.setVisibility(View.VISIBLE);
                this.thumbnailOverlayView.setClickable(false);
                this.thumbnailOverlayView.setFocusable(false);
                this.thumbnailOverlayView.setBackground(null);
                this.thumbnailOverlayView.setAlpha(1f);
                this.thumbnailOverlayView.setImageResource(R.drawable.icon_play_big);
            } else {
                this.thumbnailOverlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * PDFs get fit-centre scaling with fixed top and bottom padding and no bound adjustment. Other
     * media get centre-inside scaling, adjusted bounds and zero padding; the reset is needed
     * because the view may still hold PDF settings from a previous item. A null bitmap falls back
     * to the default thumbnail drawable.
     */
    private void setupMediaImage(final Media media, Bitmap bitmap) {
        if ("application/pdf".equals(media.getMimeType())) {
            // Center image in this way
            this.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.thumbnailOverlayView.setVisibility(View.GONE);
            this.thumbnailView.setAdjustViewBounds(false);
            this.thumbnailView.setPadding(0, PADDING_PDF, 0, PADDING_PDF);
        } else {
            // Fit image in this way
            this.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.thumbnailView.setAdjustViewBounds(true);
            this.thumbnailView.setPadding(0, 0, 0, 0);
        }

        if (bitmap != null) {
            this.thumbnailView.setImageBitmap(bitmap);
        } else {
            this.thumbnailView.setImageDrawable(this.context.getDrawable(R.drawable.default_thumbnail));
        }
    }

    /**
     * Public so the caller can refresh the footer alone when the local or download state changes,
     * without rebuilding the thumbnail.
     */
    public void setFooter(long size, int percent, boolean isMediaLocalStorage, boolean isMediaDownloadable){

        // text
        this.setFooterText(size, isMediaLocalStorage, isMediaDownloadable);

        // buttons
        this.setFooterIcons(percent, isMediaLocalStorage, isMediaDownloadable);
    }

    /**
     * A size that casts to 0 leaves both size views untouched, so they keep whatever text and
     * visibility they had before. A local file gets the "used on local storage" suffix in
     * `mediaLocalSizeView`. A remote file goes in `mediaSizeView`, with "required" appended only
     * when it is downloadable.
     */
    private void setFooterText(double size, boolean isMediaLocalStorage, boolean isMediaDownloadable) {
        String sizeStr = ByteHelper.fromBytes(size);

        // only show a size when one is known
        if ((int) size != 0) {

            if (isMediaLocalStorage) {
                sizeStr += " used on local storage";
                // Hide size below if media in local storage
                this.mediaLocalSizeView.setVisibility(View.VISIBLE);
                this.mediaSizeView.setVisibility(View.GONE);

                this.mediaLocalSizeView.setText(sizeStr);
            } else {
                if (isMediaDownloadable)
                    sizeStr += " required";

                // Hide size used on local if no media in local storage
                this.mediaLocalSizeView.setVisibility(View.GONE);
                this.mediaSizeView.setVisibility(View.VISIBLE);

                this.mediaSizeView.setText(sizeStr);
            }
        }
    }

    /**
     * A `percent` of -1 means no download is running; any other value switches to the progress
     * display. Local media always shows an enabled trash button and a visible but disabled
     * download button, whatever `percent` is.
     */
    private void setFooterIcons(int percent, boolean isMediaLocalStorage, boolean isMediaDownloadable) {
        // Activate download button if non local media or is downloading
        if (isMediaLocalStorage) {
            // Trash active
            this.trashButton.setVisibility(View.VISIBLE);
            this.trashButton.setEnabled(true);
            // Download inactive
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.setEnabled(false);
            this.downloadingView.setVisibility(View.INVISIBLE);
            this.downloadProgressBar.setVisibility(View.INVISIBLE);
        } else {
            // Trash inactive
            this.trashButton.setVisibility(View.INVISIBLE);
            this.trashButton.setEnabled(false);

            if (percent != -1) {
                // show download progress
                showDownloadProgress();
                setProgress(percent);
            } else {
                // Show it
                this.downloadButton.setVisibility(View.VISIBLE);

                // check if downloadable once again
                if (isMediaDownloadable)
                    this.downloadButton.setEnabled(true);
                else
                    this.downloadButton.setEnabled(false);

                this.downloadingView.setVisibility(View.INVISIBLE);
                this.downloadProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Disabling the button as well as hiding it keeps it inert even if another path makes it
     * visible again mid-download.
     */
    public void showDownloadProgress() {
        // hide download button
        this.downloadButton.setEnabled(false);
        this.downloadButton.setVisibility(View.INVISIBLE);

        // show icon instead
        this.downloadingView.setVisibility(View.VISIBLE);
        this.downloadProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only moves the bar and never changes visibility, so the bar appears only after
     * `showDownloadProgress` or `setFooterIcons` has made it visible.
     */
    public void setProgress(int progress) {
        this.downloadProgressBar.setProgress(progress);
    }



}
