/*
 * Posts graphical ads with a picture under Robolectric, reusing the spinner, date and send helpers
 * of PostClassifiedTest. Two pictures are prepared before each test. pickPicture walks the folder
 * list, the picture grid and the viewer, and uploadAndPost sends the ad, confirms the uploaded
 * picture, then answers the number and code dialogs. A screen that gets control back is paused and
 * resumed so it sees what the screen above it left, and the ad stored on the server is checked at
 * the end.
 */
package com.peldatix.waseetexpress;

import static com.peldatix.waseetexpress.PostClassifiedTest.boxes;
import static com.peldatix.waseetexpress.PostClassifiedTest.choose;
import static com.peldatix.waseetexpress.PostClassifiedTest.entries;
import static com.peldatix.waseetexpress.PostClassifiedTest.pick;
import static com.peldatix.waseetexpress.PostClassifiedTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peldatix.waseetexpress.ui.Activity_Image_View;
import com.peldatix.waseetexpress.ui.Activity_Image_View_URL;
import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds;
import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds_supplement;
import com.peldatix.waseetexpress.utils.ImageFolderActivity;
import com.peldatix.waseetexpress.utils.MultiPhotoSelectActivity;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Graphical ads with a picture from the device's folders, in a newspaper and in a supplement. */
public class PostGraphicalTest extends AppTestBase {

    @Before
    public void takePictures() throws IOException {
        // small.png is the picture the grid refuses as too small; big.png, 400 pixels wide as the
        // upload check shows, is the one posted.
        picture("small.png", 200, 100, 2000);
        picture("big.png", 400, 300, 1000);
    }

    @Test
    public void postsGraphicalAdWithAPictureInTheNewspaper() throws Exception {
        Activity_Post_GraphicalAds post = tapTo(signIn(), R.id.postartads, Activity_Post_GraphicalAds.class);
        choose(post, R.id.spinner_type, "Jobs");
        choose(post, R.id.spinner_size, "2 blocks");
        // This date picked under 2 blocks is dropped together with the type.
        pick(post, LocalDate.now().plusDays(12));
        // back to no type: the picked date goes with the setting
        choose(post, R.id.spinner_type, entries(post, R.id.spinner_type).get(0));
        assertEquals(0, boxes(post).size());
        choose(post, R.id.spinner_type, "Jobs");
        // another size brings another setting: its boxes start afresh, and the same day can be picked again
        choose(post, R.id.spinner_size, "1 block");
        // Under 1 block this screen offers only the Quarter page setting.
        assertEquals(Arrays.asList("Quarter page"), entries(post, R.id.spinner_settings));
        click(boxes(post).get(0));
        click(boxes(post).get(1));
        // Two ticked boxes and the calendar date twelve days ahead give 450.0 QR.
        pick(post, LocalDate.now().plusDays(12));
        assertEquals("450.0 QR", text(post, R.id.totalprice));
        pickPicture(post);
        assertEquals(View.VISIBLE, post.findViewById(R.id.img).getVisibility());
        click(post.findViewById(R.id.checkBoxView));
        // the picked file is gone when send is tapped: the screen asks for an image
        File picked = new File(AppController.getsharedprefString(Waseet_Keys.SelectedImage)), moved = new File(picked + ".moved");
        assertTrue(picked.renameTo(moved));
        assertEquals(post.getString(R.string.add_image), send(post));
        // After the refusal the loading view is hidden again, and renaming back restores the file
        // for the real send.
        assertEquals(View.GONE, post.findViewById(R.id.loading).getVisibility());
        assertTrue(moved.renameTo(picked));
        String location = uploadAndPost(post);
        // Reading the uploaded address back gives the 400-pixel width of big.png, so the chosen
        // picture is the one that was uploaded.
        assertEquals(400, ImageIO.read(new URL(location)).getWidth());
        JSONObject ad = ads().getJSONObject(0);
        assertTrue(ad.getBoolean("Isverified"));
        assertEquals(450, ad.getInt("Price"));
        assertEquals(location, ad.getString("ThumbnailImageLocation"));
    }

    @Test
    public void postsGraphicalAdWithAPictureInASupplement() throws Exception {
        Activity_Post_GraphicalAds post = tapTo(signIn(), R.id.postartads, Activity_Post_GraphicalAds.class);
        Activity_Post_GraphicalAds_supplement supplement = tapTo(post, R.id.supplementtab, Activity_Post_GraphicalAds_supplement.class);
        // The graphical supplement screen offers the same supplements as the classified one.
        assertEquals(Arrays.asList("Select", "Gulf Daily Property", "Tribune Jobs"), entries(supplement, R.id.spinner_supplement));
        choose(supplement, R.id.spinner_supplement, "Tribune Jobs");
        choose(supplement, R.id.spinner_type, "Property");
        choose(supplement, R.id.spinner_size, "1 block");
        click(boxes(supplement).get(0));
        pickPicture(supplement);
        click(supplement.findViewById(R.id.checkBoxView));
        String location = uploadAndPost(supplement);
        JSONObject ad = ads().getJSONObject(0);
        assertTrue(ad.getBoolean("Isverified"));
        assertEquals("Tribune Jobs", ad.getString("PublisherName"));
        assertEquals(location, ad.getString("ThumbnailImageLocation"));
    }

