package com.fenvatro.triplex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, with Robolectric as the host, draws its window into
 * target/triplex.png and prints the level and status labels. Not part of the test run:
 * mvn -B -ntp test -Dtest=StartTriplex
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTriplex {
    @Test
    public void start() throws Exception {
        TriplexActivity activity = Robolectric.buildActivity(TriplexActivity.class).setup().get();
        // A second for the game server's first answers, which the main looper then takes in.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/triplex.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("level: " + ((TextView) activity.findViewById(R.id.level)).getText()
                + ", status: " + ((TextView) activity.findViewById(R.id.status)).getText());
    }
}
