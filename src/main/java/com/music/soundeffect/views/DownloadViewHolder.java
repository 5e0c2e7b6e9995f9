/*
 * Drives one list row for a media entry: it shows the entry, downloads its audio or video, plays
 * audio, previews the video muted inside the row, opens downloaded files and follows forward
 * links. Clicks reach onClick, which sets flags on the bound VideoEntry (downloading, converting,
 * playing, isMp3, isMp4) and calls startDownload. That method posts a key request, keeps the reply
 * in the static currentUrl, and then either passes the entry to MainActivity's downloadSong or
 * downloadVideo or calls requestVideoUrl. requestVideoUrl fetches the media links; while the
 * server reports them not ready, it animates a percentage in the row and polls again every ten
 * seconds. The entry flags are written from network callbacks, worker threads and the main thread,
 * and MainActivity.refreshList redraws rows from them.
 */
package com.music.soundeffect.views;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.music.soundeffect.R;
import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.constants.Constants;
import com.music.soundeffect.models.VideoEntry;
import com.music.soundeffect.models.videoItemClasses.Url;
import com.music.soundeffect.network.HttpRequests;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;
import com.pierfrancescosoffritti.androidyoutubeplayer.utils.YouTubePlayerTracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Context passed in by the adapter. It is used for the storage permission check and for the
     * toast that requestPermission shows when the request throws.
     */
    private Context context;
    public final ImageView songImage;
    public final TextView songName;
    public final TextView duration;
    public final LinearLayout mp3Layout;
    public final LinearLayout mp4Layout;

    public TextView mp3Play;
    public RelativeLayout listenLayout;

    /**
     * Tag under which requestVideoUrl logs failed link requests.
     */
    public static String logTag = "DownloadVH";

    public LinearLayout downCard;

    public LinearLayout tvForward;

    public LinearLayout lnForward;

    /**
     * In-row video view for the muted preview. The constructor registers it with MainActivity's
     * lifecycle, and songImage clicks initialize it.
     */
    public YouTubePlayerView playerView;
    public ImageView playIconLeftCorner;

    public ProgressBar downloadingBar;
    public ProgressBar mp4LoadingBar;
    public ProgressBar playLoadingBar;
    public LinearLayout mp3Container;
    public ImageView tickMp3;
    public ImageView tickMp4;

    public TextView mp3Percent;
    public TextView mp4Percent;
    public TextView listenPercent;

    public TextView mp3Stop;

    /**
     * Static and shared by every row: the adapter position of the entry last started for
     * listening. When another row starts playing, the entry at this index in
     * MainActivity.instance.adapter.items gets its flags cleared, so the index must still be in
     * range for that list.
     */
    public static int playingPosition;
    /**
     * Entry shown by this holder. bind sets it, and every onClick case reads it, so a click before
     * bind would fail. Background callbacks compare their captured entry with holder.song, so they
     * never draw progress on a row that now shows another entry.
     */
    public VideoEntry song;
    /**
     * Static reply text from the key request in startDownload. requestVideoUrl appends it after
     * "&" in the fetch query. It starts as an empty string, and each new key reply replaces it for
     * all rows.
     */
    public static String currentUrl = "";

    /**
     * In-row preview player. It stays null until the first songImage tap finishes initialization
     * in onReady; later taps reuse it and only load a new video id.
     */
    YouTubePlayer player;
    /**
     * Listener that the preview player calls back; onReady stores it here.
     */
    YouTubePlayerListener playerListener;

    public RelativeLayout downloadedPlayMp3Layout;
    public RelativeLayout downloadedPlayMp4Layout;

    public ImageView cancelMp3;
    public ImageView cancelMp4;

    public RelativeLayout videoLoadingProgress;

    /**
     * Points at this same holder, so anonymous listeners, dialogs and MainActivity calls can pass
     * the row on by one name.
     */
    final DownloadViewHolder holder;

    /**
     * Looks up every child view and routes all click targets to onClick. The font load and the
     * lifecycle registration read MainActivity.instance, so that static must already be set when
     * the adapter creates holders.
     */
    public DownloadViewHolder(Context context, View itemView, Activity activity) {
        super(itemView);
        this.context = context;
        songImage = itemView.findViewById(R.id.songImage);
        songImage.setOnClickListener(this);

        songName = itemView.findViewById(R.id.songName);
        // Creates the typeface from the assets folder again for each holder; the file path must
        // exist under assets or creation throws.
        songName.setTypeface(Typeface.createFromAsset(MainActivity.instance.getAssets(), "fonts/calibri.ttf"));
        duration = itemView.findViewById(R.id.duration);

        mp3Layout = itemView.findViewById(R.id.mp3);
        mp4Layout = itemView.findViewById(R.id.mp4);
        mp3Play = itemView.findViewById(R.id.mp3_play);

        playerView = itemView.findViewById(R.id.video_player);
        playIconLeftCorner = itemView.findViewById(R.id.play_icon_left_corner);

        downloadingBar = itemView.findViewById(R.id.down_loading_bar);
        mp4LoadingBar = itemView.findViewById(R.id.mp4_loading_bar);
        playLoadingBar = itemView.findViewById(R.id.play_loading_bar);
        // R.id.mp3 is the same id used for mp3Layout, so mp3Container and mp3Layout refer to one
        // view, and the second listener call below sets the same listener again.
        mp3Container = itemView.findViewById(R.id.mp3);
        tickMp3 = itemView.findViewById(R.id.tickmp3);
        tickMp4 = itemView.findViewById(R.id.tickmp4);

        mp3Percent = itemView.findViewById(R.id.mp3_percent);
        mp4Percent = itemView.findViewById(R.id.mp4_percent);
        listenPercent = itemView.findViewById(R.id.listen_percent);
        mp3Stop = itemView.findViewById(R.id.mp3_stop);
        listenLayout = itemView.findViewById(R.id.listen_RLT);

        downCard = itemView.findViewById(R.id.downCard);

        tvForward = itemView.findViewById(R.id.tv_Forward);

        lnForward = itemView.findViewById(R.id.ln_forward);

        downloadedPlayMp3Layout = itemView.findViewById(R.id.downloadedPlayMp3);
        downloadedPlayMp4Layout = itemView.findViewById(R.id.downloadedPlayMp4);
        downloadedPlayMp4Layout.setOnClickListener(this);
        downloadedPlayMp3Layout.setOnClickListener(this);

        cancelMp3 = itemView.findViewById(R.id.cancel_mp3);
        cancelMp4 = itemView.findViewById(R.id.cancel_mp4);
        cancelMp3.setOnClickListener(this);
        cancelMp4.setOnClickListener(this);


        videoLoadingProgress = itemView.findViewById(R.id.video_loading_progress);
        // setClipToOutline exists only from API 21, so the four cards turn off outline clipping
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.findViewById(R.id.card_view1).setClipToOutline(false);
            itemView.findViewById(R.id.card_view2).setClipToOutline(false);
            itemView.findViewById(R.id.card_view3).setClipToOutline(false);
            itemView.findViewById(R.id.card_view5).setClipToOutline(false);
        }


        // YouTubePlayerView is registered as a lifecycle observer, so the preview player follows
        // MainActivity's lifecycle instead of the row's.
        MainActivity.instance.getLifecycle().addObserver(playerView);

        tvForward.setOnClickListener(this);
        mp3Stop.setOnClickListener(this);

        itemView.setOnClickListener(this);
        mp3Layout.setOnClickListener(this);
        mp4Layout.setOnClickListener(this);
        mp3Container.setOnClickListener(this);
        mp3Play.setOnClickListener(this);

        // With isAllowed false, the card with id card_view2 and the corner play icon are hidden;
        // the songImage preview in onClick also does nothing in that state.
        if (!MainActivity.isAllowed) {
            itemView.findViewById(R.id.card_view2).setVisibility(View.GONE);
            playIconLeftCorner.setVisibility(View.GONE);
        }
        // The corner icon is hidden below API 23, which matches the API 23 check that guards the
        // songImage preview in onClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            playIconLeftCorner.setVisibility(View.GONE);
        }
        holder = this;
        if (getItemViewType() > 0) {
            setIsRecyclable(false);
        } else {
            setIsRecyclable(true);
        }
    }

    /**
     * Static accessors for currentUrl. The setter runs on the OkHttp callback thread in
     * startDownload, and the getter runs when requestVideoUrl builds its query.
     */
    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        DownloadViewHolder.currentUrl = currentUrl;
    }

    /**
     * Asks for a permission after the user reads why it is needed. The OK button passes the same
     * permission, request code, holder and mode to requestPermission. There is no cancel button,
     * so dismissing the dialog requests nothing.
     */
    private void showRetryDialog(String title, String message, final String permission, final int requestCode,
                                 final DownloadViewHolder holder, final boolean isMp3Mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission(permission, requestCode, holder, isMp3Mode);
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted. The mp3 and mp4 buttons check this before
     * any download begins and show showRetryDialog otherwise.
     */
    private boolean hasStoragePermission() {
        int writePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A non-null type marks a forward row: the download card and duration are hidden and the
     * forward link shows buttonText. Other rows show the duration and load the image from
     * thumbnailUrl.
     */
    public void bind(VideoEntry song) {
        this.song = song;
        songName.setText(song.title);
        if (song.type != null) {
            duration.setVisibility(View.GONE);
            downCard.setVisibility(View.GONE);
            lnForward.setVisibility(View.VISIBLE);
            ((TextView) tvForward.findViewById(R.id.tv_ForwardText)).setText(song.buttonText);
        } else {
            duration.setText(song.duration);
        }
        // The thumbnail load runs for every row, forward rows included; Picasso fetches it
        // asynchronously and sets the image when it arrives.
        Picasso.get().load(song.thumbnailUrl).into(songImage);
    }


    /**
     * First step of every download and listen action. mode 0 means download and mode 1 means
     * listen, and isMp4 selects video. It posts the app's package name and MainActivity's userId
     * as JSON. The reply is kept in currentUrl, and the flow then continues on a new thread to the
     * downloader, to requestVideoUrl or, when isAllowed is false, to the system DownloadManager.
     */
    public void startDownload(final VideoEntry song, final int mode, final boolean isMp4) {
        final String videoId = song.videoId;

        JsonObject jsonBody = new JsonObject();
        // The package name goes out under the key "MD5ID" and the user id under "RSAUserID"; the
        // server reads these names as they stand.
        jsonBody.addProperty("MD5ID", MainActivity.instance.getApplicationContext().getPackageName());
        jsonBody.addProperty("RSAUserID", MainActivity.instance.userId);

        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, jsonBody.toString());
        final String title = song.title;

        Request request = HttpRequests.createRequest("bkhashkey.php", body, Constants.METHOD.POST);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // every view or snackbar change below is posted with runOnUiThread.
        MainActivity.instance.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeout failures get a message chosen by isMp4, isMp3 (set by the mp3 button)
                // or playing (set by the listen button); other failures get one generic message.
                // Both paths clear downloading, playing and converting so the row's buttons work
                // again.
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isMp4 is the caller's argument and is checked first. An mp4 tap sets
                            // song.isMp4 but leaves song.isMp3 unchanged, so an entry that earlier
                            // took the mp3 path still gets the video message here.
                            if (isMp4) {
                                MainActivity.instance.showSnackbar("Video indirme işlemi başlatılamadı. İnternet bağlantınız zayıf. Daha sonra tekrar deneyebilirsiniz.");
                            } else if (song.isMp3) {
                                MainActivity.instance.showSnackbar("MP3 indirme işlemi başlatılamadı. İnternet bağlantınız zayıf. Daha sonra tekrar deneyebilirsiniz.");
                            } else if (song.playing) {
                                MainActivity.instance.showSnackbar("MP3 çalma işlemi başlatılamadı. İnternet bağlantınız zayıf. Daha sonra tekrar deneyebilirsiniz.");
                            }
                            song.downloading = false;
                            if (song.playing) {
                                song.playing = false;
                            }
                            song.converting = false;

                            MainActivity.instance.refreshList();
                        }
                    });
                } else {

                    // In this branch the flags are cleared on the network thread before the UI
                    // refresh is posted, so the refresh sees them cleared.
                    if (song.playing) {
                        song.playing = false;
                    }
                    song.downloading = false;
                    song.converting = false;
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar("Bir hata oluştu. İnternet bağlantınız zayıf ya da indirme sunucularında geçici bir problem bulunmaktadır. 5 dakika sonra tekrar deneyiniz.");
                            MainActivity.instance.refreshList();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    // With isAllowed false, the reply body is not read and currentUrl keeps its
                    // old value, but ok still becomes true, so the flow goes on to the
                    // DownloadManager branch.
                    if (MainActivity.isAllowed) {
                        // string() reads the whole reply body. The raw text, without parsing,
                        // becomes the query suffix that requestVideoUrl uses.
                        String yanit = response.body().string();
                        setCurrentUrl(yanit);
                    }
                    response.close();
                    ok = true;
                } catch (final Exception e) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar(MainActivity.instance.getString(R.string.errorunkown));
                        }
                    });
                    ok = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(song, mode, isMp4);
                        }
                    }, 3000);
                }

                if (ok) {

                    // A plain thread takes over, so the downloader calls and the DownloadManager
                    // enqueue run off the OkHttp callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (MainActivity.isAllowed) {
                                // An entry with a known link goes straight to the downloader:
                                // mp4Url for video, mp3Url for audio. Only entries without one go
                                // through requestVideoUrl.
                                if (isMp4 && song.mp4Url != null) {
                                    song.retryOnError = true;
                                    MainActivity.instance.downloadVideo(song, holder);
                                } else {
                                    if (song.mp3Url != null) {
                                        song.retryOnError = true;
                                        // mode == 0 becomes downloadSong's boolean: true for a
                                        // download tap and false for a listen tap (mode 1).
                                        MainActivity.instance.downloadSong(song, holder, mode == 0);
                                    } else {
                                        // isRetry false here means the "converting for the first
                                        // time" snackbar in requestVideoUrl may show on this first
                                        // fetch.
                                        requestVideoUrl(song, false, mode, isMp4);
                                    }
                                }
                                // Returning here keeps the allowed path away from the
                                // DownloadManager code below.
                                return;
                            }

                            // Path used when isAllowed is false: the system DownloadManager
                            // fetches the file directly, with videoId parsed as the URI and the
                            // file saved in the public Music folder as title + ".mp3". The row is
                            // marked finished on the UI thread before the request is enqueued.
                            try {
                                final File musicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                                MainActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        song.downloading = false;
                                        // mp3Path is set to a single space so the downloaded-play
                                        // button's non-empty check passes for this entry.
                                        song.mp3Path = " ";
                                        tickMp3.setVisibility(View.VISIBLE);
                                        downloadingBar.setVisibility(View.INVISIBLE);
                                        mp3Percent.setVisibility(View.GONE);
                                    }
                                });
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoId));
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, title + ".mp3");
                                // The system notification stays visible while downloading and
                                // remains after completion.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                DownloadManager downloadManager = (DownloadManager) MainActivity.instance.getSystemService(Context.DOWNLOAD_SERVICE);
                                downloadManager.enqueue(request);

                                // adCounter goes up once for each enqueue made while the startup
                                // ad is loaded. The toast and the ad appear only on the call that
                                // brings it to exactly 1; at 2 or above this block shows nothing.
                                if (MainActivity.instance.startupAd.isLoaded()) {
                                    MainActivity.instance.adCounter++;
                                    if (MainActivity.instance.adCounter == 1) {
                                        MainActivity.instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.instance, "We are going to show you an ad.", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                        // The ad is shown 1000 ms after the toast. The runnable
                                        // already runs on the main looper, so the inner
                                        // runOnUiThread executes at once, and any exception from
                                        // show is ignored.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MainActivity.instance.startupAd.show();
                                                        }
                                                    });
                                                } catch (Exception e) {

                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            } catch (final Exception e) {
                                song.downloading = false;
                                if (song.playing) {
                                    song.playing = false;
                                }
                                song.converting = false;
                                MainActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.instance.refreshList();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }

        });
    }

    /**
     * Fetches the audio and video links for one entry. The GET goes to MainActivity.site +
     * "fetch?v=" + videoId + "&" + currentUrl; for example, videoId "abc" and currentUrl "k=1"
     * give site + "fetch?v=abc&k=1". The JSON reply fills a Url. If ready is true, the links are
     * stored and the downloader starts. Otherwise a progress ticker runs and this method is called
     * again after ten seconds, with isRetry true.
     */
    public void requestVideoUrl(final VideoEntry song, final boolean isRetry, final int mode, final boolean isMp4) {


        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("searchKey", song.videoId);

        RequestBody body = RequestBody.create(Constants.JSON_MEDIA_TYPE, jsonBody.toString());

        String site = MainActivity.site + "fetch?v=" + song.videoId + "&" + getCurrentUrl();
        Request request = HttpRequests.createRequestForUrl(site, body, Constants.METHOD.GET);
        MainActivity.instance.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure stops the flow: it logs, clears the busy flags and posts a
                // "try again in 5 minutes" snackbar with a list refresh.
                Log.e(logTag, "Error: " + e.getMessage());

                song.downloading = false;
                if (song.playing) {
                    song.playing = false;
                }
                song.converting = false;
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.instance.showSnackbar("Sunucularımızda geçici bir yoğunluk var. 5 dakika sonra tekrar deneyiniz.");
                        MainActivity.instance.refreshList();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                // Fields are copied from the parsed object into this final Url, so the worker
                // thread and runnables below can read them.
                final Url url = new Url();
                try {
                    String yanit = response.body().string();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body; throwing here sends that case to the
                    // same catch as malformed JSON.
                    Url urlobj = gson.fromJson(yanit, Url.class);
                    if (urlobj == null) {
                        throw new Exception();
                    }
                    url.url = urlobj.url;
                    url.video_url = urlobj.video_url;
                    url.status = urlobj.status;
                    url.ready = urlobj.ready;
                    ok = true;
                } catch (final Exception e) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz.");
                            song.converting = false;
                            song.downloading = false;
                            song.downloaded = false;
                            song.playing = false;
                            MainActivity.instance.refreshList();
                        }
                    });
                    ok = false;
                }

                if (ok) {
                    // An "error" status ends the attempt. No polling happens, and the message
                    // depends on how long the entry is.
                    if (url.status.equals("error")) {
                        song.downloading = false;
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // duration holds the text that bind shows. Text under
                                // 6 characters, as in "3:45", selects the generic message;
                                // "1:02:03" or longer selects onehourmore.
                                if (song.duration.length() < 6) {
                                    MainActivity.instance.showSnackbar("İndirme sunucularında geçici bir hata bulunmaktadır. Daha sonra tekrar deneyiniz.");
                                } else {
                                    MainActivity.instance.showSnackbar(MainActivity.instance.getString(R.string.onehourmore));
                                }
                            }
                        });
                        // These flags are cleared on the network thread; the refresh posted next
                        // redraws the row from them.
                        if (song.playing) {
                            song.playing = false;
                        }
                        song.downloading = false;
                        song.converting = false;
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.refreshList();
                            }
                        });
                        return;
                    }
                    // A new thread is needed because the not-ready branch sleeps ten seconds
                    // between polls, which must not happen on the OkHttp thread or the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (url.ready) {
                                song.converting = false;
                                // Callers here pass mode 0 (download button) or 1 (listen button).
                                // downloaded is set for every download and every video, and for a
                                // listen only when playing is set.
                                if (song.playing || isMp4 || mode == 0) {
                                    song.downloaded = true;
                                }
                                // Both returned paths get "http:" prepended. Once mp4Url and
                                // mp3Url are non-null, startDownload sends the entry straight to
                                // downloadVideo or downloadSong and skips this request.
                                song.mp4Url = "http:" + url.video_url;
                                song.mp3Url = "http:" + url.url;
                                song.retryOnError = false;
                                // Picks the downloader: isMp4 goes to downloadVideo, mode 1 goes
                                // to downloadSong with false (listen), and mode 0 goes to
                                // downloadSong with true (download). Any other mode stores the
                                // links and starts nothing.
                                if (isMp4) {
                                    MainActivity.instance.downloadVideo(song, holder);
                                } else {
                                    if (mode == 1) {
                                        MainActivity.instance.downloadSong(song, holder, false);
                                    } else {
                                        if (mode == 0) {
                                            MainActivity.instance.downloadSong(song, holder, true);
                                        }
                                    }
                                }
                            } else {
                                // converting stays true while the server is still converting. The
                                // mp3, mp4 and play click handlers check it and refuse a new
                                // request until it clears.
                                song.converting = true;
                                if (!isRetry) {
                                    if (song.playing) {
                                        MainActivity.instance.showSnackbar("Bu müzik ilk defa dönüştürülüyor. Çalma işlemi dönüştürüldükten sonra başlayacaktır.");
                                    } else {
                                        MainActivity.instance.showSnackbar("Bu müzik ilk defa dönüştürülüyor. İndirme işlemi dönüştürüldükten sonra başlayacaktır.");
                                    }
                                }

                                try {
                                    final Handler handler;
                                    // Sets how many progress ticks fill one 10-second poll window.
                                    // conversionSeconds is parseDuration divided by 1000, plus 200, and
                                    // maxTick is 3000 / conversionSeconds, truncated. If parseDuration
                                    // returns 180000, conversionSeconds is 380, percent is about 7.89 and
                                    // maxTick is 7. A duration of 0 gives the largest value, 15
                                    // ticks. Past 2800 the result is 0 ticks.
                                    long conversionSeconds = (((MainActivity.parseDuration(song.rawDuration)) / 1000 + 200));
                                    float percent = 30.0f / conversionSeconds * 100.0f;
                                    // number of progress ticks shown while the server converts the file
                                    final int maxTick = (int) percent;
                                    // The ticker uses the main looper, so its view updates can run
                                    // while this worker thread sleeps.
                                    handler = new Handler(Looper.getMainLooper());

                                    // Posting with delay 0 makes the first tick run as soon as the
                                    // main thread is free. Each tick adds 1 to convertPercent and
                                    // redraws the row's percentage for the path in use: video,
                                    // listen or audio download.
                                    handler.postDelayed(new Runnable() {
                                        // Each poll creates a new runnable, so tick starts again
                                        // at 0 in every ten-second window, while convertPercent
                                        // carries over.
                                        int tick = 0;

                                        @Override
                                        public void run() {
                                            this.tick++;
                                            // convertPercent lives on the entry and is not reset here.
                                            // The shown percentage therefore keeps climbing across
                                            // retries and holds at 99 until the file is ready.
                                            song.convertPercent++;
                                            if (song.convertPercent > 99) {
                                                song.convertPercent = 99;
                                            }
                                            if (song.converting) {
                                                // completionShown lets the completion snackbar show only once
                                                // per poll window; it is cleared after each
                                                // 10-second sleep.
                                                if (!song.completionShown && song.convertPercent == 99) {
                                                    MainActivity.instance.showSnackbar(MainActivity.instance.getString(R.string.completeconverting));
                                                    song.completionShown = true;
                                                }
                                                MainActivity.instance.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Each branch first checks that the holder still
                                                        // shows this entry, so the progress never appears on
                                                        // a recycled row bound to another song.
                                                        if (isMp4) {
                                                            if (!song.equals(holder.song)) {
                                                                return;
                                                            }
                                                            holder.mp4Layout.setVisibility(View.INVISIBLE);
                                                            holder.mp4LoadingBar.setVisibility(View.VISIBLE);
                                                            holder.mp4Percent.setVisibility(View.VISIBLE);
                                                            holder.mp4Percent.setText("%" + song.convertPercent);
                                                        } else {
                                                            if (mode == 1) {
                                                                // Mode 1 is the listen path; its progress shows only
                                                                // while playing still marks the listen request as
                                                                // active.
                                                                if (!song.playing) {
                                                                    return;
                                                                }
                                                                if (!song.equals(holder.song)) {
                                                                    return;
                                                                }
                                                                holder.mp3Play.setVisibility(View.INVISIBLE);
                                                                holder.playLoadingBar.setVisibility(View.VISIBLE);
                                                                holder.listenPercent.setVisibility(View.VISIBLE);
                                                                holder.listenPercent.setText("%" + song.convertPercent);
                                                            } else {
                                                                if (!song.equals(holder.song)) {
                                                                    return;
                                                                }
                                                                holder.mp3Layout.setVisibility(View.INVISIBLE);
                                                                holder.downloadingBar.setVisibility(View.VISIBLE);
                                                                holder.mp3Percent.setVisibility(View.VISIBLE);
                                                                holder.mp3Percent.setText("%" + song.convertPercent);
                                                            }
                                                        }
                                                    }
                                                });
                                                // Reposts with an even spacing until maxTick ticks
                                                // have run. With maxTick 7 the gap is 10000 / 7 =
                                                // 1428 ms, so 7 ticks land between 0 and 8568 ms and
                                                // the percentage rises by 7 in each window. With
                                                // maxTick 0 the first tick runs once and the
                                                // condition is false, so the division never happens.
                                                if (this.tick < maxTick) {
                                                    handler.postDelayed(this, 10000 / maxTick);
                                                }
                                                return;
                                            }
                                            // converting was cleared elsewhere during conversion,
                                            // so the ticker stops and the entry's flags are reset
                                            // for the list to redraw.
                                            song.playing = false;
                                            song.downloading = false;
                                            song.downloaded = false;
                                            song.converting = false;
                                            MainActivity.instance.refreshList();
                                        }
                                    }, 0);
                                    // This sleeps the worker thread, not the main thread, for one
                                    // poll window while the ticker runs. Polling repeats only
                                    // while converting is still true. The repeat passes isRetry
                                    // true, which suppresses the first-conversion snackbar.
                                    Thread.sleep(10000);
                                    song.completionShown = false;
                                    MainActivity.instance.refreshList();
                                    if (song.converting) {
                                        // The next poll runs this whole method again, with a new
                                        // request and, if still not ready, a new thread and
                                        // ticker.
                                        requestVideoUrl(song, true, mode, isMp4);
                                    }
                                } catch (Exception err) {
                                    if (song.playing) {
                                        song.playing = false;
                                    }
                                    song.downloading = false;
                                    song.converting = false;
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.instance.showSnackbar("Sunucularımızda geçici bir yoğunluk var. 5 dakika sonra tekrar deneyiniz.");
                                            MainActivity.instance.refreshList();
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
            }
        });


    }

    /**
     * Stores this holder and whether the tap came from the audio (true) or video (false) button in
     * MainActivity fields before asking, so the activity's permission result handling can tell
     * which row and which button to continue. If the request throws, a toast pointing to the
     * permission settings is shown instead.
     */
    public void requestPermission(String permission, int requestCode, DownloadViewHolder holder, boolean isMp3Mode) {
        try {
            MainActivity.instance.activeItemView = holder;
            MainActivity.instance.isMp3Mode = isMp3Mode;
            ActivityCompat.requestPermissions(MainActivity.instance, new String[]{permission}, requestCode);
        } catch (Exception ei) {
            Toast.makeText(this.context, MainActivity.instance.getString(R.string.permissionsettings), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. Every case reads song, so bind must have run before
        // a click. The mp3_stop case falls through into tv_Forward on purpose.
        switch (v.getId()) {
            // Both cancel buttons only set the entry's cancel flag; no view changes or requests
            // happen here.
            case R.id.cancel_mp3:
                song.mp3Cancelled = true;
                break;
            case R.id.cancel_mp4:
                song.mp4Cancelled = true;
                break;
            case R.id.downloadedPlayMp3:
                // A non-empty mp3Path marks an audio file on the device.
                if (!song.mp3Path.equals("")) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean ok = false;
                            try {
                                MainActivity.instance.resetPlayer();
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(MainActivity.instance.playerPackage, MainActivity.instance.playerPackage + ".view.MainActivity"));
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                File mySong = new File(song.mp3Path);
                                intent.setData(Uri.parse("content://" + mySong.getParent() + "/" + Uri.encode(mySong.getName())));
                                MainActivity.instance.startActivity(intent);
                                ok = true;
                            } catch (Exception ei) {
                                ok = false;
                            }
                            // ok stays false when starting the external player throws, for example
                            // with ActivityNotFoundException when that package is not installed.
                            // The fallback is an install offer if isExternalPlayerAllowed, and
                            // in-app playback otherwise.
                            if (!ok) {
                                if (MainActivity.isExternalPlayerAllowed) {
                                    MessageDialog messageDialog = new MessageDialog(MainActivity.instance, MainActivity.instance.playerPackage, "Telefonunuzda müzik çalar uygulamamız yüklü değildir. İndirdiğiniz müzikleri gelişmiş müzik player uygulamamız ile dinlemek istemez misiniz?", 0, "HEMEN YÜKLE!", 2, holder, "Entegre Müzik Çalar");
                                    // A transparent window background lets the dialog's own layout
                                    // draw its whole frame.
                                    messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    messageDialog.show();
                                } else {
                                    // In-app fallback, parallel to the mp3_play case: it hides and
                                    // stops the in-app player, switches this row to loading and
                                    // marks this entry playing.
                                    MainActivity.instance.playerView.setVisibility(View.GONE);
                                    MainActivity.instance.player.stop();
                                    mp3Play.setVisibility(View.INVISIBLE);
                                    playLoadingBar.setVisibility(View.VISIBLE);
                                    MainActivity.instance.player.setPlayWhenReady(true);
                                    song.playing = true;
                                    // When another row was playing, its entry (found by
                                    // playingPosition) loses its playing flag, and that row's
                                    // listen controls are reset to the idle play button.
                                    if (MainActivity.currentPlayerLayout != null && MainActivity.currentItemView != null) {
                                        if (MainActivity.instance.adapter.items.get(playingPosition) instanceof VideoEntry) {
                                            ((VideoEntry) MainActivity.instance.adapter.items.get(playingPosition)).playing = false;
                                        }
                                        MainActivity.instance.refreshList();
                                        MainActivity.currentPlayerLayout.findViewById(R.id.play_loading_bar).setVisibility(View.INVISIBLE);
                                        MainActivity.currentPlayerLayout.findViewById(R.id.mp3_stop).setVisibility(View.INVISIBLE);
                                        MainActivity.currentPlayerLayout.findViewById(R.id.mp3_play).setVisibility(View.VISIBLE);
                                        MainActivity.currentPlayerLayout.findViewById(R.id.listen_percent).setVisibility(View.GONE);
                                    }
                                    MainActivity.currentItemView = holder;
                                    // position is the adapter position; getVisibleRange
                                    // results are compared against it too.
                                    playingPosition = (int) song.position;
                                    MainActivity.currentPlayerLayout = holder.listenLayout;
                                    // With isAllowed, playback goes through startDownload in mode
                                    // 1 to fetch the links; otherwise the videoId is played
                                    // directly and the stop button shows at once.
                                    if (MainActivity.isAllowed) {
                                        startDownload(song, 1, false);
                                    } else {
                                        playLoadingBar.setVisibility(View.INVISIBLE);
                                        mp3Stop.setVisibility(View.VISIBLE);
                                        MainActivity.instance.playSongFromUrl(song, song.videoId);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.downloadedPlayMp4:
                // A non-empty mp4Path marks a video on the device. getLaunchIntentForPackage
                // returns null when the player package is not installed, so setFlags then throws
                // and ok stays false.
                if (!song.mp4Path.equals("")) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean ok = false;
                            try {
                                MainActivity.instance.resetPlayer();
                                Intent intent = MainActivity.instance.getPackageManager().getLaunchIntentForPackage(MainActivity.instance.playerPackage);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("isVideo", true);
                                MainActivity.instance.startActivity(intent);
                                ok = true;
                            } catch (Exception ei) {
                                ok = false;
                            }
                            // After a successful launch nothing else happens. After a failure the
                            // install offer appears only when isExternalPlayerAllowed; otherwise
                            // the tap has no visible effect.
                            if (ok) {
                                return;
                            }

                            if (MainActivity.isExternalPlayerAllowed) {
                                MessageDialog messageDialog = new MessageDialog(MainActivity.instance, MainActivity.instance.playerPackage, "Telefonunuzda müzik çalar uygulamamız yüklü değildir. İndirdiğiniz videoları gelişmiş müzik player uygulamamız ile dinlemek istemez misiniz?", 0, "HEMEN YÜKLE!", 2, holder, "Entegre Müzik Çalar");
                                messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                messageDialog.show();
                            }
                        }
                    });
                }
                break;
            case R.id.mp3:
                // converting being true means a conversion is still running for this entry.
                if (!song.converting) {
                    // Without write permission the download waits for the dialog;
                    // requestPermission records isMp3Mode true, so the activity knows the audio
                    // button asked.
                    if (!hasStoragePermission()) {
                        showRetryDialog(MainActivity.instance.getString(R.string.permission),
                                MainActivity.instance.getString(R.string.permissiondetail),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, holder, true);
                    } else {
                        // downloading stays set while a request is in flight, so a second tap shows a
                        // wait message instead of starting another request.
                        if (!song.downloading) {
                            // isMp3 selects the mp3 message in startDownload's timeout handling.
                            song.isMp3 = true;
                            // isMp4 is cleared, so state left from an earlier video tap no longer
                            // marks this entry as a video download.
                            song.isMp4 = false;
                            mp3Layout.setVisibility(View.INVISIBLE);
                            downloadingBar.setVisibility(View.VISIBLE);
                            // downloading is set before the request goes out and cleared by the
                            // failure paths, so taps in between reach the wait message.
                            song.downloading = true;
                            startDownload(song, 0, false);
                        } else {
                            MainActivity.instance.showSnackbar(MainActivity.instance.getString(R.string.mp4wait));
                        }
                    }
                } else {

                    // onClick already runs on the main thread, so runOnUiThread executes this
                    // snackbar immediately.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar("İndirmek için dönüştürme işleminin bitmesini bekleyiniz.");
                        }
                    });
                }
                break;
            case R.id.mp4:
                if (!song.converting) {
                    if (!hasStoragePermission()) {
                        // Same permission flow as the audio button, with isMp3Mode false so the
                        // activity can continue with the video download after the grant.
                        showRetryDialog(MainActivity.instance.getString(R.string.permission),
                                MainActivity.instance.getString(R.string.permissiondetail),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, holder, false);
                    } else {
                        if (!song.downloading) {
                            mp4Layout.setVisibility(View.INVISIBLE);
                            mp4LoadingBar.setVisibility(View.VISIBLE);
                            // The busy flag and isMp4 are set before startDownload, which sends
                            // mode 0 with isMp4 true and leads to downloadVideo.
                            song.downloading = true;
                            song.isMp4 = true;
                            startDownload(song, 0, true);
                        } else {
                            MainActivity.instance.showSnackbar(MainActivity.instance.getString(R.string.mp3wait));
                        }
                    }
                } else {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar("İndirmek için dönüştürme işleminin bitmesini bekleyiniz.");
                        }
                    });
                }
                break;
            case R.id.mp3_stop:
                // Acts only while MainActivity reports audio playing: it stops the in-app player,
                // clears the static current row and layout, and restores this row's play button.
                if (MainActivity.instance.isPlaying) {
                    MainActivity.instance.playerView.setVisibility(View.GONE);
                    song.playing = false;
                    MainActivity.instance.player.stop();
                    MainActivity.currentPlayerLayout = null;
                    MainActivity.currentItemView = null;
                    mp3Stop.setVisibility(View.INVISIBLE);
                    mp3Play.setVisibility(View.VISIBLE);
                    playLoadingBar.setVisibility(View.INVISIBLE);
                }
                // no break: continues with the forward link handling
            case R.id.tv_Forward:
                // For rows without type, the fall-through from mp3_stop ends here. Type "1"
                // opens link as a URL; any other type treats link as a package id.
                if (song.type != null) {
                    if (song.type.equals("1")) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(this.song.link));
                        MainActivity.instance.startActivity(i);
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + song.link);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            MainActivity.instance.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            MainActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + song.link)));
                        }
                    }
                }
                break;
            case R.id.songImage:
            // The in-row preview needs isAllowed and API 23 or higher; otherwise tapping the
            // thumbnail does nothing.
            if (MainActivity.isAllowed) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final String videoId = song.videoId;

                    // Audio playback is stopped and marked off before the preview starts, so the
                    // two players don't sound together.
                    MainActivity.instance.player.stop();
                    MainActivity.instance.isPlaying = false;
                    song.playing = false;
                    // The first tap creates and initializes the preview player; until onReady
                    // stores it, player stays null, and a second tap before then runs
                    // initialization again.
                    if (player == null) {
                        // IFrame parameters for the preview: controls off, modest branding on,
                        // annotations hidden with iv_load_policy 3, rel 0 and info off.
                        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                                .controls(0)
                                .modestBranding(1)
                                .ivLoadPolicy(3)
                                .rel(0)
                                .showInfo(0)
                                .build();
                        // The spinner shows and the player view stays hidden until the PLAYING
                        // state confirms that this row's video is loaded.
                        videoLoadingProgress.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.INVISIBLE);
                        PlayerUIController playerUIController = playerView.getPlayerUIController();

                        playerUIController.showSeekBar(true);
                        playerUIController.showVideoTitle(false);
                        playerUIController.showYouTubeButton(false);
                        playerUIController.showFullscreenButton(false);
                        playerUIController.showDuration(false);
                        playerUIController.showBufferingProgress(false);

                        // The tracker records the current video id and duration. The state
                        // handlers use it to check that the player still holds this row's video
                        // and to seek to its end.
                        final YouTubePlayerTracker tracker = new YouTubePlayerTracker();
                        playerView.initialize(new YouTubePlayerInitListener() {
                            @Override
                            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                    @Override
                                    public void onReady() {
                                        playerListener = this;
                                        player = initializedYouTubePlayer;
                                        player.addListener(tracker);
                                        initializedYouTubePlayer.loadVideo(videoId, 0);
                                        initializedYouTubePlayer.setVolume(0);

                                    }

                                    @Override
                                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                                        super.onStateChange(state);
                                        // PAUSED and ENDED seek to the end, pause and clear
                                        // MainActivity's currentVideo, then run on into the
                                        // UNSTARTED group, which stores the player in MainActivity
                                        // and hides the view.
                                        switch (state) {
                                            case PAUSED:
                                            case ENDED:
                                                player.seekTo(tracker.getVideoDuration());
                                                player.pause();
                                                MainActivity.instance.currentVideo = null;
                                            case UNSTARTED:
                                            case UNKNOWN:
                                            case VIDEO_CUED:
                                                MainActivity.instance.youTubePlayer = initializedYouTubePlayer;
                                                MainActivity.instance.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playerView.setVisibility(View.INVISIBLE);
                                                    }
                                                });
                                                break;
                                            case BUFFERING:
                                                MainActivity.instance.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // getVisibleRange gives the first visible position
                                                        // and a count, and a row counts as visible when
                                                        // first <= position < first + count. For {4, 5},
                                                        // positions 4 to 8 are visible and 9 is not. An
                                                        // off-screen row, or a player now holding another
                                                        // video id, stops the preview.
                                                        int[] visibleRange = MainActivity.instance.getVisibleRange();
                                                        boolean disable = false;
                                                        if (song.position >= visibleRange[0] && song.position < visibleRange[0] + visibleRange[1]) {
                                                            if (!tracker.getVideoId().equals(holder.song.videoId)) {
                                                                disable = true;
                                                            }
                                                        } else {
                                                            disable = true;
                                                        }
                                                        if (disable) {
                                                            initializedYouTubePlayer.seekTo(tracker.getVideoDuration());
                                                            initializedYouTubePlayer.pause();
                                                            playerView.setVisibility(View.INVISIBLE);
                                                            videoLoadingProgress.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });

                                                break;
                                            case PLAYING:
                                                // While audio isn't playing, the audio player is
                                                // reset, the preview is unmuted and the view is
                                                // shown if the tracker's video matches this row. The
                                                // same visibility check as in BUFFERING then runs.
                                                // If audio is playing, the video is paused.
                                                MainActivity.instance.currentVideo = song;
                                                MainActivity.instance.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!MainActivity.instance.isPlaying) {
                                                            MainActivity.instance.resetPlayer();
                                                            player.setVolume(100);
                                                            MainActivity.instance.youTubePlayer = initializedYouTubePlayer;


                                                            if (holder.song.videoId != null && holder.song.videoId.equals(tracker.getVideoId())) {
                                                                playerView.setVisibility(View.VISIBLE);
                                                                videoLoadingProgress.setVisibility(View.GONE);
                                                            }

                                                            int[] visibleRange = MainActivity.instance.getVisibleRange();
                                                            boolean disable = false;
                                                            if (song.position >= visibleRange[0] && song.position < visibleRange[0] + visibleRange[1]) {
                                                                if (!tracker.getVideoId().equals(holder.song.videoId)) {
                                                                    disable = true;
                                                                }
                                                            } else {
                                                                disable = true;
                                                            }
                                                            if (disable) {
                                                                initializedYouTubePlayer.seekTo(tracker.getVideoDuration());
                                                                initializedYouTubePlayer.pause();
                                                                playerView.setVisibility(View.INVISIBLE);
                                                                videoLoadingProgress.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            player.pause();
                                                        }
                                                    }
                                                });
                                                break;
                                        }

                                    }
                                });
                            }
                        }, true, options);
                        return;
                    }
                    if (MainActivity.instance.isPlaying) {
                        player.pause();
                        return;
                    }
                    // Reuse path: the existing player and its listeners load this row's video from
                    // second 0, and the spinner shows until PLAYING.
                    videoLoadingProgress.setVisibility(View.VISIBLE);
                    player.loadVideo(song.videoId, 0);

                }
            }
            break;
            case R.id.mp3_play:
                // Listening is refused while a conversion runs. Otherwise any preview video is
                // paused and the in-app player is stopped before this row switches to its loading
                // look.
                if (!song.converting) {
                    if (MainActivity.instance.youTubePlayer != null) {
                        MainActivity.instance.youTubePlayer.pause();
                    }
                    MainActivity.instance.playerView.setVisibility(View.GONE);
                    MainActivity.instance.player.stop();
                    mp3Play.setVisibility(View.INVISIBLE);
                    playLoadingBar.setVisibility(View.VISIBLE);
                    MainActivity.instance.player.setPlayWhenReady(true);
                    song.playing = true;
                    // When another row was playing, its entry at playingPosition gets all four
                    // state flags cleared; this row then becomes the static current item and
                    // layout.
                    if (MainActivity.currentPlayerLayout != null && MainActivity.currentItemView != null) {
                        if (MainActivity.instance.adapter.items.get(playingPosition) instanceof VideoEntry) {
                            ((VideoEntry) MainActivity.instance.adapter.items.get(playingPosition)).downloading = false;
                            ((VideoEntry) MainActivity.instance.adapter.items.get(playingPosition)).downloaded = false;
                            ((VideoEntry) MainActivity.instance.adapter.items.get(playingPosition)).converting = false;
                            ((VideoEntry) MainActivity.instance.adapter.items.get(playingPosition)).playing = false;
                        }
                    }
                    MainActivity.currentItemView = holder;
                    playingPosition = (int) song.position;
                    MainActivity.currentPlayerLayout = holder.listenLayout;

                    // With isAllowed false, the entry is played straight from its videoId and no
                    // links are fetched.
                    if (!MainActivity.isAllowed) {
                        playLoadingBar.setVisibility(View.INVISIBLE);
                        MainActivity.instance.playSongFromUrl(song, song.videoId);
                        return;
                    }

                    // With no local file, links are fetched first with mode 1. Otherwise mp4Path
                    // is preferred over mp3Path.
                    if (song.mp3Path.equals("") && song.mp4Path.equals("")) {
                        startDownload(song, 1, false);
                    } else {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String path = "";
                                File mySong;

                                if (song.mp4Path.equals("")) {
                                    mySong = new File(song.mp3Path);
                                } else {
                                    mySong = new File(song.mp4Path);
                                }
                                // The path is built like the one in the downloadedPlayMp3 case but
                                // without a scheme: "/storage/Music/a b.mp3" becomes
                                // "/storage/Music/a%20b.mp3" before it goes to playSongFromUrl.
                                path = mySong.getParent() + "/" + Uri.encode(mySong.getName());
                                MainActivity.instance.playSongFromUrl(song, path);
                                MainActivity.instance.playerView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.showSnackbar("Dinlemek için dönüştürme işleminin bitmesini bekleyiniz.");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
