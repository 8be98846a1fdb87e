/*
 * Previews one image file from device storage and lets the user accept it. The path arrives as the
 * bundlekey extra and is decoded straight into the ImageView. It goes back only through shared
 * preferences, because finish is called without setting a result. Accepting writes SelectedImage
 * before raising Imageselected, so a screen beneath that sees the flag in its onResume finds the
 * path already stored.
 */
package com.peldatix.waseetexpress.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

/**
 * Shows the picked device image (path in bundlekey). Select stores it as SelectedImage and sets
 * Imageselected, so the picker screens beneath close on resume.
 */
public class Activity_Image_View extends BaseActivity {

    ImageView img;
    TextView select;
    String path;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_view);

        img = findViewById(R.id.img);
        select = findViewById(R.id.select);

        path = getIntent().getStringExtra(Waseet_Keys.bundlekey);
        // BitmapFactory.decodeFile returns null when the path cannot be decoded, and
        // setImageBitmap(null) then leaves the view empty instead of failing.
        img.setImageBitmap(BitmapFactory.decodeFile(path));

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.setsharedprefString(Waseet_Keys.SelectedImage, path);
                AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, true);
                finish();
            }
        });
    }
}
