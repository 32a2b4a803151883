/*
 * Backend stand-in (test sources, not part of the app): the data the stand-in answers from, kept in
 * memory. Seeded from stubs/server/seed.json: every top-level array there becomes a table of objects.
 * Seed strings of the form "@N" / "@N HH:mm" (N days from today) and "@now+Mm" / "@now-Mm" (held within today) become dates,
 * so the seed's upcoming and finished lessons stay so whatever the day.
 */
package com.pribenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pribenix.server.Json.s;

public final class State {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern SEED_DATE = Pattern.compile("@(-?\\d+)(?: (\\d{1,2}):(\\d{2}))?");
    private static final Pattern SEED_NOW = Pattern.compile("@now([+-]\\d+)m");
    private static final Pattern DATE_TIME_TEXT =
            Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Single settings of the backend (app phone, lead time, TRTC app id...). */
    final JsonObject settings;
    /** Web pages served under /pages/NAME.html. */
    final JsonObject pages;
    /** token -> user id, one session per user. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** phone -> the last SMS code sent to it and not yet used. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Stored uploads: name under /files/ -> bytes and content type. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Random random = new Random();
    private String lastUserId = "";
    private long nextId = 10000;
    private Clock clock;

    private State(JsonObject seed, Clock clock) {
        this.clock = clock;
        resolveDates(seed);
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        pages = seed.has("pages") ? seed.getAsJsonObject("pages") : new JsonObject();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), Json.objects(e.getValue().getAsJsonArray()));
        }
        for (JsonObject u : table("users")) {
            if (!s(u, "token").isEmpty()) {
                sessions.put(s(u, "token"), s(u, "id"));
                if (lastUserId.isEmpty()) lastUserId = s(u, "id");
            }
        }
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) {
                try {
                    nextId = Math.max(nextId, Long.parseLong(s(row, "id")) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /** Reads a seed file. */
    public static State load(Path seed) {
        return load(seed, Clock.systemDefaultZone());
    }

    public static State load(Path seed, Clock clock) {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            return new State(JsonParser.parseString(text).getAsJsonObject(), clock);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + seed, e);
        }
    }

    /**
     * The seed file: the system property pribenix.seed, else stubs/server/seed.json in the working
     * directory or one of its parents.
     */
    public static Path findSeed() {
        String property = System.getProperty("pribenix.seed");
        if (property != null && !property.isEmpty()) return Paths.get(property);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(candidate)) return candidate;
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + Paths.get("").toAbsolutePath());
    }

    // ---- time -------------------------------------------------------------------------------------

    public LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    /** Lets a test move the stand-in's clock (check-in windows, upcoming/finished lessons). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    static String dateTime(LocalDateTime t) {
        return t == null ? "" : t.format(DATE_TIME);
    }

    static String slashed(LocalDateTime t) {
        return t == null ? "" : t.format(SLASHED);
    }

    static String date(LocalDateTime t) {
        return t == null ? "" : t.format(DATE);
    }

    /** Parses "yyyy-MM-dd HH:mm[:ss]", "yyyy/M/d ..." or a bare date (then at 00:00); null when none. */
    static LocalDateTime parse(String text) {
        Matcher m = DATE_TIME_TEXT.matcher(text == null ? "" : text.trim());
        if (!m.lookingAt()) return null;
        try {
            LocalDate day = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            if (m.group(4) == null) return day.atStartOfDay();
            int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            return day.atTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), second);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String resolved = seedDate(v.getAsString());
                    if (resolved != null) entry.setValue(new JsonPrimitive(resolved));
                } else {
                    resolveDates(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) resolveDates(v);
        }
    }

    private String seedDate(String v) {
        Matcher now = SEED_NOW.matcher(v);
        if (now.matches()) {
            // Kept on today's date, so that a lesson seeded a few minutes off is among today's at any hour
            LocalDateTime at = now().withSecond(0).plusMinutes(Long.parseLong(now.group(1)));
            LocalDate today = now().toLocalDate();
            return dateTime(at.isAfter(today.atTime(23, 59)) ? today.atTime(23, 59) : at.isBefore(today.atStartOfDay()) ? today.atStartOfDay() : at);
        }
        Matcher m = SEED_DATE.matcher(v);
        if (!m.matches()) return null;
        LocalDate day = now().toLocalDate().plusDays(Long.parseLong(m.group(1)));
        if (m.group(2) == null) return day.format(DATE);
        return dateTime(day.atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
    }

    // ---- tables -----------------------------------------------------------------------------------

    /** The rows of a table (created empty when the seed has none); callers may add and remove. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, String id) {
        return first(table, r -> s(r, "id").equals(id) && !id.isEmpty());
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject r : table(table)) if (test.test(r)) return r;
        return null;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) if (test.test(r)) out.add(r);
        return out;
    }

    /** Adds a row with a new id; returns it. */
    synchronized JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", newId());
        table(table).add(row);
        return row;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A live (not deregistered) user by id. */
    public synchronized JsonObject user(String id) {
        return first("users", u -> s(u, "id").equals(id) && !id.isEmpty() && !"1".equals(s(u, "deleted")));
    }

    String setting(String key) {
        return s(settings, key);
    }

    // ---- sessions and SMS codes ---------------------------------------------------------------------

    /** The user a token was issued to, or null. */
    synchronized JsonObject sessionUser(String token) {
        String id = sessions.get(token);
        return id == null ? null : user(id);
    }

    /**
     * The user of the most recent login or call with a real token (the first seeded session before any),
     * for requests that carry only placeholder ids; or null.
     */
    synchronized JsonObject lastUser() {
        return user(lastUserId);
    }

    /** Notes the user of a call made with a real token; returns it. */
    synchronized JsonObject touch(JsonObject user) {
        lastUserId = s(user, "id");
        return user;
    }

    /** Issues a new token to the user, ending their earlier session. */
    synchronized String openSession(JsonObject user) {
        closeSessions(s(user, "id"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(user, "id"));
        user.addProperty("token", token);
        user.addProperty("expiry_time", dateTime(now().plusDays(30)));
        lastUserId = s(user, "id");
        return token;
    }

    synchronized void closeSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    /** Makes and keeps a new six-digit code for the phone. */
    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one sent to the phone; a matching code is used up. */
    synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- files --------------------------------------------------------------------------------------

    /** Stores an upload; returns its path ("/files/NAME") on the stand-in. */
    synchronized String storeFile(byte[] bytes, String fileName) {
        String ext = extension(bytes, fileName);
        String name = newId() + "." + ext;
        files.put(name, bytes);
        fileTypes.put(name, contentType(ext));
        return "/files/" + name;
    }

    /** Keeps a file under the given name (a release's package named by its app_url). */
    synchronized void putFile(String name, byte[] bytes, String type) {
        files.put(name, bytes);
        fileTypes.put(name, type);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized String fileType(String name) {
        return fileTypes.getOrDefault(name, "application/octet-stream");
    }

    private static String extension(byte[] b, String fileName) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 3 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') return "pdf";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "mp4";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1).toLowerCase() : "bin";
    }

    private static String contentType(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    /** Appends a record to a log table (user logs, lesson logs...). */
    synchronized void log(String table, JsonObject entry) {
        entry.addProperty("time", dateTime(now()));
        table(table).add(entry);
    }

}
