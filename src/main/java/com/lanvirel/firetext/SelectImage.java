/*
 * Lets the user pick a photo with the camera or from the gallery, scales it to fit the screen,
 * shows it in a crop view, and on Done crops it, writes it as a PNG to an app-private folder and
 * opens EditView with that folder's path. The camera path stores its output Uri in imageUri, which
 * onActivityResult later reads and which survives recreation through the saved-state methods. Two
 * layouts take turns: setLayout holds the picker buttons and cropLayout the crop screen, and
 * onActivityResult, onBackPressed and the Done handler switch their visibility. A native ad takes
 * the place of the start image on the front screen when it loads. A banner is loaded at start, and
 * an interstitial may be shown after Done. Storage permissions are requested in onCreate and
 * checked again before each pick.
 */
package com.lanvirel.firetext;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectImage extends AppCompatActivity {

    private static final String FOLDER_NAME = "Fire Text/Image/";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    /**
     * Codes passed to requestPermissions; onRequestPermissionsResult only acts on the
     * write-storage code, so a read result matches no case and is ignored.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    public ImageView frontScreenView;
    public ImageButton cameraButton, galleryButton;
    /**
     * Content Uri of the file the camera writes to, set in openCamera and read by the newer camera
     * branch of onActivityResult; it is saved under "picUri" so it is not lost if the activity is
     * recreated while the camera app is open.
     */
    public Uri imageUri;
    private AdView mAdView;
    /**
     * startBitmap is the bundled start image scaled to the screen and shown again when the native
     * ad fails; selectedBitmap holds the last picked image after scaling and is recycled in
     * onDestroy.
     */
    public Bitmap startBitmap, selectedBitmap;
    public CropImageView cropImageView;
    public RelativeLayout cropLayout, setLayout;
    public Snackbar permissionSnackbar;
    private InterstitialAd mInterstitialAd;
    /**
     * sdkVersion is read once at construction and chooses between the old camera path (thumbnail
     * or returned Uri) and the newer one (FileProvider output file).
     */
    public int screenWidth, sdkVersion;
    public int screenHeight;
    public UnifiedNativeAd nativeAd;
    public CardView nativeAdCard;
    /**
     * Shared handler that onRequestPermissionsResult uses to dismiss the permission snackbar after
     * a delay.
     */
    public Handler handler;

    /**
     * The handler is created here with no looper argument, so it binds to the thread that
     * constructs the activity, which for an Android activity is the main thread.
     */
    public SelectImage() {
        this.handler = new Handler();
        this.sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Returns true at once below Android 6 or when the permission is already granted; otherwise it
     * starts an asynchronous permission request and returns false, so the caller does nothing this
     * time and the user must act again after granting. The answer comes back through
     * onRequestPermissionsResult with the given code.
     */
    private boolean checkPermissionReadExtStorage(int permissionCallback) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new
                    String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionCallback);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Same pattern as the read check, for write permission; only this request code gets a snackbar
     * in onRequestPermissionsResult when it is refused.
     */
    private boolean checkPermissionWriteExtStorage(int permissionCallback) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCallback);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds a unique file for the camera to write to: a timestamp prefix down to seconds, to
     * which createTempFile adds a random part and ".jpg", so two shots within one second still get
     * different files.
     */
    private File createImageFile() throws IOException {

        String tempFileName="JPEG_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+"_";

        // App-specific pictures folder on external storage; if it is unavailable this is null and
        // createTempFile falls back to the system temp folder.
        File storage= getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image=File.createTempFile(tempFileName,".jpg",storage);

        return image;
    }


    /**
     * Writes the cropped bitmap as PNG to a fixed file, temp_img.png, in the private folder that
     * getDir returns, so each save replaces the one before. PNG is lossless, so the quality value
     * 100 has no effect. The caller receives the folder's path, not the file's path.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("FireText", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            // A failed write is only printed; the folder path is still returned, so the caller
            // cannot tell a failed save from a good one.
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Loads one native ad with muted video into the fl_adplaceholder frame. While an ad is
     * showing, the card is visible and the front image is cleared; on failure the card is hidden
     * and the start image comes back. It is called from onCreate before the views it touches are
     * assigned, which works because the load callbacks run later on the main thread, after
     * onCreate has returned.
     */
    public void AdmobNativeAddLoad() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID");

        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The previous ad is destroyed before being replaced, so only one native ad is
                // held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent, then attached to the frame below after the old content
                // is removed.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);
                if (nativeAd != null) {
                    nativeAdCard.setVisibility(View.VISIBLE);
                    frontScreenView.setImageBitmap(null);
                    // The helper is built from the new ad and the inflated view; the object itself
                    // is not kept.
                    new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // Assign native ad options to adLoader.
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On a failed load the card is hidden and the start image is shown instead, so the
                // front screen is not left blank.
                nativeAdCard.setVisibility(View.GONE);
                frontScreenView.setImageBitmap(startBitmap);
            }

            @Override
            public void onAdLoaded() {
                nativeAdCard.setVisibility(View.VISIBLE);
                frontScreenView.setImageBitmap(null);
                super.onAdLoaded();
            }
        }).build();
        adLoader.loadAd(adRequestBuilder.build());
    }

    /**
     * Camera path for Android 4.4 and below: no output file is given, so the camera returns either
     * a Uri or a small thumbnail in the "data" extra, which the older branch of onActivityResult
     * handles.
     */
    public void Camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Empties and removes the Fire Text/Temp folder on external storage. File.delete does not
     * remove a folder that still has entries, so the files are deleted first; an empty folder is
     * left in place.
     */
    public void Deletefolder() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Fire Text/Temp");
        if (dir.isDirectory()) {
            // list() returns null on an I/O error; reading its length then throws, and the catch
            // below swallows it.
            String[] children = dir.list();
            try {
                if (children.length != 0) {
                    for (String aChildren : children) {
                        new File(dir, aChildren).delete();
                    }
                    dir.delete();
                }

            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Reports whether the top running task belongs to another package. getRunningTasks(1) gives at
     * most one task; any exception, including a null topActivity, ends in the catch and gives
     * false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ComponentName topActivity = null;
                // topActivity is read only on Android Q and above; on older versions it stays
                // null and the method falls through to false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    topActivity = runningTasks.get(0).topActivity;
                }
                String topPackageName = topActivity.getPackageName();
                // True only when the top task's package differs from this app's package; an empty
                // task list also gives false.
                if (!topPackageName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception ignored){

        }
        return false;
    }

    /**
     * Handles three results: the camera on newer systems, the camera on 4.4 and below, and the
     * gallery. Each branch decodes a bitmap, fits it to the screen minus 50 dp, and shows the crop
     * screen, or hides it with a toast when the image is missing or too small. Other request codes
     * and cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && sdkVersion > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                return;
            }
            // With EXTRA_OUTPUT set, the camera writes to the file behind imageUri and returns no
            // data Uri, so the image is read from the stored field instead of from the intent.
            Uri selectedImageUri = imageUri;
            System.out.println("#### selectedImageUri " + imageUri);

            if (selectedImageUri != null) {
                InputStream is = null;
                try {
                    try {
                        is = getContentResolver().openInputStream(selectedImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If opening the stream failed, is stays null, decoding yields null, and that
                    // null reaches the size check below.
                    selectedBitmap = BitmapFactory.decodeStream(is);
                    if (is != null) is.close();
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    // 50 dp converted to pixels; for example, density 3.0 gives 150, so on a
                    // 1080x2220 screen the image must fit in 1080x2070, and a 4000x3000 photo
                    // becomes 1080x810.
                    int reductionSize = (int) (50 * getResources().getDisplayMetrics().density);
                    selectedBitmap = resizeImageToNewSize(selectedBitmap, width, height - reductionSize);
                    // A null bitmap, or one whose sides are not both more than 10 px after
                    // scaling, is refused with a toast and the crop screen is hidden.
                    if ((selectedBitmap != null) && (selectedBitmap.getHeight() > 10) && (selectedBitmap.getWidth() > 10)) {
                        cropLayout.setVisibility(View.VISIBLE);
                        // The crop view is sized to the scaled bitmap's exact pixels, so the crop
                        // frame covers the image and not empty space around it.
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        // A 5:5 ratio is 1:1; it only takes effect when the Square button turns
                        // fixed mode on, so cropping starts in free mode.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    cropLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "Incompatible image try and catch", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No camera uri", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && sdkVersion <= Build.VERSION_CODES.KITKAT) {
            // On older systems the camera may give a content Uri or nothing; with no Uri, the
            // thumbnail bitmap is taken from the "data" extra.
            Uri uri = data.getData();
            System.out.println("#### uri " + uri);
            try {
                if (uri == null) {
                    selectedBitmap = (Bitmap) data.getExtras().get("data");
                    System.out.println("#### OriginalImage " + selectedBitmap);
                } else {
                    InputStream is = null;
                    try {
                        is = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(is);
                    if (is != null) is.close();
                }
                DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                int reductionSize = (int) (50 * getResources().getDisplayMetrics().density);
                selectedBitmap = resizeImageToNewSize(selectedBitmap, width, height - reductionSize);
                if ((selectedBitmap != null) && (selectedBitmap.getHeight() > 10) && (selectedBitmap.getWidth() > 10)) {
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                    cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                    System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                    cropImageView.setImageBitmap(selectedBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);
                } else {
                    cropLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
                Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Gallery result: a missing Uri returns early and leaves both layouts as they were.
            if ((requestCode == IMAGE_GALLERY_REQUEST) && (resultCode == Activity.RESULT_OK)) {
                Uri uri = data.getData();
                System.out.println("@@@@ uri " + uri);
                if (uri == null) {
                    return;
                }
                try {
                    InputStream is = null;
                    try {
                        is = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(is);
                    if (is != null) is.close();
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    int reductionSize = (int) (50 * getResources().getDisplayMetrics().density);
                    selectedBitmap = resizeImageToNewSize(selectedBitmap, width, height - reductionSize);
                    if ((selectedBitmap != null) && (selectedBitmap.getHeight() > 10) && (selectedBitmap.getWidth() > 10)) {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    cropLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Back first leaves the crop screen and returns to the picker; only when the crop screen is
     * hidden does it finish the activity.
     */
    @Override
    public void onBackPressed() {

        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
            setLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Window features must be requested before setContentView, and findViewById only works after
     * it, which fixes the order of the first steps. The rest loads the ads, prepares the start
     * image, asks for storage permissions, and wires the picker buttons and the crop toolbar.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        AdmobNativeAddLoad();

        // Banner and interstitial are each loaded once here; the interstitial is shown later only
        // from the Done handler.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //admob Interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        frontScreenView = findViewById(R.id.front_screen);
        nativeAdCard = findViewById(R.id.card_view);
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start_img);
        // The start image is fitted inside the full screen while keeping its aspect ratio; for
        // example, a 720x1280 image on a 1080x2340 screen scales by 1.5 to 1080x1920.
        startBitmap = resizeImageToNewSize(startBitmap, screenWidth, screenHeight);
        frontScreenView.setImageBitmap(startBitmap);

        // Both prompts are sent at start; only a refused write permission leads to the snackbar in
        // onRequestPermissionsResult.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);


        setLayout = findViewById(R.id.set);

        // Both permissions must already be granted. If one is missing, the request is fired and
        // this tap does nothing, so the user has to tap again. The temp folder cleanup runs right
        // after the camera is launched, because startActivityForResult returns without waiting for
        // the result.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)) {
                        if (checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                            // Android 4.4 and below use the plain capture intent; newer systems
                            // use the FileProvider output file.
                            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                                Camera();
                            } else {
                                openCamera(view);
                            }
                            Deletefolder();
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the click is handled and made clickable again
                // afterwards, also when a permission was missing, so the user can retry.
                galleryButton.setClickable(false);
                try {
                    if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)) {
                        if (checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                            openGallery(view);
                            Deletefolder();
                        }
                    }
                } catch (Exception ignored) {

                }
                galleryButton.setClickable(true);
            }
        });

        cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);

        final ViewFlipper viewFlipper = findViewById(R.id.view_flipper);

        setLayout.setVisibility(View.VISIBLE);

        cropImageView = findViewById(R.id.CropImageView);
        final Button freeSizeButton = findViewById(R.id.free_size);
        final Button squareButton = findViewById(R.id.square);
        final Button rotateButton = findViewById(R.id.rotate);
        final Button doneButton = findViewById(R.id.done);
        // The toolbar starts with Free size highlighted, which matches the crop view's initial
        // non-fixed ratio.
        freeSizeButton.setTextColor(getResources().getColor(R.color.White));
        freeSizeButton.setBackgroundColor(getResources().getColor(R.color.Trans));
        squareButton.setBackgroundColor(getResources().getColor(R.color.Black));
        rotateButton.setBackgroundColor(getResources().getColor(R.color.Black));
        doneButton.setBackgroundColor(getResources().getColor(R.color.Black));

        // Free size and Square switch the crop frame between free and 1:1, and swap which of the
        // two buttons shows the highlight colors.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(false);
                freeSizeButton.setBackgroundColor(getResources().getColor(R.color.Trans));
                squareButton.setBackgroundColor(getResources().getColor(R.color.Black));
                freeSizeButton.setTextColor(getResources().getColor(R.color.White));
                squareButton.setTextColor(getResources().getColor(R.color.Text_color));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                freeSizeButton.setBackgroundColor(getResources().getColor(R.color.Black));
                squareButton.setBackgroundColor(getResources().getColor(R.color.Trans));
                squareButton.setTextColor(getResources().getColor(R.color.White));
                freeSizeButton.setTextColor(getResources().getColor(R.color.Text_color));
            }
        });
        // The button is highlighted at once. After 300 ms the crop view turns its image by 90
        // degrees and the button returns to its normal colors, so the highlight stays visible for
        // a moment.
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setTextColor(getResources().getColor(R.color.White));
                rotateButton.setBackgroundColor(getResources().getColor(R.color.Trans));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        cropImageView.rotateImage(90);
                        rotateButton.setTextColor(getResources().getColor(R.color.Text_color));
                        rotateButton.setBackgroundColor(getResources().getColor(R.color.Black));
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### &&&&&&&&& " + selectedBitmap.getHeight());
                    }
                }, 300);
            }
        });
        // Done highlights its own button, then after 300 ms crops, saves and moves on. Free size
        // is highlighted again because the crop view goes back to free mode after saving.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.setTextColor(getResources().getColor(R.color.White));
                doneButton.setBackgroundColor(getResources().getColor(R.color.Trans));
                freeSizeButton.setBackgroundColor(getResources().getColor(R.color.Black));
                freeSizeButton.setTextColor(getResources().getColor(R.color.Text_color));
                squareButton.setBackgroundColor(getResources().getColor(R.color.Black));
                squareButton.setTextColor(getResources().getColor(R.color.Text_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.Q)
                    public void run() {
                        doneButton.setTextColor(getResources().getColor(R.color.Text_color));
                        doneButton.setBackgroundColor(getResources().getColor(R.color.Black));
                        freeSizeButton.setBackgroundColor(getResources().getColor(R.color.Trans));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.White));
                        // The crop is taken from the view's current frame and rotation, not from
                        // selectedBitmap, so rotations made with the Rotate button are included.
                        Bitmap finalCroppedBitmap = cropImageView.getCroppedImage();
                        String path = saveToInternalStorage(finalCroppedBitmap);
                        // If another app's task is on top when the delay ends, the crop screen is
                        // only reset and no new screen is opened.
                        if (isApplicationSentToBackground(SelectImage.this)) {
                            cropLayout.setVisibility(View.INVISIBLE);
                            setLayout.setVisibility(View.VISIBLE);
                            cropImageView.setFixedAspectRatio(false);
                        } else {
                            Intent intent = new Intent(SelectImage.this, EditView.class);
                            // EditView receives category 1 and, under "image_Uri", the folder path
                            // from saveToInternalStorage; the file inside it is always named
                            // temp_img.png.
                            intent.putExtra("SelectedCategory", 1);
                            intent.putExtra("image_Uri", path);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            cropLayout.setVisibility(View.INVISIBLE);
                            setLayout.setVisibility(View.VISIBLE);
                            cropImageView.setFixedAspectRatio(false);
                            // The interstitial is shown only if its single load from onCreate has
                            // finished; otherwise nothing is shown.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    }
                }, 300);
            }
        });

    }

    /**
     * Releases the banner and the picked bitmap before super.onDestroy. The finalization and GC
     * calls are only requests to the runtime.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Clean up
        if (selectedBitmap != null) {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Only the write-storage code is handled. A refusal shows an indefinite snackbar whose ENABLE
     * action opens this app's system settings page, and a timer on the shared handler dismisses it
     * after one second.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        boolean permission = true;
        switch (permsRequestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE:
                // An interrupted request delivers an empty result array, which counts as refused.
                permission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    Environment.getExternalStorageDirectory().canWrite();
                } else {
                    if (handler != null) {
                        // Pending messages with what 0 on the shared handler are removed before a
                        // new dismiss timer is scheduled.
                        handler.removeMessages(0);
                    }
                    permissionSnackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The settings screen is aimed at this package through a "package:"
                            // Uri; the flags open it in its own task without keeping it in history
                            // or in recents.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    permissionSnackbar.setActionTextColor(Color.RED);
                    permissionSnackbar.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionSnackbar.dismiss();
                        }
                    }, 1000);
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Restores the camera output Uri under the same "picUri" key that onSaveInstanceState writes,
     * so a result that arrives after recreation can still find its file.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri",imageUri);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts the camera only if some app can handle the capture intent and the output file was
     * created; otherwise the tap silently does nothing. The FileProvider authority string must
     * match the provider declared for the app, or getUriForFile throws.
     */
    public void openCamera(View view) {

        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager())!=null){
            File photoFile=null;
            try{
                photoFile=createImageFile();
                System.out.println("#### photoFile "+photoFile);
            }catch(IOException ignored){
            }
            if (photoFile!=null){
                 imageUri=FileProvider.getUriForFile(this,
                        "com.lanvirel.firetext.fileprovider",photoFile);
                // EXTRA_OUTPUT makes the camera write the full-size image to this Uri instead of
                // returning a thumbnail, which is why the result branch reads imageUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent,CAMERA_REQUEST);
            }
        }

    }


    public void openGallery(View view){

        Intent galleryIntent=new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getPath()),"image/*");

        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivityForResult(Intent.createChooser(galleryIntent,"Select Picture"),
                IMAGE_GALLERY_REQUEST);

    }

    //Resize image
    public Bitmap resizeImageToNewSize(Bitmap bitmap,final int newWidth,final int newHeight){
        // Fits the bitmap inside newWidth x newHeight while keeping its aspect ratio, scaling up
        // or down by the smaller of the two ratios and cutting fractions off when casting to int.
        // Any exception returns the input unchanged: a null bitmap stays null. A 1x5000 bitmap
        // fitted into 1080x2070 has ratio 0.414, which gives width 0, so createScaledBitmap throws
        // and the original is returned.
        float hRatio,wRatio;
        try {
            int bmWidth=bitmap.getWidth();
            int bmHeight=bitmap.getHeight();
            float scaleWidth=newWidth;
            float scaleHeight=newHeight;
            if ((bmHeight!=newHeight)||(bmWidth!=newWidth)) {
                hRatio = (float) newHeight / (float) bmHeight;
                wRatio = (float) newWidth / (float) bmWidth;

                // The smaller ratio wins, so the side that hits its limit first sets the scale and
                // the other side stays within bounds.
                if (hRatio < wRatio)
                    wRatio = hRatio;
                else
                    hRatio = wRatio;

                scaleHeight = (bmHeight * hRatio);
                scaleWidth = (bmWidth * wRatio);

            } else {
                scaleHeight = bmHeight;
                scaleWidth = bmWidth;
            }

            // Filtering is on, so scaled pixels are smoothed instead of picked by nearest
            // neighbour.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight,
                    true);
        }catch(Exception e2){
        }
        return bitmap;
    }

}
