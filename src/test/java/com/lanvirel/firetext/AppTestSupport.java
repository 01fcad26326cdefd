/*
 * Helpers shared by the Robolectric tests. They build and write test pictures, drain the main
 * looper and grant storage permissions. They open SelectImage and EditView the way the app does,
 * and compare bitmaps pixel by pixel or as mirror images. Each activity is built with
 * Robolectric's setup, which runs it up to the resumed state. The looper is then idled so posted
 * work has run before a test reads the screen.
 */
package com.lanvirel.firetext;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** What the tests share: pictures they write, the app's screens opened as the app opens them. */
final class AppTestSupport {
    /**
     * Only static helpers live here, so there are no instances.
     */
    private AppTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task already due on the main looper; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper's clock ahead by the given time, so work posted with a delay inside
        // that window runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A picture whose left tenth is green and the rest red. */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole picture is made red first, and then the columns below width/10 are painted
        // green; for a width of 640 that is columns 0 to 63.
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        for (int x = 0; x < width / 10; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(40, 160, 60));
            }
        }
        return bitmap;
    }

    static File write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so a picture read back has exactly
            // the written pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static SelectImage launchSelectImage() {
        SelectImage activity = Robolectric.buildActivity(SelectImage.class).setup().get();
        idle();
        return activity;
    }

    /** EditView as SelectImage's Done starts it: temp_img.png in the private "FireText" folder. */
    static EditView openEditor(Bitmap photo) throws IOException {
        // This is the folder that SelectImage's Done fills; the intent carries the folder's path,
        // not the file's, just as the Done test expects.
        File folder = context().getDir("FireText", Context.MODE_PRIVATE);
        write(photo, new File(folder, "temp_img.png"));
        Intent intent = new Intent(context(), EditView.class)
                .putExtra("SelectedCategory", 1).putExtra("image_Uri", folder.getAbsolutePath());
        EditView activity = Robolectric.buildActivity(EditView.class, intent).setup().get();
        idle();
        return activity;
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static boolean samePixels(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    static boolean mirrored(Bitmap a, Bitmap b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        // Only every seventh row is checked, to keep the loop short. In each checked row every
        // column x is compared with column width-1-x, for example 0 with 199 in a 200 px picture.
        for (int y = 0; y < a.getHeight(); y += 7) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(a.getWidth() - 1 - x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
