/*
 * Shows a screen whose subscribe button hands off to the device's messaging app with a fixed
 * recipient and a prefilled body; nothing is sent from here, and the user confirms in that app.
 * The action-bar up arrow is routed through onBackPressed so both ways out share the same back
 * handling.
 */
package com.peldatix.waseetexpress.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;

public class Activity_QatarPin extends BaseActivity {

    TextView subscribe,text;
    Intent smsIntent;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qatarpin);
        getSupportActionBar().setTitle(R.string.qatar_pin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        subscribe = findViewById(R.id.subscribe);
        text = findViewById(R.id.text);

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with an smsto: URI limits the choice to messaging apps; the
                // address and sms_body extras repeat the recipient and set the text for apps that
                // read extras rather than the URI.
                smsIntent = new Intent(Intent.ACTION_SENDTO);
                smsIntent.setData(Uri.parse("smsto:55501234"));
                smsIntent.putExtra("address", "55501234");
                smsIntent.putExtra("sms_body", "s");
                startActivity(smsIntent);
            }
        });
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
