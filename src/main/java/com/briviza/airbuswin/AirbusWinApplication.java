/*
 * Holds process-wide services for the app: a lazily built Volley request queue, Firebase
 * Analytics, a process lifecycle observer and a bound media downloader service. onCreate stores
 * the running instance, so other classes reach these services through getInstance. Every queued
 * request gets the same tag, so they can all be cancelled together. A download goes straight to
 * the service when a reference to it is held; otherwise the service is bound and started, and that
 * first download is issued from onServiceConnected. Download progress and state both depend only
 * on whether that reference is set.
 */
package com.briviza.airbuswin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.briviza.airbuswin.helpers.AppLifecycleListener;
import com.briviza.airbuswin.helpers.network.MediaDownloaderService;
import com.briviza.airbuswin.models.Media;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AirbusWinApplication extends Application
{

	/**
	 * Tag put on every request added through addToRequestQueue; cancelPendingRequests matches on
	 * it.
	 */
	private static final String TAG = "VolleyPatterns";

	private static volatile AirbusWinApplication mInstance;
	private RequestQueue mRequestQueue;
	public FirebaseAnalytics mFirebaseAnalytics;

	private MediaDownloaderService downloaderService;


	/**
	 * Returns the instance stored by onCreate; it builds one itself only if none has been stored
	 * yet.
	 */
	public static synchronized AirbusWinApplication getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new AirbusWinApplication();
		}
		return mInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// From here on, getInstance returns this running application object.
		mInstance = this;

		LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
		Lifecycle lifecycle = lifecycleOwner.getLifecycle();
		AppLifecycleListener listener = new AppLifecycleListener(this);
		// The listener is told of process-wide lifecycle changes, not those of a single activity.
		lifecycle.addObserver(listener);
	}

	public RequestQueue getRequestQueue()
	{
		if (mRequestQueue == null)
		{
			// Built from the application context, so the queue does not keep an activity alive.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req)
	{
		req.setTag(TAG);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests()
	{
		// Nothing to cancel before the first request creates the queue.
		if (mRequestQueue != null)
		{
			mRequestQueue.cancelAll(TAG);
		}
	}


	public void download(Media media, String documentTitle)
	{
		if (this.downloaderService == null)
		{
			// Service is unbound, start download service and download once it is bound.
			startDownloadService(media, documentTitle);
		}
		else
		{
			this.downloaderService.downloadMedia(media, documentTitle);
		}
	}

	/**
	 * Each call creates its own connection, which keeps the media and title it was given and
	 * downloads them as soon as that connection is made.
	 */
	private void startDownloadService(final Media media, final String documentTitle)
	{
		ServiceConnection serviceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				MediaDownloaderService.LocalBinder binder = (MediaDownloaderService.LocalBinder) service;
				AirbusWinApplication.this.downloaderService = binder.getServiceInstance();

				AirbusWinApplication.this.downloaderService.downloadMedia(media, documentTitle);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// Clearing the reference makes the next download bind again, and makes
				// isDownloading and getDownloadProgress report the unbound state.
				AirbusWinApplication.this.downloaderService = null;
			}
		};

		Intent downloadServiceIntent = new Intent(AirbusWinApplication.this, MediaDownloaderService.class);

		// BIND_AUTO_CREATE creates the service if it is not running; starting it as well keeps it
		// alive when nothing is bound to it.
		bindService(downloadServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		startService(downloadServiceIntent);
	}

	public int getDownloadProgress(int mediaId)
	{
		if (this.downloaderService != null)
		{
			return this.downloaderService.getDownloadingMediaProgress(mediaId);
		}
		else
		{
			// -1 means no service is bound, so there is no progress to report.
			return -1;
		}
	}

	public boolean isDownloading()
	{
		// True whenever the service is bound, whether or not any media is being downloaded.
		return downloaderService != null;
	}

}
