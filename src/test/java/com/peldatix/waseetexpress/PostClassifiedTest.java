/*
 * Drives the classified-ad posting screens under Robolectric. Each test signs in and reaches a
 * newspaper, magazine, private or supplement screen, then works its type, size and setting
 * spinners, date boxes and calendar before sending. It then checks the dialogs shown and the ad
 * stored on the test server. The static helpers below are shared with the graphical tests: choose
 * and pick drive the spinners and the calendar dialog, boxes and texts read the date boxes under
 * datelayout, and send returns whatever message the send button brings up. A post ends with the
 * number dialog and then the code dialog, whose code is read back from the server.
 */
package com.peldatix.waseetexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.peldatix.waseetexpress.ui.Activity_PostArtAds;
import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds;
import com.peldatix.waseetexpress.ui.Activity_Post_GraphicalAds_supplement;
import com.peldatix.waseetexpress.ui.Activity_Post_classified_ads;
import com.peldatix.waseetexpress.ui.Activity_Post_classified_ads_supplement;
import com.peldatix.waseetexpress.ui.Activity_home;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The publication picker, posting classified ads, tech support, the code by SMS. */
public class PostClassifiedTest extends AppTestBase {
    /**
     * Matches the labels of the date boxes: two-digit day, full English month name and four-digit
     * year. day() writes labels this way and price() and the tests parse them back, so a label in
     * any other form fails with a DateTimeParseException.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH);

    @Test
    public void postsClassifiedAdInTheNewspaper() throws Exception {
        Activity_Post_classified_ads post = openNewspaper("1 block");
        assertEquals(Arrays.asList("Gulf Daily", "Gulf Daily Weekend", "Doha Tribune"), entries(post, R.id.spinner_sub_publication));
        assertEquals("Black and white", ((Spinner) post.findViewById(R.id.spinner_color)).getSelectedItem());
        choose(post, R.id.spinner_settings, "Daily");
        // The Daily setting offers four consecutive dates, six to nine days ahead; ticking the
        // first and the third gives 40.0 QR.
        assertEquals(Arrays.asList(day(6), day(7), day(8), day(9)), texts(boxes(post)));
        click(boxes(post).get(0));
        click(boxes(post).get(2));
        assertEquals("40.0 QR", text(post, R.id.totalprice));
        // A calendar date twelve days ahead joins as a third date, raising the count to 3 and the
        // total by 20 to 60.0 QR.
        pick(post, LocalDate.now().plusDays(12));
        assertEquals("3", text(post, R.id.selecteddays));
        assertEquals("60.0 QR", text(post, R.id.totalprice));
        type(post, R.id.title, "Engineer wanted");
        type(post, R.id.content, "Site engineer, five years in roads.");
        type(post, R.id.phone, "Call 55501234");
        // The editor button copies title and phone into the preview; proceed then flips to the
        // second page, where the title's 15 characters are counted.
        click(post.findViewById(R.id.editorbutton));
        assertEquals("Engineer wanted", text(post, R.id.newstitle));
        assertEquals("Call 55501234", text(post, R.id.newsphone));
        click(post.findViewById(R.id.proceed));
        assertEquals(1, ((ViewFlipper) post.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("15", text(post, R.id.noofcharoftitle));
        click(post.findViewById(R.id.checkBoxView));
        // Send shows the total, the number dialog follows, and the code the server sent to that
        // number is typed into the code dialog.
        assertEquals("Total price: 60.0 QR", send(post));
        answer(R.id.number, "55501234");
        // The server keeps the code under the typed number with 974 in front.
        answer(R.id.verify, server.lastCode("97455501234"));
        assertEquals(VERIFIED, dialogMessage());
        ok();
        assertTrue(post.isFinishing());
        JSONObject ad = ads().getJSONObject(0);
        assertTrue(ad.getBoolean("Isverified"));
        assertEquals(60, ad.getInt("Price"));
        assertEquals("Engineer wanted", ad.getString("ClassifiedTitle"));
        // The calendar date is the third publication date, after the two ticked boxes, and is
        // stored at midnight in ISO form.
        assertEquals(LocalDate.now().plusDays(12) + "T00:00:00", ad.getJSONArray("PublicationDates").getJSONObject(2).getString("PublishedOnDate"));
    }

    @Test
    public void postsClassifiedAdInASupplement() throws Exception {
        // The supplement screen starts on its Select entry, so publication, type and size all have
        // to be chosen again on it.
        Activity_Post_classified_ads_supplement post = tapTo(openNewspaper("1 block"), R.id.supplementtab, Activity_Post_classified_ads_supplement.class);
        assertEquals(Arrays.asList("Select", "Gulf Daily Property", "Tribune Jobs"), entries(post, R.id.spinner_supplement));
        choose(post, R.id.spinner_supplement, "Gulf Daily Property");
        choose(post, R.id.spinner_type, "Jobs");
        choose(post, R.id.spinner_size, "1 block");
        // The first Saturday at least twenty days ahead, picked once before any setting is chosen.
        LocalDate saturday = LocalDate.now().plusDays(20).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        pick(post, saturday);
        // Choosing Weekend rebuilds the boxes, and every box it offers must fall on a Friday or a
        // Saturday.
        choose(post, R.id.spinner_settings, "Weekend");
        for (CheckBox box : boxes(post)) {
            DayOfWeek day = LocalDate.parse(box.getText(), DATE).getDayOfWeek();
            assertTrue(day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY);
        }
        click(boxes(post).get(0));
        click(boxes(post).get(1));
        // The Saturday picked before Weekend went with the old boxes, so picking it again counts;
        // with the two ticked boxes the total reads 90.0 QR.
        pick(post, saturday);
        assertEquals("90.0 QR", text(post, R.id.totalprice));
        type(post, R.id.content, "Flat for rent in Al Sadd.");
        click(post.findViewById(R.id.checkBoxView));
        click(post.findViewById(R.id.Sendads));
        answer(R.id.number, "55501234");
        answer(R.id.verify, server.lastCode("97455501234"));
        ok();
        assertTrue(post.isFinishing());
        JSONObject ad = ads().getJSONObject(0);
        assertTrue(ad.getBoolean("Isverified"));
        assertEquals("Gulf Daily Property", ad.getString("PublisherName"));
        assertEquals(90, ad.getInt("Price"));
    }

    @Test
    public void tabsOpenEachPublicationAndDatesFollowItsDays() {
        // The private and magazine tabs reopen the same screen class, each with its own
        // publications.
        Activity_Post_classified_ads post = tapTo(openNewspaper("1 block"), R.id.privatetab, Activity_Post_classified_ads.class);
        assertEquals(Arrays.asList("Pearl Directory", "Compound News"), entries(post, R.id.spinner_sub_publication));
        post = tapTo(post, R.id.magazintab, Activity_Post_classified_ads.class);
        assertEquals(Arrays.asList("Family Magazine", "Motors Monthly"), entries(post, R.id.spinner_sub_publication));
        choose(post, R.id.spinner_type, "Jobs");
        choose(post, R.id.spinner_size, "1 block");
        // Collects the Sundays and Wednesdays from six to twenty-nine days ahead: those 24 days
        // hold three whole weeks, so at least six such days, and get(4) below always exists.
        List<String> sundaysAndWednesdays = new ArrayList<>();
        for (int i = 6; i < 30; i++) {
            DayOfWeek day = LocalDate.now().plusDays(i).getDayOfWeek();
            if (day == DayOfWeek.SUNDAY || day == DayOfWeek.WEDNESDAY) sundaysAndWednesdays.add(day(i));
        }
        // The magazine's boxes are its first four publishing days from six days ahead.
        assertEquals(sundaysAndWednesdays.subList(0, 4), texts(boxes(post)));
        // next() gives a Monday strictly after day six, so at least seven days ahead, a day this
        // publication is not printed on.
        LocalDate monday = LocalDate.now().plusDays(6).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(post, monday);
        assertEquals("This news papaer not available on Monday", dialogMessage());
        // Picking a date that already has a box adds no box.
        pick(post, LocalDate.parse(sundaysAndWednesdays.get(1), DATE));
        assertEquals(4, boxes(post).size());
        LocalDate fifth = LocalDate.parse(sundaysAndWednesdays.get(4), DATE);
        // The fifth publishing day gets a new box, already ticked, and the total reads 25.0 QR.
        pick(post, fifth);
        assertTrue(boxes(post).get(4).isChecked());
        assertEquals("25.0 QR", text(post, R.id.totalprice));
        // another setting drops the boxes, and a date picked before can be picked again
        choose(post, R.id.spinner_size, "2 blocks");
        // The total reads 0 QR, written without a decimal here, and the picked fifth box is gone
        // while the four offered boxes remain.
        assertEquals("0 QR", text(post, R.id.totalprice));
        assertEquals(4, boxes(post).size());
        // Picked again under 2 blocks, the same date brings the total to 45.0 QR.
        pick(post, fifth);
        assertEquals("45.0 QR", text(post, R.id.totalprice));
    }

    @Test
    public void runningTotalFollowsTickedAndUntickedBoxes() {
        Activity_Post_classified_ads post = openNewspaper("2 blocks");
        // Under 2 blocks the screen shows a block price of 50.0 QR, the weekday rate that price()
        // applies.
        assertEquals("50.0 QR", text(post, R.id.blockprice));
        double total = 0;
        // Ticks every offered box in turn; total + " QR" prints the double as Java does, which
        // matches the screen, e.g. 50.0 QR then 110.0 QR when the second date is a Saturday.
        for (CheckBox box : boxes(post)) {
            click(box);
            total += price(box);
            assertEquals(total + " QR", text(post, R.id.totalprice));
        }
        // Unticking the second box takes its price off again; of the four boxes three stay ticked.
        click(boxes(post).get(1));
        total -= price(boxes(post).get(1));
        assertEquals(total + " QR", text(post, R.id.totalprice));
        assertEquals("3", text(post, R.id.selecteddays));
        // A calendar date twenty days ahead becomes a fifth box, ticked, and its price adds to the
        // total.
        pick(post, LocalDate.now().plusDays(20));
        assertEquals(total + price(boxes(post).get(4)) + " QR", text(post, R.id.totalprice));
        click(boxes(post).get(4));
        // With all five boxes unticked, the total and the count both drop to zero.
        for (int i : new int[]{0, 2, 3}) click(boxes(post).get(i));
        assertEquals("0.0 QR", text(post, R.id.totalprice));
        assertEquals("0", text(post, R.id.selecteddays));
        // back to no type: the ticked dates of the setting go with it
        click(boxes(post).get(0));
        // Entry 0 of the type spinner is the no-type entry; choosing it leaves no boxes and a zero
        // total.
        choose(post, R.id.spinner_type, entries(post, R.id.spinner_type).get(0));
        assertEquals(0, boxes(post).size());
        assertEquals("0.0 QR", text(post, R.id.totalprice));
    }

    @Test
    public void lengthLimitsRefuseOverlongText() {
        Activity_Post_classified_ads post = openNewspaper("2 blocks");
        String title = "Senior civil engineer wanted";
        // These 28 characters leave 2 of the 2-block title limit of 30, shown in title_count.
        type(post, R.id.title, title);
        type(post, R.id.content, "Roads and bridges." + " ".repeat(100));
        type(post, R.id.phone, "Call 55501234 today");
        assertEquals("2", text(post, R.id.title_count));
        // At 32 characters the edit is refused and the title keeps its earlier text.
        type(post, R.id.title, title + " now");
        assertEquals(title, text(post, R.id.title));
        // The phone field refuses these 25 characters and keeps its earlier 19.
        type(post, R.id.phone, "Call 55501234 or 55501235");
        assertEquals("Call 55501234 today", text(post, R.id.phone));
        // Dropping to 1 block shortens the limits: the title is cut to its first 20 characters,
        // the content loses its trailing spaces, and the phone is cut to 15 characters, which
        // leaves phonecount at 0.
        choose(post, R.id.spinner_size, "1 block");
        assertEquals(title.substring(0, 20), text(post, R.id.title));
        assertEquals("Roads and bridges.", text(post, R.id.content));
        assertEquals("Call 55501234 t", text(post, R.id.phone));
        assertEquals("0", text(post, R.id.phonecount));
        // over the new limit only by its closing spaces
        choose(post, R.id.spinner_size, "2 blocks");
        // 15 letters and 10 spaces make 25 characters, over the 1-block limit of 20; only the
        // spaces are dropped, so the title ends as the 15 letters instead of being cut at 20.
        type(post, R.id.title, "Engineer wanted" + " ".repeat(10));
        choose(post, R.id.spinner_size, "1 block");
        assertEquals("Engineer wanted", text(post, R.id.title));
    }

    @Test
    public void checksBeforePostingShowTheirMessages() {
        // Messages come in the order the screen checks them: publication, content, publishing
        // date, terms, then the number and code dialogs.
        Activity_Post_classified_ads_supplement post = tapTo(openNewspaper("1 block"), R.id.supplementtab, Activity_Post_classified_ads_supplement.class);
        assertEquals("Please select a publication", send(post));
        choose(post, R.id.spinner_supplement, "Tribune Jobs");
        choose(post, R.id.spinner_type, "Jobs");
        choose(post, R.id.spinner_size, "2 blocks");
        assertEquals("Please enter the ad content", send(post));
        // Content with 100 trailing spaces passes under 2 blocks and is trimmed when the size
        // drops to 1 block.
        type(post, R.id.content, "Drivers wanted." + " ".repeat(100));
        choose(post, R.id.spinner_size, "1 block");
        assertEquals("Drivers wanted.", text(post, R.id.content));
        // 26 characters are over the 1-block title limit of 20, so the empty field stays empty.
        type(post, R.id.title, "Drivers wanted in Doha now");
        assertEquals("", text(post, R.id.title));
        assertEquals("Please choose a publishing date", send(post));
        click(boxes(post).get(0));
        assertEquals("Please accept the terms and conditions", send(post));
        // another type and no size yet: the ticked date goes with the setting
        choose(post, R.id.spinner_type, "Property");
        // With the ticked date dropped, the date check fails again before the terms check is
        // reached.
        assertEquals("Please choose a publishing date", send(post));
        choose(post, R.id.spinner_size, "1 block");
        click(boxes(post).get(0));
        click(post.findViewById(R.id.checkBoxView));
        // One 1-block date in this supplement comes to 20.0 QR.
        assertEquals("Total price: 20.0 QR", send(post));
        // An empty number is refused, and ok brings the total dialog back.
        answer(R.id.number, "");
        assertEquals("Please enter your mobile number", dialogMessage());
        ok();
        assertEquals("Total price: 20.0 QR", dialogMessage());
        answer(R.id.number, "55501234");
        // A code the server did not send is refused, and ok brings back the code dialog.
        answer(R.id.verify, "0000");
        assertEquals("Wrong verification code.", dialogMessage());
        ok();
        assertEquals("Please enter the verification code", dialogMessage());
    }

    @Test
    public void publicationPickerOpensThePostingScreenOfItsCategory() {
        int[] tiles = {R.id.newspaper, R.id.magazine, R.id.supplementary, R.id.privatepublication};
        String[] publications = {"46", "3", "46", "53"};
        // Four classified screens then four graphical ones, in tile order; 4 * (category - 1) + i
        // picks the entry, e.g. category 2 with the supplementary tile (i = 2) gives index 6, the
        // graphical supplement screen.
        List<Class<? extends Activity>> screens = Arrays.asList(Activity_Post_classified_ads.class, Activity_Post_classified_ads.class,
                Activity_Post_classified_ads_supplement.class, Activity_Post_classified_ads.class, Activity_Post_GraphicalAds.class,
                Activity_Post_GraphicalAds.class, Activity_Post_GraphicalAds_supplement.class, Activity_Post_GraphicalAds.class);
        signIn();
        for (int category = 1; category <= 2; category++) {
            // bundlekey3 carries the category, and each screen opened from a tile must pass on
            // that same value, with its publication in bundlekey2.
            Activity_PostArtAds picker = launch(Activity_PostArtAds.class, new Intent(RuntimeEnvironment.getApplication(), Activity_PostArtAds.class)
                    .putExtra(Waseet_Keys.bundlekey, "Post an ad").putExtra(Waseet_Keys.bundlekey3, String.valueOf(category)));
            for (int i = 0; i < tiles.length; i++) {
                Activity screen = tapTo(picker, tiles[i], screens.get(4 * (category - 1) + i));
                assertEquals(publications[i], screen.getIntent().getStringExtra(Waseet_Keys.bundlekey2));
                assertEquals(String.valueOf(category), screen.getIntent().getStringExtra(Waseet_Keys.bundlekey3));
            }
        }
    }

    @Test
    public void techSupportDialsTheOffice() {
        // Every posting screen, classified or graphical, newspaper or supplement, must dial the
        // office from its tech-support button.
        Activity_home home = signIn();
        Activity classified = tapTo(home, R.id.postads, Activity_Post_classified_ads.class);
        assertDials(classified);
        assertDials(tapTo(classified, R.id.supplementtab, Activity_Post_classified_ads_supplement.class));
        Activity graphical = tapTo(home, R.id.postartads, Activity_Post_GraphicalAds.class);
        assertDials(graphical);
        assertDials(tapTo(graphical, R.id.supplementtab, Activity_Post_GraphicalAds_supplement.class));
    }

    @Test
    public void smsFillsTheCodeIntoTheOpenCodeDialog() throws Exception {
        Activity_Post_classified_ads post = openNewspaper("1 block");
        click(boxes(post).get(0));
        type(post, R.id.content, "Driver wanted.");
        click(post.findViewById(R.id.checkBoxView));
        // One ticked date, some content and the accepted terms are enough to reach the number
        // dialog; giving the number makes the server send the code.
        click(post.findViewById(R.id.Sendads));
        answer(R.id.number, "55501234");
        // Element [1] of the last outbox entry is the message text; UTF-16BE is the byte order of
        // UCS-2.
        List<String[]> outbox = server.outbox();
        byte[] body = outbox.get(outbox.size() - 1)[1].getBytes(StandardCharsets.UTF_16BE);
        // an SMS-DELIVER from 5555 with the text in UCS-2
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header byte is the user-data length in bytes, taken from body.length; the cast
        // keeps only the low eight bits, so the text must encode to fewer than 256 bytes.
        pdu.write(new byte[]{0, 4, 4, (byte) 0x81, 0x55, 0x55, 0, 8, 0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0, 0, (byte) body.length});
        pdu.write(body);
        // The PDU travels under "pdus" with the "3gpp" format, as in the platform's SMS_RECEIVED
        // intent; idle lets the receiver run and fill the code field of the code dialog still
        // showing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.lastCode("97455501234"), ((EditText) dialog.findViewById(R.id.verify)).getText().toString());
        ok();
        assertTrue(ads().getJSONObject(0).getBoolean("Isverified"));
    }

    /** Signs in and opens the newspaper's classified screen from the home tile, with a type and size chosen. */
    private Activity_Post_classified_ads openNewspaper(String size) {
        Activity_Post_classified_ads post = tapTo(signIn(), R.id.postads, Activity_Post_classified_ads.class);
        // choose idles after each selection, so the boxes for this type and size already exist
        // when the screen is returned.
        choose(post, R.id.spinner_type, "Jobs");
        choose(post, R.id.spinner_size, size);
        return post;
    }

