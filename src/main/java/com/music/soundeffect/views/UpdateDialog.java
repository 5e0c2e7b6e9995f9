/*
 * Notice dialog that inflates update_dialog. onCreate shows the title with a leading space, the
 * description and the header, and hides image_link. Tapping the title dismisses the dialog; no
 * other view is wired to the listener.
 */
package com.music.soundeffect.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.music.soundeffect.R;

public class UpdateDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    String title;
    String description;
    String link;
    public TextView descriptionView;
    TextView titleView;
    String headerTitle;

    public UpdateDialog(Activity activity, String link, String title, String description,String headerTitle) {
        super(activity);
        this.activity = activity;
        this.link = link;
        this.title = title;
        this.description = description;
        this.headerTitle=headerTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only txt_title is registered with this listener, so this is the only case that can
            // run.
            case R.id.txt_title:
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
        setContentView(R.layout.update_dialog);
        titleView = findViewById(R.id.txt_title);

        titleView.setOnClickListener(this);
        // The leading space is added to the title text exactly as shown on screen.
        titleView.setText(" " + title);
        descriptionView = findViewById(R.id.desc_text);
        // Concatenating with "" turns a null description into the visible text "null".
        descriptionView.setText("" + description);
        ((TextView)findViewById(R.id.titleheader)).setText(headerTitle);
        findViewById(R.id.image_link).setVisibility(View.GONE);
    }
}
