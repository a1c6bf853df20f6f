/*
 * Downloads one image as raw bytes and stores them in the media row chosen at construction.
 * execute queues a MyImageRequest on the application-wide Volley queue. On success the bytes go to
 * UploadImage, which writes them through MediaDao.updateImageDataById in doInBackground on the
 * AsyncTask thread pool, away from the thread that delivers the response. Failures are only
 * logged, so the row keeps whatever image data it already had.
 */
package com.briviza.airbuswin.sync.web;

import android.os.AsyncTask;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.data.dao.MediaDao;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class DownloadAndUploadImage {
	/** Default timeout for all network requests */
	private static final int TIMEOUT_MS = 60000;
	private MediaDao mediaDao;
	private int mediaId;

	/** Inner class that uses AsyncTask to update the database with a binary file image */
	private static class UploadImage extends AsyncTask<byte[], Void, Void> {
		private MediaDao mediaDao;
		private int mediaId;

		UploadImage(final MediaDao mediaDao, final int mediaId){
			this.mediaId = mediaId;
			this.mediaDao = mediaDao;
		}

		@Override
		protected Void doInBackground(final byte[]... params) {
			// params[0] is the response body passed to executeOnExecutor. The row is chosen by the
			// media id captured in the constructor, not by anything in the response.
			mediaDao.updateImageDataById(mediaId, params[0]);
			return null;
		}
	}

	public DownloadAndUploadImage(final MediaDao mediaDao, final int mediaId){
		this.mediaDao = mediaDao;
		this.mediaId = mediaId;
	}

	public void execute(final String imageUrl){
		final MyImageRequest request = new MyImageRequest(imageUrl, new Response.Listener<byte[]>() {
			@Override
			public void onResponse(final byte[] response) {
				// Asynchronously updating the row
				new UploadImage(mediaDao, mediaId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// Logs the most specific detail available: the error message if it is non-empty,
				// otherwise the HTTP status code, otherwise a generic line.
				if(error!=null){
					final NetworkResponse networkResponse = error.networkResponse;
					if(null!=error.getLocalizedMessage() && !error.getLocalizedMessage().isEmpty()){
						VolleyLog.e(error.getLocalizedMessage());
					} else if(null!=networkResponse){
						VolleyLog.e("HTTP error " + networkResponse.statusCode);
					} else{
						VolleyLog.e("Volley unidentified error");
					}
				}
			}
		});

		// Each attempt may take up to TIMEOUT_MS, and Volley's default retry count and backoff
		// multiplier apply on top.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AirbusWinApplication.getInstance().addToRequestQueue(request);
	}

}
