/*
 * Exercises a document's detail screen against the portal server: details and sharing, opening in
 * PdfActivity, download into the files directory, the local documents list, deletion, a failed
 * download, a stopped portal, and a download run again after the task was removed. Each test
 * starts from a launched and synced MainActivity, mostly with the catalog open through
 * openCatalog. Tests wait on views through runUntil, because downloads and database reads finish
 * on background threads while the main looper is stepped.
 */
package com.briviza.airbuswin.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.activities.PdfActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.helpers.network.MediaDownloaderService;
import com.briviza.airbuswin.sync.SyncServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

import static com.briviza.airbuswin.jobs.Ui.documents;
import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aDocumentShowsItsDetailsSharesAndOpensInThePdfViewer() {
        final MainActivity activity = openCatalog();
        Ui.openRow(host, activity, "A320 cabin guide");
        assertEquals("Document", text(activity, R.id.toolbar_title));
        // Categories and size fill in after the screen shows, so both are awaited together.
        host.runUntil(() -> text(activity, R.id.document_categories).equals("Operations > Ground")
                && activity.findViewById(R.id.document_size).getVisibility() == View.VISIBLE, 10000);
        assertTrue(text(activity, R.id.document_creation).startsWith("Posted on "));
        assertEquals("1 KB required", text(activity, R.id.document_size));
        assertEquals(ContextCompat.getColor(activity, R.color.grey), ((ColorDrawable) activity.findViewById(R.id.border).getBackground()).getColor());
        // With the portal running, the warning must end up hidden; the stopped-portal test expects
        // it shown.
        host.runUntil(() -> activity.findViewById(R.id.internet_warning).getVisibility() == View.GONE, 10000);

        activity.findViewById(R.id.document_share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the share intent and its text.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Here is a document of the AirbusWin catalog: https://www.portal.example/wp-content/uploads/docs/cabin-guide.pdf",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.document_thumbnail).performClick();
        // startNextActivity fails unless the app's last started activity is PdfActivity, and then
        // builds and sets that activity up.
        final PdfActivity pdf = host.startNextActivity(PdfActivity.class).get();
        final TextView pdfView = pdf.findViewById(R.id.pdfViewer);
        host.runUntil(() -> pdfView.getText().length() > 0, 10000);
        assertTrue(pdfView.getText().toString(), pdfView.getText().toString().startsWith("A320 cabin guide\n\nPDF document, 2 pages"));

        // Back from the detail screen returns to the catalog with all four documents listed.
        activity.onBackPressed();
        host.runUntil(() -> documents(activity).equals("4 documents") && activity.findViewById(R.id.document_name) == null, 5000);
        assertEquals("Catalog", text(activity, R.id.toolbar_title));
    }

    @Test
    public void aDownloadedDocumentIsListedOpensFromTheFileAndIsDeleted() {
        final MainActivity activity = openCatalog();
        Ui.openRow(host, activity, "A320 cabin guide");
        host.runUntil(() -> activity.findViewById(R.id.document_download).isEnabled(), 10000);
        activity.findViewById(R.id.document_download).performClick();
        // A file of 1090 bytes on disk reads as 1 KB in the local size line.
        host.runUntil(() -> text(activity, R.id.document_local_size).equals("1 KB used on local storage"), 10000);
        final File file = new File(activity.getFilesDir(), "301.pdf");
        assertEquals(1090, file.length());
        assertTrue(activity.findViewById(R.id.document_trash).isEnabled());

        activity.onBackPressed();
        host.runUntil(() -> activity.findViewById(R.id.document_name) == null, 5000);
        Ui.menu(host, activity, R.id.menu_local_documents);
        host.runUntil(() -> activity.findViewById(R.id.local_documents_list) != null, 5000);
        final RecyclerView list = activity.findViewById(R.id.local_documents_list);
        host.runUntil(() -> list.getChildCount() == 1, 10000);
        assertEquals("A320 cabin guide", ((TextView) list.getChildAt(0).findViewById(R.id.local_element_title)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.local_element_info)).getText().toString().startsWith("1 KB, downloaded on "));

        list.getChildAt(0).performClick();
        host.runUntil(() -> activity.findViewById(R.id.document_thumbnail) != null && activity.findViewById(R.id.document_trash).isEnabled(), 10000);
        activity.findViewById(R.id.document_thumbnail).performClick();
        // peek leaves the intent queued, so startNextActivity below can still start PdfActivity
        // from it.
        final Intent open = shadowOf(activity).peekNextStartedActivity();
        // Opened from the downloaded file: the link is the file's absolute path and mediaLocal is
        // set.
        assertEquals(file.getAbsolutePath(), open.getStringExtra("mediaLink"));
        assertTrue(open.getBooleanExtra("mediaLocal", false));
        final PdfActivity pdf = host.startNextActivity(PdfActivity.class).get();
        host.runUntil(() -> ((TextView) pdf.findViewById(R.id.pdfViewer)).getText().length() > 0, 5000);

        activity.findViewById(R.id.document_trash).performClick();
        // The trash button asks for confirmation in a dialog, and its validate button goes ahead
        // with the deletion.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_dialog_validate).performClick();
        // The trash button turning disabled marks the end of the deletion.
        host.runUntil(() -> !activity.findViewById(R.id.document_trash).isEnabled(), 5000);
        assertFalse(file.exists());
        activity.onBackPressed();
        // With its only download deleted, the local documents screen shows its empty-list text.
        host.runUntil(() -> activity.findViewById(R.id.no_documents_textView).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void aFailedDownloadKeepsNoFileAndSaysSo() {
        // The portal's media items are rewritten before launch, so the first sync stores the
        // engine run-up with the changed link, whose download is expected to fail.
        final PortalServer portal = AppHost.portal();
        final List<String> media = new ArrayList<>();
        for (String item : portal.items("mediaElements")) {
            // Only the item holding the engine run-up's video path changes; other items pass
            // through as they are.
            media.add(item.replace("videos/engine-run.mp4", "videos/withdrawn.mp4"));
        }
        portal.setItems("mediaElements", media);
        final MainActivity activity = openCatalog();
        Ui.openRow(host, activity, "Engine run-up");
        host.runUntil(() -> activity.findViewById(R.id.document_download).isEnabled(), 10000);
        activity.findViewById(R.id.document_download).performClick();
        host.runUntil(() -> "Error while downloading file".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the error the download button stays enabled and the size line stays shown.
        assertTrue(activity.findViewById(R.id.document_download).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.document_size).getVisibility());
        // An empty leftover file is tolerated; only a file with content fails the test.
        assertFalse(new File(activity.getFilesDir(), "303.mp4").exists() && new File(activity.getFilesDir(), "303.mp4").length() > 0);
        assertEquals(0, activity.getSharedPreferences("localDocumentsInfo", 0).getInt("localDocumentsNumber", 0));
    }

    @Test
    public void withoutThePortalADocumentWarnsAndCannotBeDownloaded() throws Exception {
        final MainActivity activity = openCatalog();
        // Stopped after the catalog has loaded, so only the detail screen sees the portal gone;
        // the next test's before() starts a new one through portal().
        AppHost.stopPortal();
        Ui.openRow(host, activity, "Safety leaflet");
        host.runUntil(() -> activity.findViewById(R.id.internet_warning).getVisibility() == View.VISIBLE, 15000);
        assertFalse(activity.findViewById(R.id.document_download).isEnabled());
    }

    @Test
    public void deleteAllEmptiesTheLocalDocuments() {
        final MainActivity activity = openCatalog();
        // Each document is downloaded and its detail screen left before the next one is opened.
        for (String title : List.of("A320 cabin guide", "Safety leaflet")) {
            Ui.openRow(host, activity, title);
            host.runUntil(() -> activity.findViewById(R.id.document_download).isEnabled(), 10000);
            activity.findViewById(R.id.document_download).performClick();
            host.runUntil(() -> activity.findViewById(R.id.document_trash).isEnabled(), 10000);
            activity.onBackPressed();
            host.runUntil(() -> activity.findViewById(R.id.document_name) == null, 5000);
        }
        Ui.menu(host, activity, R.id.menu_local_documents);
        host.runUntil(() -> activity.findViewById(R.id.local_documents_list) != null
                && ((RecyclerView) activity.findViewById(R.id.local_documents_list)).getChildCount() == 2, 10000);
        activity.findViewById(R.id.delete_all_documents_button).performClick();
        assertEquals("You are about to delete all these documents from your local storage.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_validate).performClick();
        host.runUntil(() -> activity.findViewById(R.id.no_documents_textView).getVisibility() == View.VISIBLE, 10000);
        assertFalse(activity.findViewById(R.id.delete_all_documents_button).isEnabled());
        // No PDF file remains in the files directory.
        assertEquals(0, activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".pdf")).length);
        // The default of -1 makes a missing key fail: the count must be stored as 0.
        assertEquals(0, activity.getSharedPreferences("localDocumentsInfo", 0).getInt("localDocumentsNumber", -1));
    }

    @Test
    public void downloadsRunAgainAfterTheTaskWasRemovedAndTheCancelledOneStoresNoLink() {
        // The controller is kept so that reopen can pause, stop and destroy this activity.
        final ActivityController<MainActivity> first = host.launchSynced();
        final MainActivity activity = first.get();
        Ui.openCatalog(host, activity);
        download(activity, "A320 cabin guide");
        host.runUntil(() -> activity.findViewById(R.id.document_trash).isEnabled(), 10000);
        activity.onBackPressed();
        host.runUntil(() -> activity.findViewById(R.id.document_name) == null, 5000);
        download(activity, "Safety leaflet");
        // The user swipes the app away while the download runs; the process stays.
        host.service(MediaDownloaderService.class).get().onTaskRemoved(null);
        final MainActivity again = host.reopen(first).get();
        // Two self-stopped syncs: the one launchSynced waited for and the one started by the
        // reopened launch.
        host.runUntil(() -> host.stopped(SyncServiceManager.class) == 2, 60000);
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(again);
        // The database is read on the task pool, as the app does, and the cancelled download has
        // left no local link.
        assertNull(AppHost.offMain(() -> db.getMediaDao().getOneById(305).getLocalLink()));

        Ui.openCatalog(host, again);
        download(again, "Safety leaflet");
        host.runUntil(() -> again.findViewById(R.id.document_trash).isEnabled(), 10000);
        // A fresh download of the same document completes and writes its file.
        assertTrue(new File(again.getFilesDir(), "305.pdf").exists());
    }

    /**
     * Opens the row, waits until downloading is allowed, and starts the download without waiting
     * for it to end.
     */
    private void download(final MainActivity activity, final String title) {
        Ui.openRow(host, activity, title);
        host.runUntil(() -> activity.findViewById(R.id.document_download).isEnabled(), 10000);
        activity.findViewById(R.id.document_download).performClick();
    }

    /**
     * Launch, first sync, then the catalog screen: the common start of most tests here.
     */
    private MainActivity openCatalog() {
        final MainActivity activity = host.launchSynced().get();
        Ui.openCatalog(host, activity);
        return activity;
    }
}
