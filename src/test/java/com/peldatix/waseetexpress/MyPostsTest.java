/*
 * Covers the My posts lists and the classified detail screen, using ads posted through the base
 * class's post(). That method sends the same body as the posting screens. detail() launches a
 * detail screen directly with the list's hashMap extra, so a test can choose status, payment and
 * verification without matching server state. Lists reload when comeBack(home) resumes home. tab,
 * background, pay, payAfterUnpaidMobileTry, buttons, detail and BUTTONS are package-level so that
 * GraphicsViewTest can reuse them.
 */
package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldatix.waseetexpress.ui.Activity_Classified_View;
import com.peldatix.waseetexpress.ui.Activity_Graphics_View;
import com.peldatix.waseetexpress.ui.Fragment_classified;
import com.peldatix.waseetexpress.ui.Fragment_graphical;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import adserver.AdServer;
import okhttp3.FormBody;

/** My posts lists and a classified ad's details, on ads posted with the posting screens' request. */
public class MyPostsTest extends AppTestBase {

    @Test
    public void myPostsListsTheUsersOwnAdsByKindAndReloadsOnReturn() throws Exception {
        signIn();
        // Another user's ad must not appear in either list, so each page below shows one row.
        post(newUsersToken("reader2"), "0", false);
        int text = post(token(), "0", true);
        post(token(), upload(png(400, 300)), false);
        RecyclerView classified = myPosts(Fragment_classified.class);
        // Each row reads date, year, publication, status and payment, one per line, formatted in
        // English for today's date.
        String day = new SimpleDateFormat("MMM dd\nyyyy\n", Locale.ENGLISH).format(new Date()) + "Gulf Daily\n";
        // Status 1 and payment 1 both read "Waiting", matching getstatus.
        assertEquals(day + "Waiting\nWaiting\n", texts(classified));
        assertEquals(day + "Waiting\nWaiting\n", texts(tab(home.get(), Fragment_graphical.class)));
        assertEquals(R.drawable.status_waiting, background(classified.getChildAt(0), R.id.status));
        assertEquals(R.drawable.status_waiting, background(classified.getChildAt(0), R.id.payment));

        // The approval shows up only after home resumes and reloads; the payment label stays
        // "Waiting".
        server.approve(text);
        comeBack(home);
        assertEquals(day + "Approved\nWaiting\n", texts(classified));
        assertEquals(R.drawable.status_approved, background(classified.getChildAt(0), R.id.status));

        // home is made again, as on turning the device, and My posts lists again
        home.recreate();
        idle();
        click(home.get().findViewById(R.id.navigation_mypost));
        // contains, not equality, because the layout also holds the page labels and the other
        // page.
        assertTrue(texts(home.get().findViewById(R.id.mypost_layout)).contains(day + "Approved\nWaiting\n"));
        // the server's lists come back empty: the rows shown before go
        AppController.setsharedprefString(Waseet_Keys.access_token, newUsersToken("reader3"));
        comeBack(home);
        // reader3 has no ads, so after the reload both pages must be empty rather than keep the
        // earlier rows.
        assertEquals("", texts(tab(home.get(), Fragment_classified.class)) + texts(tab(home.get(), Fragment_graphical.class)));
    }

