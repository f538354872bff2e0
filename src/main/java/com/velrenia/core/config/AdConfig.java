/*
 * Parses the server's app config JSON into one object and answers lookups on it. parseConfig reads
 * the top-level ids, addresses and switches, keeps app_info and pl_info both as raw text and as
 * maps, copies tracking, da and TCP settings out of the nested logger object, and builds several
 * optional string or object maps; parseCached runs the same parse and marks the result as read
 * from storage. Any exception during parsing yields null instead of a half-filled config, while
 * each lookup method catches its own failures and returns an empty value. After parsing, only
 * strategyUpdateTime, adStatusCode and the public map fields can be changed from outside.
 */
package com.velrenia.core.config;

import android.text.TextUtils;

import com.velrenia.core.tracking.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Config built from a JSON response by parseConfig. Fields missing from the JSON keep Java
 * defaults. The exceptions are the three switches, which start at 1, and preinit, which starts as
 * "".
 */
public final class AdConfig {

    /**
     * The app_info and pl_info as parsed, which toJsonString emits.
     */
    private String appInfoJson;
    private String plInfoJson;

    /**
     * Stays 1 only when the response has no logger object. With a logger object, a missing key
     * sets it to 0.
     */
    private int tkIlrdSwitch = 1;

    /**
     * tkSwitch and daSwitch share the rule of tkIlrdSwitch: 1 by default, then optInt from the
     * logger object, so a logger object without the key turns them to 0.
     */
    private int tkSwitch = 1;

    private int daSwitch = 1;
    /**
     * Both come from top-level keys, not the logger object, and are 0 when absent or not numeric.
     */
    private int ccpaSwitch;
    private int coppaSwitch;

    /**
     * This, the tk and da intervals and daMaxAmount are read only from the logger object, so each
     * stays 0 when that object is missing.
     */
    private int tkMaxAmount;

    private long tkInterval;

    private int daMaxAmount;

    private long daInterval;

    /**
     * Explicitly 0, the same value optInt gives when the logger object lacks the key.
     */
    private int tcpTkDaType = 0;

    private int tcpPort;
    /**
     * Top-level ids, each 0 when missing; mediationId, transactionId and sessionId are the only
     * scalar fields toJsonString writes back.
     */
    private int mediationId;
    private int transactionId;
    private int sessionId;
    private String tkAddress;
    private String cnTkAddress;
    private String daAddress;
    private String cnDaAddress;
    private int tkRetryLimit;
    private int daRetryLimit;
    private int adStatusCode;
    /**
     * Read from the top level with optString, so "" rather than null when missing.
     */
    private String asid;

    String instanceId;
    private String daAddressBackup;
    private String cnDaAddressBackup;
    private String tkAddressAlt;
    private String adSourceName;
    private String tcpDomain;
    private String cnTcpDomain;
    private int cnTcpPort;
    private String tcpRate;
    private String preinit = "";
    private int adTypeFlag;
    /**
     * Built by JsonUtils.toMap from the raw app_info and pl_info text; the lookup methods convert
     * one entry's string form into a further map.
     */
    public Map<String, Object> appInfo;
    public Map<String, Object> plInfo;
    /**
     * Built from adapter_class the same way; getAdapterClass reads it and treats an empty key as
     * "init".
     */
    public Map<String, Object> adapterClassMap;
    /**
     * String-to-string maps from the logger object, null when the source value is absent, JSON
     * null or not an object.
     */
    private Map<String, String> tkNoTFtMap;
    /**
     * Values of the top-level custom object in their parsed JSON types; null when custom is absent
     * or JSON null.
     */
    Map<String, Object> customMap;
    private Map<String, String> daNotKeysFt;
    private Map<String, String> daRtKeysFt;

    /**
     * Read from the top level with a fallback of 0; its public setter lets callers replace it
     * later.
     */
    private long strategyUpdateTime;

    /**
     * From top-level st_vt, 0 when missing; it has no setter, so it is fixed after parsing.
     */
    private long statisticValidTime;

    /**
     * parseConfig always overwrites this with optString, which also gives "" when the key is
     * missing.
     */
    private String statAddress = "";

    public final String getInstanceId() {
        return instanceId;
    }

