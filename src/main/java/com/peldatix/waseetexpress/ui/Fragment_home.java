/*
 * Shows the home menu tiles and routes each tap: posting a classified or a graphical ad, opening
 * the office and services screens, dialing the contact number, launching or finding the PIN app,
 * or switching the app language. Each time the view is built, onCreateView also starts a
 * background login task, social or normal according to a stored flag. The language lives in shared
 * preferences under Language and LanguageID. Both the flag icon and the toggle read it, so they
 * stay in step.
 */
package com.peldatix.waseetexpress.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Login_Normal;
import com.peldatix.waseetexpress.utils.Login_Social;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.util.Locale;

public class Fragment_home extends Fragment implements View.OnClickListener {
   RelativeLayout postads,postartads,qataroffice,digitalmarketing,qatarpin,contactus,language;
    Intent intent;
    ImageView languageflag;
    String languageToLoad;
    Locale locale;
    Configuration config;
    /**
     * Package id used both to look up a launch intent and to build the store link when no launch
     * intent is found.
     */
    String PIN_APP_PACKAGE = "com.noredoo.qmobile.droid";
    public static Fragment_home newInstance() {

        return new Fragment_home();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview=inflater.inflate(R.layout.fragment_home, container, false);
        postads=rootview.findViewById(R.id.postads);
        postartads=rootview.findViewById(R.id.postartads);
        qataroffice=rootview.findViewById(R.id.qataroffice);
        digitalmarketing=rootview.findViewById(R.id.digitalmarketing);
        qatarpin=rootview.findViewById(R.id.qatarpin);
        contactus=rootview.findViewById(R.id.contactus);
        language=rootview.findViewById(R.id.language);
        languageflag=rootview.findViewById(R.id.languageflag);
        postads.setOnClickListener(this);
        postartads.setOnClickListener(this);
        qataroffice.setOnClickListener(this);
        digitalmarketing.setOnClickListener(this);
        contactus.setOnClickListener(this);
        qatarpin.setOnClickListener(this);
        language.setOnClickListener(this);

        // the flag shows the language that a tap switches to
        if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")){
            languageflag.setImageResource(R.drawable.eng_flag);
        }
        else {
            languageflag.setImageResource(R.drawable.qat_flag);
        }

        // Runs on every view creation, so rebuilding this view repeats the login; which task runs
        // depends only on the stored ISsocialMedia flag.
        if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia))
            new Login_Social().execute();
        else
            new Login_Normal().execute();

        return rootview;
    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.postads:
            // Following the mapping of moveNextPagewitoutfinishBundle_news, the Arabic newspaper
            // string goes under bundlekey, the other newspaper string under bundlekey4, the
            // Newspaper_ID key name under bundlekey2 and "1" under bundlekey3. The graphical-ad
            // case below differs only in its target screen and the value "2".
            moveNextPagewitoutfinishBundle_news(Activity_Post_classified_ads.class,
                    getResources().getString(R.string.newspaper_for_ar),
                    getResources().getString(R.string.newspaper),
                    Waseet_Keys.Newspaper_ID,"1");
            break;
        case R.id.postartads:
            moveNextPagewitoutfinishBundle_news(Activity_Post_GraphicalAds.class,
                    getResources().getString(R.string.newspaper_for_ar),
                    getResources().getString(R.string.newspaper),
                    Waseet_Keys.Newspaper_ID,"2");
            break;
        case R.id.qataroffice:
            moveNextPageWithoutfinish(Activity_Qatar_Office.class);
            break;
        case R.id.digitalmarketing:
            moveNextPageWithoutfinish(Activity_OtherServices.class);
            break;
        case R.id.contactus: {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent=new  Intent(Intent.ACTION_DIAL);
            intent.putExtra("call",true);
            intent.setData(Uri.parse("tel:"+ Waseet_Keys.Contactnumber));
            startActivity(intent);
            break;
        }
        case R.id.language:
            // A stored "AR" switches to English with LanguageID "1", and any other value switches
            // to Arabic with LanguageID "2". The flag is then set to show the language the next
            // tap switches to.
            if (AppController.getsharedprefString(Waseet_Keys.Language).equalsIgnoreCase("AR")) {
                AppController.setsharedprefString(Waseet_Keys.LanguageID,"1");
                 languageToLoad = "EN";
                AppController.setsharedprefString(Waseet_Keys.Language,"EN");
                languageflag.setImageResource(R.drawable.qat_flag);
            } else {
                languageToLoad = "AR";
                AppController.setsharedprefString(Waseet_Keys.LanguageID,"2");
                AppController.setsharedprefString(Waseet_Keys.Language,"AR");
                languageflag.setImageResource(R.drawable.eng_flag);
            }
            // The new locale becomes the default Locale and is applied to this fragment's
            // resources. Activity_home is then started with CLEAR_TOP, so if it is already in the
            // task, the activities above it are closed.
            locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());
            intent = new Intent(getActivity(), Activity_home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.qatarpin:
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry.
            intent=getActivity().getPackageManager().getLaunchIntentForPackage(PIN_APP_PACKAGE);
            if (intent != null){
                startActivity(intent);
            }
            else {
                // app not installed: open its store page
                intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the store screen open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + PIN_APP_PACKAGE));
                getActivity().startActivity(intent);
            }
            break;
       }
    }

    /**
     * Puts three values under bundlekey, bundlekey2 and bundlekey3 in parameter order and opens
     * the screen, leaving this one in place.
     */
    public final void moveNextPagewitoutfinishBundle(Class<? extends Activity> aclass,String value1,String value2,String value3)
    {
        Intent intent= new Intent(getActivity(), aclass);
        intent.putExtra(Waseet_Keys.bundlekey,value1);
        intent.putExtra(Waseet_Keys.bundlekey2,value2);
        intent.putExtra(Waseet_Keys.bundlekey3,value3);
        startActivity(intent);
    }

    public final void moveNextPageWithoutfinish(Class<? extends Activity> aclass){
        startActivity(new Intent(getActivity(), aclass));
    }

    /**
     * The mapping is not positional: each value goes under the key its parameter is named after, as in
     * BaseActivity. Receivers read these keys, so change callers and keys together.
     */
    public final void moveNextPagewitoutfinishBundle_news(Class<? extends Activity> aclass,String BundleKey,String BundleKey4,String BundleKey2,String BundleKey3)
    {
        Intent intent= new Intent(getActivity(), aclass);
        intent.putExtra(Waseet_Keys.bundlekey,BundleKey);
        intent.putExtra(Waseet_Keys.bundlekey2,BundleKey2);
        intent.putExtra(Waseet_Keys.bundlekey3,BundleKey3);
        intent.putExtra(Waseet_Keys.bundlekey4,BundleKey4);
        startActivity(intent);
    }

}
