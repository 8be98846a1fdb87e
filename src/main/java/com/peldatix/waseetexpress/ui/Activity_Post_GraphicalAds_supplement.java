/*
 * Lets a user build and send a graphical ad in a supplement. It loads the sub-publications first,
 * then narrows the choice through media type (kept in the color fields), ad type, size and
 * setting, making one server call per step. The user then ticks publish dates, with a running
 * total kept in Totalprice, can upload an image, posts the ad with a mobile number and finally
 * sends a verification code. Each spinner's selection listener starts the next fetch, and each
 * fetch clears and refills the index-aligned lists behind the spinner below it, so lists and
 * spinners must stay in step. Shared preferences carry the image path, the image size limits, the
 * upload-done flag and the pending classified ID between visits.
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

/**
 * One onClick switch serves the four tabs, the calendar, the image button, the send button and the
 * support button.
 */
public class Activity_Post_GraphicalAds_supplement extends BaseActivity implements View.OnClickListener {


    Button addimage;
    FrameLayout calanderimage, Sendads, techsupport,loading;
    LinearLayout datelayout, supplementlayout, publisherlayout;
    TextView newspapertab, magazintab, supplementtab, privatetab, typetext,  sizetext;
    /**
     * Static so that readSMS can write the received code into the field. It holds the EditText of
     * the verify dialog opened most recently, and stays null until Showdialog_Verify first runs.
     */
    static EditText verify;
    CheckBox checkBoxView, checkBoxdate;
    /**
     * Extradate is every date already offered as a checkbox, each one added with a leading comma.
     * showDate checks it with contains so that the same date is not offered twice. ColorId holds
     * the chosen media type ID as a string, and IsPublication holds the flag read for the chosen
     * sub-publication.
     */
    String MobileNumber = "", ClassifiedArtID = "", VerifyCode = "", Selected_date, Extradate = "", IsPublication, ColorId = "";
    private Calendar calendar;
    Spinner spinner_type, spinner_size, spinner_color, spinner_settings, spinner_supplement;
    SearchableSpinner spinner_sub_publication;
    /**
     * The date the picker opens on, six days after today, taken from the calendar shifted in
     * onCreate.
     */
    private int year, month, day;
    JSONArray colorarray, feedarraysize, feedarray, feeddatearray, feedarray_sub_publication, feedarrayTypes;
    JSONObject colorobj, feedObj;
    int currentDay;
    List<Integer> ClassifiedCategoryIDList;
    boolean IsImageuploaded = false;


    ArrayList<String> colorsId = new ArrayList<>();
    ArrayList<String> colorsName = new ArrayList<>();
    List<String> publicationList_list = new ArrayList<>();
    List<String> sub_publication_list = new ArrayList<>();

    /**
     * Publisher_ID and Sub_PublicationID stay 0 while no sub-publication is chosen, and the image
     * button checks Sub_PublicationID against 0. SelectedsettingsPosition indexes Datearraylist,
     * Pricearraylist, WidthList, HeightList and pricelist. Get_secondSettings fills those lists in
     * step. noofdates counts the ticked dates.
     */
    int TypeID = 0, SizeID = 0, SettingsID = 0, noofdates = 0, SelectedsettingsPosition = 0, Publisher_ID = 0, Sub_PublicationID = 0;
    /**
     * Holds one list of publish-day names for each setting in spinner_settings, at the same index
     * as that setting.
     */
    ArrayList<List<String>> Datearraylist = new ArrayList<>();
    List<String> dates = new ArrayList<>();
    List<String> color_list = new ArrayList<>();
    List<String> publishDaysList_list = new ArrayList<>();
    List<String> publishDaysprice_list = new ArrayList<>();
    /**
     * Maps a day name to its price string for the setting being parsed. A fresh map is built per
     * setting and then appended to Pricearraylist.
     */
    Map<String, String> map_price = new HashMap<>();
    /**
     * publisherids and Ispublication hold one entry per sub-publication with no placeholder, so
     * they are read at spinner index i - 1. sub_publicationids starts with a 0 placeholder and is
     * read at index i.
     */
    List<Integer> publisherids = new ArrayList<>();
    List<String> Ispublication = new ArrayList<>();
    List<String> WidthList = new ArrayList<>();
    List<String> HeightList = new ArrayList<>();
    List<Double> pricelist = new ArrayList<>();
    List<Integer> publishercolorids = new ArrayList<>();
    List<Integer> sub_publicationids = new ArrayList<>();
    /**
     * Holds one SettingsPOJO per sub-publication with its media type IDs and names, using the same
     * i - 1 offset as publisherids. It is static, so onCreate replaces it with a new list for each
     * instance.
     */
    public static List<SettingsPOJO> feed_color_Items;
    SettingsPOJO color_item;
    /**
     * typeIDList and sizeIDListid begin with a placeholder 0 that matches the "select" entry in
     * their spinners. settingsIDListid has no placeholder, so its index equals the spinner
     * position.
     */
    List<Integer> typeIDList = new ArrayList<>();
    List<Integer> sizeIDListid = new ArrayList<>();
    List<Integer> settingsIDListid = new ArrayList<>();
    List<String> type_listname = new ArrayList<>();
    List<String> size_listname = new ArrayList<>();
    List<String> settings_listname = new ArrayList<>();
    /**
     * Price is the flat price of the chosen setting. The total shown and posted is Totalprice, the
     * sum of the prices of the ticked days.
     */
    double Price = 0;
    /**
     * Opens the date picker. It is set true only when a setting is selected, and set false by
     * clearDates and by choosing the size placeholder.
     */
    boolean Calanderenable = false;
    double Totalprice = 0, PriceOfDay = 0;
    /**
     * ImageID is "0" when the ad is sent without an image. After a successful upload it is the ID
     * returned by the server.
     */
    String _PublisherCategoryID, _ClassifiedCategoryID, ImageID, ImageLocation, NewsType, NewsType_normal, checkBoxText;
    TextView selecteddays, totalprice;
    Intent intent;
    /**
     * Holds one day-to-price map per setting, aligned with Datearraylist. The date listeners parse
     * the map values as doubles.
     */
    ArrayList<Map<String, String>> Pricearraylist = new ArrayList<>();

