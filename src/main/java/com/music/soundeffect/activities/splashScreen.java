/*
 * Runs the launch screen: it checks connectivity, POSTs the device locale's English display name
 * to language.php, and turns the reply into stored flags before opening MainActivity. On launch,
 * onPostCreate spins the logo and either fetches at once or, when offline, starts connectAndLoad,
 * which polls every 3 s on new threads until a network appears. A readable reply is written to the
 * app_name SharedPreferences file (isAllowed, mp3player, pBufferLength), and MainActivity opens
 * 900 ms later. Failed or unreadable replies show the retry and offline-player buttons. The shared
 * `activity` field is set in onCreate, and every callback and runnable goes through it, so nothing
 * may start before onCreate has run.
 */
package com.music.soundeffect.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.music.soundeffect.R;
import com.music.soundeffect.network.HttpRequests;
import com.music.soundeffect.constants.Constants;
import com.music.soundeffect.models.LanguageResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class splashScreen extends AppCompatActivity implements View.OnClickListener{
    ImageView splashLogo;
    Button retryButton,offlinePlayerButton;
    OkHttpClient httpClient;
    /**
     * Set to this in onCreate. Background callbacks use it to reach the UI thread and as their
     * Context.
     */
    public splashScreen activity;
    /**
     * Cleared after the first weak-connection toast, so repeated network failures show that toast
     * only once per activity instance.
     */
    boolean internetToastPending = true;


    /**
     * A null active network counts as offline, and so does one that is neither connected nor
     * connecting.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Called from a main-looper Handler, so runOnUiThread runs the body at once. Finishing the
     * splash keeps Back in MainActivity from returning to it.
     */
    private void openMainActivity(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second success, from an earlier retry, finds the splash already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                Intent main = new Intent(splashScreen.this,MainActivity.class);
                startActivity(main);
                activity.finish();
            }
        });
    }


    /**
     * While offline, starts a new background thread every 3000 ms until a network appears or the
     * splash is destroyed. It then fetches once with retry enabled.
     */
    public void connectAndLoad(){
        // Each offline round sleeps on a fresh thread and then calls this method again, which
        // spawns the next thread. The chain ends only when a network shows up or the activity is
        // destroyed.
        if (!isNetworkAvailable()){
            new Thread(){
                public void run() {
                    try {
                        Thread.sleep(3000);
                        if (!isDestroyed()) {
                            connectAndLoad();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // The first network-backed attempt may retry once on an unreadable reply.
            fetchLanguage(true);
        }
    }

    public void showMessage(String message){
        // Concatenating with "" turns a null message into the text "null". The snackbar is
        // anchored to the tvload view.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.tvload), ""+message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * With retry true, an unreadable reply schedules one more call 3 s later with retry false, so
     * each call makes at most two attempts on bad replies. Transport failures in onFailure ignore
     * retry.
     */
    public void fetchLanguage(final boolean retry){
        // Resources.getSystem() gives the device's system locale, not a locale the app may have
        // set for itself.
        Locale locale  = Resources.getSystem().getConfiguration().locale;

        JsonObject jsonBody = new JsonObject();
        // For example, a tr_TR device sends {"display_name":"Turkish (Turkey)"}, since the name is
        // rendered in English whatever the device language.
        jsonBody.addProperty("display_name",locale.getDisplayName(new Locale("en")));
        Request req = HttpRequests.createRequest("language.php", RequestBody.create( Constants.JSON_MEDIA_TYPE,jsonBody.toString()), Constants.METHOD.POST);
        // OkHttp runs these callbacks on its own background thread, which is why every UI change
        // below is sent back through runOnUiThread.
        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(internetToastPending) {
                            Toast.makeText(activity,"Zayıf internet bağlantısı! Butona basarak tekrar deneyebilirsiniz.", Toast.LENGTH_LONG).show();
                            internetToastPending = false;
                        }
                        offlinePlayerButton.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        // Offline, connectAndLoad waits for a network; with one up, the retry
                        // button fetches again.
                        if (!isNetworkAvailable()) {
                            connectAndLoad();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) {
                LanguageResponse languageResponse = new LanguageResponse();
                boolean success = true;
                try {
                    // Reads the whole body as a string. A missing body throws here and lands in
                    // the catch like a parse error.
                    String jsonData = response.body().string();
                    languageResponse = new Gson().fromJson(jsonData,LanguageResponse.class);
                    // An empty body or one without country or language is unreadable too.
                    if (languageResponse == null || languageResponse.country == null || languageResponse.language == null) {
                        throw new Exception();
                    }
                } catch (Exception e){
                    if(retry){
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                fetchLanguage(false);
                            }
                        };
                        // Posted to the main looper, so the second attempt starts from the UI
                        // thread after 3 s.
                        mainHandler.postDelayed(myRunnable, 3000);
                    }else {
                        // The final unreadable reply leaves only the offline-player button and a
                        // server-busy toast. The retry button is not shown on this path.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),activity.getString(R.string.serverbusyerror), Toast.LENGTH_LONG).show();
                                offlinePlayerButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Keeps the code below from reading the placeholder or partial response.
                    success = false;
                }
                if(success){
                    // Access is allowed only when both country and language are known
                    boolean isAllowed = false;
                    // "0" in either field means not allowed. For example, country "TR" with
                    // language "0" stores false, and "TR"/"tr" stores true.
                    if(languageResponse.country.equals("0") || languageResponse.language.equals("0")){
                        isAllowed = false;

                    }else {
                        isAllowed = true;
                    }
                    // This is the same preferences file that onClick reads the mp3player package
                    // from.
                    SharedPreferences sharedPreferences
                            = activity.getSharedPreferences(activity.getString(R.string.app_name),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putBoolean("isAllowed", isAllowed);
                    // Putting a null string removes the key, so a reply without mp3player makes
                    // onClick fall back to its default package.
                    editor.putString("mp3player", languageResponse.mp3player);
                    // The reply's versionNo is stored under the key pBufferLength, so readers must
                    // use that key.
                    editor.putString("pBufferLength", languageResponse.versionNo);
                    // apply writes to disk in the background, but the values are visible at once
                    // to later reads in this process, including MainActivity's.
                    editor.apply();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            openMainActivity();
                        }
                    };
                    // MainActivity opens 900 ms after a good reply. A second good reply from an
                    // overlapping fetch is stopped by the isFinishing check.
                    mainHandler.postDelayed(myRunnable, 900);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retry_button) {
            splashLogo.clearAnimation();
            // Toggles the target between 0 and 360 so each click spins a full turn. After the
            // launch spin the rotation is 360, so the next click animates back to 0.
            float degree = 360 == splashLogo.getRotation() ? 0f : 360f;
            splashLogo.animate().rotation(degree).setDuration(1100).start();
            // Offline, this click only shows a toast. Any polling already running continues on its
            // own.
            if (!isNetworkAvailable() ) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.noSignal, Toast.LENGTH_LONG).show();
                    }
                });
            }else {
                // Online, connectAndLoad goes straight to fetchLanguage(true), so each click can
                // start another fetch.
                connectAndLoad();
            }
        }else if(view.getId() == R.id.offline_player){
            try{
                // Falls back to "mp3.muzik.player" when no fetch has stored a package.
                String mp3PlayerPkg = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
                        .getString("mp3player","mp3.muzik.player");
                Intent intent = new Intent();
                // The target activity is the package name plus ".view.SplashScreen". If no such
                // activity exists, startActivity throws and the catch shows the snackbar.
                intent.setComponent(new ComponentName(mp3PlayerPkg, mp3PlayerPkg + ".view.SplashScreen"));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e){
                        showMessage("Cihazınızda bize ait dahili player yüklü değil. " +
                                "İnternete bağlandığınızda uygulama içerisinden indirebilirsiniz.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A connect, write or read that stalls past 5 s fails the call and takes the onFailure
        // path.
        httpClient = new OkHttpClient.Builder()
                //HTTP client.
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5,TimeUnit.SECONDS)
                .build();
        setContentView(R.layout.activity_splash_screen);
        splashLogo = findViewById(R.id.splash_logo);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        offlinePlayerButton = findViewById(R.id.offline_player);
        offlinePlayerButton.setOnClickListener(this);
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Initial full-turn spin. Retry clicks reverse from the 360 it leaves behind.
        splashLogo.animate().rotation(360).setDuration(1100).start();
        // The thread only hops straight back to the UI thread, so the connectivity check and the
        // first fetch both run on the UI thread.
        Thread timerThread = new Thread(){
            public void run(){
                try{
                    sleep(0);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Offline start: warn, begin polling, and reveal both buttons and
                            // their spacer right away.
                            if (!isNetworkAvailable()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.noSignal, Toast.LENGTH_LONG).show();
                                    }
                                });
                                connectAndLoad();
                                offlinePlayerButton.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                activity.findViewById(R.id.spaceBetween).setVisibility(View.VISIBLE);
                            }else {
                                fetchLanguage(true);
                            }
                        }
                    });

                }catch (InterruptedException e){
                    e.printStackTrace();
                    // Same branch as above without the no-signal toast.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNetworkAvailable()) {
                                connectAndLoad();
                                offlinePlayerButton.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                activity.findViewById(R.id.spaceBetween).setVisibility(View.VISIBLE);
                            }else {
                                fetchLanguage(true);
                            }
                        }
                    });

                }
            }
        };
        timerThread.start();
    }
}
