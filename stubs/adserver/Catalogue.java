// Stands in for the newspaper's ad server: its catalogue, read from catalogue.json beside it, with
// names in English (LanID 1) and Arabic (LanID 2).
package adserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Catalogue {

    private final JSONObject data;

    Catalogue() {
        try (InputStream in = AdServer.class.getResourceAsStream("catalogue.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(JSONArray names, String lan) {
        return names.optString("2".equals(lan) ? 1 : 0);
    }

    String name(String table, int id, String lan) throws JSONException {
        return text(data.getJSONObject(table).getJSONArray(String.valueOf(id)), lan);
    }

    String message(String key, String lan) throws JSONException {
        return text(data.getJSONObject("Messages").getJSONArray(key), lan);
    }

    /** {setting, sub-publication} for a setting id as served (sub-publication id * 100 + ID), or null. */
    JSONObject[] setting(int servedId) throws JSONException {
        for (JSONObject[] pair : match(new JSONObject(), null)) {
            if (pair[1].getInt("ID") * 100 + pair[0].getInt("ID") == servedId) return pair;
        }
        return null;
    }

    JSONArray subPublications(JSONObject q, boolean supplement, String lan) throws JSONException {
        Map<JSONObject, TreeSet<Integer>> colours = new LinkedHashMap<>();
        for (JSONObject[] pair : match(q, supplement)) {
            colours.computeIfAbsent(pair[1], p -> new TreeSet<>()).addAll(ints(pair[0].getJSONArray("MediaTypes")));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<JSONObject, TreeSet<Integer>> e : colours.entrySet()) {
            JSONObject p = e.getKey();
            JSONArray mediaTypes = new JSONArray();
            for (int id : e.getValue()) {
                mediaTypes.put(new JSONObject().put("ID", String.valueOf(id)).put("Text", name("MediaTypes", id, lan)));
            }
            out.put(new JSONObject().put("ID", p.getString("ID")).put("Text", text(p.getJSONArray("Text"), lan))
                    .put("PublisherID", p.getString("PublisherID")).put("IsPublication", p.getString("IsPublication"))
                    .put("MediaTypes", mediaTypes));
        }
        return out;
    }

    JSONArray types(JSONObject q, boolean supplement, String lan) throws JSONException {
        TreeSet<Integer> ids = new TreeSet<>();
        for (JSONObject[] pair : match(q, supplement)) ids.addAll(ints(pair[0].getJSONArray("Types")));
        JSONArray out = new JSONArray();
        for (int id : ids) out.put(new JSONObject().put("ID", id).put("Text", name("Types", id, lan)));
        return out;
    }

    JSONArray sizes(JSONObject q, boolean supplement, String lan) throws JSONException {
        TreeSet<Integer> ids = new TreeSet<>();
        for (JSONObject[] pair : match(q, supplement)) ids.add(pair[0].getInt("SizeID"));
        JSONArray out = new JSONArray();
        for (int id : ids) out.put(new JSONObject().put("SizeID", id).put("sizeinfo", name("Sizes", id, lan)));
        return out;
    }

    JSONArray settings(JSONObject q, boolean supplement, String lan) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject[] pair : match(q, supplement)) {
            JSONObject s = pair[0];
            int sub = pair[1].getInt("ID");
            JSONArray days = new JSONArray();
            for (Iterator<String> it = s.getJSONObject("Days").keys(); it.hasNext(); ) {
                String day = it.next();
                days.put(new JSONObject().put("PublishDaysName", day).put("Price", String.valueOf(s.getJSONObject("Days").getInt(day))));
            }
            out.put(new JSONObject().put("ID", sub * 100 + s.getInt("ID")).put("IsActive", true)
                    .put("PublicationID", sub).put("SubPublicationID", sub)
                    .put("ClassifiedCategoryID", s.getInt("ClassifiedCategoryID"))
                    .put("SettingName", text(s.getJSONArray("SettingName"), lan)).put("Price", s.getInt("Price"))
                    .put("TitleLength", s.optInt("TitleLength")).put("ContentLength", s.optInt("ContentLength"))
                    .put("FooterLength", s.optInt("FooterLength"))
                    .put("ImageMaxWidth", String.valueOf(s.optInt("ImageMaxWidth")))
                    .put("ImageMaxHeight", String.valueOf(s.optInt("ImageMaxHeight")))
                    .put("PublishDaysList", days.toString()));
        }
        return out;
    }

    /**
     * Every {setting, sub-publication} pair that passes the filters the query carries, under the
     * names the app's screens send them; supplement null takes both kinds of sub-publication.
     */
    private List<JSONObject[]> match(JSONObject q, Boolean supplement) throws JSONException {
        List<JSONObject[]> out = new ArrayList<>();
        JSONArray settings = data.getJSONArray("Settings");
        JSONArray subs = data.getJSONArray("SubPublications");
        for (int i = 0; i < settings.length(); i++) {
            JSONObject s = settings.getJSONObject(i);
            for (int j = 0; j < subs.length(); j++) {
                JSONObject p = subs.getJSONObject(j);
                if (ints(s.getJSONArray("SubPublications")).contains(p.getInt("ID"))
                        && (supplement == null || p.optBoolean("Supplement") == supplement)
                        && is(q, p.getInt("PublisherID"), "PublisherID")
                        && is(q, p.getInt("CategoryID"), "PubCategoryID", "CategoryID")
                        && is(q, p.getInt("ID"), "SubPublicationID", "publication", "subpub")
                        && is(q, s.getInt("ClassifiedCategoryID"), "ClassifiedCategoryID", "_ClassifiedCategoryID", "ClassifiedCategory")
                        && is(q, s.getInt("SizeID"), "sizeID")
                        && in(q, s.getJSONArray("MediaTypes"), "MediaTypeID")
                        && in(q, s.getJSONArray("Types"), "ClassifiedTypeID")) {
                    out.add(new JSONObject[]{s, p});
                }
            }
        }
        return out;
    }

    private static boolean is(JSONObject q, int have, String... names) {
        for (String name : names) {
            if (!q.optString(name).isEmpty()) return Integer.parseInt(q.optString(name)) == have;
        }
        return true;
    }

    private static boolean in(JSONObject q, JSONArray haves, String name) throws JSONException {
        return q.optString(name).isEmpty() || ints(haves).contains(Integer.parseInt(q.optString(name)));
    }

    static List<Integer> ints(JSONArray array) throws JSONException {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getInt(i));
        return out;
    }
}
