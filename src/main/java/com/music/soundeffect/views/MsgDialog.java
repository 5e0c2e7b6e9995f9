/*
 * Configurable message dialog. The constructor stores the texts, a message id, a url label and an
 * action type; onCreate inflates msg_dialog and hides any part whose text is "-". Tapping the url
 * label opens the store listing (action 2) or shares a store link (action 3). The radio button and
 * the close control both save to the app_name preferences file. msgIdFirstDownload gets the
 * message id when the box is checked, and the radio path also sets dontShowAgainFirstDownload,
 * then dismisses after half a second.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.music.soundeffect.R;

public class MsgDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    public TextView closeView;
    public RadioButton dontShowAgainBox;
    String packageName;
    String text;
    String url;
    String dontShowAgainText;
    String closeText;
    String headerText;
    boolean dontShowAgainChecked = false;
    /**
     * msgId stays 0 until the constructor sets it, and it is written to preferences only when the
     * box is checked.
     */
    public int msgId = 0;
    public TextView mainText;
    TextView titleView;
    LinearLayout clickLayout;
    int actionType;
    //2 direk marketten aç
    //3 paylaş

    public MsgDialog(Activity activity, String packageName, String text, int msgId, String url, int actionType, String dontShowAgainText, String closeText,String headerText) {
        super(activity);
        this.activity = activity;
        this.packageName = packageName;
        this.text = text;
        this.msgId = msgId;
        this.url = url;
        this.actionType = actionType;
        this.dontShowAgainText = dontShowAgainText;
        this.closeText = closeText;
        this.headerText=headerText;
    }

    /**
     * Writes msgIdFirstDownload only when dontShowAgainChecked is true; with the box unchecked,
     * apply() commits an empty edit and earlier values stay in place.
     */
    private void saveSettings() {
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        if (dontShowAgainChecked) {
            spEdit.putInt("msgIdFirstDownload", msgId);
        }
        spEdit.apply();
    }

    /**
     * Reads the radio button's checked state, saves it at once, then dismisses 500 ms later. A
     * RadioButton cannot be unchecked by tapping it, so after the first tap isChecked() stays
     * true.
     */
    public void onDontShowAgainClick(View view) {
        dontShowAgainChecked = ((RadioButton) view).isChecked();
        saveSettings();

        // new Handler() binds to the calling thread's Looper, which is the UI thread when this
        // runs from a click.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // Only a checked box also sets dontShowAgainFirstDownload, the same key
                        // ExitRateDialog writes on rating; the dialog closes either way.
                        if (dontShowAgainChecked) {
                            SharedPreferences sp=activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
                            SharedPreferences.Editor spEdit=sp.edit();
                            spEdit.putBoolean("dontShowAgainFirstDownload",true);
                            spEdit.apply();
                        }
                        dismiss();

                    }
                });

            }
        }, 500L);//half a second delay
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case matches only the radio button's id, and the field passed in is that same
            // view.
            case R.id.dontShowAgain:
                onDontShowAgainClick(dontShowAgainBox);
                break;
            // Close first saves the current box state, so a box ticked earlier still records
            // msgId, then closes at once without the delay.
            case R.id.close: {
                saveSettings();
                dismiss();
                break;
            }
            // clickLayout also uses this listener, but its id is not matched, so its taps land
            // here and do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_dialog);
        closeView = findViewById(R.id.close);
        titleView = findViewById(R.id.MsgTitle);
        dontShowAgainBox = findViewById(R.id.dontShowAgain);
        clickLayout= findViewById(R.id.clickMsg);
        clickLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        mainText = findViewById(R.id.txtMain);
        // Every text argument must be non-null, since equals is called on it; "-" hides the
        // matching view instead of showing the text.
        if (dontShowAgainText.equals("-")) {
            dontShowAgainBox.setVisibility(View.GONE);
        } else {
            dontShowAgainBox.setText(dontShowAgainText);
        }
        if (closeText.equals("-")) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setText(closeText);
        }
        if (text.equals("-")) {
            mainText.setVisibility(View.GONE);
        } else {
            mainText.setText(text);
        }
        // A headerText of "-" keeps the heading text the layout already has, rather than hiding
        // the heading.
        if(!headerText.equals("-")){
            ((TextView)findViewById(R.id.titleheader)).setText(headerText);
        }
        // url becomes the clickable label; "-" hides both the label and its urllayout container,
        // so the action below cannot be triggered.
        if (url.equals("-")) {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.urllayout).setVisibility(View.GONE);
        } else {
            titleView.setText(url);
        }
        // When both buttons are hidden, their shared buttonlayout row is hidden as well.
        if(dontShowAgainText.equals("-")&&closeText.equals("-")){
            findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Action 2 opens the store page for packageName, falling back to the web URL when
               // no market app exists, and records dontShowAgainFirstDownload. Action 3 sends a
               // plain-text share message with the web store link. Any other value does nothing.
               if (actionType == 2) {
                    Toast.makeText(activity.getApplicationContext(), "Bize 5 yıldız verirseniz memnuniyet duyarız.",
                            Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
                    SharedPreferences.Editor spEdit = sp.edit();
                    spEdit.putBoolean("dontShowAgainFirstDownload", true);
                    spEdit.apply();
                } else if(actionType==3){
                   Intent share = new Intent();
                   share.setAction(Intent.ACTION_SEND);
                   share.putExtra(Intent.EXTRA_TEXT,"Bu uygulamaya göz at! http://play.google.com/store/apps/details?id=" + packageName);
                   share.setType("text/plain");
                   activity.startActivity(share);
               }
            }
        });
        // titleView is made clickable explicitly, and the radio button's clicks go to the onClick
        // switch above.
        dontShowAgainBox.setOnClickListener(this);
        titleView.setClickable(true);
        clickLayout.setOnClickListener(this);
    }
}
