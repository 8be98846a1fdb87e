/*
 * Shows a menu of nine service tiles and, on a tap, hands that tile's title and page URL to a
 * shared navigation helper, with Activity_webview as the target class. onCreate has to run first.
 * It inflates the layout, sets the action bar title and back arrow, looks up every tile and
 * registers this activity as their single click listener. Both the back key and the action bar's
 * up arrow end in onBackPressed.
 */
package com.peldatix.waseetexpress.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

public class Activity_PostArtAds extends BaseActivity implements View.OnClickListener {


    LinearLayout magazine, newspaper, supplementary, privatepublication;
    /**
     * Title text read from the intent's bundlekey extra.
     */
    String NewsType;
    /**
     * Category read from bundlekey3; onClick calls equalsIgnoreCase on it, so the launching intent
     * has to carry this extra before any tile is tapped.
     */
    String _ClassifiedCategoryID;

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
        setContentView(R.layout.layout_postartads);

        // Both extras are read once here, and later taps reuse the stored values instead of
        // rereading the intent.
        Intent intent = getIntent();
        NewsType = intent.getStringExtra(Waseet_Keys.bundlekey);
        _ClassifiedCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey3);

        getSupportActionBar().setTitle(NewsType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        magazine = findViewById(R.id.magazine);
        newspaper = findViewById(R.id.newspaper);
        supplementary = findViewById(R.id.supplementary);
        privatepublication = findViewById(R.id.privatepublication);


        // All four tiles share this listener, and onClick dispatches on the view id.
        magazine.setOnClickListener(this);
        newspaper.setOnClickListener(this);
        supplementary.setOnClickListener(this);
        privatepublication.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow takes the same exit path as the back key; other items return false and fall
        // to default handling.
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

    @Override
    public void onClick(View view) {

        // Every case follows one pattern: category "1" selects a classified target and any other
        // value selects a graphical one, with identical remaining arguments in both branches. For
        // example, tapping newspaper with category "1" opens Activity_Post_classified_ads with the
        // newspaper strings, Waseet_Keys.Newspaper_ID and "1"; with category "2" the same
        // arguments go to Activity_Post_GraphicalAds.
        switch (view.getId()) {
            case R.id.magazine:

                // Magazine passes the literal publication id "3".
                if (_ClassifiedCategoryID.equalsIgnoreCase("1")) {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.magazine_for_ar),
                            getResources().getString(R.string.magazine), "3", _ClassifiedCategoryID);
                } else {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.magazine_for_ar),
                            getResources().getString(R.string.magazine), "3", _ClassifiedCategoryID);
                }

                break;
            case R.id.newspaper:

                if (_ClassifiedCategoryID.equalsIgnoreCase("1")) {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.newspaper_for_ar),
                            getResources().getString(R.string.newspaper), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                } else {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.newspaper_for_ar),
                            getResources().getString(R.string.newspaper), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                }
                break;
            case R.id.supplementary:
                // Supplementary is the only tile with its own target classes, the _supplement
                // variants, yet it reuses Newspaper_ID as its publication id.
                if (_ClassifiedCategoryID.equalsIgnoreCase("1")) {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_classified_ads_supplement.class, getResources().getString(R.string.supplementary_for_ar),
                            getResources().getString(R.string.supplementary), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                } else {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_GraphicalAds_supplement.class, getResources().getString(R.string.supplementary_for_ar),
                            getResources().getString(R.string.supplementary), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                }
                break;
            case R.id.privatepublication:
                // Private publication passes the literal id "53" to the same two targets used by
                // magazine and newspaper.
                if (_ClassifiedCategoryID.equalsIgnoreCase("1")) {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.private_publication_for_ar),
                            getResources().getString(R.string.private_publication), "53", _ClassifiedCategoryID);
                } else {
                    moveNextPagewitoutfinishBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.private_publication_for_ar),
                            getResources().getString(R.string.private_publication), "53", _ClassifiedCategoryID);
                }
                break;
        }

    }
}
