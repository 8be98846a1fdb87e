/*
 * Drives the graphical-ad detail screen under Robolectric against the ad server the base class
 * starts. Tests either sign in and reach the ad through My posts, or launch the detail screen
 * directly with chosen status extras. They then check dialogs, enabled buttons and what the server
 * lists. The image-edit test walks detail, folder list, photo grid, image preview and upload
 * confirmation in order. It brings each paused screen back with comeBack so that its result
 * handling runs. A shown image is checked two ways: by the URL stored in the ImageView's tag, and
 * by downloading that URL and comparing its bytes.
 */
package com.peldatix.waseetexpress;

import static com.peldatix.waseetexpress.MyPostsTest.BUTTONS;
import static com.peldatix.waseetexpress.MyPostsTest.buttons;
import static com.peldatix.waseetexpress.MyPostsTest.detail;
import static com.peldatix.waseetexpress.MyPostsTest.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldatix.waseetexpress.ui.Activity_Graphics_View;
import com.peldatix.waseetexpress.ui.Activity_Image_View;
import com.peldatix.waseetexpress.ui.Activity_Image_View_URL;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.ui.Fragment_graphical;
import com.peldatix.waseetexpress.utils.ImageFolderActivity;
import com.peldatix.waseetexpress.utils.MultiPhotoSelectActivity;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A graphical ad's details, its image from the server, and the edit that replaces the image. */
public class GraphicsViewTest extends AppTestBase {

