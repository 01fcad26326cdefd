/*
 * Asks the package manager for the launch intent of the app's own package and creates that
 * activity through the full Robolectric lifecycle. The main looper is then drained so any startup
 * work that was posted has run. Next the decor view is drawn into a bitmap of its laid-out size
 * and saved as PNG. The relative path is resolved against the working directory, so a target
 * folder must exist there.
 */
package com.lanvirel.firetext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start, as Android does it: launches the activity that the manifest marks MAIN/LAUNCHER,
 * prints its name and writes its window's drawing to target/launch.png. Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null if no MAIN/LAUNCHER activity is declared, and the next line then fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException at once if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("On screen: " + activity.getClass().getSimpleName());

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the window has zero width or height, that is, if it was never
        // laid out.
        Bitmap drawing = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawing));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
