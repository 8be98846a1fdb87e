/*
 * Builds a text screen from two extras. bundlekey supplies both the action bar title and the
 * heading. bundlekey2, a decimal string, selects the description by index from the
 * qataroffice_details array. The Up arrow goes through onBackPressed, so both Up and back run
 * moveBackPage after the default back handling.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

/**
 * One Qatar office service: its title (bundlekey) and its description, the entry bundlekey2 of
 * the qataroffice_details array.
 */
public class Activity_QatarOffice_Details extends BaseActivity {

    TextView title, text;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qatar_office_details);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Waseet_Keys.bundlekey));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = findViewById(R.id.title);
        text = findViewById(R.id.text);

        title.setText(getIntent().getStringExtra(Waseet_Keys.bundlekey));
        // bundlekey2 must parse as an index inside the array: "2" selects the third entry, while a
        // null, non-numeric or out-of-range value throws and the screen fails to open.
        text.setText(getResources().getStringArray(R.array.qataroffice_details)[Integer.parseInt(getIntent().getStringExtra(Waseet_Keys.bundlekey2))]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
