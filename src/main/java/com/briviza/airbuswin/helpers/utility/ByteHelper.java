package com.briviza.airbuswin.helpers.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.briviza.airbuswin.data.dao.MediaDao;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Utils for bytes conversions
 */
public final class ByteHelper {

    private static final int MAX_CURSOR_SIZE = 1000000;
    private static final double BYTES_CONVERSION_VALUE = 1024d;


    private ByteHelper() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Convert bytes to a string readable for the user
     * @param bytesValue value to convert
     * @return the String value
     */
    public static String fromBytes(final double bytesValue) {
        // Whole kilobytes first, with the fraction dropped. For example, 1,572,864 bytes gives
        // 1536 KB, and 1536 / 1024 then shows "1.5 MB". Anything under 1024 bytes shows "0 KB".
        final int bytesKilo = (int) (bytesValue / BYTES_CONVERSION_VALUE);

        // If <1024 KB, return KB
        if(bytesKilo < BYTES_CONVERSION_VALUE) {
            return bytesKilo + " KB";
        }
        // Else, return MB with one decimal
        else {
            // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale is.
            return String.format(Locale.ENGLISH, "%.1f", (bytesKilo / BYTES_CONVERSION_VALUE)) + " MB";
        }
    }

    /**
     * Get the image data depending of the size of the document
     * @param mediaDao    dao of Media
     * @param mediaId     id of the document
     * @return the image data
     */
    public static byte[] getImageData(final MediaDao mediaDao, final int mediaId) {

        // The stored length picks the path. Images of 1,000,000 bytes or more are returned
        // re-encoded at half size, and smaller ones are returned as stored.
        final int imageDataLength = mediaDao.getImageDataLengthById(mediaId);

        if(imageDataLength > 0) {
            if(imageDataLength < MAX_CURSOR_SIZE) {
                return mediaDao.getImageDataById(mediaId);
            } else {
                Log.i(ByteHelper.class.getSimpleName(), "big image : " + imageDataLength);
                // If the image is too big, return a scaled image
                return getScaledImage(mediaDao.getImageDataById(mediaId));
            }
        }
        // Reached when the length is zero or negative, so callers must handle a null result.
        return null;
    }

    /**
     * Returns the image data scaled to half its width and height
     * @param imageData current image data
     * @return the scaled image data
     */
    private static byte[] getScaledImage(final byte[] imageData) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        final byte[] data;

        final Bitmap originalBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // Each dimension is halved and truncated, so 1001x600 becomes 500x300. Passing false turns
        // off filtering, which is cheaper but blockier.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int)(originalBitmap.getWidth() * 0.5), (int)(originalBitmap.getHeight() * 0.5), false);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 0 here.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        data = stream.toByteArray();
        // createScaledBitmap can return the source instance itself, so recycle it only once. The
        // bytes were already copied at the previous step.
        if(scaledBitmap != originalBitmap) {
            scaledBitmap.recycle();
        }
        originalBitmap.recycle();

        return data;
    }

    /**
     * Merge several byte arrays
     * @param list list of byte arrays
     * @param resultLen result array length
     * @return the concatenated array
     */
    private static byte[] concatAll(final List<byte[]> list, final int resultLen) {

        // resultLen must be at least the sum of all array lengths, or arraycopy throws
        // IndexOutOfBoundsException. Any surplus bytes stay zero.
        final byte[] result = new byte[resultLen];
        int totalLength = 0;

        // Copy all the array
        for(final byte[] array : list) {
            System.arraycopy(array, 0, result, totalLength, array.length);
            totalLength += array.length;
        }
        return result;
    }
}
