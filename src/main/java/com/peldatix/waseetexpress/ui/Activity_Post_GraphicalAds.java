/*
 * Runs the screen for posting a graphical ad. The user picks a sub-publication, media type, ad
 * type, size and setting, each list loaded from the server in the callback of the previous choice,
 * then picks publishing dates whose weekday prices add up to the total. Spinner positions index
 * parallel lists that the callbacks clear and refill together. Sending leads to a mobile-number
 * dialog, at once or on return after the chosen image is uploaded, then posts the ad and asks for
 * a verification code. The post id stays stored until the code is accepted, and while it is set
 * the code dialog reopens on launch.
 */
package com.peldatix.waseetexpress.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.ImageFolderActivity;
import com.peldatix.waseetexpress.utils.SettingsPOJO;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Post_GraphicalAds extends BaseActivity implements View.OnClickListener {

    TextView newspapertab, magazintab, supplementtab, privatetab;
    FrameLayout calanderimage, loading,Sendads,techsupport ;
    Button addimage;
    Spinner spinner_color, spinner_type, spinner_size, spinner_settings;
    SearchableSpinner spinner_sub_publication;
    LinearLayout supplementlayout ;
    TextView selecteddays, totalprice, sizetext, typetext;
    private Calendar calendar;
    private int year, month, day;
    int currentDay;
    CheckBox checkBoxdate;
    ImageView img;
    LinearLayout datelayout;
    CheckBox checkBoxView;
    String checkBoxText;
    Intent intent;
    /**
     * Intent extras and per-selection values. NewsType appears in the title and in the
     * not-available alert, NewsType_normal picks the highlighted tab, and the two category ids go
     * into the list requests. ImageID is "0" when posting without an image, otherwise the id
     * returned by the upload. IsPublication comes from the chosen sub-publication row.
     */
    String NewsType, NewsType_normal, _PublisherCategoryID, _ClassifiedCategoryID, Selected_date, ImageID, ImageLocation, IsPublication;
    Bitmap bmp;
    /**
     * ClassifiedArtID holds the id returned by a successful post; it is also stored under
     * Waseet_Keys.ClassifiedArtID, and that stored copy is the one PostVerify sends.
     */
    String ClassifiedArtID = "", VerifyCode = "";
    /**
     * Comma-joined text of every date already offered as a check box, starting with a comma;
     * showDate skips a picked date when this text already contains it.
     */
    String Extradate = "";
    /**
     * Static so readSMS can reach the code field of the most recent verification dialog; it stays
     * null until Showdialog_Verify first runs.
     */
    static EditText verify;

    /**
     * One entry per sub-publication, in the same order as the sub-publication spinner, holding
     * that row's media type ids and names.
     */
    public static List<SettingsPOJO> feed_color_Items;
    SettingsPOJO color_item;
    JSONArray colorarray, feeddatearray, feedarray,
            feedarraysize, feedarrayTypes, feedarray_sub_publication;
    JSONObject feedObj, colorobj;

    String ColorId = "";
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {

            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2, arg3);
        }
    };

    /**
     * Scratch lists rebuilt for each sub-publication while parsing; each finished pair is handed
     * to a new SettingsPOJO.
     */
    ArrayList<String> colorsId = new ArrayList<String>();
    ArrayList<String> colorsName = new ArrayList<String>();
    boolean IsImageuploaded = false;

    /**
     * sub_publication_list, publisherids, Ispublication and sub_publicationids are filled in one
     * loop, so index i of each describes the same spinner row.
     */
    List<String> sub_publication_list = new ArrayList<>();
    /**
     * Ids of the current selections, each read from its id list at the chosen spinner position;
     * noofdates counts the date boxes currently counted in the total.
     */
    int TypeID = 0, SizeID = 0, SettingsID = 0, noofdates = 0, SelectedsettingsPosition = 0, Publisher_ID = 0, Sub_PublicationID = 0;
    /**
     * One list of weekday names per listed setting, at the same index as settings_listname; only
     * days in the selected setting's list can be offered or picked.
     */
    ArrayList<List<String>> Datearraylist = new ArrayList<List<String>>();
    /**
     * Dates currently chosen, as the text shown on their check boxes; this is the list
     * PostClassified sends.
     */
    List<String> dates = new ArrayList<String>();
    List<String> color_list = new ArrayList<String>();
    List<String> publishDaysList_list = new ArrayList<String>();
    List<String> publishDaysprice_list = new ArrayList<String>();
    /**
     * Weekday name to price text for the setting being parsed; each finished map is added to
     * Pricearraylist.
     */
    Map<String, String> map_price = new HashMap<String, String>();
    List<Integer> publisherids = new ArrayList<Integer>();
    List<String> Ispublication = new ArrayList<String>();
    List<String> WidthList = new ArrayList<String>();
    List<String> HeightList = new ArrayList<String>();
    List<Double> pricelist = new ArrayList<Double>();
    List<Integer> publishercolorids = new ArrayList<Integer>();
    List<Integer> sub_publicationids = new ArrayList<Integer>();
    List<Integer> typeIDList = new ArrayList<Integer>();
    List<Integer> sizeIDListid = new ArrayList<Integer>();
    List<Integer> settingsIDListid = new ArrayList<Integer>();
    List<Integer> ClassifiedCategoryIDList;
    List<String> type_listname = new ArrayList<String>();
    List<String> size_listname = new ArrayList<String>();
    List<String> settings_listname = new ArrayList<String>();
    double Price=0 , Totalprice=0 , PriceOfDay=0 ;
    /**
     * True only while a real setting is chosen; the calendar button does nothing otherwise.
     */
    boolean Calanderenable = false;
    /**
     * Per setting, a map from weekday name to that day's price as text, at the same index as
     * Datearraylist.
     */
    ArrayList<Map<String, String>> Pricearraylist = new ArrayList<Map<String, String>>();

    /**
     * Digits typed in the mobile-number dialog, before the prefix is added.
     */
    String MobileNumber = "" ;

    /**
     * Clears any image path left from an earlier run, binds the views, works out the earliest
     * publishing date, reads the intent extras, highlights the matching tab and starts the chain
     * of spinner loads. Each later spinner is filled only from the response to the choice before
     * it, so the listeners can be attached after the first request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_postgraphicalads_color);

        feed_color_Items = new ArrayList<>();

        // An empty image path makes onResume hide the preview and makes Sendads post without an
        // image until one is picked.
        AppController.setsharedprefString(Waseet_Keys.SelectedImage, "");

        spinner_sub_publication = findViewById(R.id.spinner_sub_publication);
        spinner_color = findViewById(R.id.spinner_color);
        spinner_type = findViewById(R.id.spinner_type);
        spinner_size = findViewById(R.id.spinner_size);
        spinner_settings = findViewById(R.id.spinner_settings);
        newspapertab = findViewById(R.id.newspapertab);
        magazintab = findViewById(R.id.magazintab);
        supplementtab = findViewById(R.id.supplementtab);
        privatetab = findViewById(R.id.privatetab);
        selecteddays = findViewById(R.id.selecteddays);
        totalprice = findViewById(R.id.totalprice);
        typetext = findViewById(R.id.typetext);
        sizetext = findViewById(R.id.sizetext);
        calanderimage = findViewById(R.id.calander);
        Sendads = findViewById(R.id.Sendads);
        techsupport = findViewById(R.id.techsupport);
        loading = findViewById(R.id.loading);
        datelayout = findViewById(R.id.datelayout);
        supplementlayout = findViewById(R.id.supplementlayout);
        checkBoxView = findViewById(R.id.checkBoxView);
        addimage = findViewById(R.id.addimage);
        img = findViewById(R.id.img);

        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so going past the month end rolls over: on the 28th of a
        // 30-day month, day 34 becomes the 4th of the next month, and year, month and day below
        // are read after that roll.
        calendar.set(Calendar.DAY_OF_MONTH, currentDay + 6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        intent = getIntent();
        NewsType = intent.getStringExtra(Waseet_Keys.bundlekey);
        _PublisherCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey2);
        _ClassifiedCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey3);
        NewsType_normal = intent.getStringExtra(Waseet_Keys.bundlekey4);

        // NewsType_normal is compared without case against each localized publication name; when
        // none matches, no tab is highlighted.
        if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.newspaper))) {
            changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.magazine))) {
            changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.supplementary))) {
            changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.private_publication))) {
            changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        }

        // The language value picks both the terms text and the word order of the type and size
        // labels: for AR the R.string.alad word goes last, otherwise the R.string.ad word goes
        // first.
        if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")) {
            checkBoxText = "أوافق على كل <a href='http://classifieds.example/ar/terms-and-conditions.html' > الأحكام والشروط</a>";
            typetext.setText(getResources().getString(R.string.type) + " " + getResources().getString(R.string.alad));
            sizetext.setText(getResources().getString(R.string.size) + " " + getResources().getString(R.string.alad));
        } else {
            checkBoxText = "I agree to all the <a href='http://classifieds.example/terms-and-conditions.html' > Terms and Conditions</a>";
            typetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.type));
            sizetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.size));
        }

        // The two-argument Html.fromHtml exists from API 24, so older devices use the one-argument
        // form. LinkMovementMethod then lets the anchor inside the terms text respond to taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned result = Html.fromHtml(checkBoxText, Html.FROM_HTML_MODE_LEGACY);
            checkBoxView.setText(result);
        } else {
            checkBoxView.setText(Html.fromHtml(checkBoxText));
        }
        checkBoxView.setMovementMethod(LinkMovementMethod.getInstance());
        getSupportActionBar().setTitle(getResources().getString(R.string.Art) + " " + NewsType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        calanderimage.setOnClickListener(this);
        addimage.setOnClickListener(this);
        Sendads.setOnClickListener(this);
        techsupport.setOnClickListener(this);

        newspapertab.setOnClickListener(this);
        magazintab.setOnClickListener(this);
        supplementtab.setOnClickListener(this);
        privatetab.setOnClickListener(this);

        // Fills the sub-publication spinner asynchronously; its selection listener below drives
        // every later load.
        Get_Sub_Publication();

        spinner_sub_publication.setTitle("");
        spinner_sub_publication.setPositiveButton(getString(R.string.close));

        spinner_sub_publication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // color_list and publishercolorids are cleared and refilled together so their
                // indexes stay aligned. The position must index feed_color_Items, publisherids,
                // Ispublication and sub_publicationids alike, which holds because
                // Get_Sub_Publication fills them in one loop.
                spinner_color.setAdapter(null);
                color_list.clear();
                publishercolorids.clear();


                Publisher_ID = publisherids.get(position);
                IsPublication = Ispublication.get(position);

                Sub_PublicationID = sub_publicationids.get(position);

                SettingsPOJO item = feed_color_Items.get(position);
                for (int i = 0; i < item.getColorsId().size(); i++) {
                    // Media type ids arrive as text and are parsed here; a non-numeric id throws
                    // NumberFormatException.
                    publishercolorids.add(Integer.parseInt(item.getColorsId().get(i)));

                    color_list.add(item.getColorsName().get(i));
                }

                spinner_color.setAdapter(new ArrayAdapter<String>(Activity_Post_GraphicalAds.this, android.R.layout.simple_spinner_dropdown_item, color_list));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinner_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int p, long id) {

                // The spinner position indexes publishercolorids, so ColorId is the id of the
                // named media type; it is sent as MediaTypeID by Get_Types, Get_Settings_size and
                // Get_secondSettings.
                ColorId = String.valueOf(publishercolorids.get(p));

                Get_Types();

                totalprice.setText(Totalprice + " QR");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int p, long id) {

                // Position 0 is the select row added in Get_Types, so only p > 0 carries a real
                // type id. Going back to that row empties the size and settings spinners and drops
                // any chosen dates, so no price from an earlier type stays in the total.
                if (p > 0) {
                    TypeID = typeIDList.get(p);
                    Get_Settings_size();
                } else {
                    spinner_size.setAdapter(null);
                    sizeIDListid.clear();
                    size_listname.clear();
                    spinner_settings.setAdapter(null);
                    settings_listname.clear();
                    settingsIDListid.clear();
                    clearDates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int p, long id) {

                // Same rule as the type spinner: position 0 is the select row from
                // Get_Settings_size. Choosing it empties the settings spinner, turns the calendar
                // off and drops the chosen dates and total.
                if (p > 0) {
                    SizeID = sizeIDListid.get(p);
                    Get_secondSettings();
                } else {
                    Calanderenable = false;
                    spinner_settings.setAdapter(null);
                    settings_listname.clear();
                    settingsIDListid.clear();
                    clearDates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_settings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int p, long id) {

                // The settings list has no select row, so every position is a real setting, and p
                // indexes settingsIDListid, pricelist, WidthList, HeightList, Datearraylist and
                // Pricearraylist alike. The chosen setting's width and height limits replace the
                // ones Get_secondSettings stored, and the image upload reads these stored values.
                Calanderenable = true;
                SelectedsettingsPosition = p;
                SettingsID = settingsIDListid.get(p);
                Price = pricelist.get(p);
                AppController.setsharedprefFloat(Waseet_Keys.Imagewidth, Float.parseFloat(WidthList.get(SelectedsettingsPosition)));
                AppController.setsharedprefFloat(Waseet_Keys.Imageheight, Float.parseFloat(HeightList.get(SelectedsettingsPosition)));

                // Choosing a setting starts the date choice over: earlier boxes, dates, total and
                // Extradate are dropped, since their prices belonged to the previous setting.
                datelayout.removeAllViews();
                Extradate = "";
                Totalprice = 0;
                noofdates = 0;
                totalprice.setText(Totalprice + " QR");
                dates.clear();
                selecteddays.setText(String.valueOf(noofdates));
                // Offer up to four publishing days from 6 to 29 days ahead
                int noofdays = 0;
                for (int j = 6; j < 30; j++) {
                    for (int i = 0; i < Datearraylist.get(p).size(); i++) {
                        // For each day offset, every allowed weekday name is compared without
                        // case. A match adds an unchecked box whose id is the offset j and whose
                        // listener prices it by that weekday. The return leaves the whole handler
                        // once four boxes exist; with only Friday allowed, the 24-day window from
                        // offset 6 to 29 holds three or four Fridays, so three or four boxes
                        // appear.
                        if (application.getDay(j).equalsIgnoreCase(Datearraylist.get(p).get(i))) {
                            checkBoxdate = new CheckBox(Activity_Post_GraphicalAds.this);
                            checkBoxdate.setText(application.getDate(j));
                            checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                            checkBoxdate.setId(j);
                            checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(j)));
                            checkBoxdate.setPadding(10, 0, 10, 0);
                            datelayout.addView(checkBoxdate);
                            noofdays++;
                            Extradate = Extradate + "," + application.getDate(j);
                            if (noofdays == 4) {
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A stored post id means an earlier post was never verified, so the code dialog opens
        // again at start.
        if (!AppController.getsharedprefString(Waseet_Keys.ClassifiedArtID).isEmpty()) {
            Showdialog_Verify("Enter Verification Code");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same confirmation as the device back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Back never leaves directly; alert_Back finishes the screen only when the user confirms.
     */
    @Override
    public void onBackPressed() {
        alert_Back(getString(R.string.back_confirm));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs whenever the user returns, for example from the image folder screen, so the preview
        // follows whatever path is stored under Waseet_Keys.SelectedImage.
        if (!AppController.getsharedprefString(Waseet_Keys.SelectedImage).isEmpty()) {
            img.setVisibility(View.VISIBLE);
            bmp = BitmapFactory.decodeFile(AppController.getsharedprefString(Waseet_Keys.SelectedImage));
            img.setImageBitmap(bmp);
        } else {
            img.setVisibility(View.GONE);
        }

        // The flag is cleared right after the mobile-number dialog opens, so the dialog appears
        // once per time the flag is set rather than on every resume.
        if (AppController.getsharedprefBoolean(Waseet_Keys.ImageuploadedDone)) {

            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");

            AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);

        }
    }

    @Override
    public void onClick(View v) {
        // Each tab hands moveNextPageBundle_news that tab's localized names, a publisher category
        // id and the current classified category; the supplement tab passes
        // Activity_Post_GraphicalAds_supplement, the other tabs pass this class.
        switch (v.getId()) {
            case R.id.magazintab:
                changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
                moveNextPageBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.magazine_for_ar), getResources().getString(R.string.magazine), "3", _ClassifiedCategoryID);
                break;
            case R.id.newspapertab:
                changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
                moveNextPageBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.newspaper_for_ar), getResources().getString(R.string.newspaper), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                break;
            case R.id.privatetab:
                changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
                moveNextPageBundle_news(Activity_Post_GraphicalAds.class, getResources().getString(R.string.private_publication_for_ar), getResources().getString(R.string.private_publication), "53", _ClassifiedCategoryID);
                break;
            case R.id.supplementtab:
                changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
                moveNextPageBundle_news(Activity_Post_GraphicalAds_supplement.class, getResources().getString(R.string.supplementary_for_ar), getResources().getString(R.string.supplementary), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                break;
            case R.id.techsupport:
                // ACTION_DIAL only opens the dialer with the support number filled in; the user
                // still places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.putExtra("call", true);
                callIntent.setData(Uri.parse("tel:"+Waseet_Keys.Contactnumber));
                startActivity(callIntent);
                break;
            case R.id.calander:
                // The calendar opens only once a setting is chosen, because showDate reads the
                // selected setting's weekdays and prices. Id 999 is the one onCreateDialog builds
                // the date picker for.
                if (Calanderenable) {
                    showDialog(999);
                }
                break;
            case R.id.Sendads:
                // Checks run in order: at least one date, then the terms box, then whether an
                // image path is stored. Without an image the number dialog opens at once with
                // ImageID "0"; with one, the image is uploaded first, and onResume opens the
                // dialog when the ImageuploadedDone flag is set.
                if (dates.isEmpty()) {
                    alert_ok(getResources().getString(R.string.choosedate));
                } else if (!checkBoxView.isChecked()) {
                    alert_ok(getString(R.string.terms));
                } else {
                    if (AppController.getsharedprefString(Waseet_Keys.SelectedImage).isEmpty()) {
                        ImageID = "0";
                        Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                        AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);
                    }else {
                        fileuploadokhttptest();
                    }
                }
                break;
            case R.id.addimage:
                // Picking an image needs read storage permission and a chosen sub-publication with
                // at least one setting loaded. Without permission the request is made, and
                // onPermissionsGranted repeats the setting check once it is granted.
                if (checkPermission_getREAD_EXTERNAL_STORAGE()) {
                    if (Sub_PublicationID != 0 && settingsIDListid.size() != 0) {
                        AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
                        moveNextPageWithoutfinish(ImageFolderActivity.class);
                    } else {
                        alert_ok(getResources().getString(R.string.selectpublisher));
                    }
                } else {
                    requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.runtime_permissions_txt, 0);
                }
                break;
        }
    }

    /**
     * With no setting chosen, the calendar is closed and the date boxes, the chosen dates and the
     * total are dropped, so nothing of an earlier setting is posted.
     */
    private void clearDates() {
        Calanderenable = false;
        dates.clear();
        datelayout.removeAllViews();
        Totalprice = 0;
        noofdates = 0;
        selecteddays.setText(String.valueOf(noofdates));
        totalprice.setText(Totalprice + " QR");
    }

    /**
     * Builds the listener for one date box. The weekday name is captured per box, so the price is
     * looked up at click time from whichever setting is selected then.
     */
    private View.OnClickListener getOnClickdate(final CheckBox checkBox, final String day) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The price comes from the selected setting's map, looked up by weekday name, and
                // may have decimals such as "100.5". A day missing from the map (null) throws.
                PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(day));
                // The box's checked state after the click decides the direction: checked adds its
                // date and price, unchecked removes them. With a day price of 100.5, checking two
                // boxes gives 201.0 and unchecking one brings the total back to 100.5. When no
                // date is counted yet, the click is taken as an addition.
                if (noofdates != 0) {
                    if (checkBox.isChecked()) {
                        noofdates++;
                        dates.add(checkBox.getText().toString());
                        Totalprice = Totalprice + PriceOfDay;

                    } else {
                        if (noofdates > 1) {
                            noofdates--;
                            dates.remove(checkBox.getText().toString());
                            Totalprice = Totalprice - PriceOfDay;
                        } else {
                            noofdates--;
                            dates.remove(checkBox.getText().toString());
                            Totalprice = Totalprice - PriceOfDay;
                        }
                    }
                } else {
                    noofdates++;
                    dates.add(checkBox.getText().toString());
                    Totalprice = Totalprice + PriceOfDay;
                }
                // Totalprice is a double, so the label reads like "201.0" followed by the
                // R.string._QR text.
                selecteddays.setText(String.valueOf(noofdates));
                totalprice.setText(Totalprice + getString(R.string._QR));

                System.out.println("............" + day + " : " + PriceOfDay);

            }
        };
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // The date picker is only created for this id, which the calendar button passes to
            // showDialog; any other id gets null.
            case 999:
                // earliest selectable date is six days from today
                DatePickerDialog _date = new DatePickerDialog(this, myDateListener, year, month, day);
                // The picker also opens on that same date, since year, month and day were read
                // from this calendar in onCreate.
                Date newDate = calendar.getTime();
                _date.getDatePicker().setMinDate(newDate.getTime());

                Calendar cMaxCal = Calendar.getInstance();
                cMaxCal.set(Calendar.DAY_OF_MONTH, currentDay + 6);
                cMaxCal.add(Calendar.MONTH, 1);
                return _date;
        }
        return null;
    }

    /**
     * Handles a date picked in the calendar. The picked date's weekday must be one of the selected
     * setting's days; if it is and the date has not been offered yet, a checked box is added and
     * that day's price joins the total. If no day matches, an alert names the weekday. A date
     * already offered is ignored without a message.
     */
    private void showDate(int year, int month, int day) {
        for (int t = 0; t < Datearraylist.get(SelectedsettingsPosition).size(); t++) {
            if (application.getDay(year, month, day).equalsIgnoreCase(Datearraylist.get(SelectedsettingsPosition).get(t))) {
                Selected_date = application.getDate(year, month, day);
                // Extradate.contains is a substring test on the comma-joined offered dates, so a
                // date already shown by the setting listener or picked before is not added twice.
                if (!Extradate.contains(Selected_date)) {

                    PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(application.getDay(year, month, day)));
                    System.out.println("2............" + application.getDay(year, month, day) + " : " + PriceOfDay);

                    checkBoxdate = new CheckBox(Activity_Post_GraphicalAds.this);
                    checkBoxdate.setText(Selected_date);
                    checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(year, month, day)));
                    checkBoxdate.setPadding(10, 0, 10, 0);
                    checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                    // The box starts checked because its date and price are counted right here; a
                    // later click unchecks it through the same listener and subtracts the price.
                    checkBoxdate.setChecked(true);
                    datelayout.addView(checkBoxdate);
                    getOnClickdate(checkBoxdate, application.getDay(year, month, day));
                    Extradate = Extradate + "," + Selected_date;
                    if (noofdates != 0) {
                        noofdates++;
                    } else {
                        noofdates++;
                    }
                    dates.add(Selected_date);
                    selecteddays.setText(String.valueOf(noofdates));
                    Totalprice = Totalprice + PriceOfDay;
                    totalprice.setText(Totalprice + " QR");
                }
                return;
            } else if (t == Datearraylist.get(SelectedsettingsPosition).size() - 1) {
                alert_ok("This " + NewsType + " not available on " + application.getDay(year, month, day));
                return;
            }
        }
    }

    /**
     * Repeats the addimage check once permission arrives, so the image folder screen opens without
     * a second tap.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (Sub_PublicationID != 0 && settingsIDListid.size() != 0) {
            AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
            moveNextPageWithoutfinish(ImageFolderActivity.class);
        } else {
            alert_ok(getResources().getString(R.string.selectpublisher));
        }
    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }
    /**
     * Loads the sub-publications for the intent's categories and language, with the stored access
     * token as a bearer header. On success it refills the four parallel id lists and
     * feed_color_Items in one pass, then sets the spinner adapter, and the first selection starts
     * the media type list. The loading overlay is hidden as soon as any response or error arrives.
     */
    public void Get_Sub_Publication(){
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "api/Subpublication/SubPublicationOnPub?")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("CategoryID", _PublisherCategoryID)
                .addQueryParameter("_ClassifiedCategoryID", _ClassifiedCategoryID)
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("Get_Sub_Publication")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Get_Sub_Publication: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            // When IsOk is false nothing is refilled and the spinner keeps its
                            // previous content.
                            if (response.getBoolean("IsOk")) {
                                feed_color_Items.clear();
                                color_item = new SettingsPOJO();

                                feedarray_sub_publication = (JSONArray) response.get("SubPublications");
                                // An empty list shows a message whose OK finishes the screen,
                                // since nothing can be posted.
                                if (feedarray_sub_publication.length() == 0)
                                    alert_Success(getString(R.string.no_publisher_available));

                                sub_publicationids.clear();
                                sub_publication_list.clear();
                                publisherids.clear();
                                Ispublication.clear();
                                for (int i = 0; i < feedarray_sub_publication.length(); i++) {
                                    feedObj = (JSONObject) feedarray_sub_publication.get(i);

                                    // ID and PublisherID come as strings and are parsed to ints; a
                                    // non-numeric value throws NumberFormatException rather than
                                    // JSONException.
                                    sub_publicationids.add(Integer.parseInt(feedObj.getString("ID")));
                                    sub_publication_list.add(feedObj.getString("Text"));
                                    publisherids.add(Integer.parseInt(feedObj.getString("PublisherID")));
                                    Ispublication.add(feedObj.getString("IsPublication"));

                                    // Each sub-publication's MediaTypes become fresh id and name
                                    // lists in a new SettingsPOJO, so no two entries share lists.
                                    colorarray = feedObj.getJSONArray("MediaTypes");
                                    colorsId = new ArrayList<String>();
                                    colorsName = new ArrayList<String>();
                                    color_item = new SettingsPOJO();
                                    for (int j = 0; j < colorarray.length(); j++) {
                                        colorobj = (JSONObject) colorarray.get(j);
                                        colorsId.add(colorobj.getString("ID"));
                                        colorsName.add(colorobj.getString("Text"));
                                    }
                                    color_item.setColorsId(colorsId);
                                    color_item.setColorsName(colorsName);
                                    feed_color_Items.add(color_item);
                                }
                                spinner_sub_publication.setAdapter(new ArrayAdapter<String>(Activity_Post_GraphicalAds.this, android.R.layout.simple_spinner_dropdown_item, sub_publication_list));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        // Error code 0 means no server response (connection, parse or cancel). A
                        // 401 renews the login: social logins go through LoginAgain_SocialMedia,
                        // which reloads on success, and others call this method again when
                        // AppController.LoginAgain returns true.
                        if (anError.getErrorCode() != 0) {
                            if (anError.getErrorCode() == 401) {
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                                    LoginAgain_SocialMedia();
                                } else {
                                    if (AppController.LoginAgain()) {
                                        Get_Sub_Publication();
                                    }
                                }
                            }
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }
    /**
     * Loads the ad types offered by the chosen publisher for the chosen media type,
     * sub-publication and language. Part of the query is written into the URL and the rest added
     * as parameters. The lists and spinner are emptied before IsOk is checked, so a refused
     * request leaves the type spinner blank.
     */
    public void Get_Types() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingson/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .addQueryParameter("SubPublicationID", String.valueOf(Sub_PublicationID))
                .setTag("Get_Types")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        try {
                            typeIDList.clear();
                            type_listname.clear();
                            spinner_type.setAdapter(null);
                            if (response.getBoolean("IsOk")) {
                                feedarrayTypes = (JSONArray) response.get("ClassifiedType");
                                if (feedarrayTypes.length() == 0)
                                    alert_Success(getString(R.string.nosettingsavailable));
                                // An empty result shows a message that finishes the screen. A
                                // select row with id 0 goes first in both lists, so position p
                                // maps to typeIDList.get(p) and position 0 means no type chosen.
                                typeIDList.add(0);
                                type_listname.add(getString(R.string.select));
                                for (int i = 0; i < feedarrayTypes.length(); i++) {

                                    typeIDList.add(feedarrayTypes.getJSONObject(i).getInt("ID"));
                                    type_listname.add(feedarrayTypes.getJSONObject(i).getString("Text"));
                                }
                                spinner_type.setAdapter(new ArrayAdapter<String>(Activity_Post_GraphicalAds.this, android.R.layout.simple_spinner_dropdown_item, type_listname));
                                // Each branch hides the overlay itself, because it stays visible
                                // on entry to the response.
                                loading.setVisibility(View.GONE);
                            } else {
                                loading.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Loads the sizes for the chosen publisher, type, media type and sub-publication. The lists
     * are emptied whatever the outcome; only a non-empty result gets the select row with id 0 and
     * an adapter, so an empty one leaves the size spinner blank and the settings step never
     * starts.
     */
    public void Get_Settings_size() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/GetSizeOnSettings/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .addQueryParameter("publication", String.valueOf(Sub_PublicationID))
                .setTag("Get_Settings_size")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response Get_Settings_size: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            size_listname.clear();
                            sizeIDListid.clear();
                            spinner_size.setAdapter(null);
                            if (response.getBoolean("IsOk")) {
                                feedarraysize = (JSONArray) response.get("PublisherSettingsNew");
                                if (feedarraysize.length() != 0) {
                                    size_listname.add(getString(R.string.select));
                                    sizeIDListid.add(0);
                                    for (int i = 0; i < feedarraysize.length(); i++) {
                                        size_listname.add(feedarraysize.getJSONObject(i).getString("sizeinfo"));
                                        sizeIDListid.add(feedarraysize.getJSONObject(i).getInt("SizeID"));
                                    }
                                    spinner_size.setAdapter(new ArrayAdapter<String>(Activity_Post_GraphicalAds.this, android.R.layout.simple_spinner_dropdown_item, size_listname));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Loads the settings for the chosen publisher, type and size, keeping only active ones that
     * belong to the chosen sub-publication and list at least one publishing day. Each kept setting
     * adds one entry to eight parallel lists, from ids and names to weekday prices, so one spinner
     * position reads them all.
     */
    public void Get_secondSettings() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingsonMob/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("sizeID",String.valueOf(SizeID))
                .addQueryParameter("MediaTypeID",ColorId)
                .addQueryParameter("IsPublication",IsPublication)
                .setTag("Get_secondSettings")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response Get_Settings: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            settings_listname.clear();
                            settingsIDListid.clear();
                            WidthList.clear();
                            HeightList.clear();

                            spinner_settings.setAdapter(null);
                            // The day and price lists and any chosen dates are dropped only when
                            // IsOk is true; the id, name and size lists are emptied before that
                            // check.
                            if (response.getBoolean("IsOk")) {
                                Datearraylist.clear();
                                clearDates();
                                Pricearraylist.clear();
                                feedarray = (JSONArray) response.get("PublisherSettings");
                                if (feedarray.length() != 0) {
                                    // settingsIDListid, ClassifiedCategoryIDList and pricelist are
                                    // replaced by new lists here instead of being cleared.
                                    settingsIDListid = new ArrayList<Integer>();
                                    ClassifiedCategoryIDList = new ArrayList<Integer>();
                                    pricelist = new ArrayList<Double>();
                                    for (int i = 0; i < feedarray.length(); i++) {
                                        if (feedarray.getJSONObject(i).getBoolean("IsActive") && feedarray.getJSONObject(i).getInt("PublicationID")==Sub_PublicationID) {
                                            // PublishDaysList is read as a string and parsed as
                                            // its own JSON array; its entries carry
                                            // PublishDaysName and Price.
                                            feeddatearray = new JSONArray(feedarray.getJSONObject(i).getString("PublishDaysList"));
                                            if (feeddatearray.length() != 0) {
                                            settingsIDListid.add(feedarray.getJSONObject(i).getInt("ID"));
                                            ClassifiedCategoryIDList.add(feedarray.getJSONObject(i).getInt("ClassifiedCategoryID"));

                                            settings_listname.add(feedarray.getJSONObject(i).getString("SettingName"));
                                            WidthList.add(feedarray.getJSONObject(i).getString("ImageMaxWidth"));
                                            HeightList.add(feedarray.getJSONObject(i).getString("ImageMaxHeight"));
                                            // Each kept setting overwrites the stored size limits,
                                            // so until a setting is chosen the last kept one's
                                            // limits are in place; the settings listener then
                                            // stores the chosen one's.
                                            AppController.setsharedprefFloat(Waseet_Keys.Imagewidth, Float.valueOf(feedarray.getJSONObject(i).getString("ImageMaxWidth")));
                                            AppController.setsharedprefFloat(Waseet_Keys.Imageheight, Float.valueOf(feedarray.getJSONObject(i).getString("ImageMaxHeight")));
                                            pricelist.add(feedarray.getJSONObject(i).getDouble("Price"));

                                                publishDaysList_list = new ArrayList<String>();
                                                publishDaysprice_list = new ArrayList<String>();
                                                map_price = new HashMap<String, String>();
                                                // If a weekday appears twice, the day list holds it
                                                // twice while the map keeps the later price.
                                                for (int j = 0; j < feeddatearray.length(); j++) {
                                                    publishDaysList_list.add(feeddatearray.getJSONObject(j).getString("PublishDaysName"));
                                                    map_price.put(feeddatearray.getJSONObject(j).getString("PublishDaysName"), feeddatearray.getJSONObject(j).getString("Price"));
                                                }
                                                Datearraylist.add(publishDaysList_list);
                                                Pricearraylist.add(map_price);
                                        }
                                        }
                                    }
                                    // Set even when every setting was filtered out, which gives an
                                    // empty spinner and leaves the calendar off.
                                    spinner_settings.setAdapter(new ArrayAdapter<String>(Activity_Post_GraphicalAds.this, android.R.layout.simple_spinner_dropdown_item, settings_listname));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Uploads the stored image as multipart "file1", with the current width and height bounds in
     * the URL. It runs only when the file exists; otherwise the user is asked for an image. On
     * success it opens Activity_Image_View_URL with the returned location and id. A refusal shows
     * the server's Message.
     */
    public void fileuploadokhttptest() {
        loading.setVisibility(View.VISIBLE);
        String path_selectedimage = AppController.getsharedprefString(Waseet_Keys.SelectedImage);
        File file = new File(path_selectedimage);

        if (file.exists()) {
            Map<String, File> params = new HashMap<>();
            params.put("file1", file);

            // The limits are stored as floats, so the URL carries values such as 300.0; the file
            // is sent under the part name file1 at immediate priority.
            AndroidNetworking.upload(Waseet_Keys.ServerURL + "/api/Classified/UploadTemp?width=" + AppController.getsharedprefFloat(Waseet_Keys.Imagewidth) + "&Height=" + AppController.getsharedprefFloat(Waseet_Keys.Imageheight))
                    .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                    .addMultipartFile(params)
                    .setTag("uploadimage")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        @Override
                        public void onProgress(long bytesUploaded, long totalBytes) {
                        }
                    })
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.setVisibility(View.GONE);
                            try {
                                System.out.println("File upload: " + response.toString());
                                if (response.getBoolean("IsOk")) {
                                    // The returned ImageID is the one PostClassified later sends;
                                    // the next screen gets the image location and id.
                                    IsImageuploaded = true;
                                    ImageID = response.getString("ImageID");
                                    ImageLocation = response.getString("ImageLocation");
                                    moveNextPagewitoutfinishBundle(Activity_Image_View_URL.class, ImageLocation, ImageID,"");
                                } else {
                                    alert_ok(response.getString("Message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            loading.setVisibility(View.GONE);
                            // Any failure is shown as the error code and body joined by a colon.
                            alert_ok(error.getErrorCode() + ":" + error.getErrorBody());
                        }
                    });
        } else {
            loading.setVisibility(View.GONE);
            alert_ok(getString(R.string.add_image));
        }
    }

    /**
     * Posts the ad with the chosen publisher, setting, category, type, image id, total price and
     * dates, sending every id as a string, and the passed number as MobileNo. The three timestamps
     * all come from application.getDatewithsec(0). On success the image path is cleared and the
     * returned ClassifiedID is kept in the field and under its key before the code dialog opens.
     */
    public void PostClassified(String MobileNumber) {

        JSONObject jsonObject = null;
        try {
            // Each chosen date becomes an object with the single field PublishedOnDate, in the
            // order the dates were chosen, so two dates give a two-element array.
            JSONArray jsonArray_dates = new JSONArray();
            for (int i = 0; i < dates.size(); i++) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("PublishedOnDate", dates.get(i));
                jsonArray_dates.put(i, itemObj);
            }

            jsonObject = new JSONObject();
            jsonObject.put("PublisherID", String.valueOf(Publisher_ID));
            jsonObject.put("PublisherSettingID", String.valueOf(SettingsID));
            jsonObject.put("CategoryID", String.valueOf(_ClassifiedCategoryID));
            jsonObject.put("ClassifiedTypeID", String.valueOf(TypeID));
            jsonObject.put("UserID", "0");
            jsonObject.put("PostedDate", application.getDatewithsec(0));
            jsonObject.put("PublishedDate", application.getDatewithsec(0));
            jsonObject.put("ApprovalDate", application.getDatewithsec(0));
            jsonObject.put("IsActive", "True");
            // Sent as the double's text, so a total of 201 goes out as "201.0".
            jsonObject.put("Price", String.valueOf(Totalprice));
            jsonObject.put("ClassifiedContent", "");
            jsonObject.put("ClassifiedTitle", "");
            jsonObject.put("ClassifiedFooter", "");
            jsonObject.put("imageID", ImageID);
            jsonObject.put("MobileNo", MobileNumber);
            jsonObject.put("PublicationDates", jsonArray_dates);
            jsonObject.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
            jsonObject.put("ApplicationID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jsonObject)
                .setTag("postclassified")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("postclassified: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                // Clearing the image path keeps the next ad from reusing this
                                // image; the stored id lets the code be entered even after the
                                // screen is reopened.
                                AppController.setsharedprefString(Waseet_Keys.SelectedImage, "");
                                ClassifiedArtID = response.getString("ClassifiedID");
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, ClassifiedArtID);
                                Showdialog_Verify(getString(R.string.enterverificationcode));
                            } else {
                                // A refusal shows the whole response JSON as the message.
                                alert_ok(response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                            alert_ok(anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                            alert_ok(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Sends the typed code with the stored post id as a PUT. A correct code clears the stored id,
     * so the dialog no longer reopens at start, and the success message finishes the screen on OK.
     * A wrong code shows the server's message, and its OK reopens the code dialog.
     */
    public void PostVerify(String VerifyCode) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ClassifiedID", AppController.getsharedprefString(Waseet_Keys.ClassifiedArtID));
            jsonObject.put("VerificationCode", VerifyCode);
            jsonObject.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/VerifyMobileNumber")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jsonObject)
                .setTag("postverify")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, "");
                                alert_Success(response.getString("Message"));
                            } else {
                                new AlertDialog.Builder(Activity_Post_GraphicalAds.this)
                                        .setMessage(response.getString("Message"))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Showdialog_Verify("Enter Verification Code");
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                            alert_ok(anError.getErrorBody());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                            alert_ok(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Asks before leaving; OK finishes with the slide-out animation, Cancel keeps the screen and
     * every choice made.
     */
    public void alert_Back(String Msg) {
        new AlertDialog.Builder(this)
                .setMessage(Msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    /**
     * Plain message whose OK only closes the dialog; this screen uses it in place of
     * BaseActivity's version.
     */
    @Override
    public void alert_ok(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Message whose OK finishes the screen; used where nothing more can be done here, such as no
     * publishers, no types returned or a verified post.
     */
    public void alert_Success(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                }).show();
    }

    /**
     * Asks for the mobile number, with the total in the message. The dialog cannot be closed by
     * back or an outside tap; OK with digits posts the ad, No just closes it. An empty number
     * shows a reminder whose OK reopens this dialog with the current total.
     */
    public void Showdialog(String msg) {
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_custom_number, null);
        alertDialogBuilder.setView(dialogView);

        final EditText number = dialogView.findViewById(R.id.number);
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MobileNumber = number.getText().toString();
                        if (!MobileNumber.isEmpty()) {
                            // The digits 974 are put in front of the typed number, so typing
                            // 12345678 sends 97412345678.
                            PostClassified("974"+MobileNumber);
                        } else {
                            new AlertDialog.Builder(Activity_Post_GraphicalAds.this)
                                    .setMessage(getResources().getString(R.string.pleaseentermobilenumber))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
    // custom dialog
    public void Showdialog_Verify(String msg) {
        // Works like the number dialog but for the verification code: back cannot close it, an
        // empty code brings a reminder that reopens it, and a typed code goes to PostVerify. No
        // clears the stored post id, so the dialog will not reopen on the next start.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_custom_verify, null);
        alertDialogBuilder.setView(dialogView);

        // The field is kept in the static verify, so each new dialog replaces the field readSMS
        // writes to.
        verify = dialogView.findViewById(R.id.verify);
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VerifyCode = verify.getText().toString();
                        if (!VerifyCode.isEmpty()) {
                            PostVerify(VerifyCode);
                        } else {
                            new AlertDialog.Builder(Activity_Post_GraphicalAds.this)
                                    .setMessage(getResources().getString(R.string.enterverificationcode))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, "");
                    }
                }).show();
    }

    /**
     * Renews the access token from the stored provider, email and social token. On success it
     * stores the new access token and token type, sets Isverify and reloads the sub-publications;
     * on refusal or any error it calls AppController.removeSharedpref and moves to
     * Activity_Splash.
     */
    public void LoginAgain_SocialMedia() {

        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/RegisterExternalToken")
                .addHeaders("User-Agent", "Android")
                .addBodyParameter("Provider", AppController.getsharedprefString(Waseet_Keys.Provider))
                .addBodyParameter("Email", AppController.getsharedprefString(Waseet_Keys.Email))
                .addBodyParameter("Token", AppController.getsharedprefString(Waseet_Keys.Social_Token))
                .addBodyParameter("appid", "1")
                .setTag("loginsocialmedia")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries the access token, so only the status is logged
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));
                        try {
                            if (response.getBoolean("IsOk")) {
                                JSONObject jsonObject = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, jsonObject.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, jsonObject.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                Get_Sub_Publication();
                                return;
                            } else {
                                AppController.removeSharedpref();
                                moveNextPage(Activity_Splash.class);
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        System.out.println("error: " + anError.toString());
                        AppController.removeSharedpref();
                        moveNextPage(Activity_Splash.class);
                    }
                });
    }

    /**
     * Puts the given code into the verification code field.
     */
    public static void readSMS(String message) {
        // verify is assigned only in Showdialog_Verify, so this must be called after that dialog
        // has been shown at least once; it writes into the latest dialog's field.
        verify.setText(message);

    }

}
