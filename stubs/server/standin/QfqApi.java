// Stand-in for the Qfq API (the manifest's BASE_URL_KEY): the ad config, "binduser" login, the
// attribution turn, event and sensors reports, member assets (PropertyChange/*), the app update, and
// any other path the game asks for. Every request must carry the app's common fields and a valid
// _sign (md5 of its values in key order plus the app secret); a wrong one is answered with status
// 401. Answers are computed from the requests and the data file stubs/data/qfq-config.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class QfqApi implements StandInServers.Api {
    /** The data file: app, the config model it serves, the attribution it starts with, the update on offer. */
    public final JSONObject data;
    /** The attribution turn the server holds: 0 keeps the app a white package; a test or the start can change it. */
    public volatile int turn;
    public final List<JSONObject> sensorsReports = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> eventReports = Collections.synchronizedList(new ArrayList<>());
    /** The path of every request that passed the sign check. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /** The parameters of every config request. */
    public final List<JSONObject> configRequests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Member> membersByDevice = new HashMap<>();
    private final Map<String, Member> membersByToken = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();

    private static final class Member {
        final String id;
        final String time;
        final String token;
        boolean returning;
        double cash;
        final Map<Integer, Double> coins = new TreeMap<>();

        Member(String id, String time, String token) {
            this.id = id;
            this.time = time;
            this.token = token;
        }
    }

    QfqApi(JSONObject data) throws Exception {
        this.data = data;
        this.turn = data.getJSONObject("attribution").getInt("turn");
    }

    @Override
    public synchronized JSONObject answer(StandInServers.Request request) throws Exception {
        JSONObject params = request.params;
        if (!signed(params)) {
            return status(401).put("message", "sign error");
        }
        String path = request.path.replaceFirst("^/+", "");
        paths.add(path);
        String device = params.optString("_imei2", params.optString("androidId"));
        switch (path) {
            case "config":
                configRequests.add(params);
                if (!firstSeen.containsKey(device)) {
                    firstSeen.put(device, System.currentTimeMillis());
                }
                JSONObject model = new JSONObject(data.getJSONObject("model").toString());
                model.put("turn", turn);
                model.put("register_time", firstSeen.get(device));
                return status(0).put("model", model).put("ext", new JSONObject().put("ts", now()));
            case "binduser":
                return bindUser(device);
            case "attribution/turn":
                return status(0).put("model", new JSONObject().put("turn", turn)
                        .put("interval", data.getJSONObject("attribution").getInt("interval")));
            case "sensors/report":
                sensorsReports.add(params);
                return status(0);
            case "event/report":
                eventReports.add(params);
                return status(0);
            case "appupdate":
                return status(0).put("model", data.getJSONObject("update"));
            default:
                if (path.startsWith("PropertyChange/")) {
                    return memberAsset(path.substring("PropertyChange/".length()), params);
                }
                JSONObject echo = new JSONObject().put("path", path).put("method", request.method);
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.startsWith("_") && !key.equals("region") && !key.equals("language")) {
                        echo.put(key, params.get(key));
                    }
                }
                return status(0).put("model", echo);
        }
    }

    private JSONObject bindUser(String device) throws Exception {
        Member member = membersByDevice.get(device);
        if (member == null) {
            String id = String.valueOf(100000 + membersByDevice.size() + 1);
            member = new Member(id, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), md5(id + device + System.nanoTime()));
            membersByDevice.put(device, member);
            membersByToken.put(member.token, member);
        }
        JSONObject answer = status(0)
                .put("model", new JSONObject().put("id", member.id).put("isNewMember", !member.returning).put("time", member.time))
                .put("ext", new JSONObject().put("token", member.token).put("coin", coinTotal(member))
                        .put("bonusCash", member.cash).put("ts", now()));
        member.returning = true;
        return answer;
    }

    /** Totals per member (found by _token); a deduction beyond the balance is refused with 104. */
    private JSONObject memberAsset(String action, JSONObject params) throws Exception {
        Member member = membersByToken.get(params.optString("_token"));
        if (member == null) {
            return status(103).put("message", "not logged in");
        }
        int type = params.optInt("gamecointype");
        double coins = member.coins.getOrDefault(type, 0d);
        switch (action) {
            case "GetMemberAsset":
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Double> entry : member.coins.entrySet()) {
                    list.put(new JSONObject().put("type", entry.getKey()).put("gamecoin", entry.getValue()));
                }
                return status(0).put("model", new JSONObject().put("cash", member.cash).put("gamecoin", list));
            case "MemberGameCoinReward":
                coins += params.getDouble("gamecoin");
                break;
            case "MemberGameCoinDeduct":
                if (params.getDouble("gamecoin") > coins) {
                    return status(104).put("message", "not enough coins");
                }
                coins -= params.getDouble("gamecoin");
                break;
            case "MemberCashReward":
                member.cash += params.getDouble("cash");
                break;
            case "MemberCashDeduct":
                if (params.getDouble("cash") > member.cash) {
                    return status(104).put("message", "not enough cash");
                }
                member.cash -= params.getDouble("cash");
                break;
            default:
                return null;
        }
        if (action.contains("GameCoin")) {
            member.coins.put(type, coins);
        }
        return status(0).put("model", new JSONObject().put("cash", member.cash).put("gamecoin", coins));
    }

    private static int coinTotal(Member member) {
        double total = 0;
        for (double value : member.coins.values()) {
            total += value;
        }
        return (int) total;
    }

    /** The app's _sign: md5 of every other value, in ascending key order, followed by the secret. */
    private boolean signed(JSONObject params) throws Exception {
        JSONObject app = data.getJSONObject("app");
        String appId = params.optString("_appid");
        if (!appId.equals(app.getString("key")) && !appId.equals(String.valueOf(app.getInt("id")))) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("_sign")) {
                sorted.put(key, String.valueOf(params.get(key)));
            }
        }
        StringBuilder text = new StringBuilder();
        for (String value : sorted.values()) {
            text.append(value);
        }
        return md5(text + app.getString("secret")).equals(params.optString("_sign"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static JSONObject status(int status) throws Exception {
        return new JSONObject().put("status", status);
    }
}
