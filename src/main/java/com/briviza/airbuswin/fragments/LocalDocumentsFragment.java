/*
 * Lists documents stored on the device in a RecyclerView whose adapter is given the fragment's
 * localElements list, which mixes DetailedCatalogElement and Extra items. A LocalDocumentFetcher
 * is started to load it when the view is created and each time the fragment is shown again. If a
 * download was running at creation, it is also started whenever a finished download reports a
 * non-zero file. The adapter's onDataSetChanged callback toggles the delete-all button and the
 * empty message. Tapping an item hides this fragment behind a DocumentFragment on the back stack,
 * and delete-all confirms, then deletes each item's media and drops it from the list. A banner
 * lists names saved in preferences as deleted until the user closes it.
 */
package com.briviza.airbuswin.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.LocalDocumentsAdapter;
import com.briviza.airbuswin.fetchers.LocalDocumentFetcher;
import com.briviza.airbuswin.fetchers.MediaFetcher;
import com.briviza.airbuswin.helpers.DeleteDialog;
import com.briviza.airbuswin.helpers.network.MediaDownloaderService;
import com.briviza.airbuswin.helpers.utility.DeleteDocumentHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.Extra;
import com.briviza.airbuswin.models.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalDocumentsFragment extends Fragment implements LocalDocumentsAdapter.LocalDocumentClickListener {

    /**
     * Starts at creation time, so taps within CLICK_TIME_INTERVAL of the fragment being created
     * are ignored too; onItemClick updates it only for accepted taps.
     */
    private long lastClickTime = System.currentTimeMillis();

    private RecyclerView recyclerView;
    /**
     * Holds only DetailedCatalogElement and Extra objects; the same instance is handed to the
     * adapter, so each change here must be followed by an adapter notification.
     */
    public List<Object> localElements;
    public LocalDocumentsAdapter adapter;
    private TextView noDocumentsTextView;
    private Button deleteAllButton;
    private LinearLayout localDocumentsDeletedView;
    /**
     * Set only when a download was running at onCreate and null otherwise, which onDetach checks
     * before unregistering.
     */
    private BroadcastReceiver receiver;
    private TextView deletedDocumentsListTextview;

    public static LocalDocumentsFragment newInstance() {
        Bundle args = new Bundle();
        LocalDocumentsFragment fragment = new LocalDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index of the first visible row, which onCreateView scrolls back to after
        // recreation; the cast relies on the LinearLayoutManager set in onCreateView.
        outState.putInt(DeleteDocumentHelper.CURRENT_SCROLL_POSITION,
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are created here rather than in onCreateView, so they outlive a
        // view recreation while the fragment instance lives.
        localElements = new ArrayList<>();
        adapter = new LocalDocumentsAdapter(getActivity(), localElements, this);
        // Download updates are listened for only if a download is already in progress when the
        // fragment is created.
        if (AirbusWinApplication.getInstance().isDownloading()) {
            setBroadcastReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }

    @Override
    public void onDetach() {
        if (receiver != null) {
            // LocalBroadcastManager is a process-wide singleton, so the activity context reaches
            // the same instance the receiver was registered with.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDetach();
    }

    @Override
    public void onItemClick(final Object localElement) {
        final long clickTime = System.currentTimeMillis();
        // Debounce: a tap sooner than CLICK_TIME_INTERVAL after the last accepted tap is dropped,
        // so two quick taps open only one document.
        if (clickTime - lastClickTime < DeleteDocumentHelper.CLICK_TIME_INTERVAL) {
            return;
        }
        lastClickTime = clickTime;

        DocumentFragment documentFragment;
        // Anything that is not a DetailedCatalogElement is cast to Extra, so the list must hold
        // only these two types.
        if (localElement instanceof DetailedCatalogElement) {
            documentFragment = DocumentFragment.newInstance((DetailedCatalogElement) localElement, null, new ArrayList<>());
        } else {
            Extra localElementExtra = (Extra) localElement;
            documentFragment = DocumentFragment.newInstance(localElementExtra);
        }

        // Hides this fragment rather than replacing it, so its view and list survive; popping the
        // back stack shows it again and onHiddenChanged reloads the documents.
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(R.id.frame, documentFragment, DocumentFragment.DOCUMENT_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_local_documents_text);
        final View view = inflater.inflate(R.layout.fragment_local_document, container, false);

        localDocumentsDeletedView = view.findViewById(R.id.localDocumentsDeletedView);
        final ImageButton closeDeletedViewButton = view.findViewById(R.id.closeDeletedViewButton);
        deletedDocumentsListTextview = view.findViewById(R.id.deletedDocumentsList);

        closeDeletedViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeLocalDocumentsDeletedView();
            }
        });

        noDocumentsTextView = view.findViewById(R.id.no_documents_textView);

        deleteAllButton = view.findViewById(R.id.delete_all_documents_button);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both branches confirm with deleteAll; only the flag passed to DeleteDialog
                // differs, true when more than one document is listed.
                if (localElements.size() > 1) {
                    new DeleteDialog(getActivity(), true, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            deleteAll();
                        }
                    }).show();
                } else {
                    new DeleteDialog(getActivity(), false, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            deleteAll();
                        }
                    }).show();
                }
            }
        });

        recyclerView = view.findViewById(R.id.local_documents_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        final RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Banner first, from preferences, then the asynchronous load of the list.
        updateLocalDocumentsDeletedView();
        getLocalDocuments();

        if (savedInstanceState != null) {
            // Restores the row saved by onSaveInstanceState.
            layoutManager.scrollToPosition(savedInstanceState.getInt(DeleteDocumentHelper.CURRENT_SCROLL_POSITION));
        }
        return view;
    }

    private void enableDeleteButton() {
        noDocumentsTextView.setVisibility(View.GONE);
        deleteAllButton.setEnabled(true);
    }

    private void disableDeleteButton() {
        noDocumentsTextView.setVisibility(View.VISIBLE);
        deleteAllButton.setEnabled(false);
    }

    /**
     * An empty list shows the no-documents text and disables delete-all; any item reverses both.
     */
    public void checkDeleteButtonEnable() {
        if (!localElements.isEmpty()) {
            enableDeleteButton();
        } else {
            disableDeleteButton();
        }
    }

    /**
     * Shows a banner listing names stored under LOCAL_DOCUMENTS_DELETED. The header is pluralised
     * by the set size and followed by one "- name" line per entry. For example, two entries give
     * the header then "\n- A\n- B". The order follows set iteration.
     */
    private void updateLocalDocumentsDeletedView() {
        final SharedPreferences preferences = getActivity().getSharedPreferences(MainActivity.LOCAL_DOCUMENTS_INFOS, Context.MODE_PRIVATE);
        final Set<String> localDocumentsDeleted = preferences.getStringSet(MainActivity.LOCAL_DOCUMENTS_DELETED, null);
        if (localDocumentsDeleted != null && !localDocumentsDeleted.isEmpty()) {
            localDocumentsDeletedView.setVisibility(View.VISIBLE);
            String deleteNotification = getResources().getQuantityString(R.plurals.deleteNotification, localDocumentsDeleted.size());
            for (String document : localDocumentsDeleted) {
                deleteNotification = deleteNotification.concat("\n- ").concat(document);
            }
            deletedDocumentsListTextview.setText(deleteNotification);
        } else {
            localDocumentsDeletedView.setVisibility(View.GONE);
        }
    }

    private void closeLocalDocumentsDeletedView() {
        final SharedPreferences preferences = getActivity().getSharedPreferences(MainActivity.LOCAL_DOCUMENTS_INFOS, Context.MODE_PRIVATE);
        // Putting a null set removes the key, so the banner stays hidden on later visits until new
        // names are stored under it.
        preferences.edit().putStringSet(MainActivity.LOCAL_DOCUMENTS_DELETED, null).apply();
        localDocumentsDeletedView.setVisibility(View.GONE);
    }

    private void getLocalDocuments() {
        // Runs on the shared thread pool, so loads started close together, for example on show and
        // on a download broadcast, can run in parallel.
        new LocalDocumentFetcher(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void deleteAll() {
        // The size is read before the loop, and each removal in the callback goes by element
        // object rather than by index.
        final int localElementsSize = localElements.size();

        for (int i = 0; i < localElementsSize; i++) {
            final Object localElement = localElements.get(i);
            final int mediaId;

            if (localElement instanceof DetailedCatalogElement) {
                final DetailedCatalogElement detailedCatalogElement = (DetailedCatalogElement) localElement;
                // Documents are looked up by their catalog file id and extras by their video id;
                // that id is what MediaFetcher receives.
                mediaId = detailedCatalogElement.getElement().getCatalogFileId();
            } else {
                final Extra localElementExtra = (Extra) localElement;
                mediaId = localElementExtra.getExtraVideo();
            }

            MediaFetcher mediaFetcher = new MediaFetcher(new MediaFetcher.MediaListener() {
                @Override
                public Context getContext() {
                    return getActivity();
                }

                @Override
                public void onMediaLoaded(final Media media) {
                    // The item leaves the list only if deleting its media from storage succeeds; a
                    // failed delete leaves it shown and the button state unchanged.
                    if (DeleteDocumentHelper.deleteMediaFromLocalStorage(getContext(), media)) {
                        localElements.remove(localElement);
                        adapter.notifyDataSetChanged();
                        checkDeleteButtonEnable();
                    }
                }
            });
            mediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaId);
        }
        // Logs the number of items attempted, counted before any delete finishes, not the number
        // that succeeded.
        LogsAnalytics.log(LogsAnalytics.LOCAL_DOCUMENT_DELETE, LogsAnalytics.NUMBER_OF_DELETED_DOCUMENTS, localElementsSize);
    }

    @Override
    public void onDataSetChanged() {
        checkDeleteButtonEnable();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, for example when the DocumentFragment
        // added in onItemClick is popped.
        if (!hidden) {
            getLocalDocuments();
        }
    }

    private void setBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The filter also accepts DOWNLOAD_INTENT, but only DOWNLOAD_DONE leads to any
                // work here.
                if (MediaDownloaderService.DOWNLOAD_DONE.equals(intent.getAction())) {
                    final int result = intent.getIntExtra(MediaDownloaderService.DOWNLOADED_FILE, 0);
                    // A missing DOWNLOADED_FILE extra reads as 0 and is ignored; any other value
                    // reloads the list.
                    if (result != 0) {
                        getLocalDocuments();
                    }
                }
            }
        };
        final IntentFilter filter = new IntentFilter(MediaDownloaderService.DOWNLOAD_INTENT);
        filter.addAction(MediaDownloaderService.DOWNLOAD_DONE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }
}
