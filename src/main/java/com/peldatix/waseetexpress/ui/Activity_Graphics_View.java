/*
 * Shows one classified ad, passed in as a HashMap extra with its publishing dates, and lets the
 * user edit its image, cancel it, or pay for it through server calls. onCreate fills the labels
 * from the map, enables the three action buttons from the verification flag, status and payment
 * status, and sizes a grid of dates. Editing leaves for ImageFolderActivity and comes back through
 * AppController shared-preference flags that onResume reads to upload the picked image and then
 * send the edit. Unverified ads open a mobile-number dialog that asks the server to send a code
 * and then posts that code. Paying by mobile requests a billing code and posts it, while paying by
 * cash is one call with a 401 re-login path. Each ad request sends the stored access token as a
 * bearer header and shows the loading overlay until its callback runs.
 */
package com.peldatix.waseetexpress.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.ImageFolderActivity;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in these fields; the network callbacks read ID, ImageID and Totalprice after
 * onCreate has set them, so none of the request methods may run before onCreate.
 */
public class Activity_Graphics_View extends BaseActivity implements View.OnClickListener {
    /**
     * editad, cancelad and payad are TextViews that act as buttons; their state is shown by
     * swapping the rounded background and toggling setEnabled, which is how onCreate disables
     * them.
     */
    TextView publishername, magazinetype, publishersize, totalprice, publishingdates, editad, cancelad, payad;
    GridView gridview;
    /**
     * row is recomputed in onCreate as the number of grid rows. statusid and paymentid come from
     * the map and decide only which buttons start enabled.
     */
    int row = 1, statusid, paymentid;
    /**
     * Height of one grid row in pixels, 56dp scaled by screen density.
     */
    int pixels;
    ArrayList<String> dates;
    ImageView img;
    FrameLayout loading;
    DisplayMetrics metrics;
    /**
     * ID is the ad's key and goes into the URL or body of every ad request. ImageID stays empty
     * until an upload succeeds, which onResume checks before editing. MobileNumber and VerifyCode
     * hold the last input typed into the dialogs.
     */
    String ID, ImageID = "", ImageLocation, MobileNumber = "",VerifyCode="";
    /**
     * Shown with two decimals in the price label but concatenated raw into dialog text, so 12.5
     * appears as "12.50 QR" on screen and "12.5 QR" in the dialogs.
     */
    Double Totalprice;
    /**
     * Parsed from the map's Isverified string; only the exact text "true" in any letter case gives
     * true, anything else, including a missing value, gives false.
     */
    Boolean Isverified=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_graphics_view);
        getSupportActionBar().setTitle(R.string.postdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both flags are cleared before the first onResume, which runs right after onCreate, so
        // values left over from an earlier ad cannot start an upload or send an edit for this one.
        AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
        AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);

        // The map must carry every key read below. Integer.parseInt, Double.parseDouble and
        // Float.parseFloat throw when a value is missing or not numeric, which ends onCreate with
        // an exception.
        HashMap<String, String> item = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");
        // The list must be non-null, since its size sets the grid height and the adapter reads it
        // directly.
        dates = getIntent().getStringArrayListExtra(Waseet_Keys.publisherdates);

        publishername = findViewById(R.id.publishername);
        magazinetype = findViewById(R.id.magazinetype);
        publishersize = findViewById(R.id.publishersize);
        totalprice = findViewById(R.id.totalprice);
        publishingdates = findViewById(R.id.publishingdates);
        editad = findViewById(R.id.editad);
        cancelad = findViewById(R.id.cancelad);
        payad = findViewById(R.id.payad);
        gridview = findViewById(R.id.gridview);
        img = findViewById(R.id.img);
        loading = findViewById(R.id.loading);

        // The ad ID is stored as a string and used unchanged in every later request.
        ID = item.get(Waseet_Keys.publisherid);
        statusid = Integer.parseInt(item.get(Waseet_Keys.publishernewsstatus));
        paymentid = Integer.parseInt(item.get(Waseet_Keys.publisherpaymentstatus));
        publishername.setText(item.get(Waseet_Keys.publishername));
        magazinetype.setText(item.get(Waseet_Keys.publishertype));
        publishersize.setText(item.get(Waseet_Keys.publishersize));
        Totalprice = Double.parseDouble(item.get(Waseet_Keys.publisherprice));
        // %.2f rounds for display only; Totalprice itself keeps its full value for the dialog
        // messages.
        totalprice.setText(String.format("%.2f", Totalprice) + " QR");
        Isverified= Boolean.parseBoolean(item.get(Waseet_Keys.Isverified));
        // The maximum image width and height are kept in preferences so that fileuploadokhttptest,
        // which runs after the user returns from the picker, can send them as query parameters.
        AppController.setsharedprefFloat(Waseet_Keys.Imagewidth, Float.parseFloat(item.get(Waseet_Keys.publisherimage_maxwidth)));
        AppController.setsharedprefFloat(Waseet_Keys.Imageheight, Float.parseFloat(item.get(Waseet_Keys.publisherimage_maxheight)));

        editad.setOnClickListener(this);
        cancelad.setOnClickListener(this);
        payad.setOnClickListener(this);

        // An unverified ad can neither be edited nor cancelled and the mobile-number dialog opens
        // at once. A verified ad enables both only when statusid is 1.
        if (!Isverified){
            editad.setBackgroundResource(R.drawable.round_corner_gray);
            // Padding is set again after each background change because setting a background
            // drawable can replace the view's padding with the drawable's; these values are raw
            // pixels, not dp.
            editad.setPadding(10, 8, 10, 8);
            editad.setEnabled(false);
            cancelad.setBackgroundResource(R.drawable.round_corner_gray);
            cancelad.setPadding(10, 8, 10, 8);
            cancelad.setEnabled(false);
            // The message is built from the raw double, e.g. "…12.5 QR".
            Showdialog(getString(R.string.total_price) + Totalprice + " QR");
        }else {
            if (statusid == 1){
                editad.setBackgroundResource(R.drawable.round_corner);
                editad.setPadding(10, 8, 10, 8);
                editad.setEnabled(true);
                cancelad.setBackgroundResource(R.drawable.round_corner);
                cancelad.setPadding(10, 8, 10, 8);
                cancelad.setEnabled(true);
            }else {
                editad.setBackgroundResource(R.drawable.round_corner_gray);
                editad.setPadding(10, 8, 10, 8);
                editad.setEnabled(false);
                cancelad.setBackgroundResource(R.drawable.round_corner_gray);
                cancelad.setPadding(10, 8, 10, 8);
                cancelad.setEnabled(false);
            }

        }


        // Paying does not depend on verification. It needs status 2 and a payment status other
        // than 7 and 1002.
        if (statusid == 2 && paymentid != 7 && paymentid != 1002) {
            payad.setBackgroundResource(R.drawable.round_corner);
            payad.setPadding(10, 8, 10, 8);
            payad.setEnabled(true);
        } else {
            payad.setBackgroundResource(R.drawable.round_corner_gray);
            payad.setPadding(10, 8, 10, 8);
            payad.setEnabled(false);
        }
        // Glide loads the ad's image from the URL string in the map into the image view.
        Glide.with(this).load(item.get(Waseet_Keys.publisherimage)).into(img);

        // Three dates per grid row; the grid is sized to show every row
        row = dates.size() / 3;
        // Rounds the row count up: 7 dates give 7/3 = 2 with remainder 1, so 3 rows; 6 dates give
        // exactly 2; an empty list gives 0 rows and a grid of height 0.
        if ((dates.size() % 3) > 0) {
            row = row + 1;
        }
        ViewGroup.LayoutParams parames = gridview.getLayoutParams();
        metrics = getResources().getDisplayMetrics();
        // At density 2.0 one row is 112 px, so 3 rows make the grid 336 px tall, enough that the
        // grid never needs to scroll inside the page.
        pixels = (int) (metrics.density * 56);
        parames.height = pixels * row;
        gridview.setLayoutParams(parames);
        // An anonymous ArrayAdapter over the date strings restyles each default list item as a
        // centred white label on a blue rounded background.
        gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dates) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The root of simple_list_item_1 is a TextView, so the cast holds. Every style is
                // set on each call because convertView may be a recycled cell.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setText(dates.get(position));
                textView.setBackgroundResource(R.drawable.round_corner_blue);
                return textView;
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
        moveNextPageWithoutfinish(ImageFolderActivity.class);
    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveBackPage();
    }

    /**
     * Two flags drive the image edit across screens. Imageselected means a picked image is waiting
     * to upload, and ImageuploadedDone means the uploaded image was accepted and the ad may be
     * edited. The upload check runs first. ImageID stays empty until an upload from this screen
     * succeeds, so the done flag alone never sends an edit; it is cleared once the edit is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The upload check comes before the edit check, so on one resume a fresh pick is uploaded
        // first and no edit is sent with an old ImageID.
        if (AppController.getsharedprefBoolean(Waseet_Keys.Imageselected)) {
            fileuploadokhttptest();
        }
        if (AppController.getsharedprefBoolean(Waseet_Keys.ImageuploadedDone)) {
            // If ImageID is empty the done flag stays set, and a later resume after a successful
            // upload can still send the edit.
            if (!ImageID.isEmpty()) {
                EditClassified();
                AppController.setsharedprefBoolean(Waseet_Keys.ImageuploadedDone, false);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow enabled in onCreate arrives as android.R.id.home; any other item returns
        // false so the remaining menu handlers can process it.
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // One listener serves the three action buttons; disabled buttons from onCreate never reach
        // it.
        switch (v.getId()) {
            case R.id.editad:
                // The Imageselected flag is cleared before opening the picker, so onResume uploads
                // only if the flag is set again while the picker is open.
                if (checkPermission_getREAD_EXTERNAL_STORAGE()) {
                    AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
                    moveNextPageWithoutfinish(ImageFolderActivity.class);
                } else {
                    // Request code 0; the answer comes back through onPermissionsGranted or
                    // onPermissionsDenined.
                    super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.runtime_permissions_txt, 0);
                }
                break;
            case R.id.cancelad:
                // Cancelling goes through a confirmation dialog; only its OK button sends the
                // cancel request.
                alert_cancel(getString(R.string.cancelthisad));
                break;
            case R.id.payad:
                // A plain dialog without a title lets the user choose between paying by mobile and
                // by cash.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.item_paymentmethod);
                final RadioGroup radiogp = dialog.findViewById(R.id.radiogroup);
                final RadioButton radiopayviamobile = dialog.findViewById(R.id.payviamobile);
                final RadioButton radiopayviacash = dialog.findViewById(R.id.payviacash);
                TextView Pay_payment = dialog.findViewById(R.id.Pay_payment);
                Pay_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCheckedRadioButtonId returns -1 when no option is checked, which
                        // matches neither button and falls through to the warning.
                        int selectedId = radiogp.getCheckedRadioButtonId();
                        if (selectedId == radiopayviamobile.getId()) {
                            dialog.dismiss();
                            // The mobile path asks for confirmation first, then PayClassified
                            // requests a code and Showdialog_Verify_pay collects it for
                            // PostVerify_pay.
                            alert_pay(getString(R.string.conformmobile) + Totalprice + " QR");
                        } else if (selectedId == radiopayviacash.getId()) {
                            dialog.dismiss();
                            // The cash path sends its request straight away, with no second
                            // confirmation.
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
     * Uploads the image whose path the picker left in preferences as multipart part "file1", with
     * the stored maximum width and height. On success it keeps the returned ImageID and
     * ImageLocation and opens Activity_Image_View_URL with them; this screen stays open, so
     * onResume runs again on return.
     */
    public void fileuploadokhttptest() {
        loading.setVisibility(View.VISIBLE);
        // The flag is cleared before the request, so coming back to this screen during or after
        // the upload does not start a second one.
        AppController.setsharedprefBoolean(Waseet_Keys.Imageselected, false);
        String path = AppController.getsharedprefString(Waseet_Keys.SelectedImage);
        // If the file no longer exists only the overlay is hidden; nothing is sent and no message
        // is shown.
        if (new File(path).exists()) {
            HashMap<String, File> params = new HashMap<>();
            params.put("file1", new File(path));
            // Floats are concatenated as Java prints them, so a stored width of 800 and height of
            // 600 become "width=800.0&Height=600.0".
            AndroidNetworking.upload(Waseet_Keys.ServerURL + "/api/Classified/UploadTemp?width=" + AppController.getsharedprefFloat(Waseet_Keys.Imagewidth) + "&Height=" + AppController.getsharedprefFloat(Waseet_Keys.Imageheight))
                    .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                    .addMultipartFile(params)
                    .setTag("uploadTest")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        // Progress is ignored; the loading overlay is the only sign of an upload
                        // in flight.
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
                                // getBoolean throws JSONException when IsOk is missing; that lands
                                // in the catch below, where the overlay is already hidden and no
                                // message is shown.
                                if (response.getBoolean("IsOk")) {
                                    ImageID = response.getString("ImageID");
                                    ImageLocation = response.getString("ImageLocation");
                                    // ImageID must be set before this screen resumes, because
                                    // onResume sends the edit only when ImageID is non-empty.
                                    moveNextPagewitoutfinishBundle(Activity_Image_View_URL.class, ImageLocation, ImageID, "");
                                } else {
                                    alert_ok(response.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            loading.setVisibility(View.GONE);
                            // The server's error code and body are shown together, e.g. "401:{…}".
                            alert_ok(error.getErrorCode() + ":" + error.getErrorBody());
                        }
                    });
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the image change as a PUT whose JSON body carries the ad ID and the uploaded ImageID;
     * success shows a message whose OK leaves the screen.
     */
    public void EditClassified() {
        loading.setVisibility(View.VISIBLE);
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("ID", ID);
            // Only ID and imageID carry real values from this screen; title, content and footer
            // are sent as empty strings.
            object.put("ClassifiedTitle", "");
            object.put("ClassifiedContent", "");
            object.put("ClassifiedFooter", "");
            object.put("imageID", ImageID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/Classified")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(object)
                .setTag("editadd")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            // A missing IsOk throws into the catch, leaving the overlay hidden and
                            // nothing shown.
                            if (response.getBoolean("IsOk")) {
                                alert_Success("Edit Suceess");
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
                        // A non-zero code means the server answered with an error status, so its
                        // body is shown; zero means no server response reached the library, so its
                        // error detail text is shown instead.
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
     * Cancels the ad with a PUT that carries the ID in the path and has no body; it runs only from
     * the OK button of alert_cancel.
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
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            // On success alert_Success leaves the screen once the user taps OK.
                            if (response.getBoolean("IsOk")) {
                                alert_Success(getString(R.string.cancelsuccess));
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
     * Asks the server to start mobile billing for this ad in the stored language; on success the
     * code dialog for payment opens, and on failure the server's Message is shown.
     */
    public void PayClassified() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/BillingRequest?ClassifiedID=" + ID+"&LanID="+AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .setTag("canceladd")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
                            } else {
                                // Unlike the edit and cancel calls, failure here shows only the
                                // Message field, and a missing Message throws into the catch.
                                alert_ok(response.getString("Message"));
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
     * Records a cash payment for this ad in one PUT; success and failure both show the server's
     * Message, and success leaves the screen on OK.
     */
    public void PayClassified_cash() {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/PayByCash?ClassifiedID=" + ID+"&LanID="+AppController.getsharedprefString(Waseet_Keys.LanguageID))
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
                    public void onError(ANError anError) {
                        loading.setVisibility(View.GONE);
                        if (anError.getErrorCode() != 0) {
                            // A 401 triggers a fresh login and then repeats this payment. Social
                            // accounts go through LoginAgain_SocialMedia, which retries on
                            // success. Other accounts retry only when AppController.LoginAgain()
                            // returns true. Other server codes show the server's answer.
                            if (anError.getErrorCode()==401){
                                // The retry calls this method again, which reads the access token
                                // from preferences anew, so the token saved by the re-login is the
                                // one sent.
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)){
                                    LoginAgain_SocialMedia();
                                }else if (AppController.LoginAgain()) {
                                    PayClassified_cash();
                                }
                            } else {
                                alert_ok(anError.getErrorBody());
                            }
                            // The code and body are logged after the branch above, including for a
                            // 401.
                            System.out.println(anError.getErrorCode() + " :" + anError.getErrorBody());
                        } else {
                            Log.d("error", "onError errorDetail : " + anError.getErrorDetail());
                            System.out.println(anError.getErrorDetail());
                            alert_ok(anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Every successful action ends here; OK runs onBackPressed and leaves the screen, while
     * dismissing the dialog any other way keeps it open.
     */
    public void alert_Success(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .show();
    }

    /**
     * OK sends CancelClassified; No only closes the dialog.
     */
    public void alert_cancel(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CancelClassified();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * OK starts PayClassified, the first step of mobile payment; No only closes the dialog.
     */
    public void alert_pay(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PayClassified();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Number dialog that cannot be dismissed by tapping outside it. A non-empty number is prefixed
     * and sent to Submitnumber; an empty one shows a notice whose OK reopens this dialog. No
     * closes it without any request.
     */
    public void Showdialog(String msg) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_number, null);
        final EditText number = dialogView.findViewById(R.id.number);
        dialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field holds only the digits typed by the user; "5551234" is sent as
                        // "9745551234".
                        System.out.println(".........." + number.getText().toString());
                        MobileNumber = number.getText().toString();
                        if (!MobileNumber.isEmpty()) {
                            // Numbers are entered without the Qatar country code
                            Submitnumber("974" + MobileNumber);
                        } else {
                            new AlertDialog.Builder(Activity_Graphics_View.this)
                                    .setMessage(getResources().getString(R.string.pleaseentermobilenumber))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The reopened dialog always shows the total price
                                            // text rebuilt from Totalprice, whatever msg was
                                            // passed the first time.
                                            Showdialog(getResources().getString(R.string.total_price)+Totalprice + " QR");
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
     * Sends the ad ID, the prefixed mobile number and the language as form fields so the server
     * sends a code; on success the code dialog opens, on failure the whole response is shown.
     */
    private void Submitnumber(String mobile) {
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/ResendVerificationCode")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addBodyParameter("ClassifiedID", ID)
                .addBodyParameter("Mobile", mobile)
                .addBodyParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("Submitnumber")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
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
     * Code dialog for verifying the mobile number, built like Showdialog: a non-empty code goes to
     * PostVerify, an empty one shows a notice that reopens this dialog.
     */
    public void Showdialog_Verify(String msg) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_verify, null);
        final EditText verify = dialogView.findViewById(R.id.verify);
        dialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        VerifyCode = verify.getText().toString();
                        if (!VerifyCode.isEmpty()) {
                            PostVerify(VerifyCode);
                        } else {
                            new AlertDialog.Builder(Activity_Graphics_View.this)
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
                        // Cancelling clears the stored ClassifiedID preference, as a successful
                        // PostVerify does.
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                    }
                })
                .show();
    }

    /**
     * Posts the ad ID, the code and the language as JSON to verify the mobile number. Success
     * clears the stored ClassifiedID and shows the server's message; failure shows the message and
     * its OK reopens the code dialog, so the user can retry until they press No.
     */
    public void PostVerify(String code) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("ClassifiedID", ID);
            object.put("VerificationCode", code);
            object.put("LanID",AppController.getsharedprefString(Waseet_Keys.LanguageID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/VerifyMobileNumber")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(object)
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
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                                alert_Success(response.getString("Message"));
                            } else {
                                new AlertDialog.Builder(Activity_Graphics_View.this)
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
     * Same flow as Showdialog_Verify, but the code goes to PostVerify_pay and an empty entry
     * reopens this payment dialog.
     */
    public void Showdialog_Verify_pay(String msg) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_verify, null);
        final EditText verify = dialogView.findViewById(R.id.verify);
        dialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        VerifyCode = verify.getText().toString();
                        if (!VerifyCode.isEmpty()) {
                            PostVerify_pay(VerifyCode);
                        } else {
                            new AlertDialog.Builder(Activity_Graphics_View.this)
                                    .setMessage(getResources().getString(R.string.enterverificationcode))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                    }
                })
                .show();
    }

    /**
     * Posts the ad ID, the billing code and the language as JSON to complete a mobile payment.
     * Success clears the stored ClassifiedID and shows the server's message; failure shows the
     * message and reopens the payment code dialog.
     */
    public void PostVerify_pay(String code) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("ClassifiedID", ID);
            object.put("VerificationCode", code);
            object.put("LanID",AppController.getsharedprefString(Waseet_Keys.LanguageID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading.setVisibility(View.VISIBLE);
        AndroidNetworking.put(Waseet_Keys.ServerURL + "api/Classified/PayBilling")
                .addHeaders("Authorization", "bearer " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addJSONObjectBody(object)
                .setTag("PostVerify_pay")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                AppController.setsharedprefString(Waseet_Keys.ClassifiedID,"");
                                alert_Success(response.getString("Message"));
                            } else {
                                new AlertDialog.Builder(Activity_Graphics_View.this)
                                        .setMessage(response.getString("Message"))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Showdialog_Verify_pay(getResources().getString(R.string.enterverificationcode));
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
     * Logs in again with the social provider, email and social token kept in preferences, with no
     * bearer header. Success saves the new access token and type, sets the Isverify flag and
     * retries PayClassified_cash, its only caller. An IsOk of false or a request error calls
     * AppController.removeSharedpref and opens Activity_Splash.
     */
    public void LoginAgain_SocialMedia() {
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/RegisterExternalToken")
                .addHeaders("User-Agent", "Android")
                .addBodyParameter("Provider", AppController.getsharedprefString(Waseet_Keys.Provider))
                .addBodyParameter("Email",  AppController.getsharedprefString(Waseet_Keys.Email))
                .addBodyParameter("Token",  AppController.getsharedprefString(Waseet_Keys.Social_Token))
                .addBodyParameter("appid", "1")
                .setTag("loginsocialmedia")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean yields false instead of throwing when IsOk is missing, so
                        // this log line always prints; the getBoolean below still throws into the
                        // catch.
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));
                        try {
                            if (response.getBoolean("IsOk")) {
                                JSONObject tokenobj = response.getJSONObject("token");
                                // The retry reads this stored token, so it must be saved before
                                // PayClassified_cash runs.
                                AppController.setsharedprefString(Waseet_Keys.access_token, tokenobj.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, tokenobj.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                PayClassified_cash();
                            } else {
                                // With the re-login refused, removeSharedpref runs and
                                // Activity_Splash opens through moveNextPage rather than a payment
                                // retry.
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
                        // A failed request takes the same exit as a refused login, whatever the
                        // error code.
                        AppController.removeSharedpref();
                        moveNextPage(Activity_Splash.class);

                    }
                });
    }

}
