package com.peldatix.waseetexpress.utils;

import com.peldatix.waseetexpress.AppController;

/**
 * Renews the stored social-media session in the background. A refused renewal wipes the stored
 * session, as AppController.LoginAgain_SocialMedia does, but opens no screen.
 */
public class Login_Social {

    public void execute() {
        AppController.renewSocialSession(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
