/*
 * Runs three account flows from one screen. Each is a form POST through AndroidNetworking whose
 * JSON answer is handled in a callback: password sign-in to the Token endpoint, registration to
 * api/Account/Register, and Google sign-in, which exchanges the account's ID token at
 * RegisterExternalToken. onClick checks the typed fields and copies them into the UserName, Email
 * and Password fields, and the request methods read them from there, so those fields must be set
 * before Login, SignUp or Login_Google runs. The loading overlay is shown before each request and
 * hidden first in each callback.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

import signin.GoogleSignInStandIn;

/**
 * Sign in with user name and password, sign up (then Activity_verify), or sign in with Google.
 * Each success stores the session the other screens read.
 */
public class Activity_Login extends BaseActivity implements View.OnClickListener {

    FrameLayout loading;
    LinearLayout signinlayout, signuplayout;
    EditText username, password, signup_username, signup_email, signup_password;

    /**
     * Copied from the forms in onClick; the request methods send them, and the success callbacks
     * store them in preferences.
     */
    String UserName, Email, Password;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        loading = findViewById(R.id.loading);
        signinlayout = findViewById(R.id.signinlayout);
        signuplayout = findViewById(R.id.signuplayout);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        signup_username = findViewById(R.id.signup_username);
        signup_email = findViewById(R.id.signup_email);
        signup_password = findViewById(R.id.signup_password);

