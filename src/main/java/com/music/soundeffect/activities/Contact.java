/*
 * Checks the contact form, fetches the mail settings as JSON from the backend, and sends the mail
 * from OkHttp's callback thread. onClick disables the send button before it enqueues the request.
 * showResult is reached from both callback paths; it enables the button again on the UI thread and
 * clears the message only after a successful send. The typed address goes into the subject and is
 * used as the reply-to.
 */
package com.music.soundeffect.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.music.soundeffect.R;
import com.music.soundeffect.constants.Constants;
import com.music.soundeffect.models.MailSendInfo;
import com.music.soundeffect.network.HttpRequests;
import com.music.soundeffect.network.MailSender;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Contact form. The mail settings come from the backend, and the message is sent on OkHttp's
 * worker thread, as MailSender blocks until the server answers.
 */
public class Contact extends AppCompatActivity implements View.OnClickListener {
    EditText emailInput, messageInput;
    View sendButton;
    OkHttpClient httpClient = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        emailInput = findViewById(R.id.contact_email);
        messageInput = findViewById(R.id.contact_message);
        sendButton = findViewById(R.id.contact_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed first, so input made only of spaces counts as empty and gets the
        // toast.
        final String email = emailInput.getText().toString().trim();
        final String message = messageInput.getText().toString().trim();
        if (email.isEmpty() || message.isEmpty()) {
            Toast.makeText(this, R.string.contact_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled until the answer, so one tap sends one message.
        sendButton.setEnabled(false);
        Request request = HttpRequests.createRequest("iletisim/soundeffect.js", null, Constants.METHOD.GET);
        // enqueue returns at once, and the settings download and the SMTP send both happen off the
        // UI thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean sent;
                try {
                    // Any failure here lands in the catch and is reported as not sent: a missing
                    // body, JSON that does not parse, or MailSender throwing because the server
                    // refused or could not be reached.
                    MailSendInfo info = new Gson().fromJson(response.body().string(), MailSendInfo.class);
                    // The user's address is the reply-to, so an answer reaches them.
                    new MailSender(info.host, info.port, info.sender, info.senderpass, info.receiver,
                            getString(R.string.app_name) + " - " + email, message, email);
                    sent = true;
                } catch (Exception e) {
                    sent = false;
                }
                showResult(sent);
            }
        });
    }

    private void showResult(final boolean sent) {
        // OkHttp calls back on its own thread, and views may only be touched on the UI thread, so
        // the button and toast changes are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendButton.setEnabled(true);
                Toast.makeText(Contact.this, sent ? R.string.contact_sent : R.string.contact_failed, Toast.LENGTH_LONG).show();
                if (sent) {
                    // After a failure the message is kept, so the user can tap send again without
                    // retyping it.
                    messageInput.setText("");
                }
            }
        });
    }
}
