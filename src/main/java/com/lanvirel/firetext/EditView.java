/*
 * Hosts an editing screen that loads a picture saved by an earlier screen, lets the user pan,
 * pinch, rotate, mirror, filter and fade it under a frame picked from a grid, and then saves a
 * capture of the composed layout to shared pictures storage. originalBitmap stays unfiltered,
 * filteredBitmap holds the current filter result, and the flipped flag decides whether the screen
 * shows filteredBitmap mirrored. Gesture listeners only update the scale, rotation and focus
 * fields, and mTouchListener turns them into the image matrix on each touch. Locked grid positions
 * live in default SharedPreferences under "lock" as a JSON array, and a position is removed when a
 * rewarded video completes. After a save, LastActivity is opened with the saved Uri, either
 * directly or after the interstitial ad closes.
 */
package com.lanvirel.firetext;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvirel.firetext.Utils.MoveGestureDetector;
import com.lanvirel.firetext.Utils.RotateGestureDetector;
import com.lanvirel.firetext.Utils.ShoveGestureDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements RewardedVideoAdListener so that this one activity receives the callbacks from all
 * three rewarded ad slots, and those callbacks drive the frame unlocking.
 */
public class EditView extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Panel that holds the frame grid; it starts invisible and is toggled by the frames button.
     */
    public RelativeLayout gridLayout;
    public ImageView zoomImage, frameImage;
    /**
     * The matrix is rebuilt from scratch on every touch, so it keeps no state between gestures
     * other than the fields below.
     */
    private Matrix
            mMatrix = new Matrix();
    /**
     * mScaleFactor is kept within 0.1 to 10 by ScaleListener, and mRotationDegrees adds up
     * rotation deltas. mFocusX and mFocusY give the point where the centre of the scaled image is
     * placed, clamped by MoveListener to the rootLayout size.
     */
    private float mScaleFactor = 1.f, minScaleFactor = 0.1f, mRotationDegrees = 0.f,
            mFocusX = 0.f,
            mFocusY = 0.f;
    /**
     * Size of the resized originalBitmap, used to find the image centre for the pivot. mAlpha is
     * applied to zoomImage on every touch and is written by the opacity seek bar and
     * ShoveListener.
     */
    private int mImageWidth, mImageHeight, mAlpha = 255;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Fed only by this activity's onTouchEvent, that is touches no child view consumed, not by
     * touches on zoomImage.
     */
    public ScaleGestureDetector gestureDetector;
    public Matrix scaleMatrix;
    public ImageButton framesButton, flipButton, effectButton, opacityButton, shareButton;
    public GridView gridView;
    public Bitmap fireBitmap;
    public SeekBar opacitySeekBar;

    public HorizontalScrollView effectScroll;
    public int screenWidth, screenHeight;
    public float density;
    /**
     * originalBitmap is the input picture after resizing, and no filter is ever written into it;
     * screenshot keeps the most recent capture.
     */
    public Bitmap originalBitmap, screenshot;
    /**
     * Always the unmirrored current result; the flip button and applyFilter mirror a copy of it
     * for display when flipped is false.
     */
    public Bitmap filteredBitmap;
    public ImageAdapter imageAdapter;

    /**
     * Filter button that currently shows the highlight background; applyFilter clears it before
     * moving the highlight.
     */
    public ImageButton currentFilterButton;
    public Filter filter;
    /**
     * Fresh ARGB_8888 copy made by GetOrizinalImage; the filters read this copy, never
     * originalBitmap itself.
     */
    public Bitmap originalImage;
    public RelativeLayout backLayout;
    public RelativeLayout rootLayout;
    private File file;
    private Bitmap operation;
    static {
        System.loadLibrary("NativeImageProcessor");
    }



    public TextView frameText, flipText, effectsText, opacityText, doneText;
    public ProgressDialog progressDialog;
    public RelativeLayout frameLayout;
    public int frameIdentifier;
    /**
     * resultUri is the Uri of the most recent save and is read by onAdClosed and onResume to open
     * LastActivity; savedImageUri is the field that saveBitmap fills in and returns.
     */
    public Uri resultUri, savedImageUri;
    public RelativeLayout adDialogLayout;
    public Button watchNowButton, watchLaterButton, yesButton, noButton;
    public SharedPreferences preferences;
    /**
     * lockedArray is the stored JSON form of lockedList; defaultLockList is written to preferences
     * only on first run.
     */
    public JSONArray lockedArray,defaultLockList;
    /**
     * Number of grid cells; the adapter shows the thumbnails fire1 to fire26 and a tap loads
     * fire_1 to fire_26.
     */
    public int imageCount = 26;
    /**
     * Grid position whose lock overlay was tapped last; onRewardedVideoCompleted unlocks exactly
     * this position.
     */
    public int selectedPosition;
    /**
     * Zero-based grid positions that are still locked, as read from preferences; the adapter shows
     * a lock overlay on each of them.
     */
    public ArrayList<Integer> lockedList = new ArrayList<>();
    /**
     * As the code uses it, true means the unmirrored filteredBitmap is on screen and false means a
     * mirrored copy is shown.
     */
    public Boolean flipped = true;
    /**
     * Set by the interstitial's click callback so that onResume, rather than onAdClosed, opens the
     * result screen.
     */
    public boolean adClicked = false;
    private InterstitialAd mInterstitialAd;
   private RewardedVideoAd mRewardedVideoAd,mRewardedVideoAd2,mRewardedVideoAd3;
    public EditView() {
        // Default locked positions, zero-based like the adapter's positions, so 1 locks the second
        // grid cell.
        defaultLockList = new JSONArray(Arrays.asList(1, 3, 6, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 21, 24));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_view);

        // Screen size in pixels; every bitmap is fitted into a box of screenWidth by screenHeight
        // minus 60dp, e.g. at density 3 and height 2280 the box is 2280 - 180 = 2100 px tall.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        zoomImage = findViewById(R.id.zoom_image);
        rootLayout = findViewById(R.id.rootlayout);
        frameImage = findViewById(R.id.frameimage);
        framesButton = findViewById(R.id.frames);
        flipButton = findViewById(R.id.flip);
        effectButton = findViewById(R.id.effect);
        opacityButton = findViewById(R.id.opacity);
        shareButton = findViewById(R.id.share);
        gridView = findViewById(R.id.gridView);
        opacitySeekBar = findViewById(R.id.opacityseek);
        effectScroll = findViewById(R.id.effectscroll);
        adDialogLayout = findViewById(R.id.ad_Dailog);
        backLayout = findViewById(R.id.back_layout);

        RelativeLayout imageLayout = findViewById(R.id.image_layout);
        gridLayout = findViewById(R.id.gridLayout);
        gridLayout.setVisibility(View.INVISIBLE);

        frameText = findViewById(R.id.frame_txt);
        flipText = findViewById(R.id.flip_txt);
        effectsText = findViewById(R.id.effects_txt);
        opacityText = findViewById(R.id.opacity_txt);
        doneText = findViewById(R.id.done_txt);

        RelativeLayout buttonLayout = findViewById(R.id.buttonlayout);
        frameLayout = findViewById(R.id.frame_layout);
        RelativeLayout flipLayout = findViewById(R.id.flip_layout);
        RelativeLayout effectsLayout = findViewById(R.id.effects_layout);
        RelativeLayout opacityLayout = findViewById(R.id.opacity_layout);
        RelativeLayout shareLayout = findViewById(R.id.share_layout);

        watchNowButton = findViewById(R.id.watchnow);
        watchLaterButton = findViewById(R.id.watchlater);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        opacitySeekBar.setVisibility(View.INVISIBLE);
        effectScroll.setVisibility(View.INVISIBLE);
        adDialogLayout.setVisibility(View.INVISIBLE);
        backLayout.setVisibility(View.INVISIBLE);

        loadAdmobFullScreenAd();

        // The extra is treated as a directory path and the picture is read from temp_img.png
        // inside it; on IOException originalBitmap stays unset.
        String imageUri = getIntent().getStringExtra("image_Uri");
        try {
            File f = new File(imageUri, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fits the picture inside the box while keeping its aspect ratio, so mImageWidth and
        // mImageHeight below are the resized dimensions.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - (60 * density)));
        zoomImage.setImageBitmap(originalBitmap);
        fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fire_1);
        fireBitmap = resizeImageToNewSize(fireBitmap, screenWidth, (int) (screenHeight - (60 * density)));
        mImageWidth = originalBitmap.getWidth();
        mImageHeight = originalBitmap.getHeight();
        // filteredBitmap starts as the unfiltered picture, so flipping works before any filter is
        // chosen.
        filteredBitmap = originalBitmap;

        // zoomImage spans the whole box, so a touch anywhere in it reaches mTouchListener even
        // when the image has been moved away.
        zoomImage.getLayoutParams().width = screenWidth;
        zoomImage.getLayoutParams().height = (int) (screenHeight - (60 * density));

        // Filter1 is the no-filter entry, highlighted at start to match the unfiltered picture.
        currentFilterButton = findViewById(R.id.Filter1);
        currentFilterButton.setBackgroundResource(R.drawable.background_color);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

       // All three slots report to this activity. No load is requested here; loading starts in
       // showRewardVideo's fallback branch or after a rewarded ad closes.
       mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd2 = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd2.setRewardedVideoAdListener(this);
        mRewardedVideoAd3 = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd3.setRewardedVideoAdListener(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Tints the seek bar's track with SRC_ATOP, which keeps the drawable's shape and replaces
        // its colour.
        opacitySeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#006691"), PorterDuff.Mode.SRC_ATOP);
        scaleMatrix = new Matrix();
        preferences = PreferenceManager.getDefaultSharedPreferences(EditView.this);
        // First-run seeding: TempValue defaults to 1, so the default lock list is written once and
        // TempValue becomes 2, and after that the stored list, including any unlocks, is kept.
        if (preferences.getInt("TempValue", 1) == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("lock", defaultLockList.toString());
            editor.putInt("TempValue", 2);
            editor.commit();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(EditView.this);
        try {
            // An absent key falls back to an empty array, meaning nothing is locked; each entry is
            // cast to Integer, and a JSONException leaves lockedList with whatever entries were
            // added before it.
            lockedArray = new JSONArray(preferences.getString("lock", "[]"));
            for (int j = 0; j < lockedArray.length(); j++) {
                lockedList.add((Integer) lockedArray.get(j));

            }
            System.out.println("jsson array " + lockedArray);


        } catch (JSONException e) {
            System.out.println("jsson array " + e.getMessage());
            e.printStackTrace();
        }



        // Must run after mImageWidth and mImageHeight are set, since the first matrix centres the
        // image using them.
        RotatePanZoomHair();
        // Flip toggles between filteredBitmap and a horizontally mirrored copy of it and closes
        // the frame grid.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridLayout.setVisibility(View.INVISIBLE);

                frameText.setTextColor(getResources().getColor(R.color.Text_color));
                flipText.setTextColor(getResources().getColor(R.color.White));
                framesButton.setColorFilter(Color.parseColor("#00ffffff"));
                flipButton.setColorFilter(Color.parseColor("#ffffff"));
                // Flashes the flip label and icon white for 300 ms, then puts them back to normal.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipText.setTextColor(getResources().getColor(R.color.Text_color));
                        flipButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                }, 300);


                // With nothing shown there is nothing to mirror; the flash above still runs.
                if (zoomImage.getDrawable() == null) {
                    return;
                }


                // Mirrors filteredBitmap rather than what is on screen, so the chosen filter is
                // kept and flipping twice returns the same bitmap.
                if (flipped) {
                    flipped = false;
                    zoomImage.setImageBitmap(flip(filteredBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_22);
                } else {
                    flipped = true;
                    zoomImage.setImageBitmap(filteredBitmap);
                    flipButton.setImageResource(R.drawable.flip);
                }


            }
        });

        // The effects, frames and opacity buttons follow one pattern: hide the other two panels,
        // reset their labels and icons, then toggle their own panel and highlight.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                opacityText.setTextColor(getResources().getColor(R.color.Text_color));
                frameText.setTextColor(getResources().getColor(R.color.Text_color));
                effectButton.setColorFilter(Color.parseColor("#ffffff"));
                framesButton.setColorFilter(Color.parseColor("#00ffffff"));
                opacityButton.setColorFilter(Color.parseColor("#00ffffff"));
                if (effectScroll.getVisibility() == View.INVISIBLE) {
                    effectScroll.setVisibility(View.VISIBLE);
                    effectsText.setTextColor(getResources().getColor(R.color.White));
                    effectButton.setColorFilter(Color.parseColor("#ffffff"));
                } else {
                    effectScroll.setVisibility(View.INVISIBLE);
                    effectsText.setTextColor(getResources().getColor(R.color.Text_color));
                    effectButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            }
        });

        // Toggles the frame grid; the effect strip and the opacity bar are hidden first so only
        // one panel is open.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effectScroll.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                opacityText.setTextColor(getResources().getColor(R.color.Text_color));
                effectsText.setTextColor(getResources().getColor(R.color.Text_color));
                effectButton.setColorFilter(Color.parseColor("#00ffffff"));
                opacityButton.setColorFilter(Color.parseColor("#00ffffff"));
                framesButton.setColorFilter(Color.parseColor("#ffffff"));
                if (gridLayout.getVisibility() == View.INVISIBLE) {
                    gridLayout.setVisibility(View.VISIBLE);
                    frameText.setTextColor(getResources().getColor(R.color.White));
                    framesButton.setColorFilter(Color.parseColor("#ffffff"));
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    frameText.setTextColor(getResources().getColor(R.color.Text_color));
                    framesButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            }
        });


        // Grid position 0 loads drawable fire_1, position 25 loads fire_26, while the adapter's
        // thumbnails use the names without the underscore.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int framePosition = position + 1;
                int identifier = getResources().getIdentifier("fire_" + framePosition
                        , "drawable", getPackageName());
                Bitmap frame = BitmapFactory.decodeResource(getResources(), identifier);
                // If the drawable lookup fails, decodeResource returns null, resize returns it
                // unchanged, and frame.getWidth below would throw.
                frame = resizeImageToNewSize(frame, screenWidth, (int) (screenHeight - (60 * density)));
                frameImage.setImageBitmap(frame);
                // rootLayout, the frame view and zoomImage all take the fitted frame's size, so
                // the later capture of rootLayout comes out exactly the frame's size.
                rootLayout.getLayoutParams().width = frame.getWidth();
                rootLayout.getLayoutParams().height = frame.getHeight();
                frameImage.getLayoutParams().width = frame.getWidth();
                frameImage.getLayoutParams().height = frame.getHeight();
                zoomImage.getLayoutParams().width = frame.getWidth();
                zoomImage.getLayoutParams().height = frame.getHeight();
                System.out.println("@@ frameimage width " + frameImage.getWidth() + " frameimage height " + frameImage.getHeight());
                gridLayout.setVisibility(View.INVISIBLE);
                frameLayout.setBackgroundColor(getResources().getColor(R.color.Black));
                frameText.setTextColor(getResources().getColor(R.color.Text_color));
                framesButton.setColorFilter(Color.parseColor("#00ffffff"));
            }
        });

        // Toggles the opacity bar, with the same panel exclusivity as the effects and frames
        // buttons.
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridLayout.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);
                effectsText.setTextColor(getResources().getColor(R.color.Text_color));
                frameText.setTextColor(getResources().getColor(R.color.Text_color));
                framesButton.setColorFilter(Color.parseColor("#00ffffff"));
                effectButton.setColorFilter(Color.parseColor("#00ffffff"));
                opacityButton.setColorFilter(Color.parseColor("#ffffff"));

                if (opacitySeekBar.getVisibility() == View.INVISIBLE) {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    opacityText.setTextColor(getResources().getColor(R.color.White));
                    opacityButton.setColorFilter(Color.parseColor("#ffffff"));
                } else {
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    opacityText.setTextColor(getResources().getColor(R.color.Text_color));
                    opacityButton.setColorFilter(Color.parseColor("#00ffffff"));
                }

            }
        });


        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar opacitySeekBar, int progress, boolean fromUser) {
                // Maps progress to alpha as progress / 2 + 125 with integer division, e.g.
                // progress 0 gives 125, 100 gives 175 and 101 gives 175.
                progress = opacitySeekBar.getProgress() / 2;
                progress += 125;
                mAlpha = progress;
                zoomImage.setImageAlpha(progress);

            }

            public void onStartTrackingTouch(SeekBar opacitySeekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Save flow: clear the temp folder, show the Done highlight and a progress dialog, then
        // capture and save after a delay.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Deletefolder();
                setInvisibility();
                gridLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);
                progressDialog = ProgressDialog.show(EditView.this, "Please Wait", "Image is saving");
                doneText.setTextColor(getResources().getColor(R.color.White));
                shareButton.setColorFilter(Color.parseColor("#ffffff"));

                Handler handler = new Handler();
                // Runs on the main thread after 1000 ms; the dialog shown above stays up until it
                // is dismissed at the end of this runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = TakeScreenShot(rootLayout);
                        resultUri = saveBitmap(bitmap);
                        // The interstitial ad or the result screen is only opened when the picture
                        // was written and this app is still in the foreground.
                        if (resultUri != null && isApplicationSentToBackground(getApplicationContext()) == false) {
                           if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                               mInterstitialAd.show();
                           } else {
                                Intent intent = new Intent(EditView.this, LastActivity.class);
                                // resultUri comes from saveBitmap just above.
                                intent.putExtra("images", resultUri.toString());
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        }

                        // Runs whether or not the save worked, so the Done highlight and the
                        // dialog are always cleared.
                        doneText.setTextColor(getResources().getColor(R.color.Text_color));
                        shareButton.setColorFilter(Color.parseColor("#00ffffff"));
                        progressDialog.dismiss();

                    }
                }, 1000);


            }

        });

        // Confirms leaving the screen, which onBackPressed asks for: the temp folder is cleared
        // and the activity finishes.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLayout.setVisibility(View.INVISIBLE);
                Deletefolder();
                finish();
            }
        });

        // Cancels leaving, so the confirmation panel closes and editing continues.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The adapter reads lockedList directly, so any later change to that list shows after the
        // grid is refreshed.
        imageAdapter = new ImageAdapter(EditView.this, imageCount);
        gridView.setAdapter(imageAdapter);
    }

    /**
     * Deletes the files directly inside "Fire Text/Temp" on external storage and then the folder
     * itself; an empty folder is left in place and any exception is ignored.
     */
    public void Deletefolder() {
        File directory = new File(Environment.getExternalStorageDirectory() + "/Fire Text/" + "Temp");
        File childFile;
        if (directory.isDirectory()) {
            String[] children = directory.list();
            try {
                // When list() returns null, the NullPointerException is swallowed by the catch
                // below.
                if (children.length != 0) {
                    for (String child : children) {
                        childFile = new File(directory, child);
                        childFile.delete();
                    }
                    directory.delete();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Puts originalBitmap back on screen and draws it into a new ARGB_8888 bitmap of the
     * drawable's intrinsic size, stored in originalImage. Filter1 relies on the first step to show
     * the unfiltered picture again.
     */
    public void GetOrizinalImage() {
        zoomImage.setImageBitmap(originalBitmap);
        Drawable drawable = zoomImage.getDrawable();
        originalImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalImage);
        drawable.draw(canvas);
    }

    /**
     * Sets the starting matrix, attaches mTouchListener and builds the detectors that listener
     * feeds.
     */
    public void RotatePanZoomHair() {

        // The first focus is the screen centre, not the zoomImage centre.
        mFocusX = screenWidth / 2.0f;
        mFocusY = screenHeight / 2.0f;

        zoomImage.setOnTouchListener(mTouchListener);

        float focusX = mFocusX;
        float focusY = mFocusY;
        // Half the scaled image size, so translating by focus minus pivot centres the image, e.g.
        // a 1080x1800 image on a 1080x2280 screen moves by (540-540, 1140-900) = (0, 240).
        float pivotX = (mImageWidth * mScaleFactor) / 2;
        float pivotY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(focusX - pivotX, focusY - pivotY);
        zoomImage.setImageMatrix(mMatrix);

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        // Built with the activity context and used by onTouchEvent; it is separate from
        // mScaleDetector.
        gestureDetector = new ScaleGestureDetector(this, new ScaleLitener());
    }


    /**
     * Captures what view draws at its current size into an ARGB_8888 bitmap. The background turns
     * white for the capture, so transparent areas save as white, and turns transparent again
     * afterwards.
     */
    public Bitmap TakeScreenShot(View view) {
        view.setBackgroundColor(Color.WHITE);
        view.setDrawingCacheEnabled(true);
        screenshot = Bitmap.createBitmap(view.getDrawingCache());

        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        view.setDrawingCacheEnabled(false);
        view.setBackgroundColor(Color.TRANSPARENT);
        return screenshot;
    }

    /**
     * The id of the pressed filter button picks the filter. Each case first restores the original
     * through GetOrizinalImage, so filters never stack, and then processes the copy in
     * originalImage.
     */
    public void applyFilter(View v) {

        switch (v.getId()) {
            case R.id.Filter1:

                // No-filter case: GetOrizinalImage has already shown originalBitmap, so only
                // filteredBitmap is reset.
                GetOrizinalImage();
                filteredBitmap = originalBitmap;
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter1);
                break;


            case R.id.Filter2:

                GetOrizinalImage();
                filter = new Filter();
                // Every case ends the same way: show the result, clear the old highlight and
                // record the pressed button, which then gets the highlight after the switch.
                filter.addSubFilter(new ColorOverlaySubfilter(100, .7f, .0f, 1f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter2);
                break;

            case R.id.Filter3:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter3);
                break;


            case R.id.Filter4:

                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ContrastSubfilter(1.2f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter4);
                break;


            case R.id.Filter5:

                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new BrightnessSubfilter(30));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter5);
                break;


            case R.id.Filter6:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .4f, 1f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter6);
                break;


            case R.id.Filter7:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .5f, .5f, .5f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter7);
                break;


            case R.id.Filter8:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .1f, 1.f, .8f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter8);
                break;


            case R.id.Filter9:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .5f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter9);
                break;


            case R.id.Filter10:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .5f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter10);
                break;


            case R.id.Filter11:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, 1.f, .5f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter11);
                break;


            case R.id.Filter12:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .0f, 1.f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter12);
                break;


            // Uses the same overlay settings as Filter11, so the two buttons give the same
            // picture.
            case R.id.Filter13:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, 1.f, .5f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter13);
                break;


            case R.id.Filter14:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .0f, .8f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter14);
                break;


            case R.id.Filter15:
                GetOrizinalImage();
                filter = new Filter();
                // Darkens the edges by an amount of 200; this sub-filter also takes a context.
                filter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter15);
                break;


            case R.id.Filter16:
                GetOrizinalImage();
                filter = new Filter();
                // Tone curve knots map input level to output level for all RGB channels, e.g.
                // input 100 becomes 159 and 0 and 255 stay fixed, which lifts the mid tones.
                Point[] rgbKnots16 = {
                        new Point(0, 0),
                        new Point(100, 159),
                        new Point(255, 255)
                };

                filter.addSubFilter(new ToneCurveSubfilter(rgbKnots16, null, null, null));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter16);
                break;

            case R.id.Filter17:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter17);
                break;


            case R.id.Filter18:
                GetOrizinalImage();
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .6f, .0f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter18);
                break;


            case R.id.Filter19:
                GetOrizinalImage();
                filter = new Filter();
                // A steeper lift than Filter16: input 100 becomes 200, with the ends still fixed.
                Point[] rgbKnots19 = {
                        new Point(0, 0),
                        new Point(100, 200),
                        new Point(255, 255)
                };

                filter.addSubFilter(new ToneCurveSubfilter(rgbKnots19, null, null, null));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter19);
                break;


            case R.id.Filter20:
                GetOrizinalImage();
                filter = new Filter();
                // Raises saturation by a factor of 4.3.
                filter.addSubFilter(new SaturationSubfilter(4.3f));
                filteredBitmap = filter.processFilter(originalImage);
                zoomImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = findViewById(R.id.Filter20);
                break;


        }
        // Runs for every id, so an id not listed keeps the old button but still gets the highlight
        // set again.
        currentFilterButton.setBackgroundResource(R.drawable.background_color);
        // When the mirrored view is active, the new filter result is mirrored too, so a filter
        // change keeps the flip state.
        if (!flipped) {

            flipped = false;
            zoomImage.setImageBitmap(flip(filteredBitmap, 2));
        }


    }

    /**
     * Looks at the top running task; returns true only when its top activity belongs to another
     * package, and false for an empty list or any exception.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Scales by the smaller of the two ratios so the image fits the box, e.g. 1000x2000 into
     * 1080x1800 gives ratios 1.08 and 0.9, so 900x1800. On any exception, such as a null input,
     * the input is returned unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int newWidth, int newHeight) {
        try {
            int width = bitmapImage.getWidth();
            int height = bitmapImage.getHeight();
            // An exact size match skips the ratio, and createScaledBitmap below then runs at the
            // same size.
            if ((height != newHeight) || (width != newWidth)) {
                float ratio = Math.min((float) newWidth / width, (float) newHeight / height);
                height = (int) (height * ratio);
                width = (int) (width * ratio);
            }
            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, width, height, true);

        } catch (Exception e) {

        }
        return bitmapImage;

    }

    /**
     * Saves a PNG to the public pictures area and returns its Uri, or null when the PNG could not
     * be written. The name carries a random number from 0 to 9999, so two saves can share a name.
     */
    public Uri saveBitmap(Bitmap bmp) {
        FileOutputStream uriStream = null;

        FileOutputStream fileStream = null;

        Random random = new Random();
        // 10000 possible numbers, so the same name can come up again in a later save.
        int fileNumber = random.nextInt(10000);

        // On Android Q and later the picture goes through MediaStore under Pictures/FireText,
        // named FireText<n>.png with no underscore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = getContentResolver();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "FireText" + fileNumber + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "FireText");

            savedImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                assert savedImageUri != null;
                uriStream = (FileOutputStream) contentResolver.openOutputStream(savedImageUri);
                boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, uriStream);
                assert uriStream != null;
                uriStream.close();
                // The stream is closed before the compress result is checked, so a failed encode
                // still leaves the inserted MediaStore row.
                if (!written) return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            System.out.println("#### savedImageUri >Q " + savedImageUri);
            return savedImageUri;
        } else {
            // With a null or recycled bitmap this branch returns whatever Uri the previous save
            // left in savedImageUri, or null if there was none.
            if (bmp == null || bmp.isRecycled()) return savedImageUri;
            File saveFolder = new File(Environment.getExternalStorageDirectory() + "/FireText");
            if (!saveFolder.exists()) {
                saveFolder.mkdirs();
            }
            // Before Q the name is FireText_<n>.png inside a FireText folder at the root of
            // external storage.
            File imageFile = new File(saveFolder, String.format("%s_%d.png",
                    "FireText",
                    fileNumber));
            // A file already holding this name is deleted and recreated empty, so the new PNG
            // replaces it.
            if (imageFile.exists()) {
                if (imageFile.delete()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                fileStream = new FileOutputStream(imageFile);
                boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                fileStream.close();
                if (!written) return null;
            } catch (Exception e) {
                return null;
            }
            // Registers the written file with MediaStore through its DATA path, but returns a file
            // Uri built from the path, not the Uri that insert gives back.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "FireText");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
            savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return savedImageUri;
        }
    }

    /**
     * Writes a JPEG at quality 90 into "Fire Text" as FireText_<n>.jpg with n from 0 to 999,
     * stores it in the file field and returns it even if writing failed.
     */
    public File saveTempBitmap(Bitmap bmp) {
        Random rand = new Random();
        int n = rand.nextInt(1000);
        String myname;
        myname = "/FireText_" + n + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/" + "Fire Text";
        File dest = new File(path);
        dest.mkdirs();
        file = new File(dest, myname);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Puts every tab label and icon back to the normal look, except Done, which is highlighted
     * while a save runs.
     */
    public void setInvisibility() {
        opacityText.setTextColor(getResources().getColor(R.color.Text_color));
        effectsText.setTextColor(getResources().getColor(R.color.Text_color));
        frameText.setTextColor(getResources().getColor(R.color.Text_color));
        doneText.setTextColor(getResources().getColor(R.color.White));
        framesButton.setColorFilter(Color.parseColor("#00ffffff"));
        effectButton.setColorFilter(Color.parseColor("#00ffffff"));
        opacityButton.setColorFilter(Color.parseColor("#00ffffff"));
        shareButton.setColorFilter(Color.parseColor("#ffffff"));
    }


    /**
     * A new interstitial is created and loaded on each call, from onCreate and onRestart, so the
     * app returns to the screen with a fresh ad.
     */
    public void loadAdmobFullScreenAd() {

       mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                // Recorded so that onResume opens the result screen when the user returns from the
                // clicked ad.
                adClicked = true;
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // after a click the result screen is opened from onResume instead
                if (adClicked) {
                    return;
                }
                // resultUri was set by the save flow before show(), so closing the ad leads to
                // LastActivity with the saved picture, provided this app is in front.
                if (isApplicationSentToBackground(EditView.this) == false) {
                    Deletefolder();
                    Intent intent = new Intent(EditView.this, LastActivity.class);
                    intent.putExtra("images", resultUri.toString());
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * Type 1 mirrors top to bottom, type 2 left to right, and any other value returns null;
     * createBitmap applies the matrix and handles the negative offsets, e.g. a 100 px wide picture
     * stays 100 px wide.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Offline it only shows a message. Online it shows the first loaded slot in the order 1, 2, 3,
     * and when none is loaded it shows a message and requests all three.
     */
    public void showRewardVideo() {
        // isConnectingToInternet returns a boxed Boolean, so equals(true) compares it with
        // autoboxed TRUE.
        if (isConnectingToInternet().equals(true)) {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else if (mRewardedVideoAd2.isLoaded()) {
                mRewardedVideoAd2.show();
            } else if(mRewardedVideoAd3.isLoaded()){
                mRewardedVideoAd3.show();
            }else {
                Toast.makeText(getApplicationContext(), "No Ad try later ", Toast.LENGTH_SHORT).show();
                loadRewardedVideoAd();
                loadRewardedVideoAd2();
                loadRewardedVideoAd3();
            }
        } else {

            Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this image ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True as soon as any network reports CONNECTED; a null manager, a null list or no connected
     * network gives false.
     */
    public Boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each slot loads its own ad unit, and all three report to this activity.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_1",
                new AdRequest.Builder().build());
    }
    private void loadRewardedVideoAd2() {
        mRewardedVideoAd2.loadAd("YOUR_REWARDED_AD_UNIT_ID_2",
                new AdRequest.Builder().build());
    }

    private void loadRewardedVideoAd3() {
        mRewardedVideoAd3.loadAd("YOUR_REWARDED_AD_UNIT_ID_3",
                new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // Closes a progress dialog that may still be open from a save that left the screen.
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
        // The flag is cleared first, so each ad click opens the result screen at most once.
        if (adClicked) {
            adClicked = false;
            if (isApplicationSentToBackground(EditView.this) == false) {
                Deletefolder();
                Intent intent = new Intent(EditView.this, LastActivity.class);
                intent.putExtra("images", resultUri.toString());
                startActivity(intent);
            }
        }
        // Each rewarded slot is resumed here and paused in onPause, so all three follow this
        // activity's lifecycle.
        mRewardedVideoAd.resume(this);
        mRewardedVideoAd2.resume(this);
        mRewardedVideoAd3.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        mRewardedVideoAd2.pause(this);
        mRewardedVideoAd3.pause(this);
        super.onPause();
    }

    /**
     * Clears any leftover dialog and loads a new interstitial before the activity becomes visible
     * again.
     */
    @Override
    public void onRestart() {
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
        loadAdmobFullScreenAd();
        super.onRestart();
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * After any rewarded ad closes, all three slots load again so the next unlock has an ad ready.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        loadRewardedVideoAd2();
        loadRewardedVideoAd3();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Unlocks on completion of the video, not in onRewarded: removes selectedPosition from
     * lockedList, stores the list under "lock" and redraws the grid.
     */
    @Override
    public void onRewardedVideoCompleted() {

        for (int i = 0; i < lockedList.size(); i++) {

            if (lockedList.get(i).equals(selectedPosition)) {
                // lockedList.get(i) is an Integer, so this calls remove(Object) and removes by
                // value, not by index.
                lockedList.remove(lockedList.get(i));
            }
        }
        // The JSON array is rebuilt from the list so the stored form matches lockedList exactly.
        lockedArray = new JSONArray();
        for (int i = 0; i < lockedList.size(); i++) {
            lockedArray.put(lockedList.get(i));
        }
        System.out.println("jsonarray " + lockedArray);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lock", lockedArray.toString());


        editor.commit();
        // Setting the adapter again after the notify makes the grid build every cell anew, so the
        // lock overlay of the unlocked position goes away.
        imageAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(imageAdapter);
    }


    /**
     * Multiplies the running scale by each gesture step and clamps it, e.g. 8 x 1.5 = 12 becomes
     * 10 and 0.2 x 0.4 = 0.08 becomes 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector
            .SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(minScaleFactor, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Adds up rotation as the detector reports it, subtracting each delta; mTouchListener applies
     * the total about the image centre.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Moves the image centre by the finger movement and clamps it to rootLayout's current size, so
     * the centre stays within 0 to width and 0 to height.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            if (mFocusX <= 0) {
                mFocusX = 0;
            }
            if (mFocusY <= 0) {
                mFocusY = 0;
            }
            if (mFocusX > rootLayout.getWidth()) {
                mFocusX = rootLayout.getWidth();
            }
            if (mFocusY > rootLayout.getHeight()) {
                mFocusY = rootLayout.getHeight();
            }

            return true;
        }
    }

    /**
     * Listener for the shove detector that mTouchListener feeds; it writes mAlpha, which
     * mTouchListener then applies to the image view after all four detectors have run.
     */
    private class ShoveListener
            extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {

            mAlpha = (int) (mAlpha + detector.getShovePixelsDelta());

            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

    /**
     * Passes every event to all four detectors first and then rebuilds the matrix, so the new
     * scale, rotation and focus show on the same event.
     */
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        public boolean onTouch(View v, MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            mShoveDetector.onTouchEvent(event);

            final float rFocusX, rFocusY;

                // Centre of the scaled image, e.g. 900x1800 at scale 2 gives (900, 1800).
                rFocusX = mImageWidth * mScaleFactor / 2;
                rFocusY = mImageHeight * mScaleFactor / 2;


            // Reset first so the order below is always scale, then rotate about the scaled centre,
            // then translate that centre to the focus point.
            mMatrix.reset();

            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, rFocusX, rFocusY);
            // Moves the scaled centre onto the focus point, e.g. a centre of (900, 1800) and a
            // focus of (540, 1140) shift the image by (-360, -660).
            mMatrix.postTranslate(mFocusX - rFocusX, mFocusY - rFocusY);

            ImageView view = (ImageView) v;
            view.setImageMatrix(mMatrix);
            view.setAlpha(mAlpha);
            switch (event.getAction()) {
                // While a finger is down the frame is drawn at alpha 120, so the picture under it
                // stays visible while it is moved.
                case MotionEvent.ACTION_DOWN: {
                    System.out.println("touch down");
                    frameImage.setImageAlpha(120);

                    break;
                }    // end case action down

                case MotionEvent.ACTION_UP: {
                    frameImage.setImageAlpha(255);

                    System.out.println("touch UP");

                    break;
                }    // end case ACTION_UP

            }  // end switch action
            // Returning true keeps the rest of the gesture's events coming to this listener.
            return true;
        }

    };

    /**
     * Clamps each step's factor to 0.1 to 0.5 and stores it in scaleMatrix.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            scaleMatrix.setScale(scale, scale);
            return true;
        }
    }

    /**
     * Only touches that no child view consumed arrive here; returning true keeps their events
     * coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Feeds the frame grid: one cell per position up to count, with a thumbnail and a lock
     * overlay.
     */
    public class ImageAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater = null;
        public int screenWidth, screenHeight, count;

        /**
         * Keeps its own screen size so cells can be a third of the screen in each direction.
         */
        public ImageAdapter(Context context, int count) {
            this.context = context;
            this.count = count;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }


        @Override
        public int getCount() {


            return count;
        }

        /**
         * Items are their own positions, and the frames are picked by position alone.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when given, but still finds its two views again on each call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;


            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist, null);

            }
            holder = new Holder();
            holder.imageView = convertView.findViewById(R.id.imageView1);
            holder.lockImage = convertView.findViewById(R.id.lockimage);
            // Works on zero-based positions, matching the stored lock list.
            if (lockedList.contains(position)) {

                holder.lockImage.setVisibility(View.VISIBLE);

            } else {
                holder.lockImage.setVisibility(View.INVISIBLE);
            }
            // Tapping a lock opens the ad dialog and records which position to unlock.
            holder.lockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    adDialogLayout.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                    System.out.println("postionnn" + position);
                }
            });

            // These are the shared dialog buttons, so each call registers them again; every
            // version does the same thing, so the latest one simply replaces the last.
            watchNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardVideo();
                    adDialogLayout.setVisibility(View.INVISIBLE);
                }
            });
            watchLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialogLayout.setVisibility(View.INVISIBLE);
                }
            });

            System.out.println("!!!!!!!!!!!! position " + position);
            // Thumbnails use fire1 to fire26 (no underscore); the full frames loaded on a tap use
            // fire_1 to fire_26.
            frameIdentifier = context.getResources().getIdentifier("fire" + (position + 1)
                    , "drawable", context.getPackageName());
            // Thumbnail and lock overlay get the same size, a third of the screen's width and of
            // its height.
            holder.imageView.getLayoutParams().width = screenWidth / 3;
            holder.imageView.getLayoutParams().height = screenHeight / 3;
            holder.lockImage.getLayoutParams().width = screenWidth / 3;
            holder.lockImage.getLayoutParams().height = screenHeight / 3;
            holder.imageView.setImageResource(frameIdentifier);


            return convertView;
        }

        public class Holder {
            public ImageView imageView, lockImage;

        }

    }


    /**
     * Never calls super, so Back alone does not close the screen: it opens the leave confirmation
     * unless the ad dialog is showing, and then it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (adDialogLayout.getVisibility() != View.VISIBLE) {
            backLayout.setVisibility(View.VISIBLE);
        }


    }



}
