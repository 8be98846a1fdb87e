package com.peldatix.waseetexpress.utils;

import com.peldatix.waseetexpress.AppController;

/**
 * Renews the stored user name and password session in the background (see AppController.LoginAgain).
 */
public class Login_Normal {

    public void execute() {
        AppController.LoginAgain();
    }
}
