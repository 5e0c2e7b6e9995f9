/*
 * Dialog with exit, rate and back controls, all routed through one onClick. onCreate must run
 * first: it inflates custom_dialog and wires the three views to this listener. Exit finishes the
 * owning activity. Rate opens the app's store listing and records a preference flag. Back only
 * closes. Every click, matched or not, ends by dismissing the dialog.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.music.soundeffect.R;

public class ExitRateDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    public LinearLayout exitButton, rateButton;
    public ImageButton backButton;
    public ExitRateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id other than exit, rate and backBt falls
        // through to the final dismiss.
        switch (v.getId()) {
            case R.id.exit:
                activity.finish();
                break;
            case R.id.rate:
                Toast.makeText(activity.getApplicationContext(), "Bize 5 yıldız verirseniz memnuniyet duyarız.",
                        Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
                }
                // Rating sets dontShowAgainFirstDownload to true in the private preferences file
                // named after app_name; apply() writes it in the background without blocking the
                // click.
                SharedPreferences sp=activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
                SharedPreferences.Editor spEdit=sp.edit();
                spEdit.putBoolean("dontShowAgainFirstDownload",true);
                spEdit.apply();
                break;
            case R.id.backBt:
                dismiss();
                break;
            default:
                break;
        }
        // Runs after every branch, so exit and rate also close the dialog, not only back.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        exitButton = findViewById(R.id.exit);
        rateButton = findViewById(R.id.rate);
        backButton= findViewById(R.id.backBt);
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }
}
