/*
 * Stand-in for the school's backend server: the points for sharing, HOME_LIB module
 * (com.galrerex.miido.home.api.HomeApi.shareForScore). The first share of a kind (ShareType:
 * 4 a question or an answer ...) on a day earns SHARE_POINTS, later ones that day nothing. And
 * the stories to listen to (loadListenPage, likeListen): the programs ("listenPrograms": id, no,
 * title, showdate, length in seconds, isNew, img, likedBy), a like, and each program's audio (a
 * plain tone of the program's length, which the app streams). And a pupil's school medals
 * (loadListenRecords: SchoolModule's "schoolMedals"), optionally of a date range.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeLibModule {

    static final int SHARE_POINTS = 5;

    /** Programs in a page (the app counts its pages by 10). */
    static final int PAGE = 10;

    private final BackendServer server;

    HomeLibModule(BackendServer server) {
        this.server = server;
        server.route("api/finish-share", this::finishShare);
        server.route("api/dxt-list", this::programs);
        server.route("api/set-dxt-enjoy", this::like);
        server.route("api/medal-record", this::medalRecord);
        server.openRoute("listen/audio", this::audio);
    }

    private synchronized Object finishShare(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        if (call.param("ShareType") == null || call.param("ClientType") == null) {
            return BackendServer.fail(1, "Which share?");
        }
        JsonObject account = call.user.account;
        if (!account.has("shares")) {
            account.add("shares", new JsonArray());
        }
        JsonPrimitive share = new JsonPrimitive(LocalDate.now() + ":" + call.param("ShareType"));
        Map<String, Object> result = new LinkedHashMap<>();
        if (account.getAsJsonArray("shares").contains(share)) {
            result.put("state", 1);
            result.put("toast", "");
        } else {
            account.getAsJsonArray("shares").add(share);
            account.addProperty("score", String.valueOf(Integer.parseInt(account.get("score").getAsString()) + SHARE_POINTS));
            result.put("state", 0);
            result.put("toast", "Shared: +" + SHARE_POINTS + " points");
        }
        return BackendServer.ok(result);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private JsonObject program(int id) {
        for (JsonElement p : server.store.list("listenPrograms")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** A page of the programs, newest (highest no) first (MiidoListenModel): total and rows. */
    private Object programs(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = call.user.account.get("userId").getAsString();
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement p : server.store.list("listenPrograms")) {
            all.add(p.getAsJsonObject());
        }
        all.sort((x, y) -> Integer.compare(y.get("no").getAsInt(), x.get("no").getAsInt()));
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JsonObject row = all.get(i).deepCopy();
            JsonArray likedBy = row.has("likedBy") ? row.getAsJsonArray("likedBy") : new JsonArray();
            row.remove("likedBy");
            row.addProperty("enjoy", likedBy.size());
            row.addProperty("hadLike", likedBy.contains(new JsonPrimitive(me)) ? 1 : 0);
            row.addProperty("programUrl", server.baseUrl() + "listen/audio?id=" + row.get("id").getAsInt());
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", all.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** A like of a program; one per user. */
    private Object like(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject p = program(call.intParam("id", -1));
        if (p == null) {
            return BackendServer.fail(1, "This program is no longer available");
        }
        if (!p.has("likedBy")) {
            p.add("likedBy", new JsonArray());
        }
        JsonPrimitive me = new JsonPrimitive(call.user.account.get("userId").getAsString());
        if (p.getAsJsonArray("likedBy").contains(me)) {
            return BackendServer.fail(1, "You already liked this story");
        }
        p.getAsJsonArray("likedBy").add(me);
        return BackendServer.ok(p.getAsJsonArray("likedBy").size());
    }

    /** The program's audio: a WAV tone as long as the program. */
    private Object audio(BackendServer.Call call) {
        JsonObject p = program(call.intParam("id", -1));
        if (p == null) {
            return BackendServer.fail(1, "No such program");
        }
        int rate = 8000;
        int samples = rate * Math.max(1, p.get("length").getAsInt());
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeAscii(wav, "RIFF");
        writeInt(wav, 36 + samples);
        writeAscii(wav, "WAVEfmt ");
        writeInt(wav, 16);
        writeShort(wav, 1);
        writeShort(wav, 1);
        writeInt(wav, rate);
        writeInt(wav, rate);
        writeShort(wav, 1);
        writeShort(wav, 8);
        writeAscii(wav, "data");
        writeInt(wav, samples);
        for (int i = 0; i < samples; i++) {
            wav.write((int) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return new BackendServer.FileAnswer("audio/wav", wav.toByteArray());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    /**
     * A pupil's (miidoid) school medals, newest first (SchoolMedalRecordModel): why, when, who
     * gave it; with startdate and enddate (yyyy-MM-dd) only those given on those days.
     */
    private Object medalRecord(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String from = call.param("startdate"), to = call.param("enddate");
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement m : server.store.list("schoolMedals")) {
            JsonObject medal = m.getAsJsonObject();
            String day = medal.get("addtime").getAsString().substring(0, 10);
            if (medal.get("miidoid").getAsString().equals(call.param("miidoid"))
                    && (from == null || to == null || (day.compareTo(from) >= 0 && day.compareTo(to) <= 0))) {
                JsonObject giver = null;
                for (com.google.gson.JsonElement t : server.store.list("teachers")) {
                    if (t.getAsJsonObject().get("userId").equals(medal.get("senderId"))) {
                        giver = t.getAsJsonObject();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("reason", medal.get("reason").getAsString());
                row.addProperty("addtime", medal.get("addtime").getAsString());
                row.addProperty("sendname", giver == null ? "" : giver.get("realName").getAsString());
                int role = 0;
                for (com.google.gson.JsonElement a : server.store.list("accounts")) {
                    if (a.getAsJsonObject().get("userId").equals(medal.get("senderId"))) {
                        role = a.getAsJsonObject().get("role").getAsInt();
                    }
                }
                row.addProperty("role", giver == null ? "" : role == 1 ? "Principal" : role == 2 ? "Vice principal"
                        : giver.get("subject").getAsString() + " teacher");
                rows.add(row);
            }
        }
        com.google.gson.JsonArray newest = new com.google.gson.JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return BackendServer.ok(newest);
    }
}
