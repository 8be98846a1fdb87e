/*
 * Shows a grid of device images from MediaStore, newest first, limited to the folder named in the
 * launching intent. Tapping an image opens it in Activity_Image_View, but only if the image
 * reaches minimum pixel sizes read from shared preferences. onCreate queries the image paths once
 * and fills imageUrls and filepath side by side. It then binds filepath to ImageAdapter, which
 * keeps that same list, and a delayed refresh redraws the grid a second later. When the
 * Imageselected preference is true on resume, the screen closes.
 */
package com.peldatix.waseetexpress.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.ui.Activity_Image_View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity {
    Context context;
    GridView gridView;
    private ArrayList<String> imageUrls;
    private ImageAdapter imageAdapter;
    /**
     * Paths the user has checked. addnremove and remove change this list, and getCheckedItems
     * returns it live; neither click handler touches it.
     */
    ArrayList<String> mTempArry = new ArrayList<>();
    ArrayList<GalleryPOJO> galleryItems;
    /**
     * Backing list for the grid. The adapter keeps this same object, so it is cleared and refilled
     * before the adapter is created.
     */
    ArrayList<GalleryPOJO> filepath = new ArrayList<>();
    String Filepath;
    String foldername = "";

    Bitmap bitmap;
    /**
     * Pixel size of the most recently tapped image, reset on each tap.
     */
    int imageWidth;
    int imageHeight;

    GalleryPOJO pojo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        context = this;

        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Only the file path and id columns are read. Sorting by DATE_TAKEN DESC puts the newest
        // photo at position 0.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        imageUrls = new ArrayList<>();

        gridView = findViewById(R.id.gridview);
        galleryItems = new ArrayList<>();
        filepath.clear();
        foldername = getIntent().getStringExtra(Waseet_Keys.bundlekey);

        // The 'Camera pictures' label becomes the directory name 'Camera', which is also the title
        // the action bar shows.
        if (foldername.equalsIgnoreCase("Camera pictures")) {
            foldername = "Camera";
        }
        // 'All pictures' skips folder filtering and keeps every row of the cursor.
        if (foldername.equalsIgnoreCase("All pictures")) {
            foldername = "All pictures";
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                imageUrls.add(cursor.getString(dataColumn));
                GalleryPOJO pojo = new GalleryPOJO();
                pojo.setFilepath(cursor.getString(dataColumn));
                filepath.add(pojo);
            }
        } else {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // the parent directory name of the image decides its folder
                String[] aux1 = cursor.getString(dataColumn).split("/");
                // Example: /storage/emulated/0/DCIM/Camera/IMG_1.jpg splits into segments whose
                // second-to-last is 'Camera'. The match ignores case, so a folder named 'camera'
                // also passes.
                if (foldername.equalsIgnoreCase(aux1[aux1.length - 2])) {
                    // imageUrls and filepath get one entry per kept row, in the same order. That
                    // keeps getCount, which counts imageUrls, equal to the number of rows getView
                    // reads from filepath.
                    imageUrls.add(cursor.getString(dataColumn));
                    GalleryPOJO pojo = new GalleryPOJO();
                    pojo.setFilepath(cursor.getString(dataColumn));
                    filepath.add(pojo);
                }
            }
        }
        getSupportActionBar().setTitle(foldername);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cursor.close();
        imageAdapter = new ImageAdapter(this, filepath);
        gridView.setAdapter(imageAdapter);
        Manual_Refresh();

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning true consumes the long press, so it does not also fire a normal click.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                pojo = filepath.get(position);
                Filepath = pojo.getFilepath();

                // An image that cannot be decoded keeps 0 x 0 and fails the size test below.
                imageWidth = 0;
                imageHeight = 0;
                try {
                    // Decodes the whole image only to read its width and height. An IOException
                    // leaves the 0 x 0 values set above.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(Filepath)));

                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();

                    System.out.println(imageWidth + "x" + imageHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both sides must reach the stored minimums, with the ints widened to float.
                // Example: minimums of 800 x 600 let 1024 x 768 through, while 1024 x 500 fails on
                // height and shows the alert.
                if (imageWidth >= AppController.getsharedprefFloat(Waseet_Keys.Imagewidth) && imageHeight >= AppController.getsharedprefFloat(Waseet_Keys.Imageheight)) {

                    // Hands the file path to Activity_Image_View through the BaseActivity helper;
                    // the two empty strings fill its remaining parameters.
                    moveNextPagewitoutfinishBundle(Activity_Image_View.class, Filepath,"","");

                }
                else {
                    alert_ok("Image should greater than " + AppController.getsharedprefFloat(Waseet_Keys.Imagewidth) + " x " + AppController.getsharedprefFloat(Waseet_Keys.Imageheight));
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int rid) {

    }

    @Override
    public void onPermissionsDenined(int rid) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled, and it acts like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }


    @Override
    public void onBackPressed() {
        // The base back handling runs first, then moveBackPage.
        super.onBackPressed();
        moveBackPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If any screen has set Imageselected to true by the time this one resumes, the picker
        // closes right away.
        if (AppController.getsharedprefBoolean(Waseet_Keys.Imageselected)) {
            finish();
        }


    }





    public ArrayList<String> getCheckedItems() {
        return mTempArry;
    }

    /**
     * Drops checked entries that equal the row's path, ignoring case. positon indexes filepath.
     */
    public void remove(int positon) {
        GalleryPOJO pojo = filepath.get(positon);
        for (int i = 0; i < mTempArry.size(); ++i) {
            if (pojo.getFilepath().equalsIgnoreCase(mTempArry.get(i))) {
                mTempArry.remove(i);
            }
        }
    }

    /**
     * Toggles the row's path in mTempArry using exact-case matching: a missing path is added and a
     * present one removed, so tapping a row twice leaves the list unchanged. The empty-list branch
     * gives the same result as the contains test.
     */
    public void addnremove(int positon) {
        GalleryPOJO pojo = filepath.get(positon);
        if (mTempArry.isEmpty()) {
            mTempArry.add(pojo.getFilepath());
        } else {
            if (mTempArry.contains(pojo.getFilepath())) {
                mTempArry.remove(pojo.getFilepath());
            } else {
                mTempArry.add(pojo.getFilepath());
            }
        }
    }

    /**
     * Stores the row's ImageView in the view tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;

    }

    /**
     * Waits one second on a background thread, then notifies the adapter on the UI thread, since
     * adapter changes must happen there. An interrupted sleep is printed and the refresh still
     * runs.
     */
    private void Manual_Refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetInvalidated();
                    }
                });
            }
        }).start();
    }

    /**
     * Positions index mList, which is the same list object as filepath and galleryItems. Changes made
     * to filepath show up here after a notify.
     */
    public class ImageAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;
        ArrayList<GalleryPOJO> mList;
        /**
         * Holds true only for selected positions. selectView deletes the entry on false, so size()
         * equals the number of selected rows.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public ImageAdapter(Context context, ArrayList<GalleryPOJO> list) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = list;
            galleryItems = list;
            mSelectedItemsIds = new SparseBooleanArray();

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        public void toggleSelection(int position) {
            // An absent position reads as false, so the first toggle selects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            // Replaces the map instead of clearing it, so an array obtained earlier from
            // getSelectedIds keeps the old selection.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; row data is read from filepath by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_multiphoto_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Selected positions get a tinted background and all others are set to transparent.
            // This matters when a recycled view was showing a selected row.
            convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                    : Color.TRANSPARENT);

            Glide.with(context)
                    .load("file://" + mList.get(position).getFilepath())
                    .placeholder(R.drawable.empty_galley_image)
                    .error(R.drawable.empty_galley_image)
                    .into(holder.imageView);

            return convertView;
        }
    }

}
