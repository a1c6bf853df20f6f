/*
 * Loads a media thumbnail off the main thread and applies it to a row's image views, with the
 * layout chosen by MIME type. prepareMedia records the view's current tag and starts a BitmapMaker
 * sized to the view's width. When the bitmap arrives, it is passed to displayMedia only if that
 * tag is unchanged. displayMedia sets scale type, padding and overlay visibility, then shows the
 * bitmap or the default thumbnail.
 */
package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.helpers.BitmapMaker;
import com.briviza.airbuswin.models.Media;

/**
 * Base for adapters whose rows show a media thumbnail. Subclasses tag the thumbnail view with the
 * item they bind, load the Media and then hand it to prepareMedia.
 */
abstract class AbstractDocumentAdapter extends RecyclerView.Adapter {

    /**
     * Pixel values passed straight to setPadding, so the PDF page gets a small frame that does not
     * scale with screen density.
     */
    private static final int PDF_PADDING_HORIZONTAL = 20;
    private static final int PDF_PADDING_VERTICAL = 2;

    static void prepareMedia(final Context context, final Media media,
                             final ImageView thumbnailView, final ImageView thumbnailOverlayView){
        // The item the row shows now; a row rebound before the decode ends keeps its new item.
        final Object boundItem = thumbnailView.getTag();
        BitmapMaker bitmapMaker = new BitmapMaker(new BitmapMaker.BitmapReadyListener() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Reference comparison: any tag other than the same object, including an equal
                // copy, counts as a rebind.
                if (thumbnailView.getTag() == boundItem)
                    displayMedia(getContext(), media, bitmap, thumbnailView, thumbnailOverlayView);
            }
        }, thumbnailView.getWidth());
        // The thread pool executor lets several rows decode at once, instead of queuing behind the
        // serial default executor.
        bitmapMaker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, media);
    }

    private static void displayMedia(final Context context, final Media media,
                                     final Bitmap image,
                                     final ImageView thumbnailView, final ImageView thumbnailOverlayView){
        // The constant string is on the left, so a null MIME type takes the non-PDF branch instead
        // of throwing.
        if ("application/pdf".equals(media.getMimeType())) {
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbnailView.setPadding(PDF_PADDING_HORIZONTAL, PDF_PADDING_VERTICAL,
                    PDF_PADDING_HORIZONTAL, PDF_PADDING_VERTICAL);
            // The overlay view may be null, for rows without one.
            if (thumbnailOverlayView != null)
                thumbnailOverlayView.setVisibility(View.INVISIBLE);
        } else {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.setPadding(0, 0, 0, 0);
            if (thumbnailOverlayView != null)
                thumbnailOverlayView.setVisibility(View.VISIBLE);
        }
        // Both branches above reset scale type, padding and overlay, so a recycled view never
        // keeps the previous row's settings. A null bitmap shows the default thumbnail.
        if (image != null)
            thumbnailView.setImageBitmap(image);
        else
            thumbnailView.setImageDrawable(context.getDrawable(R.drawable.default_thumbnail));
    }

}
