// Stand-in for the RSDK ("Roulax") API that com.alrebex calls: the settings (/sdk) and placements (/sdk_app) on
// setting.adsdk.example, the analytics (/sdk_analytics) on sdk-stat.adsdk.example. Apps, keys and placements
// come from stubs/data/rsdk-apps.json; the events received are kept in `events` for the tests.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RsdkApi implements StandInServers.Api {
    /** Every event received, each with the app_id of the request that carried it. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final JSONObject apps;

    RsdkApi(JSONObject data) throws JSONException {
        apps = data.getJSONObject("apps");
    }

    @Override
    public JSONObject answer(StandInServers.Request request) throws Exception {
        switch (request.path) {
            case "/sdk":
                return settings(request.params);
            case "/sdk_app":
                return placement(request.params);
            case "/sdk_analytics":
                return analytics(request.params);
            default:
                return null;
        }
    }

    /** The settings of a known app id and key: the refresh interval ct in minutes. */
    private JSONObject settings(JSONObject params) throws JSONException {
        String refusal = refusal(params);
        if (refusal != null) {
            return reply(2, refusal, null);
        }
        JSONObject app = apps.getJSONObject(params.getString("app_id"));
        return reply(1, "ok", new JSONObject().put("ct", app.getInt("ct")));
    }

    /** The placement of an ad id the app owns, its page URL carrying the ad and device ids. */
    private JSONObject placement(JSONObject params) throws JSONException {
        String refusal = refusal(params);
        if (refusal != null) {
            return reply(2, refusal, null);
        }
        String adId = params.optString("ad_id");
        JSONObject place = apps.getJSONObject(params.getString("app_id")).getJSONObject("placements").optJSONObject(adId);
        if (place == null) {
            return reply(3, "no placement " + adId + " for app " + params.getString("app_id"), null);
        }
        String url = place.getString("interactive_url");
        return reply(1, "ok", new JSONObject()
                .put("ad_id", adId)
                .put("title", place.getString("title"))
                .put("interactive_url", url + (url.contains("?") ? "&" : "?") + "ad_id=" + adId + "&uid=" + params.optString("device_id")));
    }

    /** Keeps each event of the batch, whatever the app, as the SDK reports its failed inits too. */
    private JSONObject analytics(JSONObject params) throws JSONException {
        JSONArray batch = params.optJSONArray("events");
        if (batch == null || batch.length() == 0) {
            return reply(2, "no events", null);
        }
        for (int i = 0; i < batch.length(); i++) {
            events.add(new JSONObject(batch.getJSONObject(i).toString()).put("app_id", params.optString("app_id")));
        }
        return reply(1, "ok", new JSONObject().put("received", batch.length()));
    }

    /** Why the request's app id and key are refused, or null for a known pair. */
    private String refusal(JSONObject params) throws JSONException {
        String appId = params.optString("app_id");
        String appKey = params.optString("app_key");
        if (appId.isEmpty() || appKey.isEmpty()) {
            return "app_id and app_key are required";
        }
        JSONObject app = apps.optJSONObject(appId);
        if (app == null) {
            return "unknown app_id " + appId;
        }
        return app.getString("app_key").equals(appKey) ? null : "wrong app_key for " + appId;
    }

    private static JSONObject reply(int status, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("status", status).put("msg", msg);
        return data == null ? answer : answer.put("data", data);
    }
}
