package adserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The stand-in ad server's rules that the app's jobs rest on. */
public class AdServerRulesTest {

    private AdServer server;
    private int code;

    @Before
    public void setUp() {
        server = AdServer.start();
        server.addConfirmedUser("ali", "ali@mail.example", "pw1");
        server.addConfirmedUser("mona", "mona@mail.example", "pw2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tokenRefusesWrongPasswordAndUnconfirmedAccount() throws Exception {
        JSONObject r = call("POST", "Token", null, "grant_type=password&username=ali&password=bad");
        assertEquals(400, code);
        assertEquals("invalid_grant", r.getString("error"));

        assertTrue(call("POST", "api/Account/Register", null, "UserName=sara&Email=sara%40mail.example&Password=pw3").getBoolean("IsOk"));
        call("POST", "Token", null, "grant_type=password&username=sara&password=pw3");
        assertEquals(400, code);
        assertFalse(call("POST", "api/Account/ConfirmEmailByDevice", null, "UserName=sara&Code=0").getBoolean("IsOk"));
        String mailed = server.lastCode("sara@mail.example");
        assertTrue(call("POST", "api/Account/ConfirmEmailByDevice", null, "UserName=sara&Code=" + mailed).getBoolean("IsOk"));
        assertEquals("bearer", call("POST", "Token", null, "grant_type=password&username=sara&password=pw3").getString("token_type"));
    }

    @Test
    public void missingOrExpiredTokenGets401() throws Exception {
        String list = "/api/Classified/ClassifiedDetailListForMobile?LanID=1";
        call("GET", list, null, null);
        assertEquals(401, code);
        call("GET", list, token("ali", "pw1"), null);
        assertEquals(200, code);
        server.setTokenLifetimeSeconds(0);
        call("GET", list, token("ali", "pw1"), null);
        assertEquals(401, code);
    }

    @Test
    public void oneUserNeverSeesAnothersAds() throws Exception {
        String ali = token("ali", "pw1"), mona = token("mona", "pw2");
        int id = post(ali, "55501111");
        assertEquals(1, ads(ali).length());
        assertEquals(0, ads(mona).length());
        assertFalse(verify(mona, id, server.lastCode("55501111")).getBoolean("IsOk"));
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        String ali = token("ali", "pw1");
        int id = post(ali, "55502222");
        assertFalse(verify(ali, id, "0000").getBoolean("IsOk"));
        assertFalse(ads(ali).getJSONObject(0).getBoolean("Isverified"));
        assertTrue(verify(ali, id, server.lastCode("55502222")).getBoolean("IsOk"));
        assertTrue(ads(ali).getJSONObject(0).getBoolean("Isverified"));
    }

    @Test
    public void cancelCashAndApprovalMoveTheStatusCodes() throws Exception {
        String ali = token("ali", "pw1");
        int cancelled = post(ali, "55503333");
        int paid = post(ali, "55504444");
        verify(ali, paid, server.lastCode("55504444"));
        assertEquals(1, ads(ali).getJSONObject(0).getInt("ClassifiedStatusID"));
        assertEquals(1, ads(ali).getJSONObject(0).getInt("PaymentStatusID"));

        assertTrue(call("PUT", "api/Classified/ClassifiedCancel/" + cancelled, ali, "").getBoolean("IsOk"));
        assertFalse(server.approve(cancelled));
        assertTrue(server.approve(paid));
        assertTrue(call("PUT", "api/Classified/PayByCash?ClassifiedID=" + paid + "&LanID=1", ali, "").getBoolean("IsOk"));
        JSONArray list = ads(ali);
        assertEquals(3, list.getJSONObject(0).getInt("ClassifiedStatusID"));
        assertEquals(2, list.getJSONObject(1).getInt("ClassifiedStatusID"));
        assertEquals(7, list.getJSONObject(1).getInt("PaymentStatusID"));
    }

    @Test
    public void uploadRefusesNonImagesAndImagesBelowTheBounds() throws Exception {
        String ali = token("ali", "pw1");
        assertFalse(upload(ali, "not an image".getBytes(StandardCharsets.UTF_8)).getBoolean("IsOk"));
        assertFalse(upload(ali, png(299, 200)).getBoolean("IsOk"));
        byte[] image = png(300, 200);
        JSONObject r = upload(ali, image);
        assertTrue(r.getBoolean("IsOk"));
        try (InputStream in = new URL(r.getString("ImageLocation")).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void mobileBillingAnswersUnpaid() throws Exception {
        String ali = token("ali", "pw1");
        int id = post(ali, "55505555");
        verify(ali, id, server.lastCode("55505555"));
        server.approve(id);
        assertTrue(call("PUT", "api/Classified/BillingRequest?ClassifiedID=" + id + "&LanID=1", ali, "").getBoolean("IsOk"));
        JSONObject pay = new JSONObject().put("ClassifiedID", String.valueOf(id))
                .put("VerificationCode", server.lastCode("55505555")).put("LanID", "1");
        JSONObject r = call("PUT", "api/Classified/PayBilling", ali, pay);
        assertFalse(r.getBoolean("IsOk"));
        assertFalse(r.getString("Message").isEmpty());
        assertEquals(6, ads(ali).getJSONObject(0).getInt("PaymentStatusID"));
        server.setBillingPaid(true);
        assertTrue(call("PUT", "api/Classified/PayBilling", ali, pay).getBoolean("IsOk"));
        assertEquals(7, ads(ali).getJSONObject(0).getInt("PaymentStatusID"));
    }

    // ---- the calls, as the app makes them ----

    private String token(String user, String password) throws Exception {
        return call("POST", "Token", null, "grant_type=password&username=" + user + "&password=" + password).getString("access_token");
    }

    /** A text ad in Gulf Daily (sub-publication 11, publisher 1), setting "Daily" (1101), one date. */
    private int post(String token, String mobile) throws Exception {
        String date = LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH));
        JSONObject ad = new JSONObject().put("PublisherID", "1").put("PublisherSettingID", "1101").put("CategoryID", "1")
                .put("ClassifiedTypeID", "1").put("ClassifiedTitle", "Flat").put("ClassifiedContent", "Two rooms")
                .put("ClassifiedFooter", "55500000").put("imageID", "0").put("MobileNo", mobile).put("LanID", "1")
                .put("PublicationDates", new JSONArray().put(new JSONObject().put("PublishedOnDate", date)));
        JSONObject r = call("POST", "api/Classified/Classified", token, ad);
        assertTrue(r.toString(), r.getBoolean("IsOk"));
        return r.getInt("ClassifiedID");
    }

    private JSONObject verify(String token, int id, String code) throws Exception {
        return call("PUT", "api/Classified/VerifyMobileNumber", token, new JSONObject()
                .put("ClassifiedID", String.valueOf(id)).put("VerificationCode", code).put("LanID", "1"));
    }

    private JSONArray ads(String token) throws Exception {
        return call("GET", "/api/Classified/ClassifiedDetailListForMobile?LanID=1", token, null).getJSONArray("ClassifiedsForMobile");
    }

    private JSONObject upload(String token, byte[] file) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("--b0\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"a.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        return send("POST", "/api/Classified/UploadTemp?width=300.0&Height=200.0", token, "multipart/form-data; boundary=b0", body.toByteArray());
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** body: a JSONObject goes as JSON, a String as a form, null as nothing. */
    private JSONObject call(String method, String path, String token, Object body) throws Exception {
        String type = body instanceof JSONObject ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded";
        return send(method, path, token, type, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject send(String method, String path, String token, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
