/*
 * Stand-in for the school's backend server: the seed calls of SeedRequest (SEEDNEW module of
 * ModuleFactory, com.galrerex.miido.seed.request.SeedRequest): the seeds the user viewed lately,
 * a pupil's check-ins on a seed and the credentials to play a check-in's video. The seeds and
 * check-ins are those of TeacherSeedModule.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeedModule {

    private final BackendServer server;
    private final TeacherSeedModule seeds;

    SeedModule(BackendServer server, TeacherSeedModule seeds) {
        this.server = server;
        this.seeds = seeds;
        server.route("api/history-page", this::history);
        server.route("api/video-play-auth", this::playAuth);
        server.route("api/water-bean-detail", this::pupilWaterings);
    }

    /** One page (ten) of the seeds the user viewed lately (FootPrintBaseModel). */
    private Object history(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject seed : seeds.recentlyViewed(TeacherSeedModule.userId(call))) {
            all.add(seeds.marketItem(seed));
        }
        int page = Math.max(1, call.intParam("page", 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("items", TeacherSeedModule.page(all, page, 10));
        info.put("hasNextPage", all.size() > page * 10);
        return BackendServer.ok(info);
    }

    /**
     * One page (twenty; recordid is the page, from 0) of the check-ins for a pupil (plantforuserid)
     * on a seed (beanid), newest first, with their waterings and comments (SeedDetailPlantPageModel).
     */
    private Object pupilWaterings(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : seeds.waterings(String.valueOf(call.param("beanid")), null)) {
            if (w.get("forId").getAsString().equals(call.param("plantforuserid"))) {
                all.add(seeds.record(w, TeacherSeedModule.userId(call)));
            }
        }
        return BackendServer.ok(TeacherSeedModule.page(all, call.intParam("recordid", 0) + 1, 20));
    }

    /**
     * Temporary credentials to play a check-in's video (AliyunVideoAuthModel), new on each call:
     * the Aliyun STS service that issues them can't be had, so this server issues its own.
     */
    private Object playAuth(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("accessKeyId", "STS." + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        sts.put("accessKeySecret", java.util.UUID.randomUUID().toString().replace("-", ""));
        sts.put("securityToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.ok(sts);
    }
}