        findViewById(R.id.signin).setOnClickListener(this);
        findViewById(R.id.googlesignin).setOnClickListener(this);
        findViewById(R.id.gotosignup).setOnClickListener(this);
        findViewById(R.id.signup).setOnClickListener(this);
        findViewById(R.id.gotosignin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin:
                // Only emptiness is checked on the client; wrong credentials are left to the
                // server, which answers with invalid_grant.
                UserName = username.getText().toString();
                Password = password.getText().toString();
                if (UserName.isEmpty() || Password.isEmpty()) {
                    alert_ok(getString(R.string.login_emptyfields));
                } else {
                    Login();
                }
                break;
            case R.id.googlesignin:
                // Google sign-in reuses the sign-in user name box as its e-mail address, so the
                // user must type an address there rather than a name.
                Email = username.getText().toString();
                if (!AppController.isValidEmail(Email)) {
                    alert_ok(getString(R.string.login_invalidemail));
                } else {
                    // Login_Google reads email, idToken and displayName from the returned account.
                    Login_Google(GoogleSignInStandIn.signIn(Waseet_Keys.Google_Server_ClientID, Email));
                }
                break;
            case R.id.signup:
                UserName = signup_username.getText().toString();
                Email = signup_email.getText().toString();
                Password = signup_password.getText().toString();
                // Emptiness is checked before format, so an empty e-mail gets the empty-fields
                // message, not the invalid-email one.
                if (UserName.isEmpty() || Email.isEmpty() || Password.isEmpty()) {
                    alert_ok(getString(R.string.login_emptyfields));
                } else if (!AppController.isValidEmail(Email)) {
                    alert_ok(getString(R.string.login_invalidemail));
                } else {
                    SignUp();
                }
                break;
            case R.id.gotosignup:
                // Only visibility changes, so text typed into either form survives the switch.
                signinlayout.setVisibility(View.GONE);
                signuplayout.setVisibility(View.VISIBLE);
                break;
            case R.id.gotosignin:
                signuplayout.setVisibility(View.GONE);
                signinlayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void Login() {
        loading.setVisibility(View.VISIBLE);

        // OAuth-style password grant sent as form fields; a successful body carries access_token
        // and token_type at its top level.
        AndroidNetworking.post(Waseet_Keys.ServerURL + "Token")
                .addBodyParameter("grant_type", "password")
                .addBodyParameter("response_type", "token")
                .addBodyParameter("username", UserName)
                .addBodyParameter("password", Password)
                .setTag("Login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so the overlay goes away even when a field is
                        // missing and the JSONException below is only printed.
                        loading.setVisibility(View.GONE);
                        try {
                            AppController.setsharedprefString(Waseet_Keys.access_token, response.getString("access_token"));
                            AppController.setsharedprefString(Waseet_Keys.token_type, response.getString("token_type"));
                            AppController.setsharedprefString(Waseet_Keys.UserName, UserName);
                            // The password is kept so the session can later be renewed without
                            // asking the user again.
                            AppController.setsharedprefString(Waseet_Keys.Password, Password);
                            // Isverify true with ISsocialMedia false records a verified password
                            // session, as opposed to the Google one that Login_Google writes.
                            AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                            AppController.setsharedprefBoolean(Waseet_Keys.ISsocialMedia, false);

                            moveNextPage(Activity_home.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Any failure other than a refused grant, including network errors, is
                        // only printed: the overlay vanishes and no message appears.
                        loading.setVisibility(View.GONE);
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        // A refused sign-in answers {"error":"invalid_grant","error_description":...}.
                        if (error.getErrorBody() != null && error.getErrorBody().contains("invalid_grant")) {
                            try {
                                // error_description is shown as the server wrote it, for example
                                // "The user name or password is incorrect." for a wrong password.
                                alert_ok(new JSONObject(error.getErrorBody()).getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void SignUp() {
        loading.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/Register")
                .addBodyParameter("UserName", UserName)
                .addBodyParameter("Email", Email)
                .addBodyParameter("Password", Password)
                .setTag("Register")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: " + response.toString());
                        loading.setVisibility(View.GONE);
                        try {
                            // Registration reports refusal inside a normal response: IsOk false
                            // comes with a Message, such as a duplicate user name or e-mail, which
                            // is shown as the alert.
                            if (response.getBoolean("IsOk")) {
                                // Activity_verify confirms and signs in with these.
                                AppController.setsharedprefString(Waseet_Keys.UserName, UserName);
                                AppController.setsharedprefString(Waseet_Keys.Email, Email);
                                AppController.setsharedprefString(Waseet_Keys.Password, Password);

                                moveNextPage(Activity_verify.class);
                            } else {
                                alert_ok(response.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Transport and HTTP errors are only printed; the form keeps what was typed,
                    // so the user can tap again.
                    @Override
                    public void onError(ANError error) {
                        loading.setVisibility(View.GONE);
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                    }
                });
    }

    public void Login_Google(final GoogleSignInStandIn.Account account) {
        loading.setVisibility(View.VISIBLE);

        // Trades the Google ID token for a session of this app's own; the answer nests
        // access_token and token_type inside a token object instead of putting them at the top
        // level as the password grant does.
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/RegisterExternalToken")
                .addHeaders("User-Agent", "Android")
                .addBodyParameter("Provider", "Google")
                .addBodyParameter("Email", account.email)
                .addBodyParameter("Token", account.idToken)
                .addBodyParameter("appid", "1")
                .setTag("loginsocialmedia")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean keeps this log line from throwing when IsOk is absent; the
                        // getBoolean below throws instead, and the JSONException skips both
                        // branches.
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));
                        loading.setVisibility(View.GONE);
                        try {
                            if (response.getBoolean("IsOk")) {
                                JSONObject tokenobj = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, tokenobj.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, tokenobj.getString("token_type"));
                                AppController.setsharedprefString(Waseet_Keys.Provider, "Google");
                                AppController.setsharedprefString(Waseet_Keys.Email, account.email);
                                // Provider and the Google ID token are kept so that a social
                                // session can be renewed without the user.
                                AppController.setsharedprefString(Waseet_Keys.Social_Token, account.idToken);
                                // displayName becomes the stored user name; Activity_Profile shows
                                // the stored Email instead when this is empty.
                                AppController.setsharedprefString(Waseet_Keys.UserName, account.displayName);
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                                AppController.setsharedprefBoolean(Waseet_Keys.ISsocialMedia, true);

                                moveNextPage(Activity_home.class);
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
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                    }
                });
    }
}