    @Test
    public void classifiedAdIsVerifiedEditedAndCancelledFromMyPosts() throws Exception {
        signIn();
        post(token(), "0", false);
        RecyclerView list = myPosts(Fragment_classified.class);
        // An unverified ad opens with edit disabled. The dialog that quotes the total price also
        // holds the number field that answer() fills.
        Activity_Classified_View ad = openFirst(list);
        assertFalse(ad.findViewById(R.id.editad).isEnabled());
        assertEquals(ad.getString(R.string.total_price) + "20.0 QR", dialogMessage());
        answer(R.id.number, "55512345");
        // The server keys the code under MOBILE, the typed number with 974 before it.
        answer(R.id.verify, server.lastCode(MOBILE));
        assertEquals(VERIFIED, dialogMessage());
        ok();
        // Pressing OK on the verified message finishes the detail screen.
        assertTrue(ad.isFinishing());

        comeBack(home);
        ad = openFirst(list);
        // The first edit tap makes the fields editable; the second, after typing, sends the
        // change. The message is asserted exactly as spelled.
        click(ad.findViewById(R.id.editad));
        type(ad, R.id.title, "Room to let");
        click(ad.findViewById(R.id.editad));
        assertEquals("Edit Suceess", dialogMessage());
        ok();
        comeBack(home);
        ad = openFirst(list);
        assertEquals("Room to let", text(ad, R.id.title));
        click(ad.findViewById(R.id.cancelad));
        // The first OK confirms the cancel question, and the server's answer follows.
        ok();
        assertEquals("Cancel Suceess", dialogMessage());
        ok();
        comeBack(home);
        // Status 3 reads "Cancel", while payment 1 still reads "Waiting".
        assertEquals("Cancel Waiting", labels(list));
    }

    @Test
    public void approvedAdIsPaidInCashAfterAnUnpaidMobileTry() throws Exception {
        signIn();
        server.approve(post(token(), "0", true));
        RecyclerView list = myPosts(Fragment_classified.class);
        payAfterUnpaidMobileTry(server, openFirst(list));
        comeBack(home);
        // Payment 7 after cash also reads "Approved", so both labels match.
        assertEquals("Approved Approved", labels(list));
    }

    @Test
    public void cashPaymentShowsTheServersError() {
        signIn();
        for (Class<? extends Activity> screen : Arrays.asList(Activity_Classified_View.class, Activity_Graphics_View.class)) {
            // Status 2 with payment 1 enables pay without a matching ad on the server.
            Activity ad = detail(screen, 1, 2, 1, true);
            // Moving the base URL under an unknown path makes the cash request fail. The dialog
            // must carry the server's error text. The URL is reset before the next screen.
            Waseet_Keys.ServerURL = server.url() + "gone/";
            pay(ad, R.id.payviacash);
            assertTrue(dialogMessage().contains("No such path"));
            Waseet_Keys.ServerURL = server.url();
        }
    }

