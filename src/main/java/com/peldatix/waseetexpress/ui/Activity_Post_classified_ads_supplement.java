/*
 * Walks the user through placing a classified ad in a supplement. A chain of server lookups fills
 * cascading spinners: sub-publication, then media type, ad type, size and setting. Each choice
 * resets the spinners below it and triggers the next request. The chosen setting fixes the length
 * limits of the title, content and footer fields, which the shared text watcher enforces. It also
 * fixes the publish days and day prices from which dates are offered as checkboxes, and each
 * ticked date adds its price to a running total. A two-page ViewFlipper separates editing from
 * review. Sending asks for a mobile number, posts the ad, stores the returned ID in shared
 * preferences and then asks for the code that verifies it.
 */
package com.peldatix.waseetexpress.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.WindowManager;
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
 * Handles its own buttons and tabs through onClick and all three input fields through one
 * TextWatcher, so the watcher methods must tell the fields apart themselves.
 */
public class Activity_Post_classified_ads_supplement extends BaseActivity implements View.OnClickListener, TextWatcher {
    FrameLayout loading, calanderimage, Sendads, techsupport;
    Spinner spinner_supplement, spinner_color, spinner_type, spinner_size, spinner_settings;
    /**
     * ColorId starts empty and stays empty until a media type is picked, which is what the send
     * check tests. IsPublication is copied from the chosen sub-publication and passed to every
     * later query.
     */
    String _ClassifiedCategoryID, _PublisherCategoryID,IsPublication,ColorId = "";
    TextView typetext, sizetext, swipe, totalprice, selecteddays, selectednoofblocks, selectedfontsize, newstitle_count, newscontent_count1, phonecount, blockprice, noofcharoftitle, noofcharofcontent, newspapertab, magazintab, supplementtab, privatetab;
    EditText title, content, phone;
    ViewFlipper viewFlipper;
    TextView newstitle, newscontent, newsphone;
    LinearLayout editorlayout, contentlayout, supplementlayout, publisherlayout, datelayout, titlelayout, footerlayout;
    CheckBox checkBoxView, checkBoxdate;
    Button editorbutton, proceed, nextbutton;
    JSONObject feedObj, colorobj;
    JSONArray feedarray_sub_publication, feedarraysettings, colorarray, feeddatearray, feedarraysize, feedarrayTypes;
    /**
     * Forwards the date chosen in the picker dialog (year, zero-based month, day) to showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2, arg3);
        }
    };
    /**
     * Holds one entry of media-type IDs and names per sub-publication, in server order. Entry k
     * matches spinner position k+1 because the spinner has a leading placeholder. The field is
     * static, so onCreate gives each instance a fresh list.
     */
    public static List<SettingsPOJO> feed_color_Items;
    SettingsPOJO color_item;
    /**
     * Selected_date is the last date accepted from the picker; NewsType_normal is the label the
     * title, tabs and action bar are built from.
     */
    String checkBoxText, NewsType, NewsType_normal, Selected_date;

    SearchableSpinner spinner_sub_publication;

    /**
     * Spinner labels for sub-publications; index 0 holds the placeholder label.
     */
    List<String> sub_publication_list = new ArrayList<String>();
    List<String> color_list = new ArrayList<String>();
    List<String> type_listname = new ArrayList<String>();
    List<String> size_listname = new ArrayList<String>();
    List<String> settings_listname = new ArrayList<String>();
    List<String> publishDaysList_list = new ArrayList<String>();
    List<String> publishDaysprice_list = new ArrayList<String>();
    /**
     * Maps a publish day name to its price string for one setting; Get_Secondsettings replaces it
     * with a new map per setting.
     */
    Map<String, String> map_price = new HashMap<String, String>();

    /**
     * publisherids and Ispublication have no placeholder, while sub_publicationids starts with 0.
     * A spinner position i therefore reads index i-1 from the first two and index i from the last.
     */
    List<Integer> publisherids  = new ArrayList<Integer>();
    List<Integer> sub_publicationids  = new ArrayList<Integer>();
    /**
     * Media-type IDs of the selected sub-publication, parallel to color_list and indexed directly
     * by the media-type spinner position.
     */
    List<Integer> publishercolorids  = new ArrayList<Integer>();
    /**
     * typeIDList and sizeIDListid each start with a 0 that pairs with the select label, so spinner
     * positions index them directly.
     */
    List<Integer> typeIDList = new ArrayList<Integer>();
    List<Integer> sizeIDListid = new ArrayList<Integer>();
    /**
     * These six lists run parallel to the settings spinner, which has no placeholder. Position i
     * of that spinner reads index i from each of them and from Datearraylist and Pricearraylist.
     */
    List<Integer> settingsIDListid = new ArrayList<Integer>();
    List<Integer> titleLength = new ArrayList<Integer>();
    List<Integer> contentLength = new ArrayList<Integer>();
    List<Integer> footerLength = new ArrayList<Integer>();
    List<Double> pricelist = new ArrayList<Double>();

