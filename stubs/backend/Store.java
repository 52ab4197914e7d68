// Stand-in for the app's REST backend (it can't be had): the in-memory data, loaded from seed.json,
// as tables of JSON records with int ids, plus the small lookups the route groups share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                for (JsonElement row : e.getValue().getAsJsonArray()) insert(e.getKey(), (JsonObject) relativeDates(row));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json unreadable", e);
        }
    }

    // Seed strings "@N rest" mean the date N days from today followed by rest, so "today" data stays current.
    private static final Pattern REL = Pattern.compile("^@(-?\\d+)(.*)$");

    private static JsonElement relativeDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(relativeDates(f.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, relativeDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(day(Integer.parseInt(m.group(1))) + m.group(2));
        }
        return e;
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject get(String table, int id) {
        return find(table, o -> i(o, "id") == id);
    }

    JsonObject find(String table, Predicate<JsonObject> p) {
        for (JsonObject o : all(table)) if (p.test(o)) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (p.test(o)) out.add(o);
        return out;
    }

    int count(String table, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : all(table)) if (p.test(o)) n++;
        return n;
    }

    /** Adds a record, giving it the next id and a created_at when it has none. */
    JsonObject insert(String table, JsonObject o) {
        int id = o.has("id") ? i(o, "id") : lastId.getOrDefault(table, 0) + 1;
        lastId.put(table, Math.max(id, lastId.getOrDefault(table, 0)));
        o.addProperty("id", id);
        if (!o.has("created_at")) o.addProperty("created_at", now());
        all(table).add(o);
        return o;
    }

    boolean delete(String table, Predicate<JsonObject> p) {
        return all(table).removeIf(p);
    }

    // ---- field access: missing or null reads as "" / 0 ----
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean has(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsInt());
        return out;
    }

    // ---- time ----
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return day(0);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Epoch millis of "yyyy-MM-dd[ HH:mm[:ss]]", 0 when unreadable. */
    static long millis(String t) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(t.trim()).getTime();
            } catch (Exception ignored) {
                // next format
            }
        }
        return 0;
    }

    private static final Pattern DATE_TIME = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2}):(\\d{2}))?");

    /** A date/time the app sent ("2024-5-1", "2024-05-01 9:30", epoch seconds or millis) as "yyyy-MM-dd[ HH:mm]", else as sent. */
    static String norm(String t) {
        if (t == null) return "";
        t = t.trim();
        if (t.matches("\\d{9,13}")) {
            long v = Long.parseLong(t);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.length() > 11 ? v : v * 1000));
        }
        Matcher m = DATE_TIME.matcher(t);
        if (!m.find()) return t;
        String d = String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return m.group(4) == null ? d : d + String.format(" %02d:%s", Integer.parseInt(m.group(4)), m.group(5));
    }

    /** "yyyy-MM-dd" out of any text holding year, month and day numbers (e.g. "2024年5月1日"), or null. */
    static String dateIn(String t) {
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(t == null ? "" : t);
        return m.find() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }
}