    @Test
    public void getstatusNamesEachCodeWithItsFixedDrawable() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        StringBuilder out = new StringBuilder();
        for (int code : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 1002, 99}) {
            // getstatus returns "label,drawableId". The drawable's entry name makes the expected
            // text independent of resource numbers.
            String[] status = AppController.getstatus(code).split(",");
            out.append(code).append(' ').append(status[0]).append(' ').append(res.getResourceEntryName(Integer.parseInt(status[1]))).append('\n');
        }
        // Codes 4, 6 and 8 share the cancel drawable, and the unknown 99 falls back to Waiting.
        assertEquals("1 Waiting status_waiting\n2 Approved status_approved\n3 Cancel status_cancel\n4 Rejected status_cancel\n"
                + "5 Waiting status_waiting\n6 Failed status_cancel\n7 Approved status_approved\n8 Error status_cancel\n"
                + "1002 Done status_done\n99 Waiting status_waiting\n", out.toString());
    }

    @Test
    public void detailButtonsFollowVerificationStatusAndPayment() {
        assertEquals(BUTTONS, buttons(Activity_Classified_View.class));
    }

    @Test
    public void editKeepsEachFieldWithinItsLimitAndShowsTheServersRefusal() throws Exception {
        signIn();
        int id = post(token(), "0", true);
        Activity_Classified_View ad = detail(Activity_Classified_View.class, id, 1, 1, true);
        click(ad.findViewById(R.id.editad));
        EditText title = ad.findViewById(R.id.title), footer = ad.findViewById(R.id.footer);
        // The counters show what is left: the 20-character TITLE against a limit of 20 leaves 0,
        // and the 8-digit footer against 15 leaves 7.
        assertEquals("0 7", text(ad, R.id.title_count) + " " + text(ad, R.id.footer_count));
        title.append("!");
        footer.append("12345678");
        // Text appended beyond either limit is dropped, so both fields keep their posted values.
        assertEquals(TITLE + "|55512345", title.getText() + "|" + footer.getText());

        server.approve(id);
        // Once the server has approved the ad, the save is refused with the server's message.
        click(ad.findViewById(R.id.editad));
        assertEquals("Only a waiting ad can be changed.", dialogMessage());
    }

    @Test
    public void emptyNumberOrWrongCodeAsksAgain() throws Exception {
        signIn();
        Activity_Classified_View ad = detail(Activity_Classified_View.class, post(token(), "0", false), 1, 1, false);
        // An empty number brings a prompt; its OK returns to the price dialog with the number
        // field.
        answer(R.id.number, "");
        assertEquals(ad.getString(R.string.pleaseentermobilenumber), dialogMessage());
        ok();
        assertEquals(ad.getString(R.string.total_price) + "20.0 QR", dialogMessage());
        answer(R.id.number, "55500000");
        answer(R.id.verify, "0");
        assertEquals("Wrong verification code.", dialogMessage());
        ok();
        // After a wrong code the code dialog comes back. The code sent for 55500000 is stored
        // under 97455500000, and entering it verifies the ad.
        answer(R.id.verify, server.lastCode("97455500000"));
        assertEquals(VERIFIED, dialogMessage());
    }

    /** Adds a confirmed user and gives the token the server hands it for its password. */
    private String newUsersToken(String user) throws Exception {
        server.addConfirmedUser(user, user + "@example.com", PASSWORD);
        // Password grant on the token endpoint; only the access_token field is kept.
        return call("POST", "Token", null, new FormBody.Builder().add("grant_type", "password")
                .add("username", user).add("password", PASSWORD).build()).getString("access_token");
    }

    private RecyclerView myPosts(Class<? extends Fragment> kind) {
        // Shows the My posts layout before looking up the page's list, which lives in a child
        // fragment.
        click(home.get().findViewById(R.id.navigation_mypost));
        return tab(home.get(), kind);
    }

    private Activity_Classified_View openFirst(RecyclerView list) {
        click(list.getChildAt(0));
        // home, not the list, starts the detail screen; follow asserts it is the classified one.
        return follow(home.get(), Activity_Classified_View.class);
    }

    /** The status and payment labels of the first row. */
    private static String labels(RecyclerView list) {
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.status)).getText() + " " + ((TextView) row.findViewById(R.id.payment)).getText();
    }

    /** The list of a My posts page, which the My posts fragment holds. */
    static RecyclerView tab(FragmentActivity home, Class<? extends Fragment> tab) {
        for (Fragment posts : home.getSupportFragmentManager().getFragments()) {
            // Page fragments sit inside the My posts fragment's child manager, so both levels are
            // searched. A missing page fails the test with the page's name.
            for (Fragment fragment : posts.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.my_recycler_view);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static int background(View row, int id) {
        // The resource id the row label's background was created from, compared against status
        // drawables.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps pay, checks the option (0: none) and confirms the choice. */
    static void pay(Activity ad, int option) {
        click(ad.findViewById(R.id.payad));
        Dialog choice = ShadowDialog.getLatestDialog();
        // With option 0 no box is checked, so confirming tests the empty choice.
        if (option != 0) click(choice.findViewById(option));
        click(choice.findViewById(R.id.Pay_payment));
    }

    /** No choice, then mobile (the billing stand-in answers unpaid), then cash, on an approved ad. */
    static void payAfterUnpaidMobileTry(AdServer server, Activity ad) {
        // Order matters: each step answers the dialog the previous step left open.
        pay(ad, 0);
        assertEquals("Please choose one option", dialogMessage());
        pay(ad, R.id.payviamobile);
        assertEquals(ad.getString(R.string.conformmobile) + "20.0 QR", dialogMessage());
        ok();
        // The SMS code is accepted, but the billing answer is unpaid, so the failure message
        // follows.
        answer(R.id.verify, server.lastCode(MOBILE));
        assertEquals("The mobile billing provider did not confirm the payment.", dialogMessage());
        ok();
        assertEquals(ad.getString(R.string.enterverificationcode), dialogMessage());
        // The negative button closes the code prompt so that cash can be chosen next.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        pay(ad, R.id.payviacash);
        assertEquals("Please pay in cash at our office.", dialogMessage());
        ok();
    }

    /**
     * One entry per case: name, then e, c and p for edit, cancel and pay enabled, or '-' when
     * disabled. Only a verified waiting ad allows edit and cancel, and only approved ads not yet
     * paid allow pay.
     */
    static final String BUTTONS = "unverified --- waiting ec- approved --p paying --p failed --p paid --- done --- cancel --- rejected --- ";

    /** Which of edit, cancel and pay the detail screen enables for each verification, status and payment. */
    static String buttons(Class<? extends Activity> screen) {
        String[] names = {"unverified", "waiting", "approved", "paying", "failed", "paid", "done", "cancel", "rejected"};
        // Each case is {verified, status, payment}; for example, "paying" {1, 2, 5} is a verified,
        // approved ad with payment status 5.
        int[][] cases = {{0, 1, 1}, {1, 1, 1}, {1, 2, 1}, {1, 2, 5}, {1, 2, 6}, {1, 2, 7}, {1, 2, 1002}, {1, 3, 1}, {1, 4, 1}};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cases.length; i++) {
            // Ad id 1 serves every case; the enabled buttons depend only on the extras.
            Activity ad = detail(screen, 1, cases[i][1], cases[i][2], cases[i][0] == 1);
            out.append(names[i]).append(ad.findViewById(R.id.editad).isEnabled() ? " e" : " -")
                    .append(ad.findViewById(R.id.cancelad).isEnabled() ? "c" : "-").append(ad.findViewById(R.id.payad).isEnabled() ? "p " : "- ");
        }
        return out.toString();
    }

    /** Opens a detail screen with the extras the My posts lists give it for an ad in this state. */
    static <T extends Activity> T detail(Class<T> screen, int id, int status, int payment, boolean verified) {
        HashMap<String, String> ad = new HashMap<>();
        // All values go in as strings, verified as "true" or "false".
        ad.put(Waseet_Keys.publisherid, "" + id);
        ad.put(Waseet_Keys.publishernewsstatus, "" + status);
        ad.put(Waseet_Keys.publisherpaymentstatus, "" + payment);
        ad.put(Waseet_Keys.Isverified, "" + verified);
        ad.put(Waseet_Keys.publisherprice, "20");
        ad.put(Waseet_Keys.publishertitle, TITLE);
        ad.put(Waseet_Keys.publishercontent, "Two rooms");
        ad.put(Waseet_Keys.publisherfooter, "55512345");
        // Limits of 20, 100 and 15 characters for title, content and footer, and 300 by 200 for
        // the image, give the counters and size checks known numbers.
        ad.put(Waseet_Keys.publishertitle_length, "20");
        ad.put(Waseet_Keys.publishercontent_length, "100");
        ad.put(Waseet_Keys.publisherfooter_length, "15");
        ad.put(Waseet_Keys.publisherimage_maxwidth, "300");
        ad.put(Waseet_Keys.publisherimage_maxheight, "200");
        // The map travels as a serializable "hashMap" extra, with one publication date as a string
        // list.
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("hashMap", ad)
                .putStringArrayListExtra(Waseet_Keys.publisherdates, new ArrayList<>(Collections.singletonList("2030-01-01"))));
    }
}
