package com.briviza.airbuswin.helpers.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down by a power of two to about the requested width, so that a large
 * image does not take its full size in memory. A width of 0, a view not laid out yet, decodes at
 * full size. The result is null when the data is not an image.
 */
public class BitmapHelper {

    private BitmapHelper() {
    }

    public static Bitmap decodeSampledBitmapFromResource(final Resources res, final int resId, final int reqWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromByteArray(final byte[] data, final int reqWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth) {
        int inSampleSize = 1;
        if (reqWidth > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
