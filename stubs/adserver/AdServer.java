// Stands in for the newspaper's ad server at Waseet_Keys.ServerURL (".../API/"): a small working
// replacement that keeps accounts, tokens, ads and images in memory. Plain stand-ins inside it:
// the SMS gateway and e-mail (an outbox), the mobile-billing provider (answers unpaid) and
// the Google token check (any non-empty token).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServer {

    /** Status and payment codes as AppController.getstatus reads them. */
    static final int WAITING = 1, APPROVED = 2, CANCEL = 3, PAY_WAITING = 5, PAY_FAILED = 6, PAY_APPROVED = 7, PAY_DONE = 1002;

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH);

    private final HttpServer http;
    private final Catalogue catalogue = new Catalogue();
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Ad> ads = new LinkedHashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private long tokenLifetimeSeconds = 14 * 24 * 3600;
    private int nextId = 1;

    private static class User {
        String userName, email, password, code;
        boolean confirmed;
    }

    private static class Session {
        String userName;
        long expires;
    }

    private static class Ad {
        int id, typeId, imageId, price, status = WAITING, payment = WAITING;
        String owner, title, content, footer, mobileNo, code, payCode;
        JSONObject setting, subPublication;
        List<LocalDate> dates = new ArrayList<>();
        boolean verified;
        LocalDateTime posted = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AdServer start() {
        try {
            return new AdServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/API/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    public synchronized void addConfirmedUser(String userName, String email, String password) {
        addUser(userName, email, password).confirmed = true;
    }

    /** Every SMS and e-mail sent, oldest first, as {to, text}. */
    public synchronized List<String[]> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The code in the last message to that mobile number or e-mail address, or null. */
    public synchronized String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(to)) {
                Matcher m = Pattern.compile("\\d+").matcher(outbox.get(i)[1]);
                return m.find() ? m.group() : null;
            }
        }
        return null;
    }

    /** The back office approves a verified, waiting ad (status 1 to 2); false when it can't. */
    public synchronized boolean approve(int adId) {
        Ad ad = ads.get(adId);
        if (ad == null || !ad.verified || ad.status != WAITING) return false;
        ad.status = APPROVED;
        return true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            path = path.startsWith("/API/") ? path.substring(5) : path.substring(1);
            String id = path.substring(path.lastIndexOf('/') + 1);
            if (id.matches("\\d+")) {
                path = path.substring(0, path.lastIndexOf('/'));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject in = type.startsWith("application/json") ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
            if (type.startsWith("application/x-www-form-urlencoded")) addPairs(in, new String(body, StandardCharsets.UTF_8));
            addPairs(in, ex.getRequestURI().getRawQuery());
            String lan = in.optString("LanID");

            switch (path) {
                case "Token":
                    token(ex, in);
                    return;
                case "Images":
                    byte[] image = images.get(Integer.valueOf(id));
                    if (image == null) {
                        send(ex, 404, new JSONObject().put("Message", "No such image."));
                    } else {
                        send(ex, 200, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
                    }
                    return;
                case "api/Account/Register":
                    send(ex, 200, register(in));
                    return;
                case "api/Account/ConfirmEmailByDevice":
                    send(ex, 200, confirmEmail(in));
                    return;
                case "api/Account/ResendVerificationEmail":
                    send(ex, 200, resendEmail(in));
                    return;
                case "api/Account/RegisterExternalToken":
                    send(ex, 200, registerExternal(in));
                    return;
            }

            String user = caller(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                send(ex, 401, new JSONObject().put("Message", "Authorization has been denied for this request."));
                return;
            }
            boolean supplement = path.contains("Suppliment");
            if (path.startsWith("api/Publisher/")) in.put("PublisherID", id);
            JSONObject out = new JSONObject().put("IsOk", true);
            switch (path) {
                case "api/Subpublication/SubPublicationOnPub":
                case "api/Publications/GetSubPublicationsForSuppliment":
                    out.put("SubPublications", catalogue.subPublications(in, supplement, lan));
                    break;
                case "api/Publisher/PublisherSettingson":
                case "api/Publisher/SupplimentSettingson":
                    out.put("ClassifiedType", catalogue.types(in, supplement, lan));
                    break;
                case "api/Publisher/GetSizeOnSettings":
                case "api/Publisher/GetSizeOnSupplimentSettings":
                    out.put("PublisherSettingsNew", catalogue.sizes(in, supplement, lan));
                    break;
                case "api/Publisher/PublisherSettingsonMob":
                case "api/Publisher/PublisherSettingsonMobSuppliment":
                    out.put("PublisherSettings", catalogue.settings(in, supplement, lan));
                    break;
                case "api/Classified/ClassifiedDetailListForMobile":
                    out.put("ClassifiedsForMobile", list(user, lan));
                    break;
                case "api/Classified/Classified":
                    out = ex.getRequestMethod().equals("POST") ? post(user, in, lan) : edit(user, in, lan);
                    break;
                case "api/Classified/UploadTemp":
                    out = upload(in, body, type);
                    break;
                default:
                    Ad ad = ads.get(in.optInt("ClassifiedID", id.matches("\\d+") ? Integer.parseInt(id) : 0));
                    if (!path.startsWith("api/Classified/")) {
                        out = null;
                    } else if (ad == null || !ad.owner.equals(user)) {
                        out = result(false, catalogue.message("notFound", lan));
                    } else {
                        out = adAction(path, ad, in, lan);
                    }
            }
            if (out == null) {
                send(ex, 404, new JSONObject().put("Message", "No such path: " + path));
            } else {
                send(ex, 200, out);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"Message\":\"An error has occurred.\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- accounts and tokens ----

    private void token(HttpExchange ex, JSONObject in) throws JSONException, IOException {
        User u = users.get(in.optString("username"));
        if (u == null || u.password == null || !u.password.equals(in.optString("password"))) {
            send(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "The user name or password is incorrect."));
        } else if (!u.confirmed) {
            send(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "The e-mail address is not confirmed yet."));
        } else {
            send(ex, 200, newToken(u.userName));
        }
    }

    private JSONObject newToken(String userName) throws JSONException {
        Session s = new Session();
        s.userName = userName;
        s.expires = System.currentTimeMillis() + tokenLifetimeSeconds * 1000;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", tokenLifetimeSeconds).put("userName", userName);
    }

    private String caller(String authorization) {
        if (authorization == null || !authorization.toLowerCase(Locale.ROOT).startsWith("bearer ")) return null;
        Session s = sessions.get(authorization.substring(7).trim());
        return s == null || s.expires <= System.currentTimeMillis() ? null : s.userName;
    }

    private User addUser(String userName, String email, String password) {
        User u = new User();
        u.userName = userName;
        u.email = email;
        u.password = password;
        users.put(userName, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String email = in.optString("Email");
        if (users.containsKey(in.optString("UserName")) || byEmail(email) != null) {
            return result(false, "This user name or e-mail address is already registered.");
        }
        User u = addUser(in.optString("UserName"), email, in.optString("Password"));
        mailCode(u);
        return result(true, "A verification code was sent to " + email + ".");
    }

    private void mailCode(User u) {
        u.code = newCode();
        outbox.add(new String[]{u.email, "Your e-mail verification code is " + u.code});
    }

    private JSONObject confirmEmail(JSONObject in) throws JSONException {
        User u = users.get(in.optString("UserName"));
        if (u == null || u.code == null || !u.code.equals(in.optString("Code"))) {
            return result(false, "The verification code is not valid.");
        }
        u.confirmed = true;
        return result(true, "Your e-mail address is confirmed.");
    }

    private JSONObject resendEmail(JSONObject in) throws JSONException {
        User u = users.get(in.optString("UserName"));
        if (u == null || u.confirmed) {
            return new JSONObject().put("IsOk", false).put("Errors", new JSONArray().put("No account waits for confirmation under this user name."));
        }
        mailCode(u);
        return new JSONObject().put("IsOk", true).put("Email", u.email);
    }

    /** The Google check is a stand-in: any non-empty token passes; the e-mail is registered on first use. */
    private JSONObject registerExternal(JSONObject in) throws JSONException {
        String email = in.optString("Email");
        if (in.optString("Token").isEmpty() || email.isEmpty()) {
            return result(false, "The sign-in could not be checked.");
        }
        User u = byEmail(email);
        if (u == null) {
            u = addUser(email, email, null);
            u.confirmed = true;
        }
        return result(true, "").put("token", newToken(u.userName));
    }

    // ---- ads ----

    private JSONObject post(String user, JSONObject in, String lan) throws JSONException {
        JSONObject[] pair = catalogue.setting(in.optInt("PublisherSettingID"));
        if (pair == null || pair[1].getInt("PublisherID") != in.optInt("PublisherID")
                || pair[0].getInt("ClassifiedCategoryID") != in.optInt("CategoryID")
                || !Catalogue.ints(pair[0].getJSONArray("Types")).contains(in.optInt("ClassifiedTypeID"))) {
            return result(false, catalogue.message("badSetting", lan));
        }
        Ad ad = new Ad();
        ad.setting = pair[0];
        ad.subPublication = pair[1];
        ad.typeId = in.optInt("ClassifiedTypeID");
        JSONArray dates = in.optJSONArray("PublicationDates");
        JSONObject days = ad.setting.getJSONObject("Days");
        for (int i = 0; dates != null && i < dates.length(); i++) {
            LocalDate date;
            try {
                date = LocalDate.parse(dates.getJSONObject(i).optString("PublishedOnDate"), APP_DATE);
            } catch (RuntimeException e) {
                return result(false, catalogue.message("badDate", lan));
            }
            String day = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            if (!days.has(day) || date.isBefore(LocalDate.now()) || ad.dates.contains(date)) {
                return result(false, catalogue.message("badDate", lan));
            }
            ad.dates.add(date);
            ad.price += days.getInt(day);
        }
        if (ad.dates.isEmpty()) return result(false, catalogue.message("badDate", lan));
        String refused = setText(ad, in, lan);
        if (refused != null) return result(false, refused);
        ad.id = nextId++;
        ad.owner = user;
        ad.mobileNo = in.optString("MobileNo");
        ads.put(ad.id, ad);
        smsCode(ad);
        return result(true, catalogue.message("codeSent", lan)).put("ClassifiedID", ad.id);
    }

    /** Takes the texts within the setting's limits and a new imageID (0 keeps the image); else the refusal. */
    private String setText(Ad ad, JSONObject in, String lan) throws JSONException {
        int imageId = in.optInt("imageID");
        if (in.optString("ClassifiedTitle").length() > ad.setting.optInt("TitleLength")
                || in.optString("ClassifiedContent").length() > ad.setting.optInt("ContentLength")
                || in.optString("ClassifiedFooter").length() > ad.setting.optInt("FooterLength")) {
            return catalogue.message("tooLong", lan);
        }
        if (imageId != 0 && !images.containsKey(imageId)) return catalogue.message("badImage", lan);
        ad.title = in.optString("ClassifiedTitle");
        ad.content = in.optString("ClassifiedContent");
        ad.footer = in.optString("ClassifiedFooter");
        if (imageId != 0) ad.imageId = imageId;
        return null;
    }

    private void smsCode(Ad ad) {
        ad.code = newCode();
        outbox.add(new String[]{ad.mobileNo, "For Mobile No Verification Please enter this Code " + ad.code});
    }

    private JSONObject edit(String user, JSONObject in, String lan) throws JSONException {
        Ad ad = ads.get(in.optInt("ID"));
        if (ad == null || !ad.owner.equals(user)) return result(false, catalogue.message("notFound", lan));
        if (ad.status != WAITING) return result(false, catalogue.message("notWaiting", lan));
        String refused = setText(ad, in, lan);
        return refused != null ? result(false, refused) : result(true, catalogue.message("edited", lan));
    }

    /** The calls on one of the caller's ads; null for an unknown path. */
    private JSONObject adAction(String path, Ad ad, JSONObject in, String lan) throws JSONException {
        boolean payable = ad.status == APPROVED && ad.payment != PAY_APPROVED && ad.payment != PAY_DONE;
        switch (path) {
            case "api/Classified/VerifyMobileNumber":
                if (!ad.code.equals(in.optString("VerificationCode"))) return result(false, catalogue.message("wrongCode", lan));
                ad.verified = true;
                return result(true, catalogue.message("verified", lan));
            case "api/Classified/ResendVerificationCode":
                ad.mobileNo = in.optString("Mobile");
                smsCode(ad);
                return result(true, catalogue.message("codeSent", lan));
            case "api/Classified/ClassifiedCancel":
                if (ad.status != WAITING) return result(false, catalogue.message("notWaiting", lan));
                ad.status = CANCEL;
                return result(true, catalogue.message("cancelled", lan));
            case "api/Classified/PayByCash":
                if (!payable) return result(false, catalogue.message("notPayable", lan));
                ad.payment = PAY_APPROVED;
                return result(true, catalogue.message("cash", lan));
            case "api/Classified/BillingRequest":
                if (!payable) return result(false, catalogue.message("notPayable", lan));
                ad.payCode = newCode();
                ad.payment = PAY_WAITING;
                outbox.add(new String[]{ad.mobileNo, "Your payment code is " + ad.payCode});
                return result(true, catalogue.message("payCodeSent", lan));
            case "api/Classified/PayBilling":
                if (ad.payCode == null || !ad.payCode.equals(in.optString("VerificationCode"))) {
                    return result(false, catalogue.message("wrongCode", lan));
                }
                ad.payment = PAY_FAILED;
                return result(false, catalogue.message("unpaid", lan));
            default:
                return null;
        }
    }

    private JSONArray list(String user, String lan) throws JSONException {
        JSONArray out = new JSONArray();
        for (Ad ad : ads.values()) {
            if (!ad.owner.equals(user)) continue;
            JSONObject s = ad.setting;
            JSONArray dates = new JSONArray();
            for (LocalDate d : ad.dates) dates.put(new JSONObject().put("PublishedOnDate", d + "T00:00:00"));
            String image = ad.imageId == 0 ? "" : url() + "Images/" + ad.imageId;
            out.put(new JSONObject().put("ID", ad.id)
                    .put("PublisherName", Catalogue.text(ad.subPublication.getJSONArray("Text"), lan))
                    .put("PublishedDate", ad.posted.toString())
                    .put("ClassifiedStatusID", ad.status).put("PaymentStatusID", ad.payment)
                    .put("ClassifiedSize", catalogue.name("Sizes", s.getInt("SizeID"), lan))
                    .put("ClassifiedType", catalogue.name("Types", ad.typeId, lan))
                    .put("ClassifiedTitle", ad.title).put("ClassifiedContent", ad.content).put("ClassifiedFooter", ad.footer)
                    .put("Price", ad.price)
                    .put("TitleLengh", s.optInt("TitleLength")).put("ContentLength", s.optInt("ContentLength"))
                    .put("FooterLength", s.optInt("FooterLength"))
                    .put("Isverified", ad.verified).put("Isgraphic", s.getInt("ClassifiedCategoryID") == 2)
                    .put("ThumbnailImageLocation", image).put("PublishedImageLocation", image)
                    .put("ImageMaxWidth", s.optInt("ImageMaxWidth")).put("ImageMaxHeight", s.optInt("ImageMaxHeight"))
                    .put("PublicationDates", dates));
        }
        return out;
    }

    /** Keeps multipart file1 if it decodes as an image of at least width x Height. */
    private JSONObject upload(JSONObject in, byte[] body, String type) throws JSONException {
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file1\"");
        if (type.contains("boundary=") && part >= 0) {
            int start = text.indexOf("\r\n\r\n", part) + 4;
            int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
            file = Arrays.copyOfRange(body, start, end);
        }
        BufferedImage image = null;
        try {
            image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            // not an image
        }
        if (image == null) return result(false, catalogue.message("notImage", ""));
        float width = Float.parseFloat(in.optString("width", "0")), height = Float.parseFloat(in.optString("Height", "0"));
        if (image.getWidth() < width || image.getHeight() < height) {
            return result(false, String.format(catalogue.message("tooSmall", ""), (int) width, (int) height));
        }
        int id = nextId++;
        images.put(id, file);
        return result(true, "").put("ImageID", String.valueOf(id)).put("ImageLocation", url() + "Images/" + id);
    }

    // ---- helpers ----

    private String newCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private static JSONObject result(boolean ok, String message) throws JSONException {
        return new JSONObject().put("IsOk", ok).put("Message", message);
    }

    private static void addPairs(JSONObject in, String pairs) throws JSONException {
        if (pairs == null) return;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
