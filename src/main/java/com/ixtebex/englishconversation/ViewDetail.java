/*
 * Shows the conversations of one category from the database in a list and plays their audio.
 * Without General.USING_STREAMING_AUDIO, the audio is played from a file in external storage,
 * which is downloaded on demand. With that flag set, the audio is streamed from its URL. The
 * intent extras Cat1ID and Cat2ID select the rows, while Title and Favorite set the header and the
 * bookmark icon. A single shared MediaPlayer is replaced by resetPlayer before each new source.
 * DownloadFileFromURL saves a file and then prepares and plays it, and PreparingAudio prepares a
 * stream off the main thread. After that, play starts a Handler runnable that copies the player
 * position into the seek bar every 100 ms, and user drags on that bar seek the player.
 */
package com.ixtebex.englishconversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import java.util.ArrayList;

public class ViewDetail extends Activity {
    /**
     * URL of the audio to play or download next. It is set to the first conversation's AudioURL in
     * onCreate, replaced by each row's listen button, and stays empty when the list has no rows.
     */
    private String file_url = "";
    private MediaPlayer player;
    public static final int progress_bar_type = 0;

    private TextProgressBar progressBar;
    private SeekBar seekBar;
    private ImageButton imgPlay;
    private ProgressDialog mediaPlayerLoadingBar;
    /**
     * Player positions in milliseconds, held as doubles and cast to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Stays 0 until play first installs the seek listener, then becomes 1 so later plays skip that
     * step.
     */
    private int oneTimeOnly = 0;
    private Handler myHandler = new Handler();
    /**
     * Flipped by each playClick. It starts true, so the first press means play.
     */
    private boolean paused = true;
    /**
     * True only after PreparingAudio has prepared the current stream, which lets playStreaming go
     * straight to play.
     */
    private boolean prepared = false;
    private AsyncTask<String, String, String> streamingTask;
    private ImageView imgFavorite;
    private ArrayList<Conversation> data;
    private AdView adView;
    private String audioFileName;
    private TextView txtTitle;
    /**
     * Makes the first play press without streaming load file_url through loadFirstAudio instead of
     * starting a player that has no source.
     */
    private boolean isFirstTime = true;
    private ListView lstList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_detail);

        // Loading AsyncTask's class here, on the main thread, runs its static initialisation
        // before any task is created. Any failure is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        // create database helper
        General.createDBHelper(this);

        // list view
        isFirstTime = true;
        lstList = (ListView) findViewById(R.id.lstList);
        progressBar = (TextProgressBar) findViewById(R.id.progressBar1);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        imgPlay = (ImageButton) findViewById(R.id.imgPlay);
        imgFavorite = (ImageView) findViewById(R.id.imgFavorite);

        // The Favorite extra must be present, otherwise getString returns null and
        // equalsIgnoreCase throws. The tag keeps the "1"/"0" state that favorite_click reads and
        // flips.
        if (this.getIntent().getExtras()
                .getString("Favorite")
                .equalsIgnoreCase("1")) {
            imgFavorite.setTag("1");
            imgFavorite.setImageResource(R.drawable.favorite);
        } else {
            imgFavorite.setTag("0");
            imgFavorite.setImageResource(R.drawable.infavorite);
        }

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(this.getIntent().getExtras().getString("Title"));
        progressBar.setVisibility(View.GONE);
        prepared = false;
        // A maximum of 100 matches the percentage that DownloadFileFromURL publishes.
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);

       // Every player made here, in resetPlayer and in validatePlayer gets the same looping and
       // stream-type settings, so a track repeats until it is paused or replaced.
       player = new MediaPlayer();
       player.setLooping(true);

        if (General.USING_STREAMING_AUDIO)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // loadData must run before data is read. The first row's audio becomes the default for the
        // play button.
        loadData();
        if (data.size() > 0)
            file_url = data.get(0).AudioURL;

        // load advertisement
        loadAd();

        // Shown while PreparingAudio prepares a stream. Cancelling the dialog cancels that task
        // with interruption allowed.
        mediaPlayerLoadingBar = new ProgressDialog(this);
        mediaPlayerLoadingBar.setCancelable(true);
        mediaPlayerLoadingBar.setMessage("Loading Audio. Please wait...");
        mediaPlayerLoadingBar
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (streamingTask != null)
                            streamingTask.cancel(true);
                    }
                });

    }

    /**
     * Queries the conversations for the two category ids in the intent extras, keeps the returned
     * list in data, and binds it to the list view.
     */
    private void loadData() {
        // Load data into list
        data = General.dbHelper.getConversation(this.getIntent().getExtras()
                .getInt("Cat1ID"), this.getIntent().getExtras().getInt("Cat2ID"));
        ContentAdapter adapter = new ContentAdapter(this, R.layout.row_content,
                data);
        lstList.setAdapter(adapter);
    }

    /**
     * Binds each Conversation to a row. The row's listen button is tagged with its audio URL, and
     * a marker shows whether that audio is already saved in external storage.
     */
    private class ContentAdapter extends ArrayAdapter<Conversation> {

        private ArrayList<Conversation> items;

        public ContentAdapter(Context context, int textViewResourceId,
                              ArrayList<Conversation> items) {
            super(context, textViewResourceId, items);
            this.items = items;

        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            ContentViewHolder holder;
            // Rows are recycled, so the holder and click listener are set only when a row is first
            // inflated. The button tag below is rewritten on every bind, so a reused row never
            // plays its previous URL.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_content, null);
                holder = new ContentViewHolder();
                holder.cmdListen = (ImageButton) v.findViewById(R.id.cmdListen);
                holder.cmdListen.setOnClickListener(cmdListenOnClick);
                v.setTag(holder);
            } else {
                holder = (ContentViewHolder) v.getTag();
            }
            final Conversation o = items.get(position);
            if (o != null) {
                holder.cmdListen.setTag(o.AudioURL);
                // Content is rendered as HTML markup, not as plain text.
                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                bt.setText(Html.fromHtml(o.Content));

                ImageView imgDownloaded = (ImageView) v
                        .findViewById(R.id.imgDownloaded);

                // Builds the same path that loadAudio and the download task use: the external
                // storage root, then General.EXTERNAL_PATH, then the name General.getFileName
                // takes from the URL.
                String audioFileName = General.getFileName(o.AudioURL);
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString() + "/" + General.EXTERNAL_PATH + "/"
                        + audioFileName);

                if (f.exists()) {
                    imgDownloaded.setVisibility(View.VISIBLE);
                } else
                    imgDownloaded.setVisibility(View.GONE);
            }

            return v;

        }
    }

    private static class ContentViewHolder {
        public ImageButton cmdListen;
    }

    /**
     * Adds a smart banner to adViewContainer and requests an ad. The listener hides the view on
     * load failure so it takes no layout space, and shows it again once an ad arrives.
     */
    private void loadAd() {
        LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the banner once an ad has been loaded
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Ensure the ad view isn't occupying space in the layout
                adView.setVisibility(View.GONE);
            }
        });

        // Make the banner visible
        adView.setVisibility(View.VISIBLE);

        // Finally, add the ad view as a child of your desired layout.
        adViewContainer.addView(adView);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your ad.
        adView.loadAd(adRequest);
    }

    /**
     * Resumes the banner. If audio is still playing, it restores the seek bar and restarts the
     * polling that onStop removed.
     */
    public void onResume() {
        super.onResume();

        // Google Ad
        if (adView != null)
            adView.resume();

        if (player != null) {
            if (player.isPlaying()) {
                seekBar.setProgress((int) startTime);
                myHandler.postDelayed(UpdateAudioTime, 100);
            }
        }
    }

    /**
     * Releases the banner and the player. Setting player to null makes any still-posted
     * UpdateAudioTime stop rescheduling itself.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        seekBar = null;
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Stops any playback and swaps in a fresh idle player, so a following setDataSource call is
     * legal; the old track position is lost.
     */
    private void stopPlaying() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            this.resetPlayer();

        }

    }

    /**
     * Stops position polling while the activity is not visible. onResume restarts it only if audio
     * is playing.
     */
    protected void onStop() {
        super.onStop();
        myHandler.removeCallbacks(UpdateAudioTime);
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Starts a download of file_url even when the file already exists, which overwrites the saved
     * copy.
     */
    public void downloadClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        new DownloadFileFromURL().execute(file_url);
    }

    /**
     * Each press flips paused. Without streaming, the first play loads file_url from disk or by
     * download, and later plays resume the current player. With streaming, playStreaming prepares
     * the URL once, and play sets the pause icon when it starts.
     */
    public void playClick(View v) {
        paused = !paused;
        if (!General.USING_STREAMING_AUDIO) {
            if (!paused) {
                imgPlay.setImageResource(R.drawable.pause);
                if(isFirstTime){
                    isFirstTime = !isFirstTime;
                    loadFirstAudio();
                }
                else
                    play();
            }
            else {
                imgPlay.setImageResource(R.drawable.play);
                pause();
            }
        } else {
            if (!paused)
                playStreaming();
            else {
                imgPlay.setImageResource(R.drawable.play);
                pause();
            }
        }

    }

    /**
     * A row's listen button takes the URL stored in its tag as the current audio and loads it at
     * once.
     */
    private View.OnClickListener cmdListenOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            file_url = v.getTag().toString();
            loadAudio();
        }
    };

    /**
     * Plays file_url from the saved file if it exists. Otherwise it shows the progress bar,
     * disables play and starts a download, whose onPostExecute plays the file. In streaming mode
     * it does nothing.
     */
    private void loadFirstAudio(){
        audioFileName = General.getFileName(file_url);
        File f = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + General.EXTERNAL_PATH + "/" + audioFileName);

        if (!General.USING_STREAMING_AUDIO) {
            // isFile implies exists, so this test is true whenever the path exists at all.
            if (f.exists() || f.isFile()) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The player is replaced first, so setDataSource runs on an idle instance.
                    stopPlaying();
                    player.setDataSource(Environment
                            .getExternalStorageDirectory().toString()
                            + "/"
                            + General.EXTERNAL_PATH
                            + "/"
                            + audioFileName);
                    player.prepare();
                    play();
                } catch (IOException
                        | IllegalStateException e) {
                }

            } else {
                progressBar.setVisibility(View.VISIBLE);
                imgPlay.setEnabled(false);
                new DownloadFileFromURL().execute(file_url);
            }
        }

    }
    /**
     * Unlike loadFirstAudio, it always stops the current track first. It sets paused to false
     * before play, so the next play press pauses. In streaming mode it clears prepared, so
     * PreparingAudio prepares the new URL.
     */
    private void loadAudio() {
        stopPlaying();
        // The seek bar stays disabled until play enables it for the new source, so dragging cannot
        // seek a player that has no source.
        seekBar.setEnabled(false);
        audioFileName = General.getFileName(file_url);
        File f = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + General.EXTERNAL_PATH + "/" + audioFileName);
        if (!General.USING_STREAMING_AUDIO) {
            if (f.exists() || f.isFile()) {

                progressBar.setVisibility(View.GONE);
                try {

                    player.setDataSource(Environment
                            .getExternalStorageDirectory().toString()
                            + "/"
                            + General.EXTERNAL_PATH
                            + "/"
                            + audioFileName);
                    player.prepare();
                    paused = false;
                    play();
                } catch (IOException e) {
                }

            } else {
                progressBar.setVisibility(View.VISIBLE);
                imgPlay.setEnabled(false);
                new DownloadFileFromURL().execute(file_url);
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
     * Releases the current player and builds a new idle one with the same settings as onCreate,
     * ready to accept a new data source.
     */
    private void resetPlayer() {
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setLooping(true);

        if (General.USING_STREAMING_AUDIO)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * For a URL that is not yet prepared, it starts PreparingAudio, whose onPostExecute calls
     * play. Once prepared is true, it resumes directly. The task is kept in streamingTask so
     * cancelling the dialog can reach it.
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
     * Recreates the player and looks the views up again when any of them is null, for example
     * after onDestroy cleared seekBar and player, so play can proceed.
     */
    private void validatePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setLooping(true);

            if (General.USING_STREAMING_AUDIO)
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        if (progressBar == null) {
            progressBar = (TextProgressBar) findViewById(R.id.progressBar1);
        }
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekBar1);
        }
        if (imgPlay == null) {
            imgPlay = (ImageButton) findViewById(R.id.imgPlay);
        }
    }

    /**
     * Starts playback, reads duration and position in milliseconds, sizes the seek bar to the
     * duration and begins polling. For example, a 90000 ms track resumed at 30000 ms gets a
     * maximum of 90000 and a starting progress of 30000.
     */
    private void play() {
        imgPlay.setImageResource(R.drawable.pause);
        validatePlayer();
        player.start();
        finalTime = player.getDuration();
        startTime = player.getCurrentPosition();

        // The bar's maximum follows each source; the seek listener is set only on the first play.
        seekBar.setMax((int) finalTime);
        if (oneTimeOnly == 0) {
            seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only user drags seek the player. Progress set by UpdateAudioTime arrives
                    // with fromUser false, so polling never feeds back into the player.
                    if (player != null) {
                        if (fromUser) {
                            player.seekTo(progress);
                        }

                    }

                }
            });
            oneTimeOnly = 1;
        }
        seekBar.setEnabled(true);
        seekBar.setProgress((int) startTime);
        myHandler.postDelayed(UpdateAudioTime, 100);
    }

    /**
     * Keeps the position, which play resumes from. UpdateAudioTime is not removed, so the bar
     * keeps showing the frozen position.
     */
    private void pause() {
        player.pause();
    }

    /**
     * Copies the player position into startTime and the seek bar, then reposts itself every 100 ms
     * until player is null.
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
     * Opens ControllerActivity and finishes this screen, so back does not return here.
     */
    public void goMainClick(View v) {
        Intent intent = new Intent(ViewDetail.this, ControllerActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Reads the bookmark state from the view's "1"/"0" tag, flips the icon and the tag, and stores
     * the new state in the database for the Cat1ID/Cat2ID pair.
     */
    public void favorite_click(View v) {
        if (v.getTag().toString().equalsIgnoreCase("1")) {
            ((ImageButton) v).setImageResource(R.drawable.infavorite);
            v.setTag("0");

            General.dbHelper.bookmark(
                    this.getIntent().getExtras().getInt("Cat1ID"), this
                            .getIntent().getExtras().getInt("Cat2ID"), false);
        } else {
            ((ImageButton) v).setImageResource(R.drawable.favorite);
            v.setTag("1");

            General.dbHelper.bookmark(
                    this.getIntent().getExtras().getInt("Cat1ID"), this
                            .getIntent().getExtras().getInt("Cat2ID"), true);
        }
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread disable playback controls
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // reset stops any current playback while the download runs. onPostExecute later swaps
            // in a fresh player before setting the new source.
            seekBar.setEnabled(false);
            player.reset();

            imgPlay.setEnabled(false);
            Toast.makeText(getApplicationContext(),
                    "Please wait for downloading audio file...",
                    Toast.LENGTH_LONG).show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                int count;
                // Connects once to read the content length, then opens a separate stream from the
                // URL to read the bytes.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream to write file
                audioFileName = General.getFileName(f_url[0]);
                // Writes to the same path the exists() checks read, overwriting any earlier copy.
                // audioFileName is a field, so onPostExecute and the cleanup below use this name.
                output = new FileOutputStream(Environment
                        .getExternalStorageDirectory().toString()
                        + "/"
                        + General.EXTERNAL_PATH
                        + "/"
                        + audioFileName);
                // This local 1 KB buffer shadows the conversation list field of the same name.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Each chunk publishes the percent, the bytes so far and the total; for
                    // example, 512000 of 2048000 bytes gives 25. A content length of zero makes
                    // the division throw, and the catch then handles it as a failed download.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""
                            + (int) ((total * 100) / lenghtOfFile), ""
                            + total, "" + lenghtOfFile);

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
                // Once the task is cancelled, onCancelled shows the error toast and onPostExecute
                // is skipped.
                if (output != null)
                    new File(Environment.getExternalStorageDirectory().toString() + "/"
                            + General.EXTERNAL_PATH + "/" + audioFileName).delete();
                this.cancel(false);
            }

            // The result is unused, because onPostExecute takes the path from audioFileName.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressBar.setProgress(Integer.parseInt(progress[0]));
            // The text overlay shows raw byte counts, such as 512000 / 2048000.
            progressBar.setText(progress[1] + " / " + progress[2]);
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(),
                    "Audio Download Error! Please try again.", Toast.LENGTH_LONG)
                    .show();
        }

        /**
         * After completing background task hide the progress bar and start playing
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            imgPlay.setEnabled(true);
            Toast.makeText(getApplicationContext(),
                    "Audio Downloaded. Now let's get started.",
                    Toast.LENGTH_LONG).show();
            // Both branches end with a fresh player from stopPlaying. The null check only decides
            // whether validatePlayer must first restore the views and the player.
            try {
                if (player != null) {
                    stopPlaying();
                    player.setDataSource(Environment
                            .getExternalStorageDirectory().toString()
                            + "/"
                            + General.EXTERNAL_PATH
                            + "/"
                            + audioFileName);
                    player.prepare();
                    paused = false;
                    play();
                } else {
                    validatePlayer();
                    stopPlaying();
                    player.setDataSource(Environment
                            .getExternalStorageDirectory().toString()
                            + "/"
                            + General.EXTERNAL_PATH
                            + "/"
                            + audioFileName);
                    player.prepare();
                    paused = false;
                    play();

                }

            } catch (IllegalArgumentException e) {
            } catch (SecurityException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {

                // Only an IOException from setDataSource or prepare shows the error toast. The
                // other caught exceptions leave the file saved but not playing.
                Toast.makeText(getApplicationContext(),
                        "Audio Download Error! Please try again.",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Prepares the shared player on a stream URL off the main thread, behind the loading dialog.
     * Success marks it prepared and plays, while a failure or a cancelled dialog ends in
     * onCancelled.
     */
    class PreparingAudio extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread show the loading dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mediaPlayerLoadingBar.show();
        }

        /**
         * Preparing the streaming player in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            try {
                // Skips preparing when the dialog was cancelled before the background step began.
                if (!this.isCancelled()) {
                    player.setDataSource(f_url[0]);
                    player.prepare();
                }
            } catch (Exception e) {
                mediaPlayerLoadingBar.dismiss();
                // On failure the task is cancelled, so onCancelled replaces the player with a fresh
                // idle instance on the main thread and the next press prepares again.
                this.cancel(false);
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread for both a failure and a dialog cancel, so dismissing here
            // covers the case where the dialog is still showing.
            mediaPlayerLoadingBar.dismiss();
            prepared = false;
            // playClick had set paused to false. Flipping it back to true makes the next press
            // count as play again.
            paused = !paused;
            resetPlayer();
        }

        /**
         * After completing background task dismiss the loading dialog and start playing
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // prepared stays true until loadAudio or onCancelled clears it, so later play presses
            // skip preparing.
            mediaPlayerLoadingBar.dismiss();
            prepared = true;
            play();
        }

    }

}
