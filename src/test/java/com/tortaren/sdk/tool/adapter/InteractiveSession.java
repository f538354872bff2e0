package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertTrue;

import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import standin.StandInServers;
import standin.UnityHost;

/** A game session whose served config a test may change before start(): the launcher, then the login. */
public abstract class InteractiveSession {
    protected UnityHost host;
    protected UnityPlayerActivity game;

    @Before
    public void startTheServers() throws Exception {
        UnityPlayer.messages.clear();
        host = new UnityHost();
    }

    @After
    public void endTheSession() {
        host.close();
    }

    /** The config model the Qfq stand-in serves. */
    protected static JSONObject model() throws JSONException {
        return StandInServers.qfq.data.getJSONObject("model");
    }

    /** The served interactiveConfig entry of a platform (entries are in platform order). */
    protected static JSONObject interactive(int platform) throws JSONException {
        return model().getJSONArray("interactiveConfig").getJSONObject(platform);
    }

    /** Starts the game and waits for the login and for the config served now (the SDK keeps an earlier test's). */
    protected void start() {
        Object earlier = QfqSdkCore.getInstance().getAdConfigModel();
        game = host.start(UnityPlayerActivity.class);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnLogin") != null
                && QfqSdkCore.getInstance().getAdConfigModel() != earlier, 30));
    }

    /** The first sensors report of the event that reached the Qfq stand-in, or null. */
    protected static JSONObject report(String eventName) {
        synchronized (StandInServers.qfq.sensorsReports) {
            for (JSONObject report : StandInServers.qfq.sensorsReports) {
                if (eventName.equals(report.optString("eventName"))) {
                    return report;
                }
            }
        }
        return null;
    }
}