    /**
     * True only for configs returned by parseCached.
     */
    private boolean fromCache;

    {
        // The id is the identity hash code as a decimal string. Two configs are not guaranteed
        // different ids.
        instanceId = String.valueOf(hashCode());
    }

    public final boolean isFromCache() {
        return fromCache;
    }

    public final long getStrategyUpdateTime() {
        return strategyUpdateTime;
    }

    /**
     * toJsonString does not write this field, so a value set here does not survive writing with
     * toJsonString and parsing again.
     */
    public final void setStrategyUpdateTime(long strategyUpdateTime) {
        this.strategyUpdateTime = strategyUpdateTime;
    }

    private Map<String, Object> getCustomMap() {
        return customMap;
    }

    private void setCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }

    public final String getTcpRate() {
        return tcpRate;
    }

    private void setTcpRate(String tcpRate) {
        this.tcpRate = tcpRate;
    }

    public final int getTcpTkDaType() {
        return tcpTkDaType;
    }

    private void setTcpTkDaType(int tcpTkDaType) {
        this.tcpTkDaType = tcpTkDaType;
    }

    public final String getTcpDomain() {
        return tcpDomain;
    }

    private void setTcpDomain(String tcpDomain) {
        this.tcpDomain = tcpDomain;
    }

    public final int getTcpPort() {
        return tcpPort;
    }

    private void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    private String getCnTkAddress() {
        return cnTkAddress;
    }

    private void setCnTkAddress(String cnTkAddress) {
        this.cnTkAddress = cnTkAddress;
    }

    private String getCnDaAddress() {
        return cnDaAddress;
    }

    private void setCnDaAddress(String cnDaAddress) {
        this.cnDaAddress = cnDaAddress;
    }

    private String getCnTcpDomain() {
        return cnTcpDomain;
    }

    private void setCnTcpDomain(String cnTcpDomain) {
        this.cnTcpDomain = cnTcpDomain;
    }

    private int getCnTcpPort() {
        return cnTcpPort;
    }

    private void setCnTcpPort(int cnTcpPort) {
        this.cnTcpPort = cnTcpPort;
    }

    public final int getDaMaxAmount() {
        return daMaxAmount;
    }

    private void setDaMaxAmount(int daMaxAmount) {
        this.daMaxAmount = daMaxAmount;
    }

    public final long getDaInterval() {
        return daInterval;
    }

    private void setDaInterval(long daInterval) {
        this.daInterval = daInterval;
    }

    public final int getTkMaxAmount() {
        return tkMaxAmount;
    }

    private void setTkIlrdSwitch(int tkIlrdSwitch) {
        this.tkIlrdSwitch = tkIlrdSwitch;
    }

    private void setTkSwitch(int tkSwitch) {
        this.tkSwitch = tkSwitch;
    }

    private void setDaSwitch(int daSwitch) {
        this.daSwitch = daSwitch;
    }

    private void setTkMaxAmount(int tkMaxAmount) {
        this.tkMaxAmount = tkMaxAmount;
    }

    public final String getAdSourceName() {
        return adSourceName;
    }

    private void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public final int getTkRetryLimit() {
        return tkRetryLimit;
    }

    private void setTkRetryLimit(int tkRetryLimit) {
        this.tkRetryLimit = tkRetryLimit;
    }

    private void setTkAddressAlt(String tkAddressAlt) {
        this.tkAddressAlt = tkAddressAlt;
    }

    public final int getDaRetryLimit() {
        return daRetryLimit;
    }

    private void setDaRetryLimit(int daRetryLimit) {
        this.daRetryLimit = daRetryLimit;
    }

    private String getDaAddressBackup() {
        return daAddressBackup;
    }

    private void setDaAddressBackup(String daAddressBackup) {
        this.daAddressBackup = daAddressBackup;
    }

    private String getCnDaAddressBackup() {
        return cnDaAddressBackup;
    }

    private void setCnDaAddressBackup(String cnDaAddressBackup) {
        this.cnDaAddressBackup = cnDaAddressBackup;
    }

    public final int getAdTypeFlag() {
        return adTypeFlag;
    }

    private void setAdTypeFlag(int adTypeFlag) {
        this.adTypeFlag = adTypeFlag;
    }

    public final String getTkAddressAlt() {
        return tkAddressAlt;
    }

    /**
     * Returns the field itself, not a copy, and may be null.
     */
    public final Map<String, String> getDaNotKeysFt() {
        return daNotKeysFt;
    }

    private void setDaNotKeysFt(Map<String, String> daNotKeysFt) {
        this.daNotKeysFt = daNotKeysFt;
    }

    public final String getStatAddress() {
        return statAddress;
    }

    public final int getTkIlrdSwitch() {
        return tkIlrdSwitch;
    }

    public final Map<String, String> getDaRtKeysFt() {
        return daRtKeysFt;
    }

    private void setDaRtKeysFt(Map<String, String> daRtKeysFt) {
        this.daRtKeysFt = daRtKeysFt;
    }

    public final String getDaAddress() {

        return daAddress;
    }

    /**
     * Never null on a parsed config: it starts as "" and optString does not return null.
     */
    public final String getPreinit() {
        return preinit;
    }

    private void setPreinit(String preinit) {
        this.preinit = preinit;
    }

    private int getCcpaSwitch() {
        return ccpaSwitch;
    }

    private void setCcpaSwitch(int ccpaSwitch) {
        this.ccpaSwitch = ccpaSwitch;
    }

    private int getCoppaSwitch() {
        return coppaSwitch;
    }

    private void setCoppaSwitch(int coppaSwitch) {
        this.coppaSwitch = coppaSwitch;
    }

    public final int getAdStatusCode() {
        return adStatusCode;
    }

    /**
     * parseConfig never sets this field, so it stays 0 until a caller sets it.
     */
    public final void setAdStatusCode(int adStatusCode) {
        this.adStatusCode = adStatusCode;
    }

    /**
     * Returns an empty map when appInfo is null, when the key is missing (the NullPointerException
     * from toString is caught), or when conversion throws.
     */
    public final Map<String, Object> getAppInfoMap(String key) {
        try {
            if (appInfo != null) {
                // The entry is turned back into text before JsonUtils.toMap converts it, so the
                // result depends on that text and not on the entry's Java type.
                String o = appInfo.get(key).toString();
                return JsonUtils.toMap(o);
            }
        } catch (Throwable e) {
            // Failures are only printed, never rethrown, so callers cannot tell a missing key from
            // bad data.
            e.printStackTrace();
        }
        // A new map on every failed call, so callers can add to it without touching the config.
        return new HashMap<>(4);
    }

    /**
     * Like getAppInfoMap, but a missing key is checked directly. The result is an empty map in the
     * same cases.
     */
    public final Map<String, Object> getPlInfoMap(String key) {
        try {
            if (plInfo != null) {
                // Missing keys are handled by this check, where getAppInfoMap depends on catching
                // the NullPointerException.
                Object o = plInfo.get(key);
                if (o != null) {
                    return JsonUtils.toMap(o.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap<>(4);
    }

    /**
     * Returns -1 when the entry has no unit_id, or when the value is any type other than Integer,
     * such as the String "5".
     */
    public final int getUnitId(String key) {
        Map<String, Object> plInfoMap = getPlInfoMap(key);
        // The cast after the instanceof test unboxes a known Integer; a unit_id parsed as Long or
        // Double fails the test and gives -1.
        if (plInfoMap != null && plInfoMap.containsKey(AdConfigKeys.unitIdKey) && plInfoMap.get(AdConfigKeys.unitIdKey) instanceof Integer) {
            return (int) plInfoMap.get(AdConfigKeys.unitIdKey);
        }
        return -1;
    }

    /**
     * A null or empty key looks up "init". Returns "" when the map is null or the key is absent,
     * since the null value's toString throws and is swallowed.
     */
    public final String getAdapterClass(String key) {
        // When the map itself is null, every key, including "init", yields "".
        if (adapterClassMap == null) return "";
        String keyData = key;
        if (TextUtils.isEmpty(key)) {
            keyData = "init";
        }
        String adapter = "";
        try {
            // Example: with adapterClassMap {"init": "x.Y"}, getAdapterClass(null) and
            // getAdapterClass("") both return "x.Y"; a value that is not a string comes back as
            // its toString text.
            adapter = adapterClassMap.get(keyData).toString();
        } catch (Throwable e) {

        }
        return adapter;
    }

    public final int getMediationId() {
        return mediationId;
    }

    public final int getTransactionId() {
        return transactionId;
    }

    public final int getSessionId() {
        return sessionId;
    }

    public final long getStatisticValidTime() {
        return statisticValidTime;
    }

    public final int getTkSwitch() {
        return tkSwitch;
    }

    public final int getDaSwitch() {
        return daSwitch;
    }

    public final String getTkAddress() {
        return tkAddress;
    }

    private void setTkAddress(String tkAddress) {
        this.tkAddress = tkAddress;
    }

    private void setDaAddress(String daAddress) {
        this.daAddress = daAddress;
    }

    private void setTkInterval(long tkInterval) {
        this.tkInterval = tkInterval;
    }

    public final long getTkInterval() {
        return tkInterval;
    }

    public final Map<String, String> getTkNoTFtMap() {
        return tkNoTFtMap;
    }

    /**
     * Writes the three ids plus this config's app_info and pl_info. A nested part that fails to
     * parse, for example an empty string, is left out and the rest is still written. Returns "" if
     * anything else throws.
     */
    public final String toJsonString() {
        try {
            JSONObject configJson = new JSONObject();
            // Only these three ids and the two raw parts are written, so text from here parsed
            // again has no logger object: the switches read back as 1, and addresses, intervals,
            // asid, strategy time and the other maps as defaults.
            configJson.put(AdConfigKeys.mediationIdKey, mediationId);
            configJson.put(AdConfigKeys.tidKey, transactionId);
            configJson.put(AdConfigKeys.sidKey, sessionId);
            try {
                // Parsing the stored text means edits to the public appInfo and plInfo maps never
                // reach the output. Example: a response without pl_info leaves plInfoJson "",
                // whose parse throws, so the result holds only mediation_id, tid, sid and
                // app_info.
                configJson.put(AdConfigKeys.appInfoKey, new JSONObject(appInfoJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                configJson.put(AdConfigKeys.plInfoKey, new JSONObject(plInfoJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return configJson.toString();
        } catch (Throwable ignore) {
            // The outer catch returns "" rather than null, unlike the parse methods.
            return "";
        }
    }

    /**
     * Same result as parseConfig, but marked fromCache. Returns null for empty input or any
     * failure.
     */
    public static AdConfig parseCached(String tidConfig) {
        if (TextUtils.isEmpty(tidConfig)) {
            return null;
        }
        // parseConfig returns null rather than throwing, so the null check is what keeps a failed
        // parse from setting the flag.
        try {
            AdConfig adConfig = parseConfig(tidConfig);
            if (adConfig != null) {
                adConfig.fromCache = true;
            }
            return adConfig;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Returns null for empty input or any throw. That includes a "custom" value that is not a JSON
     * object, which fails the whole parse.
     */
    public static AdConfig parseConfig(String mainResp) {
        if (TextUtils.isEmpty(mainResp)) {
            return null;
        }
        try {
            AdConfig config = new AdConfig();

            // Input that is not JSON object text throws here, and the outer catch returns null.
            JSONObject mainObj = new JSONObject(mainResp);
            // optInt gives 0 for a missing key and, in org.json, also accepts numeric strings, so
            // "4" and 4 both give 4.
            config.mediationId = mainObj.optInt(AdConfigKeys.mediationIdKey);
            config.transactionId = mainObj.optInt(AdConfigKeys.tidKey);
            config.sessionId = mainObj.optInt(AdConfigKeys.sidKey);
            config.asid = mainObj.optString(AdConfigKeys.asidKey);
            config.statisticValidTime = mainObj.optLong(AdConfigKeys.stVtKey);
            // Stored before the maps are built. toJsonString reads these strings, not the maps.
            config.appInfoJson = mainObj.optString(AdConfigKeys.appInfoKey);
            config.plInfoJson = mainObj.optString(AdConfigKeys.plInfoKey);
            config.appInfo = JsonUtils.toMap(config.appInfoJson);
            // Entries are later turned into maps one key at a time by getPlInfoMap and getUnitId.
            config.plInfo = JsonUtils.toMap(config.plInfoJson);
            // Same text-then-map path as app_info and pl_info.
            config.adapterClassMap = JsonUtils.toMap(mainObj.optString(AdConfigKeys.adapterClassKey));
            config.statAddress = mainObj.optString(AdConfigKeys.stAddrKey);
            config.ccpaSwitch = mainObj.optInt(AdConfigKeys.ccpaSwKey);
            config.coppaSwitch = mainObj.optInt(AdConfigKeys.coppaSwKey);
            // 0 when the key is absent or not a number.
            config.strategyUpdateTime = mainObj.optLong(AdConfigKeys.strategyUpdateTimeKey, 0);

            // optJSONObject returns null unless the value is a nested object, so a logger sent as
            // a JSON string, or missing, leaves every logger-derived field at its default.
            JSONObject loggerObj = mainObj.optJSONObject(AdConfigKeys.loggerKey);
            if (loggerObj != null) {
                // Inside the logger object, missing keys give 0 or "". This replaces the defaults
                // of 1 for the three switches.
                config.tkIlrdSwitch = (loggerObj.optInt(AdConfigKeys.tkIlrdSwKey));
                config.tkSwitch = (loggerObj.optInt(AdConfigKeys.tkSwKey));
                // Addresses get "" when missing here, but stay null when there is no logger object
                // at all.
                config.tkAddress = (loggerObj.optString(AdConfigKeys.tkAddressKey));
                config.cnTkAddress = (loggerObj.optString(AdConfigKeys.cnTkAddressKey));
                config.tkMaxAmount = (loggerObj.optInt(AdConfigKeys.tkMaxAmountKey));
                config.tkInterval = (loggerObj.optLong(AdConfigKeys.tkIntervalKey));
                config.daSwitch = (loggerObj.optInt(AdConfigKeys.daSwKey));
                config.daAddress = (loggerObj.optString(AdConfigKeys.daAddressKey));
                config.cnDaAddress = (loggerObj.optString(AdConfigKeys.cnDaAddressKey));
                config.daMaxAmount = (loggerObj.optInt(AdConfigKeys.daMaxAmountKey));
                config.daInterval = (loggerObj.optLong(AdConfigKeys.daIntervalKey));
                // A JSON null or absent key gives a null map. So does a value that is not a JSON
                // object. Every value is kept as its string form.
                if (loggerObj.isNull(AdConfigKeys.daNotKeysFtKey)) {
                    config.daNotKeysFt = null;
                } else {
                    try {
                        // optString gives the nested object's JSON text, which is parsed again.
                        // Example: {"a":1,"b":true} becomes the map a="1", b="true".
                        JSONObject obj = new JSONObject(loggerObj.optString(AdConfigKeys.daNotKeysFtKey));
                        Iterator<String> keys = obj.keys();
                        Map<String, String> map = new HashMap<>();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, obj.optString(key));
                        }
                        config.daNotKeysFt = map;
                    } catch (Throwable ignore) {
                        config.daNotKeysFt = null;
                    }
                }

                // Same rules as daNotKeysFt above.
                if (loggerObj.isNull(AdConfigKeys.daRtKeysFtKey)) {
                    config.daRtKeysFt = null;
                } else {
                    try {
                        JSONObject obj = new JSONObject(loggerObj.optString(AdConfigKeys.daRtKeysFtKey));
                        Iterator<String> keys = obj.keys();
                        Map<String, String> map = new HashMap<>();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, obj.optString(key));
                        }
                        config.daRtKeysFt = map;
                    } catch (Throwable ignore) {
                        config.daRtKeysFt = null;
                    }
                }
                // There is no isNull check here. An absent or malformed value throws inside the
                // try, and tkNoTFtMap keeps its previous value, which is null on a new config.
                try {
                    JSONObject obj = new JSONObject(loggerObj.optString(AdConfigKeys.tkNoTFtKey));
                    Iterator<String> keys = obj.keys();
                    Map<String, String> map = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, obj.optString(key));
                    }
                    config.tkNoTFtMap = map;
                } catch (Throwable ignore) {
                }
                // Like the addresses above, missing TCP strings give "" and ports give 0; without
                // a logger object, the strings stay null.
                config.tcpDomain = loggerObj.optString(AdConfigKeys.tcpDomainKey);
                config.cnTcpDomain = loggerObj.optString(AdConfigKeys.cnTcpDomainKey);
                config.tcpPort = loggerObj.optInt(AdConfigKeys.tcpPortKey);
                config.cnTcpPort = loggerObj.optInt(AdConfigKeys.cnTcpPortKey);
                config.tcpTkDaType = loggerObj.optInt(AdConfigKeys.tcpTkDaTypeKey);
                // Kept as text; nothing here parses it as a number.
                config.tcpRate = loggerObj.optString(AdConfigKeys.tcpRateKey);
            }

            // preinit stays "" when the key is absent or JSON null.
            if (!mainObj.isNull(AdConfigKeys.preinitKey)) {
                config.preinit = (mainObj.optString(AdConfigKeys.preinitKey));
            }

            // Values are stored as their parsed JSON types, not converted to strings. A JSON null
            // or absent key gives a null map.
            if (mainObj.isNull("custom")) {
                config.customMap = null;
            } else {
                JSONObject custom = new JSONObject(mainObj.optString("custom"));
                Map<String, Object> customMap = new HashMap<>();
                Iterator<String> customIterators = custom.keys();
                while (customIterators.hasNext()) {
                    String key = customIterators.next();
                    // opt keeps a JSON null member as the JSONObject.NULL sentinel, so such
                    // entries hold that sentinel rather than Java null.
                    customMap.put(key, custom.opt(key));
                }
                config.customMap = customMap;
            }
            return config;
        } catch (Throwable ignore) {
            return null;
        }
    }

    public final String getAsid() {
        return asid;
    }

    private void setAsid(String asid) {
        this.asid = asid;
    }

    /**
     * Key names as they appear in the config JSON. Only some are public; the rest are used only
     * inside AdConfig.
     */
    public static final class AdConfigKeys {
        private static String tkNoTFtKey = "tk_no_t_ft";
        private static String tidKey = "tid";
        private static String sidKey = "sid";
        private static String stVtKey = "st_vt";
        private static String stAddrKey = "st_addr";
        private static String adapterClassKey = "adapter_class";
        private static String preinitKey = "preinit";
        private static String ccpaSwKey = "ccpa_sw";
        private static String coppaSwKey = "coppa_sw";

        public static String mediationIdKey = "mediation_id";
        public static String asidKey = "asid";

        public static String appInfoKey = "app_info";
        public static String plInfoKey = "pl_info";
        public static String strategyUpdateTimeKey = "strategy_update_time";
        /**
         * Looked up inside each pl_info entry by getUnitId, not at the top level of the response.
         */
        public static String unitIdKey = "unit_id";
        /**
         * Names the nested object; the keys from tkIlrdSwKey through daRtKeysFtKey, and
         * tkNoTFtKey, are read only inside it.
         */
        private static String loggerKey = "logger";
        private static String tkIlrdSwKey = "tk_ilrd_sw";

        private static String tkSwKey = "tk_sw";
        private static String daSwKey = "da_sw";
        private static String tkAddressKey = "tk_address";
        private static String cnTkAddressKey = "cn_tk_address";

        private static String daAddressKey = "da_address";
        private static String cnDaAddressKey = "cn_da_address";
        private static String tcpDomainKey = "tcp_domain";

        private static String cnTcpDomainKey = "cn_tcp_domain";
        private static String tcpPortKey = "tcp_port";
        private static String cnTcpPortKey = "cn_tcp_port";
        private static String tcpTkDaTypeKey = "tcp_tk_da_type";
        private static String tcpRateKey = "tcp_rate";

        private static String tkMaxAmountKey = "tk_max_amount";
        private static String daMaxAmountKey = "da_max_amount";
        private static String tkIntervalKey = "tk_interval";
        private static String daIntervalKey = "da_interval";
        private static String daNotKeysFtKey = "da_not_keys_ft";
        private static String daRtKeysFtKey = "da_rt_keys_ft";
    }
}
