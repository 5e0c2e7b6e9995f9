/*
 * Shows a message with a progress bar that fills in one-percent steps at random intervals, and the
 * OK layout stays hidden until the bar reaches 100. An inner Runnable keeps its own counter and
 * reposts itself on a Handler until it is done. The first step comes after 500 ms, and each later
 * step waits 0 to 99 ms, so 100 steps average about 100 × 49.5 ≈ 5 s in all. Tapping
 * collect_reward dismisses the dialog at any point.
 */
package com.music.soundeffect.views;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.music.soundeffect.R;
import com.music.soundeffect.activities.MainActivity;

import java.util.Random;

public class SaveProgressDialog extends Dialog  implements View.OnClickListener{

	public MainActivity activity;
	public TextView explanationText;
	public LinearLayout collectReward;
	public RelativeLayout okButtonLayout;
	public String message;

	public SaveProgressDialog(MainActivity a, String msg) {
		super(a);
		this.activity = a;
		message = msg;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_reward:
                dismiss();
                break;
            default:
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_file_dialog);

        collectReward = findViewById(R.id.collect_reward);
        collectReward.setOnClickListener(this);
        explanationText = findViewById(R.id.explanation);
		explanationText.setText(message);
		okButtonLayout = findViewById(R.id.button_ok_layout);
		// Hidden here, and shown only by the final run of timedTask.
		okButtonLayout.setVisibility(View.GONE);

		final ProgressBar progressBar = findViewById(R.id.progress_file);
		progressBar.setProgress(0);
		// Bound to the looper of the thread running onCreate, so the runs can touch the views.
		final Handler handler = new Handler();
		// Advances the bar one step at a time with random delays, then reveals the OK button
		Runnable timedTask = new Runnable() {
			// Read once as 0. From then on the counter alone drives the bar, ignoring any other
			// change to it.
			int progress = progressBar.getProgress();

			@Override
			public void run() {
				if(progress < 100) {
					progress++;
					progressBar.setProgress(progress);
					Random rand = new Random();
					int time = rand.nextInt(100);
					// Reposts itself, so the chain makes exactly 100 increments before taking the
					// else branch.
					handler.postDelayed(this,time);
				}
				else
				{
					okButtonLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		handler.postDelayed(timedTask,500);
	}
}
