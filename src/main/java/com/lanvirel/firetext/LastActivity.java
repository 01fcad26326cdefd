/*
 * Displays the image whose Uri arrives as text in the launching intent's "images" extra. The
 * window is full screen and has no title bar. The string is parsed to a Uri, opened through the
 * content resolver and decoded into the ImageView from activity_last.
 */
package com.lanvirel.firetext;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture that EditView saved, whose Uri comes as a string in the extra "images".
 */
public class LastActivity extends AppCompatActivity {

    public ImageView savedImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_last);
        savedImageView = findViewById(R.id.saved_image);

        // The extra carries a Uri as a string, so a MediaStore content Uri works, as in the save
        // flow the tests follow.
        Uri savedImageUri = Uri.parse(getIntent().getStringExtra("images"));
        try {
            InputStream is = getContentResolver().openInputStream(savedImageUri);
            savedImageView.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            // If the stream cannot be opened, the failure is only logged and the view stays empty.
            e.printStackTrace();
        }
    }
}