    /**
     * IDs start at 0, which the send check treats as no sub-publication. The three lengths start
     * at 0, so the text watcher rejects any typing until a setting is chosen.
     */
    int Publisher_ID = 0, Sub_PublicationID = 0, TypeID = 0, SizeID = 0, SettingsID = 0, TitleLength = 0, ContentLength = 0, FooterLength = 0;
    /**
     * Settings spinner position last chosen; the date click and picker code use it to find that
     * setting's day names and prices.
     */
    int SelectedsettingsPosition = 0;
    /**
     * Price of the day whose date was last added or toggled, parsed from the setting's day-price
     * map.
     */
    double PriceOfDay = 0;
    /**
     * Number of currently ticked dates, kept alongside dates and shown in selecteddays.
     */
    int noofdates = 0;
    ArrayList<String> colorsId = new ArrayList<>();
    ArrayList<String> colorsName = new ArrayList<>();
    /**
     * Price is the block price of the chosen setting and is only displayed. Totalprice is the sum
     * of the day prices of the ticked dates and is the amount posted.
     */
    double Price = 0, Totalprice = 0;
    /**
     * Set in onCreate to six days after today and used as the date picker's start and minimum
     * date.
     */
    private Calendar calendar;
    int currentDay;
    private int year,month, day;
    /**
     * Per setting, the publish day names it accepts, indexed like the settings spinner.
     */
    ArrayList<List<String>> Datearraylist = new ArrayList<List<String>>();
    /**
     * Per setting, a map from day name to price string, indexed like the settings spinner.
     */
    ArrayList<Map<String, String>> Pricearraylist = new ArrayList<Map<String, String>>();
    /**
     * Date strings ticked so far, in the order they were ticked; they are posted as
     * PublicationDates.
     */
    List<String> dates = new ArrayList<>();
    List<String> Ispublication = new ArrayList<>();
    /**
     * Comma-joined record of every date that already has a checkbox, so the picker does not add a
     * second box for the same date.
     */
    String Extradate = "";
    Calendar new_calendar;
    /**
     * Static so readSMS can fill it; it is null until Showdialog_Verify has run.
     */
    static EditText verify;
    /**
     * lasttext holds a field's text from before the latest edit, so afterTextChanged can restore
     * it.
     */
    String ClassifiedID="",lasttext="",MobileNumber="",VerifyCode="";
    /**
     * enableeditor tells onBackPressed that the preview overlay is open. Calanderenable gates the
     * date picker and becomes true only once a setting is selected.
     */
    boolean enableeditor= false,Calanderenable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_postads_color);
        // Re-created here so each instance starts with an empty list even though the field is
        // static.
        feed_color_Items = new ArrayList<>();
        Intent intent = getIntent();
        // The two news-type extras, the publisher category and the classified category come from
        // the launching screen; the category IDs are sent on the server requests below.
        NewsType = intent.getStringExtra(Waseet_Keys.bundlekey);
        NewsType_normal = intent.getStringExtra(Waseet_Keys.bundlekey4);
        _PublisherCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey2);
        _ClassifiedCategoryID = intent.getStringExtra(Waseet_Keys.bundlekey3);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Calendar is lenient, so adding six to the day of month rolls over. For example, on the
        // 28th of a 30-day month the result is the 4th of the next month. The resulting year,
        // month and day seed the date picker.
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, currentDay + 6);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        loading = findViewById(R.id.loading);
        spinner_sub_publication = findViewById(R.id.spinner_sub_publication);
        spinner_supplement = findViewById(R.id.spinner_supplement);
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
        supplementlayout = findViewById(R.id.supplementlayout);
        publisherlayout = findViewById(R.id.publisherlayout);
        viewFlipper = findViewById(R.id.viewFlipper);
        checkBoxView = findViewById(R.id.checkBoxView);
        calanderimage = findViewById(R.id.calander);
        Sendads = findViewById(R.id.Sendads);
        techsupport = findViewById(R.id.techsupport);
        editorbutton = findViewById(R.id.editorbutton);
        proceed = findViewById(R.id.proceed);
        nextbutton = findViewById(R.id.nextbutton);
        // Highlights the tab whose label matches the incoming news type, ignoring case; a type
        // that matches no label highlights none.
        if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.newspaper))) {
            changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.magazine))) {
            changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.supplementary))) {
            changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        } else if (NewsType_normal.equalsIgnoreCase(getResources().getString(R.string.private_publication))) {
            changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
        }
        // Picks the terms link text and the word order of the title and labels from the stored
        // language code; any code other than AR gets the English order.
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
        nextbutton.setOnClickListener(this);
        Sendads.setOnClickListener(this);
        techsupport.setOnClickListener(this);
        newspapertab.setOnClickListener(this);
        magazintab.setOnClickListener(this);
        supplementtab.setOnClickListener(this);
        privatetab.setOnClickListener(this);
        title.addTextChangedListener(this);
        content.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        // Starts with the keyboard hidden even though the title field asked for focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The fromHtml overload that takes flags exists only from Android N, so older versions use
        // the single-argument form. LinkMovementMethod is what makes the link inside the checkbox
        // label tappable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned result = Html.fromHtml(checkBoxText, Html.FROM_HTML_MODE_LEGACY);
            checkBoxView.setText(result);
        } else {
            checkBoxView.setText(Html.fromHtml(checkBoxText));
        }
        checkBoxView.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the supplement picker is shown; the general publisher picker is hidden on this
        // screen.
        supplementlayout.setVisibility(View.VISIBLE);
        publisherlayout.setVisibility(View.GONE);
        // Starts the cascade: the sub-publication list fills spinner_supplement, and its listener
        // drives everything below.
        Get_Sub_Publication();
        spinner_sub_publication.setTitle("");
        spinner_sub_publication.setPositiveButton(getString(R.string.close));

        spinner_supplement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real entry at position i reads publisherids and Ispublication at i-1 but
                // sub_publicationids at i, because only the latter has the placeholder. For
                // example, the second listed sub-publication sits at position 2, which is index 1
                // in the first two lists and index 2 in the last. The media-type spinner is then
                // refilled from the matching feed_color_Items entry.
                if (i > 0) {
                    spinner_color.setAdapter(null);
                    color_list.clear();
                    publishercolorids.clear();
                    Publisher_ID = publisherids.get(i - 1);
                    IsPublication=Ispublication.get(i-1);
                    Sub_PublicationID = sub_publicationids.get(i);
                    SettingsPOJO item = feed_color_Items.get(i - 1);
                    for (int j = 0; j < item.getColorsId().size(); j++) {
                        publishercolorids.add(Integer.parseInt(item.getColorsId().get(j)));
                        color_list.add(item.getColorsName().get(j));
                    }
                    spinner_color.setAdapter(new ArrayAdapter<String>(Activity_Post_classified_ads_supplement.this, android.R.layout.simple_spinner_dropdown_item, color_list));
                } else {
                    // Back on the placeholder, every lower selection is dropped and the date state
                    // is reset, so a later send fails the sub-publication check.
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
        spinner_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This spinner has no placeholder: position i indexes publishercolorids directly,
                // and even the first entry triggers the type lookup. The total shown is whatever
                // Totalprice already holds; it is not reset here.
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
                if (i > 0) {
                    // Read at position i because typeIDList carries the placeholder 0 at index 0.
                    TypeID = typeIDList.get(i);
                    Get_Settings_size();
                } else {
                    // With the type placeholder chosen, sizes, settings and dates are cleared.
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
                if (i > 0) {
                    // sizeIDListid also carries a placeholder, so position i reads it directly; a
                    // real size loads the settings for that size.
                    SizeID = sizeIDListid.get(i);
                    Get_secondSettings();
                } else {
                    // Clearing the size also locks the date picker.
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
                // Every position here is a real setting. Choosing one unlocks the date picker and
                // loads the setting's price and length limits. It then re-applies the limits to
                // the three fields and discards the previous setting's dates, count and total
                // before offering new date boxes.
                Calanderenable = true;
                SelectedsettingsPosition = i;
                SettingsID = settingsIDListid.get(i);
                Price = pricelist.get(i);
                TitleLength = titleLength.get(i);
                ContentLength = contentLength.get(i);
                FooterLength = footerLength.get(i);
                blockprice.setText(Price + " QR");
                totalprice.setText("0 QR");
                Totalprice = 0;
                // Count and total restart at zero because the dates priced under the previous
                // setting are removed below.
                noofdates = 0;
                selecteddays.setText(String.valueOf(noofdates));
                // The changers cut over-long text and rewrite each field, which also makes the
                // text watcher refresh the remaining-character counters for the new limits.
                titlesizeChanger();
                contentsizeChanger();
                phonesizeChanger();
                dates.clear();
                datelayout.removeAllViews();
                Extradate = "";
                // Offer up to four publication dates, starting six days from today
                int offeredCount = 0;
                // For each offset j from 6 to 29 days ahead, a box is made when
                // application.getDay(j) matches one of this setting's day names, ignoring case;
                // the box's id is the offset. If the setting lists a single day name, the four
                // earliest matching offsets get boxes. The return after the fourth box leaves the
                // whole listener and ends both loops.
                for (int j = 6; j < 30; j++) {
                    for (int k = 0; k < Datearraylist.get(i).size(); k++) {
                        if (application.getDay(j).equalsIgnoreCase(Datearraylist.get(i).get(k))) {
                            checkBoxdate = new CheckBox(Activity_Post_classified_ads_supplement.this);
                            checkBoxdate.setText(application.getDate(j));
                            checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                            checkBoxdate.setId(j);
                            // Each box carries its day name, so a click can look up that day's
                            // price for the current setting.
                            checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(j)));
                            checkBoxdate.setPadding(10, 0, 10, 0);
                            datelayout.addView(checkBoxdate);
                            offeredCount++;
                            // Recording the date in Extradate stops the picker from adding a
                            // duplicate box for it later.
                            Extradate = Extradate + "," + application.getDate(j);
                            if (offeredCount == 4)
                                return;
                        }
                    }
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through the same staged back handling as the system back
        // key.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview overlay first, then returns from the review page to the edit
        // page, and only on the edit page asks before leaving.
        if (enableeditor) {
            editorlayout.setVisibility(View.GONE);
            enableeditor = false;
        } else if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.setInAnimation(this, R.anim.anim_slide_in_right);
            viewFlipper.setOutAnimation(this, R.anim.anim_slide_out_right);
            swipe.setText(getResources().getString(R.string.swipenext));
            viewFlipper.showPrevious();
        } else {
            alert_Back(getString(R.string.back_confirm));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editorbutton:
                // Copies the three fields into the preview at a fixed 25sp and hides the keyboard
                // so it does not cover the preview.
                editorlayout.setVisibility(View.VISIBLE);
                newstitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newscontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newsphone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                newstitle.setText(title.getText().toString());
                newscontent.setText(content.getText().toString());
                newsphone.setText(phone.getText().toString());
                enableeditor = true;
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
                break;
            // nextbutton and proceed behave the same: close the preview, show the title and
            // content lengths on the review page, and flip forward.
            case R.id.nextbutton:
                editorlayout.setVisibility(View.GONE);
                enableeditor = false;
                viewFlipper.setInAnimation(this, R.anim.anim_slide_in_left);
                viewFlipper.setOutAnimation(this, R.anim.anim_slide_out_left);
                noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                swipe.setText(getResources().getString(R.string.swipeback));
                viewFlipper.showNext();
                break;
            case R.id.proceed:
                editorlayout.setVisibility(View.GONE);
                enableeditor = false;
                viewFlipper.setInAnimation(this, R.anim.anim_slide_in_left);
                viewFlipper.setOutAnimation(this, R.anim.anim_slide_out_left);
                noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                swipe.setText(getResources().getString(R.string.swipeback));
                viewFlipper.showNext();
                break;
            case R.id.calander:
            	 // The picker opens only once a setting has been chosen; otherwise the tap does
            	 // nothing. showDialog routes to onCreateDialog with the same id, and the activity
            	 // keeps that dialog for later calls.
            	 if(Calanderenable)
                showDialog(999);
                break;
            case R.id.Sendads:
                // Checks run in a fixed order and stop at the first failure: sub-publication,
                // media type, content, at least one date, accepted terms. Only then is the mobile
                // number requested, with the total shown.
                if(Sub_PublicationID==0){
                    alert_ok(getString(R.string.selectpublisher));
                }else if(ColorId.isEmpty()){
                    alert_ok("Please select color");
                }else if (content.getText().toString().isEmpty()) {
                    alert_ok(getString(R.string.entercontent));
                }else if (dates.isEmpty()) {
                    alert_ok(getString(R.string.choosedate));
                } else if (!checkBoxView.isChecked()) {
                    alert_ok(getString(R.string.terms));
                } else {
                    Showdialog(getString(R.string.total_price) + Totalprice + " QR");

                }
                break;
            case R.id.techsupport:
                // Opens the dialer with the support number filled in; ACTION_DIAL needs no call
                // permission because the user still places the call.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.putExtra("call", true);
                call.setData(Uri.parse("tel:" + Waseet_Keys.Contactnumber));
                startActivity(call);
                break;
            // Switching tabs starts a fresh screen for that kind of publication. The supplement
            // tab reopens this activity, while the others open the general ad screen with their
            // own publication IDs.
            case R.id.supplementtab:
                changetab(3, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified, true);
                moveNextPageBundle_news(Activity_Post_classified_ads_supplement.class, getResources().getString(R.string.supplementary_for_ar), getResources().getString(R.string.supplementary),  Waseet_Keys.Newspaper_ID,  _ClassifiedCategoryID);
                break;

            case R.id.newspapertab:
                changetab(1, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified,
                        true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.newspaper_for_ar), getResources().getString(R.string.newspaper),  Waseet_Keys.Newspaper_ID, _ClassifiedCategoryID);
                break;
            case R.id.magazintab:
                changetab(2, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified,
                        true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.magazine_for_ar), getResources().getString(R.string.magazine), "3", _ClassifiedCategoryID);
                break;
            case R.id.privatetab:
                changetab(4, newspapertab, magazintab, supplementtab, privatetab, R.color.post_classified,
                        true);
                moveNextPageBundle_news(Activity_Post_classified_ads.class, getResources().getString(R.string.private_publication_for_ar), getResources().getString(R.string.private_publication),  "53", _ClassifiedCategoryID);
                break;
        }
    }

    /**
     * A limit of 0 hides the title section. Otherwise over-long text is trimmed and cut to the
     * limit; for example, a limit of 10 turns "  hello world" into "hello worl". Text within the
     * limit is set back unchanged so the watcher recomputes the counter.
     */
    private void titlesizeChanger() {
        if(TitleLength == 0){
            titlelayout.setVisibility(View.GONE);
        }else {
            title.setVisibility(View.VISIBLE);
            titlelayout.setVisibility(View.VISIBLE);
            if (title.getText().toString().length() > TitleLength) {
                String subString = title.getText().toString().trim();
                subString = subString.substring(0, Math.min(TitleLength, subString.length()));
                title.setText(subString);
            }else {
                title.setText(title.getText().toString());
            }
        }
    }

    /**
     * Unlike title and footer, content has no zero check and stays visible; a limit of 0 empties
     * it, because any non-empty text is cut to zero characters.
     */
    private void contentsizeChanger() {
            content.setVisibility(View.VISIBLE);
            contentlayout.setVisibility(View.VISIBLE);
            if (content.getText().toString().length() > ContentLength) {
                String subString = content.getText().toString().trim();
                subString = subString.substring(0, Math.min(ContentLength, subString.length()));
                content.setText(subString);
            }else {
                content.setText(content.getText().toString());
            }
    }

    /**
     * Applies the title rule to the footer field and FooterLength.
     */
    private void phonesizeChanger() {
        if(FooterLength == 0){
            footerlayout.setVisibility(View.GONE);
        }else {
            phone.setVisibility(View.VISIBLE);
            footerlayout.setVisibility(View.VISIBLE);
            if (phone.getText().toString().length() > FooterLength) {
                String subString = phone.getText().toString().trim();
                subString = subString.substring(0, Math.min(FooterLength, subString.length()));
                phone.setText(subString);
            }else {
                phone.setText(phone.getText().toString());
            }
        }
    }



    /**
     * X position of the last touch-down, compared with the lift position to tell the swipe
     * direction.
     */
    float lastX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                // Handling left to right screen swap.
                if (lastX < currentX) {
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.anim_slide_in_right);
                    viewFlipper.setOutAnimation(this, R.anim.anim_slide_out_right);
                    viewFlipper.showNext();
                    if (viewFlipper.getDisplayedChild() == 0) {
                        swipe.setText(getResources().getString(R.string.swipenext));
                    }

                }
                // Handling right to left screen swap.
                if (lastX > currentX) {
                    // Leftward swipes are ignored on the second page. Landing on it hides the
                    // keyboard and refreshes the character counts shown there.
                    if (viewFlipper.getDisplayedChild() == 1)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.anim_slide_in_left);
                    viewFlipper.setOutAnimation(this, R.anim.anim_slide_out_left);
                    viewFlipper.showPrevious();
                    if (viewFlipper.getDisplayedChild() == 1) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        swipe.setText(getResources().getString(R.string.swipeback));
                        noofcharoftitle.setText(String.valueOf(title.getText().toString().length()));
                        noofcharofcontent.setText(String.valueOf(content.getText().toString().length()));
                    }

                }
                break;
        }
        return false;
    }




    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        lasttext = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (title.getText().hashCode() == editable.hashCode()) {
            newstitle_count.setText(TitleLength - editable.length() + "");
            if (TitleLength - editable.length() < 0) {
                newstitle_count.setText("0");
            }

            if (editable.length() > TitleLength) {
                // The listener is removed around setText so the restore does not re-enter this
                // method; the cursor is then put at the end of the restored text.
                title.removeTextChangedListener(this);
                title.setText(lasttext);
                title.setSelection(lasttext.length());
                title.addTextChangedListener(this);
            } else {
                // Accepted text becomes the new restore point.
                lasttext = editable.toString();
            }
        } else if (content.getText().hashCode() == editable.hashCode()) {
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
        Calanderenable = false;
        dates.clear();
        datelayout.removeAllViews();
        Totalprice = 0;
        noofdates = 0;
        selecteddays.setText(String.valueOf(noofdates));
        totalprice.setText(Totalprice + " QR");
    }

    /**
     * Builds the click handler of one date box. At click time it prices the box's day for the
     * currently selected setting, then adds or removes the date and its price according to the
     * box's new checked state. For example, ticking two dates priced 50 and 30 gives a total of
     * 80, and unticking the first leaves 30 with a count of 1.
     */
    private View.OnClickListener getOnClickdate(final CheckBox checkBox, final String day) {
        return new View.OnClickListener() {
            public void onClick(View view) {

                // Day prices are number strings, with or without decimals.
                PriceOfDay = (Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(day)));
                // Once any date is counted, the box's checked state after the click decides
                // between adding and removing.
                if(noofdates!=0) {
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
                    // With no dates counted, a click is always taken as a selection.
                    noofdates = noofdates + 1;
                    dates.add(checkBox.getText().toString());
                    Totalprice = Totalprice + PriceOfDay;
                }
                selecteddays.setText(String.valueOf(noofdates));
                totalprice.setText(Totalprice + " QR");
            }
        };
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog: a date picker opened on the date six days ahead that bars
        // earlier dates. Any other id returns null.
        if (id == 999) {
            DatePickerDialog _date = new DatePickerDialog(this, myDateListener, year, month, day);
            Date newDate = calendar.getTime();
            _date.getDatePicker().setMinDate(newDate.getTime());
            new_calendar = Calendar.getInstance();
            new_calendar.set(Calendar.DATE, currentDay + 6);
            new_calendar.add(Calendar.MONTH,1);
            return _date;
        }
        return null;
    }

    /**
     * Accepts a picked date only if its day name is among the setting's publish days. A matching
     * date not yet offered gets a new box, already ticked, and is counted, listed and priced at
     * once; a match already in Extradate changes nothing. If the last day name passes without a
     * match, the user is told the publication is not available that day. Day lists are never
     * empty, because Get_secondSettings skips settings without publish days, so one of these
     * branches always runs.
     */
    private void showDate(int year, int month, int day) {
        for (int i = 0; i < Datearraylist.get(SelectedsettingsPosition).size(); i++) {
            if (application.getDay(year,month,day).equalsIgnoreCase(Datearraylist.get(SelectedsettingsPosition).get(i))) {
                Selected_date = application.getDate(year,month,day);
                // contains is a substring test on the comma-joined string of offered dates.
                if (!Extradate.contains(Selected_date)) {
                    PriceOfDay = (Double.parseDouble(Pricearraylist.get(SelectedsettingsPosition).get(application.getDay(year,month,day))));
                    System.out.println("2............"+application.getDay(year,month,day)+" : "+PriceOfDay);
                    // The box starts checked, so its first click unticks it and subtracts the
                    // price just added.
                    checkBoxdate = new CheckBox(Activity_Post_classified_ads_supplement.this);
                    checkBoxdate.setText(Selected_date);
                    checkBoxdate.setOnClickListener(getOnClickdate(checkBoxdate, application.getDay(year,month,day)));
                    checkBoxdate.setPadding(10, 0, 10, 0);
                    checkBoxdate.setTextColor(ContextCompat.getColor(context, R.color.waseetgreen));
                    checkBoxdate.setChecked(true);
                    datelayout.addView(checkBoxdate);
                    View.OnClickListener onClick = getOnClickdate(checkBoxdate, application.getDay(year,month,day));
                    Extradate = Extradate + "," + Selected_date;
                    if(noofdates!=0) {
                        noofdates  = noofdates+1;
                    }else {
                        noofdates = noofdates + 1;
                    }
                    dates.add(Selected_date);
                    selecteddays.setText(""+noofdates);
                    // The picked date's price joins the total right away, matching the box's
                    // checked state.
                    Totalprice = Totalprice + PriceOfDay;
                    totalprice.setText(Totalprice + " QR");
                }
                return;
            } else if (i == Datearraylist.get(SelectedsettingsPosition).size() - 1) {
                alert_ok("This news papaer not available on" + " " + application.getDay(year,month,day));
                return;
            }
        }

    }




    /**
     * Fetches the sub-publications of the classified category in the user's language. A successful
     * reply rebuilds the spinner list with its placeholder and, for each entry, the publisher ID,
     * publication flag and media types. An empty list shows a message whose OK closes the screen.
     * A 401 reply triggers a fresh login and, if it succeeds, the same request again.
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
                            Boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                // All parallel lists are cleared before refilling, so repeated
                                // calls such as the retry after login never duplicate entries.
                                feed_color_Items.clear();
                                color_item = new SettingsPOJO();
                                feedarray_sub_publication = (JSONArray) response.get("SubPublications");
                                if (feedarray_sub_publication.length() == 0) {
                                    // alert_Success finishes the activity when dismissed.
                                    alert_Success(getString(R.string.no_publisher_available));
                                }
                                sub_publicationids.clear();
                                sub_publication_list.clear();
                                publisherids.clear();
                                Ispublication.clear();
                                sub_publicationids.add(0);
                                sub_publication_list.add(getString(R.string.select));
                                for (int i = 0; i < feedarray_sub_publication.length(); i++) {
                                    feedObj = (JSONObject) feedarray_sub_publication.get(i);
                                    // IDs arrive as strings and are parsed. A non-numeric ID
                                    // throws NumberFormatException, which the JSONException catch
                                    // does not cover.
                                    sub_publicationids.add(Integer.parseInt(feedObj.getString("ID")));
                                    sub_publication_list.add(feedObj.getString("Text"));
                                    publisherids.add(Integer.parseInt(feedObj.getString("PublisherID")));
                                    Ispublication.add(feedObj.getString("IsPublication"));
                                    colorarray = feedObj.getJSONArray("MediaTypes");
                                    // Fresh lists for each entry, so each SettingsPOJO keeps its
                                    // own media types.
                                    colorsId = new ArrayList<>();
                                    colorsName = new ArrayList<>();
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
                                spinner_supplement.setAdapter(new ArrayAdapter<String>(Activity_Post_classified_ads_supplement.this, android.R.layout.simple_spinner_dropdown_item, sub_publication_list));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        // A zero code carries no HTTP status, so only the error detail is logged.
                        if (anError.getErrorCode() != 0) {
                            // On 401, a social-media user is re-registered with the stored token,
                            // and that call reloads the list on success. Other users go through
                            // AppController.LoginAgain, and the request is retried when it returns
                            // true.
                            if (anError.getErrorCode() == 401) {
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                                    LoginAgain_SocialMedia();
                                } else if (AppController.LoginAgain()) {
                                    Get_Sub_Publication();
                                }
                            }

                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Loads the ad types for the chosen publisher, media type and sub-publication. The type list
     * is emptied before the reply is checked, so a reply without IsOk leaves the type spinner
     * empty. A successful reply gets a placeholder first, and an empty result also shows the
     * closing message.
     */
    public void Get_Types() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/SupplimentSettingson/" + Publisher_ID + "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication",IsPublication)
                .addQueryParameter("SubPublicationID", String.valueOf(Sub_PublicationID))
                .setTag("Get_Types")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Get_Types: " + response.toString());
                        try {
                            typeIDList.clear();
                            type_listname.clear();
                            spinner_type.setAdapter(null);
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                feedarrayTypes = (JSONArray) response.get("ClassifiedType");
                                if (feedarrayTypes.length() == 0) {
                                    alert_Success(getString(R.string.nosettingsavailable));
                                }
                                typeIDList.add(0);
                                type_listname.add(getString(R.string.select));
                                for (int i = 0; i < feedarrayTypes.length(); i++) {
                                    typeIDList.add(feedarrayTypes.getJSONObject(i).getInt("ID"));
                                    type_listname.add(feedarrayTypes.getJSONObject(i).getString("Text"));
                                }
                                spinner_type.setAdapter(new ArrayAdapter<String>(Activity_Post_classified_ads_supplement.this, android.R.layout.simple_spinner_dropdown_item, type_listname));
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
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Loads the sizes for the chosen publisher, type and media type. An empty result leaves the
     * size spinner without an adapter and shows no message, so the cascade stops there.
     */
    public void Get_Settings_size() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/GetSizeOnSupplimentSettings/" + Publisher_ID +
                "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication",IsPublication)
                .addQueryParameter("subpub",String.valueOf(Sub_PublicationID))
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
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                feedarraysize = (JSONArray) response.get("PublisherSettingsNew");
                                if (feedarraysize.length() == 0) {

                                } else {
                                    size_listname.add(getString(R.string.select));
                                    sizeIDListid.add(0);
                                    for (int i = 0; i < feedarraysize.length(); i++) {
                                        size_listname.add(feedarraysize.getJSONObject(i).getString("sizeinfo"));
                                        sizeIDListid.add(feedarraysize.getJSONObject(i).getInt("SizeID"));
                                    }
                                    spinner_size.setAdapter(new ArrayAdapter<String>(Activity_Post_classified_ads_supplement.this, android.R.layout.simple_spinner_dropdown_item, size_listname));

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
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());

                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Loads the pricing settings for the chosen size and rebuilds the settings spinner and its
     * parallel lists. A setting is kept only when it is active, belongs to the selected
     * sub-publication and has at least one publish day. A kept setting therefore has the same
     * index in every list and in the spinner.
     */
    public void Get_secondSettings() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Publisher/PublisherSettingsonMobSuppliment/" + Publisher_ID +
                "?PubCategoryID=" + _PublisherCategoryID + "&ClassifiedCategoryID=" + _ClassifiedCategoryID + "&ClassifiedTypeID=" + TypeID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addQueryParameter("sizeID", String.valueOf(SizeID))
                .addQueryParameter("MediaTypeID", ColorId)
                .addQueryParameter("IsPublication",IsPublication)
                .setTag("Get_secondSettings")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Get_secondSettings: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            settings_listname.clear();
                            settingsIDListid.clear();
                            spinner_settings.setAdapter(null);
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                // Old day lists and any ticked dates are dropped before the new
                                // settings are read, since their indices would no longer match.
                                Datearraylist.clear();
                                clearDates();
                                Pricearraylist.clear();
                                feedarraysettings = (JSONArray) response.get("PublisherSettings");
                                if (feedarraysettings.length() == 0) {
                                    alert_Success(getString(R.string.nosettingsavailable));
                                } else {
                                    // New list objects replace the old ones; the spinner adapter
                                    // set below wraps the new name list.
                                    settingsIDListid = new ArrayList<>();
                                    settings_listname = new ArrayList<>();
                                    pricelist = new ArrayList<>();
                                    titleLength = new ArrayList<>();
                                    contentLength = new ArrayList<>();
                                    footerLength = new ArrayList<>();
                                    for (int i = 0; i < feedarraysettings.length(); i++) {
                                        if (feedarraysettings.getJSONObject(i).getBoolean("IsActive")) {
                                                if(feedarraysettings.getJSONObject(i).getInt("SubPublicationID")==Sub_PublicationID) {
                                                    // PublishDaysList arrives as a JSON string and is
                                                    // parsed into an array here.
                                                    feeddatearray = new JSONArray(feedarraysettings.getJSONObject(i).getString("PublishDaysList"));
                                                    if (feeddatearray.length() == 0) {
                                                    } else {
                                                        settingsIDListid.add(feedarraysettings.getJSONObject(i).getInt("ID"));
                                                        settings_listname.add(feedarraysettings.getJSONObject(i).getString("SettingName"));
                                                        pricelist.add(feedarraysettings.getJSONObject(i).getDouble("Price"));
                                                        titleLength.add(feedarraysettings.getJSONObject(i).getInt("TitleLength"));
                                                        contentLength.add(feedarraysettings.getJSONObject(i).getInt("ContentLength"));
                                                        footerLength.add(feedarraysettings.getJSONObject(i).getInt("FooterLength"));
                                                        publishDaysList_list = new ArrayList<>();
                                                        publishDaysprice_list = new ArrayList<>();
                                                        map_price = new HashMap<>();
                                                        // Day names go into the ordered list used for
                                                        // matching and, with their price strings, into the
                                                        // map used for pricing; a repeated day name keeps
                                                        // its last price in the map.
                                                        for (int j = 0; j < feeddatearray.length(); j++) {
                                                            publishDaysList_list.add(feeddatearray.getJSONObject(j).getString("PublishDaysName"));
                                                            map_price.put(feeddatearray.getJSONObject(j).getString("PublishDaysName"), feeddatearray.getJSONObject(j).getString("Price"));
                                                        }
                                                        Datearraylist.add(publishDaysList_list);
                                                        Pricearraylist.add(map_price);
                                                    }
                                                }
                                        }
                                    }
                                    spinner_settings.setAdapter(new ArrayAdapter<String>(Activity_Post_classified_ads_supplement.this, android.R.layout.simple_spinner_dropdown_item, settings_listname));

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
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());

                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Sends the ad with the collected IDs, texts, total price, ticked dates and the given mobile
     * number. IDs and price are sent as strings, and all three timestamps come from
     * application.getDatewithsec(0). On success the returned ClassifiedID is stored in shared
     * preferences and the code dialog opens; a refusal shows the raw response.
     */
    public void PostClassified(String mobileno) {
        JSONObject jasonobj = null;
        try {
            JSONArray alldates =new JSONArray();
            // Each ticked date becomes an object with one PublishedOnDate field, in the order the
            // dates were ticked.
            for (int j=0;j<dates.size();j++){
                JSONObject obj=new JSONObject();
                obj.put("PublishedOnDate", dates.get(j));
                alldates.put(j,obj);
            }
            jasonobj = new JSONObject();
            jasonobj.put("PublisherID", String.valueOf(Publisher_ID));
            jasonobj.put("PublisherSettingID", String.valueOf(SettingsID));
            jasonobj.put("CategoryID", String.valueOf(_ClassifiedCategoryID));
            jasonobj.put("ClassifiedTypeID", String.valueOf(TypeID));
            jasonobj.put("UserID", "0");
            jasonobj.put("PostedDate", application.getDatewithsec(0));
            jasonobj.put("PublishedDate", application.getDatewithsec(0));
            jasonobj.put("ApprovalDate", application.getDatewithsec(0));
            jasonobj.put("IsActive", "True");
            jasonobj.put("Price", String.valueOf(Totalprice));
            jasonobj.put("ClassifiedContent", content.getText().toString());
            jasonobj.put("ClassifiedTitle", title.getText().toString());
            jasonobj.put("ClassifiedFooter", phone.getText().toString());
            jasonobj.put("imageID", "0");
            jasonobj.put("PublicationDates", alldates);
            jasonobj.put("MobileNo",mobileno);
            jasonobj.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
            jasonobj.put("ApplicationID", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jasonobj)
                .setTag("postclassified")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                // The ID is kept in shared preferences, and PostVerify reads it
                                // from there rather than from the field.
                                ClassifiedID = response.getString("ClassifiedID");
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID,ClassifiedID);
                                Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
                            } else {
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
     * Confirms the posted ad by sending the stored ClassifiedID with the entered code. Success
     * clears the stored ID and shows the server message, whose OK closes the screen. A rejected
     * code shows the message and then reopens the code dialog so the user can try again.
     */
    public void PostVerify(String code) {
        JSONObject jasonobj = null;
        try {

            jasonobj = new JSONObject();
            jasonobj.put("ClassifiedID", AppController.getsharedprefString(Waseet_Keys.ClassifiedID));
            jasonobj.put("VerificationCode", code);
            jasonobj.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/VerifyMobileNumber")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jasonobj)
                .setTag("postverify")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                                alert_Success(response.getString("Message"));
                            } else {
                                new  AlertDialog
                                        .Builder(Activity_Post_classified_ads_supplement.this)
                                        .setMessage(response.getString("Message"))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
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
     * Exchanges the stored provider, e-mail and social token for a new access token. Success
     * stores the token and its type, marks the user verified and reloads the sub-publications. A
     * refusal or any network error wipes shared preferences and sends the user to the splash
     * screen.
     */
    public void LoginAgain_SocialMedia() {
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/RegisterExternalToken")
                .addHeaders("User-Agent", "Android")
                .addBodyParameter("Provider", AppController.getsharedprefString(Waseet_Keys.Provider))
                .addBodyParameter("Email", AppController.getsharedprefString(Waseet_Keys.Email))
                .addBodyParameter("Token", AppController.getsharedprefString(Waseet_Keys.Social_Token))
                .addBodyParameter("appid","1")
                .setTag("loginsocialmedia")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response carries the access token, so only the status is logged
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));
                        try {
                            boolean IsOk = response.getBoolean("IsOk");
                            if (IsOk) {
                                JSONObject tokendata = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, tokendata.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, tokendata.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                Get_Sub_Publication();
                            } else {
                                // Clearing all preferences logs the user out before the splash
                                // screen opens.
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
     * Confirms leaving: OK finishes with a slide-right transition, and Cancel only closes the
     * dialog.
     */
    public void alert_Back(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .show();
    }

    /**
     * Shows a message whose only button finishes the activity; it serves both the final success
     * and dead ends such as no publishers or no settings.
     */
    public void alert_Success(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                }).show();
    }

    /**
     * Asks for the mobile number in a dialog that a tap outside cannot dismiss. A non-empty number
     * is prefixed with 974 and posted. An empty one shows a notice whose OK reopens this dialog
     * with the current total.
     */
    public void Showdialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Post_classified_ads_supplement.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_number, null);
        final EditText number = dialogLayout.findViewById(R.id.number);
        builder.setMessage(message)
                .setCancelable(false)
                .setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int id) {
                        System.out.println(".........." + number.getText().toString());
                        MobileNumber = number.getText().toString();
                        if(!MobileNumber.isEmpty()) {
                            // The prefix is added only here; the field itself holds the number
                            // without it.
                            PostClassified("974" + MobileNumber);
                        }else{
                         new  AlertDialog
                                    .Builder(Activity_Post_classified_ads_supplement.this)
                                    .setMessage(R.string.pleaseentermobilenumber)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .show();
    }

    /**
     * Asks for the verification code and stores the dialog's field in the static verify so readSMS
     * can fill it. A non-empty code is sent, and an empty one reopens the dialog after a notice.
     * Choosing No drops the stored ClassifiedID, which ends the verification of that ad.
     */
    public void Showdialog_Verify(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Post_classified_ads_supplement.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_verify, null);
        verify = dialogLayout.findViewById(R.id.verify);
        builder.setMessage(message)
                .setCancelable(false)
                .setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int id) {
                        VerifyCode = verify.getText().toString();
                        if(!VerifyCode.isEmpty()) {
                            PostVerify(VerifyCode);
                        }else{
                            new  AlertDialog
                                    .Builder(Activity_Post_classified_ads_supplement.this)
                                    .setMessage(getResources().getString(R.string.enterverificationcode))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                    }
                })
                .show();
    }
    /**
     * Fills the code field of the latest verification dialog. verify is null until
     * Showdialog_Verify has run, so an earlier call throws NullPointerException.
     */
    public static void readSMS(String verifycode){
        verify.setText(verifycode);
    }
    /**
     * Overridden permission callbacks; this screen takes no action on either.
     */
    @Override
    public void onPermissionsDenined(int requestCode) {

    }
    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
