/*
 * Builds a thumbnail bitmap for a Media off the main thread and hands it to a listener on the main
 * thread. PDFs get a stock document icon; other media are decoded from their image bytes, sampled
 * to the requested width.
 */
package com.briviza.airbuswin.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.helpers.utility.BitmapHelper;
import com.briviza.airbuswin.models.Media;

public class BitmapMaker extends AsyncTask<Media, Void, Bitmap> {

    private final BitmapReadyListener listener;
    private final int width;

    public BitmapMaker(final BitmapReadyListener listener, final int width) {
        this.listener = listener;
        this.width = width;
    }

    @Override
    protected Bitmap doInBackground(final Media... medias) {

        Bitmap bitmap;

        // Only the first Media passed to execute is used.
        if ("application/pdf".equals(medias[0].getMimeType())) {

            bitmap = BitmapHelper.decodeSampledBitmapFromResource(listener.getContext().getResources(), R.drawable.icon_pdf_document, width);
        }
        else {

            final byte[] mediaData = medias[0].getImageData();

            if (mediaData != null && mediaData.length > 0) {
                bitmap = BitmapHelper.decodeSampledBitmapFromByteArray(mediaData, width);
            }
            else {
                // Null or empty image data yields a null bitmap, which the listener still
                // receives.
                bitmap = null;
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {

        // onPostExecute runs on the main thread, so the listener may update views directly.
        listener.onBitmapReady(bitmap);
    }

    public interface BitmapReadyListener {
        Context getContext();
        void onBitmapReady(final Bitmap bitmap);
    }
}
