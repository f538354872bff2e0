// Stand-in for the Ofm mediation API that com.velrenia calls: the app config (/v1/open/app) on mmapi.ads.example,
// the DA events (/v1/open/da) on mmda.ads.example and the TK entries (/v1/open/mm/tk) on mmtk.ads.example. Apps,
// keys and their configs come from stubs/data/ofm-app.json; the DA events and TK entries received are kept in
// `daEvents` and `tkItems` for the tests.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class OfmApi implements StandInServers.Api {
    /** Every DA event received, each with the app_id of the request that carried it. */
    public final List<JSONObject> daEvents = new CopyOnWriteArrayList<>();
    /** Every TK entry received, each with the app_id of the request that carried it. */
    public final List<JSONObject> tkItems = new CopyOnWriteArrayList<>();
    /** The data file's apps by id, each with its app_key and config; a test may add its own. */
    public final JSONObject apps;
    /** Config answers given so far: each one starts a session, numbered by it. */
    private final AtomicInteger sessions = new AtomicInteger();

    OfmApi(JSONObject data) throws JSONException {
        apps = data.getJSONObject("apps");
    }

    @Override
    public JSONObject answer(StandInServers.Request request) throws Exception {
        switch (request.path) {
            case "/v1/open/app":
                return appConfig(request.params);
            case "/v1/open/da":
                return keep(request.params, daEvents);
            case "/v1/open/mm/tk":
                return keep(request.params, tkItems);
            default:
                return null;
        }
    }

    /** The config of a known app id and key, as a new session of it. */
    private JSONObject appConfig(JSONObject params) throws JSONException {
        String appId = params.optString("app_id");
        String appKey = params.optString("app_key");
        JSONObject app = apps.optJSONObject(appId);
        if (appId.isEmpty() || appKey.isEmpty()) {
            return reply(40001, "app_id and app_key are required", null);
        }
        if (app == null) {
            return reply(40002, "unknown app_id " + appId, null);
        }
        if (!app.getString("app_key").equals(appKey)) {
            return reply(40003, "wrong app_key for " + appId, null);
        }
        JSONObject config = new JSONObject(app.getJSONObject("config").toString())
                .put("sid", sessions.incrementAndGet())
                .put("strategy_update_time", System.currentTimeMillis());
        return reply(0, "ok", config);
    }

    /** Keeps each item of the batch's data, whatever the app, as the SDK reports before its config too. */
    private static JSONObject keep(JSONObject params, List<JSONObject> into) throws JSONException {
        JSONArray batch = params.optJSONArray("data");
        if (batch == null || batch.length() == 0) {
            return reply(40004, "no data", null);
        }
        for (int i = 0; i < batch.length(); i++) {
            into.add(new JSONObject(batch.getJSONObject(i).toString()).put("app_id", params.optString("app_id")));
        }
        return reply(0, "ok", new JSONObject().put("received", batch.length()));
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? answer : answer.put("data", data);
    }
}
