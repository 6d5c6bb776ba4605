/*
 * Shows one conversation lesson: its title, its text and its normal or slow audio, played either
 * from a local file on external storage (downloaded first if absent) or streamed from the lesson's
 * URL, as General.USING_STREAMING_AUDIO decides. One MediaPlayer field is shared by the click
 * handlers and two AsyncTasks, and it is released and replaced whenever a new source is loaded.
 * file_url, playingNormal and audioFileName together pick the URL and the local path, with slow
 * audio in a slow100 subfolder, so they must be set before loadAudio or a download runs. While
 * audio plays, a Runnable reposted every 100 ms moves the seek bar, and a banner ad is added to a
 * container in the layout.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ViewDetail_Conversation100 extends Activity {
	private TextView txtContent;
	/**
	 * Position and duration in milliseconds as reported by MediaPlayer, kept as doubles and cast
	 * to int for the seek bar.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	/**
	 * Stays 0 until the first play() attaches the seek bar listener, then becomes 1.
	 */
	private int oneTimeOnly = 0;
	private Handler myHandler = new Handler();

	private AdView adView;
	private ImageButton imgPlay, imgDownload, imgFavor;

	private MediaPlayer player;
	private TextProgressBar progressBar;
	private SeekBar seekBar;
	private Lesson lesson;

	private String audioFileName;
	/**
	 * True selects the normal-speed URL and the base folder; false selects the slow URL and the
	 * slow100 subfolder.
	 */
	private boolean playingNormal;
 
	private ProgressDialog mediaPlayerLoadingBar;
	/**
	 * Flipped on each playClick; it starts true so the first press plays. prepared is used only
	 * for streaming: it is true once PreparingAudio has prepared the current URL.
	 */
	private boolean paused = true;
	private boolean prepared = false;
	/**
	 * Kept so that cancelling the loading dialog can cancel the running preparation.
	 */
	private AsyncTask<String, String, String> streamingTask;

	// required parameters
	private static String file_url = "";
	public static final int progress_bar_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_detail_conv100);
		
		// Loads the AsyncTask class here on the main thread before any task is created; any
		// failure is ignored.
		try { 
			Class.forName("android.os.AsyncTask");
		} catch(Throwable t) {}

		// The helper must exist before loadData reads the lesson through General.dbHelper.
		General.createDBHelper(this);
		playingNormal = true;

		imgFavor = (ImageButton) findViewById(R.id.imgFavorite);
		txtContent = (TextView) findViewById(R.id.txtContent);
		progressBar = (TextProgressBar) findViewById(R.id.progressBar1);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		imgPlay = (ImageButton) findViewById(R.id.imgPlay);
		imgDownload = (ImageButton) findViewById(R.id.imgDownload);
		

		if (General.USING_STREAMING_AUDIO) {
			imgDownload.setVisibility(View.GONE);
		} else {
			imgDownload.setVisibility(View.VISIBLE);
		}

		prepared = false;
		progressBar.setMax(100);
		progressBar.setIndeterminate(false);

		// The player is created before loadData, because loadData may set its data source and
		// prepare it at once.
		player = new MediaPlayer();
		player.setLooping(true);
		if (General.USING_STREAMING_AUDIO) {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		loadData();
		loadAd();
		
		mediaPlayerLoadingBar = new ProgressDialog(this);
		mediaPlayerLoadingBar.setCancelable(true);
		mediaPlayerLoadingBar.setMessage("Loading Audio. Please wait...");
		// Backing out of the dialog cancels the streaming task; its onCancelled then dismisses the
		// dialog and resets the player.
		mediaPlayerLoadingBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (streamingTask != null) {
					streamingTask.cancel(true);
				}
			}
		});

	}
	 
	/**
	 * Builds the banner at run time. Its listener shows the view when an ad loads and hides it
	 * when loading fails, so a failed ad takes no space.
	 */
	private void loadAd() {
		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);
		// Initiate a generic request to load it with an ad
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				adView.setVisibility(View.GONE);
			}
		});
		adView.setVisibility(View.VISIBLE);
		adViewContainer.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		// Seek bar updates removed in onStop are restarted here, but only if audio kept playing in
		// the meantime.
		super.onResume();
		
		if (adView != null)
			adView.resume();
		if (player != null && player.isPlaying()) {
			seekBar.setProgress((int) startTime);
			myHandler.postDelayed(UpdateAudioTime, 100);
		}

	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		// Setting player to null makes any UpdateAudioTime run still queued stop without posting
		// itself again.
		super.onDestroy();
		
		seekBar = null;
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();

			player = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the seek bar updates stop here; the audio itself is not paused.
		myHandler.removeCallbacks(UpdateAudioTime);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Downloads the current file_url; on success, onPostExecute loads and plays the file.
	 */
	public void downloadClick(View v) {
		progressBar.setVisibility(View.VISIBLE);
		new DownloadFileFromURL().execute(file_url);
	}

	/**
	 * Also called with a null view from playClick_Normal and playClick_Slow. In local mode it
	 * expects the player to be prepared already; in streaming mode playStreaming prepares it first
	 * if needed, and play() then sets the pause icon.
	 */
	public void playClick(View v) {
		paused = !paused;
		if (!General.USING_STREAMING_AUDIO) {
			if (!paused) {
				imgPlay.setImageResource(R.drawable.pause);
				play();
			} else {
				imgPlay.setImageResource(R.drawable.play);
				pause();
			}
		} else {
			if (!paused) {
				playStreaming();
			} else {
				imgPlay.setImageResource(R.drawable.play);
				pause();
			}
		}

	}

	/**
	 * Called before each new data source is set, by loadAudio and after a download.
	 */
	private void stopPlaying() {
		if (player != null) {
			if (player.isPlaying())
				player.stop();

			// A new player is built instead of reusing the old one, which is released, because
			// MediaPlayer takes a data source only while idle. Nothing is done when player is null.
			player.release();
			player = new MediaPlayer();
			player.setLooping(true);
			if (General.USING_STREAMING_AUDIO) {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		}
	}

	/**
	 * Runs after a speed switch has set file_url and playingNormal. For example, with
	 * playingNormal false and a file named a.mp3, the path is the external storage root, then
	 * EXTERNAL_PATH, then slow100/a.mp3. In local mode a missing file is downloaded and played by
	 * the download task; otherwise it is prepared and played at once. Streaming clears prepared so
	 * a new PreparingAudio runs.
	 */
	private void loadAudio() {
		stopPlaying();
		seekBar.setEnabled(false);
		audioFileName = General.getFileName(file_url);
		File audio;
		if (playingNormal) {
			audio = new File(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
		} else {
			audio = new File(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/slow100/" + audioFileName);
		}

		if (!General.USING_STREAMING_AUDIO) {
			if (!audio.exists() && !audio.isFile()) {
				progressBar.setVisibility(View.VISIBLE);
				imgPlay.setEnabled(false);
				new DownloadFileFromURL().execute(file_url);
			} else {
				progressBar.setVisibility(View.GONE);
				try {
					if (playingNormal) {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
					} else {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/slow100/" + audioFileName);
					}
					player.prepare();
					// Marks the state as playing, so the next playClick pauses.
					paused = false;
					play();
				} catch (IOException e) {

				}
			}
		} else {
			progressBar.setVisibility(View.GONE);
			try {
				prepared = false;
				playStreaming();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Switching from slow to normal loads the other source. If normal is already selected, this
	 * only resumes, and only when nothing is playing.
	 */
	public void playClick_Normal(View v) {
		if (lesson != null) {
			if (!playingNormal) {
				playingNormal = true;
				file_url = lesson.NormalAudioURL;
				loadAudio();
			} else {
				if (player != null && !player.isPlaying()) {
					playClick(null);
				}
			}
		}
	}

	/**
	 * Mirror of playClick_Normal for the slow recording.
	 */
	public void playClick_Slow(View v) {
		if (lesson != null) {
			if (playingNormal) {
				playingNormal = false;
				file_url = lesson.SlowAudioURL;
				loadAudio();
			} else {
				if (player != null && !player.isPlaying()) {
					playClick(null);
				}
			}
		}
	}

	/**
	 * Requires the intent to carry an int extra "LessonID"; it picks the database row and the
	 * content file under conversations/. Normal audio is chosen first; in local mode a missing
	 * file is downloaded at once, and a present one is prepared but not started.
	 */
	private void loadData() {
		lesson = General.dbHelper.getLessonDetail(this.getIntent().getExtras().getInt("LessonID"));
		((TextView) findViewById(R.id.txtTitle)).setText(lesson.Title);
		txtContent.setText(General.readContentFile(ViewDetail_Conversation100.this, "conversations/" + General.toFileName(this.getIntent().getExtras().getInt("LessonID"))));

		seekBar.setEnabled(false);
		file_url = lesson.NormalAudioURL;
		audioFileName = General.getFileName(file_url);

		File audio = new File(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
		if (!General.USING_STREAMING_AUDIO) {
			if (!audio.exists() && !audio.isFile()) {
				imgPlay.setEnabled(false);
				new DownloadFileFromURL().execute(file_url);
			} else {
				progressBar.setVisibility(View.GONE);
				try {
					player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
					player.prepare();
				} catch (IOException e) {

				}
			}
		} else {
			progressBar.setVisibility(View.GONE);
			try {
				streamingTask = new PreparingAudio();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Replaces a player left errored or mid-prepare with an idle one, so the next setDataSource is
	 * accepted.
	 */
	private void resetPlayer() {
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setLooping(true);
		if (General.USING_STREAMING_AUDIO) {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * The first press for a URL prepares it in the background, and PreparingAudio.onPostExecute
	 * calls play(); later presses resume directly.
	 */
	private void playStreaming() {

		if (!prepared) {
			streamingTask = new PreparingAudio();
			streamingTask.execute(file_url);
		} else {
			play();
		}
	}

	/**
	 * Recreates the player and looks the views up again when any of them is null, as after
	 * onDestroy cleared seekBar and player.
	 */
	private void validatePlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setLooping(true);
			if (General.USING_STREAMING_AUDIO) {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		}
		if (progressBar == null)
			progressBar = (TextProgressBar) findViewById(R.id.progressBar1);
		if (seekBar == null)
			seekBar = (SeekBar) findViewById(R.id.seekBar1);
		if (imgPlay == null)
			imgPlay = (ImageButton) findViewById(R.id.imgPlay);
	}

	private void play() {
		imgPlay.setImageResource(R.drawable.pause);
		validatePlayer();

		player.start();
		// The duration is read after start, from the prepared source, and becomes the seek bar
		// maximum in milliseconds.
		finalTime = player.getDuration();
		startTime = player.getCurrentPosition();

		// The seek bar range follows each source; the listener is set only on the first play.
		// onProgressChanged seeks only for user drags, so the 100 ms updates below do not feed
		// back into seekTo.
		seekBar.setMax((int) finalTime);
		if (oneTimeOnly == 0) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (player != null && fromUser) {
						player.seekTo(progress);
					}
				}
			});
			oneTimeOnly = 1;
		}
		seekBar.setEnabled(true);
		seekBar.setProgress((int) startTime);
		// Starts the 100 ms updates; the runnable keeps posting itself from then on.
		myHandler.postDelayed(UpdateAudioTime, 100);
	}

	private void pause() {
		// The player keeps its position, so play() resumes from there.
		player.pause();
	}

	/**
	 * Posts itself again every 100 ms for as long as player is not null, paused or not; onStop
	 * removes it.
	 */
	private Runnable UpdateAudioTime = new Runnable() {
		public void run() {
			if (player != null) {
				startTime = player.getCurrentPosition();
				seekBar.setProgress((int) startTime);
				myHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Returns to ControllerActivity and finishes this screen so it is not left on the back stack.
	 */
	public void goMainClick(View v) {
		Intent intent = new Intent(this, ControllerActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread disable the controls
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Controls stay disabled until onPostExecute or, for the download button, onCancelled.
			seekBar.setEnabled(false);
			imgDownload.setEnabled(false);

			
			// Stops any current audio and returns the player to idle while the file is fetched.
			player.reset();

			imgPlay.setEnabled(false);
			
			Toast.makeText(getApplicationContext(), "Please wait for downloading audio file...", Toast.LENGTH_LONG).show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				// getContentLength returns -1 when the server sends no length, which is handled in
				// the loop.
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				audioFileName = General.getFileName(f_url[0]);
				// The folders are not created here; if one is missing, opening the stream fails
				// and the task is cancelled in the catch below.
				if (playingNormal) {
					output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
				} else {
					output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/slow100/" + audioFileName);
				}

				byte data[] = new byte[1024];

				long total = 0;

				// Percent example: with a length of 200000 and 50000 bytes read, 50000 * 100 /
				// 200000 gives 25. Because total is a long, total * 100 does not overflow for
				// large files.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0)
						// only if total length is known
						publishProgress("" + (int) ((total * 100) / lenghtOfFile), "" + total, "" + lenghtOfFile);
					else
						publishProgress("" + (int) (total * 100), "" + total, "" + lenghtOfFile);

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignore) {
				}
				// A partial file is deleted, as the exists() checks would take it as downloaded.
				if (output != null)
					new File(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + (playingNormal ? "/" : "/slow100/") + audioFileName).delete();
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute.
				cancel(false);
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// progress[0] is the percent; the other two are byte counts shown as text, for example
			// "50000 / 200000".
			progressBar.setProgress(Integer.parseInt(progress[0]));
			progressBar.setText(progress[1] + " / " + progress[2]);
		}

		protected void onCancelled() {
			// Re-enables the download button so the user can try again.
			imgDownload.setEnabled(true);
			Toast.makeText(getApplicationContext(), "Audio Download Error! Please try again.", Toast.LENGTH_LONG).show();
		}

		/**
		 * After completing background task hide the progress bar and start playing
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Runs only after a completed download. It replaces the player, loads the file just
			// written and plays it.
			progressBar.setVisibility(View.GONE);

			imgPlay.setEnabled(true);
			imgDownload.setEnabled(true);

			Toast.makeText(getApplicationContext(), "Audio Downloaded", Toast.LENGTH_LONG).show();
			try {
				if (player != null) {
					stopPlaying();
					if (playingNormal) {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
					} else {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/slow100/" + audioFileName);
					}

					player.prepare();

					paused = false;
					play();
				} else {
					// When player is null, validatePlayer creates one first, since stopPlaying
					// does nothing on null.
					validatePlayer();

					stopPlaying();
					if (playingNormal) {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
					} else {
						player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + General.EXTERNAL_PATH + "/slow100/" + audioFileName);
					}

					player.prepare();

					paused = false;
					play();
				}
			} catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
				imgDownload.setEnabled(true);
			} catch (IOException e) {
				imgDownload.setEnabled(true);
				Toast.makeText(getApplicationContext(), "Audio Download Error! Please try again.", Toast.LENGTH_LONG).show();
			}

		}

	}

	class PreparingAudio extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled, which cancels this task through the listener set in
			// onCreate.
			mediaPlayerLoadingBar.show();
		}

		/**
		 * Preparing the streamed audio in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				// Skips the work if the dialog was cancelled before the task started.
				// setDataSource and the blocking prepare on a URL run here, off the main thread.
				if (!isCancelled()) {
					player.setDataSource(f_url[0]);
					player.prepare();
				}
			} catch (Exception e) {
				mediaPlayerLoadingBar.dismiss();
				// onCancelled then resets the player on the main thread, and the next press prepares
				// again.
				cancel(false);
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		protected void onCancelled() {
			mediaPlayerLoadingBar.dismiss();
			prepared = false;
			// Undoes the toggle made by playClick, so the next press tries to play again.
			paused = !paused;

			resetPlayer();
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			mediaPlayerLoadingBar.dismiss();
			// Marks the URL as prepared, so later presses call play() directly instead of
			// preparing again.
			prepared = true;
			play();
		}

	}

	/**
	 * Opens a chooser for sharing a fixed plain-text message and subject through any app that
	 * accepts ACTION_SEND.
	 */
	public void share_click(View v) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ixtebex.englishconversationlife");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Improve your English Conversation ability on Android with this powerful app from Example Studio");
		startActivity(Intent.createChooser(sharingIntent, "Share with your friends"));
	}
	
}