    Bitmap bmp;
    ImageView img;

    /**
     * Reads four intent extras and highlights the matching tab. It writes the terms text and the
     * labels in the stored language, then wires the chain of spinner listeners. Only
     * Get_Sub_Publication starts here; each later fetch runs when the user selects something in
     * the spinner above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_postgraphicalads_color);
        // A new list for each creation, because the static field would otherwise keep entries from
        // an earlier instance.
        feed_color_Items = new ArrayList<>();
        // Clears the stored image path, so onResume hides the preview until an image is picked
        // during this visit.
        AppController.setsharedprefString(Waseet_Keys.SelectedImage, "");
        selecteddays = findViewById(R.id.selecteddays);
        totalprice = findViewById(R.id.totalprice);
        typetext = findViewById(R.id.typetext);
        sizetext = findViewById(R.id.sizetext);
        calanderimage = findViewById(R.id.calander);
        Sendads = findViewById(R.id.Sendads);
        techsupport = findViewById(R.id.techsupport);
        loading=findViewById(R.id.loading);
        datelayout = findViewById(R.id.datelayout);
        supplementlayout = findViewById(R.id.supplementlayout);
        publisherlayout = findViewById(R.id.publisherlayout);
        addimage = findViewById(R.id.addimage);
        checkBoxView = findViewById(R.id.checkBoxView);
        img = findViewById(R.id.img);
        spinner_sub_publication = findViewById(R.id.spinner_sub_publication);
        spinner_supplement = findViewById(R.id.spinner_supplement);
        spinner_color = findViewById(R.id.spinner_color);
        spinner_type = findViewById(R.id.spinner_type);
        spinner_size = findViewById(R.id.spinner_size);
        spinner_settings = findViewById(R.id.spinner_settings);
        newspapertab = findViewById(R.id.newspapertab);
        magazintab = findViewById(R.id.magazintab);
        supplementtab = findViewById(R.id.supplementtab);
        privatetab = findViewById(R.id.privatetab);
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so a day past the end of the month rolls into the next
        // month. On day 28 of a 30-day month, 28 + 6 = 34 becomes day 4 of the next month. This
        // same instance later gives the picker its minimum date.
        calendar.set(Calendar.DAY_OF_MONTH, currentDay + 6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        intent = getIntent();
        NewsType = intent.getStringExtra(Waseet_Keys.bundlekey);
        _PublisherCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey2);
        _ClassifiedCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey3);
        NewsType_normal = intent.getStringExtra(Waseet_Keys.bundlekey4);

        // The bundlekey4 extra must be present, since equalsIgnoreCase on a null extra throws. If
        // the value matches none of the four localized names, no tab is highlighted.
        if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.newspaper))) {
            changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.magazine))) {
            changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.supplementary))) {
            changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.private_publication))) {
            changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_art, false);
        }
        // The stored language "AR" selects the Arabic terms text and puts the word "ad" after
        // "type" and "size". Any other value selects English.
        if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")) {
            checkBoxText = "أوافق على كل" + " <a href='" + "http://adsite.example/ar/terms-and-conditions.html" + "' >" + " الأحكام والشروط" + "</a>";
            typetext.setText(getResources().getString(R.string.type) + " " + getResources().getString(R.string.alad));
            sizetext.setText(getResources().getString(R.string.size) + " " + getResources().getString(R.string.alad));
        } else {
            checkBoxText = "I agree to all the" + " <a href='" + "http://adsite.example/terms-and-conditions.html" + "' >" + " Terms and Conditions" + "</a>";
            typetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.type));
            sizetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.size));
        }


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Use default flags for Build version N and greater.
            Spanned result = Html.fromHtml(checkBoxText, Html.FROM_HTML_MODE_LEGACY);
            checkBoxView.setText(result);
        } else {
            // FROM_HTML_MODE_LEGACY is not available prior to N
            checkBoxView.setText(Html.fromHtml(checkBoxText));
        }

        // Without a movement method the anchor in the checkbox text shows as styled text but does
        // not open when tapped.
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

        // This screen picks a sub-publication, so the supplement section is shown and the
        // publisher section is hidden.
        supplementlayout.setVisibility(View.VISIBLE);
        publisherlayout.setVisibility(View.GONE);
        Get_Sub_Publication();

        // Sets the searchable spinner's dialog title to empty and labels its dismiss button.
        spinner_sub_publication.setTitle("");
        spinner_sub_publication.setPositiveButton(getString(R.string.close));
        // Position 0 is the "select" placeholder added by Get_Sub_Publication.
        spinner_supplement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with two sub-publications the spinner shows [select, A, B]. Choosing B
                // (i = 2) reads publisherids[1], Ispublication[1], feed_color_Items[1] and
                // sub_publicationids[2]. Setting the rebuilt color adapter makes Android report
                // position 0 as selected, which runs Get_Types for the first media type.
                if (i > 0) {
                    spinner_color.setAdapter(null);
                    color_list.clear();
                    publishercolorids.clear();
                    Publisher_ID = publisherids.get(i - 1);
                    IsPublication = Ispublication.get(i - 1);
                    Sub_PublicationID = sub_publicationids.get(i);
                    SettingsPOJO item = feed_color_Items.get(i - 1);
                    for (int x = 0; x < item.getColorsId().size(); x++) {
                        publishercolorids.add(Integer.parseInt(item.getColorsId().get(x)));
                        color_list.add(item.getColorsName().get(x));
                    }
                    spinner_color.setAdapter(new ArrayAdapter(Activity_Post_GraphicalAds_supplement.this, android.R.layout.simple_spinner_dropdown_item, color_list));


                } else {

                    // Choosing the placeholder resets every step below it, including the chosen
                    // dates and the total, so no choice from a previous sub-publication is sent.
                    Publisher_ID = 0;
                    Sub_PublicationID = 0;
                    spinner_color.setAdapter(null);
                    color_list.clear();

                    spinner_type.setAdapter(null);
                    typeIDList.clear();
                    type_listname.clear();

                    spinner_size.setAdapter(null);
                    sizeIDListid.clear();
                    size_listname.clear();

                    spinner_settings.setAdapter(null);
                    settings_listname.clear();
                    settingsIDListid.clear();

                    spinner_settings.setAdapter(null);
                    settings_listname.clear();
                    settingsIDListid.clear();
                    clearDates();


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The color list has no placeholder, so i indexes publishercolorids directly. Each
        // selection, including the automatic first one, fetches the ad types again.
        spinner_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ColorId = String.valueOf(publishercolorids.get(i));
                Get_Types();
                totalprice.setText(Totalprice + " QR");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The type adapter starts with a placeholder, so the automatic first report after
                // Get_Types takes the else branch and clears size, settings and dates.
                if (i > 0) {
                    TypeID = typeIDList.get(i);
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder. A real size fetches the settings that match type,
                // size and media type.
                if (i > 0) {
                    SizeID = sizeIDListid.get(i);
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_settings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The settings list has no placeholder, so the first setting is reported
                // automatically once Get_secondSettings sets a non-empty adapter. That report
                // opens the calendar and builds the date boxes.
                Calanderenable = true;
                SelectedsettingsPosition = i;
                SettingsID = settingsIDListid.get(i);
                Price = pricelist.get(i);
                // Stores the size limits of this setting, overwriting the values written while the
                // settings were parsed. The upload in fileuploadokhttptest reads them back.
                AppController.setsharedprefFloat(Waseet_Keys.Imagewidth, Float.parseFloat(WidthList.get(SelectedsettingsPosition)));
                AppController.setsharedprefFloat(Waseet_Keys.Imageheight, Float.parseFloat(HeightList.get(SelectedsettingsPosition)));
                // The date boxes, chosen dates, Extradate and total all belong to the old setting,
                // so they are cleared before the new boxes are built.
                datelayout.removeAllViews();
                Extradate = "";
                Totalprice = 0;
                noofdates = 0;
                totalprice.setText(Totalprice + " QR");
                dates.clear();
                selecteddays.setText(String.valueOf(noofdates));
                int c = 0;
                // Offer up to four publishing dates from 6 to 29 days ahead
                for (int k = 6; k < 30; k++) {

                    // Each day offset k is tested against every publish-day name of the setting. A
                    // match adds an unticked checkbox with id k. When the fourth box is added,
                    // return leaves both loops.
                    for (int m = 0; m < Datearraylist.get(i).size(); m++) {
                        if (application.getDay(k).equalsIgnoreCase(Datearraylist.get(i).get(m))) {
                            checkBoxdate = new CheckBox(Activity_Post_GraphicalAds_supplement.this);
                            checkBoxdate.setText(application.getDate(k));
                            checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                            checkBoxdate.setId(k);
                            checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(k)));
                            checkBoxdate.setPadding(10, 0, 10, 0);

                            datelayout.addView(checkBoxdate);
                            c++;
                            // Dates offered here also go into Extradate, so picking one of them in
                            // the calendar later is ignored.
                            Extradate = Extradate + "," + application.getDate(k);
                            if (c == 4) {
                                return;
                            }
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (!(AppController.getsharedprefString(Waseet_Keys.ClassifiedArtID).isEmpty())) {
            Showdialog_Verify("Enter Verification Code");
        }

    }

    /**
     * The up arrow goes through onBackPressed, so it asks for the same confirmation as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through the OK button of alert_Back.
        alert_Back(getString(R.string.back_confirm));

    }

    /**
     * Runs again after returning from the image picker or viewer. BitmapFactory.decodeFile gives
     * null for an unreadable file, which leaves the preview visible but empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!(AppController.getsharedprefString(Waseet_Keys.SelectedImage).isEmpty())) {
            img.setVisibility(View.VISIBLE);
            bmp = BitmapFactory.decodeFile(AppController.getsharedprefString(Waseet_Keys.SelectedImage));
            img.setImageBitmap(bmp);
        } else {
            img.setVisibility(View.GONE);
        }


        // The flag is reset right after the dialog opens, so later resumes do not show the mobile
        // number dialog again.
        if (AppController.getsharedprefBoolean(Waseet_Keys.ImageuploadedDone)) {
            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
            AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);
        }

    }

    /**
     * Each branch handles one of the views registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // technical
            case R.id.techsupport:
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.putExtra("call", true);
                intent.setData(Uri.parse("tel:" + Waseet_Keys.Contactnumber));
                startActivity(intent);
                break;
            case R.id.calander:
                if (Calanderenable) {
                    // Activity.showDialog keeps managed dialogs by id, so onCreateDialog builds
                    // the picker only on first use. Its start date and minimum date stay as they
                    // were then.
                    showDialog(999);
                }
                break;
            case R.id.addimage:
                // When the permission is granted later, onPermissionsGranted repeats the same
                // check before opening the picker.
                if (checkPermission_getREAD_EXTERNAL_STORAGE()) {
                    // A sub-publication must be chosen and at least one setting must exist. The
                    // Imageselected flag is reset before the picker opens.
                    if ((Sub_PublicationID != 0) && (settingsIDListid.size() != 0)) {
                        AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
                        moveNextPageWithoutfinish(ImageFolderActivity.class);
                    } else {

                        alert_ok(getResources().getString(R.string.selectpublisher));
                    }
                } else {
                    requestAppPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                            R.string.runtime_permissions_txt, 0);
                }
                break;
            // Each tab opens a publication screen through moveNextPageBundle_news, passing
            // localized names, a category value and the classified category.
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
                // The supplement tab reopens this same screen with fresh extras.
                moveNextPageBundle_news(Activity_Post_GraphicalAds_supplement.class, getResources().getString(R.string.supplementary_for_ar), getResources().getString(R.string.supplementary), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);

                break;

            // The checks run in order: dates, then terms, then image. Without an image, ImageID
            // becomes "0" and the mobile number dialog opens at once. With an image, the upload
            // runs first and the dialog is expected to come from onResume.
            case R.id.Sendads:
                if (dates.isEmpty()) {
                    alert_ok(getResources().getString(R.string.choosedate));
                } else if (!checkBoxView.isChecked()) {
                    alert_ok(getString(R.string.terms));
                } else if (AppController.getsharedprefString(Waseet_Keys.SelectedImage).isEmpty()) {
                    ImageID = "0";
                    Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                    AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);

                } else {
                    fileuploadokhttptest();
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
     * The listener keeps its checkbox and day name. On a click, isChecked already reflects the new
     * state.
     */
    private View.OnClickListener getOnClickdate(final CheckBox checkBox, final String day) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The price is looked up at click time, by day name, in the price map of the
                // currently selected setting. The map holds strings, which may have decimals such
                // as "12.5". A day name missing from the map gives null, which throws.
                PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(day));

                // Example: ticking a box priced "12.5" with nothing chosen gives noofdates 1 and
                // total 12.5. Ticking a box priced "10" gives 2 and 22.5, and unticking the first
                // gives 1 and 10.0. Removing by text drops the first equal string in dates.
                if (noofdates != 0) {


                    if (checkBox.isChecked()) {
                        noofdates = noofdates + 1;
                        dates.add(checkBox.getText().toString());
                        Totalprice = Totalprice + PriceOfDay;
                    } else {
                        if (noofdates > 1) {
                            noofdates = noofdates - 1;
                            dates.remove(checkBox.getText().toString());
                            Totalprice = Totalprice - PriceOfDay;

                        } else {
                            noofdates = noofdates - 1;
                            dates.remove(checkBox.getText().toString());
                            Totalprice = Totalprice - PriceOfDay;

                        }
                    }
                } else {
                    noofdates = noofdates + 1;
                    dates.add(checkBox.getText().toString());
                    Totalprice = Totalprice + PriceOfDay;

                }
                selecteddays.setText(String.valueOf(noofdates));
                // This total uses the string resource for the currency suffix, while other places
                // append a literal " QR".
                totalprice.setText(Totalprice + getString(R.string._QR));


                System.out.println("............" + day + " : " + PriceOfDay);

            }
        };
    }

    /**
     * Id 999 gets a picker that starts at year, month and day and cannot go earlier than six days
     * from today. Any other id returns null, so no dialog is shown.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
            Date date1 = calendar.getTime();
            datePickerDialog.getDatePicker().setMinDate(date1.getTime());
            return datePickerDialog;
        }
        return null;
    }

    /**
     * Android's DatePicker passes a zero-based month, and it is handed to showDate unchanged.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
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
     * Walks the publish-day names of the selected setting. At the first name equal to the picked
     * day it adds the date if it is new, then stops. If the last name is reached without a match,
     * an alert names the day. An empty day list runs no iteration, so nothing happens at all.
     */
    private void showDate(int year, int month, int day) {

        for (int i = 0; i < Datearraylist.get(SelectedsettingsPosition).size(); i++) {
            if (application.getDay(year, month, day).equalsIgnoreCase(Datearraylist.get(SelectedsettingsPosition).get(i))) {
                Selected_date = application.getDate(year, month, day);
                // A date already offered, ticked or not, is ignored. The check is a substring test
                // on the comma-joined Extradate.
                if (!Extradate.contains(Selected_date)) {
                    // A day name listed in Datearraylist is always a key of the same setting's
                    // map, because both are filled from the same array.
                    PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(application.getDay(year, month, day)));
                    System.out.println("2............" + application.getDay(year, month, day) + " : " + PriceOfDay);

                    checkBoxdate = new CheckBox(Activity_Post_GraphicalAds_supplement.this);
                    checkBoxdate.setText(Selected_date);
                    checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(year, month, day)));
                    checkBoxdate.setPadding(10, 0, 10, 0);
                    checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                    // Unlike the boxes built when a setting is selected, a picked date starts
                    // ticked and is counted and priced at once.
                    checkBoxdate.setChecked(true);
                    datelayout.addView(checkBoxdate);
                    getOnClickdate(checkBoxdate, application.getDay(year, month, day));

                    // Recorded so that a second pick of the same date is ignored.
                    Extradate = Extradate + "," + Selected_date;
                    if (noofdates != 0) {
                        noofdates = noofdates + 1;
                    } else {
                        noofdates = noofdates + 1;
                    }
                    dates.add(Selected_date);
                    selecteddays.setText(String.valueOf(noofdates));
                    Totalprice = Totalprice + PriceOfDay;
                    totalprice.setText(Totalprice + " QR");

                }
                break;
            } else if (i == Datearraylist.get(SelectedsettingsPosition).size() - 1) {
                alert_ok("This " + NewsType + " not available on " + application.getDay(year, month, day));
                break;
            }
        }

    }



    /**
     * Sends a GET with the token, classified category and language, then fills the sub-publication
     * spinner and the lists that stay index-aligned with it. The spinner's listener starts the
     * rest of the chain.
     */
    public void Get_Sub_Publication() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "api/Publications/GetSubPublicationsForSuppliment")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("ClassifiedCategory", _ClassifiedCategoryID)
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
                            // do anything with response
                            boolean isOK = response.getBoolean("IsOk");
                            if (isOK) {
                                // Every list is emptied before it is refilled, so a repeat after a
                                // fresh login does not duplicate entries.
                                feed_color_Items.clear();
                                color_item = new SettingsPOJO();

                                feedarray_sub_publication = (JSONArray) response.get("SubPublications");

                                // alert_Success closes the screen on OK. The adapter is still set,
                                // holding only the placeholder.
                                if (feedarray_sub_publication.length() == 0) {
                                    alert_Success(getString(R.string.no_publisher_available));
                                }
                                sub_publicationids.clear();
                                sub_publication_list.clear();
                                publisherids.clear();
                                Ispublication.clear();
                                // The placeholder at index 0 shifts these two lists by one against
                                // publisherids, Ispublication and feed_color_Items.
                                sub_publicationids.add(0);
                                sub_publication_list.add(getString(R.string.select));
                                for (int i = 0; i < feedarray_sub_publication.length(); i++) {
                                    feedObj = (JSONObject) feedarray_sub_publication.get(i);
                                    // IDs arrive as strings and are parsed here. A non-numeric ID
                                    // throws NumberFormatException, which the JSONException catch
                                    // does not handle.
                                    sub_publicationids.add(Integer.parseInt(feedObj.getString("ID")));
                                    sub_publication_list.add(feedObj.getString("Text"));
                                    publisherids.add(Integer.parseInt(feedObj.getString("PublisherID")));
                                    Ispublication.add(feedObj.getString("IsPublication"));


                                    colorarray = feedObj.getJSONArray("MediaTypes");
                                    // New lists for each sub-publication, so the SettingsPOJO
                                    // items do not share one list.
                                    colorsId = new ArrayList<>();
                                    colorsName = new ArrayList<>();
                                    color_item = new SettingsPOJO();


                                    for (int f = 0; f < colorarray.length(); f++) {
                                        colorobj = (JSONObject) colorarray.get(f);
                                        colorsId.add(colorobj.getString("ID"));
                                        colorsName.add(colorobj.getString("Text"));

                                    }
                                    color_item.setColorsId(colorsId);
                                    color_item.setColorsName(colorsName);
                                    feed_color_Items.add(color_item);


                                }

                                spinner_supplement.setAdapter(new ArrayAdapter(Activity_Post_GraphicalAds_supplement.this, android.R.layout.simple_spinner_dropdown_item, sub_publication_list));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        loading.setVisibility(View.GONE);
                        // A nonzero code is an HTTP status. On 401 the login is renewed, by social
                        // token or through AppController.LoginAgain. The request is repeated
                        // directly only when LoginAgain returns true; the social route repeats it
                        // itself on success.
                        if (error.getErrorCode() != 0) {
                            if (error.getErrorCode() == 401) {
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                                    LoginAgain_SocialMedia();
                                } else {
                                    if (AppController.LoginAgain())
                                        Get_Sub_Publication();
                                }
                            }

                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());

                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                        }
                    }
                });

    }


    /**
     * Fetches ad types for the chosen publisher, media type and sub-publication. The publisher and
     * category IDs are placed in the path and query string by hand; the other values are added as
     * query parameters.
     */
    public void Get_Types() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/SupplimentSettingson/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID)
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
                        System.out.println("Get_Types: " + response.toString());

                        // The type lists and adapter are cleared before IsOk is read, so a failed
                        // response leaves the type spinner empty.
                        try {
                            // do anything with response
                            typeIDList.clear();
                            type_listname.clear();
                            spinner_type.setAdapter(null);
                            boolean isOK = response.getBoolean("IsOk");
                            if (isOK) {
                                feedarrayTypes = (JSONArray) response.get("ClassifiedType");

                                // An empty list closes the screen once the user presses OK in
                                // alert_Success.
                                if (feedarrayTypes.length() == 0) {
                                    alert_Success(getString(R.string.nosettingsavailable));
                                }

                                // The placeholder keeps typeIDList aligned with the spinner
                                // positions, where position 0 means no type.
                                typeIDList.add(0);
                                type_listname.add(getString(R.string.select));
                                for (int c = 0; c < feedarrayTypes.length(); c++) {
                                    typeIDList.add(feedarrayTypes.getJSONObject(c).getInt("ID"));
                                    type_listname.add(feedarrayTypes.getJSONObject(c).getString("Text"));
                                }
                                spinner_type.setAdapter(new ArrayAdapter(Activity_Post_GraphicalAds_supplement.this, android.R.layout.simple_spinner_dropdown_item, type_listname));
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
                    public void onError(ANError error) {
                        // handle error
                        loading.setVisibility(View.GONE);

                        if (error.getErrorCode() != 0) {

                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());


                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());

                        }
                    }
                });

    }


    /**
     * Fetches the sizes for the chosen type. TypeID goes into the URL and the sub-publication is
     * sent as subpub.
     */
    public void Get_Settings_size() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/GetSizeOnSupplimentSettings/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .addQueryParameter("subpub", String.valueOf(Sub_PublicationID))
                .setTag("Get_Settings_size")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response Get_Settings_size: " + response.toString());
                        loading.setVisibility(View.GONE);

                        try {
                            // do anything with response


                            size_listname.clear();
                            sizeIDListid.clear();

                            spinner_size.setAdapter(null);
                            boolean isOK = response.getBoolean("IsOk");
                            if (isOK) {
                                feedarraysize = (JSONArray) response.get("PublisherSettingsNew");

                                // An empty list returns after the clears, so the size spinner
                                // keeps no adapter and nothing below it can be chosen.
                                if (feedarraysize.length() == 0) {
                                    return;

                                }
                                // Placeholder at index 0, matching the size listener's i > 0 test.
                                size_listname.add(getString(R.string.select));
                                sizeIDListid.add(0);
                                for (int c = 0; c < feedarraysize.length(); c++) {
                                    size_listname.add(feedarraysize.getJSONObject(c).getString("sizeinfo"));
                                    sizeIDListid.add(feedarraysize.getJSONObject(c).getInt("SizeID"));
                                }

                                spinner_size.setAdapter(new ArrayAdapter(Activity_Post_GraphicalAds_supplement.this, android.R.layout.simple_spinner_dropdown_item, size_listname));


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        loading.setVisibility(View.GONE);

                        if (error.getErrorCode() != 0) {

                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());


                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                        }
                    }
                });
    }


    /**
     * Fetches the settings for type, size and media type. It keeps only those that are active,
     * belong to the chosen sub-publication and have publish days, and fills all setting-level
     * lists at the same index.
     */
    public void Get_secondSettings() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingsonMobSuppliment/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("sizeID", String.valueOf(SizeID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .setTag("Get_secondSettings")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response Get_Settings: " + response.toString());
                        loading.setVisibility(View.GONE);

                        try {
                            // do anything with response


                            settings_listname.clear();
                            settingsIDListid.clear();
                            WidthList.clear();
                            HeightList.clear();


                            spinner_settings.setAdapter(null);
                            boolean isOK = response.getBoolean("IsOk");
                            if (isOK) {
                                // The old day lists, price maps and chosen dates belong to the
                                // previous settings, so they are dropped before parsing.
                                Datearraylist.clear();
                                clearDates();
                                Pricearraylist.clear();

                                feedarray = (JSONArray) response.get("PublisherSettings");
                                if (feedarray.length() == 0) {
                                    return;

                                }
                                // Fresh list objects replace the old ones, so each response starts
                                // from empty lists.
                                settingsIDListid = new ArrayList<>();
                                ClassifiedCategoryIDList = new ArrayList<>();
                                pricelist = new ArrayList<>();
                                for (int c = 0; c < feedarray.length(); c++) {
                                    // Both conditions must hold: the setting is active and its
                                    // SubPublicationID equals the chosen one.
                                    if (feedarray.getJSONObject(c).getBoolean("IsActive")) {
                                        if (feedarray.getJSONObject(c).getInt("SubPublicationID") == Sub_PublicationID) {
                                            // PublishDaysList holds a JSON array as a string, so
                                            // it is parsed a second time.
                                            feeddatearray = new JSONArray(feedarray.getJSONObject(c).getString("PublishDaysList"));

                                            if (feeddatearray.length() != 0) {
                                                // The six lists grow together only inside this
                                                // block, which keeps every index pointing at the
                                                // same setting.
                                                settingsIDListid.add(feedarray.getJSONObject(c).getInt("ID"));
                                                ClassifiedCategoryIDList.add(feedarray.getJSONObject(c).getInt("ClassifiedCategoryID"));
                                                settings_listname.add(feedarray.getJSONObject(c).getString("SettingName"));
                                                WidthList.add(feedarray.getJSONObject(c).getString("ImageMaxWidth"));
                                                HeightList.add(feedarray.getJSONObject(c).getString("ImageMaxHeight"));
                                                // Written for each accepted setting, so the last one
                                                // stays in preferences until a selection writes its
                                                // own values.
                                                AppController.setsharedprefFloat(Waseet_Keys.Imagewidth, Float.valueOf(feedarray.getJSONObject(c).getString("ImageMaxWidth")));
                                                AppController.setsharedprefFloat(Waseet_Keys.Imageheight, Float.valueOf(feedarray.getJSONObject(c).getString("ImageMaxHeight")));
                                                pricelist.add(feedarray.getJSONObject(c).getDouble("Price"));


                                                publishDaysList_list = new ArrayList<>();
                                                publishDaysprice_list = new ArrayList<>();
                                                map_price = new HashMap<>();
                                                // A repeated day name appears twice in the day list,
                                                // but in the map the later price replaces the
                                                // earlier one.
                                                for (int b = 0; b < feeddatearray.length(); b++) {
                                                    publishDaysList_list.add(feeddatearray.getJSONObject(b).getString("PublishDaysName"));
                                                    map_price.put(feeddatearray.getJSONObject(b).getString("PublishDaysName"), feeddatearray.getJSONObject(b).getString("Price"));
                                                }
                                                Datearraylist.add(publishDaysList_list);
                                                Pricearraylist.add(map_price);


                                            }
                                        }
                                    }

                                }

                                // If no setting passed the filters, the adapter is empty, nothing
                                // is selected and the calendar stays closed.
                                spinner_settings.setAdapter(new ArrayAdapter(Activity_Post_GraphicalAds_supplement.this, android.R.layout.simple_spinner_dropdown_item, settings_listname));


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        loading.setVisibility(View.GONE);

                        if (error.getErrorCode() != 0) {

                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());


                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                        }
                    }
                });
    }


    /**
     * Uploads the stored image as multipart part "file1" and puts the size limits in the URL.
     * Float concatenation writes them with a decimal point, so a width of 300 becomes
     * "width=300.0".
     */
    public void fileuploadokhttptest() {
        loading.setVisibility(View.VISIBLE);
        String filepath = AppController.getsharedprefString(Waseet_Keys.SelectedImage);

        File file = new File(filepath);
        // If the file no longer exists, no request is sent and the user is asked for an image.
        if (file.exists()) {
            HashMap<String, File> hashMap = new HashMap<>();
            hashMap.put("file1", file);

            AndroidNetworking.upload(Waseet_Keys.ServerURL + "/api/Classified/UploadTemp?width=" + AppController.getsharedprefFloat(Waseet_Keys.Imagewidth) + "&Height=" + AppController.getsharedprefFloat(Waseet_Keys.Imageheight))
                    .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                    .addMultipartFile(hashMap)
                    .setTag("uploadTest")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        @Override
                        public void onProgress(long bytesUploaded, long totalBytes) {
                            // do anything with progress
                        }
                    })
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.setVisibility(View.GONE);

                            try {
                                System.out.println("File upload: " + response.toString());
                                if (response.getBoolean("IsOk")) {
                                    // ImageID is kept for PostClassified. The viewer activity
                                    // receives the server location and ID.
                                    IsImageuploaded = true;
                                    ImageID = response.getString("ImageID");
                                    ImageLocation = response.getString("ImageLocation");
                                    moveNextPagewitoutfinishBundle(Activity_Image_View_URL.class, ImageLocation, ImageID, "");
                                } else {
                                    // When IsOk is false, the raw response JSON is shown to the
                                    // user.
                                    alert_ok(response.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            loading.setVisibility(View.GONE);
                            alert_ok(anError.getErrorCode() + ":" + anError.getErrorBody());
                        }
                    });

        } else {
            loading.setVisibility(View.GONE);
            alert_ok(getString(R.string.add_image));
        }
    }

    int Publicationlisid;

    /**
     * Builds the ad body from the current selections and posts it. The parameter MobileNumber
     * shadows the field of the same name.
     */
    public void PostClassified(final String MobileNumber) {

        JSONArray array;
        JSONObject obj = null;
        try {
            array = new JSONArray();
            // One object per chosen date, in the order the dates were ticked or picked.
            for (int i = 0; i < dates.size(); i++) {
                JSONObject obj1 = new JSONObject();
                obj1.put("PublishedOnDate", dates.get(i));
                array.put(i, obj1);

            }

            obj = new JSONObject();

            // All numbers are sent as strings; a total of 22.5 becomes "22.5". The content, title
            // and footer are empty strings because the ad is an image.
            obj.put("PublisherID", String.valueOf(Publisher_ID));
            obj.put("PublisherSettingID", String.valueOf(SettingsID));
            obj.put("CategoryID", String.valueOf(_ClassifiedCategoryID));
            obj.put("ClassifiedTypeID", String.valueOf(TypeID));
            obj.put("UserID", "0");
            // All three timestamps come from the same call, application.getDatewithsec(0).
            obj.put("PostedDate", application.getDatewithsec(0));
            obj.put("PublishedDate", application.getDatewithsec(0));
            obj.put("ApprovalDate",application.getDatewithsec(0));
            obj.put("IsActive", "True");
            obj.put("Price", String.valueOf(Totalprice));
            obj.put("ClassifiedContent", "");
            obj.put("ClassifiedTitle", "");
            obj.put("ClassifiedFooter", "");
            obj.put("imageID", ImageID);
            obj.put("MobileNo", MobileNumber);
            obj.put("PublicationDates", array);
            obj.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
            obj.put("ApplicationID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(obj) // posting json
                .setTag("postclassified")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("postclassified: " + response.toString());
                        loading.setVisibility(View.GONE);

                        try {
                            // do anything with response
                            boolean isOK = response.getBoolean("IsOk");
                            // On success the image path is cleared, so the next visit starts
                            // without an image. The classified ID is saved, so onCreate asks for
                            // the code again if the screen is opened before verification.
                            if (isOK) {
                                AppController.setsharedprefString(Waseet_Keys.SelectedImage, "");

                                ClassifiedArtID = response.getString("ClassifiedID");
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, ClassifiedArtID);
                                Showdialog_Verify(getString(R.string.enterverificationcode));


                            } else {
                                alert_ok(response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Both error paths show the body or detail to the user; a status of 0
                        // means there is no body, so the detail is shown instead.
                        loading.setVisibility(View.GONE);
                        // handle error
                        if (error.getErrorCode() != 0) {
                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                            alert_ok(error.getErrorBody());


                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                            alert_ok(error.getErrorDetail());

                        }
                    }
                });


    }

    /**
     * Sends a PUT with the classified ID read from preferences rather than from the field, so a
     * code can be verified after the screen is recreated.
     */
    public void PostVerify(String VerifyCode) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("ClassifiedID", AppController.getsharedprefString(Waseet_Keys.ClassifiedArtID));
            obj.put("VerificationCode", VerifyCode);
            obj.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/VerifyMobileNumber")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(obj) // posting json
                .setTag("postverify")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);

                        try {
                            // do anything with response
                            boolean isOK = response.getBoolean("IsOk");
                            // The pending ID is cleared and alert_Success closes the screen on OK.
                            if (isOK) {
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, "");
                                alert_Success(response.getString("Message"));

                            } else {
                                // The server's message is shown, and OK reopens the code dialog.
                                // The user can retry until the code succeeds or they press No.
                                new AlertDialog.Builder(Activity_Post_GraphicalAds_supplement.this)
                                        .setMessage(response.getString("Message"))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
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
                    public void onError(ANError error) {
                        // handle error
                        loading.setVisibility(View.GONE);
                        if (error.getErrorCode() != 0) {
                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());


                            alert_ok(error.getErrorBody());


                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                            alert_ok(error.getErrorDetail());

                        }
                    }
                });


    }


    /**
     * OK closes the screen with a slide-out animation; Cancel leaves everything as it is.
     */
    public void alert_Back(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);


                    }

                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

    }

    /**
     * Replaces the base version with a plain dialog whose OK button only dismisses it.
     */
    @Override
    public void alert_ok(String message) {

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }

                })

                .show();

    }

    /**
     * Runs after the storage permission is granted and applies the same sub-publication and
     * settings check as the image button.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if ((Sub_PublicationID != 0) && (settingsIDListid.size() != 0)) {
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
     * Pressing OK always closes the screen. The empty-list messages also come through here, so
     * they end the screen as well.
     */
    public void alert_Success(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);


                    }

                })

                .show();

    }


    /**
     * Asks for a mobile number in a dialog that cannot be dismissed by tapping outside or pressing
     * back. No closes it without posting.
     */
    public void Showdialog(String message) {
        final EditText number;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_custom_number, null);
        number = view.findViewById(R.id.number);
        builder.setMessage(message)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println(".........." + number.getText().toString());
                        MobileNumber = number.getText().toString();
                        // The number is sent with "974" in front; entering "1234567" posts
                        // "9741234567".
                        if (!MobileNumber.isEmpty()) {
                            PostClassified("974" + MobileNumber);
                        } else {
                            new AlertDialog.Builder(Activity_Post_GraphicalAds_supplement.this)
                                    .setMessage(getResources().getString(R.string.pleaseentermobilenumber))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An empty number shows a notice and then reopens this
                                            // dialog with the current total.
                                            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");

                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();


    }

    /**
     * Each call inflates a new layout and points the static verify field at its input, which is
     * where readSMS writes.
     */
    public void Showdialog_Verify(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_custom_verify, null);
        verify = view.findViewById(R.id.verify);
        builder.setMessage(message)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VerifyCode = verify.getText().toString();
                        if (!VerifyCode.isEmpty()) {
                            PostVerify(VerifyCode);
                        } else {
                            new AlertDialog.Builder(Activity_Post_GraphicalAds_supplement.this)
                                    .setMessage(getResources().getString(R.string.enterverificationcode))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Showdialog_Verify(getResources().getString(R.string.enterverificationcode));

                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No drops the pending classified ID, so onCreate will not ask for the
                        // code again.
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedArtID, "");

                    }
                })
                .show();
    }


    /**
     * Posts the stored provider, email and social token to get a new access token. On success it
     * saves the token and repeats Get_Sub_Publication. A false IsOk or an error clears all
     * preferences and opens the splash screen.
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
                        try {
                            // do anything with response
                            boolean isOK = response.getBoolean("IsOk");
                            if (isOK) {
                                JSONObject object = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, object.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, object.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                Get_Sub_Publication();
                            } else {
                                AppController.removeSharedpref();
                                moveNextPage(Activity_Splash.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        System.out.println("error: " + error.toString());
                        AppController.removeSharedpref();
                        moveNextPage(Activity_Splash.class);

                    }
                });
    }

    /**
     * Must run only after Showdialog_Verify has set verify. It writes into the input of the most
     * recent verify dialog.
     */
    public static void readSMS(String verify_code) {
        verify.setText(verify_code);
    }

}
