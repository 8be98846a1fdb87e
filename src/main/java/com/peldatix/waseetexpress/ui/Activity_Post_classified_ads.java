/*
 * Walks a user through choosing, pricing and paying for a printed classified ad. A chain of
 * spinners narrows the choice to sub-publication, color, type, size and setting, and each pick
 * fires the next network request and clears what depended on the old choice. The chosen setting
 * fixes the block price, the title, content and footer length limits, and which weekday names can
 * be booked. Date checkboxes and a date picker then add days to a running total. Sending asks for
 * a mobile number, posts the ad, then loops on a verification-code dialog until the server accepts
 * the code or the user cancels.
 */
package com.peldatix.waseetexpress.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.SettingsPOJO;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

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
 * Acts as its own click listener for every button and tab, and as the one TextWatcher for the
 * title, content and phone fields, so afterTextChanged has to work out which field changed.
 */
public class Activity_Post_classified_ads extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Sub-publication data lives in parallel lists indexed by spinner position:
     * sub_publication_list, publisherids, sub_publicationids, Ispublication and feed_color_Items
     * each get one entry per server item in the same loop, so spinner position i reads entry i of
     * each.
     */
    List<String> sub_publication_list = new ArrayList<>();
    /**
     * Labels for the color spinner, rebuilt from feed_color_Items on every sub-publication pick;
     * color_list entry i pairs with publishercolorids entry i.
     */
    List<String> color_list = new ArrayList<>();
    /**
     * Type and size lists start with a placeholder at index 0 (label from R.string.select, id 0),
     * so a selected position of 0 means nothing chosen and real items begin at 1.
     */
    List<String> type_listname = new ArrayList<>();
    List<String> size_listname = new ArrayList<>();
    /**
     * Settings lists have no placeholder, so index 0 is a real setting. settingsIDListid,
     * settings_listname, pricelist, titleLength, contentLength, footerLength, Datearraylist and
     * Pricearraylist are filled together in Get_secondSettings, so one spinner position indexes
     * all of them.
     */
    List<String> settings_listname = new ArrayList<>();
    /**
     * Scratch holders for one setting while parsing; each setting gets fresh instances, which are
     * then kept in Datearraylist and Pricearraylist.
     */
    List<String> publishDaysList_list = new ArrayList<>();
    List<String> publishDaysprice_list = new ArrayList<>();
    /**
     * Maps a day name to its price for one setting; prices stay strings until Double.parseDouble
     * reads them when a date is booked.
     */
    Map<String, String> map_price = new HashMap<String, String>();
    List<Integer> publisherids = new ArrayList<>();
    List<Integer> sub_publicationids = new ArrayList<>();
    List<Integer> publishercolorids = new ArrayList<>();
    List<Integer> typeIDList = new ArrayList<>();
    List<Integer> sizeIDListid = new ArrayList<>();
    List<Integer> settingsIDListid = new ArrayList<>();
    List<Integer> titleLength = new ArrayList<>();
    List<Integer> contentLength = new ArrayList<>();
    List<Integer> footerLength = new ArrayList<>();
    List<Double> pricelist = new ArrayList<>();

    /**
     * IDs of the current choice along the spinner chain; each is sent with the next lookup, so it
     * must be set before that lookup starts. Zero means not chosen, and Sendads refuses to post
     * while Sub_PublicationID is 0.
     */
    int Publisher_ID = 0;
    int Sub_PublicationID = 0;
    int TypeID = 0;
    int SizeID = 0;
    int SettingsID = 0;
    /**
     * Character limits copied from the chosen setting. A limit of 0 hides the title or footer
     * section, while the content section stays shown.
     */
    int TitleLength = 0;
    int ContentLength = 0;
    int FooterLength = 0;
    /**
     * Position of the chosen setting; it picks the day-name list and price map used by date
     * checkboxes and by the date picker.
     */
    int SelectedsettingsPosition = 0;
    /**
     * Price of the day most recently added or removed, used only within one click or pick.
     */
    double PriceOfDay=0;
    /**
     * Number of booked days; every add and remove path changes it in step with the dates list.
     */
    int noofdates=0;
    ArrayList<String> colorsId = new ArrayList<>();
    ArrayList<String> colorsName = new ArrayList<>();
    /**
     * Price is the chosen setting's block price and is only displayed; Totalprice is the sum of
     * the booked days' prices and is what gets posted. Both are doubles, so labels read like 45.0
     * QR.
     */
    double Price=0, Totalprice=0;
    /**
     * Per setting, the weekday names it can be published on and the price for each name, aligned
     * with the settings spinner positions.
     */
    ArrayList<List<String>> Datearraylist = new ArrayList<>();
    ArrayList<Map<String, String>> Pricearraylist = new ArrayList<>();
    /**
     * Booked dates as shown on their checkboxes, in booking order; PostClassified sends them in
     * this order.
     */
    List<String> dates = new ArrayList<>();
    List<String> Ispublication = new ArrayList<>();
    /**
     * Static so that the static readSMS can reach the code field of the verification dialog opened
     * most recently.
     */
    static EditText verify;

    /**
     * Comma-joined text of every date already offered or booked for the current setting; showDate
     * tests it with contains before adding a picked date, so one date never gets a second
     * checkbox.
     */
    String Extradate = "";
    String ClassifiedID = "";
    /**
     * Text of the field being edited as it was before the current change, used to roll back an
     * edit that goes over the limit.
     */
    String lasttext = "";
    String MobileNumber = "";
    String VerifyCode = "";
    /**
     * Intent extras read once in onCreate. The two category ids go out with every lookup, and
     * NewsType_normal picks the tab and the title.
     */
    String _PublisherCategoryID, _ClassifiedCategoryID, NewsType, NewsType_normal;

    JSONArray feedarrayTypes;
    JSONArray colorarray, feedarraysize;

    JSONArray feeddatearray, feedarraysettings, feedarray_sub_publication;

    JSONObject colorobj;

    SettingsPOJO color_item;
    /**
     * Static list holding one entry of color ids and names per sub-publication, aligned with the
     * sub-publication spinner.
     */
    public static List<SettingsPOJO> feed_color_Items;
    /**
     * enableeditor is true while the preview layout is shown, so back closes the preview first.
     * Calanderenable is set once a setting is chosen and cleared when type or size returns to the
     * placeholder, so the date picker opens only when there are day names to check against.
     */
    boolean enableeditor = false;
    boolean Calanderenable = false;
    String checkBoxText;
    private Calendar calendar;
    /**
     * Date first shown by the picker, six days from today, set in onCreate.
     */
    private int year, month, day;
    /**
     * Today's day of month; 6 is added to it to get the earliest bookable date.
     */
    int currentDay;
    /**
     * Routes a picked date to showDate; DatePickerDialog passes the year, the zero-based month and
     * the day.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            showDate(i, i1, i2);
        }
    };
    String Selected_date;
    Calendar new_calendar;
    TextView privatetab, magazintab, supplementtab, newspapertab, selecteddays, selectednoofblocks, selectedfontsize;
    TextView phonecount, newscontent_count1, newsphone, newscontent, newstitle_count, noofcharofcontent, noofcharoftitle;
    EditText title, content, phone;
    TextView newstitle, typetext, sizetext, swipe, blockprice, totalprice;
    CheckBox checkBoxdate, checkBoxView;
    String ColorId = "", IsPublication;

    Spinner spinner_type, spinner_size, spinner_settings, spinner_color;
    SearchableSpinner spinner_sub_publication;
    ViewFlipper viewFlipper;
    LinearLayout editorlayout, titlelayout, contentlayout, footerlayout, datelayout;
    Button editorbutton, proceed, nextbutton;
    FrameLayout Sendads,calanderimage, techsupport, loading;
    JSONObject feedObj;
    /**
     * X position at the last ACTION_DOWN, compared with the position at ACTION_UP to tell the
     * swipe direction.
     */
    float lastX;


    /**
     * Builds the screen and starts the lookup chain. The rest of the chain runs through the
     * spinner listeners set up here, each of which calls the next request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_postads_color);

        // Recreated before Get_Sub_Publication fills it, because the static list would otherwise
        // still hold entries from an earlier instance of this screen in the same process.
        feed_color_Items = new ArrayList<SettingsPOJO>();

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key; NewsType_normal is dereferenced a few
        // lines below, so callers must always pass it.
        NewsType = intent.getStringExtra(Waseet_Keys.bundlekey);
        NewsType_normal = intent.getStringExtra(Waseet_Keys.bundlekey4);
        _PublisherCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey2);
        _ClassifiedCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey3);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Calendar is lenient, so adding 6 to the day rolls into the next month. On the 28th of a
        // 30-day month the field becomes 34 and reads back as the 4th of the next month. This date
        // is both the picker's starting date and its minimum.
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DATE, currentDay + 6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Overlay shown while a request is in flight. Every request here except the social-media
        // login shows it, and its callbacks hide it again.
        loading = findViewById(R.id.loading);

        spinner_sub_publication = findViewById(R.id.spinner_sub_publication);
        spinner_color = findViewById(R.id.spinner_color);
        spinner_type = findViewById(R.id.spinner_type);
        spinner_size = findViewById(R.id.spinner_size);
        spinner_settings = findViewById(R.id.spinner_settings);
        typetext = findViewById(R.id.typetext);
        sizetext = findViewById(R.id.sizetext);
        swipe = findViewById(R.id.swipe);
        totalprice = findViewById(R.id.totalprice);
        selecteddays = findViewById(R.id.selecteddays);
        selectednoofblocks = findViewById(R.id.selectednoofblocks);
        selectedfontsize = findViewById(R.id.selectedfontsize);
        newstitle_count = findViewById(R.id.title_count);
        newscontent_count1 = findViewById(R.id.newscontent_count1);
        phonecount = findViewById(R.id.phonecount);
        blockprice = findViewById(R.id.blockprice);
        noofcharoftitle = findViewById(R.id.noofcharoftitle);
        noofcharofcontent = findViewById(R.id.noofcharofcontent);
        newspapertab = findViewById(R.id.newspapertab);
        magazintab = findViewById(R.id.magazintab);
        supplementtab = findViewById(R.id.supplementtab);
        privatetab = findViewById(R.id.privatetab);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        phone = findViewById(R.id.phone);
        newstitle = findViewById(R.id.newstitle);
        newscontent = findViewById(R.id.newscontent);
        newsphone = findViewById(R.id.newsphone);
        datelayout = findViewById(R.id.datelayout);
        editorlayout = findViewById(R.id.editorlayout);
        titlelayout = findViewById(R.id.titlelayout);
        footerlayout = findViewById(R.id.footerlayout);
        contentlayout = findViewById(R.id.contentlayout);

        viewFlipper = findViewById(R.id.viewFlipper);
        checkBoxView = findViewById(R.id.checkBoxView);
        calanderimage = findViewById(R.id.calander);
        Sendads = findViewById(R.id.Sendads);
        techsupport = findViewById(R.id.techsupport);
        editorbutton = findViewById(R.id.editorbutton);
        proceed = findViewById(R.id.proceed);
        nextbutton = findViewById(R.id.nextbutton);


        // Highlights the tab matching the kind of publication this screen was opened for; a value
        // matching none of the strings leaves the tabs as they are.
        if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.newspaper))) {
            changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.magazine))) {
            changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.supplementary))) {
            changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.private_publication))) {
            changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        }

        // The Arabic branch orders the words differently in the title and the type and size
        // labels. Both branches build the terms checkbox text as HTML containing a link.
        if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")) {
            checkBoxText = "أوافق على كل <a href='http://classifieds.example/ar/terms-and-conditions.html' > الأحكام والشروط</a>";
            getSupportActionBar().setTitle(getString(R.string.ad) + " " + NewsType_normal);
            typetext.setText(getResources().getString(R.string.type) + " " + getResources().getString(R.string.alad));
            sizetext.setText(getResources().getString(R.string.size) + " " + getResources().getString(R.string.alad));
        } else {
            checkBoxText = "I agree to all the <a href='http://classifieds.example/terms-and-conditions.html' > Terms and Conditions</a>";
            getSupportActionBar().setTitle(NewsType_normal + " " + getString(R.string.ad));
            typetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.type));
            sizetext.setText(getResources().getString(R.string.ad) + " " + getResources().getString(R.string.size));
        }

        swipe.setText(getResources().getString(R.string.swipenext));
        title.requestFocus();

        calanderimage.setOnClickListener(this);
        editorbutton.setOnClickListener(this);
        proceed.setOnClickListener(this);
        Sendads.setOnClickListener(this);
        techsupport.setOnClickListener(this);
        newspapertab.setOnClickListener(this);
        magazintab.setOnClickListener(this);
        supplementtab.setOnClickListener(this);
        privatetab.setOnClickListener(this);
        nextbutton.setOnClickListener(this);
        title.addTextChangedListener(this);
        content.addTextChangedListener(this);
        phone.addTextChangedListener(this);

        // Html.fromHtml with a mode flag exists from API 24; older versions use the one-argument
        // form. LinkMovementMethod makes the link inside the checkbox text tappable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned result = Html.fromHtml(checkBoxText, Html.FROM_HTML_MODE_LEGACY);

            checkBoxView.setText(result);
        } else {
            checkBoxView.setText(Html.fromHtml(checkBoxText));
        }
        checkBoxView.setMovementMethod(LinkMovementMethod.getInstance());

        // The response arrives later on the main thread, by which time the sub-publication
        // listener below has been set.
        Get_Sub_Publication();

        spinner_sub_publication.setTitle("");
        spinner_sub_publication.setPositiveButton(getString(R.string.close));
        // Picking a sub-publication copies its ids and refills the color spinner from its
        // SettingsPOJO. The color adapter and lists are cleared first, so old ids and labels are
        // never paired with the new ones.
        spinner_sub_publication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinner_color.setAdapter(null);
                color_list.clear();
                publishercolorids.clear();
                Publisher_ID = publisherids.get(i);
                IsPublication = Ispublication.get(i);
                Sub_PublicationID = sub_publicationids.get(i);
                SettingsPOJO item = feed_color_Items.get(i);


                for (int j = 0; j < item.getColorsId().size(); j++) {
                    // Color ids arrive as strings and are parsed here; a non-numeric id throws
                    // NumberFormatException.
                    publishercolorids.add(Integer.parseInt(item.getColorsId().get(j)));
                    color_list.add(item.getColorsName().get(j));
                }

                // A new adapter makes the color spinner report its first color, which in turn
                // starts a type lookup.
                spinner_color.setAdapter(new ArrayAdapter(Activity_Post_classified_ads.this, android.R.layout.simple_spinner_dropdown_item, color_list));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each color pick fetches the type list again for the current publisher, color and
        // sub-publication. The total label is redrawn, but Totalprice is only reset when a later
        // step clears it.
        spinner_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept as a string because it is sent as a query parameter.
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
                // Position 0 is the placeholder. Choosing it drops sizes, settings and booked
                // dates, so no setting from the old type can be posted.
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

                // The size placeholder likewise drops the settings and booked dates and closes the
                // calendar; a real size loads the settings for it.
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

                // Opens the calendar and copies the chosen setting's values out of the parallel
                // lists at position i.
                Calanderenable = true;
                SettingsID = settingsIDListid.get(i);
                SelectedsettingsPosition = i;
                // The block price only feeds the blockprice label; the total comes from the
                // per-day prices.
                Price = pricelist.get(i);
                TitleLength = titleLength.get(i);
                ContentLength = contentLength.get(i);
                FooterLength = footerLength.get(i);
                blockprice.setText(Price + " QR");
                // A new setting has its own day prices, so the total and the day count restart at
                // zero and the earlier date checkboxes are removed below.
                totalprice.setText("0 QR");
                Totalprice=0;
                noofdates=0;
                selecteddays.setText(String.valueOf(noofdates));
                // The limits are assigned before the size changers run, because they cut text to
                // the new limits and their setText calls let the TextWatcher redraw the remaining
                // counts.
                titlesizeChanger();
                contentsizeChanger();
                phonesizeChanger();
                dates.clear();
                datelayout.removeAllViews();
                Extradate = "";
                int k=0;

                // Scans days 6 to 29 ahead and offers a checkbox for each day whose name the
                // setting publishes on, labelled with the formatted date.
                offerDates:
                for (int j = 6; j < 30; j++) {

                    for (int l1 = 0; l1 < Datearraylist.get(i).size(); l1++) {
                        // The day's name is compared with every publish-day name of the setting,
                        // ignoring case.
                        if (application.getDay(j).equalsIgnoreCase(Datearraylist.get(i).get(l1))) {

                            checkBoxdate = new CheckBox(Activity_Post_classified_ads.this);
                            checkBoxdate.setText(application.getDate(j));
                            checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                            // The view id is the day offset j, so two offered boxes never share an
                            // id.
                            checkBoxdate.setId(j);
                            // The listener captures the day name, so a click can look up that
                            // day's price in the setting's price map.
                            checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(j)));
                            checkBoxdate.setPadding(10, 0, 10, 0);
                            datelayout.addView(checkBoxdate);
                            k++;
                            /*Offer at most 4 publishing dates from days 6 to 29 ahead.*/
                            Extradate = Extradate + "," + application.getDate(j);
                            // Example: a setting that publishes on two weekdays matches six or
                            // seven days between 6 and 29, but the labelled break leaves both
                            // loops after the fourth match, so four checkboxes appear.
                            if (k==4){
                                break offerDates;
                            }
                        }

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * The toolbar up arrow follows the same path as the back button; other items are not handled.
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


    /**
     * Steps back one level per press: first it closes the preview, then it returns from the second
     * page to the first, and only on the first page does it ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (enableeditor) {
            editorlayout.setVisibility(View.GONE);
            enableeditor = false;
        } else if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.setInAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_in_right);
            viewFlipper.setOutAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_out_right);
            swipe.setText(getResources().getString(R.string.swipenext));
            viewFlipper.showPrevious();
        } else {
            alert_Back(getString(R.string.back_confirm));
        }
    }

    /**
     * One dispatcher for every registered view, keyed by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editorbutton:
                // The preview copies the current texts into enlarged 25sp views, and enableeditor
                // lets back close it.
                editorlayout.setVisibility(View.VISIBLE);
                newstitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newscontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newsphone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newstitle.setText(title.getText().toString());
                newscontent.setText(content.getText().toString());
                newsphone.setText(phone.getText().toString());
                enableeditor = true;
                // Hides the keyboard using the phone field's window token, which is the same
                // window as the other fields.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);

                break;
            // proceed and nextbutton act alike: they close any preview, slide to the next page and
            // show the current character counts of title and content.
            case R.id.proceed:
                editorlayout.setVisibility(View.GONE);
                enableeditor = false;
                viewFlipper.setInAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_in_left);
                viewFlipper.setOutAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_out_left);
                noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                swipe.setText(getResources().getString(R.string.swipeback));
                viewFlipper.showNext();
                break;
            case R.id.nextbutton:
                editorlayout.setVisibility(View.GONE);
                enableeditor = false;
                viewFlipper.setInAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_in_left);
                viewFlipper.setOutAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_out_left);
                noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                swipe.setText(getResources().getString(R.string.swipeback));
                viewFlipper.showNext();
                break;
            case R.id.calander:
                // The calendar opens only after a setting is chosen; 999 is the id for which
                // onCreateDialog returns the date picker.
                if (Calanderenable) {
                    showDialog(999);
                }
                break;
            case R.id.Sendads:
                // Checks run in this order and stop at the first missing item: sub-publication,
                // color, content, at least one date, accepted terms. Title and phone are not
                // required.
                if (Sub_PublicationID == 0) {
                    alert_ok(getString(R.string.selectpublisher));
                } else if (ColorId.isEmpty()) {
                    alert_ok("Please select color");
                } else if (content.getText().toString().isEmpty()) {
                    alert_ok(getString(R.string.entercontent));
                } else if (dates.isEmpty()) {
                    alert_ok(getString(R.string.choosedate));
                } else if (!checkBoxView.isChecked()) {
                    alert_ok(getString(R.string.terms));
                } else {
                    // Passes the total so the number dialog shows the price before anything is
                    // posted.
                    Showdialog(getString(R.string.total_price) + Totalprice + " QR");
                }
                break;
            case R.id.newspapertab:
                // Each tab highlights itself, then opens a screen for that kind of publication
                // with its display strings, an id and the current classified category. The
                // supplement tab uses its own activity.
                changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.newspaper_for_ar), getResources().getString(R.string.newspaper), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                break;
            case R.id.magazintab:
                changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.magazine_for_ar), getResources().getString(R.string.magazine), "3", _ClassifiedCategoryID);
                break;
            case R.id.supplementtab:
                changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
                moveNextPageBundle_news(Activity_Post_classified_ads_supplement.class, getResources().getString(R.string.supplementary_for_ar), getResources().getString(R.string.supplementary), Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                break;
            case R.id.privatetab:
                changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.private_publication_for_ar), getResources().getString(R.string.private_publication), "53", _ClassifiedCategoryID);
                break;
            case R.id.techsupport:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.putExtra("call", true);
                intent.setData(Uri.parse("tel:" + Waseet_Keys.Contactnumber));
                startActivity(intent);
                break;
        }
    }

    /**
     * Applies TitleLength. A limit of 0 hides the title section; otherwise longer text is trimmed
     * of surrounding spaces and cut to the limit. Example: with a limit of 5, " abcdefg" becomes
     * "abcdefg" and then "abcde". Setting the same text in the else branch fires the TextWatcher,
     * so the remaining-count label follows the new limit.
     */
    private void titlesizeChanger() {
        if (TitleLength == 0) {
            titlelayout.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            titlelayout.setVisibility(View.VISIBLE);
            if (title.getText().toString().length() > TitleLength) {
                String subString = title.getText().toString().trim();
                subString = subString.substring(0, Math.min(TitleLength, subString.length()));
                title.setText(subString);
            } else {
                title.setText(title.getText().toString());
            }
        }
    }

    /**
     * Works like titlesizeChanger, but the content section is always shown and there is no zero
     * check, so a ContentLength of 0 cuts the content to empty.
     */
    private void contentsizeChanger() {
        contentlayout.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        if (content.getText().toString().length() > ContentLength) {
            String subString = content.getText().toString().trim();
            subString = subString.substring(0, Math.min(ContentLength, subString.length()));
            content.setText(subString);
        } else {
            content.setText(content.getText().toString());
        }
    }

    /**
     * Footer counterpart of titlesizeChanger, where a FooterLength of 0 hides the footer section.
     */
    private void phonesizeChanger() {
        if (FooterLength == 0) {
            footerlayout.setVisibility(View.GONE);
        } else {
            phone.setVisibility(View.VISIBLE);
            footerlayout.setVisibility(View.VISIBLE);
            if (phone.getText().toString().length() > FooterLength) {
                String subString = phone.getText().toString().trim();
                subString = subString.substring(0, Math.min(FooterLength, subString.length()));
                phone.setText(subString);
            } else {
                phone.setText(phone.getText().toString());
            }
        }
    }

    /**
     * Turns a horizontal drag on the activity into a page flip. The X at finger down is compared
     * with the X at finger up, and any difference at all counts as a swipe. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {

        switch (touchevent.getAction()) {
            // when user first touches the screen we get the x coordinate
            case MotionEvent.ACTION_DOWN: {
                lastX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                // if left to right swipe on screen
                if (lastX < currentX) {
                    // A rightward swipe does nothing on the first page.
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;


                    // set the required Animation type to ViewFlipper
                    // The Next screen will come in form Left and current Screen will go OUT from Right
                    viewFlipper.setInAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_in_right);
                    viewFlipper.setOutAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_out_right);
                    // Show the next Screen
                    viewFlipper.showNext();
                    // showNext past the last child wraps round to child 0; landing there brings
                    // back the swipe-next hint.
                    if (viewFlipper.getDisplayedChild() == 0)
                        swipe.setText(getResources().getString(R.string.swipenext));
                }

                // if right to left swipe on screen
                if (lastX > currentX) {
                    // A leftward swipe does nothing on the second page; from child 0, showPrevious
                    // wraps to the last child.
                    if (viewFlipper.getDisplayedChild() == 1)
                        break;
                    // next screen will come in from right and current Screen will go OUT from Left
                    viewFlipper.setInAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_in_left);
                    viewFlipper.setOutAnimation(Activity_Post_classified_ads.this, R.anim.anim_slide_out_left);
                    // Show The Previous Screen
                    viewFlipper.showPrevious();
                    // On reaching the second page the keyboard is hidden and the character counts
                    // are refreshed, the same as the proceed button does.
                    if (viewFlipper.getDisplayedChild() == 1) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        swipe.setText(getResources().getString(R.string.swipeback));
                        noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                        noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Runs for all three watched fields and saves the text from before the edit, so
     * afterTextChanged can restore it.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        lasttext = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shows how many characters remain in the edited field and rejects an edit over the current
     * limit. Example: with TitleLength 20 and 20 characters typed, a 21st gives 20 - 21 = -1, so
     * the label shows 0 and the text goes back to the 20 characters saved before the edit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // The edited field is found by comparing its Editable's hashCode with the one passed in.
        // lasttext holds the edited field's text from before this edit (beforeTextChanged).
        if (title.getText().hashCode() == editable.hashCode()) {
            // Until a setting is chosen all limits are 0, so every typed character is rolled back
            // and the counter shows 0.
            newstitle_count.setText(TitleLength - editable.length() + "");
            if (TitleLength - editable.length() < 0) {
                newstitle_count.setText("0");
            }
            if (editable.length() > TitleLength) {
                // The listener is removed while the old text is restored, because setText would
                // otherwise call afterTextChanged again for the restored text; the cursor is then
                // put at the end.
                title.removeTextChangedListener(this);
                title.setText(lasttext);
                title.setSelection(lasttext.length());
                title.addTextChangedListener(this);

            } else {
                // An accepted edit becomes the new rollback point.
                lasttext = editable.toString();
            }

        } else if (content.getText().hashCode() == editable.hashCode()) {
            // Content follows the same rule with ContentLength.
            newscontent_count1.setText(ContentLength - editable.length() + "");
            if (ContentLength - editable.length() < 0) {
                newscontent_count1.setText("0");
            }
            if (editable.length() > ContentLength) {
                content.removeTextChangedListener(this);
                content.setText(lasttext);
                content.setSelection(lasttext.length());
                content.addTextChangedListener(this);

            } else {
                lasttext = editable.toString();
            }

        } else if (phone.getText().hashCode() == editable.hashCode()) {

            // The footer uses FooterLength; while the footer is hidden its limit is 0, so any text
            // typed there is rolled back.
            phonecount.setText(FooterLength - editable.length() + "");
            if (FooterLength - editable.length() < 0) {
                phonecount.setText("0");
            }
            if (editable.length() > FooterLength) {
                phone.removeTextChangedListener(this);
                phone.setText(lasttext);
                phone.setSelection(lasttext.length());
                phone.addTextChangedListener(this);

            } else {
                lasttext = editable.toString();
            }

        }
    }

    /**
     * With no setting chosen, the calendar is closed and the date boxes, the chosen dates and the
     * total are dropped, so nothing of an earlier setting is posted.
     */
    private void clearDates() {
        // Called from the type and size placeholder branches and before settings are reloaded in
        // Get_secondSettings.
        Calanderenable = false;
        dates.clear();
        datelayout.removeAllViews();
        Totalprice = 0;
        noofdates = 0;
        selecteddays.setText(String.valueOf(noofdates));
        totalprice.setText(Totalprice + " QR");
    }

    /**
     * Builds the click handler for a date checkbox, capturing the box and its day name. By the
     * time the click arrives the box has already toggled, so isChecked gives the new state and
     * decides whether the date is added to or taken from dates and Totalprice.
     */
    private View.OnClickListener getOnClickdate(final CheckBox checkBox, final String day) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The day price may have decimals such as "12.5". Example: two checked days
                // priced 50 give Totalprice 100.0.
                PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(day));
                // With a nonzero count, the box state decides, and a cleared box removes the date
                // and its price whether one or more days remain. With the count at zero, the click
                // is taken as an addition.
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
                // Both labels are redrawn after every click so they match the count and the total.
                selecteddays.setText(String.valueOf(noofdates));
                totalprice.setText(Totalprice + " QR");

            }
        };
    }

    /*DatePickerDialog show*/
    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity's managed-dialog mechanism calls this once for id 999 and reuses the dialog
        // on later showDialog calls, so its start date and minimum come from calendar as set in
        // onCreate.
        if (id == 999) {

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);


            Date newDate = calendar.getTime();
            // Dates earlier than six days from now cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
            new_calendar = Calendar.getInstance();
            new_calendar.set(Calendar.DATE, currentDay + 6);
            new_calendar.add(Calendar.MONTH, 1);


            return datePickerDialog;

        }
        // Any other id yields no dialog.
        return null;
    }/*Date picker end*/

    /**
     * Books a date picked in the calendar if the chosen setting publishes on its weekday. The scan
     * stops at the first matching day name, and only when the last name is reached without a match
     * is the user told the day is unavailable. Example: with names [A, B], picking a B day matches
     * at k = 1 and breaks before the last-index check, so no alert appears.
     */
    private void showDate(int year, int month, int day) {

        // Day names come from the setting at SelectedsettingsPosition.
        for (int k = 0; k < Datearraylist.get(SelectedsettingsPosition).size(); k++) {
            if (application.getDay(year, month, day).equalsIgnoreCase(Datearraylist.get(SelectedsettingsPosition).get(k))) {

                Selected_date = application.getDate(year, month, day);

                // A date already offered or booked, as recorded in Extradate, is skipped without a
                // message; the loop still breaks.
                if (!Extradate.contains(Selected_date)) {
                    PriceOfDay = Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(application.getDay(year, month, day)));
                    System.out.println("2............" + application.getDay(year, month, day) + " : " + PriceOfDay);

                    checkBoxdate = new CheckBox(this);
                    checkBoxdate.setText(Selected_date);
                    checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(year, month, day)));
                    checkBoxdate.setPadding(10, 0, 10, 0);
                    checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));

                    // Added already checked because the date is booked right away, so the count,
                    // dates and total are updated here rather than by a click.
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
            }
            if (k == Datearraylist.get(SelectedsettingsPosition).size() - 1) {
                alert_ok("This news papaer not available on " +application.getDay(year, month, day));

            }

        }
    }


    /**
     * Fetches the sub-publications for this category with the stored bearer token. It fills the
     * parallel sub-publication lists and builds one SettingsPOJO of color ids and names per entry.
     * Setting the adapter makes the spinner report its first item, which starts the color, type,
     * size and settings lookups.
     */
    public void Get_Sub_Publication() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "api/Subpublication/SubPublicationOnPub?")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("CategoryID", _PublisherCategoryID)
                .addQueryParameter("_ClassifiedCategoryID", _ClassifiedCategoryID)
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("Get_Sub_Publication")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Get_Sub_Publication: " + response.toString());
                loading.setVisibility(View.GONE);
                try {
                    // An IsOk of false leaves the lists and spinner as they were; a missing IsOk
                    // key throws JSONException, which is only logged.
                    if (response.getBoolean("IsOk")) {

                        feed_color_Items.clear();
                        color_item = new SettingsPOJO();

                        feedarray_sub_publication = (JSONArray) response.get("SubPublications");
                        // alert_Success finishes the screen on OK, so an empty list closes it, and
                        // the loop below builds nothing.
                        if (feedarray_sub_publication.length() == 0) {
                            alert_Success(getString(R.string.no_publisher_available));
                        }

                        sub_publicationids.clear();
                        sub_publication_list.clear();
                        publisherids.clear();
                        Ispublication.clear();
                        for (int i = 0; i < feedarray_sub_publication.length(); i++) {
                            feedObj = (JSONObject) feedarray_sub_publication.get(i);
                            // ID and PublisherID come as strings and are parsed to ints; a
                            // non-numeric value throws NumberFormatException, which is not a
                            // JSONException.
                            sub_publicationids.add(Integer.parseInt(feedObj.getString("ID")));
                            sub_publication_list.add(feedObj.getString("Text"));
                            publisherids.add(Integer.parseInt(feedObj.getString("PublisherID")));
                            Ispublication.add(feedObj.getString("IsPublication"));


                            colorarray = feedObj.getJSONArray("MediaTypes");
                            // Fresh lists for each entry, so each SettingsPOJO owns its own ids
                            // and names.
                            colorsId = new ArrayList<>();
                            colorsName = new ArrayList<>();
                            color_item = new SettingsPOJO();
                            for (int jj = 0; jj < colorarray.length(); jj++) {
                                colorobj = (JSONObject) colorarray.get(jj);
                                colorsId.add(colorobj.getString("ID"));
                                colorsName.add(colorobj.getString("Text"));
                            }
                            color_item.setColorsId(colorsId);
                            color_item.setColorsName(colorsName);
                            feed_color_Items.add(color_item);
                        }
                        spinner_sub_publication.setAdapter(new ArrayAdapter(Activity_Post_classified_ads.this, android.R.layout.simple_spinner_dropdown_item, sub_publication_list));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                loading.setVisibility(View.GONE);
                // An error code of 0 carries no server response, so only the detail is logged. On
                // a 401, social-media accounts go through LoginAgain_SocialMedia, which reloads
                // this list itself on success; other accounts retry this request when
                // AppController.LoginAgain returns true.
                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401) {
                        if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                            LoginAgain_SocialMedia();
                        } else if (AppController.LoginAgain()) {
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
     * Loads the classified types for the current publisher, color, publication flag and
     * sub-publication. The path and the first query values are joined into the URL, and the
     * builder adds the rest. The type spinner is emptied first and, on success, refilled with the
     * placeholder plus one entry per type.
     */
    public void Get_Types() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingson/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .addQueryParameter("SubPublicationID", String.valueOf(Sub_PublicationID)).setTag("Get_Types")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Get_Types: " + response.toString());
                try {
                    typeIDList.clear();
                    type_listname.clear();
                    spinner_type.setAdapter(null);
                    if (response.getBoolean("IsOk")) {
                        feedarrayTypes = (JSONArray) response.get("ClassifiedType");
                        // An empty list shows a message that closes the screen on OK, while the
                        // spinner still gets the lone placeholder.
                        if (feedarrayTypes.length() == 0) {
                            alert_Success(getString(R.string.nosettingsavailable));
                        }
                        typeIDList.add(0);
                        type_listname.add(getString(R.string.select));
                        for (int i = 0; i < feedarrayTypes.length(); i++) {
                            typeIDList.add(feedarrayTypes.getJSONObject(i).getInt("ID"));
                            type_listname.add(feedarrayTypes.getJSONObject(i).getString("Text"));
                        }


                        spinner_type.setAdapter(new ArrayAdapter(Activity_Post_classified_ads.this, android.R.layout.simple_spinner_dropdown_item, type_listname));
                        // The loading overlay is hidden on each path of this handler, including a
                        // parse failure.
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
     * Loads the sizes for the chosen type; here the sub-publication id is sent as "publication",
     * unlike "SubPublicationID" in Get_Types. Only a non-empty list gets a placeholder and an
     * adapter; otherwise the size spinner stays empty and the chain stops.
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
                .build().getAsJSONObject(new JSONObjectRequestListener() {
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

                            spinner_size.setAdapter(new ArrayAdapter(Activity_Post_classified_ads.this, android.R.layout.simple_spinner_dropdown_item, size_listname));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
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
     * Loads the pricing settings for the chosen size and type and keeps only the ones usable for
     * this sub-publication. Old day names, prices and booked dates are dropped before parsing, so
     * the new settings never meet stale per-setting data.
     */
    public void Get_secondSettings() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingsonMob/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("sizeID", String.valueOf(SizeID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication", IsPublication)
                .setTag("Get_secondSettings")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Get_secondSettings: " + response.toString());
                loading.setVisibility(View.GONE);
                try {
                    settings_listname.clear();
                    settingsIDListid.clear();
                    spinner_settings.setAdapter(null);
                    if (response.getBoolean("IsOk")) {
                        Datearraylist.clear();
                        clearDates();
                        Pricearraylist.clear();
                        feedarraysettings = (JSONArray) response.get("PublisherSettings");
                        if (feedarraysettings.length() == 0) {
                            alert_Success(getString(R.string.nosettingsavailable));
                        } else {


                            settingsIDListid = new ArrayList<>();
                            settings_listname = new ArrayList<>();

                            pricelist = new ArrayList<>();
                            titleLength = new ArrayList<>();
                            contentLength = new ArrayList<>();
                            footerLength = new ArrayList<>();

                            for (int i = 0; i < feedarraysettings.length(); i++) {
                                // A setting is kept only if it is active, belongs to the chosen
                                // sub-publication and lists at least one publish day, and all
                                // eight parallel lists get an entry together or not at all.
                                // Example: of three settings, one inactive and one with another
                                // PublicationID, a single entry at position 0 remains.
                                if (feedarraysettings.getJSONObject(i).getBoolean("IsActive")) {
                                    if (feedarraysettings.getJSONObject(i).getInt("PublicationID") == Sub_PublicationID) {
                                        // PublishDaysList holds a JSON array encoded as a string,
                                        // so it is read with getString and parsed again.
                                        feeddatearray = new JSONArray(feedarraysettings.getJSONObject(i).getString("PublishDaysList"));
                                        if (feeddatearray.length() != 0) {
                                            settingsIDListid.add(feedarraysettings.getJSONObject(i).getInt("ID"));
                                            settings_listname.add(feedarraysettings.getJSONObject(i).getString("SettingName"));
                                            pricelist.add(feedarraysettings.getJSONObject(i).getDouble("Price"));

                                            titleLength.add(feedarraysettings.getJSONObject(i).getInt("TitleLength"));
                                            contentLength.add(feedarraysettings.getJSONObject(i).getInt("ContentLength"));
                                            footerLength.add(feedarraysettings.getJSONObject(i).getInt("FooterLength"));


                                            publishDaysList_list = new ArrayList<>();
                                            publishDaysprice_list = new ArrayList<>();
                                            map_price = new HashMap<String, String>();
                                            for (int k = 0; k < feeddatearray.length(); k++) {
                                                publishDaysList_list.add(feeddatearray.getJSONObject(k).getString("PublishDaysName"));
                                                // The price is stored as text under the day name; a
                                                // repeated day name keeps the later price in the map
                                                // but appears twice in the name list.
                                                map_price.put(feeddatearray.getJSONObject(k).getString("PublishDaysName"), feeddatearray.getJSONObject(k).getString("Price"));
                                            }
                                            Datearraylist.add(publishDaysList_list);
                                            Pricearraylist.add(map_price);
                                        }
                                    }
                                }
                            }
                            // The settings spinner has no placeholder, so it reports position 0
                            // straight away and the first setting's dates are offered without the
                            // user choosing.
                            spinner_settings.setAdapter(new ArrayAdapter(Activity_Post_classified_ads.this, android.R.layout.simple_spinner_dropdown_item, settings_listname));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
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
     * Posts the finished ad. Booked dates become an array of PublishedOnDate objects in booking
     * order, and the ids, texts, total and mobile number go into one JSON body. On IsOk the
     * returned ClassifiedID is saved in shared preferences, where PostVerify reads it, and the
     * code dialog opens.
     */
    public void PostClassified(String mobilenumber) {
        JSONObject postorderparams = null;

        try {

            JSONArray Alldates = new JSONArray();
            for (int i = 0; i < dates.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("PublishedOnDate", dates.get(i));
                Alldates.put(i, object);
            }
            postorderparams = new JSONObject();
            postorderparams.put("PublisherID", String.valueOf(Publisher_ID));
            postorderparams.put("PublisherSettingID", String.valueOf(SettingsID));
            postorderparams.put("CategoryID", String.valueOf(_ClassifiedCategoryID));
            postorderparams.put("ClassifiedTypeID", String.valueOf(TypeID));
            postorderparams.put("UserID", "0");
            // The posted, published and approval times all come from
            // application.getDatewithsec(0).
            postorderparams.put("PostedDate", application.getDatewithsec(0));
            postorderparams.put("PublishedDate", application.getDatewithsec(0));
            postorderparams.put("ApprovalDate", application.getDatewithsec(0));
            postorderparams.put("IsActive", "True");
            // The posted price is the sum of the booked day prices, not the block price shown in
            // blockprice.
            postorderparams.put("Price", String.valueOf(Totalprice));
            postorderparams.put("ClassifiedContent", content.getText().toString());
            postorderparams.put("ClassifiedTitle", title.getText().toString());
            postorderparams.put("ClassifiedFooter", phone.getText().toString());
            postorderparams.put("imageID", "0");
            postorderparams.put("PublicationDates", Alldates);
            postorderparams.put("MobileNo", mobilenumber);
            postorderparams.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
            postorderparams.put("ApplicationID", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(postorderparams)
                .setTag("postclassified")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                ClassifiedID = response.getString("ClassifiedID");
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, ClassifiedID);
                                Showdialog_Verify(getResources().getString(R.string.enterverificationcode));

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
                        // Errors with an HTTP code show the response body; errors without one show
                        // the detail text.
                        if (anError.getErrorCode() != 0) {
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                            alert_ok(anError.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                            alert_ok(anError.getErrorDetail());
                        }

                    }

                });
    }

    /**
     * Sends the code with the ClassifiedID saved by PostClassified, using PUT. Success clears the
     * saved id and shows the server message, whose OK closes the screen. A rejection shows the
     * message and then reopens the code dialog, so the user can retry until they cancel.
     */
    public void PostVerify(String code) {
        JSONObject postverify = null;

        try {

            postverify = new JSONObject();
            postverify.put("ClassifiedID", AppController.getsharedprefString(Waseet_Keys.ClassifiedID));
            postverify.put("VerificationCode", code);
            postverify.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/VerifyMobileNumber")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(postverify)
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
                                // Clearing the saved id leaves nothing for a later verification
                                // attempt.
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
                                alert_Success(response.getString("Message"));

                            } else {
                                new AlertDialog.Builder(Activity_Post_classified_ads.this)
                                        .setMessage(response.getString("Message"))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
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
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                            alert_ok(anError.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                            alert_ok(anError.getErrorDetail());
                        }

                    }

                });
    }

    /**
     * Exchanges the stored provider, email and social token for a new access token after a 401.
     * Success stores the token and reloads the sub-publications, the only request in this class
     * that calls here. A refusal or any error wipes shared preferences and opens Activity_Splash.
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
                                JSONObject tokenobj = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, tokenobj.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, tokenobj.getString("token_type"));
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
                    public void onError(ANError anError) {
                        System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        System.out.println("error: " + anError.toString());
                        AppController.removeSharedpref();
                        moveNextPage(Activity_Splash.class);

                    }

                });
    }

    /**
     * Confirms leaving: OK finishes with a right-slide transition, and Cancel keeps the screen.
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
     * Shows a message whose OK finishes the screen. It is used for success and also when a lookup
     * returns nothing, so those cases close the screen too.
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
     * Asks for the mobile number in a dialog that cannot be dismissed by tapping outside. A
     * non-empty number is prefixed with 974 and posted; an empty one shows a prompt whose OK
     * reopens this dialog with the same total. The No button closes it without posting.
     */
    public void Showdialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_custom_number, null);
        final EditText number = convertView.findViewById(R.id.number);
        alert.setMessage(msg)
                .setCancelable(false)
                .setView(convertView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println(".........."+number.getText().toString());
                        MobileNumber = number.getText().toString();
                        if (!MobileNumber.isEmpty()) {
                            // Only emptiness is checked; the digits are sent as typed after the
                            // prefix.
                            PostClassified("974" + MobileNumber);
                        } else {
                            new AlertDialog.Builder(Activity_Post_classified_ads.this)
                                    .setMessage(R.string.pleaseentermobilenumber)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
    }

    /**
     * Asks for the verification code. Each call inflates a new layout and points the static verify
     * at its field, so readSMS fills the dialog opened last. An empty code reopens the dialog
     * after a prompt, and No clears the saved ClassifiedID, ending the flow.
     */
    public void Showdialog_Verify(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_custom_verify, null);
        verify = convertView.findViewById(R.id.verify);
        alert.setMessage(msg)
                .setCancelable(false)
                .setView(convertView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VerifyCode = verify.getText().toString();
                        if (!VerifyCode.isEmpty()) {
                            PostVerify(VerifyCode);
                        } else {
                            new AlertDialog.Builder(Activity_Post_classified_ads.this)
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
                    public void onClick(DialogInterface dialog, int id) {
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
                    }
                })
                .show();
    }
    /**
     * Fills the code field from outside the activity; verify is set only once Showdialog_Verify
     * has run and is null before that.
     */
    public static void readSMS(String msg){
        verify.setText(msg);
    }

    /**
     * Permission callbacks required by BaseActivity; their results are ignored in this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }
}
