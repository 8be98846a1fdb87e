/*
 * Handles account confirmation by code. Every time the screen resumes it first tries a password
 * login with the stored username and password; if the server returns a token, the token is saved,
 * the user is marked verified and sent to Activity_home. Otherwise the user enters a code, which
 * Verify posts and, on acceptance, follows with the same Login call. A resend dialog asks the
 * server to send a new code, and sign-up again returns to Activity_Login. All three requests show
 * the loading overlay while running and hide it on response or error.
 */
package com.peldatix.waseetexpress.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_verify extends BaseActivity implements View.OnClickListener {

    FrameLayout loading;
    EditText verification;
    TextView verifybutton, reverify, signupagain;

    /**
     * Set from the text field only on a verify tap; Verify sends whatever was last stored here.
     */
    String VerificationCode;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify);

        verification = findViewById(R.id.verification);
        verifybutton = findViewById(R.id.verifybutton);
        reverify = findViewById(R.id.reverify);
        signupagain = findViewById(R.id.signupagain);
        loading = findViewById(R.id.loading);

        verifybutton.setOnClickListener(this);
        signupagain.setOnClickListener(this);
        reverify.setOnClickListener(this);


    }

    /**
     * Login runs on each resume, not only after Verify, so returning to this screen retries it; a
     * failed login only hides the overlay and leaves the code form in place.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Login();
    }

    /**
     * Posts UserName and Code as form fields. An IsOk of true chains into Login to obtain a token,
     * and false shows the server's Message. A malformed response is only logged, but the overlay
     * is still hidden afterwards.
     */
    public void Verify() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/ConfirmEmailByDevice")
                .addBodyParameter("UserName", AppController.getsharedprefString(Waseet_Keys.UserName))
                .addBodyParameter("Code", VerificationCode)
                .setTag("Verify")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        try {
                            if (response.getBoolean("IsOk")) {
                                Login();
                            } else {
                                alert_ok(response.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println("error: " + error.toString());
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        loading.setVisibility(View.GONE);
                        // A non-zero error code means the server replied, so its body is shown;
                        // zero means no response arrived, and the library's error detail is shown
                        // instead.
                        alert_ok(error.getErrorCode() != 0 ? error.getErrorBody() : error.getErrorDetail());
                    }
                });

    }

    /**
     * Requests a token with the password grant. access_token and token_type are stored before
     * Isverify is set and ISsocialMedia is cleared, so later launches route a verified user past
     * the login screens. If either token field is missing, the JSONException skips all of these
     * writes and the navigation.
     */
    public void Login() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Waseet_Keys.ServerURL + "Token")
                .addBodyParameter("grant_type", "password")
                .addBodyParameter("response_type", "token")
                .addBodyParameter("username", AppController.getsharedprefString(Waseet_Keys.UserName))
                .addBodyParameter("password", AppController.getsharedprefString(Waseet_Keys.Password))
                .setTag("Login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            AppController.setsharedprefString(Waseet_Keys.access_token, response.getString("access_token"));
                            AppController.setsharedprefString(Waseet_Keys.token_type, response.getString("token_type"));
                            AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                            AppController.setsharedprefBoolean(Waseet_Keys.ISsocialMedia, false);

                            moveNextPage(Activity_home.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println("error: " + error.toString());
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.verifybutton:
                VerificationCode = verification.getText().toString();
                // An empty field sends no request and shows no message.
                if (!VerificationCode.isEmpty()) {

                    Verify();
                }
                break;

            case R.id.signupagain:
                // This screen is finished before Activity_Login starts, so back from login does
                // not return here.
                finish();
                startActivity(new Intent(this, Activity_Login.class));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                break;

            case R.id.reverify:
                alert_ReSendCode("Re Send Verification in: " + AppController.getsharedprefString(Waseet_Keys.Email));
                break;
        }
    }

    /**
     * Cancel sits on the positive button and does nothing; the negative button is the one that
     * resends.
     */
    public void alert_ReSendCode(String msg) {

        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("Resend Code", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ReSendVerifyCode();
                    }
                }).show();
    }

    /**
     * The username is URL-encoded into the query string and no body is sent. On IsOk the Email
     * from the response replaces the stored one, while UserName and Password are written back with
     * their current values. A failure shows the first entry of the Errors array, and a network
     * error is only logged.
     */
    public void ReSendVerifyCode() {

        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/ResendVerificationEmail?UserName=" + Uri.encode(AppController.getsharedprefString(Waseet_Keys.UserName)))
                .setTag("verifyagain")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());

                        try {
                            if (response.getBoolean("IsOk")) {
                                AppController.setsharedprefString(Waseet_Keys.UserName, AppController.getsharedprefString(Waseet_Keys.UserName));
                                AppController.setsharedprefString(Waseet_Keys.Email, response.getString("Email"));
                                AppController.setsharedprefString(Waseet_Keys.Password, AppController.getsharedprefString(Waseet_Keys.Password));

                            } else {
                                alert_ok(response.getJSONArray("Errors").get(0).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        loading.setVisibility(View.GONE);
                    }
                });
    }
}
