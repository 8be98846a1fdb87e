/*
 * Application subclass that, once created, holds the single private SharedPreferences file used as
 * the app's key-value store and exposes it through static getters and setters; every static helper
 * here assumes onCreate has already run, since preferences and mInstance are null until then. It
 * also formats dates relative to today and maps order status codes to a label and icon. It renews
 * server sessions too: LoginAgain and renewSocialSession post stored credentials with the
 * AndroidNetworking client and, in their asynchronous callbacks, write the returned token back
 * through the same preference setters or wipe the store on refusal.
 */
package com.peldatix.waseetexpress;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Patterns;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.waseetexpress.ui.Activity_Splash;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {
    /**
     * Set in onCreate; getContext reads it, so it is null before the Application is created.
     */
    private static AppController mInstance = null;
    public static SharedPreferences preferences;
    /**
     * Scratch holder only: each setter replaces it with a fresh editor and applies at once, so its
     * value between calls means nothing.
     */
    public static SharedPreferences.Editor editor;
    /**
     * These four fields are overwritten by every date method; only the returned string carries the
     * result.
     */
    String formattedDate;
    SimpleDateFormat sdf ;
    Calendar calendar ;
    int currentDay ;
    @Override
    public void onCreate() {
        super.onCreate();
        // One file named "waseet" backs every static getter and setter below.
        preferences = getSharedPreferences("waseet", Context.MODE_PRIVATE);
        // The builder has no detections configured, so this installs an empty VM policy in place
        // of any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mInstance = this;
    }
    public static Context getContext() {
        // Throws NullPointerException if called before Application.onCreate has run.
        return mInstance.getApplicationContext();
    }

    /**
     * Adds numdays to today's day of month. Calendar is lenient by default, so overflow rolls
     * over: on the 30th of a 30-day month with numdays 3 the day becomes 33 and formats as the 3rd
     * of the next month. Negative values move back. English month names are used whatever the
     * device locale.
     */
    public String getDate( int numdays){
        sdf = new SimpleDateFormat("dd MMMM yyyy",new Locale("EN"));
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,currentDay+numdays);
        formattedDate = sdf.format(calendar.getTime());
        return  formattedDate;
    }

    /**
     * Same day shift as getDate(int), with the current time of day appended in 24-hour HH:mm:ss
     * form.
     */
    public String getDatewithsec( int numdays){
        sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss",new Locale("EN"));
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,currentDay+numdays);
        formattedDate = sdf.format(calendar.getTime());
        return  formattedDate;
    }

    /**
     * Same day shift, but only the English weekday name, such as "Monday", is returned.
     */
    public String getDay( int numdays){
        sdf = new SimpleDateFormat("EEEE",new Locale("EN"));
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,currentDay+numdays);
        formattedDate = sdf.format(calendar.getTime());
        return  formattedDate;
    }
    /**
     * month is Calendar's zero-based month (0 is January, 11 is December), and set keeps the
     * current time of day. Leniency applies, so day 32 of month 0 formats as 01 February.
     */
    public String getDate(int year ,int month,int Day){
        sdf = new SimpleDateFormat("dd MMMM yyyy",new Locale("EN"));
        calendar=Calendar.getInstance();
        calendar.set(year,month,Day);
        formattedDate = sdf.format(calendar.getTime());
        return  formattedDate;
    }

    /**
     * Same inputs as getDate(int, int, int), returning only the English weekday name.
     */
    public String getDay(int year ,int month,int Day){
        sdf = new SimpleDateFormat("EEEE",new Locale("EN"));
        calendar=Calendar.getInstance();
        calendar.set(year,month,Day);
        formattedDate = sdf.format(calendar.getTime());
        return  formattedDate;
    }

    public static void removeSharedpref(){
        editor = preferences.edit();
        editor.remove("waseet");
        // clear() removes every key in the file, so afterwards each getter returns its default;
        // apply() writes to disk asynchronously.
        editor.clear();
        editor.apply();
    }
    public static void setsharedprefString(String name,String value){
        editor = preferences.edit();
        // The in-memory value is visible to the getters immediately, while apply() persists it in
        // the background.
        editor.putString(name, value);
        editor.apply();
    }
    public static void setsharedprefFloat(String name, Float value){
        editor = preferences.edit();
        // value is unboxed here, so a null Float throws NullPointerException.
        editor.putFloat(name, value);
        editor.apply();
    }

    public static void setsharedprefBoolean(String name,boolean value){
        editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static String getsharedprefString(String name){
        // Missing keys return the default given here, so callers cannot tell an unset key from one
        // stored with that default.
        return preferences.getString(name, "");
    }
    public static float getsharedprefFloat(String name){
        return preferences.getFloat(name, 0);
    }
    public static Boolean getsharedprefBoolean(String name){
        return preferences.getBoolean(name, false);
    }





    public static boolean LoginAgain(){
        // Posts a password grant with the stored UserName and Password. The method returns true at
        // once, before the request completes, so the return value says nothing about the login
        // outcome.
        AndroidNetworking.post(Waseet_Keys.ServerURL +"Token")
                .addBodyParameter("grant_type","password")
                .addBodyParameter("response_type","token")
                .addBodyParameter("username", AppController.getsharedprefString(Waseet_Keys.UserName))
                .addBodyParameter("password", AppController.getsharedprefString(Waseet_Keys.Password))
                .setTag("Login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response token_type: " + response.optString("token_type"));
                        try {
                            // access_token is stored before token_type is read. A response lacking
                            // token_type therefore leaves the new access token beside the old type
                            // and Isverify unchanged, while a missing access_token changes
                            // nothing.
                            AppController.setsharedprefString(Waseet_Keys.access_token,response.getString("access_token"));
                            AppController.setsharedprefString(Waseet_Keys.token_type,response.getString("token_type"));
                            AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        // Only a refused grant, a body containing invalid_grant, wipes the store;
                        // network and other server errors leave stored credentials and tokens as
                        // they were.
                        if (error.getErrorBody() != null && error.getErrorBody().contains("invalid_grant")){
                            removeSharedpref();
                        }
                    }
                });

        return true;
    }

    /**
     * On a false IsOk or any request error, all preferences are wiped, the splash screen is
     * started and activity is finished.
     */
    public static void LoginAgain_SocialMedia(Activity activity){
        // Navigation happens only on the refusal path; a successful renewal just updates the
        // stored token and leaves the activity open.
        renewSocialSession(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, Activity_Splash.class));
                activity.finish();
            }
        });
    }

    /**
     * Renews the stored social-media session. On a false IsOk or any request error, all
     * preferences are wiped and onRefused runs.
     */
    public static void renewSocialSession(final Runnable onRefused){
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
                            // getBoolean throws if IsOk is missing or not a boolean, and so does
                            // getJSONObject if token is absent. The catch only prints, so in that
                            // case no token is saved and onRefused does not run.
                            if (response.getBoolean("IsOk")) {
                                JSONObject tokenobj = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token,tokenobj.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type,tokenobj.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                            }else {
                                // The store is wiped before onRefused runs, so whatever that
                                // callback opens finds no saved session.
                                AppController.removeSharedpref();
                                onRefused.run();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        System.out.println("error: " + error.toString());
                        // Any request failure, network errors included, counts as a refusal here,
                        // unlike in LoginAgain.
                        AppController.removeSharedpref();
                        onRefused.run();
                    }
                });
    }


    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    // Returns "<label>,<resource id>" for an order status code
    public  static String getstatus(int status) {

        String result = "";
        // The drawable id is appended as a decimal int after the comma; for example, 1002 gives
        // "Done," followed by the id of status_done. Codes 2 and 7 both map to Approved; 3, 4, 6
        // and 8 share the cancel icon with different labels; 1, 5 and any unlisted code map to
        // Waiting.
        switch (status) {
            case 2:
                result = "Approved," + R.drawable.status_approved;
                break;
            case 3:
                result = "Cancel," + R.drawable.status_cancel;
                break;
            case 5:
                result = "Waiting," + R.drawable.status_waiting;
                break;
            case 6:
                result = "Failed," + R.drawable.status_cancel;
                break;
            case 7:
                result = "Approved," + R.drawable.status_approved;
                break;
            case 1:
                result = "Waiting," + R.drawable.status_waiting;
                break;
            case 1002:
                result = "Done," + R.drawable.status_done;
                break;
            case 4:
                result = "Rejected," + R.drawable.status_cancel;
                break;
            case 8:
                result = "Error," + R.drawable.status_cancel;
                break;
            default:
                result = "Waiting," + R.drawable.status_waiting;
        }

        return result;
    }
}
