/*
 * Turns results into JSON strings, sends them to the game with UnitySendMessage, and writes debug
 * and info logs under one tag. The three JSON builders share message(), which differs only in
 * which optional keys it writes.
 */
package com.unity3d.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel to the game: messages to its receiver object, the JSON they carry, and the log.
 */
public class Util {
    /**
     * The game object in the Unity scene that receives every message from Android.
     */
    private static final String GAME_OBJECT = "UnityBridge";
    private static final String TAG = "UnityBridge";

    public static boolean isCachedFullScreen;
    public static boolean isCachedReward;

    /**
     * Calls method on the game's receiver; a null message goes as "".
     */
    public static void SendMessage(String method, String message) {
        // UnitySendMessage takes the receiver's object name, the method to call on it, and a
        // single string argument.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message == null ? "" : message);
    }

    /**
     * {"msgId":id,"success":..,"data":".."}
     */
    public static String GetCommonMessageJson(int id, boolean success, String data) {
        // With no systime or message, only three keys are written: GetCommonMessageJson(7, true,
        // null) gives {"msgId":7,"success":true,"data":""}.
        return message(id, success, data, null, null);
    }

    /**
     * {"msgId":id,"success":..,"data":"..","message":".."}
     */
    public static String GetHttpGetMessageJson(int msgId, boolean success, String data, String message) {
        return message(msgId, success, data, null, message);
    }

    /**
     * {"msgId":id,"success":..,"data":"..","systime":"..","message":".."}
     */
    public static String GetLoginMessageJson(int id, boolean success, String data, String systime, String message) {
        // Mapping a null systime to "" keeps the systime key in every login message. A null
        // message still drops the message key.
        return message(id, success, data, systime == null ? "" : systime, message);
    }

    /**
     * A null systime or message leaves its key out entirely, while a null data is written as "".
     */
    private static String message(int id, boolean success, String data, String systime, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", id);
            json.put("success", success);
            json.put("data", data == null ? "" : data);
            if (systime != null) {
                json.put("systime", systime);
            }
            if (message != null) {
                json.put("message", message);
            }
        } catch (JSONException e) {
            // On a JSON error the keys already put are kept, and the partial object is returned.
            LogD("message json: " + e.getMessage());
        }
        return json.toString();
    }

    public static void LogD(String message) {
        Log.d(TAG, message);
    }

    public static void LogI(String message) {
        Log.i(TAG, message);
    }
}
