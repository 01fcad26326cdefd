/*
 * Robolectric tests of the EditView editor, each opened with a test picture the way SelectImage's
 * Done opens it. They drive the editor through hand-built touches, button clicks and the
 * rewarded-video callback. Then they read back the photo's image matrix, the shown bitmaps, the
 * views' visibilities and the "lock" preference that lists locked frames. A running event clock
 * keeps each gesture's events in rising time order, so the gesture detectors see them as
 * successive steps.
 */
package com.lanvirel.firetext;

import static com.lanvirel.firetext.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class EditViewTest {
    /**
     * Shared clock for touch: each new event is stamped 20 ms after the previous one.
     */
    private long eventTime;

    /** A touch event with a finger at each x, y pair. */
    private MotionEvent touch(int action, float... xy) {
        // Values are read in x, y pairs; a lone trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs, so in a two-finger event the second
            // finger has index 1 and id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        eventTime += 20;
        // The arguments are down time 0, no meta or button state, precision 1 on both axes, device
        // 0, no edge flags, a touchscreen source and no flags.
        return MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float[] values(EditView activity) {
        float[] values = new float[9];
        // Fills the nine values of the 3x3 matrix in Matrix's order, read through constants such
        // as MSCALE_X, MSKEW_Y and MTRANS_X.
        activity.zoomImage.getImageMatrix().getValues(values);
        return values;
    }

    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same spot count as a tap. Idling 500 ms then runs
        // the click that the view posts, and anything that click posts in turn.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    /** Taps the middle of the grid cell at the position. */
    private static void tapCell(EditView activity, int position) {
        // getChildAt counts only the children on screen, so a position equals the adapter position
        // only while the grid sits at its top.
        View cell = activity.gridView.getChildAt(position);
        // The centre of the cell is taken in the grid's own coordinates, which is what
        // dispatchTouchEvent on the grid expects.
        tap(activity.gridView, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f);
    }

    private static String storedLocks() {
        // Returns null while the preference has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context()).getString("lock", null);
    }

    @Test
    public void opensThePictureFittedIntoTheScreenLess60dpCentredAndSeedsTheLocksOnlyOnce() throws Exception {
        EditView activity = openEditor(picture(100, 200));
        Bitmap shown = shown(activity.zoomImage);
        // The fit box is the screen less 60 dp. For example, a 470 px screen at density 1 gives a
        // 410 px box, and the 100x200 picture is then shown at 205x410.
        int boxHeight = activity.screenHeight - (int) (60 * activity.density);
        // A delta of 1 allows for sizes that were truncated to whole pixels.
        assertEquals(boxHeight, shown.getHeight(), 1);
        assertEquals(100 * boxHeight / 200f, shown.getWidth(), 1);
        float[] m = values(activity);
        // The translation must place the bitmap's centre at the screen's centre.
        assertEquals(activity.screenWidth / 2f - shown.getWidth() / 2f, m[Matrix.MTRANS_X], 0.5f);
        assertEquals(activity.screenHeight / 2f - shown.getHeight() / 2f, m[Matrix.MTRANS_Y], 0.5f);
        // The first open writes the default list of locked grid positions.
        assertEquals("[1,3,6,9,10,11,12,13,14,15,17,18,19,21,24]", storedLocks());

        // commit writes synchronously, so the next open already reads "[3]".
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("lock", "[3]").commit();
        openEditor(picture(100, 200));
        // Only a missing list is seeded; a stored list survives a reopen unchanged.
        assertEquals("[3]", storedLocks());
    }

    @Test
    public void gesturesMoveTurnAndZoomThePhotoAndDimTheFrameWhileTouched() throws Exception {
        EditView activity = openEditor(picture(200, 200));
        View photo = activity.zoomImage;
        float[] before = values(activity);

        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // While a finger is down, the frame is drawn at alpha 120 so the photo shows through;
        // lifting the finger restores 255.
        assertEquals(120, activity.frameImage.getImageAlpha());
        // One finger moves from (100,100) to (130,140). The focus therefore shifts by (30,40), and
        // the translation must grow by exactly that.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        assertEquals(255, activity.frameImage.getImageAlpha());
        float[] moved = values(activity);
        assertEquals(30, moved[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
        assertEquals(40, moved[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f);

        // the second finger turns 30 degrees clockwise around the first
        double turn = Math.toRadians(30);
        // ACTION_POINTER_DOWN for the pointer at index 1, with the index packed into the action's
        // upper bits.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        photo.dispatchTouchEvent(touch(secondDown, 100, 200, 200, 200));
        // The second finger swings from level to 30 degrees below the first, because screen y
        // grows downward. RotateGestureDetector counts this as -30. The assertion below requires
        // the matrix to be turned +30, the sign Matrix uses for clockwise on screen.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200,
                (float) (100 + 100 * Math.cos(turn)), (float) (200 + 100 * Math.sin(turn))));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
        float[] turned = values(activity);
        // atan2 of MSKEW_Y over MSCALE_X gives the matrix's turn whatever its scale.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.5);

        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 100));
        photo.dispatchTouchEvent(touch(secondDown, 60, 100, 260, 100));
        for (int step = 1; step <= 5; step++) {
            // The fingers start 200 px apart and spread 20 px per step, reaching 300 px after five
            // steps, a ratio of 1.5.
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60 - 10 * step, 100, 260 + 10 * step, 100));
        }
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 100));
        float[] zoomed = values(activity);
        // The hypot of MSCALE_X and MSKEW_Y is the scale whatever the earlier turn, so it must now
        // exceed 1.2.
        assertTrue(Math.hypot(zoomed[Matrix.MSCALE_X], zoomed[Matrix.MSKEW_Y]) > 1.2);
    }

    @Test
    public void anUnlockedFramePutsFrameFirePlusOneOverThePhotoAndSizesTheFramedArea() throws Exception {
        EditView activity = openEditor(picture(200, 200));
        activity.framesButton.performClick();
        // Idling lets the grid lay out its children, so that getChildAt and tapCell can find them.
        idle();
        assertEquals(View.VISIBLE, activity.gridLayout.getVisibility());
        assertEquals(26, activity.gridView.getCount());
        // Position 2 is absent from the seeded list and position 3 is in it, so only cell 3 shows
        // the lock icon.
        assertEquals(View.INVISIBLE, activity.gridView.getChildAt(2).findViewById(R.id.lockimage).getVisibility());
        assertEquals(View.VISIBLE, activity.gridView.getChildAt(3).findViewById(R.id.lockimage).getVisibility());

        // Cell 2 shows fire_3; the drawable's number is the position plus one, as the pixel check
        // below confirms.
        tapCell(activity, 2);

        Bitmap frame = shown(activity.frameImage);
        Bitmap fire3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.fire_3);
        assertEquals(fire3.getPixel(0, 0), frame.getPixel(0, 0));
        // The frame's centre is transparent, which is where the photo shows.
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        int boxHeight = activity.screenHeight - (int) (60 * activity.density);
        assertEquals(boxHeight, frame.getHeight(), 1);
        // rootLayout, the framed area that is saved later, takes exactly the frame bitmap's size.
        assertEquals(frame.getWidth(), activity.rootLayout.getLayoutParams().width);
        assertEquals(frame.getHeight(), activity.rootLayout.getLayoutParams().height);
        // Choosing a frame closes the grid.
        assertEquals(View.INVISIBLE, activity.gridLayout.getVisibility());
    }

    @Test
    public void aLockedFrameOpensTheWatchAdDialogAndACompletedVideoUnlocksItForGood() throws Exception {
        EditView activity = openEditor(picture(200, 200));
        activity.framesButton.performClick();
        idle();
        Bitmap frameBefore = shown(activity.frameImage);

        // Tapping locked cell 3 opens the watch-ad dialog and leaves the very same frame bitmap in
        // place.
        tapCell(activity, 3);
        assertEquals(View.VISIBLE, activity.adDialogLayout.getVisibility());
        assertSame(frameBefore, shown(activity.frameImage));
        // Watch later only hides the dialog.
        activity.watchLaterButton.performClick();
        assertEquals(View.INVISIBLE, activity.adDialogLayout.getVisibility());

        tapCell(activity, 3);
        activity.watchNowButton.performClick();
        // With the default network present, Watch now falls into this toast, trailing space
        // included, and closes the dialog.
        assertEquals("No Ad try later ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.adDialogLayout.getVisibility());

        // the ad SDK reports the completed video
        activity.onRewardedVideoCompleted();
        idle();
        // Position 3, the cell tapped last, leaves the stored list. Searching for ",3," with both
        // commas keeps an entry such as ",13," from matching.
        assertFalse(storedLocks().contains(",3,"));
        // The lock icon on cell 3 disappears at once, without reopening the grid.
        assertEquals(View.INVISIBLE, activity.gridView.getChildAt(3).findViewById(R.id.lockimage).getVisibility());

        EditView restarted = openEditor(picture(200, 200));
        // A fresh editor reads the stored list instead of reseeding it: 3 stays unlocked and 1
        // stays locked.
        assertFalse(restarted.lockedList.contains(3));
        assertTrue(restarted.lockedList.contains(1));
    }

    @Test
    public void watchNowOfflineAsksForTheInternet() throws Exception {
        EditView activity = openEditor(picture(200, 200));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing the networks and the active network info makes the activity's connectivity
        // check see no connection.
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
        activity.framesButton.performClick();
        idle();
        // Position 1 is locked in the seeded list, so tapping it opens the dialog.
        tapCell(activity, 1);
        activity.watchNowButton.performClick();
        assertEquals("Please connect to internet to unlock this image ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipMirrorsThePictureAndBackAndChangesItsIcon() throws Exception {
        EditView activity = openEditor(picture(200, 100));
        Bitmap original = shown(activity.zoomImage);

        activity.flipButton.performClick();
        // mirrored compares every seventh row, so it is a sample of the picture rather than a full
        // check.
        assertTrue(mirrored(original, shown(activity.zoomImage)));
        // getCreatedFromResId reports which drawable resource the button's current image was
        // loaded from.
        assertEquals(R.drawable.flip_22, shadowOf(activity.flipButton.getDrawable()).getCreatedFromResId());
        activity.flipButton.performClick();
        // The second flip must bring back the very same bitmap object, not a copy that was flipped
        // twice.
        assertSame(original, shown(activity.zoomImage));
        assertEquals(R.drawable.flip, shadowOf(activity.flipButton.getDrawable()).getCreatedFromResId());
    }

    private static Bitmap filter(EditView activity, int id) {
        activity.findViewById(id).performClick();
        return shown(activity.zoomImage);
    }

    @Test
    public void everyFilterButtonChangesTheOriginalAndFilter1ShowsItAgain() throws Exception {
        EditView activity = openEditor(picture(100, 100));
        Bitmap original = shown(activity.zoomImage);
        activity.effectButton.performClick();
        assertEquals(View.VISIBLE, activity.effectScroll.getVisibility());

        for (int n = 2; n <= 20; n++) {
            // Buttons Filter2 to Filter20 are looked up by their id names, so each of those ids
            // must exist in the layout.
            int id = activity.getResources().getIdentifier("Filter" + n, "id", activity.getPackageName());
            Bitmap filtered = filter(activity, id);
            // Each filter must change the pixels, become currentFilterButton and take
            // background_color as its background.
            assertFalse("Filter" + n, samePixels(original, filtered));
            assertSame(activity.findViewById(id), activity.currentFilterButton);
            assertEquals(R.drawable.background_color,
                    shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        }
        // Filter2 lays purple over the picture: more red and blue, the same green
        int red = original.getPixel(50, 50);
        activity.findViewById(R.id.Filter2).performClick();
        int purple = shown(activity.zoomImage).getPixel(50, 50);
        // Pixel (50,50) lies in the red area, rgb(200,40,40). After Filter2, red is capped at 255
        // (200+70), green stays 40 and blue becomes 140.
        assertEquals(Math.min(255, Color.red(red) + 70), Color.red(purple));
        assertEquals(Color.green(red), Color.green(purple));
        assertEquals(Color.blue(red) + 100, Color.blue(purple));

        // Filter1 brings back the unfiltered pixels.
        assertTrue(samePixels(original, filter(activity, R.id.Filter1)));
        activity.effectButton.performClick();
        assertEquals(View.INVISIBLE, activity.effectScroll.getVisibility());
    }

    @Test
    public void filtersDoNotStackAndFollowTheFlip() throws Exception {
        EditView activity = openEditor(picture(100, 60));
        Bitmap original = shown(activity.zoomImage);
        Bitmap filter3 = filter(activity, R.id.Filter3);
        filter(activity, R.id.Filter2);
        // Filter3 after Filter2 equals Filter3 alone, so each filter starts from the unfiltered
        // picture rather than from the one shown.
        assertTrue(samePixels(filter3, filter(activity, R.id.Filter3)));

        filter(activity, R.id.Filter2);
        filter(activity, R.id.Filter1);
        activity.flipButton.performClick();
        // After returning to plain and flipping, the shown picture is the mirror image of the
        // original.
        assertTrue(mirrored(original, shown(activity.zoomImage)));

        // A filter chosen after the flip works on the flipped picture.
        assertTrue(mirrored(filter3, filter(activity, R.id.Filter3)));
    }

    @Test
    public void opacityProgressSetsThePhotosAlpha() throws Exception {
        EditView activity = openEditor(picture(100, 100));
        activity.opacityButton.performClick();
        assertEquals(View.VISIBLE, activity.opacitySeekBar.getVisibility());
        activity.opacitySeekBar.setProgress(60);
        // Progress 60 must give alpha 155, which 255 minus the progress fits.
        assertEquals(155, activity.zoomImage.getImageAlpha());
    }

    @Test
    public void saveWritesTheFramedAreaThroughMediaStoreAndLastActivityShowsIt() throws Exception {
        EditView activity = openEditor(picture(200, 200));
        activity.effectButton.performClick();
        activity.shareButton.performClick();
        // Share also closes the open filter strip.
        assertEquals(View.INVISIBLE, activity.effectScroll.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("Please Wait", shadowOf(dialog).getTitle().toString());

        // After a second the dialog has closed and LastActivity has been started with the Uri of
        // the saved picture.
        idleFor(1000);
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LastActivity.class.getName(), sent.getComponent().getClassName());
        Uri saved = Uri.parse(sent.getStringExtra("images"));
        // The authority "media" shows the picture went through MediaStore rather than into a file
        // Uri.
        assertEquals("media", saved.getAuthority());
        Bitmap png;
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The saved PNG has the size of rootLayout, the framed area.
        assertEquals(activity.rootLayout.getWidth(), png.getWidth());
        assertEquals(activity.rootLayout.getHeight(), png.getHeight());

        LastActivity last = Robolectric.buildActivity(LastActivity.class, sent).setup().get();
        // LastActivity built from the same intent must show exactly those pixels.
        assertTrue(samePixels(png, shown(last.savedImageView)));
    }

    @Test
    public void backAsksBeforeLeavingButNotWhileTheWatchAdDialogShows() throws Exception {
        EditView activity = openEditor(picture(100, 100));
        activity.adDialogLayout.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        // While the watch-ad dialog is showing, back does not open the leave prompt.
        assertEquals(View.INVISIBLE, activity.backLayout.getVisibility());
        activity.adDialogLayout.setVisibility(View.INVISIBLE);

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.backLayout.getVisibility());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.backLayout.getVisibility());
        // No hides the prompt and keeps the editor open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        activity.yesButton.performClick();
        // Yes finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
