/*
 * Plays one video with ExoPlayer from a link passed in the intent. Playback resumes from the time
 * stored on the media, and track selection and position are kept across recreation. The player is
 * built and released in onStart and onStop on API levels above 23, and in onResume and onPause at
 * or below 23. Each pause writes the position and duration to the local database. A "start"
 * counter is posted on each resume, and a once-per-video "complete" counter comes from a
 * one-second poll that runs between onStart and onStop. A subtitle button opens a track dialog and
 * applies the language stored in shared preferences.
 */
package com.briviza.airbuswin.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.BuildConfig;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.fragments.DocumentFragment;
import com.briviza.airbuswin.helpers.TrackSelectionDialog;
import com.briviza.airbuswin.models.Media;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener, PlaybackPreparer
{

	// Saved instance state keys.
	private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
	private static final String KEY_WINDOW = "window";
	private static final String KEY_POSITION = "position";
	/**
	 * Name of the shared preferences that both the subtitle dialog and the automatic subtitle
	 * choice read.
	 */
	private static final String LANGUAGE_PREFERENCES = "LANG_PREF";

	private DataSource.Factory dataSourceFactory;

	private PlayerView playerView;
	private SimpleExoPlayer player;
	private DefaultTrackSelector trackSelector;
	private boolean isShowingSubtitlesSelectionDialog;
	private ImageButton mSubtitlesPickerButton;

	private String link;
	private Media media;
	private Boolean isExtra;
	/**
	 * Created in each onStart by initTimer and cancelled in onStop.
	 */
	private Timer timer;
	/**
	 * Keeps the "complete" counter to one send per video; onNewIntent resets it for the next
	 * video.
	 */
	private boolean isVideoCompleted = false;
	private Logger logger = Logger.getLogger(getClass().getName());

	private DefaultTrackSelector.Parameters trackSelectorParameters;
	private MediaSource mediaSource;
	/**
	 * startWindow set to C.INDEX_UNSET means play from the beginning; it is always set together
	 * with startPosition.
	 */
	private int startWindow;
	private long startPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.dataSourceFactory = buildDataSourceFactory();

		setContentView(R.layout.video_viewer);

		Intent videoIntent = getIntent();

		this.link = videoIntent.getStringExtra(DocumentFragment.MEDIA_LINK);

		this.media = (Media) videoIntent.getSerializableExtra(DocumentFragment.MEDIA_OBJECT);
		this.isExtra = videoIntent.getBooleanExtra(DocumentFragment.MEDIA_IS_EXTRA, false);

		this.playerView = findViewById(R.id.video_view);
		this.playerView.requestFocus();

		this.mSubtitlesPickerButton = this.playerView.findViewById(R.id.subs_spinner);
		this.mSubtitlesPickerButton.setOnClickListener(this);

		// State saved by the system takes priority over the time stored on the media object.
		if (savedInstanceState != null)
		{
			trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
			startWindow = savedInstanceState.getInt(KEY_WINDOW);
			startPosition = savedInstanceState.getLong(KEY_POSITION);
		}
		else
		{
			trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
			// Takes the media's stored time as the start point, or none if that does not apply.
			clearStartPosition();
		}

	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The player is dropped, the new intent's video adopted and its position reset, so the
		// next initializePlayer() starts from scratch.
		releasePlayer();
		setIntent(intent);
		this.link = intent.getStringExtra(DocumentFragment.MEDIA_LINK);
		this.media = (Media) intent.getSerializableExtra(DocumentFragment.MEDIA_OBJECT);
		this.isExtra = intent.getBooleanExtra(DocumentFragment.MEDIA_IS_EXTRA, false);
		this.isVideoCompleted = false;
		clearStartPosition();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		updateTrackSelectorParameters();
		updateStartPosition();
		outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
		outState.putInt(KEY_WINDOW, startWindow);
		outState.putLong(KEY_POSITION, startPosition);
	}

	@Override
	public void onClick(View view)
	{
		// The flag stops a second dialog from opening; the dismiss listener clears it again.
		if (view == this.mSubtitlesPickerButton && !isShowingSubtitlesSelectionDialog && TrackSelectionDialog.willHaveContent(trackSelector))
		{
			isShowingSubtitlesSelectionDialog = true;
			SharedPreferences pref = getSharedPreferences(LANGUAGE_PREFERENCES, MODE_PRIVATE);
			TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.createForTrackSelector(trackSelector, (dismissedDialog) -> isShowingSubtitlesSelectionDialog = false, pref);

			if (trackSelectionDialog != null)
			{
				trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
			}
		}
	}

	private DataSource.Factory buildDataSourceFactory()
	{
		String userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));

		return new DefaultDataSourceFactory(this, new DefaultHttpDataSourceFactory(userAgent));
	}

	private void initializePlayer()
	{
		// Only the first call after a release builds the player and media source; later calls only
		// seek and prepare again.
		if (player == null)
		{
			AdaptiveTrackSelection.Factory trackSelectorFactory = new AdaptiveTrackSelection.Factory();

			trackSelector = new DefaultTrackSelector(trackSelectorFactory);
			trackSelector.setParameters(trackSelectorParameters);

			player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, new DefaultLoadControl());
			player.addListener(new PlayerEventListener());
			player.setPlayWhenReady(true);
			playerView.setPlayer(player);
			playerView.setPlaybackPreparer(this);

			Uri mediaUri = Uri.parse(link);

			mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri);

		}

		boolean haveStartPosition = startWindow != C.INDEX_UNSET;
		if (haveStartPosition)
		{
			// Resumes 5000 ms before the saved point so the viewer sees some context, e.g. a saved
			// 65000 ms starts at 60000 ms.
			player.seekTo(startWindow, startPosition - 5000);
		}
		// The position is reset only when there is no start position, so the seek above is kept.
		player.prepare(mediaSource, !haveStartPosition, false);
		updateButtonVisibility();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Start play timer; onStop cancels it.
		initTimer();
		// From API 24 the activity can stay visible while paused (multi-window), so the player's
		// life follows onStart/onStop; earlier versions use onResume/onPause.
		if (Util.SDK_INT > 23)
		{
			initializePlayer();
			if (playerView != null)
			{
				playerView.onResume();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On newer APIs this also covers the case where onStart did not leave a player to use.
		if (Util.SDK_INT <= 23 || player == null)
		{
			initializePlayer();
			if (playerView != null)
			{
				playerView.onResume();
			}
		}

		// Sent on every resume, so returning to the screen counts as another start.
		sendMediaCounter(BuildConfig.BASE_URL + "video/start");

	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Runs before releasePlayer below, so the player still exists when its position and
		// duration are read.
		this.saveMediaState();

		if (Util.SDK_INT <= 23)
		{
			if (playerView != null)
			{
				playerView.onPause();
			}
			releasePlayer();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (Util.SDK_INT > 23)
		{
			if (playerView != null)
			{
				playerView.onPause();
			}
			releasePlayer();
		}

		// Stops the completion poll; the next onStart starts a new one.
		timer.cancel();
	}

	@Override
	public void preparePlayback()
	{
		// Called from the player view's retry control after a playback error.
		player.retry();
	}

	private void updateButtonVisibility()
	{
		// Shown only when the dialog would have tracks to list; each time it is shown, subtitles
		// are chosen again from the stored language.
		boolean showButton = player != null && TrackSelectionDialog.willHaveContent(trackSelector);
		mSubtitlesPickerButton.setVisibility(showButton ? View.VISIBLE : View.GONE);

		if (showButton)
		{
			SharedPreferences pref = getSharedPreferences(LANGUAGE_PREFERENCES, MODE_PRIVATE);
			TrackSelectionDialog.selectSubtitlesForLanguage(trackSelector, pref);
		}
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			// Parameters and position are read before release, so the next initializePlayer or
			// onSaveInstanceState can resume from them.
			updateTrackSelectorParameters();
			updateStartPosition();
			player.release();
			player = null;
			mediaSource = null;
			trackSelector = null;
		}
	}

	private void clearStartPosition()
	{
		// Starts from the beginning when there is no media, when it is an extra, or when the
		// stored time has reached its duration, e.g. 600000 of 600000 ms.
		if (this.media == null || this.isExtra || this.media.getCurrentTime() >= this.media.getDuration())
		{
			startWindow = C.INDEX_UNSET;
			startPosition = C.TIME_UNSET;
		}
		else
		{
			startWindow = 0;
			startPosition = this.media.getCurrentTime();
		}
	}

	private void updateTrackSelectorParameters()
	{
		if (trackSelector != null)
		{
			trackSelectorParameters = trackSelector.getParameters();
		}
	}

	private void updateStartPosition()
	{
		if (player != null)
		{
			startWindow = player.getCurrentWindowIndex();
			// Clamped at 0 so a negative position is never saved.
			startPosition = Math.max(0, player.getContentPosition());
		}
	}

	private void saveMediaState()
	{
		if (this.media != null && this.player != null)
		{
			// Both values are in milliseconds and are narrowed to int to fit the media's fields.
			this.media.setDuration((int) this.player.getDuration());
			this.media.setCurrentTime((int) this.player.getContentPosition());

			// The database write runs on AsyncTask's background executor, off the main thread.
			AsyncTask.execute(() -> AbstractAppDatabase.getInstance(VideoActivity.this).getMediaDao().updateTimeById(media.getId(), media.getCurrentTime(), media.getDuration()));
		}
	}

	private void initTimer()
	{
		this.timer = new Timer();
		this.timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{

				// Polls every 1000 ms from time 0 and reports completion once per video, within
				// 30 s of the end. For a 600000 ms video, that is at 570000 ms. The player is read
				// on the main thread, where it is released.
				runOnUiThread(() -> {
					if (player != null && player.getCurrentPosition() >= player.getDuration() - 30000 && !isVideoCompleted)
					{
						sendMediaCounter(BuildConfig.BASE_URL + "video/complete");
						isVideoCompleted = true;
					}
				});
			}
		}, 0, 1000);
	}

	private void sendMediaCounter(String url)
	{
		// A counter carries the media id, so none is sent for a video opened without a media.
		if (this.media == null)
		{
			return;
		}
		// Both outcomes are only logged; a failed counter is not retried.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
			Log.v("URL response", response);
		}, error -> {
			Log.v("URL error", String.valueOf(error.getMessage()));
		})
		{
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response)
			{
				// The body is replaced by the HTTP status code as text, so the listener logs e.g.
				// "200".
				if (response != null)
					return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
				else return null;
			}

			@Override
			public byte[] getBody()
			{
				// The body is JSON such as {"video_id": 42}, built fresh each time Volley asks for
				// it.
				return buildMediaCounterData().toString().getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public String getBodyContentType()
			{
				return "application/json; charset=utf-8";
			}
		};
		AirbusWinApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Needs a non-null media; sendMediaCounter checks this before any request is built.
	 */
	public JSONObject buildMediaCounterData()
	{
		JSONObject counterData = new JSONObject();
		try
		{
			counterData.put("video_id", this.media.getId());

			return counterData;
		}
		catch (JSONException e)
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			// Turned into an unchecked exception so it can escape getBody, which cannot throw
			// JSONException.
			throw new RuntimeException(e);
		}
	}


	private static boolean isBehindLiveWindow(ExoPlaybackException e)
	{
		if (e.type != ExoPlaybackException.TYPE_SOURCE)
		{
			return false;
		}
		// Walks the whole cause chain, since the live-window exception can be wrapped by other
		// exceptions.
		Throwable cause = e.getSourceException();
		while (cause != null)
		{
			if (cause instanceof BehindLiveWindowException)
			{
				return true;
			}
			cause = cause.getCause();
		}
		return false;
	}

	private class PlayerEventListener implements Player.EventListener
	{

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
		{
			// The tracks on offer can change with the player state, so the subtitle button is
			// checked again.
			updateButtonVisibility();
		}

		@Override
		public void onPlayerError(ExoPlaybackException e)
		{
			if (isBehindLiveWindow(e))
			{
				// initializePlayer reuses the existing player and source here, preparing again
				// from the position clearStartPosition picks.
				clearStartPosition();
				initializePlayer();
			}
			else
			{
				updateButtonVisibility();
			}
		}

		@Override
		@SuppressWarnings("ReferenceEquality")
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
		{
			updateButtonVisibility();
		}
	}

}
