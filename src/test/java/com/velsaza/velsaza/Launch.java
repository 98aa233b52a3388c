/*
 * Starts the app as a launcher would: it resolves the package's launch intent, builds a visible
 * Dashboard with it, draws the window into target/dashboard.png and prints the intent, title and
 * loaded URL.
 */
package com.velsaza.velsaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the Android launcher's part. Run with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velsaza.velsaza");
        // Native graphics and visible() give the decor view a real size; createBitmap throws if
        // width or height is zero.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().visible().get();

        View window = dashboard.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Launch intent: " + intent);
        System.out.println("Title: " + dashboard.getTitle());
        System.out.println("Loaded: " + shadowOf(dashboard.webview).getLastLoadedUrl());
    }
}
