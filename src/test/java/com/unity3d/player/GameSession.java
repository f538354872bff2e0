/*
 * Base class for tests that need a running game. Before each test it clears UnityHost's messages
 * and lets the subclass edit the config StandInServers.qfq will serve. It then starts
 * UnityPlayerActivity and waits for both OnLogin and a newly loaded ad config, and after each test
 * it closes the host. The static helpers read what reached the game and the Qfq server's event and
 * sensors reports, and build recording listeners, so tests can assert on outcomes.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import com.tortaren.sdk.tool.manager.QfqSdkCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.List;

import standin.StandInServers;
import standin.UnityHost;

/**
 * A game session for a test: the launcher started against the stand-ins, the member logged in and
 * the config served for this test loaded (the SDK keeps an earlier test's config until its init
 * fetches again).
 */
public abstract class GameSession {
    /**
     * Both are set anew by startTheGame before every test.
     */
    protected UnityHost host;
    protected UnityPlayerActivity game;

    @Before
    public void startTheGame() throws Exception {
        // Cleared first, so count and lastMessage see only this test's messages.
        UnityHost.clearMessages();
        host = new UnityHost();
        // serve runs before the start, so the first config fetch already returns the test's
        // changes.
        serve(StandInServers.qfq.data.getJSONObject("model"));
        // The model held before the start is compared by reference below. A newly loaded config is
        // a different object, so != earlier shows this test's config was fetched rather than one
        // kept from an earlier test.
        Object earlier = QfqSdkCore.getInstance().getAdConfigModel();
        game = host.start(UnityPlayerActivity.class);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnLogin") != null
                && QfqSdkCore.getInstance().getAdConfigModel() != earlier, 30));
    }

    /** The test's changes to the config the Qfq stand-in serves, before the game starts. */
    protected void serve(JSONObject model) throws Exception {
    }

    @After
    public void endTheSession() {
        host.close();
    }

    /**
     * Counts every message whose method name, element 1 of each entry, equals method exactly.
     */
    protected static int count(String method) {
        int count = 0;
        for (String[] message : UnityHost.messages()) {
            if (message[1].equals(method)) {
                count++;
            }
        }
        return count;
    }

    /** Whether an ad event report of that class and method reached the Qfq stand-in. */
    public static boolean reported(String className, String methodName) {
        // Iterates under the list's own monitor, so the loop does not overlap an append made while
        // holding it.
        synchronized (StandInServers.qfq.eventReports) {
            for (JSONObject report : StandInServers.qfq.eventReports) {
                if (className.equals(report.optString("className")) && methodName.equals(report.optString("methodName"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a sensors report of the event, with the text in its data, reached the Qfq stand-in. */
    public static boolean sensors(String eventName, String text) {
        synchronized (StandInServers.qfq.sensorsReports) {
            for (JSONObject report : StandInServers.qfq.sensorsReports) {
                // contains works on the raw sensorData string, so text such as touchnum may match
                // a key as well as a value.
                if (eventName.equals(report.optString("eventName")) && report.optString("sensorData").contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A listener of that interface that adds the name of each method called on it to calls. */
    protected static <T> T recorder(Class<T> listener, List<String> calls) {
        // The handler returns null for every call, so it suits listener methods returning void or
        // an object; a method with a primitive return type would throw when called.
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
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
