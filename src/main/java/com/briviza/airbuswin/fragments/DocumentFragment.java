/*
 * Shows one document, either a catalog element with its category trail and tags or an extra, and
 * lets the user open, share, download or delete its media. A newInstance factory stores the
 * arguments, and onCreateView reads them to fill the view holder and to record mediaId,
 * isDownloadable, isExtra and the title. fetchMedia then loads the Media asynchronously and stores
 * it in document, which the click actions and the download callbacks all read. Download progress
 * arrives as local broadcasts, handled by a single receiver kept in a field and unregistered when
 * the download ends or the fragment detaches. The hosting MainActivity is told when the document
 * opens and when it closes.
 */
package com.briviza.airbuswin.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.activities.PdfActivity;
import com.briviza.airbuswin.activities.VideoActivity;
import com.briviza.airbuswin.fetchers.CategoryFetcher;
import com.briviza.airbuswin.fetchers.MediaFetcher;
import com.briviza.airbuswin.helpers.DeleteDialog;
import com.briviza.airbuswin.helpers.DocumentViewHolder;
import com.briviza.airbuswin.helpers.network.MediaDownloaderService;
import com.briviza.airbuswin.helpers.utility.DeleteDocumentHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.Category;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag under which ExtrasFragment adds this fragment to the frame container.
     */
    public static final String DOCUMENT_FRAGMENT = "documentFragment";

    /**
     * Intent extra keys used by openDocument: MEDIA_LINK and MEDIA_IS_LOCAL go on every intent,
     * but MEDIA_OBJECT and MEDIA_IS_EXTRA go only on the video intent.
     */
    public static final String MEDIA_OBJECT = "mediaObject";
    public static final String MEDIA_IS_EXTRA = "mediaIsExtra";
    public static final String MEDIA_LINK = "mediaLink";
    public static final String MEDIA_IS_LOCAL = "mediaLocal";

    /**
     * Argument keys; CATEGORY_TRACE and TAGS are written only by the catalog factory.
     */
    private static final String ELEMENT = "element";
    private static final String CATEGORY_TRACE = "categories";
    private static final String TAGS = "tags";

    private Activity activity;
    private DocumentViewHolder viewHolder;
    /**
     * Loaded media; it stays null until onMediaLoaded receives a non-null result, and each click
     * action and download callback reads it.
     */
    private Media document;
    private int mediaId;
    private Toast toast;
    /**
     * The single registered download receiver; setupDownloadProgress replaces it, and endDownload
     * and onDetach unregister it.
     */
    private BroadcastReceiver receiver;
    private boolean isDownloadable;
    private String documentTitle;
    /**
     * Boxed flag assigned in onCreateView before its fetchMedia call; onMediaLoaded unboxes it.
     */
    private Boolean isExtra;

    private DocumentListener listener;

    private static final String DOCUMENT_DOWNLOADING = "The document is downloading in the background. Find downloaded documents in the local documents section.";
    private static final String DOCUMENT_DOWNLOAD_ERROR = "Error while downloading file";
    private static final String DOCUMENT_SIZE_ERROR = "You don't have enough space to perform this download.";


    public DocumentFragment() {
    }

    /**
     * The casts require the caller to pass ArrayList instances or null; any other List type throws
     * a ClassCastException here.
     */
    public static DocumentFragment newInstance(DetailedCatalogElement element, List<Category> category, List<Tag> tags) {
        Bundle args = new Bundle();
        args.putParcelable(ELEMENT, element);
        args.putParcelableArrayList(CATEGORY_TRACE, (ArrayList<? extends Parcelable>) category);
        args.putParcelableArrayList(TAGS, (ArrayList<? extends Parcelable>) tags);

        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the element is stored, so onCreateView takes its Extra branch by the element's type and
     * draws no category trail or tag border.
     */
    public static DocumentFragment newInstance(Extra element) {
        Bundle args = new Bundle();
        args.putParcelable(ELEMENT, element);

        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context fails this cast when the fragment
        // attaches.
        listener = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the media on every resume, so the footer and download progress reflect changes
        // made while another screen was in front; onDocumentOpen pairs with onDocumentClose in
        // onDetach.
        fetchMedia();
        listener.onDocumentOpen();
    }

    @Override
    public void onDetach() {
        listener.onDocumentClose();

        // No receiver exists if download progress was never set up.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        // The view holder gets this fragment as its click listener, which is how its buttons reach
        // onClick.
        viewHolder = new DocumentViewHolder(view, getContext(), this);

        Parcelable element = getArguments().getParcelable(ELEMENT);
        // Without an element there is nothing to show, so no view is created and nothing is
        // fetched here.
        if (element == null)
            return null;

        if (element instanceof DetailedCatalogElement) {
            DetailedCatalogElement catalogElement = (DetailedCatalogElement) element;
            documentTitle = catalogElement.getElement().getTitle();

            viewHolder.display(catalogElement, new ArrayList<>(), catalogElement.getAircrafts());
            mediaId = catalogElement.getElement().getCatalogFileId();
            isDownloadable = catalogElement.getElement().isDownloadable();

            initViewDocumentCatalog(catalogElement);

            isExtra = false;

            // Initialize the color of the border
            int tagValue = -1;
            List<Tag> tags = getArguments().getParcelableArrayList(TAGS);
            // newInstance always stores the key, but the stored value may be null.
            if (tags != null && !tags.isEmpty()) {
                int i = 0;
                // Stops at the first tag whose lowercased name matches a colour resource;
                // getIdentifier returns 0 when no such resource exists, so the loop moves on. For
                // tags [X, Y] where only Y names a colour, the first pass gives 0 and the second
                // gives a positive id, leaving i at 2.
                while (tagValue <= 0 && i < tags.size()) {
                    tagValue = getResources().getIdentifier(tags.get(i).getName().toLowerCase(), "color", getContext().getPackageName());
                    i++;
                }
            }
            // A positive id means a matching colour was found; otherwise tagValue is still -1 or
            // 0.
            if (tagValue > 0)
                view.findViewById(R.id.border).setBackgroundResource(tagValue);
            else
                view.findViewById(R.id.border).setBackgroundColor(Color.TRANSPARENT); // No colour-tag associated
        } else {
            Extra extra = (Extra) element;
            documentTitle = extra.getTitle();

            viewHolder.display(extra);
            // For an extra, the media to fetch is identified by getExtraVideo instead of a catalog
            // file id.
            mediaId = extra.getExtraVideo();
            isDownloadable = extra.isDownloadable();

            isExtra = true;
        }

        // The holder's media details and the download receiver are set up only when this load
        // finishes.
        fetchMedia();

        return view;
    }

    /**
     * Loads the Media for mediaId on the shared thread pool; a null result leaves the view and
     * document unchanged. On success the media is stored in document, and the application's
     * current progress for that media id goes both to the view holder and to
     * setupDownloadProgress, which starts listening for later progress.
     */
    private void fetchMedia() {
        MediaFetcher mediaFetcher = new MediaFetcher(new MediaFetcher.MediaListener() {
            @Override
            public Context getContext() {
                return DocumentFragment.this.getContext();
            }

            @Override
            public void onMediaLoaded(Media media) {
                if (media != null) {
                    // Progression is checked only for catalog elements, not for extras.
                    if (!isExtra)
                        viewHolder.checkProgression(media);

                    document = media;

                    int downloadProgress = AirbusWinApplication.getInstance().getDownloadProgress(media.getId());
                    viewHolder.setupMediaDetails(media, downloadProgress, isDownloadable);
                    setupDownloadProgress(downloadProgress);
                }
            }
        });
        mediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaId);
    }

    @Override
    public void onClick(View view) {
        // Each branch logs an analytics event, with the title or, for delete, a count of 1, before
        // acting; every action ends up reading document.
        switch (view.getId()) {
            case R.id.document_download:
                LogsAnalytics.log(LogsAnalytics.MEDIA_DOWNLOAD, LogsAnalytics.MEDIA_NAME, documentTitle);
                startDownload();
                break;
            case R.id.document_share:
                LogsAnalytics.log(LogsAnalytics.SHARE, LogsAnalytics.MEDIA_NAME, documentTitle);
                shareDocument();
                break;
            case R.id.document_thumbnail:
                LogsAnalytics.log(LogsAnalytics.MEDIA_VIEW, LogsAnalytics.MEDIA_NAME, documentTitle);
                openDocument();
                break;
            case R.id.document_trash:
                LogsAnalytics.log(LogsAnalytics.LOCAL_DOCUMENT_DELETE, LogsAnalytics.NUMBER_OF_DELETED_DOCUMENTS, 1);
                confirmDelete();
                break;
        }
    }

    /**
     * A non-empty trace from the arguments is joined in its given order, so [A, B, C] becomes "A >
     * B > C". With no trace, the categories are fetched by the element's id and joined by
     * setCategoryTree instead.
     */
    private void initViewDocumentCatalog(final DetailedCatalogElement catalogElement) {
        List<Category> categories = getArguments().getParcelableArrayList(CATEGORY_TRACE);
        if (categories != null && !categories.isEmpty()) {
            StringBuilder categoryText = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                categoryText.append(category.getName());
                // No separator is added after the last name.
                if (i != categories.size() - 1)
                    categoryText.append(" > ");
            }
            viewHolder.setCategoriesView(categoryText.toString());
        } else {
            CategoryFetcher categoryFetcher = new CategoryFetcher(new CategoryFetcher.CategoryListener() {
                @Override
                public Context getContext() {
                    return DocumentFragment.this.getContext();
                }

                @Override
                public void onCategoriesLoaded(List<Category> categories) {
                    setCategoryTree(categories);
                }
            });
            categoryFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogElement.getElement().getId());
        }
    }

    private void openDocument() {
        Intent intent;
        // Only an exact "application/pdf" mime type opens the PDF activity; any other type,
        // including null, goes to the video activity.
        if ("application/pdf".equals(document.getMimeType())) {
            intent = new Intent(getActivity(), PdfActivity.class);
        } else {
            intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra(MEDIA_OBJECT, document);
            intent.putExtra(MEDIA_IS_EXTRA, isExtra);
        }

        // Let's get the local link in a String
        String localLink = document.getLocalLink();
        // If it doesn't exist...
        if (localLink == null || localLink.isEmpty()) {
            // Read the file from the API
            intent.putExtra(MEDIA_LINK, document.getLink());
            intent.putExtra(MEDIA_IS_LOCAL, false);
        }
        // If it does !
        else {
            // Read it from the local storage
            intent.putExtra(MEDIA_LINK, localLink);
            intent.putExtra(MEDIA_IS_LOCAL, true);
        }

        startActivity(intent);
    }

    private void shareDocument() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the share_description string followed directly by the remote link,
        // with no separator added here.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_description) + document.getLink());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_title)));
    }

    private void startDownload() {
        // Compares the free space of the app files directory directly with the document size and
        // refuses the download when it is smaller.
        if (getActivity().getFilesDir().getFreeSpace() < document.getSize()) {
            showToast(DOCUMENT_SIZE_ERROR, Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        AirbusWinApplication.getInstance().download(document, documentTitle);
        showToast(DOCUMENT_DOWNLOADING, Toast.LENGTH_SHORT);
        // Any value other than -1 registers the progress receiver, so passing 0 starts listening
        // for this download.
        setupDownloadProgress(0);

        viewHolder.showDownloadProgress();
        viewHolder.setProgress(0);
    }

    /**
     * Deletion runs only when the dialog's confirm click handler fires.
     */
    private void confirmDelete() {
        new DeleteDialog(getActivity(), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMediaFromLocalStorage();
            }
        }).show();
    }

    /**
     * Cancels any previous toast so only one is shown at a time, then places the new one above the
     * footer by using the footer's height as the offset; the fragment's view must exist. Short
     * toasts are kept up by a five-second timer that shows them again every half second, except
     * during a layout pass, and cancels them at the end; long toasts get no timer.
     */
    private void showToast(String message, int duration) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getContext(), message, duration);
        int bottomOffset = getView().findViewById(R.id.document_footer).getHeight();
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, bottomOffset);
        toast.show();
        if (duration != Toast.LENGTH_LONG) {
            new CountDownTimer(5000, 500) {
                public void onTick(long millisUntilFinished) {
                    if (!isInLayout())
                        toast.show();
                }

                public void onFinish() {
                    toast.cancel();
                }
            }.start();
        }
    }

    /*******************
     * DOWNLOADS *
     *******************/

    private void setupDownloadProgress(int progress) {
        // A value of -1 returns before anything is registered, so no receiver listens for this
        // media.
        if (progress == -1)
            return;

        // Only one receiver is kept registered at a time
        if (receiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress broadcasts carry a map from media id to progress for every file being
                // downloaded; only this document's entry is shown, and a missing entry is ignored.
                if (MediaDownloaderService.DOWNLOAD_ONGOING.equals(intent.getAction())) {
                    HashMap<Integer, Integer> allFileProgress = (HashMap<Integer, Integer>) intent.getSerializableExtra(MediaDownloaderService.DOWNLOADING_FILES);
                    Integer progress = allFileProgress.get(document.getId());
                    if (progress != null)
                        showProgress(progress);
                } else if (MediaDownloaderService.DOWNLOAD_DONE.equals(intent.getAction()) && intent.getIntExtra(MediaDownloaderService.DOWNLOADED_FILE, 0) == document.getId()) {
                    endDownload(intent.getStringExtra(MediaDownloaderService.DOWNLOADED_FILE_LINK));
                } else if (MediaDownloaderService.DOWNLOAD_ERROR.equals(intent.getAction()) && intent.getIntExtra(MediaDownloaderService.DOWNLOADED_FILE, 0) == document.getId()) {
                    // An error ends the download with a null path, so no local link is stored.
                    endDownload(null);
                    showToast(DOCUMENT_DOWNLOAD_ERROR, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        };
        IntentFilter filter = new IntentFilter(MediaDownloaderService.DOWNLOAD_INTENT);
        filter.addAction(MediaDownloaderService.DOWNLOAD_ONGOING);
        filter.addAction(MediaDownloaderService.DOWNLOAD_DONE);
        filter.addAction(MediaDownloaderService.DOWNLOAD_ERROR);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    private void showProgress(int progress) {
        viewHolder.setProgress(progress);
    }

    /**
     * A non-null path becomes the document's local link, so a later openDocument reads the file
     * from local storage. Both branches reset the footer with -1 progress and differ only in the
     * flag they pass. The receiver is then unregistered, and no more broadcasts arrive until
     * setupDownloadProgress registers a new one.
     */
    private void endDownload(String mediaPath) {
        if (mediaPath != null) {
            document.setLocalLink(mediaPath);
            viewHolder.setFooter(document.getSize(), -1, true, isDownloadable);
        } else
            viewHolder.setFooter(document.getSize(), -1, false, isDownloadable);

        if (receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void deleteMediaFromLocalStorage() {
        // The footer and connectivity state are refreshed only when the helper reports that the
        // deletion succeeded.
        if (DeleteDocumentHelper.deleteMediaFromLocalStorage(getContext(), document)) {
            viewHolder.setFooter(document.getSize(), -1, false, isDownloadable);
            viewHolder.checkNetworkConnectivity(document);
        }
    }

    /**
     * Joins the fetched categories in reverse order, so the last entry comes first: [A, B, C]
     * becomes "C > B > A". An empty list gives an empty trail.
     */
    private void setCategoryTree(List<Category> categories) {
        int nbOfCategories = categories.size();
        StringBuilder categoryText = new StringBuilder();
        for (int i = nbOfCategories - 1; i >= 0; i--) {
            categoryText.append(categories.get(i).getName());
            if (i != 0)
                categoryText.append(" > ");
        }
        viewHolder.setCategoriesView(categoryText.toString());
    }

    /**
     * Implemented by the host activity; onDocumentOpen is called on every resume and
     * onDocumentClose once on detach.
     */
    public interface DocumentListener {
        void onDocumentOpen();

        void onDocumentClose();
    }
}
