/*
 * Server stand-in: a small working replacement for the app's server (the real one can't be had).
 * Plain JDK (com.sun.net.httpserver), one file, no build step:
 *
 *     java stubs/server/src/Server.java [port] [dataDir]      (port 8089, data stubs/server/data)
 *
 * It serves the addresses of Models.AppConstants from the data folder (one sub-folder per project:
 * project.json, modules.json, settings.json, people.json, interaction.json, layouts/<templateId>.json,
 * images/, files/) and keeps what the app posts in memory; uploaded images go to stubs/server/run/<port>/,
 * which is emptied at start. Every JSON reply carries an int "response" (200 = ok).
 * Shapes the app's parsers read: a comment, also a profile's status, is {commentId, authorName, authorPublicId,
 * authorImage, subtitle, text, image, created "yyyy-MM-dd HH:mm:ss" GMT}; api/articles is a JSON array of
 * {id, title, subtitle, detail, image, selected}. Requests name the project by "projectId" (number or string)
 * and the user by "profileId" (string or number, "" or 0 when signed out). Bare JSON arrays: api/alerts,
 * api/events, api/lists/<name>; api/pages/<name> gives {pageData}; weather by nearest place from weather.json:
 * data/2.5/weather?lat=&lon= (current, Kelvin) and api/forecast?lat=&lon= (current and daily, Celsius).
 * Web pages read the app's query suffix (?projectId=..&profileId=..&token=..&deviceId=..); web/forecast shows the
 * forecast of ?lat=&lon= (else the first place). "{server}/" in a JSON reply or served text file becomes this
 * server's address as the request reached it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Server {

    final Path dataDir;
    final Path runDir;
    /** What the app posted, per project code. Guarded by synchronized(this). */
    final Map<String, State> states = new HashMap<>();
    int nextId = 1000;

    Server(Path dataDir, Path runDir) {
        this.dataDir = dataDir;
        this.runDir = runDir;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        if (data == null) {
            for (String c : new String[]{"stubs/server/data", "data", "../data"}) {
                if (Files.isDirectory(Paths.get(c))) {
                    data = Paths.get(c);
                    break;
                }
            }
        }
        if (data == null || !Files.isDirectory(data)) {
            System.err.println("No data folder: give it as the second argument");
            System.exit(2);
        }
        data = data.toAbsolutePath().normalize();
        Path run = data.getParent().resolve("run").resolve(String.valueOf(port));
        deleteTree(run);
        Files.createDirectories(run);

        Server server = new Server(data, run);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.out.println("Server stand-in on http://localhost:" + port + "/ data " + data + " run " + run);
    }

    // ------------------------------------------------------------------ dispatch

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Req req = Req.read(ex);
            System.out.println(ex.getRequestMethod() + " " + path);
            if (path.startsWith("/images/")) {
                sendFile(ex, findImage(decode(path.substring("/images/".length()))));
                return;
            }
            if (path.startsWith("/files/")) {
                sendFile(ex, findFile(decode(path.substring("/files/".length()))));
                return;
            }
            if (path.startsWith("/web/") || path.startsWith("/site/")) {
                String html = web(path, req);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = api(path, req, ex);
            if (reply == null) {
                reply = map("response", 404, "message", "Unknown address " + path);
                send(ex, 404, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", hosted(ex, Json.write(reply)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(map("response", 500, "message", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object api(String path, Req req, HttpExchange ex) throws IOException {
        if (path.startsWith("/api/lists/")) {
            return list(decode(path.substring("/api/lists/".length())), req);
        }
        if (path.startsWith("/api/pages/")) {
            return page(decode(path.substring("/api/pages/".length())), req);
        }
        switch (path) {
            case "/api/projects": return projects();
            case "/api/project": return projectPackage(req);
            case "/api/page/access": return pageAccess(req);
            case "/api/status": return status(req);
            case "/api/profile": return profile(req);
            case "/api/profile/image": return profileImage(req);
            case "/api/linkedin": return linkedIn(req);
            case "/api/messages/send": return sendMessage(req);
            case "/api/sessions": return sessions(req);
            case "/api/articles": return articles(req);
            case "/api/feedback": return feedback(req);
            case "/api/document/email": return emailDocument(req);
            case "/api/comments": return comments(req);
            case "/api/comments/post": return postComment(req, null);
            case "/api/comments/upload": return uploadComment(req);
            case "/api/comments/delete": return deleteComment(req);
            case "/api/comments/report": return reportComment(req);
            case "/api/alerts": return alerts(req);
            case "/api/events": return events(req, ex);
            case "/api/forecast": return weather(req, true);
            case "/data/2.5/weather": return weather(req, false);
            case "/api/device/register": return registerDevice(req);
            case "/api/notification/read": return notificationRead(req);
            case "/api/badge": return badge(req);
            case "/api/kiosk": return kiosk(req);
            case "/api/scan": return scan(req);
            case "/api/accesscode": return accessCode(req);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ project data

    List<Project> allProjects() throws IOException {
        List<Project> list = new ArrayList<>();
        try (Stream<Path> dirs = Files.list(dataDir)) {
            for (Path d : dirs.sorted().collect(Collectors.toList())) {
                if (Files.isRegularFile(d.resolve("project.json"))) {
                    list.add(new Project(d));
                }
            }
        }
        return list;
    }

    /** The project a request names by "projectId" (or "projectCode"); the first one when it names none. */
    Project project(Req req, boolean strict) throws IOException {
        List<Project> all = allProjects();
        String id = req.s("projectId");
        String code = req.s("projectCode");
        for (Project p : all) {
            if ((!id.isEmpty() && (id.equals(String.valueOf(p.id())) || id.equalsIgnoreCase(p.code())))
                    || (!code.isEmpty() && code.equalsIgnoreCase(p.code()))) {
                return p;
            }
        }
        if (strict || all.isEmpty()) {
            return null;
        }
        return all.get(0);
    }

    synchronized State state(Project p) {
        return states.computeIfAbsent(p.code(), k -> new State());
    }

    Object projects() throws IOException {
        List<Object> list = new ArrayList<>();
        for (Project p : allProjects()) {
            list.add(map("projectId", p.id(), "projectCode", p.code(), "name", Json.s(p.info.get("name")),
                    "languages", Json.l(p.info.get("languages"))));
        }
        return map("response", 200, "projects", list);
    }

    Object projectPackage(Req req) throws IOException {
        Project p = project(req, true);
        if (p == null) {
            return map("response", 404, "message", "No such project");
        }
        Map<String, Object> info = new LinkedHashMap<>(p.info);
        Object versions = info.remove("dataVersions");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("response", 200);
        reply.put("project", info);
        reply.put("dataVersions", versions == null ? new ArrayList<>() : versions);
        Map<String, Object> texts = Json.m(p.obj("languages.json").get(req.s("language")));
        List<Map<String, Object>> modules = p.modules();
        for (Map<String, Object> m : modules) {
            translate(Json.m(m.get("fields")), texts);
        }
        reply.put("modules", modules);
        Map<String, Object> settings = p.obj("settings.json");
        reply.put("labels", translate(Json.m(settings.get("labels")), texts));
        reply.put("features", settings.getOrDefault("features", new LinkedHashMap<>()));
        reply.put("colours", settings.getOrDefault("colours", new LinkedHashMap<>()));
        reply.put("files", p.fileNames());
        reply.put("layouts", p.layouts());
        return reply;
    }

    /** Puts each value that the language's texts (languages.json, by language) hold into that language; the rest stay as they are. */
    static Map<String, Object> translate(Map<String, Object> values, Map<String, Object> texts) {
        values.replaceAll((k, v) -> texts.getOrDefault(Json.s(v), v));
        return values;
    }

    // ------------------------------------------------------------------ pages and content

    /** Template 140 (server-gated page): open to a signed-in profile of the project only. */
    Object pageAccess(Req req) throws IOException {
        Project p = project(req, false);
        return map("response", p != null && p.profile(req.i("profileId")) != null ? 200 : 400);
    }

    Object status(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        State st = state(p);
        int t = req.i("templateId");
        int m = req.i("moduleId");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("response", 200);
        synchronized (this) {
            if (req.b("checkScans")) {
                boolean visited = false;
                for (Map<String, Object> v : st.kioskVisits) {
                    Map<String, Object> k = p.kiosk(Json.s(v.get("publicKioskId")));
                    if (k != null && Json.i(k.get("templateId")) == t && Json.i(k.get("moduleId")) == m && sameUser(v, req)) {
                        visited = true;
                    }
                }
                reply.put("visited", visited);
            }
            if (req.b("checkComments")) {
                List<Map<String, Object>> thread = commentsFor(p, st, t, m);
                reply.put("numComments", thread.size());
                reply.put("latestCommentTime", thread.isEmpty() ? "" : Json.s(thread.get(0).get("created")));
            }
        }
        if (req.b("checkInteractiveSession")) {
            for (Map<String, Object> s : p.list("interaction.json", "sessions")) {
                if (Json.i(s.get("parentModuleId")) == m) {
                    reply.put("interactiveSessionStatus", Json.i(s.get("status")));
                }
            }
        }
        return reply;
    }

    Object sessions(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : p.list("interaction.json", "sessions")) {
            list.add(map("sessionId", Json.i(s.get("sessionId")), "parentModuleId", Json.i(s.get("parentModuleId")),
                    "name", Json.s(s.get("name")), "status", Json.i(s.get("status"))));
        }
        return map("response", 200, "sessions", list);
    }

    /** The people directory (FilterableListPage): a JSON array of rows; unlisted profiles are left out. */
    Object articles(Req req) throws IOException {
        Project p = project(req, false);
        List<Object> rows = new ArrayList<>();
        if (p == null) {
            return rows;
        }
        String filter = req.s("filter").toLowerCase(Locale.ENGLISH);
        for (Map<String, Object> pr : p.profiles()) {
            if (pr.containsKey("listed") && !Json.b(pr.get("listed"))) {
                continue;
            }
            String title = fullName(pr);
            if (!filter.isEmpty() && !title.toLowerCase(Locale.ENGLISH).contains(filter)) {
                continue;
            }
            rows.add(map("id", Json.s(pr.get("publicId")), "title", title, "subtitle", Json.s(pr.get("position")),
                    "detail", Json.s(pr.get("organisation")), "image", imageOf(p, pr),
                    "selected", Json.i(pr.get("profileId")) == req.i("profileId")));
        }
        rows.sort(Comparator.comparing(r -> Json.s(((Map<?, ?>) r).get("title"))));
        return rows;
    }

    Object feedback(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        int form = req.i("formModuleId");
        if (p.module(201, form) == null) {
            return map("response", 404, "message", "No such form");
        }
        Map<String, Object> answers = new LinkedHashMap<>();
        for (Map<String, Object> q : p.children(201, form, 202)) {
            String key = "q-" + Json.i(q.get("moduleId"));
            if (req.has(key)) {
                answers.put(key, req.s(key));
            } else if ("1".equals(fieldOf(q, 2))) {
                return map("response", 400, "message", "Question " + Json.i(q.get("moduleId")) + " needs an answer");
            }
        }
        Map<String, Object> entry = map("formModuleId", form, "referenceTemplateId", req.i("referenceTemplateId"),
                "referenceModuleId", req.i("referenceModuleId"), "profileId", req.b("anonymous") ? 0 : req.i("profileId"),
                "deviceId", req.s("deviceId"), "answers", answers, "all", req.params, "created", now());
        State st = state(p);
        synchronized (this) {
            boolean again = st.feedback.removeIf(f -> Json.i(f.get("formModuleId")) == form
                    && Json.i(f.get("referenceTemplateId")) == req.i("referenceTemplateId")
                    && Json.i(f.get("referenceModuleId")) == req.i("referenceModuleId")
                    && Json.s(f.get("deviceId")).equals(req.s("deviceId")));
            st.feedback.add(entry);
            // 202: an earlier answer from this device to the same form and item was replaced.
            return map("response", again ? 202 : 200, "answers", answers.size());
        }
    }

    Object emailDocument(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        String email = req.s("email").trim();
        Map<String, Object> doc = p.module(10, req.i("documentModuleId"));
        if (doc == null) {
            return map("response", 404, "message", "No such document");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return map("response", 400, "message", "Invalid email address");
        }
        synchronized (this) {
            state(p).outbox.add(map("email", email, "documentModuleId", req.i("documentModuleId"),
                    "document", fieldOf(doc, 44), "created", now()));
        }
        System.out.println("(not sent) document " + fieldOf(doc, 44) + " for " + email);
        return map("response", 200);
    }

    // ------------------------------------------------------------------ feeds (feeds.json) and weather (weather.json)

    /**
     * Alerts (AlertsPage): a bare JSON array of {headline, time, body}, newest first. Left out: alerts not sent yet,
     * those of a category the user muted on the notification categories page, and signed-in-only ones when signed out.
     */
    Object alerts(Req req) throws IOException {
        Project p = project(req, false);
        List<Object> out = new ArrayList<>();
        if (p == null) {
            return out;
        }
        Map<String, Object> me = p.profile(req.i("profileId"));
        Set<String> muted;
        synchronized (this) {
            muted = new HashSet<>(state(p).mutedCategories.getOrDefault(listener(me, req), new HashSet<>()));
        }
        List<Map<String, Object>> list = p.list("feeds.json", "alerts");
        list.sort((a, b) -> Json.s(b.get("sent")).compareTo(Json.s(a.get("sent"))));
        String now = now();
        for (Map<String, Object> a : list) {
            if (Json.s(a.get("sent")).compareTo(now) > 0 || muted.contains(Json.s(a.get("category")))
                    || (Json.b(a.get("signedIn")) && me == null)) {
                continue;
            }
            out.add(map("headline", Json.s(a.get("headline")), "time", shownTime(Json.s(a.get("sent"))), "body", Json.s(a.get("body"))));
        }
        return out;
    }

    /**
     * What's on (EventsPage): a bare JSON array of {EventName, StartDate, EndDate (yyyy-MM-dd), WebLink} by start
     * date; a link given as a path is made an address on this server.
     */
    Object events(Req req, HttpExchange ex) throws IOException {
        Project p = project(req, false);
        List<Object> out = new ArrayList<>();
        if (p == null) {
            return out;
        }
        List<Map<String, Object>> list = p.list("feeds.json", "events");
        list.sort(Comparator.comparing(e -> Json.s(e.get("start"))));
        for (Map<String, Object> e : list) {
            String start = Json.s(e.get("start"));
            String end = Json.s(e.get("end")).isEmpty() ? start : Json.s(e.get("end"));
            String link = Json.s(e.get("link"));
            if (!link.contains("://")) {
                link = base(ex) + (link.startsWith("/") ? link.substring(1) : link);
            }
            out.add(map("EventName", Json.s(e.get("name")), "StartDate", start, "EndDate", end, "WebLink", link));
        }
        return out;
    }

    /**
     * A data list (DataPageFragment): a bare JSON array of {title, subtitle}. feeds.json "lists"[name] is either
     * the rows themselves or {"templateId", "titleField", "subtitleField"}: one row per module of that template.
     */
    Object list(String name, Req req) throws IOException {
        Project p = project(req, false);
        Object def = p == null ? null : Json.m(p.obj("feeds.json").get("lists")).get(name);
        if (def == null) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        if (def instanceof Map) {
            Map<String, Object> d = Json.m(def);
            for (Map<String, Object> m : p.modules()) {
                if (Json.i(m.get("templateId")) == Json.i(d.get("templateId"))) {
                    out.add(map("title", fieldOf(m, Json.i(d.get("titleField"))), "subtitle", fieldOf(m, Json.i(d.get("subtitleField")))));
                }
            }
        } else {
            for (Object r : Json.l(def)) {
                out.add(map("title", Json.s(Json.m(r).get("title")), "subtitle", Json.s(Json.m(r).get("subtitle"))));
            }
        }
        return out;
    }

    /**
     * Server page content (ServerContentPage, PageInfo): {"pageData": html} from feeds.json "pages"[name], with {firstName}
     * the signed-in user's first name ("guest" when signed out) and {title} field 1 of the posted templateId/moduleId.
     */
    Object page(String name, Req req) throws IOException {
        Project p = project(req, false);
        String html = pageHtml(p, name, req);
        return html == null ? map("response", 404, "message", "No such page") : map("response", 200, "pageData", html);
    }

    String pageHtml(Project p, String name, Req req) throws IOException {
        Object html = p == null ? null : Json.m(p.obj("feeds.json").get("pages")).get(name);
        if (html == null) {
            return null;
        }
        Map<String, Object> me = p.profile(req.i("profileId"));
        Map<String, Object> item = p.module(req.i("templateId"), req.i("moduleId"));
        return Json.s(html).replace("{firstName}", me == null ? "guest" : Json.s(me.get("firstName")))
                .replace("{title}", item == null ? "" : fieldOf(item, 1));
    }

    /**
     * Weather at the place of weather.json nearest to ?lat=&lon=. Current only (the menu's line): {name, weather:
     * [{main, description, icon}], main:{temp (Kelvin), humidity (%)}}. Forecast (WeatherPage): {offset (hours from
     * GMT), currently:{time, temperature, summary, icon}, daily:{data:[{time (the day's local midnight, seconds),
     * summary, temperatureMin, temperatureMax, humidity (0-1), icon}]}}, temperatures in Celsius.
     */
    Object weather(Req req, boolean forecast) throws IOException {
        Project p = project(req, false);
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(req.s("lat").trim());
            lon = Double.parseDouble(req.s("lon").trim());
        } catch (NumberFormatException e) {
            return map("response", 400, "message", "lat and lon are needed");
        }
        Map<String, Object> place = p == null ? null : nearestPlace(p, lat, lon);
        if (place == null) {
            return map("response", 404, "message", "No weather data");
        }
        Map<String, Object> now = Json.m(place.get("current"));
        double temp = Json.d(now.get("temperature"));
        String summary = Json.s(now.get("summary"));
        if (!forecast) {
            // Unlike the public current-weather service whose address path this copies, this stub
            // never reads an appid key or a units parameter, so it always answers in Kelvin: a
            // stored 20 °C gives 293.15. It reports its status as "response" where that service
            // uses "cod", and fills only name, weather and main.temp and main.humidity, with none
            // of the service's other fields. The place is the nearest entry in weather.json, not a
            // real position lookup.
            return map("response", 200, "name", Json.s(place.get("name")),
                    "weather", List.of(map("main", summary, "description", summary.toLowerCase(Locale.ENGLISH), "icon", Json.s(now.get("icon")))),
                    "main", map("temp", Math.round((temp + 273.15) * 100) / 100.0, "humidity", Math.round(Json.d(now.get("humidity")) * 100)));
        }
        double offset = Json.d(place.get("offset"));
        java.time.ZoneOffset zone = java.time.ZoneOffset.ofTotalSeconds((int) Math.round(offset * 3600));
        List<Object> days = new ArrayList<>();
        for (Object o : Json.l(place.get("daily"))) {
            Map<String, Object> d = Json.m(o);
            long time = java.time.LocalDate.parse(Json.s(d.get("date"))).atStartOfDay(zone).toEpochSecond();
            days.add(map("time", time, "summary", Json.s(d.get("summary")), "temperatureMin", Json.d(d.get("temperatureMin")),
                    "temperatureMax", Json.d(d.get("temperatureMax")), "humidity", Json.d(d.get("humidity")), "icon", Json.s(d.get("icon"))));
        }
        return map("response", 200, "latitude", Json.d(place.get("lat")), "longitude", Json.d(place.get("lon")), "offset", offset,
                "currently", map("time", System.currentTimeMillis() / 1000, "temperature", temp, "summary", summary, "icon", Json.s(now.get("icon"))),
                "daily", map("data", days));
    }

    /** The place of weather.json nearest to lat, lon; null when it lists none. */
    static Map<String, Object> nearestPlace(Project p, double lat, double lon) throws IOException {
        Map<String, Object> place = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> w : p.list("weather.json", "places")) {
            double d = distanceKm(lat, lon, Json.d(w.get("lat")), Json.d(w.get("lon")));
            if (d < best) {
                best = d;
                place = w;
            }
        }
        return place;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ people

    Object accessCode(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        Map<String, Object> pr = p.profileByCode(req.s("accessCode"));
        if (pr == null) {
            return map("response", 400, "message", "The code entered is invalid");
        }
        boolean first;
        synchronized (this) {
            first = state(p).signedIn.add(Json.i(pr.get("profileId")));
        }
        Map<String, Object> object = map("publicId", Json.s(pr.get("publicId")), "title", Json.s(pr.get("title")),
                "firstName", Json.s(pr.get("firstName")), "lastName", Json.s(pr.get("lastName")),
                "position", Json.s(pr.get("position")), "organisation", Json.s(pr.get("organisation")),
                "image", imageOf(p, pr), "email", Json.s(pr.get("email")));
        return map("response", 200, "profileId", String.valueOf(Json.i(pr.get("profileId"))),
                "firstName", Json.s(pr.get("firstName")), "lastName", Json.s(pr.get("lastName")),
                "email", Json.s(pr.get("email")), "profileObject", object,
                "profilePoints", String.valueOf(points(p, pr)), "firstTime", first, "token", req.s("token"));
    }

    Object profile(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        String publicId = req.s("publicId");
        Map<String, Object> pr = publicId.isEmpty() ? p.profile(req.i("profileId")) : p.profileByPublicId(publicId);
        if (pr == null && publicId.matches("\\d+")) {
            pr = p.profile(Json.i(publicId)); // the signed-in user's own profile asked for by its profile id
        }
        if (pr == null) {
            return map("response", 404, "message", "No such profile");
        }
        int pid = Json.i(pr.get("profileId"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("response", 200);
        reply.put("me", pid == req.i("profileId"));
        reply.put("publicId", Json.s(pr.get("publicId")));
        for (String k : new String[]{"title", "firstName", "lastName", "position", "organisation", "contactNumber", "email"}) {
            reply.put(k, Json.s(pr.get(k)));
        }
        reply.put("image", imageOf(p, pr));
        reply.put("allowMessages", Json.b(pr.get("allowMessages")));
        reply.put("fields", pr.getOrDefault("fields", new ArrayList<>()));
        int pts = points(p, pr);
        reply.put("LeaderboardPoints", pts);
        reply.put("LeaderboardPosition", pts <= 0 ? "-1" : String.valueOf(rank(p, pts)));
        Set<Integer> achieved = achievements(p, pr);
        if (!achieved.isEmpty()) { // a profile with none has no list
            reply.put("AchievementList", new ArrayList<>(achieved));
        }
        List<Object> statuses = new ArrayList<>();
        State st = state(p);
        synchronized (this) {
            for (Map<String, Object> c : allComments(p, st)) {
                if (Json.i(c.get("refTemplateId")) == 0 && Json.i(c.get("refModuleId")) == 0 && Json.i(c.get("profileId")) == pid) {
                    statuses.add(map("status", comment(p, c), "replies", commentsFor(p, st, 0, Json.i(c.get("commentId"))).size()));
                }
            }
        }
        reply.put("statuses", statuses);
        return reply;
    }

    /** Multipart: the image file, with "profileId" (or the base fields). The profile's image becomes the upload. */
    Object profileImage(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        Map<String, Object> pr = p.profile(req.i("profileId"));
        if (pr == null || req.files.isEmpty()) {
            return map("response", 400, "message", pr == null ? "Not signed in" : "No image");
        }
        String name = saveUpload(p, "profiles", req.files.values().iterator().next());
        synchronized (this) {
            state(p).profileImages.put(Json.i(pr.get("profileId")), name);
        }
        return map("response", 200, "image", name);
    }

    /** The address of the project's person whose LinkedIn field (type 6) is "value": 200 with a member id, else 201. */
    Object linkedIn(Req req) throws IOException {
        Project p = project(req, false);
        for (Map<String, Object> pr : p == null ? List.<Map<String, Object>>of() : p.profiles()) {
            for (Object o : Json.l(pr.get("fields"))) {
                String v = Json.s(Json.m(o).get("value"));
                if (Json.i(Json.m(o).get("type")) == 6 && !v.isEmpty() && v.equals(req.s("value"))) {
                    return v.matches("\\d{1,9}") ? map("response", 200, "profileId", Integer.parseInt(v), "url", "https://www.linkedin.com/profile/view?id=" + v)
                            : map("response", 201, "url", v.contains("://") ? v : "https://www.linkedin.com/in/" + v);
                }
            }
        }
        return map("response", 404, "message", "No LinkedIn profile");
    }

    /** Seeded threads (interaction.json) and started ones, each with the messages sent to it. Callers hold the lock. */
    List<Map<String, Object>> threads(Project p, State st) throws IOException {
        List<Map<String, Object>> seeded = new ArrayList<>(p.list("interaction.json", "messages")), all = new ArrayList<>();
        seeded.addAll(st.threads);
        for (Map<String, Object> t : seeded) {
            List<Object> msgs = new ArrayList<>(Json.l(t.get("messages")));
            msgs.addAll(st.sent.getOrDefault(Json.s(t.get("threadId")), List.of()));
            all.add(map("threadId", Json.s(t.get("threadId")), "participants", t.get("participants"), "messages", msgs));
        }
        return all;
    }

    /**
     * A message from the signed-in user, kept in "threadId" (a thread they take part in) or, without it, in their
     * thread with "recipientId" (a public id), which is started when there is none.
     */
    Object sendMessage(Req req) throws IOException {
        Project p = project(req, false);
        Map<String, Object> me = p == null ? null : p.profile(req.i("profileId"));
        String text = req.s("text").trim(), threadId = req.s("threadId"), to = req.s("recipientId");
        if (me == null || text.isEmpty()) {
            return map("response", 400, "message", me == null ? "Not signed in" : "Empty message");
        }
        String myId = Json.s(me.get("publicId"));
        State st = state(p);
        synchronized (this) {
            String found = null;
            for (Map<String, Object> t : threads(p, st)) {
                List<Object> who = Json.l(t.get("participants"));
                if (who.contains(myId) && (threadId.isEmpty() ? who.size() == 2 && who.contains(to) : threadId.equals(t.get("threadId")))) {
                    found = Json.s(t.get("threadId"));
                }
            }
            if (found == null && (!threadId.isEmpty() || p.profileByPublicId(to) == null || to.equals(myId))) {
                return map("response", 404, "message", "No such conversation");
            }
            if (found == null) {
                found = "t" + (nextId++);
                st.threads.add(map("threadId", found, "participants", List.of(myId, to)));
            }
            st.sent.computeIfAbsent(found, k -> new ArrayList<>()).add(map("from", myId, "text", text, "sent", now()));
            return map("response", 200, "threadId", found);
        }
    }

    // ------------------------------------------------------------------ comments and statuses

    /** Seeded comments (interaction.json) and posted ones, newest first. Callers hold the lock. */
    List<Map<String, Object>> allComments(Project p, State st) throws IOException {
        List<Map<String, Object>> all = new ArrayList<>(p.list("interaction.json", "comments"));
        all.addAll(st.comments);
        all.removeIf(c -> st.deletedComments.contains(Json.i(c.get("commentId"))));
        all.sort((a, b) -> Json.s(b.get("created")).compareTo(Json.s(a.get("created"))) != 0
                ? Json.s(b.get("created")).compareTo(Json.s(a.get("created")))
                : Integer.compare(Json.i(b.get("commentId")), Json.i(a.get("commentId"))));
        return all;
    }

    List<Map<String, Object>> commentsFor(Project p, State st, int t, int m) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : allComments(p, st)) {
            if (Json.i(c.get("refTemplateId")) == t && Json.i(c.get("refModuleId")) == m) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Comments of an item, newest first. A status thread (refTemplateId 0 and refModuleId = the status's id,
     * or "commentId") lists its replies newest first and the status itself last; reference 0/0 is the feed.
     */
    Object comments(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        int t = req.i("refTemplateId");
        int m = req.i("refModuleId");
        if (req.i("commentId") != 0) {
            t = 0;
            m = req.i("commentId");
        }
        State st = state(p);
        List<Object> out = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> c : commentsFor(p, st, t, m)) {
                out.add(comment(p, c));
            }
            if (t == 0 && m != 0) {
                for (Map<String, Object> c : allComments(p, st)) {
                    if (Json.i(c.get("commentId")) == m) {
                        out.add(comment(p, c));
                    }
                }
                if (out.isEmpty()) {
                    return map("response", 404, "message", "No such status");
                }
            }
        }
        return map("response", 200, "referenceTemplateId", t, "referenceModuleId", m, "comments", out);
    }

    Object postComment(Req req, String image) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        String text = req.s("text").trim();
        if (text.isEmpty() && image == null) {
            return map("response", 400, "message", "Nothing to post");
        }
        Map<String, Object> c;
        synchronized (this) {
            for (Map<String, Object> o : allComments(p, state(p))) {
                nextId = Math.max(nextId, Json.i(o.get("commentId")) + 1);
            }
            c = map("commentId", nextId++, "refTemplateId", req.i("refTemplateId"), "refModuleId", req.i("refModuleId"),
                    "profileId", req.i("profileId"), "deviceId", req.s("deviceId"), "text", text,
                    "image", image == null ? "" : image, "created", now());
            state(p).comments.add(c);
        }
        return map("response", 200, "comment", comment(p, c));
    }

    /** Only the comment's author (its profile, or its device when posted signed out) may delete it. */
    Object deleteComment(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        int id = req.i("commentId");
        synchronized (this) {
            State st = state(p);
            for (Map<String, Object> c : allComments(p, st)) {
                if (Json.i(c.get("commentId")) == id) {
                    boolean mine = Json.i(c.get("profileId")) != 0 ? Json.i(c.get("profileId")) == req.i("profileId")
                            : !req.s("deviceId").isEmpty() && req.s("deviceId").equals(Json.s(c.get("deviceId")));
                    if (!mine) {
                        return map("response", 403, "message", "Only the author can delete this comment");
                    }
                    st.deletedComments.add(id);
                    return map("response", 200, "commentId", id);
                }
            }
        }
        return map("response", 404, "message", "No such comment");
    }

    /** A report is kept once per user; the reply counts the comment's reports. */
    Object reportComment(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        int id = req.i("commentId");
        synchronized (this) {
            State st = state(p);
            boolean found = false;
            for (Map<String, Object> c : allComments(p, st)) {
                found |= Json.i(c.get("commentId")) == id;
            }
            if (!found) {
                return map("response", 404, "message", "No such comment");
            }
            boolean again = false;
            int count = 0;
            for (Map<String, Object> r : st.reports) {
                if (Json.i(r.get("commentId")) == id) {
                    count++;
                    again |= sameUser(r, req);
                }
            }
            if (!again) {
                st.reports.add(map("commentId", id, "profileId", req.i("profileId"), "deviceId", req.s("deviceId"), "reported", now()));
                count++;
            }
            return map("response", 200, "commentId", id, "reports", count);
        }
    }

    Object uploadComment(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        String image = req.files.isEmpty() ? null : saveUpload(p, "posts", req.files.values().iterator().next());
        return postComment(req, image);
    }

    /** A comment as CommentActivity reads it (Comment.parse). */
    Map<String, Object> comment(Project p, Map<String, Object> c) throws IOException {
        Map<String, Object> author = p.profile(Json.i(c.get("profileId")));
        return map("commentId", Json.i(c.get("commentId")), "authorName", author == null ? "Guest" : fullName(author),
                "authorPublicId", author == null ? "" : Json.s(author.get("publicId")),
                "authorImage", author == null ? "" : imageOf(p, author), "subtitle", shownTime(Json.s(c.get("created"))),
                "text", Json.s(c.get("text")), "image", Json.s(c.get("image")), "created", Json.s(c.get("created")));
    }

    // ------------------------------------------------------------------ devices, codes, notifications

    Object registerDevice(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null || req.s("deviceId").isEmpty()) {
            return map("response", 400, "message", "No device id");
        }
        synchronized (this) {
            state(p).devices.put(req.s("deviceId"), map("deviceId", req.s("deviceId"), "deviceType", req.s("deviceType"),
                    "profileId", req.i("profileId"), "language", req.s("language"), "registered", now()));
            return map("response", 200, "devices", state(p).devices.size());
        }
    }

    Object notificationRead(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null || req.s("notificationId").isEmpty()) {
            return map("response", 400);
        }
        synchronized (this) {
            state(p).notificationReads.add(map("notificationId", req.s("notificationId"), "deviceId", req.s("deviceId"),
                    "profileId", req.i("profileId"), "read", now()));
        }
        return map("response", 200, "notificationId", req.s("notificationId"));
    }

    /** A badge code earns its points and achievement once per profile (or device when signed out). */
    Object badge(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        Map<String, Object> b = null;
        for (Map<String, Object> x : p.list("interaction.json", "badges")) {
            if (Json.s(x.get("refCode")).equalsIgnoreCase(req.s("badgeRefCode"))) {
                b = x;
            }
        }
        if (b == null) {
            return map("response", 404, "message", "Unknown badge");
        }
        synchronized (this) {
            State st = state(p);
            for (Map<String, Object> c : st.badgeClaims) {
                if (Json.s(c.get("refCode")).equals(Json.s(b.get("refCode"))) && sameUser(c, req)) {
                    return map("response", 202, "message", "You already have " + Json.s(b.get("name")));
                }
            }
            st.badgeClaims.add(map("refCode", Json.s(b.get("refCode")), "profileId", req.i("profileId"),
                    "deviceId", req.s("deviceId"), "claimed", now()));
        }
        return map("response", 200, "message", "You earned " + Json.s(b.get("name")), "points", Json.i(b.get("points")),
                "achievementId", Json.i(b.get("achievementId")));
    }

    Object kiosk(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        Map<String, Object> k = p.kiosk(req.s("publicKioskId"));
        if (k == null) {
            return map("response", 404, "message", "Unknown kiosk");
        }
        synchronized (this) {
            state(p).kioskVisits.add(map("publicKioskId", req.s("publicKioskId"), "profileId", req.i("profileId"),
                    "deviceId", req.s("deviceId"), "visited", now()));
        }
        return map("response", 200, "message", "Checked in at " + Json.s(k.get("name")), "name", Json.s(k.get("name")),
                "templateId", Json.i(k.get("templateId")), "moduleId", Json.i(k.get("moduleId")));
    }

    /** A scanner (device) reads a person's access code: the scan is kept and the person's card returned. */
    Object scan(Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return map("response", 404);
        }
        Map<String, Object> pr = p.profileByCode(req.s("accessCode"));
        if (pr == null) {
            return map("response", 404, "message", "Unknown code");
        }
        synchronized (this) {
            state(p).scans.add(map("scannedProfileId", Json.i(pr.get("profileId")), "profileId", req.i("profileId"),
                    "scannerId", req.s("scannerId"), "scanned", now()));
        }
        return map("response", 200, "message", "Scanned " + fullName(pr), "publicId", Json.s(pr.get("publicId")),
                "firstName", Json.s(pr.get("firstName")), "lastName", Json.s(pr.get("lastName")),
                "organisation", Json.s(pr.get("organisation")), "email", Json.s(pr.get("email")));
    }

    // ------------------------------------------------------------------ web pages

    /** HTML pages shown in web views; the app appends its query suffix (projectId, profileId, deviceId, token). */
    String web(String path, Req req) throws IOException {
        Project p = project(req, false);
        if (p == null) {
            return null;
        }
        Map<String, Object> me = p.profile(req.i("profileId"));
        StringBuilder b = new StringBuilder();
        String sitePage = path.startsWith("/site/") ? pageHtml(p, decode(path.substring("/site/".length())), req) : null;
        if (sitePage != null) {
            b.append(sitePage);
        } else if (path.startsWith("/site/")) {
            b.append("<h1>").append(esc(Json.s(p.info.get("name")))).append("</h1><p>")
                    .append(esc(Json.s(p.info.get("description")))).append("</p>");
        } else if (path.equals("/web/messages")) {
            b.append("<h1>Messages</h1>");
            if (me == null) {
                b.append("<p>Sign in to see your messages.</p>");
            } else {
                String myId = Json.s(me.get("publicId"));
                int n = 0;
                List<Map<String, Object>> threads;
                synchronized (this) {
                    threads = threads(p, state(p));
                }
                for (Map<String, Object> t : threads) {
                    List<Object> who = Json.l(t.get("participants"));
                    if (!who.contains(myId)) {
                        continue;
                    }
                    List<Object> msgs = new ArrayList<>();
                    String other = "";
                    for (Object w : who) {
                        Map<String, Object> o = p.profileByPublicId(Json.s(w));
                        if (!myId.equals(w) && o != null) {
                            other = fullName(o);
                        }
                    }
                    for (Object o : Json.l(t.get("messages"))) {
                        Map<String, Object> msg = Json.m(o);
                        Map<String, Object> from = p.profileByPublicId(Json.s(msg.get("from")));
                        msgs.add(map("from", Json.s(msg.get("from")), "fromName", from == null ? "" : fullName(from),
                                "me", myId.equals(msg.get("from")), "text", Json.s(msg.get("text")), "sent", Json.s(msg.get("sent"))));
                    }
                    String data = Json.write(map("threadId", Json.s(t.get("threadId")), "with", other, "messages", msgs));
                    b.append("<p><a href=\"callback:").append(esc(Json.write(map("data", data)))).append("\">")
                            .append(esc(other)).append(" (").append(msgs.size()).append(")</a></p>");
                    n++;
                }
                if (n == 0) {
                    b.append("<p>No messages yet.</p>");
                }
            }
        } else if (path.equals("/web/profile-image")) {
            b.append("<h1>Profile photo</h1>");
            if (me == null) {
                b.append("<p>Sign in to change your photo.</p>");
            } else {
                String img = imageOf(p, me);
                b.append("<p>").append(esc(fullName(me))).append("</p>");
                if (!img.isEmpty()) {
                    b.append("<img src=\"/images/").append(esc(p.code())).append("/profiles/").append(esc(img))
                            .append("\" width=\"160\">");
                }
                b.append("<p><a href=\"callback:").append(esc(Json.write(map("action", "photo")))).append("\">Choose a new photo</a></p>");
            }
        } else if (path.equals("/web/notification-categories")) {
            String who = listener(me, req);
            Set<String> off;
            synchronized (this) {
                off = state(p).mutedCategories.computeIfAbsent(who, k -> new HashSet<>());
                if (!req.s("toggle").isEmpty() && !off.remove(req.s("toggle"))) {
                    off.add(req.s("toggle"));
                }
                off = new HashSet<>(off);
            }
            b.append("<h1>Notifications</h1><ul>");
            String query = req.query.replaceAll("&?toggle=[^&]*", "");
            for (Map<String, Object> c : p.list("interaction.json", "notificationCategories")) {
                String id = Json.s(c.get("id"));
                b.append("<li>").append(esc(Json.s(c.get("name")))).append(": ").append(off.contains(id) ? "off" : "on")
                        .append(" <a href=\"?").append(esc(query)).append(query.isEmpty() ? "" : "&amp;").append("toggle=")
                        .append(esc(id)).append("\">").append(off.contains(id) ? "turn on" : "turn off").append("</a></li>");
            }
            b.append("</ul>");
        } else if (path.equals("/web/forecast")) {
            // The weather page's attribution link: the place nearest ?lat=&lon=, else weather.json's first place.
            List<Map<String, Object>> places = p.list("weather.json", "places");
            Map<String, Object> place = places.isEmpty() ? null : places.get(0);
            try {
                place = nearestPlace(p, Double.parseDouble(req.s("lat").trim()), Double.parseDouble(req.s("lon").trim()));
            } catch (NumberFormatException e) {
                // no position given: the first place
            }
            if (place == null) {
                return null;
            }
            Map<String, Object> now = Json.m(place.get("current"));
            b.append("<h1>").append(esc(Json.s(place.get("name")))).append("</h1><p>").append(esc(Json.s(now.get("summary"))))
                    .append(", ").append(Json.d(now.get("temperature"))).append(" &deg;C, humidity ")
                    .append(Math.round(Json.d(now.get("humidity")) * 100)).append("%</p><table>");
            for (Object o : Json.l(place.get("daily"))) {
                Map<String, Object> d = Json.m(o);
                b.append("<tr><td>").append(esc(Json.s(d.get("date")))).append("</td><td>").append(esc(Json.s(d.get("summary"))))
                        .append("</td><td>").append(Json.d(d.get("temperatureMin"))).append(" - ").append(Json.d(d.get("temperatureMax")))
                        .append(" &deg;C</td></tr>");
            }
            b.append("</table>");
        } else if (path.startsWith("/web/results/")) {
            int id = Json.i(path.substring("/web/results/".length()));
            Map<String, Object> s = null;
            for (Map<String, Object> x : p.list("interaction.json", "sessions")) {
                if (Json.i(x.get("sessionId")) == id) {
                    s = x;
                }
            }
            if (s == null) {
                return null;
            }
            b.append("<h1>").append(esc(Json.s(s.get("name")))).append("</h1><p>").append(esc(Json.s(s.get("question"))))
                    .append("</p><table>");
            int total = 0;
            for (Object r : Json.l(s.get("results"))) {
                total += Json.i(Json.m(r).get("votes"));
            }
            for (Object r : Json.l(s.get("results"))) {
                int v = Json.i(Json.m(r).get("votes"));
                b.append("<tr><td>").append(esc(Json.s(Json.m(r).get("option")))).append("</td><td>").append(v)
                        .append("</td><td>").append(total == 0 ? 0 : Math.round(100.0 * v / total)).append("%</td></tr>");
            }
            b.append("</table><p>").append(total).append(" votes</p>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(Json.s(p.info.get("name"))) + "</title></head><body>" + b + "</body></html>";
    }

    // ------------------------------------------------------------------ people helpers

    String fullName(Map<String, Object> pr) {
        return (Json.s(pr.get("firstName")) + " " + Json.s(pr.get("lastName"))).trim();
    }

    String imageOf(Project p, Map<String, Object> pr) {
        synchronized (this) {
            String up = state(p).profileImages.get(Json.i(pr.get("profileId")));
            return up != null ? up : Json.s(pr.get("image"));
        }
    }

    /** Whose notification settings a request reads: the signed-in profile's, else the device's. */
    static String listener(Map<String, Object> me, Req req) {
        return me != null ? "p" + Json.i(me.get("profileId")) : "d" + req.s("deviceId");
    }

    boolean sameUser(Map<String, Object> record, Req req) {
        int pid = req.i("profileId");
        return pid != 0 ? Json.i(record.get("profileId")) == pid : Json.s(record.get("deviceId")).equals(req.s("deviceId"));
    }

    /** Points: the profile's own, plus badges claimed and kiosk visits made under its id. */
    int points(Project p, Map<String, Object> pr) throws IOException {
        int pid = Json.i(pr.get("profileId"));
        int pts = Json.i(pr.get("points"));
        synchronized (this) {
            State st = state(p);
            for (Map<String, Object> c : st.badgeClaims) {
                if (Json.i(c.get("profileId")) == pid) {
                    for (Map<String, Object> b : p.list("interaction.json", "badges")) {
                        if (Json.s(b.get("refCode")).equals(c.get("refCode"))) {
                            pts += Json.i(b.get("points"));
                        }
                    }
                }
            }
            for (Map<String, Object> v : st.kioskVisits) {
                Map<String, Object> k = p.kiosk(Json.s(v.get("publicKioskId")));
                if (Json.i(v.get("profileId")) == pid && k != null) {
                    pts += Json.i(k.get("points"));
                }
            }
        }
        return pts;
    }

    int rank(Project p, int pts) throws IOException {
        int better = 0;
        for (Map<String, Object> o : p.profiles()) {
            if (points(p, o) > pts) {
                better++;
            }
        }
        return better + 1;
    }

    Set<Integer> achievements(Project p, Map<String, Object> pr) throws IOException {
        Set<Integer> set = new java.util.TreeSet<>();
        for (Object a : Json.l(pr.get("achievements"))) {
            set.add(Json.i(a));
        }
        synchronized (this) {
            for (Map<String, Object> c : state(p).badgeClaims) {
                if (Json.i(c.get("profileId")) == Json.i(pr.get("profileId"))) {
                    for (Map<String, Object> b : p.list("interaction.json", "badges")) {
                        if (Json.s(b.get("refCode")).equals(c.get("refCode")) && Json.i(b.get("achievementId")) != 0) {
                            set.add(Json.i(b.get("achievementId")));
                        }
                    }
                }
            }
        }
        return set;
    }

    static String fieldOf(Map<String, Object> module, int field) {
        return Json.s(Json.m(module.get("fields")).get(String.valueOf(field)));
    }

    // ------------------------------------------------------------------ files

    String saveUpload(Project p, String kind, byte[] bytes) throws IOException {
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? ".png" : ".jpg";
        String name;
        synchronized (this) {
            name = kind.substring(0, kind.length() - 1) + "_" + (nextId++) + ext;
        }
        Path dir = runDir.resolve(p.code()).resolve("images").resolve(kind);
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), bytes);
        return name;
    }

    /** images/<name> (module images), images/<code>/profiles|posts/<name>; "t_" + name falls back to name. */
    Path findImage(String rel) throws IOException {
        for (Project p : allProjects()) {
            String sub = rel.startsWith(p.code() + "/") ? rel.substring(p.code().length() + 1) : rel;
            if (sub.equals(rel) == sub.contains("/")) {
                continue; // neither a module image's bare name nor under the project's code
            }
            for (Path base : new Path[]{runDir.resolve(p.code()).resolve("images"), p.dir.resolve("images")}) {
                Path f = inside(base, sub);
                if (f == null) {
                    continue;
                }
                if (Files.isRegularFile(f)) {
                    return f;
                }
                String n = f.getFileName().toString();
                if (n.startsWith("t_") && Files.isRegularFile(f.resolveSibling(n.substring(2)))) {
                    return f.resolveSibling(n.substring(2));
                }
            }
        }
        return null;
    }

    Path findFile(String rel) throws IOException {
        for (Project p : allProjects()) {
            Path f = inside(p.dir.resolve("files"), rel);
            if (f != null && Files.isRegularFile(f)) {
                return f;
            }
        }
        return null;
    }

    static Path inside(Path base, String rel) {
        Path f = base.resolve(rel).normalize();
        return f.startsWith(base) ? f : null;
    }

    static void sendFile(HttpExchange ex, Path f) throws IOException {
        if (f == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString().toLowerCase(Locale.ENGLISH);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".srt") ? "text/plain"
                : n.endsWith(".html") ? "text/html" : n.endsWith(".xml") ? "text/xml" : "application/octet-stream";
        byte[] body = Files.readAllBytes(f);
        if (type.startsWith("text/")) {
            body = hosted(ex, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, body);
    }

    /** This server's address as the request reached it (its Host header), ending in "/". */
    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost:" + ex.getLocalAddress().getPort() : host) + "/";
    }

    /**
     * Data values and text files name this server as "{server}/path" (its port differs from run to run): each
     * JSON reply and served text file gives them as addresses on the server the request came to.
     */
    static String hosted(HttpExchange ex, String text) {
        return text.replace("{server}/", base(ex));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(f);
                }
            }
        }
    }

    // ------------------------------------------------------------------ small helpers

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" (GMT) as "d MMM yyyy, HH:mm". */
    static String shownTime(String created) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat out = new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.ENGLISH);
            out.setTimeZone(TimeZone.getTimeZone("GMT"));
            return out.format(in.parse(created));
        } catch (Exception e) {
            return created;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ------------------------------------------------------------------ nested types

    /** What the app posted to one project. */
    static class State {
        final List<Map<String, Object>> comments = new ArrayList<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        final List<Map<String, Object>> outbox = new ArrayList<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final List<Map<String, Object>> notificationReads = new ArrayList<>();
        final List<Map<String, Object>> badgeClaims = new ArrayList<>();
        final List<Map<String, Object>> kioskVisits = new ArrayList<>();
        final List<Map<String, Object>> scans = new ArrayList<>();
        final Set<Integer> deletedComments = new HashSet<>();
        final List<Map<String, Object>> reports = new ArrayList<>();
        final Set<Integer> signedIn = new HashSet<>();
        final Map<Integer, String> profileImages = new HashMap<>();
        final Map<String, Set<String>> mutedCategories = new HashMap<>();
        final List<Map<String, Object>> threads = new ArrayList<>();
        final Map<String, List<Object>> sent = new HashMap<>();
    }

    /** One project folder of the data folder, read as it is now. */
    static class Project {
        final Path dir;
        final Map<String, Object> info;

        Project(Path dir) throws IOException {
            this.dir = dir;
            this.info = obj("project.json");
        }

        int id() {
            return Json.i(info.get("projectId"));
        }

        String code() {
            return Json.s(info.get("projectCode"));
        }

        Map<String, Object> obj(String file) throws IOException {
            Path f = dir.resolve(file);
            return Files.isRegularFile(f) ? read(f) : new LinkedHashMap<>();
        }

        /** A data file's object without its "_about" note (keys starting with "_" are notes for readers). */
        static Map<String, Object> read(Path f) throws IOException {
            Map<String, Object> m = Json.m(Json.parse(Files.readString(f)));
            m.keySet().removeIf(k -> k.startsWith("_"));
            return m;
        }

        List<Map<String, Object>> list(String file, String key) throws IOException {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : Json.l(obj(file).get(key))) {
                out.add(Json.m(o));
            }
            return out;
        }

        /** modules.json with every key of the contract present. */
        List<Map<String, Object>> modules() throws IOException {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : list("modules.json", "modules")) {
                Map<String, Object> x = map("templateId", Json.i(m.get("templateId")), "moduleId", Json.i(m.get("moduleId")),
                        "parentTemplateId", Json.i(m.get("parentTemplateId")), "parentModuleId", Json.i(m.get("parentModuleId")),
                        "order", Json.i(m.get("order")), "access", Json.i(m.get("access")),
                        "fields", m.containsKey("fields") ? m.get("fields") : new LinkedHashMap<>());
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    x.putIfAbsent(e.getKey(), e.getValue());
                }
                out.add(x);
            }
            return out;
        }

        Map<String, Object> module(int t, int m) throws IOException {
            for (Map<String, Object> x : modules()) {
                if (Json.i(x.get("templateId")) == t && Json.i(x.get("moduleId")) == m) {
                    return x;
                }
            }
            return null;
        }

        List<Map<String, Object>> children(int t, int m, int childTemplate) throws IOException {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : modules()) {
                if (Json.i(x.get("parentTemplateId")) == t && Json.i(x.get("parentModuleId")) == m
                        && (childTemplate == 0 || Json.i(x.get("templateId")) == childTemplate)) {
                    out.add(x);
                }
            }
            out.sort(Comparator.comparingInt(x -> Json.i(x.get("order"))));
            return out;
        }

        Map<String, Object> layouts() throws IOException {
            Map<String, Object> out = new java.util.TreeMap<>(Comparator.comparingInt(Integer::parseInt));
            Path d = dir.resolve("layouts");
            if (Files.isDirectory(d)) {
                try (Stream<Path> s = Files.list(d)) {
                    for (Path f : s.collect(Collectors.toList())) {
                        String n = f.getFileName().toString();
                        if (n.matches("\\d+\\.json")) {
                            out.put(n.substring(0, n.length() - 5), read(f));
                        }
                    }
                }
            }
            return out;
        }

        List<String> fileNames() throws IOException {
            Path d = dir.resolve("files");
            if (!Files.isDirectory(d)) {
                return new ArrayList<>();
            }
            try (Stream<Path> s = Files.walk(d)) {
                return s.filter(Files::isRegularFile).map(f -> d.relativize(f).toString().replace('\\', '/'))
                        .sorted().collect(Collectors.toList());
            }
        }

        List<Map<String, Object>> profiles() throws IOException {
            return list("people.json", "profiles");
        }

        Map<String, Object> profile(int profileId) throws IOException {
            for (Map<String, Object> p : profiles()) {
                if (profileId != 0 && Json.i(p.get("profileId")) == profileId) {
                    return p;
                }
            }
            return null;
        }

        Map<String, Object> profileByPublicId(String publicId) throws IOException {
            for (Map<String, Object> p : profiles()) {
                if (!publicId.isEmpty() && publicId.equals(Json.s(p.get("publicId")))) {
                    return p;
                }
            }
            return null;
        }

        Map<String, Object> profileByCode(String code) throws IOException {
            for (Map<String, Object> p : profiles()) {
                if (!code.isEmpty() && code.equalsIgnoreCase(Json.s(p.get("accessCode")))) {
                    return p;
                }
            }
            return null;
        }

        Map<String, Object> kiosk(String publicKioskId) throws IOException {
            for (Map<String, Object> k : list("interaction.json", "kiosks")) {
                if (Json.s(k.get("publicKioskId")).equals(publicKioskId)) {
                    return k;
                }
            }
            return null;
        }
    }

    /** A request's parameters: query string, then the JSON object, form or multipart body; files by field name. */
    static class Req {
        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String query = "";

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                r.query = q;
                r.form(q);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ENGLISH);
            if (type.startsWith("multipart/form-data")) {
                r.multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                r.form(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    r.params.putAll(Json.m(Json.parse(text)));
                }
            }
            return r;
        }

        void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(k, v);
            }
        }

        void multipart(byte[] body, String contentType) {
            String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
                String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                if (head.toLowerCase(Locale.ENGLISH).contains("filename=")) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        boolean has(String k) {
            return params.containsKey(k) && params.get(k) != null;
        }

        String s(String k) {
            return Json.s(params.get(k));
        }

        int i(String k) {
            return Json.i(params.get(k));
        }

        boolean b(String k) {
            return Json.b(params.get(k));
        }
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static class Json {
        final String t;
        int p;

        Json(String t) {
            this.t = t;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.p != text.length()) {
                throw new IllegalArgumentException("Trailing text at " + j.p);
            }
            return v;
        }

        void ws() {
            while (p < t.length() && Character.isWhitespace(t.charAt(p))) {
                p++;
            }
        }

        Object value() {
            ws();
            char c = t.charAt(p);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                p++;
                ws();
                if (t.charAt(p) == '}') {
                    p++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (t.charAt(p) == ',') {
                        p++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                p++;
                ws();
                if (t.charAt(p) == ']') {
                    p++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (t.charAt(p) == ',') {
                        p++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (t.startsWith("true", p)) {
                p += 4;
                return Boolean.TRUE;
            }
            if (t.startsWith("false", p)) {
                p += 5;
                return Boolean.FALSE;
            }
            if (t.startsWith("null", p)) {
                p += 4;
                return null;
            }
            int s = p;
            while (p < t.length() && "+-0123456789.eE".indexOf(t.charAt(p)) >= 0) {
                p++;
            }
            String n = t.substring(s, p);
            if (n.isEmpty()) {
                throw new IllegalArgumentException("Bad JSON at " + s);
            }
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        void expect(char c) {
            if (p >= t.length() || t.charAt(p) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + p);
            }
            p++;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (t.charAt(p) != '"') {
                char c = t.charAt(p++);
                if (c == '\\') {
                    char e = t.charAt(p++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(t.substring(p, p + 4), 16)); p += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            p++;
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
        }

        static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            b.append(String.format("\\u%04x", (int) c));
                        } else {
                            b.append(c);
                        }
                }
            }
            b.append('"');
        }

        static String s(Object o) {
            return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
        }

        static int i(Object o) {
            if (o instanceof Number) {
                return ((Number) o).intValue();
            }
            try {
                return Integer.parseInt(s(o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static double d(Object o) {
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            try {
                return Double.parseDouble(s(o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static boolean b(Object o) {
            return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(s(o)) || "1".equals(s(o));
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> m(Object o) {
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        }

        @SuppressWarnings("unchecked")
        static List<Object> l(Object o) {
            return o instanceof List ? (List<Object>) o : new ArrayList<>();
        }
    }
}
