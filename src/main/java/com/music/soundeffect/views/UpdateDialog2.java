/*
 * Shows a title-less dialog with a header, a title and a description. Tapping the title opens
 * appId's store listing through the market scheme, or the web store page when no app handles that
 * scheme. The dialog stays open after that tap, and any other click id is ignored.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.music.soundeffect.R;

public class UpdateDialog2 extends Dialog implements View.OnClickListener{

	public Activity activity;
	TextView titleText;
	String appId, title, header;
	String  description;
	public TextView descText;

	public UpdateDialog2(Activity a, String applicationId, String appTitle, String descText, String hdText) {
		super(a);
		this.activity = a;
		appId = applicationId;
		title = appTitle;
		description = descText;
		header = hdText;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_title: {
                // appId is used as a package id, appended to the details query.
                Uri appUri = Uri.parse("market://details?id=" + appId);
                Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
                // Starts the listing in a separate new task and keeps it out of the back stack.
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(appIntent);
                } catch (ActivityNotFoundException e) {
                    // Fallback for devices without an app registered for the market scheme.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                }
            }
			break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
        titleText = findViewById(R.id.txt_title);
        titleText.setOnClickListener(this);
        // The leading space offsets the title text from the start of its view.
        titleText.setText(" " + title);
        descText = findViewById(R.id.desc_text);
        // Concatenation turns a null description into the text "null".
        descText.setText("" + description);
		((TextView) findViewById(R.id.titleheader)).setText(header);
	}

}
