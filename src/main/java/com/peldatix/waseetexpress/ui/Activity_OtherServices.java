/*
 * Shows four publication tiles and, when one is tapped, forwards to the matching ad-posting
 * screen. onCreate reads two extras from the launching intent. One becomes the action bar title.
 * The other is stored as the category that later chooses between classified and graphical posting
 * screens. onClick maps the tapped tile to two string resources and a publication id, picks the
 * target class from the stored category, and passes everything to
 * moveNextPagewitoutfinishBundle_news.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;

public class Activity_OtherServices extends BaseActivity implements View.OnClickListener {

    /**
     * Each field is set by findViewById in onCreate; if the layout lacked one of these ids, the
     * lookup would return null and the setOnClickListener call that follows would throw.
     */
    LinearLayout bulksms, bulkemail, virtualoffice, virtualfax, googlemap, facebookads, googleadwords, googleadsense, website;

    /**
     * Left empty: this screen takes no action on either permission outcome.
     */
    @Override
    public void onPermissionsGranted(int request_code) {

    }

    @Override
    public void onPermissionsDenined(int request_code) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otherservices);


        getSupportActionBar().setTitle("Other Services");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The lookups must come after setContentView, because these ids exist only in the inflated
        // layout.
        bulksms = findViewById(R.id.bulksms);
        bulkemail = findViewById(R.id.bulkemail);
        virtualoffice = findViewById(R.id.virtualoffice);
        virtualfax = findViewById(R.id.virtualfax);
        googlemap = findViewById(R.id.googlemap);
        facebookads = findViewById(R.id.facebookads);
        googleadwords = findViewById(R.id.googleadwords);
        googleadsense = findViewById(R.id.googleadsense);
        website = findViewById(R.id.website);


        // One listener serves all nine tiles, and onClick tells them apart by view id.
        bulksms.setOnClickListener(this);
        bulkemail.setOnClickListener(this);
        virtualoffice.setOnClickListener(this);
        virtualfax.setOnClickListener(this);
        googlemap.setOnClickListener(this);
        facebookads.setOnClickListener(this);
        googleadwords.setOnClickListener(this);
        googleadsense.setOnClickListener(this);
        website.setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so it leaves by the same path as the back key;
        // any other item returns false and is left to default menu handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first, then moveBackPage from BaseActivity.
        super.onBackPressed();
        moveBackPage();
    }

    @Override
    public void onClick(View view) {

        // Each case passes Activity_webview, a title, a URL and an empty last argument. Some tiles
        // share a URL: virtual office, virtual fax and map all use the site root, and the three ad
        // tiles share the social media page. A view id with no case does nothing.
        switch (view.getId()) {
            case R.id.bulksms:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "BULK SMS", "http://www.adservices.example/mobile_marketing.html", "");
                break;
            case R.id.bulkemail:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "BULK EMAIL", "http://www.adservices.example/email_marketing.html", "");
                break;
            case R.id.virtualoffice:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "VIRTUAL OFFICE OPERATOR", "http://www.adservices.example/", "");
                break;
            case R.id.virtualfax:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "VIRTUAL FAX EMAIL", "http://www.adservices.example/", "");
                break;
            case R.id.googlemap:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "GOOGLE MAP ADDRESS", "http://www.adservices.example/", "");
                break;
            case R.id.facebookads:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "FACEBOOK ADS", "http://www.adservices.example/socialmedia_marketing.html", "");
                break;
            case R.id.googleadwords:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "GOOGLE AD WORDS", "http://www.adservices.example/socialmedia_marketing.html", "");
                break;
            case R.id.googleadsense:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "GOOGLE AD SENSE", "http://www.adservices.example/socialmedia_marketing.html", "");
                break;
            case R.id.website:
                moveNextPagewitoutfinishBundle(Activity_webview.class, "WEBSITE DESIGN", "http://www.adservices.example/webdev.html", "");
                break;
        }

    }
}
