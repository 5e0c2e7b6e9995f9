package com.music.soundeffect.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.music.soundeffect.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyActivity extends AppCompatActivity {
    public PrivacyActivity() {
    }

    /**
     * The drawer builds one only to name this class in its intent; the page argument is not kept.
     */
    public PrivacyActivity(int page) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
