/*
 * Message dialog built on the same msg_dialog layout, hiding any part whose text is "-". Here
 * headerText fills the clickable label and titleText fills the heading. The label's action depends
 * on actionType: 1 opens packageName as a URI, 2 opens the store listing, and any other value
 * shares a store link. Choices go to the app_name preferences file under dontShowAgain and msgId.
 * The radio path dismisses after half a second, and close dismisses at once.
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

import com.music.soundeffect.R;

public class SimpleMsgDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    public TextView closeView;
    public RadioButton dontShowAgainBox;
    String packageName;
    String text;
    String dontShowAgainText;
    String closeText;
    String titleText;
    boolean dontShowAgainChecked = false;
    public int msgId = 0;
    public TextView mainText;
    TextView titleView;
    String headerText;
    LinearLayout clickLayout;
    int actionType;
    //1 link aç
    //2 direk marketten aç
    //3 paylaş

    public SimpleMsgDialog(Activity activity, String packageName, String text, int msgId,  String headerText,
                           int actionType, String dontShowAgainText, String closeText, String titleText) {
        super(activity);
        this.activity = activity;
        this.packageName = packageName;
        this.text = text;
        this.msgId = msgId;
        this.headerText = headerText;
        this.actionType = actionType;
        this.dontShowAgainText = dontShowAgainText;
        this.closeText = closeText;
        this.titleText = titleText;
    }

    /**
     * Always stores the dontShowAgain boolean, even when false, so closing with the box unchecked
     * overwrites an earlier true; msgId is written only when the box is checked.
     */
    private void saveSettings() {
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean("dontShowAgain", dontShowAgainChecked);
        if (dontShowAgainChecked) {
            spEdit.putInt("msgId", msgId);
        }
        spEdit.apply();
    }

    /**
     * Saves the radio state, then closes 500 ms later through the UI thread; no other preference
     * key is written on this path.
     */
    public void onDontShowAgainClick(View view) {
        dontShowAgainChecked = ((RadioButton) view).isChecked();
        saveSettings();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                });

            }
        }, 500L);//half a second delay
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dontShowAgain:
                onDontShowAgainClick(dontShowAgainBox);
                break;
            // Close writes the current box state, then closes immediately.
            case R.id.close: {
                saveSettings();
                dismiss();
                break;
            }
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
        clickLayout = findViewById(R.id.clickMsg);
        clickLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        mainText = findViewById(R.id.txtMain);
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
        // A titleText of "-" leaves the layout's default heading in place.
        if (!titleText.equals("-")) {
            ((TextView) findViewById(R.id.titleheader)).setText(titleText);
        }
        // headerText supplies the clickable label; "-" hides it along with urllayout, which
        // removes the only trigger for the action below.
        if (headerText.equals("-")) {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.urllayout).setVisibility(View.GONE);
        } else {
            titleView.setText(headerText);
        }
        if (dontShowAgainText.equals("-") && closeText.equals("-")) {
            findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // For action 1, packageName is parsed as a complete URI rather than a package id,
                // so it must hold something the system can open as a view intent.
                if (actionType == 1) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(packageName));
                } else if (actionType == 2) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags keep the store screen off the back stack and open it in a
                    // separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    return;
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "Bu uygulamaya göz at! http://play.google.com/store/apps/details?id=" + packageName);
                    intent.setType("text/plain");
                }
                // Only action 1 and the share branch reach this single launch point.
                activity.startActivity(intent);
            }
        });
        dontShowAgainBox.setOnClickListener(this);
        titleView.setClickable(true);
        clickLayout.setOnClickListener(this);
    }
}
