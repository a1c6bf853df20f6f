package com.briviza.airbuswin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.helpers.utility.BitmapHelper;
import com.briviza.airbuswin.helpers.utility.ByteHelper;
import com.briviza.airbuswin.models.CarrouselElement;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter used to display pictures as a carrousel inside a ViewPager.
 */
public class CarrouselAdapter extends PagerAdapter {

    /**
     * Interface used to implement the actions to do when the user clicks on a picture.
     */
    public interface CarrouselClickListener {
        /**
         * Method that is called when the user clicks on a picture.
         * It should do the corresponding action.
         *
         * @param element The CarrouselElement corresponding to the picture on which the user clicked.
         */
        void onCarrouselClick(final CarrouselElement element);

    }

    private Context context;
    private List<CarrouselElement> carrouselElements;
    private CarrouselClickListener listener;
    /**
     * Decoded bitmaps keyed by media id. A page that is recreated after scrolling away reuses its
     * bitmap instead of reading the database again.
     */
    private HashMap<Integer, Bitmap> cachedBitmaps;


    /**
     * Constructor of the CarrouselAdapter class.
     *
     * @param context           The context in which this adapter is used.
     * @param carrouselElements The list of the CarrouselElement for the pictures shown in the carrousel.
     * @param listener          The CarrouselClickListener used for the clicks on the pictures.
     */
    public CarrouselAdapter(final Context context, final List<CarrouselElement> carrouselElements,
                            final CarrouselClickListener listener) {
        this.context = context;
        this.carrouselElements = carrouselElements;
        this.listener = listener;
        this.cachedBitmaps = new HashMap<>();
    }

    @Override
    public int getCount() {
        // With more than one element, two extra pages wrap the list: a copy of the last element
        // before the first and a copy of the first after the last. For example, 3 elements A, B, C
        // give 5 pages: C, A, B, C, A. An empty or single-element list gets no extra pages.
        return (carrouselElements.size() > 1) ? carrouselElements.size() + 2 : carrouselElements.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final CarrouselElement carrouselElement = getElement(position);
        int mediaId = carrouselElement.getFeaturedMedia();
        // A fetch that returned null stores null, so a missing image is fetched again each time
        // its page is created.
        if (cachedBitmaps.get(mediaId) == null) {
            CarrouselMediaFetcher carrouselMediaFetcher = new CarrouselMediaFetcher(new CarrouselMediaFetcher.CarrouselImageListener() {

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onImageReady(final Bitmap carrouselImage) {
                    imageView.setImageBitmap(carrouselImage);
                    cachedBitmaps.put(mediaId, carrouselImage);
                }
            });
            carrouselMediaFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaId);
        } else {
            imageView.setImageBitmap(cachedBitmaps.get(mediaId));
        }
        container.addView(imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarrouselClick(carrouselElement);
            }
        });
        return imageView;
    }

    /**
     * Maps a pager position to a list index. Position 0 gives the last element, size+1 gives the
     * first, and any other position p gives p-1.
     */
    private CarrouselElement getElement(int position){
        int noOfCarrouselElts = carrouselElements.size();
        CarrouselElement carrouselElement;
        if (position==0) carrouselElement = carrouselElements.get(noOfCarrouselElts-1);
        else if (position==noOfCarrouselElts+1) carrouselElement = carrouselElements.get(0);
        else carrouselElement = carrouselElements.get(position-1);
        return carrouselElement;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself.
        return view == object;
    }

    /**
     * AsyncTask used to get the picture corresponding to a CarrouselElement from the database,
     * and display it.
     */
    private static class CarrouselMediaFetcher extends AsyncTask<Integer, Void, Bitmap> {

        interface CarrouselImageListener {
            /**
             * Called from doInBackground as well as the main thread.
             */
            Context getContext();
            void onImageReady(Bitmap carrouselImage);
        }

        private CarrouselImageListener listener;

        CarrouselMediaFetcher(final CarrouselImageListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            byte[] imgData = ByteHelper.getImageData(AbstractAppDatabase.getInstance(listener.getContext()).getMediaDao()
                    , integers[0]);
            // Null or empty data yields a null bitmap, which the listener still receives.
            if (imgData != null && imgData.length > 0) {
                // The decode target is the screen width in dp. For example, 1080 px at density
                // 2.625 gives about 411.
                float screenWidthInDp = listener.getContext().getResources().getDisplayMetrics().widthPixels /
                        listener.getContext().getResources().getDisplayMetrics().density;
                return BitmapHelper.decodeSampledBitmapFromByteArray(imgData, (int) screenWidthInDp);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap carrouselImage) {
            listener.onImageReady(carrouselImage);
        }

    }
}
