/*
 * Shows a splash layout, asks for the RECEIVE_SMS permission, and after a one-second delay routes
 * the user: a verified user gets the saved language applied to the app's resources and lands on
 * Activity_home, and anyone else goes to Activity_Login. Both permission callbacks call Next, so
 * the route does not depend on the user's answer.
 */
package com.peldatix.waseetexpress.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.util.Locale;

public class Activity_Splash extends BaseActivity {

    Intent intent;
    Locale locale;
    String languageToLoad;
    Configuration config;

    @Override
    public void onPermissionsGranted(int requestCode) {
        Next();
    }

    @Override
    public void onPermissionsDenined(int requestCode) {
        Next();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout__splash);
        getSupportActionBar().hide();

        // LanguageID is reset to "1" on every launch; Next overwrites it to match the saved
        // Language only for verified users.
        AppController.setsharedprefString(Waseet_Keys.LanguageID, "1");

        requestAppPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS}, R.string.runtime_permissions_txt, 0);
    }

    /**
     * Postpones routing by 1000 ms on the main thread. A saved Language of "AR", compared ignoring
     * case, loads Arabic with LanguageID "2"; any other value loads English with "1". The locale
     * is applied to the resources before Activity_home starts, so its strings resolve in that
     * language.
     */
    private void Next(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppController.getsharedprefBoolean(Waseet_Keys.Isverify)) {

                    if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")){
                        languageToLoad = "AR";
                        AppController.setsharedprefString(Waseet_Keys.LanguageID, "2");
                    }
                    else{
                        languageToLoad = "EN";
                        AppController.setsharedprefString(Waseet_Keys.LanguageID, "1");
                    }

                    locale = new Locale(languageToLoad);

                    Locale.setDefault(locale);
                    config = new Configuration();
                    config.locale = locale;
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());


                    intent = new Intent(Activity_Splash.this, Activity_home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // finish() removes the splash, so back from home does not return to it.
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else if (AppController.getsharedprefBoolean(Waseet_Keys.Islogin)){
                    moveNextPage(Activity_Login.class);
                } else {
                    moveNextPage(Activity_Login.class);
                }
            }
        }, 1000);
    }
}
