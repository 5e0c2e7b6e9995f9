package com.music.soundeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.activities.splashScreen;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README), not a test: mvn test -Dtest=StartApp. Does the host's part only:
 * the backend stand-in and SMTP server, the URL settings and Picasso's provider (Harness), then
 * starts the launcher activity and each activity the app asks for, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {
    private Activity current;

    @Test
    public void start() throws IOException {
        current = Robolectric.buildActivity(splashScreen.class).setup().get();
        waitFor(() -> {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(classOf(next), next).setup().get();
            }
            return current instanceof MainActivity && ((MainActivity) current).resultList.getChildCount() > 0;
        });
        MainActivity main = (MainActivity) current;
        // Thumbnails arrive through Picasso, which hands its results over in batches.
        waitFor(() -> ((DownloadViewHolder) main.resultList.getChildViewHolder(main.resultList.getChildAt(0))).songImage.getDrawable() != null);
        for (int i = 0; i < main.resultList.getChildCount(); i++) {
            DownloadViewHolder row = (DownloadViewHolder) main.resultList.getChildViewHolder(main.resultList.getChildAt(i));
            System.out.println(row.songName.getText() + "\t" + (row.duration.getVisibility() == View.VISIBLE ? row.duration.getText() : ""));
        }
        View root = main.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screenshot = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
