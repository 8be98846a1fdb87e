/*
 * Robolectric tests that drive the account screens through their real click handlers against the
 * test server inherited from AppTestBase. Each test walks one user path and then checks the stored
 * preferences, the dialog shown or the next activity started. Session renewal is exercised by
 * shortening the server's token lifetime so that the stored token expires, then restarting the app
 * or opening My posts. The static helpers at the end replay the splash screen's permission request
 * and one-second delay, so other tests can begin from a real launch.
 */
package com.peldatix.waseetexpress;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.peldatix.waseetexpress.ui.Activity_Login;
import com.peldatix.waseetexpress.ui.Activity_Splash;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.ui.Activity_verify;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/** Start, sign in, sign up, Google, session renewal, profile. */
public class AccountsTest extends AppTestBase {
    /**
     * Typed into the sign-in user name box for Google sign-in, and expected back afterwards as the
     * stored Email.
     */
    static final String GMAIL = "reader2@example.com";

    @Test
    public void firstStartAsksForSmsAndOpensSignIn() {
        Activity_Splash splash = launch(Activity_Splash.class);
        assertEquals("1", pref(Waseet_Keys.LanguageID));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, asked.requestedPermissions);
        // Denying the permission still leads on; the splash moves to sign-in after its delay
        // either way.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        // Idling 999 ms and then 1 ms pins the delay to exactly one second: nothing has opened
        // before it, and sign-in opens at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        follow(splash, Activity_Login.class);
    }

    @Test
    public void verifiedStartOpensHomeInStoredLanguage() {
        signIn();
        // The language is changed after sign-in, so the next start must read it; "AR" gives
        // LanguageID "2" and the Arabic navigation label.
        AppController.setsharedprefString(Waseet_Keys.Language, "AR");
        Activity_home home = startApp(Activity_home.class);
        assertEquals("2", pref(Waseet_Keys.LanguageID));
        assertTrue(texts(home.findViewById(R.id.navigation)).contains("الرئيسية"));
    }

    @Test
    public void signInWithPasswordReachesHome() {
        signIn();
        assertTrue(AppController.getsharedprefBoolean(Waseet_Keys.Isverify));
        assertFalse(AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia));
        assertEquals(USER, pref(Waseet_Keys.UserName));
        assertFalse(token().isEmpty());
    }

    @Test
    public void signInRefusals() {
        // The user exists and is confirmed, so the later refusal comes from the wrong password and
        // not from an unknown name.
        server.addConfirmedUser(USER, EMAIL, PASSWORD);
        Activity_Login login = launch(Activity_Login.class);
        type(login, R.id.username, USER);
        // The password is still empty, so the client refuses before any request is sent.
        click(login.findViewById(R.id.signin));
        assertEquals(login.getString(R.string.login_emptyfields), dialogMessage());
        type(login, R.id.password, "wrong");
        click(login.findViewById(R.id.signin));
        assertEquals("The user name or password is incorrect.", dialogMessage());
        // The user name box still holds a plain name, which fails the e-mail check, so Google
        // sign-in is refused locally.
        click(login.findViewById(R.id.googlesignin));
        assertEquals(login.getString(R.string.login_invalidemail), dialogMessage());
        assertNull(nextScreen(login));
        assertFalse(AppController.getsharedprefBoolean(Waseet_Keys.Isverify));
    }

    @Test
    public void signUpAndVerifyWithMailedCode() {
        Activity_verify verify = signUp(startApp(Activity_Login.class));
        type(verify, R.id.verification, server.lastCode(EMAIL));
        tapTo(verify, R.id.verifybutton, Activity_home.class);
        assertTrue(AppController.getsharedprefBoolean(Waseet_Keys.Isverify));
    }

    @Test
    public void wrongCodeThenResentCode() {
        Activity_verify verify = signUp(launch(Activity_Login.class));
        // "1" is not the mailed code, so the server refuses it.
        type(verify, R.id.verification, "1");
        click(verify.findViewById(R.id.verifybutton));
        assertEquals("The verification code is not valid.", dialogMessage());
        click(verify.findViewById(R.id.reverify));
        // The dialog's negative button resends the code; the outbox then holds the sign-up mail
        // and the resent one.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, server.outbox().size());
        type(verify, R.id.verification, server.lastCode(EMAIL));
        tapTo(verify, R.id.verifybutton, Activity_home.class);
    }

    @Test
    public void signUpAgainAndSignUpRefusals() {
        Activity_verify verify = signUp(launch(Activity_Login.class));
        Activity_Login login = tapTo(verify, R.id.signupagain, Activity_Login.class);
        click(login.findViewById(R.id.gotosignup));
        type(login, R.id.signup_username, USER);
        // "reader1" fails isValidEmail, so nothing is sent to the server.
        type(login, R.id.signup_email, "reader1");
        type(login, R.id.signup_password, PASSWORD);
        click(login.findViewById(R.id.signup));
        assertEquals(login.getString(R.string.login_invalidemail), dialogMessage());
        type(login, R.id.signup_email, EMAIL);
        click(login.findViewById(R.id.signup));
        // The earlier sign-up already registered USER and EMAIL, so the server answers IsOk false
        // with this message.
        assertEquals("This user name or e-mail address is already registered.", dialogMessage());
        assertNull(nextScreen(login));
    }

    @Test
    public void googleSignInReachesHome() {
        googleSignIn(startApp(Activity_Login.class));
        assertTrue(AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia));
        assertTrue(AppController.getsharedprefBoolean(Waseet_Keys.Isverify));
        assertEquals("Google", pref(Waseet_Keys.Provider));
        assertEquals(GMAIL, pref(Waseet_Keys.Email));
    }

    @Test
    public void myPostsRenewsAnExpiredSession() throws Exception {
        signIn();
        myPostsAfterExpiry();
    }

    @Test
    public void myPostsRenewsAnExpiredSocialSessionOrSignsOut() throws Exception {
        googleSignIn(launch(Activity_Login.class));
        myPostsAfterExpiry();
        // With a zero lifetime, each new token is expired at once; emptying Social_Token then gets
        // the renewal on My posts refused, which must wipe the preferences and open Splash.
        server.setTokenLifetimeSeconds(0);
        Activity_home home = startApp(Activity_home.class);
        AppController.setsharedprefString(Waseet_Keys.Social_Token, "");
        click(home.findViewById(R.id.navigation_mypost));
        assertTrue(AppController.preferences.getAll().isEmpty());
        follow(home, Activity_Splash.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedSocialRenewalAfterLeavingMyPostsSignsOut() {
        googleSignIn(launch(Activity_Login.class));
        ActivityController<Activity_home> home = Robolectric.buildActivity(Activity_home.class).setup();
        idle();
        click(home.get().findViewById(R.id.navigation_mypost));
        // The expired access token gets the reload refused, and the empty Google token gets the
        // renewal refused as well.
        AppController.setsharedprefString(Waseet_Keys.access_token, "expired");
        AppController.setsharedprefString(Waseet_Keys.Social_Token, "");
        // My posts reloads, the server refuses the token, and the user leaves before the renewal is answered
        home.pause().stop().restart().resume();
        // The activity is destroyed before idle() delivers the renewal answer, so the wipe must
        // happen without the screen still existing.
        home.pause().stop().destroy();
        idle();
        assertTrue(AppController.preferences.getAll().isEmpty());
    }

    @Test
    public void homeRenewsTheSessionOrDropsARefusedOne() {
        signIn();
        String token = token();
        Activity_home home = launch(Activity_home.class);
        // Opening home alone renews the password session and stores a new token.
        assertNotEquals(token, token());
        // A wrong stored password gets the renewal refused, which clears every preference.
        AppController.setsharedprefString(Waseet_Keys.Password, "wrong");
        launch(Activity_home.class);
        assertTrue(AppController.preferences.getAll().isEmpty());

        googleSignIn(launch(Activity_Login.class));
        token = token();
        launch(Activity_home.class);
        assertNotEquals(token, token());
        // The social session behaves the same way, except that home opens no next screen when its
        // renewal is refused.
        AppController.setsharedprefString(Waseet_Keys.Social_Token, "");
        home = launch(Activity_home.class);
        assertTrue(AppController.preferences.getAll().isEmpty());
        assertNull(nextScreen(home));
    }

    @Test
    public void profileShowsUserAndSignsOut() {
        Activity_home home = signIn();
        click(home.findViewById(R.id.navigation_profile));
        // A password sign-in stores a user name, so the profile shows USER rather than the e-mail.
        assertEquals(USER, text(home, R.id.username));
        click(home.findViewById(R.id.signout));
        assertTrue(AppController.preferences.getAll().isEmpty());
        assertTrue(home.isFinishing());
        // With no session left, the new splash asks for the permission again and leads to sign-in.
        leaveSplash(follow(home, Activity_Splash.class), Activity_Login.class);
    }

    /** Splash as a person meets it: grants RECEIVE_SMS, waits its second, opens the next screen. */
    static <T extends Activity> T leaveSplash(Activity_Splash splash, Class<T> next) {
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        // One second matches the splash delay measured in firstStartAsksForSmsAndOpensSignIn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(splash, next);
    }

    /**
     * A fresh Splash picks the next screen from the preferences as they stand, the way a real
     * start does.
     */
    static <T extends Activity> T startApp(Class<T> next) {
        return leaveSplash(launch(Activity_Splash.class), next);
    }

    static String pref(String key) {
        return AppController.getsharedprefString(key);
    }

    private Activity_verify signUp(Activity_Login login) {
        click(login.findViewById(R.id.gotosignup));
        type(login, R.id.signup_username, USER);
        type(login, R.id.signup_email, EMAIL);
        type(login, R.id.signup_password, PASSWORD);
        // tapTo reaches Activity_verify only if the server answered the registration with IsOk
        // true.
        return tapTo(login, R.id.signup, Activity_verify.class);
    }

    private Activity_home googleSignIn(Activity_Login login) {
        type(login, R.id.username, GMAIL);
        return tapTo(login, R.id.googlesignin, Activity_home.class);
    }

    /** Posts an ad, then starts the app again once the stored token has expired; My posts renews it, keeps it out of the log and lists the ad. */
    private void myPostsAfterExpiry() throws Exception {
        // One outbox mail is expected after posting, and this is checked before the token is made
        // to expire.
        post(token(), "0", false);
        assertEquals(1, server.outbox().size());
        server.setTokenLifetimeSeconds(0);
        // System.out is captured because the sign-in callbacks print response and error bodies;
        // the finally block restores it even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            Activity_home home = startApp(Activity_home.class);
            // Any renewal during the start still used the zero lifetime, so this stored token has
            // already expired.
            String expired = token();
            // Back to an hour, so the token renewed by My posts stays valid long enough for the
            // list to load.
            server.setTokenLifetimeSeconds(3600);
            click(home.findViewById(R.id.navigation_mypost));
            assertNotEquals(expired, token());
            assertTrue(texts(home.findViewById(R.id.mypost_layout)).contains("Gulf Daily"));
            assertFalse(log.toString().contains(expired) || log.toString().contains(token()));
        } finally {
            System.setOut(out);
        }
    }
}
