/*
 * Records the app's start as files: once the backend is up, each screen the launcher passes
 * through is drawn into a PNG, and its shown texts are written to a matching text file under
 * target/start, numbered in order. When the agreement dialog shows, it is drawn centred over a
 * dimmed picture of the launcher. tearDown closes the launched screens and stops the backend even
 * when the run fails.
 */
package com.solvotro.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not part of the default test run (the pom's surefire excludes it):
 * {@code mvn -B test -Dtest=StartRun}.
 * Starts the backend replacement, runs the launcher through the agreement into the main web screen and
 * writes each screen passed to target/start/n-screen.png (its picture) and .txt (its visible texts).
 * Robolectric's default (legacy) graphics draw no pixels: add -Drobolectric.graphicsMode=NATIVE for a real
 * picture where nativeruntime-dist-compat has a native runtime (not Linux on Arm in 1.0.19).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * Relative to the working directory the run starts in.
     */
    private final File dir = new File("target/start");
    /**
     * Running number for file names, so the files come out as 1-launcher then 2-main.
     */
    private int screens;

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        System.out.println("backend: " + AppHarness.startBackend());
        // The callback writes the launcher together with its agreement before the agreement is
        // confirmed.
        Activity main = AppHarness.launchMain((splash, agreement) -> write("launcher", splash, agreement)).get();
        write("main", main, null);
    }

    private void write(String name, Activity activity, Dialog dialog) {
        View decor = activity.getWindow().getDecorView();
        // Width and height are kept at 1 or more because createBitmap rejects a zero size, which a
        // decor view not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first keeps unpainted areas from staying transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        android.webkit.WebView web = AppHarness.webView(activity);
        if (web != null) {
            // The page's URL is listed because the web content holds no TextViews to collect.
            texts.append("web page: ").append(web.getUrl()).append('\n');
        }
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The translucent black dims the launcher under the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Moves by half the free space to centre the dialog: a 300-wide dialog on a 480-wide
            // bitmap starts at x = 90.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            texts.append("dialog:\n");
            collect(window, texts);
        }
        // Pre-increment makes the first screen number 1.
        String base = ++screens + "-" + name;
        try (OutputStream png = new FileOutputStream(new File(dir, base + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(new File(dir, base + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write fails the run instead of leaving files missing.
            throw new IllegalStateException(e);
        }
        System.out.println("screen " + base + " (" + activity.getClass().getSimpleName() + "):\n" + texts);
    }

    /** The texts of the shown TextViews (buttons too) under view, one a line. */
    private static void collect(View view, StringBuilder texts) {
        // Only shown, non-empty TextViews count; buttons are TextViews, so their labels are
        // included.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited in order, so texts appear in view-tree order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
