package com.miui.barcodescanner.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.xiaomi.antifake3.R;

import java.io.IOException;
import java.io.InputStream;

public class PictureDisplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);

        Uri imgUri = this.getIntent().getParcelableExtra("img_uri");
        try {
            InputStream imageStream = getContentResolver().openInputStream(imgUri);
            Bitmap img = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            ImageView iv= (ImageView)findViewById(R.id.selected_img);
            if (img != null) {
                iv.setImageBitmap(Bitmap.createScaledBitmap(img,1080,1080, false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
