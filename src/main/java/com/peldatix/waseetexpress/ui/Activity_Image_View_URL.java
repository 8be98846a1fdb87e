/*
 * Previews an image already on the server and asks the user to confirm it. Glide loads the URL
 * from the bundlekey extra in the background. Confirming writes only the ImageuploadedDone flag,
 * not the URL, and closes the screen. Leaving by back closes it with the flag unset.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

/**
 * Shows the uploaded image (URL in bundlekey). Confirm sets ImageuploadedDone for the screen
 * beneath, which goes on from its onResume.
 */
public class Activity_Image_View_URL extends BaseActivity {

    ImageView img;
    TextView confirm;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_view_url);

        img = findViewById(R.id.img);
        confirm = findViewById(R.id.confirm);

        // Glide.with(this) ties the load to this activity's lifecycle, so a load still running
        // when the screen closes is dropped rather than delivered to a destroyed view.
        Glide.with(this).load(getIntent().getStringExtra(Waseet_Keys.bundlekey)).into(img);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, true);
                finish();
            }
        });
    }
}
