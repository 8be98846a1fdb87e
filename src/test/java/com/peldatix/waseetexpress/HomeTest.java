/*
 * Signs in and checks home's bottom navigation and language tile. Each navigation tap must leave
 * exactly one of the three layouts visible and set the other two to GONE. The language tile
 * switches the stored LanguageID between "1" and "2" and swaps the flag shown. It also starts a
 * new home, which the test opens with follow to check labels in the other language.
 */
package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.peldatix.waseetexpress.ui.Activity_Post_classified_ads;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.junit.Test;

/** Home's bottom navigation and the language tile. */
public class HomeTest extends AppTestBase {

    @Test
    public void bottomNavigationShowsEachTab() {
        Activity_home home = signIn();
        click(home.findViewById(R.id.navigation_mypost));
        assertShown(home, R.id.mypost_layout);
        // texts() walks the tree in layout order, so the two page labels must appear adjacent and
        // in this order.
        assertTrue(texts(home.findViewById(R.id.mypost_layout)).contains("Classified\nGraphic"));
        click(home.findViewById(R.id.navigation_profile));
        assertShown(home, R.id.profile_layout);
        // The profile layout shows the signed-in user's name directly above the sign-out label.
        assertTrue(texts(home.findViewById(R.id.profile_layout)).contains(USER + "\nSign out"));
        click(home.findViewById(R.id.navigation_home));
        assertShown(home, R.id.home_layout);
        assertTrue(home.findViewById(R.id.language).isShown());
    }

    @Test
    public void languageTileSwitchesBothWays() {
        Activity_home home = signIn();
        // With LanguageID "1" the tile shows qat_flag; one tap stores "2" and shows eng_flag.
        assertFlag(home, R.drawable.qat_flag);
        click(home.findViewById(R.id.language));
        assertEquals("2", AppController.getsharedprefString(Waseet_Keys.LanguageID));
        assertFlag(home, R.drawable.eng_flag);
        home = follow(home, Activity_home.class);
        assertFlag(home, R.drawable.eng_flag);
        // The new home's navigation and the posting screen's publication spinner must both show
        // their Arabic labels.
        assertTrue(texts(home.findViewById(R.id.navigation)).contains("الرئيسية"));
        Spinner publications = tapTo(home, R.id.postads, Activity_Post_classified_ads.class).findViewById(R.id.spinner_sub_publication);
        assertEquals("الخليج اليومية", publications.getAdapter().getItem(0));

        // Tapping the tile on the new home stores "1" again, and the home it then starts shows
        // English labels.
        click(home.findViewById(R.id.language));
        assertEquals("1", AppController.getsharedprefString(Waseet_Keys.LanguageID));
        assertFlag(home, R.drawable.qat_flag);
        home = follow(home, Activity_home.class);
        assertTrue(texts(home.findViewById(R.id.navigation)).contains("Home"));
    }

    private static void assertShown(Activity_home home, int layout) {
        for (int id : new int[]{R.id.home_layout, R.id.mypost_layout, R.id.profile_layout}) {
            // GONE rather than INVISIBLE is required for the hidden layouts.
            assertEquals(id == layout ? View.VISIBLE : View.GONE, home.findViewById(id).getVisibility());
        }
    }

    private static void assertFlag(Activity_home home, int flag) {
        ImageView view = home.findViewById(R.id.languageflag);
        // Compares the resource id the shown drawable was created from, not the bitmap.
        assertEquals(flag, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