    @Test
    public void checksBeforePostingAndAnAdWithoutPicture() throws Exception {
        Activity_Post_GraphicalAds post = tapTo(signIn(), R.id.postartads, Activity_Post_GraphicalAds.class);
        Activity_Post_GraphicalAds_supplement supplement = tapTo(post, R.id.supplementtab, Activity_Post_GraphicalAds_supplement.class);
        // Tapping add image first asks to read storage; once that is granted, the screen refuses
        // because no publication is chosen.
        click(supplement.findViewById(R.id.addimage));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, grant(supplement)[0]);
        assertEquals("Please select a publication", dialogMessage());
        // Here send with nothing chosen reports the missing date.
        assertEquals("Please choose a publishing date", send(supplement));
        choose(supplement, R.id.spinner_supplement, "Gulf Daily Property");
        choose(supplement, R.id.spinner_type, "Jobs");
        choose(supplement, R.id.spinner_size, "1 block");
        pick(supplement, LocalDate.now().plusDays(12));
        // The date picked under 1 block is dropped when the size changes, so after the second pick
        // only one date counts.
        choose(supplement, R.id.spinner_size, "2 blocks");
        pick(supplement, LocalDate.now().plusDays(12));
        assertEquals("1", text(supplement, R.id.selecteddays));
        assertEquals("Please accept the terms and conditions", send(supplement));
        click(supplement.findViewById(R.id.checkBoxView));
        assertEquals("Total price: " + text(supplement, R.id.totalprice), send(supplement));
        answer(R.id.number, "");
        assertEquals("Please enter your mobile number", dialogMessage());
        ok();
        answer(R.id.number, "55501234");
        answer(R.id.verify, "0000");
        assertEquals("Wrong verification code.", dialogMessage());
        ok();
        answer(R.id.verify, server.lastCode("97455501234"));
        ok();
        JSONObject ad = ads().getJSONObject(0);
        assertTrue(ad.getBoolean("Isverified"));
        // Posted without a picture, the ad has an empty thumbnail location.
        assertEquals("", ad.getString("ThumbnailImageLocation"));
    }

    /** Sends the ad: its picture is uploaded, shown and confirmed, then the number and the SMS code are given. */
    private String uploadAndPost(Activity post) {
        click(post.findViewById(R.id.Sendads));
        // Send opens the viewer of the uploaded picture, its address in bundlekey under the
        // server's Images/ path.
        Activity_Image_View_URL uploaded = follow(post, Activity_Image_View_URL.class);
        String location = uploaded.getIntent().getStringExtra(Waseet_Keys.bundlekey);
        assertTrue(location.startsWith(server.url() + "Images/"));
        click(uploaded.findViewById(R.id.confirm));
        assertTrue(uploaded.isFinishing());
        // Back on the posting screen, onResume goes on to the total-price dialog.
        resume(post);
        assertEquals("Total price: " + text(post, R.id.totalprice), dialogMessage());
        answer(R.id.number, "55501234");
        answer(R.id.verify, server.lastCode("97455501234"));
        ok();
        assertTrue(post.isFinishing());
        return location;
    }

    /** Adds a picture with the screen's button: folders, then the grid (the small one refused), the viewer's select, and back. */
    private static void pickPicture(Activity post) {
        click(post.findViewById(R.id.addimage));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, grant(post)[0]);
        ImageFolderActivity folders = follow(post, ImageFolderActivity.class);
        AdapterView<?> list = folders.findViewById(R.id.folderlist);
        // Position 2 opens the Holidays folder, which holds the two prepared pictures.
        assertEquals(Arrays.asList("All pictures", "Camera pictures", "Holidays"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));
        list.performItemClick(null, 2, 2);
        MultiPhotoSelectActivity grid = follow(folders, MultiPhotoSelectActivity.class);
        AdapterView<?> pictures = grid.findViewById(R.id.gridview);
        assertEquals(2, pictures.getCount());
        // Position 0 is refused with the size message; position 1 opens the viewer.
        pictures.performItemClick(null, 0, 0);
        idle();
        assertEquals("Image should greater than 300.0 x 200.0", dialogMessage());
        pictures.performItemClick(null, 1, 1);
        Activity_Image_View view = follow(grid, Activity_Image_View.class);
        click(view.findViewById(R.id.select));
        assertTrue(view.isFinishing());
        // After the viewer finishes, resuming the grid and then the folder list makes each finish
        // in turn, passing the choice down to the posting screen.
        resume(grid);
        resume(folders);
        assertTrue(grid.isFinishing() && folders.isFinishing());
        resume(post);
    }

    /**
     * Pauses and then resumes the screen through the instrumentation, as when the screen above it
     * finishes, and idles so the work it posts runs.
     */
    private static void resume(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
    }
}
