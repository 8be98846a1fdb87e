/*
 * Lists twelve Qatar office services as tappable rows, each opening the same detail screen with
 * its own title and a pair of numeric string codes. onCreate binds every row and registers the
 * activity itself as the single click listener, so onClick tells rows apart by view id. The detail
 * screen is started without finishing this one, so going back returns here. The up arrow and the
 * back key share onBackPressed.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;

public class Activity_Qatar_Office extends BaseActivity implements View.OnClickListener {

    /**
     * Each row needs both a findViewById and a setOnClickListener(this) in onCreate, and a
     * matching case in onClick; a row without a case does nothing when tapped.
     */
    LinearLayout qataroperator,qatarfax,buisnessemail,domaincreation,hostserver,irfa,qpay,oryxmoney,giftitems,corporateidentity,shortcodes,googlemap;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qatar_office);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.qatar_office));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        qataroperator= findViewById(R.id.qataroperator);
        qatarfax= findViewById(R.id.qatarfax);
        buisnessemail= findViewById(R.id.buisnessemail);
        domaincreation= findViewById(R.id.domaincreation);
        hostserver= findViewById(R.id.hostserver);
        irfa= findViewById(R.id.irfa);
        qpay= findViewById(R.id.qpay);
        oryxmoney= findViewById(R.id.oryxmoney);
        giftitems= findViewById(R.id.giftitems);
        corporateidentity= findViewById(R.id.corporateidentity);
        shortcodes= findViewById(R.id.shortcodes);
        googlemap= findViewById(R.id.googlemap);

        // All rows share this one listener, so adding a service means adding a binding here and a
        // matching case in onClick.
        qataroperator.setOnClickListener(this);
        qatarfax.setOnClickListener(this);
        buisnessemail.setOnClickListener(this);
        domaincreation.setOnClickListener(this);
        hostserver.setOnClickListener(this);
        irfa.setOnClickListener(this);
        qpay.setOnClickListener(this);
        oryxmoney.setOnClickListener(this);
        giftitems.setOnClickListener(this);
        corporateidentity.setOnClickListener(this);
        shortcodes.setOnClickListener(this);
        googlemap.setOnClickListener(this);

    }

    /**
     * Only the up arrow is consumed; returning false lets any other menu item fall through to
     * default handling.
     */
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

    /**
     * Maps the tapped row's id to a title string and two fixed codes, then opens
     * Activity_QatarOffice_Details while keeping this screen on the back stack. The codes are
     * passed as strings and are not sequential: the first runs 0 to 8, then 10, 13 and 14, and the
     * second jumps between values, so each pair must be kept as written rather than derived from
     * row order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.qataroperator:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.qatar_operator)
                        ,"0"
                        ,"5");
                break;
            case R.id.qatarfax:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.qatar_fax)
                        ,"1"
                        ,"6");
                break;

            case R.id.buisnessemail:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.buisness_email_account)
                        ,"2"
                        ,"16");
                break;

            case R.id.domaincreation:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.domain_creation)
                        ,"3"
                        ,"17");
                break;

            case R.id.hostserver:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.hosting_server)
                        ,"4"
                        ,"18");
                break;

            // An out-of-order pair: this row sends "5" as the first code but "1" as the second,
            // while the row before it sends "4" and "18".
            case R.id.irfa:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.irfa)
                        ,"5"
                        ,"1");
                break;

            case R.id.qpay:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.qpay_mobile)
                        ,"6"
                        ,"19");
                break;
            case R.id.oryxmoney:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.oryx_money)
                        ,"7"
                        ,"20");
                break;
            case R.id.giftitems:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.gift_items)
                        ,"8"
                        ,"21");
                break;

            // Here the first code skips from "8" to "10" and the second from "21" to "23"; only
            // the values written in these cases reach the detail screen.
            case R.id.corporateidentity:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.corporate_identity)
                        ,"10"
                        ,"23");
                break;

            case R.id.shortcodes:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.short_codes)
                        ,"13"
                        ,"26");
                break;
            case R.id.googlemap:
                moveNextPagewitoutfinishBundle(Activity_QatarOffice_Details.class
                        ,getResources().getString(R.string.google_map_address)
                        ,"14"
                        ,"27");
                break;
        }
    }
}