    @Test
    public void graphicalAdShowsItsImageAndEditReplacesIt() throws Exception {
        Activity_home home = signIn();
        byte[] first = png(400, 300);
        // The upload's ImageID makes post() send a graphical body, and verified=true enters the
        // SMS code. This is the user's only ad, so ads().getJSONObject(0) below is this ad.
        post(token(), upload(first), true);
        click(home.findViewById(R.id.navigation_mypost));
        // Row 0 of the graphical page is the ad just posted; tapping it makes home start the
        // detail screen, which open() then builds from the intent home sent.
        click(tab(home, Fragment_graphical.class).getChildAt(0));
        ActivityController<Activity_Graphics_View> view = open(home, Activity_Graphics_View.class);
        Activity_Graphics_View ad = view.get();
        String shown = loading(ad.findViewById(R.id.img));
        assertEquals(ads().getJSONObject(0).getString("PublishedImageLocation"), shown);
        // The URL the detail screen loads must hold exactly the bytes uploaded, not only match the
        // listed location.
        assertArrayEquals(first, get(shown));

        // 320 by 240 clears the 300 by 200 minimum that upload() asks for. The picture is filed
        // under Pictures/Holidays, which gives the folder list its "Holidays" entry.
        File picture = picture("holiday.png", 320, 240, 0);
        click(ad.findViewById(R.id.editad));
        // The edit tap raises a permission request; the folder list is started only once grant()
        // answers it.
        grant(ad);
        ActivityController<ImageFolderActivity> folders = open(ad, ImageFolderActivity.class);
        ListView folderList = folders.get().findViewById(R.id.folderlist);
        assertEquals("Holidays", folderList.getItemAtPosition(2));
        folderList.performItemClick(null, 2, 2);
        // open() keeps the controllers of the folder list and the photo grid so that they can be
        // brought back and checked for finishing.
        ActivityController<MultiPhotoSelectActivity> photos = open(folders.get(), MultiPhotoSelectActivity.class);
        ((GridView) photos.get().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        click(follow(photos.get(), Activity_Image_View.class).findViewById(R.id.select));
        // Resuming the grid and then the folder list after the preview's select must finish both,
        // closing the chain back to the detail screen.
        comeBack(photos);
        comeBack(folders);
        assertTrue(photos.get().isFinishing() && folders.get().isFinishing());

        // On coming back, the detail screen starts the upload confirmation screen; the uploaded
        // image's location travels in its bundlekey extra.
        comeBack(view);
        Activity_Image_View_URL uploaded = follow(ad, Activity_Image_View_URL.class);
        String location = uploaded.getIntent().getStringExtra(Waseet_Keys.bundlekey);
        assertEquals(location, loading(uploaded.findViewById(R.id.img)));
        click(uploaded.findViewById(R.id.confirm));
        // After confirm, the resumed detail screen shows the edit result. The server's listing
        // must now point at the new location, which serves the chosen picture's bytes.
        comeBack(view);
        assertEquals("Edit Suceess", dialogMessage());
        assertEquals(location, ads().getJSONObject(0).getString("PublishedImageLocation"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get(location));
    }

    @Test
    public void graphicalAdIsVerifiedCancelledAndPaid() throws Exception {
        signIn();
        String image = upload(png(400, 300));
        // Both ads share one uploaded image. The first stays unverified, while the second is
        // verified and then approved on the server side.
        int waiting = post(token(), image, false), approved = post(token(), image, true);
        server.approve(approved);
        // An unverified detail screen opens with the number dialog. The code is looked up under
        // MOBILE, the local number with 974 before it.
        Activity_Graphics_View ad = detail(Activity_Graphics_View.class, waiting, 1, 1, false);
        answer(R.id.number, "55512345");
        answer(R.id.verify, server.lastCode(MOBILE));
        assertEquals(VERIFIED, dialogMessage());

        ad = detail(Activity_Graphics_View.class, waiting, 1, 1, true);
        click(ad.findViewById(R.id.cancelad));
        assertEquals(ad.getString(R.string.cancelthisad), dialogMessage());
        ok();
        assertEquals(ad.getString(R.string.cancelsuccess), dialogMessage());

        // The approved ad is opened as status 2, payment 1, so that pay is enabled.
        MyPostsTest.payAfterUnpaidMobileTry(server, detail(Activity_Graphics_View.class, approved, 2, 1, true));
        JSONArray ads = ads();
        // Joining both values into one string makes a failure show both. Index 0 must now be
        // cancelled (status 3), and index 1 paid (payment 7).
        assertEquals("3 7", ads.getJSONObject(0).getInt("ClassifiedStatusID") + " " + ads.getJSONObject(1).getInt("PaymentStatusID"));
    }

    @Test
    public void detailButtonsFollowVerificationStatusAndPayment() {
        // The graphical screen must enable edit, cancel and pay exactly as the classified screen
        // does for every case in BUTTONS.
        assertEquals(BUTTONS, buttons(Activity_Graphics_View.class));
    }

    @Test
    public void pictureBelowTheSettingsMinimumIsRefused() throws Exception {
        // No sign-in is needed here. The detail screen is opened first, with image size extras of
        // 300 and 200, before the grid is launched directly.
        detail(Activity_Graphics_View.class, 1, 1, 1, true);
        // Each picture fails on one side only: 299 is under the 300 width, and 199 is under the
        // 200 height, while the other side is above its limit.
        picture("holiday.png", 299, 400, 0);
        picture("holiday.png", 400, 199, 0);
        MultiPhotoSelectActivity photos = launch(MultiPhotoSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MultiPhotoSelectActivity.class).putExtra(Waseet_Keys.bundlekey, "All pictures"));
        for (int i = 0; i < 2; i++) {
            ((GridView) photos.findViewById(R.id.gridview)).performItemClick(null, i, i);
            // Each tapped cell must be refused with the size dialog; assertNull afterwards shows
            // that neither tap started a preview.
            idle();
            assertEquals("Image should greater than 300.0 x 200.0", dialogMessage());
        }
        assertNull(nextScreen(photos));
    }

    /** The URL Glide was asked to load into the view. */
    private static String loading(ImageView view) {
        return ReflectionHelpers.getField(view.getTag(), "model");
    }

    private static byte[] get(String url) throws Exception {
        // Fetches the raw bytes without a token, so the image URL has to be readable without
        // signing in.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
