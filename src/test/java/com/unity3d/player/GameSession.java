package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

import standin.UnityHost;

/** A game session for a test: the launcher started against the stand-ins, the member logged in. */
public abstract class GameSession {
    protected UnityHost host;
    protected UnityPlayerActivity game;

    @Before
    public void startTheGame() throws Exception {
        UnityPlayer.messages.clear();
        host = new UnityHost();
        game = host.start(UnityPlayerActivity.class);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnLogin") != null, 30));
    }

    @After
    public void endTheSession() {
        host.close();
    }

    protected static int count(String method) {
        int count = 0;
        for (String[] message : UnityHost.messages()) {
            if (message[1].equals(method)) {
                count++;
            }
        }
        return count;
    }
}
