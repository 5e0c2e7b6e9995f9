/*
 * Shows a help dialog on the shared message layout. The constructor only stores the texts.
 * onCreate puts them into the title, message and button views and hides the layout's link row and
 * its don't-show-again option. Tapping the close view dismisses the dialog.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.music.soundeffect.R;

/**
 * Shows a titled help message on the message dialog layout, with one button that closes it.
 */
public class HelpDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    String buttonText;
    String message;
    String title;

    /**
     * The packageName argument is accepted but not stored.
     */
    public HelpDialog(Activity activity, String packageName, String buttonText, String message, String title) {
        super(activity);
        this.activity = activity;
        this.buttonText = buttonText;
        this.message = message;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_dialog);
        ((TextView) findViewById(R.id.titleheader)).setText(title);
        ((TextView) findViewById(R.id.txtMain)).setText(message);
        TextView closeView = findViewById(R.id.close);
        closeView.setText(buttonText);
        closeView.setOnClickListener(this);
        findViewById(R.id.urllayout).setVisibility(View.GONE);
        findViewById(R.id.dontShowAgain).setVisibility(View.GONE);
    }
}
