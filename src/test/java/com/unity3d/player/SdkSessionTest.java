/*
 * Runs on a GameSession and checks the SDK services the game reaches through UnityPlayerActivity.
 * These cover the OnLogin payload and a reconnect, the game's GET, PUT and POST calls with their
 * response messages, and tracked events arriving as sensors reports. They also cover the
 * attribution turn that switches the game to black, and a connectivity broadcast. Each check reads
 * the messages UnityHost recorded or the reports StandInServers.qfq received.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tortaren.sdk.tool.manager.QfqSdkCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.StandInServers;
import standin.UnityHost;

/** The SDK session the game runs on: login, the game's HTTP, tracking, attribution, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest extends GameSession {

    @Test
    public void loginSendsTheNewMembersDataToTheGame() throws Exception {
        JSONObject login = new JSONObject(UnityHost.lastMessage("OnLogin"));
        assertTrue(login.getBoolean("success"));
        // data is a JSON string inside OnLogin, so it is parsed again to read the member.
        JSONObject member = new JSONObject(login.getString("data"));
        assertEquals(QfqSdkCore.getInstance().getUserId(), member.getString("id"));
        // This is the member's first login in the session, so isNewMember is true.
        assertTrue(member.getBoolean("isNewMember"));
        assertTrue(game.GetIsLogin());
        assertEquals(login.toString(), game.GetLoginData());
    }

    @Test
    public void reconnectLogsTheSameMemberInAgain() throws Exception {
        // The first login's member id, read through the same two parses as above.
        String first = new JSONObject(new JSONObject(UnityHost.lastMessage("OnLogin")).getString("data")).getString("id");
        game.Reconnect();
        // A count of 2 shows Reconnect sent a second OnLogin; it carries the same id, now with
        // isNewMember false.
        assertTrue(host.waitFor(() -> count("OnLogin") == 2, 10));
        JSONObject member = new JSONObject(new JSONObject(UnityHost.lastMessage("OnLogin")).getString("data"));
        assertEquals(first, member.getString("id"));
        assertFalse(member.getBoolean("isNewMember"));
    }

    @Test
    public void theGamesRequestsAreAnsweredAndAFailedOneSaysSo() throws Exception {
        game.HttpGet(7, null, "player/profile", "{\"level\":3.0}");
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnHttpGetResponse") != null, 10));
        JSONObject get = new JSONObject(UnityHost.lastMessage("OnHttpGetResponse"));
        assertEquals(7, get.getInt("msgId"));
        assertTrue(get.getBoolean("success"));
        // The level sent as 3.0 comes back in the data as the text "3".
        assertEquals("3", new JSONObject(get.getString("data")).getString("level"));

        game.HttpPut(8, null, "player/name", "{\"name\":\"Tom\",\"score\":1.0}");
        // PUT answers under HttpPutResponse, without the On prefix, and its data wraps the body in
        // model.
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("HttpPutResponse") != null, 10));
        JSONObject put = new JSONObject(new JSONObject(UnityHost.lastMessage("HttpPutResponse")).getString("data"));
        assertEquals("Tom", put.getJSONObject("model").getString("name"));

        // Cleared so the POST's answer is the only OnHttpGetResponse; a failed POST also answers
        // under that name.
        UnityHost.clearMessages();
        // The second argument overrides the base URL with one where no server answers.
        game.HttpPost(9, "http://127.0.0.1:9/", "player/score", "");
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnHttpGetResponse") != null, 10));
        JSONObject failed = new JSONObject(UnityHost.lastMessage("OnHttpGetResponse"));
        assertEquals(9, failed.getInt("msgId"));
        assertFalse(failed.getBoolean("success"));
        // A failure carries a non-empty error text in message along with its msgId.
        assertFalse(failed.getString("message").isEmpty());
    }

    @Test
    public void trackedEventsReachTheServer() throws Exception {
        game.TrackEvent("level_start", "{\"level\":3}");
        assertTrue(host.waitFor(() -> report("level_start") != null, 10));
        assertEquals(3, new JSONObject(report("level_start").getString("sensorData")).getInt("level"));
    }

    @Test
    public void aBlackTurnFromAttributionIsPassedToTheGame() throws Exception {
        // The session starts white, and registering alone sends no ChangeToBlack within five
        // seconds while StandInServers.qfq.turn is 0.
        assertTrue(game.GetIsWhitePackage());
        game.BlackPackageRegister();
        host.waitSeconds(5);
        assertEquals(0, count("ChangeToBlack"));
        // The SDK keeps asking after registering, so turning the server to 1 later leads to one
        // ChangeToBlack, and the model's turn follows.
        StandInServers.qfq.turn = 1;
        assertTrue(host.waitFor(() -> count("ChangeToBlack") == 1, 15));
        assertEquals(1, QfqSdkCore.getInstance().getAdConfigModel().getTurn());
    }

    @Test
    public void losingTheNetworkIsReportedToTheGame() {
        assertTrue(game.IsConnected());
        ConnectivityManager manager = (ConnectivityManager) host.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and sending CONNECTIVITY_ACTION simulates the loss; idle
        // runs the pending receiver before the check.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();
        assertFalse(game.IsConnected());
        // The loss reaches the game as a new OnLogin message with success false.
        assertNotEquals(-1, UnityHost.lastMessage("OnLogin").indexOf("\"success\":false"));
    }

}
