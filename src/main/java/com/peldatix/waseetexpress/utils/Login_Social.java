package com.peldatix.waseetexpress.utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.waseetexpress.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renews the stored social-media session in the background. A refused renewal wipes the stored
 * session, as AppController.LoginAgain_SocialMedia does, but opens no screen.
 */
public class Login_Social {

    public void execute() {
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
                        System.out.println("response: " + response.toString());
                        try {
                            if (response.getBoolean("IsOk")) {
                                JSONObject tokenobj = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, tokenobj.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, tokenobj.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify, true);
                            } else {
                                AppController.removeSharedpref();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        AppController.removeSharedpref();
                    }
                });
    }
}
