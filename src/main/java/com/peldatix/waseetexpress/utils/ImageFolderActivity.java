/*
 * Builds the folder list once in onCreate from the MediaStore image table: the two fixed labels
 * come first, then each distinct parent directory name in query order. Tapping opens the photo
 * grid without finishing this screen, and onResume closes this screen once Imageselected is set,
 * so picking a photo collapses the whole picker chain. Up and back both run moveBackPage after the
 * default back handling.
 */
package com.peldatix.waseetexpress.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;

import java.util.ArrayList;

/**
 * Lists "All pictures", "Camera pictures" and every other folder that holds device images. A tap
 * opens MultiPhotoSelectActivity with the folder name under bundlekey.
 */
public class ImageFolderActivity extends BaseActivity {

    ListView listView;
    ArrayList<String> folders = new ArrayList<>();

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_folder);
        getSupportActionBar().setTitle(R.string.imagefolder_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        folders.add("All pictures");
        folders.add("Camera pictures");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        while (cursor.moveToNext()) {
            // the parent directory name of the image, as MultiPhotoSelectActivity matches it
            String[] aux = cursor.getString(0).split("/");
            // The second-to-last path segment is the directory that holds the file:
            // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera".
            String folder = aux[aux.length - 2];
            // Camera is skipped because the fixed "Camera pictures" entry stands for it, and that
            // match ignores case; duplicates of other names are compared case-sensitively.
            if (!folder.equalsIgnoreCase("Camera") && !folders.contains(folder)) {
                folders.add(folder);
            }
        }
        cursor.close();

        listView = findViewById(R.id.folderlist);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder label is passed as shown, the two fixed labels included; the empty
                // strings fill the extras this screen does not use.
                moveNextPagewitoutfinishBundle(MultiPhotoSelectActivity.class, folders.get(position), "", "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // an image was picked in MultiPhotoSelectActivity: back to the screen that opened this one
        if (AppController.getsharedprefBoolean(Waseet_Keys.Imageselected)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveBackPage();
    }
}
