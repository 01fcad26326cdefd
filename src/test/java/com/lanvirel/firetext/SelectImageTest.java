/*
 * Robolectric tests of SelectImage, the start screen. They cover picking a picture from the
 * gallery or the camera and fitting it onto the crop screen. They also cover storage permissions
 * and handing the cropped result to EditView through temp_img.png. Results of started activities
 * are fed back with receiveResult, and the looper is idled afterwards so the activity's posted
 * work has run. The unqualified R is the material library's, imported for the snackbar ids, so the
 * app's own resources are written out in full.
 */
package com.lanvirel.firetext;

import static com.lanvirel.firetext.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

    private static File pictureFile(Bitmap bitmap) throws Exception {
        // A temporary PNG in the cache folder, so that Uri.fromFile can reach it.
        return write(bitmap, File.createTempFile("pick", ".png", context().getCacheDir()));
    }

    /** Taps the gallery button and answers the chooser with the file's Uri, or with no Uri. */
    private static void pickFromGallery(SelectImage activity, File file) {
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // A result whose intent carries no data reaches the activity as a pick without a Uri.
        Intent data = file == null ? new Intent() : new Intent().setData(Uri.fromFile(file));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void launchShowsTheFittedStartPictureHidesTheAdCardAndAsksForStorage() {
        SelectImage activity = launchSelectImage();

        Bitmap start = BitmapFactory.decodeResource(activity.getResources(), com.lanvirel.firetext.R.drawable.start_img);
        Bitmap shown = shown(activity.frontScreenView);
        // The start picture is scaled by the smaller of the two ratios, and each side is
        // truncated. For example, 1000x2000 on a 480x800 screen gives min(0.48, 0.4) = 0.4, so
        // 400x800.
        float ratio = Math.min((float) activity.screenWidth / start.getWidth(), (float) activity.screenHeight / start.getHeight());
        assertEquals((int) (start.getWidth() * ratio), shown.getWidth());
        assertEquals((int) (start.getHeight() * ratio), shown.getHeight());
        // At launch the native ad card is gone and the crop screen is hidden.
        assertEquals(View.GONE, activity.nativeAdCard.getVisibility());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        // write (51) is asked first, then read (1)
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryPictureIsFittedIntoTheScreenLess50dpOnTheCropScreen() throws Exception {
        // Storage is granted before launch, so the gallery button starts the chooser instead of
        // asking for permission.
        grantStorage();
        SelectImage activity = launchSelectImage();
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery result must come back under request code 20.
        assertEquals(20, sent.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
        // The chooser wraps the actual GET_CONTENT intent in EXTRA_INTENT.
        Intent target = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());

        File tall = pictureFile(picture(100, 200));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tall)));
        idle();

        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        // The crop box is the screen less 50 dp. The 100x200 picture is limited by height, so its
        // width is half the box height.
        int boxHeight = activity.screenHeight - (int) (50 * activity.getResources().getDisplayMetrics().density);
        Bitmap shown = shown(activity.cropImageView);
        // the box's height limits it; sizes are truncated, so they may be a pixel short
        assertEquals(boxHeight, shown.getHeight(), 1);
        assertEquals(100 * boxHeight / 200f, shown.getWidth(), 1);
    }

    @Test
    public void tooSmallOrUndecodableOrMissingGalleryPicturesNeverReachTheCropScreen() throws Exception {
        grantStorage();
        SelectImage activity = launchSelectImage();

        pickFromGallery(activity, null);
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        // A result without a Uri is ignored quietly, with no crop screen and no toast.
        assertNull(ShadowToast.getLatestToast());

        // 640x8 fits the screen as 320x4: 10 px or less on a side
        pickFromGallery(activity, pictureFile(picture(640, 8)));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals("Incompatible image Bitmap", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts means the next check cannot pass on the toast left by the previous
        // pick.
        ShadowToast.reset();
        File notAPicture = File.createTempFile("text", ".png", context().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            // Text bytes under a .png name fail to decode and get the same toast.
            out.write("not a picture".getBytes());
        }
        pickFromGallery(activity, notAPicture);
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals("Incompatible image Bitmap", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoWrittenThroughTheFileProviderUriIsCroppedAfterRecreation() throws Exception {
        grantStorage();
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve, so the
        // camera button starts it.
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, capture);
        ActivityController<SelectImage> controller = Robolectric.buildActivity(SelectImage.class).setup();
        SelectImage activity = controller.get();

        activity.cameraButton.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1888, sent.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
        Uri output = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The photo's target is a FileProvider content Uri under the app's own authority, not a
        // file Uri.
        assertEquals("com.lanvirel.firetext.fileprovider", output.getAuthority());

        // the camera app writes the photo; meanwhile the activity is recreated
        File[] files = context().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file exists in the app's external Pictures folder once the camera has been
        // started; a 300x200 JPEG is written into it.
        assertEquals(1, files.length);
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            picture(300, 200).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Bundle saved = new Bundle();
        // Saving state, destroying the activity and rebuilding it from the bundle means the result
        // reaches a new instance, so imageUri must be carried over in the saved state.
        controller.saveInstanceState(saved).pause().stop().destroy();
        SelectImage recreated = Robolectric.buildActivity(SelectImage.class).setup(saved).get();
        idle();
        // The data is null because the camera writes to EXTRA_OUTPUT and returns no data intent.
        shadowOf(recreated).receiveResult(sent.intent, Activity.RESULT_OK, null);
        idle();

        assertEquals(output, recreated.imageUri);
        assertEquals(View.VISIBLE, recreated.cropLayout.getVisibility());
        // The 3:2 photo is limited by width, so it spans the screen's 320 px, the same width the
        // 640x8 case reaches.
        assertEquals(320, shown(recreated.cropImageView).getWidth());
    }

    @Test
    public void withoutStoragePermissionCameraAndGalleryOnlyAskAndARefusalShowsTheSnackbar() {
        SelectImage activity = launchSelectImage();
        activity.cameraButton.performClick();
        activity.galleryButton.performClick();
        for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", sent.getAction());
        }
        // The request that was made last carries code 51.
        assertEquals(51, shadowOf(activity).getLastRequestedPermission().requestCode);

        // an interrupted request brings empty arrays: counted as refused, no crash
        activity.onRequestPermissionsResult(51, new String[0], new int[0]);
        // An explicit denial, after the empty result above.
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
        View snackbar = activity.permissionSnackbar.getView();
        assertTrue(activity.permissionSnackbar.isShown());
        assertEquals("App Requires Storage Permissions Please Enable it",
                ((TextView) snackbar.findViewById(R.id.snackbar_text)).getText().toString());
        snackbar.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The snackbar's action opens the app's details in Settings through a package: Uri.
        assertEquals(Uri.parse("package:com.lanvirel.firetext"), settings.getData());

        // once granted, a real tap on the gallery button works again
        grantStorage();
        long now = android.os.SystemClock.uptimeMillis();
        activity.galleryButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The down and up go through dispatchTouchEvent instead of performClick, so the button's
        // own touch handling runs.
        activity.galleryButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The gallery chooser starts once more, under code 20.
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** Picks a 640x480 picture (320x240 on the crop screen), taps the buttons, then Done. */
    private static Bitmap crop(int... buttons) throws Exception {
        grantStorage();
        SelectImage activity = launchSelectImage();
        pickFromGallery(activity, pictureFile(picture(640, 480)));
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            // Each click is followed by 300 ms of looper time so any delayed work it posts has
            // run.
            idleFor(300);
        }
        activity.findViewById(com.lanvirel.firetext.R.id.done).performClick();
        // Done writes temp_img.png and starts EditView; the extras and file are checked below.
        idleFor(300);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditView.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("SelectedCategory", 0));
        File folder = context().getDir("FireText", Context.MODE_PRIVATE);
        // EditView receives category 1 and the folder's path, matching what openEditor builds in
        // AppTestSupport.
        assertEquals(folder.getAbsolutePath(), editor.getStringExtra("image_Uri"));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        return BitmapFactory.decodeFile(new File(folder, "temp_img.png").getPath());
    }

    @Test
    public void doneAfterFreeSizeHandsEditViewTheWholePicture() throws Exception {
        Bitmap saved = crop(com.lanvirel.firetext.R.id.free_size);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // Free size keeps all 320x240, and column 0 is still in the green strip, which is 32 px
        // wide on screen.
        assertEquals(Color.rgb(40, 160, 60), saved.getPixel(0, 120));
    }

    @Test
    public void doneAfterSquareHandsOnACentredSquareAndAfterRotateTheTurnedPicture() throws Exception {
        Bitmap square = crop(com.lanvirel.firetext.R.id.square);
        assertEquals(240, square.getWidth());
        // Square cuts a 240x240 window, the shorter side of 320x240.
        assertEquals(240, square.getHeight());
        // the green strip on the left (32 px) lies outside the centred window (40 px in)
        assertEquals(Color.rgb(200, 40, 40), square.getPixel(0, 120));

        Bitmap turned = crop(com.lanvirel.firetext.R.id.rotate);
        assertEquals(240, turned.getWidth());
        // Rotate swaps the sides, so 320x240 becomes 240x320.
        assertEquals(320, turned.getHeight());
        // turned clockwise, the left strip is now at the top
        assertEquals(Color.rgb(40, 160, 60), turned.getPixel(120, 0));
    }

    @Test
    public void backClosesTheCropScreenFirstThenLeaves() throws Exception {
        grantStorage();
        SelectImage activity = launchSelectImage();
        pickFromGallery(activity, pictureFile(picture(640, 480)));

        activity.onBackPressed();
        // The first back only closes the crop screen, and the activity stays.
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second back, with the crop screen closed, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
