/*
 * Shows one classified ad and lets the user edit, cancel or pay for it against the server. The ad
 * arrives from the launching intent as a serialized map plus a list of publishing dates. onCreate
 * fills the views and turns the edit, cancel and pay buttons on or off from the verification flag,
 * status id and payment id. An unverified ad first goes through a phone check: Showdialog,
 * Submitnumber, Showdialog_Verify, then PostVerify. Mobile payment runs PayClassified,
 * Showdialog_Verify_pay, then PostVerify_pay, while cash payment runs PayClassified_cash, which
 * renews the login and retries on a 401. Every request shows the shared loading overlay and hides
 * it in both callbacks, and each success ends in alert_Success, which leaves the screen.
 */
package com.peldatix.waseetexpress.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three action buttons and as the one TextWatcher shared by
 * the title, content and footer fields, so afterTextChanged has to work out which field an edit
 * came from.
 */
public class Activity_Classified_View extends BaseActivity implements View.OnClickListener, TextWatcher {

    TextView publishername, magazinetype, publishersize;
    EditText title, content, footer;
    TextView title_count, content_count, footer_count;
    GridView gridview;
    TextView totalprice, publishingdates;
    TextView editad, cancelad, payad;
    /**
     * Number of rows in the date grid, at three dates per row, rounded up in onCreate.
     */
    int row = 1;
    ArrayList<String> dates;
    DisplayMetrics metrics;
    /**
     * Height of one grid row in pixels: 56 dp times the screen density.
     */
    int pixels;
    FrameLayout loading;
    /**
     * Ad id from the intent map; it goes into the body, path or query of every ad request.
     */
    String ID;
    /**
     * Price parsed from the intent map; the price label shows it with two decimals, while dialog
     * messages concatenate the raw Double.
     */
    Double Totalprice;
    LinearLayout layouttitle, layoutfooter;
    /**
     * Per-field character limits from the intent map; a limit of 0 hides the title or footer
     * section when editing starts.
     */
    int Title_count, Content_count, Footer_count;
    /**
     * Text of the edited field before this edit (beforeTextChanged); afterTextChanged restores it
     * when the edit passes the field's limit.
     */
    String lasttext = "";
    /**
     * Last number typed into the number dialog, kept without the country prefix that Showdialog
     * adds before sending.
     */
    String MobileNumber = "";
    /**
     * Last code typed into either verification-code dialog.
     */
    String VerifyCode = "";
    /**
     * When false, onCreate keeps edit and cancel disabled and opens the mobile-number dialog at
     * once.
     */
    Boolean Isverified = false;
    /**
     * Status and payment codes from the intent map; they are read only in onCreate to decide which
     * buttons are enabled.
     */
    int statusid, paymentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_classified_view);
        getSupportActionBar().setTitle(R.string.postdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = this.getWindow();
        // Keeps the soft keyboard hidden when the screen opens, even though the text fields are
        // part of the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The intent must carry this map and the dates list; each numeric entry must be present
        // and parseable, otherwise the parse calls below throw and onCreate fails.
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");
        dates = getIntent().getStringArrayListExtra(Waseet_Keys.publisherdates);

        publishername = findViewById(R.id.publishername);
        magazinetype = findViewById(R.id.magazinetype);
        publishersize = findViewById(R.id.publishersize);
        title_count = findViewById(R.id.title_count);
        content_count = findViewById(R.id.content_count);
        footer_count = findViewById(R.id.footer_count);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        footer = findViewById(R.id.footer);
        totalprice = findViewById(R.id.totalprice);
        publishingdates = findViewById(R.id.publishingdates);
        editad = findViewById(R.id.editad);
        cancelad = findViewById(R.id.cancelad);
        payad = findViewById(R.id.payad);
        gridview = findViewById(R.id.gridview);
        loading = findViewById(R.id.loading);
        layouttitle = findViewById(R.id.layouttitle);
        layoutfooter = findViewById(R.id.layoutfooter);

        editad.setOnClickListener(this);
        cancelad.setOnClickListener(this);
        payad.setOnClickListener(this);

        publishername.setText(hashMap.get(Waseet_Keys.publishername));
        magazinetype.setText(hashMap.get(Waseet_Keys.publishertype));
        publishersize.setText(hashMap.get(Waseet_Keys.publishersize));

        title.setText(hashMap.get(Waseet_Keys.publishertitle));
        content.setText(hashMap.get(Waseet_Keys.publishercontent));
        footer.setText(hashMap.get(Waseet_Keys.publisherfooter));

        // Example: a stored price of "12.5" is shown as "12.50 QR".
        Totalprice = Double.parseDouble(hashMap.get(Waseet_Keys.publisherprice));
        totalprice.setText(String.format("%.2f", Totalprice) + " QR");
        ID = hashMap.get(Waseet_Keys.publisherid);
        statusid = Integer.parseInt(hashMap.get(Waseet_Keys.publishernewsstatus));
        paymentid = Integer.parseInt(hashMap.get(Waseet_Keys.publisherpaymentstatus));
        Title_count = Integer.parseInt(hashMap.get(Waseet_Keys.publishertitle_length));
        Content_count = Integer.parseInt(hashMap.get(Waseet_Keys.publishercontent_length));
        Footer_count = Integer.parseInt(hashMap.get(Waseet_Keys.publisherfooter_length));
        Isverified = Boolean.parseBoolean(hashMap.get(Waseet_Keys.Isverified));


        // An unverified ad gets edit and cancel greyed out whatever its status, and the number
        // dialog asks for a phone before anything else, with the total price in its message.
        if (!Isverified) {
            editad.setBackgroundResource(R.drawable.round_corner_gray);
            // Padding is set again after each background change because assigning a background
            // drawable can replace the view's padding with the drawable's own.
            editad.setPadding(10, 8, 10, 8);
            editad.setEnabled(false);

            cancelad.setBackgroundResource(R.drawable.round_corner_gray);
            cancelad.setPadding(10, 8, 10, 8);
            cancelad.setEnabled(false);
            Showdialog(getString(R.string.total_price) + Totalprice + " QR");
        } else {
            // For a verified ad, only status 1 enables edit and cancel; any other status greys
            // them out.
            if (statusid == 1) {
                editad.setBackgroundResource(R.drawable.round_corner);
                editad.setPadding(10, 8, 10, 8);
                editad.setEnabled(true);

                cancelad.setBackgroundResource(R.drawable.round_corner);
                cancelad.setPadding(10, 8, 10, 8);
                cancelad.setEnabled(true);
            } else {
                editad.setBackgroundResource(R.drawable.round_corner_gray);
                editad.setPadding(10, 8, 10, 8);
                editad.setEnabled(false);

                cancelad.setBackgroundResource(R.drawable.round_corner_gray);
                cancelad.setPadding(10, 8, 10, 8);
                cancelad.setEnabled(false);
            }
        }

        // Pay does not depend on verification: it is enabled only for status 2 whose payment id is
        // neither 7 nor 1002.
        if (statusid == 2 && paymentid != 7 && paymentid != 1002) {
            payad.setBackgroundResource(R.drawable.round_corner);
            payad.setPadding(10, 8, 10, 8);
            payad.setEnabled(true);
        } else {
            payad.setBackgroundResource(R.drawable.round_corner_gray);
            payad.setPadding(10, 8, 10, 8);
            payad.setEnabled(false);
        }


        //date list
        row = dates.size() / 3;
        // Rounds the row count up. Example: 7 dates give 7 / 3 = 2 with remainder 1, so 3 rows; at
        // density 2.0 each row is 112 px and the grid is set to 336 px.
        if (dates.size() % 3 > 0) {
            row = row + 1;
        }
        ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
        metrics = getResources().getDisplayMetrics();
        pixels = (int) (metrics.density * 56);
        // Sizing the grid from the row count lays out every date at once instead of leaving the
        // grid at its layout height.
        layoutParams.height = pixels * row;
        gridview.setLayoutParams(layoutParams);
        // The adapter is backed by the same dates list that getView reads, so positions always
        // match.
        gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dates) {


            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, so the cast holds whether the
                // view is new or recycled; each item is then restyled as centred 12 dp white text
                // on a rounded blue background.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv.setText(dates.get(position));
                tv.setBackgroundResource(R.drawable.round_corner_blue);
                return tv;
            }
        });

    }


    /**
     * Runs the default back handling, then BaseActivity's moveBackPage. The home arrow and
     * alert_Success both end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveBackPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate takes the same path as the back key; other menu items
        // are left unhandled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editad:

                // A disabled title field is treated as the not-yet-editing state. The first tap
                // attaches the watcher, enables the three fields and turns the button green with
                // the label "Submit"; later taps submit.
                if (!title.isEnabled()) {
                    // The watchers are attached before the size changers run, so their setText
                    // calls pass through afterTextChanged and refresh the three counters. Example:
                    // a title limit of 40 with 25 characters shows 15.
                    title.addTextChangedListener(this);
                    content.addTextChangedListener(this);
                    footer.addTextChangedListener(this);
                    title.setEnabled(true);
                    content.setEnabled(true);
                    footer.setEnabled(true);
                    editad.setBackgroundResource(R.drawable.round_corner_green);
                    editad.setText("Submit");
                    editad.setPadding(10, 8, 10, 8);
                    titlesizeChanger();
                    contentsizeChanger();
                    phonesizeChanger();
                } else {
                    // The fields are already enabled, so this tap sends the edited texts.
                    EditClassified();
                }
                break;
            case R.id.cancelad:
                // Asks for confirmation first; only its OK button calls CancelClassified.
                alert_cancel("Do you want cancel this ad");
                break;
            case R.id.payad:
                // A payment-method dialog opens; its confirm button reads whichever radio button
                // is checked.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.item_paymentmethod);

                RadioGroup radiogp = dialog.findViewById(R.id.radiogroup);
                final RadioButton radiopayviamobile = dialog.findViewById(R.id.payviamobile);
                final RadioButton radiopayviacash = dialog.findViewById(R.id.payviacash);
                TextView radioconfirm = dialog.findViewById(R.id.Pay_payment);
                radioconfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectid = radiogp.getCheckedRadioButtonId();
                        // Mobile payment dismisses the dialog and asks for confirmation with the
                        // price, leading to PayClassified. Cash payment starts PayClassified_cash
                        // directly. With no choice, a prompt is shown and the method dialog stays
                        // open.
                        if (selectid == radiopayviamobile.getId()) {
                            dialog.dismiss();
                            alert_pay(Activity_Classified_View.this.getString(R.string.conformmobile) + Totalprice + " QR");
                        } else if (selectid == radiopayviacash.getId()) {
                            dialog.dismiss();
                            PayClassified_cash();
                        } else {
                            alert_ok("Please choose one option");
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Sends the three current field texts with the ad id, and an imageID of "0", as a JSON PUT
     * with the stored bearer token.
     */
    public void EditClassified() {
        loading.setVisibility(View.VISIBLE);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ID", ID);
            jsonObject.put("ClassifiedTitle", title.getText().toString());
            jsonObject.put("ClassifiedContent", content.getText().toString());
            jsonObject.put("ClassifiedFooter", footer.getText().toString());
            jsonObject.put("imageID", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jsonObject)
                .setTag("editadd")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);
                        try {
                            // A response without IsOk or Message throws JSONException, which is
                            // only printed, so the overlay hides and no dialog appears.
                            if (response.getBoolean("IsOk")) {
                                // On success alert_Success is shown, and its OK button leaves the
                                // screen.
                                alert_Success("Edit Suceess");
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
                        // A nonzero code means the server answered with an HTTP status, so its
                        // body is shown. Zero means no usable response arrived, so the library's
                        // error detail is shown instead.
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
     * Cancels the ad with a PUT that carries the id in the path and no body; the result handling
     * matches EditClassified.
     */
    public void CancelClassified() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/ClassifiedCancel/" + ID)
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .setTag("canceladd")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                alert_Success("Cancel Suceess");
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
     * Starts a mobile billing request, with the ad id and the stored language id in the query. On
     * success the pay-verification dialog asks for the code that PostVerify_pay sends.
     */
    public void PayClassified() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/BillingRequest?ClassifiedID=" + ID + "&LanID=" + AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .setTag("PayClassified")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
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
     * Asks the server to record cash payment for the ad; a success shows the server's message and
     * leaves the screen through alert_Success.
     */
    public void PayClassified_cash() {
        loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/PayByCash?ClassifiedID=" + ID + "&LanID=" + AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .setTag("PayClassified_cash")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);

                        try {
                            if (response.getBoolean("IsOk")) {
                                alert_Success(response.getString("Message"));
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

                        if (error.getErrorCode() != 0) {

                            // unauthorized: refresh the login and retry
                            if (error.getErrorCode() == 401) {
                                // Accounts marked as social-media logins renew through
                                // LoginAgain_SocialMedia, which calls this method again itself if
                                // it succeeds. Other accounts retry only when
                                // AppController.LoginAgain() returns true. A 401 shows no alert.
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                                    LoginAgain_SocialMedia();
                                } else {
                                    if (AppController.LoginAgain()) {
                                        PayClassified_cash();
                                    }
                                }
                            } else {
                                alert_ok(error.getErrorBody());
                            }
                            // Logged for every HTTP error, including the 401 case after its
                            // re-login has been started.
                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + error.getErrorDetail());
                            System.out.println(error.getErrorDetail());
                            alert_ok(error.getErrorDetail());

                        }
                    }
                });
    }

    /**
     * Asks the server to send a verification code for this ad to the given number, sent as form
     * fields together with the language id. On success the code dialog opens and feeds PostVerify.
     */
    private void Submitnumber(String number) {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/ResendVerificationCode")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addBodyParameter("ClassifiedID", ID)
                .addBodyParameter("Mobile", number)
                .addBodyParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("Submitnumber")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);

                        try {
                            if (response.getBoolean("IsOk")) {
                                Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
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
     * Code dialog for phone verification. Outside taps cannot close it. An empty code shows a
     * prompt whose OK reopens this dialog, while a non-empty code goes to PostVerify.
     */
    public void Showdialog_Verify(String txtmessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_verify, null);
        final EditText verify = dialogView.findViewById(R.id.verify);
        builder.setMessage(txtmessage).setCancelable(false).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                VerifyCode = verify.getText().toString();
                if (!VerifyCode.isEmpty()) {
                    PostVerify(VerifyCode);
                } else {
                    new AlertDialog.Builder(Activity_Classified_View.this).setMessage(getResources().getString(R.string.enterverificationcode)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
                        }
                    }).show();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            // Declining clears the stored ClassifiedID preference, the same key that a successful
            // verification clears.
            public void onClick(DialogInterface dialog, int id) {
                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
            }
        }).show();

    }

    /**
     * Same dialog as Showdialog_Verify, but the code goes to PostVerify_pay, and an empty code
     * reopens this payment variant.
     */
    public void Showdialog_Verify_pay(String txtmessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_verify, null);
        final EditText verify = dialogView.findViewById(R.id.verify);
        builder.setMessage(txtmessage).setCancelable(false).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                VerifyCode = verify.getText().toString();
                if (!VerifyCode.isEmpty()) {
                    PostVerify_pay(VerifyCode);
                } else {
                    new AlertDialog.Builder(Activity_Classified_View.this).setMessage(getResources().getString(R.string.enterverificationcode)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
                        }
                    }).show();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
            }
        }).show();

    }

    /**
     * Sends the ad id, the typed code and the language id as JSON to the mobile-verification
     * endpoint.
     */
    public void PostVerify(String VerifyCode) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ClassifiedID", ID);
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
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                // On success the stored ClassifiedID is cleared before the success
                                // dialog, which leaves the screen.
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
                                alert_Success(response.getString("Message"));
                            } else {

                                // A rejected code shows the server's message, and its OK reopens
                                // the code dialog. The user can keep retrying until the code is
                                // accepted or they decline.
                                new AlertDialog.Builder(Activity_Classified_View.this).setMessage(response.getString("Message")).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Showdialog_Verify(getResources().getString(R.string.enterverificationcode));
                                    }
                                }).show();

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
     * Confirms a mobile payment by sending the ad id, the code and the language id to the billing
     * endpoint; the responses are handled as in PostVerify.
     */
    public void PostVerify_pay(String VerifyCode) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ClassifiedID", ID);
            jsonObject.put("VerificationCode", VerifyCode);
            jsonObject.put("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/PayBilling")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(jsonObject)
                .setTag("PostVerify_pay")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID, "");
                                alert_Success(response.getString("Message"));
                            } else {

                                new AlertDialog.Builder(Activity_Classified_View.this).setMessage(response.getString("Message")).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A rejected code reopens the payment-code dialog rather
                                        // than the phone-verification one.
                                        Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
                                    }
                                }).show();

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
     * Shows a message whose OK button leaves the screen through onBackPressed; dismissing the
     * dialog any other way keeps the screen open.
     */
    public void alert_Success(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        }).show();

    }

    /**
     * OK starts PayClassified; No closes the dialog without a request.
     */
    public void alert_pay(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                PayClassified();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();

    }

    /**
     * OK runs CancelClassified; No only closes the dialog.
     */
    public void alert_cancel(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CancelClassified();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();

    }


    /**
     * With a limit of 0 the title section is hidden. Otherwise the counter first shows the full
     * limit, and afterTextChanged then replaces it with the remaining count once setText runs.
     */
    private void titlesizeChanger() {
        if (Title_count == 0) {
            layouttitle.setVisibility(View.GONE);
        } else {
            layouttitle.setVisibility(View.VISIBLE);
            title_count.setText("" + Title_count);
            if (title.getText().toString().length() > Title_count) {
                // Trims before cutting, and Math.min keeps substring in range when trimming made
                // the text shorter than the limit. Example: limit 10 and "abc" followed by 9
                // spaces: 12 > 10, trimmed to "abc", and min(10, 3) = 3 keeps "abc".
                String subString = title.getText().toString().trim();
                subString = subString.substring(0, Math.min(Title_count, subString.length()));
                title.setText(subString);
            } else {
                // Setting the same text again fires the watcher so the counter shows the remaining
                // characters.
                title.setText(title.getText().toString());
            }
        }
    }

    /**
     * Unlike the title and footer, content has no hidden case; with a limit of 0, any content is
     * cut to empty. The counter is set only by afterTextChanged during this setText.
     */
    private void contentsizeChanger() {

        if (content.getText().toString().length() > Content_count) {
            String subString = content.getText().toString().trim();
            subString = subString.substring(0, Math.min(Content_count, subString.length()));
            content.setText(subString);
        } else {
            content.setText(content.getText().toString());
        }

    }

    /**
     * Footer version of titlesizeChanger: a limit of 0 hides the footer section, otherwise the
     * text is trimmed and cut to the limit. The counter comes only from the watcher.
     */
    private void phonesizeChanger() {

        if (Footer_count == 0) {
            layoutfooter.setVisibility(View.GONE);
        } else {
            layoutfooter.setVisibility(View.VISIBLE);
            if (footer.getText().toString().length() > Footer_count) {
                String subString = footer.getText().toString().trim();
                subString = subString.substring(0, Math.min(Footer_count, subString.length()));
                footer.setText(subString);
            } else {
                footer.setText(footer.getText().toString());
            }
        }

    }

    /**
     * Required by BaseActivity; left empty because this screen makes no permission requests.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit in any of the three fields, so this snapshot always belongs to
        // the field being edited.
        lasttext = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Finds the edited field by comparing hashCodes of each field's current text with the
        // edited text, checking title, then content, then footer.
        if (title.getText().hashCode() == s.hashCode()) {
            // The remaining count never shows below zero. Example: limit 40 with 43 characters
            // gives -3, so "0" is shown.
            title_count.setText("" + (Title_count - s.length()));
            if ((Title_count - s.length()) < 0) {
                title_count.setText("0");
            }
            // Over the limit, the previous text is restored with the watcher detached so that this
            // setText does not re-enter the method; the caret then moves to the end. Example:
            // limit 5, "hello" plus a pasted "!!" gives 7 characters, so "hello" comes back.
            if (s.length() > Title_count) {
                title.removeTextChangedListener(this);
                title.setText(lasttext);
                title.setSelection(lasttext.length());
                title.addTextChangedListener(this);
            } else {
                // Within the limit, the accepted text becomes the snapshot for the next rejected
                // edit.
                lasttext = s.toString();
            }
        } else if (content.getText().hashCode() == s.hashCode()) {
            content_count.setText("" + (Content_count - s.length()));
            if ((Content_count - s.length()) < 0) {
                content_count.setText("0");
            }

            if (s.length() > Content_count) {
                content.removeTextChangedListener(this);
                content.setText(lasttext);
                content.setSelection(lasttext.length());
                content.addTextChangedListener(this);
            } else {
                lasttext = s.toString();
            }
        } else if (footer.getText().hashCode() == s.hashCode()) {
            footer_count.setText("" + (Footer_count - s.length()));
            if ((Footer_count - s.length()) < 0) {
                footer_count.setText("0");
            }

            if (s.length() > Footer_count) {
                footer.removeTextChangedListener(this);
                footer.setText(lasttext);
                footer.setSelection(lasttext.length());
                footer.addTextChangedListener(this);
            } else {
                lasttext = s.toString();
            }
        }
    }

    /**
     * Number dialog for unverified ads. Outside taps cannot close it. A non-empty number is sent
     * with "974" in front; an empty one shows a prompt whose OK reopens this dialog with the price
     * message. No closes it, and edit and cancel stay disabled.
     */
    public void Showdialog(String txtmessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_number, null);
        final EditText number = dialogView.findViewById(R.id.number);
        builder.setMessage(txtmessage).setCancelable(false).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                System.out.println(".........." + number.getText().toString());
                MobileNumber = number.getText().toString();
                if (!MobileNumber.isEmpty()) {
                    Submitnumber("974" + MobileNumber);
                } else {
                    new AlertDialog.Builder(Activity_Classified_View.this).setMessage(R.string.pleaseentermobilenumber).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Showdialog(getResources().getString(R.string.total_price) + Totalprice + " QR");
                        }
                    }).show();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();

    }


    /**
     * Renews the login for social-media accounts. It posts the stored provider, email and social
     * token with appid "1" and sends no bearer header.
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
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));

                        try {
                            // On success the new access token and token type replace the stored
                            // ones, the account is marked verified, and the cash payment is
                            // retried with the new token.
                            if (response.getBoolean("IsOk")) {
                                JSONObject object = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, object.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, object.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                PayClassified_cash();
                            } else {
                                // If the server refuses, all stored preferences are cleared and
                                // the app returns to the splash screen; onError below does the
                                // same.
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


}
