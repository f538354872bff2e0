/*
 * Builds MD5-signed request parameters. buildSignedParams and buildSignedParamsAlt take a JSON
 * object or JSON string and add locale, app, device, channel, version and token fields from
 * QfqSdkCore and DeviceUtils. They then concatenate the values in the order of
 * Iterators.toSortedMap, append the app secret and store the MD5 hex of that string as "_sign".
 * The two builders differ only in where "_appid" and "_ch" come from.
 */
package com.tortaren.sdk.tool.ads;

import android.text.TextUtils;

import com.tortaren.sdk.tool.manager.QfqSdkCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {
    /**
     * Returns characters 8 to 23 of the 32-character hex digest, giving the 16-character form;
     * null or empty input gives "".
     */
    public static String md5Sixteen(String str) {
        if (!TextUtils.isEmpty(str)) {
            return md5Hex(str).substring(8, 24);
        }
        return "";
    }

    public static String md5Hex(String src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest for non-ASCII text depends
            // on it.
            messageDigest.update(src.getBytes());
            StringBuffer hexValue = new StringBuffer();
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Java bytes are signed: -1 becomes 255 and prints "ff", while 10 gets a leading
                // zero and prints "0a", so each byte yields exactly two hex digits.
                int val = byteArray[i];
                if (val < 0)
                    val += 256;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable.
        return "";
    }

    public static String buildSignedParams(Object params) {
        // Taken once, so "_ts" holds a single value for the whole call.
        String timestamp = "" + System.currentTimeMillis();
        JSONObject jsonObject = null;
        try {
            // A JSONObject argument is modified in place, and a string is parsed into a new
            // object. Any other type, null, or invalid JSON leaves jsonObject null, so the
            // exception is printed below and "" is returned.
            if (params instanceof JSONObject) {
                jsonObject = (JSONObject) params;
            } else if (params instanceof String) {
                jsonObject = new JSONObject((String) params);
            }
            // region and language keep any caller-supplied value, while every underscore field
            // below overwrites.
            if (!jsonObject.has("region")) {
                jsonObject.put("region", Locale.getDefault().getCountry());
            }
            if (!jsonObject.has("language")) {
                jsonObject.put("language", Locale.getDefault().getLanguage());
            }
            jsonObject.put("_appid", QfqSdkCore.getInstance().getAdId());
            jsonObject.put("_ts", timestamp);
            jsonObject.put("_imei", StringUtil.isBlank(DeviceUtils.getImei(QfqSdkCore.getInstance().getContext())) ?
                    "" :
                    DeviceUtils.getImei(QfqSdkCore.getInstance().getContext()));
            jsonObject.put("_ch", StringUtil.isBlank(QfqSdkCore.getInstance().getChannel()) ?
                    "" :
                    QfqSdkCore.getInstance().getChannel());
            jsonObject.put("_av", StringUtil.isBlank(DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext())) ?
                    "" :
                    DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext()));
            jsonObject.put("_sv", QfqSdkCore.getInstance().getVersion());
            jsonObject.put("_token", StringUtil.isBlank(QfqSdkCore.getInstance().getToken()) ?
                    "" :
                    QfqSdkCore.getInstance().getToken());
            // The second device id is left out when the request id is "open_record", so it is
            // neither sent nor signed.
            if (!"open_record".equals(jsonObject.optString("id"))) {
                jsonObject.put("_imei2", StringUtil.isBlank(QfqSdkCore.getInstance().getDeviceId()) ?
                        "" :
                        QfqSdkCore.getInstance().getDeviceId());
            }
            // Concatenates the values in the order given by Iterators.toSortedMap.
            Iterator iterator = Iterators.toSortedMap(jsonObject).entrySet().iterator();
            String str = "";
            while (iterator.hasNext()) {
                str += (String) ((Map.Entry) iterator.next()).getValue();
            }
            // The app secret is appended after the values for hashing but is not itself put into
            // the JSON.
            jsonObject.put("_sign", md5Hex(str + QfqSdkCore.getInstance().getAppSecret()));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception past parsing, the object is returned as far as it was filled,
        // possibly without "_sign".
        return jsonObject != null ? jsonObject.toString() : "";
    }

    /**
     * Same steps as buildSignedParams, but "_appid" comes from getAppId and "_ch" from
     * getAppChannel.
     */
    public static String buildSignedParamsAlt(Object params) {
        String timestamp = "" + System.currentTimeMillis();
        JSONObject jsonObject = null;
        try {
            if (params instanceof JSONObject) {
                jsonObject = (JSONObject) params;
            } else if (params instanceof String) {
                jsonObject = new JSONObject((String) params);
            }
            if (!jsonObject.has("region")) {
                jsonObject.put("region", Locale.getDefault().getCountry());
            }
            if (!jsonObject.has("language")) {
                jsonObject.put("language", Locale.getDefault().getLanguage());
            }
            jsonObject.put("_appid", QfqSdkCore.getInstance().getAppId());
            jsonObject.put("_ts", timestamp);
            jsonObject.put("_imei", StringUtil.isBlank(DeviceUtils.getImei(QfqSdkCore.getInstance().getContext())) ?
                    "" :
                    DeviceUtils.getImei(QfqSdkCore.getInstance().getContext()));
            jsonObject.put("_ch", StringUtil.isBlank(QfqSdkCore.getInstance().getAppChannel()) ?
                    "" :
                    QfqSdkCore.getInstance().getAppChannel());
            jsonObject.put("_av", StringUtil.isBlank(DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext())) ?
                    "" :
                    DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext()));
            jsonObject.put("_sv", QfqSdkCore.getInstance().getVersion());
            jsonObject.put("_token", StringUtil.isBlank(QfqSdkCore.getInstance().getToken()) ?
                    "" :
                    QfqSdkCore.getInstance().getToken());
            if (!"open_record".equals(jsonObject.optString("id"))) {
                jsonObject.put("_imei2", StringUtil.isBlank(QfqSdkCore.getInstance().getDeviceId()) ?
                        "" :
                        QfqSdkCore.getInstance().getDeviceId());
            }
            Iterator iterator = Iterators.toSortedMap(jsonObject).entrySet().iterator();
            String str = "";
            while (iterator.hasNext()) {
                str += (String) ((Map.Entry) iterator.next()).getValue();
            }
            jsonObject.put("_sign", md5Hex(str + QfqSdkCore.getInstance().getAppSecret()));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }
}