    /** Presses send and gives the message it shows. */
    static String send(Activity screen) {
        // Callers read the result to learn which check stopped the post, or get the total-price
        // message when every check passed.
        click(screen.findViewById(R.id.Sendads));
        return dialogMessage();
    }

    private static void assertDials(Activity screen) {
        click(screen.findViewById(R.id.techsupport));
        // getNextStartedActivity takes the next intent this screen started, here the one from the
        // tech-support button.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Waseet_Keys.Contactnumber, dial.getDataString());
    }

    /**
     * Rates one box's date at the 2-block prices: 60 for a Friday or a Saturday, 50 otherwise.
     */
    private static double price(CheckBox box) {
        DayOfWeek day = LocalDate.parse(box.getText(), DATE).getDayOfWeek();
        return day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY ? 60 : 50;
    }

    /**
     * Formats the date this many days ahead as a box label, e.g. day(6) is the label of the first
     * Daily box.
     */
    static String day(int ahead) {
        return LocalDate.now().plusDays(ahead).format(DATE);
    }

    /** Picks the entry with this text, as a tap in the spinner's list does. */
    static void choose(Activity screen, int spinner, String text) {
        Spinner view = screen.findViewById(spinner);
        // A missing entry fails the test with its text instead of selecting position -1; idle then
        // lets the selection listeners rebuild the screen.
        int at = entries(screen, spinner).indexOf(text);
        if (at < 0) fail(text + " is not offered");
        view.setSelection(at);
        idle();
    }

    static List<String> entries(Activity screen, int spinner) {
        Spinner view = screen.findViewById(spinner);
        List<String> out = new ArrayList<>();
        // String.valueOf turns each adapter item, whatever its class, into the text the tests
        // compare.
        for (int i = 0; i < view.getCount(); i++) out.add(String.valueOf(view.getItemAtPosition(i)));
        return out;
    }

    static List<CheckBox> boxes(Activity screen) {
        android.view.ViewGroup dates = screen.findViewById(R.id.datelayout);
        List<CheckBox> out = new ArrayList<>();
        // Every child of datelayout is cast to CheckBox in screen order, so index 0 is the first
        // offered date.
        for (int i = 0; i < dates.getChildCount(); i++) out.add((CheckBox) dates.getChildAt(i));
        return out;
    }

    static List<String> texts(List<CheckBox> boxes) {
        List<String> out = new ArrayList<>();
        for (CheckBox box : boxes) out.add(box.getText().toString());
        return out;
    }

    /** Chooses a day in the calendar dialog and confirms it. */
    static void pick(Activity screen, LocalDate date) {
        click(screen.findViewById(R.id.calander));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence getMonthValue() - 1; the positive button
        // hands the date to the screen's listener.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
