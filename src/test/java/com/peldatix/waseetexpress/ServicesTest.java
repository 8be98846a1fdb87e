/*
 * Checks the service tiles of the home screen under Robolectric: the Qatar pin tile, the twelve
 * Qatar office tiles with their details screens, the digital marketing tiles with their web pages,
 * and the SMS composed by the Qatar pin subscribe button. Each test taps a tile, follows the
 * intent it starts and checks what the next screen shows or starts. The helpers at the end compare
 * titles and descriptions loosely and send a whole back key press.
 */
package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peldatix.waseetexpress.ui.Activity_OtherServices;
import com.peldatix.waseetexpress.ui.Activity_QatarOffice_Details;
import com.peldatix.waseetexpress.ui.Activity_QatarPin;
import com.peldatix.waseetexpress.ui.Activity_Qatar_Office;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.ui.Activity_webview;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The Qatar pin tile, Qatar office details, digital marketing pages, Qatar pin SMS. */
public class ServicesTest extends AppTestBase {
    /**
     * The package the Qatar pin tile looks for; while the package manager does not know it, the
     * tile opens its store page instead.
     */
    private static final String PIN_APP = "com.noredoo.qmobile.droid";

    @Test
    public void qatarPinTileOpensTheAppWhenInstalledElseItsStorePage() {
        Activity_home home = signIn();
        click(home.findViewById(R.id.qatarpin));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PIN_APP, store.getDataString());

        // Registers an activity of that package with a MAIN/LAUNCHER filter, so the lookup for its
        // launch intent finds it and the tile starts it.
        ComponentName main = new ComponentName(PIN_APP, PIN_APP + ".Main");
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        click(home.findViewById(R.id.qatarpin));
        assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void eachQatarOfficeTileShowsItsOwnDetailsAndUpOrBackReturns() {
        Activity_home home = signIn();
        Activity_Qatar_Office office = tapTo(home, R.id.qataroffice, Activity_Qatar_Office.class);
        // The tiles are the children of qataroperator's parent; each must open a details screen
        // titled with its own text, with a description that mentions a word of that title and that
        // no other tile shares (HashSet.add returns false on a repeat).
        ViewGroup tiles = (ViewGroup) office.findViewById(R.id.qataroperator).getParent();
        assertEquals(12, tiles.getChildCount());
        Set<String> descriptions = new HashSet<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String title = texts(tiles.getChildAt(i)).trim();
            click(tiles.getChildAt(i));
            Activity_QatarOffice_Details details = follow(office, Activity_QatarOffice_Details.class);
            assertEquals(title, details.getSupportActionBar().getTitle());
            assertEquals(title, text(details, R.id.title));
            String description = text(details, R.id.text);
            assertTrue(title + ": " + description, mentionsAWordOf(description, title));
            assertTrue(title, descriptions.add(description));
            // Even tiles leave by the Up arrow and odd ones by back, so both ways are checked to
            // finish the details screen.
            if (i % 2 == 0) {
                shadowOf(details).clickMenuItem(android.R.id.home);
            } else {
                details.onBackPressed();
            }
            assertTrue(title, details.isFinishing());
        }
    }

    @Test
    public void digitalMarketingTilesOpenTheirPagesAndBackWalksTheHistoryFirst() {
        // One page per tile, in tile order; an empty entry loads the site's root, and three tiles
        // share one page.
        String[] pages = {"mobile_marketing.html", "email_marketing.html", "", "", "",
                "socialmedia_marketing.html", "socialmedia_marketing.html", "socialmedia_marketing.html",
                "webdev.html"};
        Activity_home home = signIn();
        Activity_OtherServices services = tapTo(home, R.id.digitalmarketing, Activity_OtherServices.class);
        ViewGroup tiles = (ViewGroup) services.findViewById(R.id.bulksms).getParent();
        assertEquals(pages.length, tiles.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            String tile = texts(tiles.getChildAt(i)).trim();
            click(tiles.getChildAt(i));
            Activity_webview page = follow(services, Activity_webview.class);
            // squeeze ignores spaces and case, since the action bar title may be spaced
            // differently from the tile text.
            assertEquals(squeeze(tile), squeeze(page.getSupportActionBar().getTitle().toString()));
            WebView web = page.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(tile, "http://www.adservices.example/" + pages[i], shadow.getLastLoadedUrl());

            View loading = page.findViewById(R.id.loading);
            // The loading view stays visible until progress reaches 100.
            shadow.getWebChromeClient().onProgressChanged(web, 60);
            assertEquals(View.VISIBLE, loading.getVisibility());
            shadow.getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.GONE, loading.getVisibility());

            // Two history entries make one step back possible: the first back press goes back
            // within the page, the second finishes the screen.
            shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory("http://www.adservices.example/contact.html");
            pressBack(page);
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(page.isFinishing());
            pressBack(page);
            assertTrue(tile, page.isFinishing());
        }
    }

    @Test
    public void qatarPinSubscribeComposesTheSms() {
        Activity_QatarPin pin = launch(Activity_QatarPin.class);
        click(pin.findViewById(R.id.subscribe));
        Intent sms = shadowOf(pin).getNextStartedActivity();
        // Either SENDTO or VIEW with an sms or smsto scheme is accepted, but the recipient and the
        // body must match exactly.
        assertTrue(sms.getAction(), Intent.ACTION_SENDTO.equals(sms.getAction())
                || Intent.ACTION_VIEW.equals(sms.getAction()));
        assertTrue(sms.getDataString(), sms.getScheme().startsWith("sms"));
        assertEquals("55501234", sms.getData().getSchemeSpecificPart());
        assertEquals("s", sms.getStringExtra("sms_body"));
    }

    /**
     * Lowercases both strings, drops hyphens from the text only, and returns true at the first
     * space-separated title word found in it, e.g. a title Bulk SMS passes when the text contains
     * sms.
     */
    private static boolean mentionsAWordOf(String text, String title) {
        for (String word : title.toLowerCase(Locale.ROOT).split(" ")) {
            if (text.toLowerCase(Locale.ROOT).replace("-", "").contains(word)) return true;
        }
        return false;
    }

    /**
     * e.g. "Web Development" becomes "WEBDEVELOPMENT".
     */
    private static String squeeze(String title) {
        return title.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * Sends a full key press, down then up, as the back key does, then idles so the screen acts on
     * it.
     */
    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
