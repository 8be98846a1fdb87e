package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldatix.waseetexpress.ui.Activity_Login;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import adserver.AdServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Starts the stand-in ad server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String USER = "reader1", EMAIL = "reader1@example.com", PASSWORD = "Secret#1";
    public static final String MOBILE = "97455512345", TITLE = "Room in Al Sadd, 2BR", VERIFIED = "Your mobile number is verified. Your ad is waiting for approval.";
    protected AdServer server;
    /** Home as signIn() opened it, so that a test can bring it back. */
    protected ActivityController<Activity_home> home;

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
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen of this app that from started, past the system's permission request. */
    public static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Asserts that from started the given screen and opens it with the intent it sent, keeping its controller. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent next = nextScreen(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        idle();
        return controller;
    }

    /** Asserts that from started the given screen and opens it with the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** Taps a tab or tile of from and opens the screen it starts. */
    public static <T extends Activity> T tapTo(Activity from, int tap, Class<T> screen) {
        click(from.findViewById(tap));
        return follow(from, screen);
    }

    /** The screen went behind another one and comes to the front again. */
    public static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signs a confirmed account in on the sign-in screen and opens home, as a person would. */
    protected Activity_home signIn() {
        server.addConfirmedUser(USER, EMAIL, PASSWORD);
        Activity_Login login = launch(Activity_Login.class);
        type(login, R.id.username, USER);
        type(login, R.id.password, PASSWORD);
        click(login.findViewById(R.id.signin));
        home = open(login, Activity_home.class);
        return home.get();
    }

    /** Answers the screen's last permission request as a person allowing it; the permissions asked. */
    public static String[] grant(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        idle();
        return asked.requestedPermissions;
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Presses OK in the dialog shown last. */
    public static void ok() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types the text into a field of the dialog shown last and presses OK. */
    public static void answer(int field, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
        ok();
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

    /**
     * A PNG of that size among the device's pictures, in Pictures/Holidays. Robolectric's
     * MediaStore.Images.Media.getBitmap reads no file: it is told the size.
     */
    public static File picture(String name, int width, int height, long taken) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Holidays/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        File file;
        try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(width, height));
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), width, height);
        return file;
    }

    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The stored session's token. */
    public static String token() {
        return AppController.getsharedprefString(Waseet_Keys.access_token);
    }

    public static JSONObject call(String method, String path, String token, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(Waseet_Keys.ServerURL + path).method(method, body);
        if (token != null) request.header("Authorization", "bearer " + token);
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    public static RequestBody json(JSONObject body) {
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /** The signed-in user's ads as the server lists them. */
    public static JSONArray ads() throws Exception {
        return call("GET", "api/Classified/ClassifiedDetailListForMobile", token(), null).getJSONArray("ClassifiedsForMobile");
    }

    /**
     * Posts an ad with the body the posting screens send (a text ad, or a graphical one for an
     * uploaded imageID) and, if verified, enters the SMS code as their code dialog does; its id.
     */
    protected int post(String token, String imageId, boolean verified) throws Exception {
        boolean text = imageId.equals("0");
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        JSONObject ad = new JSONObject().put("PublisherID", "1").put("PublisherSettingID", text ? "1101" : "1107")
                .put("CategoryID", text ? "1" : "2").put("ClassifiedTypeID", "1").put("UserID", "0")
                .put("PostedDate", app.getDatewithsec(0)).put("PublishedDate", app.getDatewithsec(0)).put("ApprovalDate", app.getDatewithsec(0))
                .put("IsActive", "True").put("Price", text ? "20.0" : "150.0").put("ClassifiedContent", text ? "Two rooms" : "")
                .put("ClassifiedTitle", text ? TITLE : "").put("ClassifiedFooter", text ? "55512345" : "").put("imageID", imageId)
                .put("PublicationDates", new JSONArray().put(new JSONObject().put("PublishedOnDate", app.getDate(1))))
                .put("MobileNo", MOBILE).put("LanID", "").put("ApplicationID", "1");
        int id = call("POST", "api/Classified/Classified", token, json(ad)).getInt("ClassifiedID");
        if (verified) {
            call("PUT", "api/Classified/VerifyMobileNumber", token, json(new JSONObject().put("ClassifiedID", "" + id)
                    .put("VerificationCode", server.lastCode(MOBILE)).put("LanID", "")));
        }
        return id;
    }

    /** Uploads a picture as the posting screen does, for the graphical setting's minimum size; its ImageID. */
    public static String upload(byte[] png) throws Exception {
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file1", "picture.png", RequestBody.create(MediaType.parse("image/png"), png)).build();
        return call("POST", "/api/Classified/UploadTemp?width=300.0&Height=200.0", token(), file).getString("ImageID");
    }
}
