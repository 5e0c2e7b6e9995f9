/*
 * Runs the app's main screen: it fetches either a fixed song list or search results over HTTP,
 * parses them with Gson into VideoEntry rows, and shows them through ItemAdapter in a
 * RecyclerView. Rows are played in an embedded ExoPlayer or downloaded by two AsyncTask classes,
 * which buffer the whole response in memory, write it under the public Music or Movies folder and
 * update the row's DownloadViewHolder on the UI thread. Much state is shared through static fields
 * such as instance, currentItemView, isAllowed and lastQuery, which the tasks and view holders
 * read. The isAllowed preference, loaded at the start of onCreate, switches between search mode
 * and song-list mode. Ads, update checks and server messages use the same httpClient, and the
 * download count in adCounter drives the ad schedule.
 */
package com.music.soundeffect.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.music.soundeffect.App;
import com.music.soundeffect.R;
import com.music.soundeffect.adapters.ItemAdapter;
import com.music.soundeffect.constants.Constants;
import com.music.soundeffect.models.BaseResponse;
import com.music.soundeffect.models.MsgModel;
import com.music.soundeffect.models.SongModel;
import com.music.soundeffect.models.SuggestModel;
import com.music.soundeffect.models.VersionInfo;
import com.music.soundeffect.models.VersionInfoOld;
import com.music.soundeffect.models.VideoEntry;
import com.music.soundeffect.network.HttpRequests;
import com.music.soundeffect.views.CustomRecyclerView;
import com.music.soundeffect.views.DownloadViewHolder;
import com.music.soundeffect.views.ExitRateDialog;
import com.music.soundeffect.views.HelpDialog;
import com.music.soundeffect.views.MessageDialog;
import com.music.soundeffect.views.MsgDialog;
import com.music.soundeffect.views.SaveProgressDialog;
import com.music.soundeffect.views.SimpleMsgDialog;
import com.music.soundeffect.views.UpdateDialog2;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click, refresh and drawer listener, so onCreate registers instance with
 * the search button, the title button, the swipe layout and the navigation view.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * The row whose listen controls currently belong to the player. resetPlayer, onRefresh and
     * every new search set it back to null, and the permission fallback replaces it with the newly
     * chosen row.
     */
    public static RelativeLayout currentPlayerLayout;
    public static DownloadViewHolder currentItemView;
    /**
     * isExternalPlayerAllowed decides whether a failed hand-off to the external player offers the
     * install dialog or plays the file in-app. isAllowed is read from the "isAllowed" preference
     * and selects search mode (true) or song-list mode (false) across the whole screen.
     */
    public static boolean isExternalPlayerAllowed = true, isAllowed = false;
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    /**
     * Assigned first in onCreate. The static Mp4DownloadTask and many callbacks reach the activity
     * only through this field, so nothing that uses it may run before onCreate.
     */
    public static MainActivity instance;
    /**
     * Overwritten from the "site" field of every search response that parses.
     */
    public static String site = "";

    /**
     * isNewSearch becomes true when the user starts a search and false in onPause and on the title
     * button. lastQuery and lastPostUrl record the last search that returned items; onRefresh
     * repeats that search and the scroll listener pages it.
     */
    public static boolean isNewSearch = false;
    public static String lastQuery = "";
    public static String lastPostUrl = "";

    /**
     * Turns a duration string such as "PT4M13S" into milliseconds. The first two characters are
     * dropped, and then for H, M and S in that order the number before the letter is multiplied by
     * the unit's seconds and by 1000. For "PT4M13S" the rest is "4M13S": H is absent, M gives
     * 4*60*1000 = 240000, the rest becomes "13S", S adds 13000, and the total is 253000. A missing
     * unit is skipped. A string shorter than two characters, or a non-number before a letter,
     * throws.
     */
    public static long parseDuration(String s) {
        long total = 0L;
        s = s.substring(2);

        String durationTypes[] = {"H", "M", "S"};
        int durationValues[] = {3600, 60, 1};
        for (int i = 0; i < durationTypes.length; i++) {
            int index = s.indexOf(durationTypes[i]);
            if (index != -1) {
                String value = s.substring(0, index);
                total += (long) (Integer.parseInt(value) * durationValues[i] * 1000);
                // Cuts off the number and its letter so that the next unit's search starts at the
                // next number.
                s = s.substring((value.length() + 1));
            }
        }
        return total;
    }

    /**
     * Hides the soft keyboard of the activity's window. It is called after a search starts from
     * the button, the keyboard's done action or a suggestion pick.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * The row that asked for storage permission. onRequestPermissionsResult resumes the play or
     * download for this row, and when it is null a granted permission runs recoverFiles instead.
     */
    public DownloadViewHolder activeItemView;
    ProgressBar waitProgress;
    TextView hintText;
    LinearLayout firstLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    AutoCompleteTextView searchInput;
    public PlayerView playerView;
    TextView titleButton;
    ExitRateDialog exitDialog;
    TextView searchButton;
    public TextView playingSongName;
    ImageView helpImage;
    /**
     * Set when the mp3 button asked for the permission; chooses which branch the permission
     * result resumes.
     */
    public boolean isMp3Mode;
    TextView errorTextView;
    public YouTubePlayer youTubePlayer;
    public SimpleExoPlayer player;
    public Context context;
    private ProgressBar loadingProgress;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    public String tag = getClass().getSimpleName();
    public CustomRecyclerView resultList;
    public ItemAdapter adapter;
    /**
     * Any value of three characters or fewer, such as the initial "ab" or the "" set by search,
     * counts as no token. fetchSearchResults then sends no "nextpagetoken", treats the answer as a
     * first page and picks the shorter cache name. A longer token is sent and makes the response a
     * page that is appended to the list.
     */
    public String nextPageToken = "ab";
    /**
     * Set by the scroll listener before it asks for the next page and cleared when that request
     * ends, so continued scrolling does not fire duplicate requests.
     */
    boolean isLoadingMore = false;
    public boolean isPaused = false;
    boolean isPlayPrepared = false;
    /**
     * Kept by the player listener in initPlayer; resetPlayer reads it to decide whether the
     * current row's controls must be restored.
     */
    public boolean isPlaying = false;
    /**
     * Counts finished downloads that were not playing. finishTask reads it before incrementing: at
     * 1 it fetches the first-download message, at a value of 3 mod 10 it preloads the
     * interstitial, and at 4 mod 10 it shows it. So the second finished download asks for the
     * message, the fourth loads the ad, the fifth shows it, and the cycle repeats at the
     * fourteenth and fifteenth.
     */
    public int adCounter = 0;
    public VideoEntry currentVideo;
    /**
     * Identifies this install in the bkhashkey request.
     */
    public String userId = UUID.randomUUID().toString();


    /**
     * suggestionTexts holds whichever dropdown texts were set last: either list names from
     * loadSuggestions or query suggestions from fetchSuggestions. suggestions holds the parsed
     * list model, whose listeler entries give the url used when a list row is picked.
     */
    public String[] suggestionTexts;
    public SuggestModel suggestions;

    boolean dontShowAgain = false;
    boolean dontShowAgainFirstDownload = false;
    /**
     * These three flags and the two message ids below are filled from preferences by
     * loadPreferences.
     */
    public boolean gdprAccepted = false;
    private AdLoader nativeAdLoader;
    /**
     * Filled by loadNativeAds; insertNativeAds places the ads into the list only when exactly two
     * have arrived.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * interstitialAd is loaded and shown by the download tasks' finishTask; startupAd is shown
     * once after launch by the polling handler in onCreate.
     */
    public InterstitialAd interstitialAd;
    public InterstitialAd startupAd;

    /**
     * Ids of the last server messages already handled. A start or first-download message is shown
     * only when its id is greater than the stored value.
     */
    public int msgId = 0, msgIdFirstDownload = 0;
    /**
     * playerPackage is the package of the external player that downloaded files are handed to,
     * defaulting to the value in loadPreferences; bufferLength is read from preferences here too.
     */
    public String playerPackage;
    public String bufferLength;
    /**
     * Built in onCreate and shared by every request in this class, so none of the network methods
     * may be called before onCreate has built it.
     */
    public OkHttpClient httpClient;
    private TextView closeTextView;


    /**
     * Time of the last back press in milliseconds; a second press within 2000 ms of it leaves the
     * activity.
     */
    private long lastBackPressTime = 0;

    /**
     * Downloads an entry's mp4Url into the app's folder under public Movies. It is static, so it
     * reaches the activity only through instance. It is started on the thread pool with an empty
     * String array: downloadMp4 runs in the background and finishTask runs on the UI thread
     * afterwards.
     */
    public static class Mp4DownloadTask extends AsyncTask {

        final DownloadViewHolder itemView;
        final VideoEntry song;

        public Mp4DownloadTask(VideoEntry song, DownloadViewHolder itemView) {
            this.itemView = itemView;
            this.song = song;
        }

        /**
         * Opens a GET connection, buffers the whole body in memory in 1024-byte reads and posts a
         * progress text to the row after each read. The file is written only when the loop ends
         * without song.mp4Cancelled being set. That flag is checked before every read, so setting
         * it from another thread stops the download at the next chunk, with nothing written. The
         * urls argument is not read.
         */
        protected String downloadMp4(String... urls) {
            int count;
            try {
                // Marks the entry as downloading and clears the earlier outcome, so rows bound
                // while this runs show the download state.
                song.mp4Cancelled = false;
                song.downloading = true;
                song.downloaded = false;
                URL url = new URL(song.mp4Url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                // The target folder is named by the klasorvideolar string resource and is created
                // if absent. recoverFiles and fetchSearchResults build the same path to find
                // existing files.
                final File videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), instance.getString(R.string.klasorvideolar));
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }

                int statusCode = connection.getResponseCode();
                // Only a 200 answer is the video; any other status takes the retry or error path.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception();
                }

                final InputStream input = connection.getInputStream();

                // getContentLength returns -1 when the server sends no length, and that selects
                // the estimate branch in the progress runnable.
                int lenghtOfFile = connection.getContentLength();

                byte data[] = new byte[1024];

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View holders are recycled while scrolling, so the row is updated only
                        // while it still shows this entry. The same check guards the other
                        // progress updates.
                        if (song.equals(itemView.song)) {
                            itemView.mp4LoadingBar.setVisibility(View.GONE);
                            itemView.cancelMp4.setVisibility(View.VISIBLE);
                            itemView.mp4Percent.setVisibility(View.VISIBLE);
                        }
                    }
                });

                int total = 0;
                while ((count = input.read(data)) > 0 && !song.mp4Cancelled) {
                    outputStream.write(data, 0, count);
                    final int totalFinal = total + count;
                    // The estimate assumes a "minutes:seconds" duration on the row's entry and
                    // 72000 bytes per second. For "4:13" that gives (4*60+13)*72000 = 18216000
                    // bytes.
                    String[] timeSkip = itemView.song.duration.split(":");

                    // Size estimate from the duration, used when the server sends no content length
                    int estimatedSize = (Integer.parseInt(timeSkip[0]) * 60 + Integer.parseInt(timeSkip[1])) * 72000;
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With a known length the percentage is the integer share read so far,
                            // padded to three characters: 512000 of 2048000 bytes gives "25%", and
                            // a 5 percent share becomes "05%".
                            if (lenghtOfFile > 0) {
                                String percentString = (int) ((totalFinal * 1f / lenghtOfFile) * 100) + "%";
                                if (percentString.length() < 3) {
                                    percentString = "0" + percentString;
                                }

                                if (song.equals(itemView.song)) {
                                    itemView.mp4LoadingBar.setVisibility(View.GONE);
                                    itemView.cancelMp4.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setText(percentString);
                                }
                            } else if (totalFinal >= estimatedSize) {
                                if (song.equals(itemView.song)) {
                                    itemView.mp4LoadingBar.setVisibility(View.GONE);
                                    itemView.cancelMp4.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setText("99%");
                                }
                            } else {
                                // Below the estimate the same formula runs against it: 9108000 of
                                // the 18216000 bytes from the example above gives "50%".
                                String percentString = (int) ((totalFinal * 1f / estimatedSize) * 100) + "%";
                                if (percentString.length() < 3) {
                                    percentString = "0" + percentString;
                                }
                                if (song.equals(itemView.song)) {
                                    itemView.mp4LoadingBar.setVisibility(View.GONE);
                                    itemView.cancelMp4.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setVisibility(View.VISIBLE);
                                    itemView.mp4Percent.setText(percentString);
                                }
                            }
                        }
                    });
                    total += count;
                }

                if (!song.mp4Cancelled) {
                    outputStream.close();
                    song.downloading = false;
                    song.downloaded = true;
                    // The file is named after the title with every '/' removed, so the title
                    // cannot add a folder level. An existing file of the same name is overwritten,
                    // because FileOutputStream truncates by default.
                    File dosya = new File(videoDir, song.title.replace("/", "") + ".mp4");
                    FileOutputStream fos = new FileOutputStream(dosya);
                    fos.write(outputStream.toByteArray());
                    // The stored path is what the row's play button and the permission result
                    // later open. fetchSearchResults finds the same path on a later search by the
                    // same naming rule.
                    song.mp4Path = dosya.getAbsolutePath();
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemView.mp4LoadingBar.setVisibility(View.INVISIBLE);
                            itemView.tickMp4.setVisibility(View.INVISIBLE);
                            itemView.mp4Layout.setVisibility(View.INVISIBLE);
                            itemView.mp4Percent.setVisibility(View.GONE);
                            itemView.cancelMp4.setVisibility(View.GONE);
                            itemView.downloadedPlayMp4Layout.setVisibility(View.VISIBLE);
                            instance.showSnackbar(song.title + ".mp4 indirildi.");
                        }
                    });
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            instance.refreshList();
                        }
                    });

                    fos.close();
                    input.close();

                    // Asks the media scanner to index the new file, so other apps can list it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(dosya);
                    mediaScanIntent.setData(contentUri);
                    instance.sendBroadcast(mediaScanIntent);
                } else {
                    // A cancelled download writes nothing. The flags, including isMp4, are reset
                    // on the UI thread and the visible rows are rebound.
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            song.isMp4 = false;
                            song.downloading = false;
                            song.downloaded = false;
                            itemView.mp4LoadingBar.setVisibility(View.INVISIBLE);
                            itemView.tickMp4.setVisibility(View.INVISIBLE);
                            itemView.mp4Percent.setVisibility(View.GONE);
                            itemView.cancelMp4.setVisibility(View.GONE);
                            instance.showSnackbar(song.title + ".mp4 indirme işlemi iptal edildi!");
                            instance.refreshList();
                        }
                    });
                }

            } catch (final Exception e) {
                // Every failure lands here, including the exception thrown for a non-200 status.
                // With retryOnError set, the row is asked to request a new video URL instead of
                // reporting an error.
                if (song.retryOnError) {
                    itemView.requestVideoUrl(song, false, 0, true);
                } else {
                    Log.e("---  ", "" + e);
                    // A message of exactly "http:null" gets the conFile message and leaves the
                    // entry's flags as they are; any other failure clears downloading, playing and
                    // converting and shows the general error.
                    if (e.getMessage() != null && e.getMessage().equals("http:null")) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.showSnackbar(instance.getString(R.string.conFile));
                            }
                        });
                    } else {
                        song.downloading = false;
                        if (song.playing) {
                            song.playing = false;
                        }
                        song.converting = false;
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.showSnackbar(instance.getString(R.string.errorone));
                                instance.refreshList();
                            }
                        });
                    }
                }

            }
            return null;
        }

        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Runs on the UI thread after the download. It follows the adCounter schedule described on
         * that field and counts this task only if the entry finished downloading and is not
         * playing. interstitialAd must already exist, which onCreate ensures.
         */
        protected void finishTask(String result) {
            super.onPostExecute(result);
            if (instance.adCounter == 1 && song.downloaded && !song.playing) {
                instance.showDownloadMessage();
            }
            if (instance.adCounter % 10 == 3) {
                if (!instance.interstitialAd.isLoaded() && !instance.interstitialAd.isLoading()) {
                    instance.interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
            if (instance.adCounter % 10 == 4) {
                if (instance.interstitialAd.isLoaded()) {
                    instance.interstitialAd.show();
                }
            }
            if (!song.playing && song.downloaded) {
                instance.adCounter++;
            }
        }

        /**
         * The raw AsyncTask methods pass Object arrays; these overrides cast them to the types the
         * named methods expect. The cast in doInBackground holds because every caller passes new
         * String[0].
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadMp4((String[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishTask((String) result);
        }
    }

    /**
     * Either downloads an entry's mp3Url into the app's folder under public Music (isMp3 true) or
     * plays the entry without downloading (isMp3 false). It is an inner class, so it calls
     * getString, sendBroadcast and showSnackbar on the enclosing activity directly.
     */
    public class Mp3DownloadTask extends AsyncTask {

        final DownloadViewHolder itemView;
        final boolean isMp3;
        final VideoEntry song;

        Mp3DownloadTask(VideoEntry song, DownloadViewHolder itemView, boolean isMp3) {
            this.itemView = itemView;
            this.isMp3 = isMp3;
            this.song = song;
        }

        /**
         * Mirrors downloadMp4: buffer the whole body in memory, post progress after each 1024-byte
         * read, and write the file only if song.mp3Cancelled stays false. In play mode it only
         * posts a runnable that chooses the source and starts the player. The urls argument is not
         * read.
         */
        protected String downloadMp3(String... urls) {
            int count;
            try {
                if (isMp3) {
                    song.mp3Cancelled = false;
                    song.downloading = true;
                    song.downloaded = false;
                    URL url = new URL(song.mp3Url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    // The folder name comes from the klasormuzikler resource and matches the one
                    // used by fetchSearchResults, recoverFiles and the help dialog.
                    final File musicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), getString(R.string.klasormuzikler));
                    if (!musicDir.exists()) {
                        musicDir.mkdirs();
                    }

                    int statusCode = connection.getResponseCode();
                    // Any status other than 200 is turned into an exception so it takes the retry
                    // or error path.
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        throw new Exception();
                    }

                    final InputStream input = connection.getInputStream();

                    int lenghtOfFile = connection.getContentLength();

                    byte data[] = new byte[1024];

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    // The row shows "00%" before the first chunk arrives and keeps it when the
                    // server sends no length.
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (song.equals(itemView.song)) {
                                itemView.downloadingBar.setVisibility(View.GONE);
                                itemView.mp3Container.setVisibility(View.GONE);
                                itemView.mp3Percent.setVisibility(View.VISIBLE);
                                itemView.mp3Percent.setText("00%");
                                itemView.cancelMp3.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    int total = 0;
                    while ((count = input.read(data)) > 0 && !song.mp3Cancelled) {
                        outputStream.write(data, 0, count);
                        total += count;
                        final int progress = total;
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Without a content length the percentage stays at "00%".
                                if (lenghtOfFile <= 0) {
                                    return;
                                }
                                String percentString = (int) ((progress * 1f / lenghtOfFile) * 100) + "%";
                                if (percentString.length() < 3) {
                                    percentString = "0" + percentString;
                                }
                                if (song.equals(itemView.song)) {
                                    itemView.downloadingBar.setVisibility(View.GONE);
                                    itemView.mp3Container.setVisibility(View.GONE);
                                    itemView.mp3Percent.setVisibility(View.VISIBLE);
                                    itemView.cancelMp3.setVisibility(View.VISIBLE);
                                    itemView.mp3Percent.setText(percentString);
                                }
                            }
                        });
                    }


                    if (!song.mp3Cancelled) {
                        outputStream.close();
                        // Same naming rule as the mp4 file: the title without '/', plus ".mp3",
                        // and an existing file of that name is overwritten.
                        File dosya = new File(musicDir, song.title.replace("/", "") + ".mp3");
                        FileOutputStream fos = new FileOutputStream(dosya);
                        fos.write(outputStream.toByteArray());
                        song.downloading = false;
                        song.downloaded = true;
                        song.mp3Path = dosya.getAbsolutePath();
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                itemView.downloadedPlayMp3Layout.setVisibility(View.VISIBLE);
                                itemView.mp3Percent.setVisibility(View.GONE);
                                itemView.cancelMp3.setVisibility(View.GONE);
                                instance.refreshList();
                                MainActivity.this.showSnackbar(song.title + ".mp3 indirildi.");
                            }
                        });
                        fos.close();
                        input.close();

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(dosya);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        // A cancelled download writes nothing and resets downloading, isMp3,
                        // converting and downloaded on the UI thread, so the row returns to its
                        // start state.
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                song.downloading = false;
                                song.isMp3 = false;
                                song.converting = false;
                                song.downloaded = false;
                                itemView.mp3Percent.setVisibility(View.GONE);
                                itemView.cancelMp3.setVisibility(View.GONE);
                                instance.refreshList();
                                MainActivity.this.showSnackbar(song.title + ".mp3 indirme işlemi iptal edildi!");
                            }
                        });
                    }


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Because && binds tighter than ||, this streams mp3Url when neither
                            // local path is set or when isAllowed is false. Otherwise a local file
                            // is played, and the mp4 file is preferred when both exist.
                            if (song.mp3Path.equals("") && song.mp4Path.equals("") || !isAllowed) {
                                instance.playSongFromUrl(song, song.mp3Url);
                            } else {
                                File file;
                                if (song.mp4Path.equals("")) {
                                    file = new File(song.mp3Path);
                                } else {
                                    file = new File(song.mp4Path);
                                }
                                // Only the file name is percent-encoded. "/sdcard/Music/dir/a
                                // b.mp3" becomes "/sdcard/Music/dir/a%20b.mp3", which
                                // playSongFromUrl then parses as a Uri.
                                String playFromUrl = file.getParent() + '/' + Uri.encode(file.getName());
                                instance.playSongFromUrl(song, playFromUrl);
                            }
                            playerView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (final Exception e) {
                if (song.retryOnError) {
                    // The third argument is 0 after a failed mp3 download and 1 after a failed
                    // play, because (1)^1 = 0 and (0)^1 = 1. The final false differs from the true
                    // passed by the mp4 path.
                    itemView.requestVideoUrl(song, false, (isMp3 ? 1 : 0) ^ 1, false);
                } else {
                    Log.e("---  ", "" + e);
                    if (e.getMessage() != null && e.getMessage().equals("http:null")) {
                        // This catch runs on the background thread, and unlike Mp4DownloadTask it
                        // calls showSnackbar directly rather than through runOnUiThread.
                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.conFile));
                    } else {
                        song.downloading = false;
                        if (song.playing) {
                            song.playing = false;
                        }
                        song.converting = false;
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.refreshList();
                            }
                        });
                        MainActivity.this.showSnackbar("Sunucularımızda geçici bir yoğunluk var. 5 dakika sonra tekrar deneyiniz.");
                    }
                }
            }
            return null;
        }

        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Applies the same ad and message schedule as Mp4DownloadTask.finishTask. It reads
         * adCounter on the enclosing activity, which is the same object as instance once onCreate
         * has run.
         */
        protected void finishTask(String result) {
            super.onPostExecute(result);
            if (adCounter == 1 && song.downloaded && !song.playing) {
                showDownloadMessage();
            }
            if (instance.adCounter % 10 == 3) {
                if (!instance.interstitialAd.isLoaded() && !instance.interstitialAd.isLoading()) {
                    instance.interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
            if (instance.adCounter % 10 == 4) {
                if (instance.interstitialAd.isLoaded()) {
                    instance.interstitialAd.show();
                }
            }
            if (!song.playing && song.downloaded) {
                adCounter++;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadMp3((String[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishTask((String) result);
        }
    }

    /**
     * Resolves the value that downloadVideo requires before an mp4 download. It sends a GET to
     * mp4Url, takes the first run of digits in the reply and appends it as "&dl=", then starts
     * Mp4DownloadTask with the extended URL. Because downloadVideo checks for "&dl=", this lookup
     * runs only once per entry.
     */
    public void fetchDownloadLink(final VideoEntry video, final DownloadViewHolder itemView) {
        JsonObject obj = new JsonObject();
        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString());

        Request request = HttpRequests.createRequestForUrl(video.mp4Url, body, Constants.METHOD.GET);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the entry idle: downloading, playing and converting are
                // cleared, and the snackbar and rebind are posted to the UI thread.
                Log.e("", "Error: " + e.getMessage());
                video.downloading = false;
                if (video.playing) {
                    video.playing = false;
                }
                video.converting = false;
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.showSnackbar("Sunucularımızda geçici bir yoğunluk var. 5 dakika sonra tekrar deneyiniz.");
                        instance.refreshList();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                boolean ok = true;
                try {
                    json = response.body().string();
                    if (response.isSuccessful()) {
                        // The first number in the response is appended as the "dl" parameter
                        int i = 0;
                        int last;
                        // The first loop skips to the first digit and the second finds the end of
                        // that run. For a body of {"speed": 350}, i stops at '3', last stops after
                        // '0', and "&dl=350" is appended. A body with no digits parses an empty
                        // string, which throws and takes the catch path.
                        while (i < json.length() && !Character.isDigit(json.charAt(i))) {
                            i++;
                        }
                        last = i;
                        while (last < json.length() && Character.isDigit(json.charAt(last))) {
                            last++;
                        }
                        int speed = Integer.parseInt(json.substring(i, last));
                        video.mp4Url += ("&dl=" + speed);
                    } else {
                        // A non-2xx response is turned into an exception so it reaches the same
                        // retry or error path as a parse failure.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    if (video.retryOnError) {
                        itemView.requestVideoUrl(video, false, 0, true);
                    } else {
                        video.downloading = false;
                        video.downloaded = false;
                        video.playing = false;
                        video.converting = false;
                        // refreshList posts its work to the UI thread itself, so calling it from
                        // this callback thread is allowed.
                        refreshList();
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.showSnackbar("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz.");
                            }
                        });
                    }

                    ok = false;
                }
                if (ok) {
                    // The task is started only when the number was read; every failure path above
                    // has already retried or reported.
                    new Mp4DownloadTask(video, itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        });
    }

    /**
     * isMp3 is only ever raised here: an entry that is already marked mp3 stays marked even when
     * this call only plays it. The "downloading" snackbar appears only for real downloads, and the
     * same task class handles both cases.
     */
    public void downloadSong(VideoEntry song, DownloadViewHolder itemView, boolean isMp3) {
        if (!song.isMp3) {
            song.isMp3 = isMp3;
        }
        if (isMp3) {
            showSnackbar(song.title + getString(R.string.downMp3));
        }
        new Mp3DownloadTask(song, itemView, isMp3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Stops the current playback and prepares a new extractor source for the URL, which may be
     * remote or a local path with an encoded file name. Playback starts when ready only if
     * playWhenReady is true: onCreate sets it true and resetPlayer sets it false. The name label
     * and row refresh are posted to the UI thread.
     */
    public void playSongFromUrl(final VideoEntry song, String url) {
        player.stop();
        Uri downloadUri = Uri.parse(url);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"), bandwidthMeter);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(downloadUri);
        player.prepare(mediaSource);
        isPlayPrepared = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.playingSongName.setText(song.title);
                instance.refreshList();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case mapped to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Clearing isNewSearch means a later search() keeps the current page token, and
     * fetchSearchResults uses the search endpoints only if lastQuery is non-empty.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isNewSearch = false;
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters. Each byte is masked with 0xFF so negative bytes give two hex digits, and a
     * one-digit result is zero-padded, so 0x0A becomes "0a". fetchSearchResults uses it to name
     * cached search files. It returns "" only if MD5 is unavailable.
     */
    public static final String md5(final String s) {

        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Pull-to-refresh in search mode clears the current row, stops playback, resets the page token
     * and repeats the last query or list url. In song-list mode it reloads the list with one retry
     * allowed.
     */
    @Override
    public void onRefresh() {
        if (isAllowed) {
            currentItemView = null;
            resetPlayer();
            nextPageToken = "ab";
            search(lastQuery, lastPostUrl);
        } else {
            loadSongList(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The static tracker is set in onCreate; it is fetched again here if it is still null. A
        // screen-view hit is sent on every resume.
        if (tracker == null) {
            tracker = ((App) getApplication()).getTracker();
        }
        tracker.setScreenName("Kullanici");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Reads every persisted setting from the preferences file named after the app_name string.
     * onCreate calls it before it reads isAllowed, so the mode is chosen from stored values.
     * Missing keys fall back to the defaults given here, for example isAllowed false.
     */
    public void loadPreferences() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        msgId = preferences.getInt("msgId", 0);
        msgIdFirstDownload = preferences.getInt("msgIdFirstDownload", 0);
        dontShowAgain = preferences.getBoolean("dontShowAgain", false);
        dontShowAgainFirstDownload = preferences.getBoolean("dontShowAgainFirstDownload", false);
        isAllowed = preferences.getBoolean("isAllowed", false);
        playerPackage = preferences.getString("mp3player", "mp3.muzik.player");
        bufferLength = preferences.getString("pBufferLength", "1024");
        gdprAccepted = preferences.getBoolean("result_gdpr", false);
    }

    /**
     * Fetches the lists file "listeler.js" and fills the search dropdown with each list's name. A
     * network failure is only logged.
     */
    public void loadSuggestions() {
        JsonObject obj = new JsonObject();
        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString());
        Request request = HttpRequests.createRequest("listeler.js", body, Constants.METHOD.GET);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String json;
                json = response.body().string();
                Gson gson = new Gson();
                try {
                    suggestions = gson.fromJson(json, SuggestModel.class);
                } catch (Exception e) {
                    suggestions = null;
                }
                // An empty or unreadable answer leaves the dropdown without lists.
                if (suggestions == null) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Names are indented with three spaces. These rows use custom_list_item,
                        // whose text field is text_view_list_item, and onItemClick uses that id to
                        // tell list rows from query suggestions.
                        suggestionTexts = new String[suggestions.listeler.size()];
                        for (int i = 0; i < suggestionTexts.length; i++) {
                            suggestionTexts[i] = "   " + suggestions.listeler.get(i).name;
                        }
                        if (suggestions.listeler.size() > 0) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance.getApplicationContext(), R.layout.custom_list_item, R.id.text_view_list_item, suggestionTexts);
                            searchInput.setAdapter(adapter);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only request code 1 is handled; it is the storage permission asked for by the rows and by
     * the drawer's save item. On grant the action that triggered the request resumes: recoverFiles
     * when no row is active, otherwise the mp3 or mp4 branch chosen by isMp3Mode. On denial a
     * toast says whether the request can still be shown again or must be enabled in settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (activeItemView == null) {
                        recoverFiles();
                    } else {
                        final VideoEntry video = instance.activeItemView.song;
                        if (instance.isMp3Mode) {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A downloaded mp3 is handed to the external player. If there
                                    // is no file yet, a new mp3 download starts unless one is
                                    // already running.
                                    if (!video.mp3Path.equals("")) {
                                        instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    instance.resetPlayer();
                                                    Intent intent = new Intent();
                                                    // The explicit component is playerPackage plus
                                                    // ".view.MainActivity". If that activity is not
                                                    // installed, startActivity throws and the catch
                                                    // below runs.
                                                    intent.setComponent(new ComponentName(instance.playerPackage, instance.playerPackage + ".view.MainActivity"));
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    File file = new File(video.mp3Path);
                                                    intent.setData(Uri.parse("content://" + file.getParent() + '/' + Uri.encode(file.getName())));
                                                    instance.startActivity(intent);
                                                } catch (Exception e) {
                                                    // Any failure to launch either offers to install the
                                                    // player or, when isExternalPlayerAllowed is false,
                                                    // plays the entry in the app's own player.
                                                    if (isExternalPlayerAllowed) {
                                                        MessageDialog dialog = new MessageDialog(instance, instance.playerPackage, "Telefonunuzda müzik çalar uygulamamız yüklü değildir. İndirdiğiniz müzikleri gelişmiş müzik player uygulamamız ile dinlemek istemez misiniz?", 0, "HEMEN YÜKLE!", 2, instance.activeItemView, "Entegre Müzik Çalar");
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        dialog.show();
                                                    } else {
                                                        instance.playerView.setVisibility(View.GONE);
                                                        instance.player.stop();
                                                        instance.activeItemView.mp3Play.setVisibility(View.INVISIBLE);
                                                        instance.activeItemView.playLoadingBar.setVisibility(View.VISIBLE);
                                                        instance.player.setPlayWhenReady(true);
                                                        instance.activeItemView.song.playing = true;
                                                        // Before this row becomes current, the row that was
                                                        // playing is marked not playing and its listen
                                                        // controls are reset, so only one row shows playing
                                                        // controls.
                                                        if (currentPlayerLayout != null && currentItemView != null) {
                                                            if (instance.adapter.items.get(DownloadViewHolder.playingPosition) instanceof VideoEntry) {
                                                                ((VideoEntry) instance.adapter.items.get(DownloadViewHolder.playingPosition)).playing = false;
                                                            }
                                                            instance.refreshList();
                                                            currentPlayerLayout.findViewById(R.id.play_loading_bar).setVisibility(View.INVISIBLE);
                                                            currentPlayerLayout.findViewById(R.id.mp3_stop).setVisibility(View.INVISIBLE);
                                                            currentPlayerLayout.findViewById(R.id.mp3_play).setVisibility(View.VISIBLE);
                                                            currentPlayerLayout.findViewById(R.id.listen_percent).setVisibility(View.GONE);
                                                        }
                                                        currentItemView = instance.activeItemView;
                                                        DownloadViewHolder.playingPosition = (int) instance.activeItemView.song.position;
                                                        currentPlayerLayout = instance.activeItemView.listenLayout;
                                                        // In search mode the row is asked to start with mode
                                                        // 1; in song-list mode the entry's videoId is passed
                                                        // to the player directly as the URL.
                                                        if (isAllowed) {
                                                            instance.activeItemView.startDownload(video, 1, false);
                                                        } else {
                                                            instance.activeItemView.playLoadingBar.setVisibility(View.INVISIBLE);
                                                            instance.activeItemView.mp3Stop.setVisibility(View.VISIBLE);
                                                            instance.playSongFromUrl(video, video.videoId);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Marks the entry as mp3 and downloading before the row
                                        // starts, so a second tap during the download only shows
                                        // the wait message.
                                        if (!video.downloading) {
                                            video.isMp3 = true;
                                            video.isMp4 = false;
                                            instance.activeItemView.mp3Layout.setVisibility(View.INVISIBLE);
                                            instance.activeItemView.downloadingBar.setVisibility(View.VISIBLE);
                                            video.downloading = true;
                                            instance.activeItemView.startDownload(video, 0, false);
                                        } else {
                                            instance.showSnackbar(instance.getString(R.string.mp4wait));
                                        }
                                    }
                                }
                            });
                        } else {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!video.mp4Path.equals("")) {
                                        instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    instance.resetPlayer();
                                                    // getLaunchIntentForPackage returns null when the
                                                    // package is missing, so setFlags then throws and
                                                    // the install dialog below is offered.
                                                    Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.playerPackage);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("isVideo", true);
                                                    instance.startActivity(intent);
                                                } catch (Exception e) {
                                                    if (isExternalPlayerAllowed) {
                                                        MessageDialog dialog = new MessageDialog(instance, instance.playerPackage, "Telefonunuzda müzik çalar uygulamamız yüklü değildir. İndirdiğiniz videoları gelişmiş müzik player uygulamamız ile dinlemek istemez misiniz?", 0, "HEMEN YÜKLE!", 2, instance.activeItemView, "Entegre Müzik Çalar");
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // As in the mp3 branch, the entry is marked downloading
                                        // before startDownload so repeated taps only show the wait
                                        // message.
                                        if (!video.downloading) {
                                            instance.activeItemView.mp4Layout.setVisibility(View.INVISIBLE);
                                            instance.activeItemView.mp4LoadingBar.setVisibility(View.VISIBLE);
                                            video.downloading = true;
                                            video.isMp4 = true;
                                            instance.activeItemView.startDownload(video, 0, true);
                                        } else {
                                            instance.showSnackbar(instance.getString(R.string.mp3wait));
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // shouldShowRequestPermissionRationale is true after a plain denial, where
                    // asking again can still work, and false after "don't ask again", where the
                    // toast points to the system settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(instance, instance.getString(R.string.permissionneeded), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(instance, instance.getString(R.string.permissionsettings), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Formats milliseconds as "h:mm:ss". 253000 gives "0:04:13" and 3723000 gives "1:02:03". Hours
     * wrap at 24, so 25 hours shows as 1.
     */
    public String formatDuration(long totalMilliseconds) {
        long totalSeconds = totalMilliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600) % 24;
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Stops playback, hides the player and clears playWhenReady. Then, if the player listener
     * marked playback as running, it resets the current row's controls and forgets that row. Last,
     * it clears the playing flag of the entry at playingPosition and rebinds the visible rows.
     */
    public void resetPlayer() {
        player.stop();
        playerView.setVisibility(View.GONE);
        player.setPlayWhenReady(false);

        if (instance.isPlaying) {
            instance.playerView.setVisibility(View.GONE);
            instance.player.stop();
            if (currentItemView != null) {
                currentItemView.song.playing = false;
                currentItemView.mp3Stop.setVisibility(View.INVISIBLE);
                currentItemView.mp3Play.setVisibility(View.VISIBLE);
                currentItemView.playLoadingBar.setVisibility(View.INVISIBLE);
                currentPlayerLayout = null;
                currentItemView = null;
            }
        }
        // Before any list has loaded there is no row to clear.
        if (adapter == null) {
            return;
        }
        // playingPosition may lie past a newer, shorter list. The instanceof check skips native ad
        // rows.
        if (DownloadViewHolder.playingPosition < adapter.items.size() && adapter.items.get(DownloadViewHolder.playingPosition) instanceof VideoEntry) {
            ((VideoEntry) adapter.items.get(DownloadViewHolder.playingPosition)).playing = false;
        }
        instance.refreshList();


    }

    /**
     * Shows a dialog with only an OK button, which asks for the permission again with the given
     * code; the result arrives in onRequestPermissionsResult.
     */
    private void showRetryDialog(String title, String message, final String permission, final int permissionCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermission(permission, permissionCode);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checked before any folder access in fetchSearchResults and before recoverFiles from the
     * drawer.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing unless exactly two native ads loaded. It then inserts them into the adapter's
     * list and shifts the position fields of the entries after them.
     */
    private void insertNativeAds() {
        if (nativeAds.size() <= 0) {
            return;
        }
        if (nativeAds.size() == 2) {
            // Ads go to positions 0 and 6; the entries after them are shifted
            int offset = 0;
            for (UnifiedNativeAd nativeAd : nativeAds) {
                // Each insert happens only if the list is long enough at that moment. For a
                // three-entry list the first ad makes four rows, and since 4 < 6 the second ad is
                // skipped.
                if (((ItemAdapter) resultList.getAdapter()).items.size() >= offset) {
                    ((ItemAdapter) resultList.getAdapter()).items.add(offset, nativeAd);
                }
                offset += 6;
            }
            for (int i = 0; i < ((ItemAdapter) resultList.getAdapter()).items.size(); i++) {
                // After both inserts, entries at indexes 1 to 5 gain 1 and entries from index 7 on
                // gain 2, so each position equals its new index. The entry first at index 5 now
                // sits at 7 and has position 5 + 2 = 7.
                if (i != 0 && i != 6) {
                    if (i < 6) {
                        VideoEntry entry = (VideoEntry) ((ItemAdapter) resultList.getAdapter()).items.get(i);
                        entry.position += 1;
                    } else {
                        VideoEntry entry = (VideoEntry) ((ItemAdapter) resultList.getAdapter()).items.get(i);
                        entry.position += 2;
                    }
                }
            }
            refreshList();
        }
    }

    /**
     * Clears old ads and asks for two. Each loaded ad is added, and insertNativeAds runs once the
     * loader has stopped loading, after either a success or a failure. Because nativeAds is
     * cleared here, ads from an earlier list are dropped.
     */
    private void loadNativeAds() {
        nativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(this, instance.getString(R.string.nativeAdMob));
        nativeAdLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
                if (!nativeAdLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                if (!nativeAdLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        }).build();

        // The count of 2 matches the two slots that insertNativeAds fills.
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), 2);
    }

    /**
     * Rebinds only the rows on screen: from the first visible position, as many items as there are
     * attached children. With the first visible row at 4 and 7 children, rows 4 to 10 rebind. Work
     * is posted to the UI thread, so any thread may call it, but it needs the adapter and layout
     * manager already set.
     */
    public void refreshList() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = resultList.getLayoutManager();
                int length = manager.getChildCount();
                int firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                adapter.notifyItemRangeChanged(firstVisible, length);
            }
        });
    }

    /**
     * Order matters here. instance is set first because callbacks rely on it, preferences are
     * loaded before isAllowed is read, httpClient is built before any request, and initPlayer runs
     * before the player is touched. The network work that fills the screen (search or song list,
     * then the update check) starts only at the end.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);

        helpImage = findViewById(R.id.help_actionbar);
        helpImage.setOnClickListener(this);

        // A pool of 20 threads carries up to 20 requests at once, and all 20 may go to the same
        // host, since most requests share one server.
        Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(20));
        dispatcher.setMaxRequests(20);
        dispatcher.setMaxRequestsPerHost(20);
        loadPreferences();

        // Connect and read each time out after 6 seconds; up to 100 idle connections are kept for
        // 30 seconds.
        httpClient = new OkHttpClient.Builder().dispatcher(dispatcher).connectTimeout(6, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).connectionPool(new ConnectionPool(100, 30, TimeUnit.SECONDS)).build();

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        analytics = GoogleAnalytics.getInstance(instance);
        tracker = ((App) getApplication()).getTracker();

        resultList = findViewById(R.id.result_list);
        resultList.setItemAnimator(null);

        waitProgress = findViewById(R.id.waitProgress);
        firstLayout = findViewById(R.id.firstLayout);
        hintText = findViewById(R.id.hintText);
        hintText.setVisibility(View.VISIBLE);
        searchInput = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.btSearch);
        waitProgress.setVisibility(View.INVISIBLE);
        errorTextView = findViewById(R.id.error_tv);
        titleButton = findViewById(R.id.titlebutton);
        titleButton.setOnClickListener(instance);
        resultList.setVisibility(View.INVISIBLE);
        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(instance);
        searchButton.setOnClickListener(instance);
        exitDialog = new ExitRateDialog(instance);
        playerView = findViewById(R.id.video_view);
        playerView.setVisibility(View.GONE);
        closeTextView = findViewById(R.id.close_tv);
        playingSongName = findViewById(R.id.exo_player_song_name);
        closeTextView.setClickable(true);
        drawerLayout = findViewById(R.id.drawer_layout);

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPlayer();
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(instance);
        // Song-list mode hides the save-files drawer item and the help icon; search mode keeps
        // both.
        if (!isAllowed) {
            navigationView.getMenu().findItem(R.id.nav_save_musics).setVisible(false);

            helpImage.setVisibility(View.GONE);
        }

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty box, a tap restores the list names, which query suggestions may
                // have replaced, before opening the dropdown.
                if (suggestions != null && searchInput.getText().length() < 1) {
                    suggestionTexts = new String[suggestions.listeler.size()];
                    for (int i = 0; i < suggestionTexts.length; i++) {
                        suggestionTexts[i] = "   " + suggestions.listeler.get(i).name;
                    }
                    if (suggestions.listeler.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance.getApplicationContext(), R.layout.custom_list_item, R.id.text_view_list_item, suggestionTexts);
                        searchInput.setAdapter(adapter);
                    }
                }
                searchInput.showDropDown();
            }
        });
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                View textView = view.findViewById(R.id.text_view_list_item);
                // List rows contain text_view_list_item, so picking one clears the box and
                // searches the list's url with an empty key; the empty key comes from reading the
                // box after setText(""). Other rows are query suggestions, placed in the box and
                // searched as text.
                if (textView != null) {
                    isNewSearch = true;
                    searchInput.setText("");
                    search(searchInput.getText() + "", suggestions.listeler.get(position).url);
                } else {
                    isNewSearch = true;
                    searchInput.setText(suggestionTexts[position]);
                    search(searchInput.getText().toString(), "");
                }
                currentItemView = null;
                hideKeyboard(instance);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Suggestions are requested on every change once the box holds at least two
                // characters, and each request is independent.
                if (searchInput.getText().length() > 1) {
                    fetchSuggestions(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toolbar = findViewById(R.id.my_toolbar);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admobindirme));
        // Opening an interstitial stops both players, so no audio runs under the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                resetPlayer();
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }

            @Override
            public void onAdLoaded() {
            }
        });


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.drawermenu)).getBitmap();

        // The drawer icon size follows screen density. An xdpi of 320 gives 320/720*150 = 66 px
        // wide, and a ydpi of 320 gives 320/1280*300 = 75 px high.
        int width = (int) (metrics.xdpi / 720 * 150);
        int height = (int) (metrics.ydpi / 1280 * 300);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        actionBar.setHomeAsUpIndicator(new BitmapDrawable(getResources(), scaled));

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isNewSearch = true;
                    search(searchInput.getText().toString(), "");
                    hideKeyboard(instance);
                    searchInput.dismissDropDown();
                    currentItemView = null;
                    return true;
                }
                return false;
            }
        });

        final Handler handler = new Handler();
        // Checks every 500 ms, starting 2 seconds after creation, until the startup ad has loaded,
        // then shows it once. startupAd is assigned below, but the first check runs only after
        // onCreate returns, so the field is set by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (startupAd.isLoaded()) {
                    startupAd.show();
                } else {
                    // wait for it to load
                    handler.postDelayed(this, 500);
                }
            }
        }, 2000);
        MobileAds.initialize(instance, getString(R.string.admobAppId));
        startupAd = new InterstitialAd(instance);
        // The loaded startup ad is shown by the handler above; opening it stops playback, as with
        // the download interstitial.
        startupAd.setAdUnitId(getResources().getString(R.string.admobAcılıs));
        startupAd.loadAd(new AdRequest.Builder().build());
        startupAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }


            @Override
            public void onAdOpened() {
                resetPlayer();
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }


            @Override
            public void onAdLeftApplication() {

            }


            @Override
            public void onAdClosed() {

            }
        });
        AdView banner = findViewById(R.id.banner);
        banner.loadAd(new AdRequest.Builder().build());
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The banner takes no space until an ad has loaded, and it is hidden again if
                // loading fails.
                banner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                banner.setVisibility(View.VISIBLE);
            }
        });

        // playWhenReady is set once here, so later prepares start at once until resetPlayer clears
        // it.
        initPlayer();
        player.setPlayWhenReady(true);
        // Search mode loads the list suggestions and a default search; with isNewSearch false and
        // lastQuery empty, fetchSearchResults picks the default cached list. Song-list mode hides
        // the search bar and loads the fixed list with one retry.
        if (isAllowed) {
            loadSuggestions();
            search("", "");
        } else {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
            loadSongList(true);
        }
        checkForUpdate(true);
    }

    /**
     * No items are added; returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns the first visible position and the number of attached children. The second value is
     * a count, not an end index, so {4, 7} means rows 4 to 10.
     */
    public int[] getVisibleRange() {
        RecyclerView.LayoutManager manager = resultList.getLayoutManager();
        int bottomLoc = manager.getChildCount();
        return new int[]{((LinearLayoutManager) manager).findFirstVisibleItemPosition(), bottomLoc};

    }

    /**
     * In search mode the preference is read fresh on each press. While
     * "dontShowAgainFirstDownload" is false the exit dialog appears; afterwards two presses within
     * 2000 ms leave the activity. Song-list mode finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (isAllowed) {
            boolean shownBefore = this.getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("dontShowAgainFirstDownload", false);
            if (!shownBefore) {
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                exitDialog.show();
            } else {
                if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    return;
                }
                this.showSnackbar("Çıkış yapmak için 2 kere dokunun.");
                this.lastBackPressTime = System.currentTimeMillis();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The search button clears the current row and starts a new search from the box text, so
        // the page token resets and paging is enabled.
        if (id == R.id.btSearch) {
            currentItemView = null;
            isNewSearch = true;
            search("" + searchInput.getText(), "");
            hideKeyboard(instance);
        } else if (id == R.id.help_actionbar) {
            String packageName = playerPackage;
            // Builds the folder names from the same resources that the download tasks write to, so
            // the help text matches the real paths.
            String message = "İndirdiğiniz MP3 dosyaları telefonunuzun \"Dahili Depolama\\Music\\"
                    + getString(R.string.klasormuzikler)
                    + "\" klasörüne kaydedilir.\nMP4 dosyaları ise \"Dahili Depolama\\Movies\\"
                    + getString(R.string.klasorvideolar)
                    + "\" klasörüne kaydedilir.";
            HelpDialog dialog = new HelpDialog(instance, packageName, "Anladım", message, "İndirilenler Nerede?");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
        } else if (id == R.id.titlebutton) {
            // Returns to the default list: with isNewSearch false and lastQuery empty,
            // fetchSearchResults requests "cache/youtubelistesi.js" rather than a search.
            isNewSearch = false;
            lastQuery = "";
            nextPageToken = "ab";
            search("", "");
            searchInput.setText("");
        }
    }

    /**
     * Loads the fixed song list "songs/songs.js" and builds a new adapter from it. Each SongModel
     * becomes a VideoEntry whose position is its index. A parse failure shows a snackbar and, when
     * tryAgain is true, fetches once more; a network failure is only logged and does not retry.
     */
    public void loadSongList(final boolean tryAgain) {
        JsonObject obj = new JsonObject();
        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString());
        Request request = HttpRequests.createRequest("songs/songs.js", body, Constants.METHOD.GET);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                Gson gson;
                List<Object> songs = new ArrayList<Object>();
                boolean ok = false;
                try {
                    // Newlines are removed from the body before Gson parses it.
                    json = response.body().string().replace("\n", "");
                    gson = new Gson();
                    SongModel[] songModels = gson.fromJson(json, SongModel[].class);
                    for (int i = 0; i < songModels.length; i++) {
                        String title = songModels[i].title;
                        String url = songModels[i].url;
                        String thumb = songModels[i].thumbnail;
                        String duration = songModels[i].duration;
                        songs.add(new VideoEntry(url, title, thumb, duration, i));
                    }
                    // Native ads are requested as soon as the list is parsed, and insertNativeAds
                    // adds them once both arrive.
                    loadNativeAds();
                    ok = true;
                } catch (Exception e) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            instance.showSnackbar(getString(R.string.errorunkown));
                        }
                    });
                    // A parse failure refetches once, with tryAgain false.
                    if (tryAgain) {
                        loadSongList(false);
                    }
                    ok = false;
                }
                if (ok) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            resultList.setVisibility(View.VISIBLE);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            adapter = new ItemAdapter(instance, R.layout.video_list, songs, instance);
                            resultList.setLayoutManager(layoutManager);
                            resultList.setAdapter(adapter);
                            // As in fetchSearchResults, a refresh adds no second divider.
                            if (resultList.getItemDecorationCount() == 0) {
                                DividerItemDecoration itemDecoration = new DividerItemDecoration(resultList.getContext(), DividerItemDecoration.VERTICAL);
                                itemDecoration.setDrawable(instance.getResources().getDrawable(R.drawable.dividerrv));
                                resultList.addItemDecoration(itemDecoration);
                            }
                            waitProgress.setVisibility(View.INVISIBLE);
                            // The fixed list has no paging, so a scroll listener left from search
                            // mode is removed.
                            resultList.clearOnScrollListeners();
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });

    }

    /**
     * Picks the endpoint and method. A non-empty postUrl is POSTed to directly. In search mode
     * useCache GETs "cache/search/" plus an md5 name plus ".js", and otherwise search.php is
     * POSTed. With no search running, the default cached list is fetched. Any failure on a cached
     * request retries once with useCache false, and only failures of that second request reach the
     * user.
     */
    public void fetchSearchResults(final String searchKey, final String postUrl, final boolean useCache) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("searchKey", searchKey);

        // A response without a token leaves nextPageToken null; it is reset to "ab" here so the
        // length checks below cannot fail.
        if (nextPageToken != null) {
            if (nextPageToken.length() > 3) {
                jsonBody.addProperty("nextpagetoken", nextPageToken);
            }
        } else {
            nextPageToken = "ab";
        }
        Request request;

        String absReq = "";

        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, jsonBody.toString());

        if (!postUrl.equals("")) {
            absReq = postUrl;
            request = HttpRequests.createRequest(absReq, body, Constants.METHOD.POST);
        } else {
            if (isNewSearch || lastQuery.length() >= 1) {
                if (useCache) {
                    // The cache name includes the token for later pages. For "ab+cd" on page one
                    // the path is "cache/search/" + md5("ab+cd") + ".js"; with a token it hashes
                    // "ab+cd" followed by the token.
                    if (nextPageToken.length() > 3) {
                        absReq = "cache/search/" + md5(searchKey + nextPageToken) + ".js";
                    } else {
                        absReq = "cache/search/" + md5(searchKey) + ".js";
                    }
                    request = HttpRequests.createRequest(absReq, body, Constants.METHOD.GET);
                } else {
                    absReq = "search.php";
                    request = HttpRequests.createRequest(absReq, body, Constants.METHOD.POST);
                }
            } else {
                absReq = "cache/youtubelistesi.js";
                request = HttpRequests.createRequest(absReq, body, Constants.METHOD.GET);
            }
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the non-cached request reports the error and releases isLoadingMore; a
                // failed cached request goes on to the search.php retry below.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!useCache) {
                            instance.showSnackbar("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz.");
                            // The request has ended, so scrolling may ask for the page again.
                            isLoadingMore = false;
                            loadingProgress.setVisibility(View.GONE);
                        }
                    }
                });
                if (useCache) {
                    fetchSearchResults(searchKey, "", false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                BaseResponse fullSearch;
                Gson gson;
                boolean ok = true;
                // Decided from the token sent with this request, before the response replaces it,
                // so a first page is never appended.
                final boolean isNewPage = nextPageToken.length() > 3;
                List<Object> mp3Items = new ArrayList<Object>();
                String isBannerShow = "1";
                try {
                    json = response.body().string();
                    gson = new Gson();
                    fullSearch = gson.fromJson(json, BaseResponse.class);
                    isBannerShow = fullSearch.bannergoster;
                    // The response's token drives the next page; if it is missing the field
                    // becomes null and the next request starts over as a first page.
                    nextPageToken = fullSearch.nextPageToken;
                    site = fullSearch.site;
                } catch (Exception e) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!useCache) {
                                instance.showSnackbar("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz.");
                                // The request has ended, so scrolling may ask for the page again.
                                isLoadingMore = false;
                                loadingProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (useCache) {
                        fetchSearchResults(searchKey, "", false);
                    }
                    return;
                }
                try {
                    int pos = 0;

                    // A further page continues positions from the current list length: with 20
                    // rows already shown, the new items start at 20.
                    if (isNewPage) {
                        pos = ((ItemAdapter) resultList.getAdapter()).items.size();
                    }

                    if (isNewSearch && !isNewPage) {
                        pos = 0;

                    }
                    // Null items and skipped app entries lower pos, so positions stay consecutive.
                    // If item 2 of a page is null, item 3 gets position 2.
                    for (int i = 0; i < fullSearch.items.size(); i++) {
                        if (fullSearch.items.get(i) == null) {
                            pos--;
                        } else {
                            String title = fullSearch.items.get(i).snippet.title;
                            String videoId = fullSearch.items.get(i).id.videoId;
                            String thumb = fullSearch.items.get(i).snippet.thumbnails.medium.url;
                            String duration = fullSearch.items.get(i).snippet.duration;
                            String channelTitle = fullSearch.items.get(i).snippet.channelTitle;
                            String type = fullSearch.items.get(i).type;
                            String link = fullSearch.items.get(i).url;
                            String buttonText = fullSearch.items.get(i).buttontext;

                            // Type "2" entries point to an app; skip them when it is already installed
                            if (type != null) {
                                if (type.equals("2")) {
                                    // For type "2" entries, link holds a package name, so the
                                    // entry is dropped when that package is installed.
                                    if (isPackageInstalled(link, instance.getPackageManager())) {
                                        pos -= 1;
                                        continue;
                                    }
                                }
                            }

                            String videoPath = "";
                            String audioPath;
                            // With storage permission, an existing file named by the download rule
                            // marks the entry as already downloaded. Checking also creates both
                            // app folders. Without permission both paths stay empty.
                            if (hasStoragePermission()) {
                                {
                                    File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

                                    String videoFolderName = getString(R.string.klasorvideolar);
                                    final File videoDir = new File(direct, videoFolderName);
                                    if (!videoDir.exists()) {
                                        videoDir.mkdirs();
                                    }
                                    File videoFile = new File(videoDir, title.replace("/", "") + ".mp4");
                                    if (videoFile.exists()) {
                                        videoPath = videoFile.getAbsolutePath();
                                    }
                                }
                                {
                                    File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

                                    String audioFolderName = getString(R.string.klasormuzikler);
                                    final File audioDir = new File(direct, audioFolderName);
                                    if (!audioDir.exists()) {
                                        audioDir.mkdirs();
                                    }
                                    File audioFile = new File(audioDir, title.replace("/", "") + ".mp3");
                                    if (audioFile.exists()) {
                                        audioPath = audioFile.getAbsolutePath();
                                    } else {
                                        audioPath = "";
                                    }
                                }
                            } else {
                                audioPath = "";
                            }


                            // "PT4M13S" becomes 253000 ms, then "0:04:13", and the leading "0:" is
                            // removed to give "04:13". Durations of an hour or more, such as
                            // "1:02:03", keep their hour part.
                            String formattedDuration = formatDuration(parseDuration(duration));
                            String durationTitle = formattedDuration.substring(0, 2);
                            if (durationTitle.equals("0:")) {
                                formattedDuration = formattedDuration.substring(2);
                            }
                            // Position is the item index plus the offset in pos.
                            mp3Items.add(new VideoEntry(videoId, title, thumb, formattedDuration, duration, (long) i + pos, 0, channelTitle, link, type, buttonText, audioPath, videoPath));

                        }

                    }

                } catch (Exception e) {
                    ok = false;

                }
                // A build failure reports and retries like a parse failure. Items built before the
                // failure are discarded.
                if (!ok) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!useCache) {
                                instance.showSnackbar("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz.");
                                // The request has ended, so scrolling may ask for the page again.
                                isLoadingMore = false;
                                loadingProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (useCache) {
                        fetchSearchResults(searchKey, "", false);
                    }
                }
                if (ok) {
                    final List<Object> finalMp3Items = mp3Items;
                    final String finalIsBannerShow = isBannerShow;
                    if (mp3Items.size() > 0) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorTextView.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                // A further page is added to the existing adapter's list and
                                // rebinds everything. A first page replaces the adapter and adds a
                                // divider only if none exists yet.
                                if (isNewPage) {
                                    resultList.setVisibility(View.VISIBLE);
                                    ((ItemAdapter) resultList.getAdapter()).items.addAll(finalMp3Items);
                                    ((ItemAdapter) resultList.getAdapter()).notifyDataSetChanged();
                                    loadingProgress.setVisibility(View.GONE);
                                } else {
                                    resultList.setVisibility(View.VISIBLE);
                                    final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                    adapter = new ItemAdapter(instance, R.layout.video_list, finalMp3Items, instance);
                                    resultList.setLayoutManager(layoutManager);
                                    resultList.setAdapter(adapter);
                                    if (resultList.getItemDecorationCount() == 0) {
                                        DividerItemDecoration itemDecoration = new DividerItemDecoration(resultList.getContext(), DividerItemDecoration.VERTICAL);
                                        itemDecoration.setDrawable(instance.getResources().getDrawable(R.drawable.dividerrv));
                                        resultList.addItemDecoration(itemDecoration);
                                    }
                                    waitProgress.setVisibility(View.INVISIBLE);
                                    // Native ads are requested only for a first page, and only
                                    // when the response's bannergoster field is "1".
                                    if (finalIsBannerShow.equals("1")) {
                                        loadNativeAds();
                                    }
                                    resultList.clearOnScrollListeners();
                                    // Paging is attached only for a new search's first page and is
                                    // cleared with every first page, so a fixed list or list url
                                    // never pages.
                                    if (isNewSearch) {
                                        // Load the next page when the list is scrolled near its end
                                        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                super.onScrolled(recyclerView, dx, dy);
                                                int getItemCount = layoutManager.getItemCount();
                                                int getChildCount = layoutManager.getChildCount();
                                                int getFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                                if (!isLoadingMore) {
                                                    if (finalMp3Items.size() > 8) {
                                                        // Loads when the first visible row is within two
                                                        // screens' worth of the end. With 20 items and 6
                                                        // children, it fires once the first visible position
                                                        // reaches 20 - 6 - 2 = 12.
                                                        if (getItemCount - getChildCount - 2 <= getFirstVisibleItemPosition) {
                                                            // finalMp3Items is the first page captured when the
                                                            // listener was added, so paging needs a first page
                                                            // of more than 8 and fewer than 95 items.
                                                            if (finalMp3Items.size() < 95) {
                                                                if (postUrl.equals("")) {
                                                                    // isLoadingMore blocks repeat requests while
                                                                    // scrolling continues. It is cleared once the
                                                                    // request has ended.
                                                                    isLoadingMore = true;
                                                                    loadingProgress.setVisibility(View.VISIBLE);
                                                                    // The page is requested for lastQuery with spaces
                                                                    // turned to '+', through the cache first.
                                                                    fetchSearchResults(lastQuery.replace(" ", "+"), "", true);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                            }
                        });
                        // These run on the callback thread right after the UI update is posted;
                        // the scroll listener reads lastQuery when it fires.
                        lastQuery = searchKey;
                        lastPostUrl = postUrl;
                        isLoadingMore = false;
                    } else {
                        // An empty result shows the error text and releases paging, but leaves the
                        // previous list in place.
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorTextView.setVisibility(View.VISIBLE);
                                waitProgress.setVisibility(View.INVISIBLE);
                                isLoadingMore = false;
                                loadingProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Fills the dropdown with query suggestions from the public suggest service, whose base URL
     * can be replaced through the "suggest.url" system property. The key is percent-encoded.
     * Replies may arrive out of order, and the last one parsed wins.
     */
    public void fetchSuggestions(String searchKey) {
        JsonObject jsonBody = new JsonObject();

        Request request;

        String absReq = "";

        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, jsonBody.toString());


        absReq = System.getProperty("suggest.url", "http://suggestqueries.google.com/complete/search") + "?hl=en&ds=yt&q=" + Uri.encode(searchKey) + "&output=firefox";
        request = HttpRequests.createRequestForUrl(absReq, body, Constants.METHOD.GET);


        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    boolean valid = true;

                    @Override
                    public void run() {
                        try {
                            // The reply is a JSON array whose element 1 is the list of suggestion
                            // strings. A body in any other shape sets valid to false and leaves
                            // the dropdown unchanged.
                            JSONArray obj = new JSONArray(body);
                            JSONArray list = obj.getJSONArray(1);
                            suggestionTexts = new String[list.length()];
                            for (int i = 0; i < list.length(); i++) {
                                String arrayString = list.getString(i);
                                suggestionTexts[i] = arrayString;
                            }
                        } catch (JSONException e) {
                            valid = false;
                            e.printStackTrace();
                        }
                        if (valid) {
                            if (suggestionTexts.length > 0) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance.getApplicationContext(), R.layout.search_item_simple, suggestionTexts);
                                searchInput.setAdapter(adapter);
                                // The new texts are shown immediately only if the dropdown is
                                // already open; otherwise they appear the next time it opens.
                                if (searchInput.isPopupShowing()) {
                                    searchInput.showDropDown();
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Cleans the query and starts fetchSearchResults with the cache first. A new search empties
     * the page token so the first page is requested and replaces the list.
     */
    public void search(final String searchKey, final String postUrl) {
        if (isNewSearch) {
            nextPageToken = "";
        }
        hintText.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.INVISIBLE);
        waitProgress.setVisibility(View.VISIBLE);
        String query = searchKey;
        // Text containing a URL is sent as typed. Otherwise every character other than letters,
        // digits, '-', '_', the extra letters listed in the pattern, space, '+', '?' and '=' is
        // removed, and spaces become '+'. "Hello, World!" becomes "Hello+World".
        if (!query.contains("http://") && !query.contains("https://")) {
            query = query.replaceAll("[^a-zA-Z0-9\\-_şıüöğçİŞĞÜÇÖ +?=]", "");
            query = query.replace(" ", "+");
        }

        // Drop a trailing '+'
        if (query.length() > 2) {
            // Only one trailing '+' goes, and only from queries longer than two characters: "abc "
            // gives "abc", but "a " stays "a+".
            if (query.charAt(query.length() - 1) == '+') {
                query = query.substring(0, query.length() - 1);
            }
        }
        fetchSearchResults(query, postUrl, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * Anchored to the player view; the "" prefix turns a null text into "null" rather than
     * failing.
     */
    public void showSnackbar(String text) {
        Snackbar.make(findViewById(R.id.video_view), "" + text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Creates the app folders and moves the files lying directly in the public Music and Movies
     * folders into them, then reports the result in a dialog or a snackbar.
     */
    public void recoverFiles() {
        // movesSuccessful keeps only the result of the last rename, so a failed early move
        // followed by a successful last move still reports success.
        boolean movesSuccessful = true;
        int i = 0;
        try {
            {
                File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

                String videoFolderName = getString(R.string.klasorvideolar);
                final File videoDir = new File(direct, videoFolderName);
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }
            }
            {
                File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

                String audioFolderName = getString(R.string.klasormuzikler);
                final File audioDir = new File(direct, audioFolderName);
                if (!audioDir.exists()) {
                    audioDir.mkdirs();
                }
            }
            // Source and destination roots are the same public folder, and the destination is its
            // app subfolder. Subfolders, including the app folders themselves, are skipped, so
            // only loose files move.
            File fileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            File[] files = fileLocation.listFiles();
            File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            movesSuccessful = true;
            if (files != null) {
                while (i < files.length) {
                    File file = files[i];
                    if (!file.isDirectory()) {
                        File destFile = new File(destinationFolder + "/" + getString(R.string.klasormuzikler), file.getName());
                        if (file.exists()) {
                            movesSuccessful = file.renameTo(destFile);
                        }
                        // Both the old and the new path are scanned, so the media index drops the
                        // old entry and adds the moved file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        contentUri = Uri.fromFile(destFile);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                    }
                    i++;
                }
            }
            fileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            files = fileLocation.listFiles();
            destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            i = 0;
            if (files != null) {
                while (i < files.length) {
                    File file = files[i];
                    if (!file.isDirectory()) {
                        File destFile = new File(destinationFolder + "/" + getString(R.string.klasorvideolar), file.getName());
                        if (file.exists()) {
                            movesSuccessful = file.renameTo(destFile);
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        contentUri = Uri.fromFile(destFile);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // After a failure the snackbar is posted, but the result dialog below still runs, and
            // it shows the progress dialog if movesSuccessful was still true.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.showSnackbar("Telefonunuz dosya kurtarma işlemini desteklemiyor! Hata: 911");
                }
            });
        }

        final boolean finalMovesSuccessful = movesSuccessful;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalMovesSuccessful) {
                    SaveProgressDialog dialog = new SaveProgressDialog(instance, "Bir önceki uygulamamızı silmeniz durumunda, müziklerinizin silinmemesi için dosyalarınız kurtarılıyor.");
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    instance.showSnackbar("Telefonunuz dosya kurtarma işlemini desteklemiyor! Hata: 911");
                }
            }
        });
    }

    /**
     * The result arrives in onRequestPermissionsResult with the same code; only code 1 is handled
     * there.
     */
    public void requestPermission(String permission, int code) {
        try {
            ActivityCompat.requestPermissions(instance, new String[]{permission}, code);
        } catch (Exception e) {
            Toast.makeText(instance, instance.getString(R.string.permissionsettings), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Intent intent;
        // Returning false leaves the chosen item unselected, and the drawer closes after every
        // choice.
        switch (menuItem.getItemId()) {
            case R.id.nav_save_musics:
                if (hasStoragePermission()) {
                    recoverFiles();
                } else {
                    instance.showRetryDialog(instance.getString(R.string.permission), instance.getString(R.string.permissiondetail), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                }
                break;


            case R.id.nav_rateus:

                // The store app link is tried first; without an app that handles it, the web page
                // of the same listing opens.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                break;

            case R.id.nav_share:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case R.id.nav_privacy:
                // These objects are created only to get their classes for explicit intents.
                PrivacyActivity privacyActivity = new PrivacyActivity(1);
                intent = new Intent(getApplicationContext(), privacyActivity.getClass());
                startActivity(intent);
                break;

            case R.id.nav_contact:
                Contact contact = new Contact();
                intent = new Intent(getApplicationContext(), contact.getClass());
                startActivity(intent);

                break;

        }
        drawerLayout.closeDrawer(Gravity.START);
        return false;
    }

    /**
     * The first mp4 download of an entry fetches the "&dl=" value via fetchDownloadLink; once
     * mp4Url contains it, the task starts at once. The snackbar appears right away, before the
     * download begins.
     */
    public void downloadVideo(VideoEntry song, DownloadViewHolder itemView) {
        if (!song.mp4Url.contains("&dl=")) {
            fetchDownloadLink(song, itemView);
        } else {
            new Mp4DownloadTask(song, itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
        showSnackbar(song.title + getString(R.string.downMp4));
    }

    /**
     * Fetches the update file. A body containing "active" is read as VersionInfo, and any other
     * body as VersionInfoOld, which leads to no further action. A parse failure retries once when
     * tryAgain is true, then shows a busy toast. A network failure is only logged.
     */
    public void checkForUpdate(final boolean tryAgain) {
        JsonObject obj = new JsonObject();
        Request request;

        request = HttpRequests.createRequest("guncelleme/soundeffect.js", RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString()), Constants.METHOD.GET);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                Gson gson;
                VersionInfo versionInfo = new VersionInfo();
                VersionInfoOld versionInfoOld = new VersionInfoOld();
                boolean isNewVersion = false;
                boolean ok = false;

                try {
                    json = response.body().string();
                    gson = new Gson();
                    if (json.contains("active")) {
                        versionInfo = gson.fromJson(json, VersionInfo.class);
                        isNewVersion = true;
                    } else {

                        versionInfoOld = gson.fromJson(json, VersionInfoOld.class);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                    if (tryAgain) {
                        checkForUpdate(false);
                    } else {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), instance.getString(R.string.serverbusyerror), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                if (ok && isNewVersion) {
                    // No update is needed when the file is inactive ("0") or names code "2.0" with
                    // this package. The start message is then fetched; in every other case a
                    // dialog that cannot be cancelled shows the update.
                    if (versionInfo.active.equals("0") || (versionInfo.code.equals("2.0") && versionInfo.packageName.equals("com.music.soundeffect"))) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStartMessage(true);
                            }
                        });
                    } else {

                        final VersionInfo finalVersionInfo = versionInfo;
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateDialog2 dialog = new UpdateDialog2(instance, finalVersionInfo.packageName, finalVersionInfo.urltext, finalVersionInfo.description, finalVersionInfo.title);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Fetches the start message and shows it only when it is active ("1"), its id is greater than
     * the stored msgId, and the app is in search mode. A parse failure, including an empty body,
     * retries once when tryAgain is true.
     */
    public void showStartMessage(final boolean tryAgain) {
        JsonObject obj = new JsonObject();
        Request request;
        request = HttpRequests.createRequest("girismesaj/soundeffect.js", RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString()), Constants.METHOD.GET);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                MsgModel msgModel;
                Gson gson;
                boolean ok;
                try {
                    json = response.body().string();
                    gson = new Gson();
                    msgModel = gson.fromJson(json, MsgModel.class);
                    // An empty body gives null, which is read as a parse failure.
                    if (msgModel == null) {
                        throw new Exception();
                    }
                    ok = true;
                } catch (Exception e) {
                    msgModel = new MsgModel();
                    ok = false;
                    // A parse failure refetches once, with tryAgain false.
                    if (tryAgain) {
                        showStartMessage(false);
                    }
                }

                if (ok) {
                    final MsgModel finalMsgModel = msgModel;
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id and type are parsed as integers, so a non-numeric value
                            // throws here on the UI thread.
                            if (finalMsgModel.active.equals("1") && Integer.parseInt(finalMsgModel.id) > msgId && isAllowed) {
                                SimpleMsgDialog dialog = new SimpleMsgDialog(MainActivity.this, finalMsgModel.url, finalMsgModel.text, Integer.parseInt(finalMsgModel.id), finalMsgModel.urltext, Integer.parseInt(finalMsgModel.type), finalMsgModel.leftbutton, finalMsgModel.rightbutton, finalMsgModel.title);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }
                        }
                    });
                } else {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like showStartMessage for the first-download message, but compares against
     * msgIdFirstDownload and uses MsgDialog. On a parse failure it fetches the start message
     * instead.
     */
    public void showDownloadMessage() {
        JsonObject obj = new JsonObject();
        Request request;
        request = HttpRequests.createRequest("ilkindirmemesaji/soundeffect.js", RequestBody.create(Constants.JSON_MEDIA_TYPE, obj.toString()), Constants.METHOD.GET);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                MsgModel msgModel;
                Gson gson;
                boolean ok;
                try {
                    json = response.body().string();
                    gson = new Gson();
                    msgModel = gson.fromJson(json, MsgModel.class);
                    // An empty body gives null, which is read as a parse failure.
                    if (msgModel == null) {
                        throw new Exception();
                    }
                    ok = true;
                } catch (Exception e) {
                    msgModel = new MsgModel();
                    ok = false;
                    showStartMessage(true);
                }

                if (ok) {
                    final MsgModel finalMsgModel = msgModel;
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalMsgModel.active.equals("1") && Integer.parseInt(finalMsgModel.id) > msgIdFirstDownload && isAllowed) {
                                MsgDialog dialog = new MsgDialog(MainActivity.this, finalMsgModel.url, finalMsgModel.text, Integer.parseInt(finalMsgModel.id), finalMsgModel.urltext, Integer.parseInt(finalMsgModel.type), finalMsgModel.leftbutton, finalMsgModel.rightbutton, finalMsgModel.title);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }
                        }
                    });
                } else {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the ExoPlayer with an adaptive track selector and binds it to playerView. The
     * listener shows the view while buffering or ready and, at the end of playback, hides it and
     * runs resetPlayer. onCreate calls this before it touches player.
     */
    void initPlayer() {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));

        playerView.setPlayer(player);
        Player.EventListener eventListener = new Player.EventListener() {
            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onLoadingChanged(boolean b) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // isPlaying is maintained only here, becoming true on ready and false on ended,
                // and resetPlayer relies on it.
                if (playbackState == Player.STATE_ENDED) {
                    // ended
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playerView.setVisibility(View.GONE);
                            resetPlayer();
                        }
                    });
                    isPlaying = false;
                } else if (playbackState == Player.STATE_READY) {
                    // ready
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playerView.setVisibility(View.VISIBLE);
                        }
                    });
                    isPlaying = true;
                } else if (playbackState == Player.STATE_BUFFERING) {
                    // buffering
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Buffering shows the view but leaves isPlaying unchanged, so a row
                            // that has not yet reached ready is not cleared by resetPlayer.
                            playerView.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }
        };

        player.addListener(eventListener);
    }


}
