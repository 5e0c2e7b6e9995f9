/*
 * Shows a title-less message dialog, and its close button starts playback of the list row passed
 * in. Tapping the title opens a link, a store listing or a share sheet, chosen by actionType, then
 * dismisses. The close button first saves the "don't show again" choice to preferences and to a
 * static flag on MainActivity, then dismisses. It then posts player work to the UI thread: it
 * resets the previously playing row, records this row as current, and downloads or streams its
 * song. Toggling the radio box only changes the in-memory choice, which is written to preferences
 * only when close is pressed.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.music.soundeffect.R;
import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.models.VideoEntry;

public class MessageDialog extends Dialog implements View.OnClickListener{

	public Activity activity;
	TextView titleText;
	String appId, title;
	String message;
	TextView headerText;
	public TextView messageText;
	int actionType;
	public TextView closeButton;
	public RadioButton dontShowAgainBox;
	/**
	 * Mirrors the radio box, but only saveDontShowAgain persists it, so leaving through the title
	 * tap discards it.
	 */
	boolean dontShowAgain = false;
	/**
	 * Written to preferences under msgIdPlayer only when the user opted out on close.
	 */
	public int msgId = 0;
	/**
	 * List row whose song is started when the dialog is closed.
	 */
	DownloadViewHolder item;
	LinearLayout messageLayout;
	String heading;

	public MessageDialog(Activity a, String applicationId, String descText, int  messageId, String titleStr, int actionTp, DownloadViewHolder it, String msgHeading) {
		super(a);
		this.activity = a;
		appId = applicationId;
		message = descText;
		msgId = messageId;
		title = titleStr;
		actionType = actionTp;
		item = it;
		heading = msgHeading;
	}

	/**
	 * Writes to the preferences file named after app_name, and keeps the static
	 * isExternalPlayerAllowed as the inverse so code reading it sees the new choice without
	 * rereading preferences.
	 */
	private void saveDontShowAgain()
	{
		String tag = activity.getString(R.string.app_name);
		SharedPreferences preference = activity.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("dontShowAgainPlayer", dontShowAgain);
        MainActivity.isExternalPlayerAllowed = !dontShowAgain;
		// When the box is unchecked no id is written, so any id stored earlier stays in place.
		if(dontShowAgain) editor.putInt("msgIdPlayer", msgId);
		editor.apply();
	}

	public void updateDontShowAgain(View view)
	{
		dontShowAgain = ((RadioButton)view).isChecked();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                saveDontShowAgain();
				dismiss();
				// The playback steps run after dismiss, posted to the activity's UI thread because
				// they touch views and the player.
				MainActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainActivity.instance.playerView.setVisibility(View.GONE);
						MainActivity.instance.player.stop();
						item.mp3Play.setVisibility(View.INVISIBLE);
						item.playLoadingBar.setVisibility(View.VISIBLE);
						MainActivity.instance.player.setPlayWhenReady(true);
						item.song.playing = true;
						// Only when an earlier row was recorded: its entry at the old
						// playingPosition is marked not playing, the list is redrawn, and its
						// controls go back to the play icon.
						if(MainActivity.currentPlayerLayout!=null && MainActivity.currentItemView!=null)
						{
							// Adapter items may be of other types, so only VideoEntry items carry
							// the playing flag.
							if (MainActivity.instance.adapter.items.get(DownloadViewHolder.playingPosition) instanceof VideoEntry) {
							((VideoEntry) MainActivity.instance.adapter.items.get(DownloadViewHolder.playingPosition)).playing = false;
						}
							MainActivity.instance.refreshList();
							MainActivity.currentPlayerLayout.findViewById(R.id.play_loading_bar).setVisibility(View.INVISIBLE);
							MainActivity.currentPlayerLayout.findViewById(R.id.mp3_stop).setVisibility(View.INVISIBLE);
							MainActivity.currentPlayerLayout.findViewById(R.id.mp3_play).setVisibility(View.VISIBLE);
							MainActivity.currentPlayerLayout.findViewById(R.id.listen_percent).setVisibility(View.GONE);
						}
						// Records this row so the next close can reset it the same way.
						MainActivity.currentItemView = item;
						DownloadViewHolder.playingPosition = (int) item.song.position;
						MainActivity.currentPlayerLayout = item.listenLayout;
						// With isAllowed the song goes through startDownload(song, 1, false).
						// Otherwise the loading bar is swapped for the stop icon and the song is
						// streamed by videoId.
						if (MainActivity.isAllowed)
							item.startDownload(item.song, 1, false);
						else {
							item.playLoadingBar.setVisibility(View.INVISIBLE);
							item.mp3Stop.setVisibility(View.VISIBLE);
							MainActivity.instance.playSongFromUrl(item.song, item.song.videoId);
						}
					}
				});
				break;
			case R.id.dontShowAgain:
                updateDontShowAgain(dontShowAgainBox);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is the first call after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_dialog);
        closeButton = findViewById(R.id.close);
        titleText = findViewById(R.id.MsgTitle);
		dontShowAgainBox = findViewById(R.id.dontShowAgain);
		messageLayout = findViewById(R.id.clickMsg);
		messageLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
		messageText = findViewById(R.id.txtMain);
		messageText.setText("" + message);
		headerText = findViewById(R.id.titleheader);
		headerText.setText(heading);
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// actionType 1 treats appId as a full URI, 2 treats it as a store package id, and
				// any other value shares a text line with the store link.
				if (actionType == 1) {
					Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
					myIntent.setData(Uri.parse(appId));
					activity.startActivity(myIntent);
				} else if (actionType == 2) {
					Uri appUri = Uri.parse("market://details?id=" + appId);
					Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
					// Opens the store in its own new task that is not kept in the back stack.
					appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						activity.startActivity(appIntent);
					} catch (ActivityNotFoundException e) {
						// Without an app for the market scheme, the same listing opens as a web
						// page.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
					}
				} else {
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_SEND);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							"Bu uygulamaya göz at! http://play.google.com/store/apps/details?id=" + appId);
					sharingIntent.setType("text/plain");
					activity.startActivity(sharingIntent);
				}
				// Runs after every branch, without saving the "don't show again" choice.
				dismiss();
			}
		});
		dontShowAgainBox.setOnClickListener(this);
        titleText.setText(title);
        titleText.setClickable(true);
        messageLayout.setOnClickListener(this);
	}

}
