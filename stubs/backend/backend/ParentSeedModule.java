/*
 * Stand-in for the school's backend server: the parent-child habit seeds, SEEDPARENTS module
 * (com.garrelor.seed.api.SeedApi): a child's seeds (its home: seeds, beans, ripe fruit); the
 * kinds of seed by category and by name, and a new kind; planting a kind for the child; watering
 * a seed once a day (a photo seed with the day's photo, kept in its "photos": day, bytes, data in base64; listed by
 * special-bean, sent by seed-photo); the family's wishes
 * (rewards), bought with the home beans its waterings earned. A kind is put to the family (checked)
 * and published (planted), or put to the head teacher's class and published as a class seed
 * (SeedTeachersModule's "classSeeds") that its pupils not yet growing the kind join.
 *
 * Kinds (data.json "seedKinds") hold id, name, category (1 study, 2 efficiency, 3 health, 4 class,
 * 5 family), special (1: watered with a photo) and the family that made it (creatorId). A
 * child's seeds ("childSeeds") hold id, dmid (the kind), miidoid (the child), level (below 0:
 * withered), waterSerial (days watered in a row), waterTotal, lastWater (yyyy-MM-dd), planttime,
 * isClass, isripe, fruit and ripeTime; a child is named by its student id or its Miido device's id. Wishes ("seedWishes") hold id, miidoid, name, charge (home
 * beans), ico, state (0 wished, 1 redeemed), addtime and changetime. A watering earns a home bean.
 * Reminders ("seedAlarms", RemindModel) hold id, alertfor (1 the child's Miido, 0 the parent's
 * app), miidoid, ontime (H:MM), cycle (the week days 1-7) and state (1 on); one of each per child.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParentSeedModule {

    private static final int PAGE = 10;
    /** A seed watered this many times bears fruit. */
    private static final int RIPE_AFTER = 21;

    private final BackendServer server;

    ParentSeedModule(BackendServer server) {
        this.server = server;
        server.route("api2/habit-list", this::home);
        server.route("api2/water-bean", this::water);
        server.route("api2/water-special-bean", this::waterWithPhoto);
        server.route("api2/sorts-habit", this::kinds);
        server.route("api2/search-habit", this::search);
        server.route("api2/create-bean", this::createKind);
        server.route("api2/plant-bean", this::plant);
        server.route("api2/change-list", this::wishes);
        server.route("api2/new-change", this::saveWish);
        server.route("api2/modify-change", this::saveWish);
        server.route("api2/del-change", this::deleteWish);
        server.route("api2/do-change", this::redeemWish);
        server.route("api2/alarm", this::alarms);
        server.route("api2/add-alarm", this::addAlarms);
        server.route("api2/modify-alarm", this::modifyAlarms);
        server.route("api2/one-habit", this::detail);
        server.route("api2/grow-info-month", this::month);
        server.route("api2/special-bean", this::photoHistory);
        server.openRoute("api2/seed-photo", this::photo);
        server.route("api2/drop-bean", this::drop);
        server.route("api2/one-sorts-habit", this::kindDetail);
        server.route("api2/put-bean-to-family", this::putToFamily);
        server.route("api2/publish-bean-to-family", this::plant);
        server.route("api2/put-bean-to-class", this::putToClass);
        server.route("api2/publish-bean-to-class", this::publishToClass);
        server.route("api2/share-how-to-set", call -> TeacherHomeModule.page("Why set wishes",
                "A wish is bought with the home beans the child earns by watering its seeds: it keeps the child watering every day."));
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int number(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> seedsOf(String miidoId) {
        List<JsonObject> seeds = new ArrayList<>();
        for (JsonElement e : server.store.list("childSeeds")) {
            if (text(e.getAsJsonObject(), "miidoid").equals(miidoId)) {
                seeds.add(e.getAsJsonObject());
            }
        }
        return seeds;
    }

    private int joined(String kindId) {
        int n = 0;
        for (JsonElement e : server.store.list("childSeeds")) {
            n += text(e.getAsJsonObject(), "dmid").equals(kindId) ? 1 : 0;
        }
        return n;
    }

    /** A seed as the child's home shows it (HomeSeedModel.DataListBean). */
    private Map<String, Object> seedRow(JsonObject seed) {
        JsonObject kind = find("seedKinds", "id", text(seed, "dmid"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", number(seed, "id"));
        row.put("dmid", number(seed, "dmid"));
        row.put("state", number(seed, "state"));
        row.put("name", kind == null ? "" : text(kind, "name"));
        row.put("level", number(seed, "level"));
        row.put("waterSerial", number(seed, "waterSerial"));
        row.put("lastWater", text(seed, "lastWater"));
        row.put("isClass", number(seed, "isClass"));
        row.put("special", kind == null ? 0 : number(kind, "special"));
        row.put("miidoid", text(seed, "miidoid"));
        row.put("waterTotal", number(seed, "waterTotal"));
        row.put("planttime", text(seed, "planttime"));
        row.put("isripe", number(seed, "isripe"));
        row.put("fruit", number(seed, "fruit"));
        row.put("ripeTime", text(seed, "ripeTime"));
        row.put("isWatered", LocalDate.now().toString().equals(text(seed, "lastWater")) ? 1 : 0);
        return row;
    }

    /** The child's seeds, its beans (one a watering) and the fruit its ripe seeds bore (HomeSeedModel). */
    private Object home(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        if (find("students", "studentId", miidoId) == null) {
            return BackendServer.fail(1, "No such child");
        }
        List<Map<String, Object>> seeds = new ArrayList<>();
        List<Map<String, Object>> fruit = new ArrayList<>();
        int beans = familyBeans(miidoId);
        for (JsonObject seed : seedsOf(miidoId)) {
            Map<String, Object> row = seedRow(seed);
            if (number(seed, "isripe") == 1) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("name", row.get("name"));
                f.put("ripeTime", text(seed, "ripeTime"));
                fruit.add(f);
            } else {
                seeds.add(row);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("plantCount", seeds.size());
        info.put("beansCount", beans);
        info.put("fruitList", fruit);
        info.put("dataList", seeds);
        return BackendServer.ok(info);
    }

    /** Waters the seed for today; once a day, and a photo seed only with its photo. */
    private Object water(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("growinfoid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed");
        }
        JsonObject kind = find("seedKinds", "id", text(seed, "dmid"));
        if (kind != null && number(kind, "special") == 1) {
            return BackendServer.fail(1, "This seed is watered with a photo");
        }
        return watered(seed);
    }

    /** Waters a photo seed for today with the day's photo (a JPEG or PNG file "pic"). */
    private Object waterWithPhoto(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("growinfoid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed");
        }
        byte[] pic = call.files.get("pic");
        boolean image = pic != null && pic.length > 3 && ((pic[0] & 0xff) == 0xff && (pic[1] & 0xff) == 0xd8
                || (pic[0] & 0xff) == 0x89 && pic[1] == 'P' && pic[2] == 'N' && pic[3] == 'G');
        if (!image) {
            return BackendServer.fail(1, "Please take a photo of it");
        }
        Map<String, Object> answer = watered(seed);
        if (Integer.valueOf(0).equals(answer.get("code"))) {
            if (!seed.has("photos")) {
                seed.add("photos", new com.google.gson.JsonArray());
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("day", text(seed, "lastWater"));
            photo.addProperty("bytes", pic.length);
            photo.addProperty("data", java.util.Base64.getEncoder().encodeToString(pic));
            seed.getAsJsonArray("photos").add(photo);
        }
        return answer;
    }

    /** The seed's watering of today: once a day; the row of days grows, and so does the seed. */
    private Map<String, Object> watered(JsonObject seed) {
        String today = LocalDate.now().toString();
        if (today.equals(text(seed, "lastWater"))) {
            return BackendServer.fail(1, "This seed was already watered today");
        }
        boolean serial = LocalDate.now().minusDays(1).toString().equals(text(seed, "lastWater"));
        seed.addProperty("waterSerial", serial ? number(seed, "waterSerial") + 1 : 1);
        seed.addProperty("waterTotal", number(seed, "waterTotal") + 1);
        seed.addProperty("lastWater", today);
        if (!seed.has("waterDays")) {
            seed.add("waterDays", new com.google.gson.JsonArray());
        }
        seed.getAsJsonArray("waterDays").add(today);
        // A withered seed comes back when watered; a growing one grows a level every three waterings.
        int level = number(seed, "level");
        seed.addProperty("level", level < 0 ? level + 11 : Math.min(10, number(seed, "waterTotal") / 3));
        if (number(seed, "waterTotal") >= RIPE_AFTER && number(seed, "isripe") == 0) {
            seed.addProperty("isripe", 1);
            seed.addProperty("fruit", 1);
            seed.addProperty("ripeTime", today);
        }
        return BackendServer.ok(number(seed, "waterTotal"));
    }

    /** A kind as the category lists show it (SeedCategoryModel.DatainfoBean). */
    private Map<String, Object> kindRow(JsonObject kind) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", number(kind, "id"));
        row.put("name", text(kind, "name"));
        row.put("joinnum", joined(text(kind, "id")));
        row.put("special", number(kind, "special"));
        return row;
    }

    private Object page(BackendServer.Call call, List<JsonObject> kinds) {
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(kinds.size(), page * PAGE); i++) {
            rows.add(kindRow(kinds.get(i)));
        }
        return BackendServer.ok(rows);
    }

    /** The kinds of a category (type 0: all, the most planted first; 5: those families made). */
    private Object kinds(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", 0);
        List<JsonObject> kinds = new ArrayList<>();
        for (JsonElement e : server.store.list("seedKinds")) {
            JsonObject kind = e.getAsJsonObject();
            if (type == 0 || (type == 5 ? !text(kind, "creatorId").isEmpty() : number(kind, "category") == type)) {
                kinds.add(kind);
            }
        }
        if (type == 0) {
            kinds.sort((a, b) -> joined(text(b, "id")) - joined(text(a, "id")));
        }
        return page(call, kinds);
    }

    /** The kinds whose name holds the text. */
    private Object search(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String text = call.param("text") == null ? "" : call.param("text").trim().toLowerCase();
        if (text.isEmpty()) {
            return BackendServer.fail(1, "Please enter a name");
        }
        List<JsonObject> kinds = new ArrayList<>();
        for (JsonElement e : server.store.list("seedKinds")) {
            if (text(e.getAsJsonObject(), "name").toLowerCase().contains(text)) {
                kinds.add(e.getAsJsonObject());
            }
        }
        return page(call, kinds);
    }

    /** A new family kind of that name (code 0), or the kind that has it already (code 1); datainfo is its id. */
    private Object createKind(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String name = call.param("name") == null ? "" : call.param("name").trim();
        if (name.isEmpty() || name.length() > 10) {
            return BackendServer.fail(2, "A seed's name has 1 to 10 characters");
        }
        for (JsonElement e : server.store.list("seedKinds")) {
            if (text(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) {
                Map<String, Object> reply = BackendServer.ok(number(e.getAsJsonObject(), "id"));
                reply.put("code", 1);
                return reply;
            }
        }
        JsonObject kind = new JsonObject();
        kind.addProperty("id", nextId("seedKinds", 700));
        kind.addProperty("name", name);
        kind.addProperty("category", 5);
        kind.addProperty("special", 0);
        kind.addProperty("creatorId", call.user.account.get("userId").getAsString());
        server.store.list("seedKinds").add(kind);
        return BackendServer.ok(kind.get("id").getAsInt());
    }

    /** Plants the kind for the child; a kind it grows already is refused. */
    private Object plant(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        JsonObject kind = find("seedKinds", "id", call.param("dmid"));
        if (find("students", "studentId", miidoId) == null || kind == null) {
            return BackendServer.fail(1, "No such child or seed");
        }
        for (JsonObject seed : seedsOf(miidoId)) {
            if (text(seed, "dmid").equals(text(kind, "id")) && number(seed, "isripe") == 0) {
                return BackendServer.fail(1, "This seed is growing already");
            }
        }
        JsonObject seed = new JsonObject();
        seed.addProperty("id", nextId("childSeeds", 800));
        seed.addProperty("dmid", kind.get("id").getAsInt());
        seed.addProperty("miidoid", miidoId);
        seed.addProperty("state", 0);
        seed.addProperty("level", 0);
        seed.addProperty("waterSerial", 0);
        seed.addProperty("waterTotal", 0);
        seed.addProperty("lastWater", "");
        seed.addProperty("planttime", LocalDate.now().toString());
        seed.addProperty("isClass", number(kind, "category") == 4 ? 1 : 0);
        seed.addProperty("isripe", 0);
        seed.addProperty("fruit", 0);
        seed.addProperty("ripeTime", "");
        server.store.list("childSeeds").add(seed);
        return BackendServer.ok(seed.get("id").getAsInt());
    }

    /** The home beans the family has: one a watering, less those its redeemed wishes cost. */
    private int familyBeans(String miidoId) {
        int beans = 0;
        for (JsonObject seed : seedsOf(miidoId)) {
            beans += number(seed, "waterTotal");
        }
        for (JsonElement e : server.store.list("seedWishes")) {
            JsonObject wish = e.getAsJsonObject();
            if (text(wish, "miidoid").equals(miidoId) && number(wish, "state") == 1) {
                beans -= number(wish, "charge");
            }
        }
        return beans;
    }

    private Map<String, Object> wishRow(JsonObject wish) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", 0);
        row.put("addtime", text(wish, "addtime"));
        row.put("changetime", text(wish, "changetime"));
        row.put("charge", number(wish, "charge"));
        row.put("ico", text(wish, "ico"));
        row.put("id", number(wish, "id"));
        row.put("miidoid", text(wish, "miidoid"));
        row.put("name", text(wish, "name"));
        row.put("state", number(wish, "state"));
        return row;
    }

    /** The family's wishes still wished and those redeemed, newest first, and its home beans (SeedRewardsModel). */
    private Object wishes(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        if (find("students", "studentId", miidoId) == null) {
            return BackendServer.fail(1, "No such child");
        }
        List<Map<String, Object>> wished = new ArrayList<>(), redeemed = new ArrayList<>();
        for (JsonElement e : server.store.list("seedWishes")) {
            JsonObject wish = e.getAsJsonObject();
            if (text(wish, "miidoid").equals(miidoId)) {
                (number(wish, "state") == 1 ? redeemed : wished).add(0, wishRow(wish));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("familyCount", familyBeans(miidoId));
        info.put("trueCount", redeemed.size());
        info.put("wishCount", wished.size());
        info.put("trueList", redeemed);
        info.put("wishList", wished);
        return BackendServer.ok(info);
    }

    /** A new wish (no id) or a change of one still wished: a name and a price of at least one bean. */
    private Object saveWish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        String name = call.param("name") == null ? "" : call.param("name").trim();
        int charge = call.intParam("charge", 0);
        if (find("students", "studentId", miidoId) == null || name.isEmpty() || charge <= 0) {
            return BackendServer.fail(1, "Please give the wish a name and its price in beans");
        }
        JsonObject wish;
        if (call.param("id") == null) {
            wish = new JsonObject();
            wish.addProperty("id", nextId("seedWishes", 50));
            wish.addProperty("miidoid", miidoId);
            wish.addProperty("state", 0);
            wish.addProperty("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
            wish.addProperty("changetime", "");
            server.store.list("seedWishes").add(wish);
        } else {
            wish = find("seedWishes", "id", call.param("id"));
            if (wish == null || !text(wish, "miidoid").equals(miidoId) || number(wish, "state") != 0) {
                return BackendServer.fail(1, "Only a wish not yet redeemed can be changed");
            }
        }
        wish.addProperty("name", name);
        wish.addProperty("charge", charge);
        wish.addProperty("ico", call.param("ico") == null ? "0" : call.param("ico"));
        return BackendServer.ok(number(wish, "id"));
    }

    private Object deleteWish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject wish = find("seedWishes", "id", call.param("id"));
        if (wish == null) {
            return BackendServer.fail(1, "No such wish");
        }
        server.store.list("seedWishes").remove(wish);
        return BackendServer.ok(null);
    }

    /** Redeems a wish with the family's home beans; too few beans are refused. */
    private Object redeemWish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        JsonObject wish = find("seedWishes", "id", call.param("changeid"));
        if (wish == null || !text(wish, "miidoid").equals(miidoId) || number(wish, "state") != 0) {
            return BackendServer.fail(1, "No such wish to redeem");
        }
        if (familyBeans(miidoId) < number(wish, "charge")) {
            return BackendServer.fail(1, "Not enough home beans for this wish");
        }
        wish.addProperty("state", 1);
        wish.addProperty("changetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
        return BackendServer.ok(familyBeans(miidoId));
    }

    private Map<String, Object> alarmRow(JsonObject alarm) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", number(alarm, "id"));
        row.put("alertfor", number(alarm, "alertfor"));
        row.put("cycle", text(alarm, "cycle"));
        row.put("miidoid", text(alarm, "miidoid"));
        row.put("ontime", text(alarm, "ontime"));
        row.put("state", number(alarm, "state"));
        return row;
    }

    private JsonObject alarmOf(String miidoId, int alertfor) {
        for (JsonElement e : server.store.list("seedAlarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (text(alarm, "miidoid").equals(miidoId) && number(alarm, "alertfor") == alertfor) {
                return alarm;
            }
        }
        return null;
    }

    /** The child's two reminders (null where none is set) and the seeds it grows (RemoteRemindModel). */
    private Object alarms(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        if (find("students", "studentId", miidoId) == null) {
            return BackendServer.fail(1, "No such child");
        }
        JsonObject miido = alarmOf(miidoId, 1), app = alarmOf(miidoId, 0);
        List<String> beans = new ArrayList<>();
        for (JsonObject seed : seedsOf(miidoId)) {
            if (number(seed, "isripe") == 0) {
                beans.add(String.valueOf(seedRow(seed).get("name")));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("alarmMiido", miido == null ? null : alarmRow(miido));
        info.put("alarmApp", app == null ? null : alarmRow(app));
        info.put("beans", beans);
        return BackendServer.ok(info);
    }

    /** The reminders sent as "param" (a JSON array of RemindModel), each checked; null when one is bad. */
    private List<JsonObject> sentAlarms(BackendServer.Call call) {
        List<JsonObject> alarms = new ArrayList<>();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(call.param("param")).getAsJsonArray()) {
                JsonObject alarm = e.getAsJsonObject();
                String miidoId = server.store.childId(text(alarm, "miidoid"));
                int alertfor = number(alarm, "alertfor"), state = number(alarm, "state");
                if (find("students", "studentId", miidoId) == null || alertfor < 0 || alertfor > 1
                        || state < 0 || state > 1 || !text(alarm, "cycle").matches("[1-7]{1,7}")
                        || !text(alarm, "ontime").matches("([01]?[0-9]|2[0-3]):[0-5][0-9]")) {
                    return null;
                }
                alarm.addProperty("miidoid", miidoId);
                alarms.add(alarm);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return alarms.isEmpty() ? null : alarms;
    }

    /** Sets the child's reminders for the first time; a kind of reminder set already is refused. */
    private Object addAlarms(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> alarms = sentAlarms(call);
        if (alarms == null) {
            return BackendServer.fail(1, "Please choose a time and at least one day");
        }
        for (JsonObject alarm : alarms) {
            if (alarmOf(text(alarm, "miidoid"), number(alarm, "alertfor")) != null) {
                return BackendServer.fail(1, "This reminder is set already");
            }
        }
        for (JsonObject alarm : alarms) {
            alarm.addProperty("id", nextId("seedAlarms", 900));
            server.store.list("seedAlarms").add(alarm);
        }
        return BackendServer.ok(null);
    }

    /** Changes the child's reminders (each by the id it was stored under). */
    private Object modifyAlarms(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> alarms = sentAlarms(call);
        if (alarms == null) {
            return BackendServer.fail(1, "Please choose a time and at least one day");
        }
        List<JsonObject> stored = new ArrayList<>();
        for (JsonObject alarm : alarms) {
            JsonObject old = alarmOf(text(alarm, "miidoid"), number(alarm, "alertfor"));
            if (old == null || number(old, "id") != number(alarm, "id")) {
                return BackendServer.fail(1, "No such reminder");
            }
            stored.add(old);
        }
        for (int i = 0; i < alarms.size(); i++) {
            for (String field : new String[] {"ontime", "cycle", "state"}) {
                stored.get(i).add(field, alarms.get(i).get(field));
            }
        }
        return BackendServer.ok(null);
    }

    private synchronized int nextId(String list, int from) {
        int max = from;
        for (JsonElement e : server.store.list(list)) {
            max = Math.max(max, number(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** The days the seed was watered: those recorded, and the run of days in a row ending at its last watering. */
    private java.util.Set<LocalDate> waterDays(JsonObject seed) {
        java.util.Set<LocalDate> days = new java.util.TreeSet<>();
        if (seed.has("waterDays")) {
            for (JsonElement e : seed.getAsJsonArray("waterDays")) {
                days.add(LocalDate.parse(e.getAsString()));
            }
        }
        if (!text(seed, "lastWater").isEmpty()) {
            LocalDate last = LocalDate.parse(text(seed, "lastWater"));
            for (int i = 0; i < number(seed, "waterSerial"); i++) {
                days.add(last.minusDays(i));
            }
        }
        return days;
    }

    /** One seed of the child (SeedDetailModel): the seed, ms since it was planted, this week's watered days (1 Monday .. 7 Sunday), its kind's page. */
    private Object detail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("growinfoid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed");
        }
        Map<String, Object> culture = seedRow(seed);
        LocalDate planted = LocalDate.parse(text(seed, "planttime").substring(0, 10));
        culture.put("diffDay", System.currentTimeMillis() - planted.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        List<Integer> week = new ArrayList<>();
        for (LocalDate day : waterDays(seed)) {
            if (!day.isBefore(monday) && day.isBefore(monday.plusDays(7))) {
                week.add(day.getDayOfWeek().getValue());
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("descUrl", server.baseUrl() + "page/seed-kind?id=" + text(seed, "dmid"));
        info.put("habitCulture", culture);
        info.put("waterWeek", week);
        return BackendServer.ok(info);
    }

    /** A seed's record for a month (SeedRecordModel): the watered days of the month, its counts, and how many children (of its class, of all) grow its kind. */
    private Object month(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("growinfoid"));
        int year = call.intParam("year", 0);
        int month = call.intParam("month", 0);
        if (seed == null || month < 1 || month > 12) {
            return BackendServer.fail(1, "No such seed or month");
        }
        List<Integer> days = new ArrayList<>();
        for (LocalDate day : waterDays(seed)) {
            if (day.getYear() == year && day.getMonthValue() == month) {
                days.add(day.getDayOfMonth());
            }
        }
        JsonObject child = find("students", "studentId", text(seed, "miidoid"));
        int classJoin = 0;
        for (JsonElement e : server.store.list("childSeeds")) {
            JsonObject other = find("students", "studentId", text(e.getAsJsonObject(), "miidoid"));
            if (child != null && other != null && text(e.getAsJsonObject(), "dmid").equals(text(seed, "dmid"))
                    && text(other, "classId").equals(text(child, "classId"))) {
                classJoin++;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classJoinNum", classJoin);
        info.put("waterTotal", number(seed, "waterTotal"));
        info.put("plantDays", java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(text(seed, "planttime").substring(0, 10)), LocalDate.now()) + 1);
        info.put("joinNum", joined(text(seed, "dmid")));
        info.put("waterSerial", number(seed, "waterSerial"));
        info.put("waterMonth", days);
        return BackendServer.ok(info);
    }

    /**
     * The photos a photo seed was watered with (SeedActivityHistoryModel), newest first, paged:
     * type 0 this seed's, 1 those of the seeds of its kind in the child's class, 2 those of all
     * seeds of its kind; each with its child, the child's first guardian, school and class.
     */
    private Object photoHistory(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("growinfoid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed");
        }
        int type = call.intParam("type", 0);
        JsonObject child = find("students", "studentId", text(seed, "miidoid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : server.store.list("childSeeds")) {
            JsonObject other = e.getAsJsonObject();
            JsonObject otherChild = find("students", "studentId", text(other, "miidoid"));
            boolean shown = type == 0 ? other == seed
                    : text(other, "dmid").equals(text(seed, "dmid")) && (type == 2
                    || child != null && otherChild != null && text(otherChild, "classId").equals(text(child, "classId")));
            if (!shown || !other.has("photos")) {
                continue;
            }
            JsonObject guardian = find("guardians", "studentId", text(other, "miidoid"));
            JsonObject schoolClass = otherChild == null ? null : find("classes", "classId", text(otherChild, "classId"));
            com.google.gson.JsonArray photos = other.getAsJsonArray("photos");
            for (int n = 0; n < photos.size(); n++) {
                String url = server.baseUrl() + "api2/seed-photo?seed=" + text(other, "id") + "&n=" + n;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", otherChild == null ? "" : text(otherChild, "name"));
                row.put("parentName", guardian == null ? "" : text(guardian, "name"));
                row.put("schoolName", text(server.store.data.getAsJsonObject("school"), "schoolName"));
                row.put("className", schoolClass == null ? "" : text(schoolClass, "className"));
                row.put("addTime", text(photos.get(n).getAsJsonObject(), "day"));
                row.put("img", url);
                row.put("thumbnail", url);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> ((String) b.get("addTime")).compareTo((String) a.get("addTime")));
        int page = Math.max(1, call.intParam("page", 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", rows.size());
        info.put("rows", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))));
        return BackendServer.ok(info);
    }

    /** A photo a seed was watered with, as it was sent. */
    private Object photo(BackendServer.Call call) {
        JsonObject seed = find("childSeeds", "id", call.param("seed"));
        int n = call.intParam("n", -1);
        if (seed == null || !seed.has("photos") || n < 0 || n >= seed.getAsJsonArray("photos").size()) {
            return BackendServer.fail(1, "No such photo");
        }
        byte[] bytes = java.util.Base64.getDecoder().decode(text(seed.getAsJsonArray("photos").get(n).getAsJsonObject(), "data"));
        return new BackendServer.FileAnswer((bytes[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", bytes);
    }

    /** Removes a seed (id) from the child's seeds. */
    private Object drop(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = find("childSeeds", "id", call.param("id"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed");
        }
        server.store.list("childSeeds").remove(seed);
        return BackendServer.ok(null);
    }

    /** The children (miidoid) growing the kind: their seeds not yet ripe and the class seeds' members. */
    private java.util.Set<String> growing(String kindId) {
        java.util.Set<String> children = new java.util.HashSet<>();
        for (JsonElement e : server.store.list("childSeeds")) {
            if (text(e.getAsJsonObject(), "dmid").equals(kindId) && number(e.getAsJsonObject(), "isripe") == 0) {
                children.add(text(e.getAsJsonObject(), "miidoid"));
            }
        }
        for (JsonElement e : server.store.list("classSeeds")) {
            for (JsonElement m : text(e.getAsJsonObject(), "dmid").equals(kindId) ? e.getAsJsonObject().getAsJsonArray("members") : new com.google.gson.JsonArray()) {
                children.add(text(m.getAsJsonObject(), "miidoid"));
            }
        }
        return children;
    }

    /** A kind (dmid; HabitDetailModel): its name and page, the children and the classes growing it. */
    private Object kindDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject kind = find("seedKinds", "id", call.param("dmid"));
        if (kind == null) {
            return BackendServer.fail(1, "No such seed");
        }
        int classes = 0;
        for (JsonElement e : server.store.list("classSeeds")) {
            classes += text(e.getAsJsonObject(), "dmid").equals(text(kind, "id")) ? 1 : 0;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", text(kind, "name"));
        info.put("descUrl", server.baseUrl() + "page/seed-kind?id=" + text(kind, "id"));
        info.put("joinnum", growing(text(kind, "id")).size());
        info.put("classJoinnum", classes);
        return BackendServer.ok(info);
    }

    /** Checks a kind (dmid) a guardian puts to the child (miidoid); a kind it grows already is refused. */
    private Object putToFamily(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        JsonObject kind = find("seedKinds", "id", call.param("dmid"));
        if (find("students", "studentId", miidoId) == null || kind == null) {
            return BackendServer.fail(3, "No such child or seed");
        }
        if (growing(text(kind, "id")).contains(miidoId)) {
            return BackendServer.fail(3, "This seed is growing already");
        }
        return BackendServer.ok(null);
    }

    /** The class the caller is the head teacher of, or null. */
    private JsonObject headedClass(BackendServer.Call call) {
        return find("classes", "headTeacherId", call.user.account.get("userId").getAsString());
    }

    private JsonObject classSeed(String classId, String kindId) {
        for (JsonElement e : server.store.list("classSeeds")) {
            if (text(e.getAsJsonObject(), "classId").equals(classId) && text(e.getAsJsonObject(), "dmid").equals(kindId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Checks a kind (dmid) the head teacher puts to the class; datainfo is the class's id: code 0
     * none of its pupils grows it, 1 some do (it is planted for the others), 2 the class plants it already.
     */
    private Object putToClass(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject kind = find("seedKinds", "id", call.param("dmid"));
        JsonObject headed = headedClass(call);
        if (kind == null || headed == null) {
            return BackendServer.fail(3, kind == null ? "No such seed" : "Only a head teacher plants seeds for the class");
        }
        String classId = text(headed, "classId");
        if (classSeed(classId, text(kind, "id")) != null) {
            return BackendServer.fail(2, "The class plants this seed already");
        }
        java.util.Set<String> growing = growing(text(kind, "id"));
        Map<String, Object> reply = BackendServer.ok(classId);
        for (JsonElement e : server.store.list("students")) {
            if (text(e.getAsJsonObject(), "classId").equals(classId) && growing.contains(text(e.getAsJsonObject(), "studentId"))) {
                reply.put("code", 1);
            }
        }
        return reply;
    }

    /** Plants the kind (dmid) for the head teacher's class (classid): its pupils not growing it yet join it; datainfo is its bjdmid. */
    private Object publishToClass(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject kind = find("seedKinds", "id", call.param("dmid"));
        JsonObject headed = headedClass(call);
        if (kind == null || headed == null || !text(headed, "classId").equals(call.param("classid"))
                || classSeed(text(headed, "classId"), text(kind, "id")) != null) {
            return BackendServer.fail(1, "This seed can't be planted for the class");
        }
        int bjdmid = 600, growinfoid = 610;
        for (JsonElement e : server.store.list("classSeeds")) {
            bjdmid = Math.max(bjdmid, number(e.getAsJsonObject(), "bjdmid"));
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                growinfoid = Math.max(growinfoid, number(m.getAsJsonObject(), "growinfoid"));
            }
        }
        java.util.Set<String> growing = growing(text(kind, "id"));
        com.google.gson.JsonArray members = new com.google.gson.JsonArray();
        for (JsonElement e : server.store.list("students")) {
            String pupil = text(e.getAsJsonObject(), "studentId");
            if (text(e.getAsJsonObject(), "classId").equals(text(headed, "classId")) && !growing.contains(pupil)) {
                JsonObject member = new JsonObject();
                member.addProperty("growinfoid", ++growinfoid);
                member.addProperty("miidoid", pupil);
                member.addProperty("days", 0);
                member.addProperty("level", 0);
                member.add("photos", new com.google.gson.JsonArray());
                members.add(member);
            }
        }
        JsonObject seed = new JsonObject();
        seed.addProperty("bjdmid", bjdmid + 1);
        seed.addProperty("classId", text(headed, "classId"));
        seed.addProperty("dmid", kind.get("id").getAsInt());
        seed.add("members", members);
        server.store.list("classSeeds").add(seed);
        return BackendServer.ok(bjdmid + 1);
    }
}
