/*
 * Stand-in for the school's backend server: the seed calls of SeedRequest (SEEDNEW module of
 * ModuleFactory, com.galrerex.miido.seed.request.SeedRequest): the seeds the user viewed lately,
 * a seed's recommended goods, and the credentials to play a check-in's video. The seeds are those
 * of TeacherSeedModule.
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
}
