/*
 * Starts the app under Robolectric the way a launcher would and saves a picture of the first
 * screen. It prepares the host in target/start, finds the launcher activity through the package's
 * launch intent and runs it through setup. It then lets the main thread and background tasks run
 * for about two seconds. Finally it draws the window's decor view into a bitmap and writes it as a
 * PNG next to the other work files.
 */
package com.cydedor.filedrop.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host does: Robolectric builds the Application from the manifest, then the
 * manifest's launcher activity is created and resumed, and a screenshot of its window is saved.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w900dp-h1200dp")
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = new File("target/start").getAbsoluteFile();
        Host.prepare(app, work);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity class only as a string, so the class is loaded by
        // that name; the cast to an Activity subclass is unchecked.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // window is attached and laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The only condition is elapsed time. settle idles the main looper and sleeps 50 ms
        // between checks until two seconds have passed, so asynchronous loads can post their
        // results.
        long loaded = System.currentTimeMillis() + 2000;
        Host.settle(() -> System.currentTimeMillis() > loaded);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size in pixels, which depends on the configured
        // w900dp-h1200dp screen and its density.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        File png = new File(work, "screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; screenshot: " + png);
    }
}
