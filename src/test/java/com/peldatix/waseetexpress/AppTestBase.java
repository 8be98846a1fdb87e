package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatix.waseetexpress.ui.Activity_Login;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

/** Starts the stand-in ad server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String USER = "reader1", EMAIL = "reader1@example.com", PASSWORD = "Secret#1";
    protected AdServer server;

    @Before
    public void startServer() {
        server = AdServer.start();
        Waseet_Keys.ServerURL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, network callbacks included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen of this app that from started, past the system's permission request. */
    public static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Asserts that from started the given screen and opens it with the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextScreen(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Signs a confirmed account in on the sign-in screen and opens home, as a person would. */
    protected Activity_home signIn() {
        server.addConfirmedUser(USER, EMAIL, PASSWORD);
        Activity_Login login = launch(Activity_Login.class);
        ((EditText) login.findViewById(R.id.username)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        click(login.findViewById(R.id.signin));
        return follow(login, Activity_home.class);
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Every visible text of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
