/*
 * Calls the game-facing methods of UnityPlayerActivity that touch the device and the shell:
 * locale, asset reading, vibration, restart, update check and the store listing. Each result is
 * checked through Robolectric's shadows or through the message sent back to the game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import standin.UnityHost;

/** What the game asks of the device and the shell. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends GameSession {

    @Test
    public void localeAndGameDataComeFromTheDevice() {
        assertEquals(Locale.getDefault().getLanguage(), game.GetLanguageType());
        assertEquals(Locale.getDefault().getCountry(), game.GetCountry());
        String text = game.ReadTextFromAssets("bin/Data/levels.json");
        assertTrue(text.contains("Meadow"));
        // LoadBytes(path, 2, 7) is compared with the seven characters from index 2 up to 9, so its
        // arguments are an offset and a length. The comparison holds only while those characters
        // are one byte each in UTF-8.
        assertArrayEquals(text.substring(2, 9).getBytes(StandardCharsets.UTF_8), game.LoadBytes("bin/Data/levels.json", 2, 7));
    }

    @Test
    public void vibratorPlaysTheGamesPattern() {
        long[] pattern = {0, 120, 60, 120};
        // A repeat index of -1 plays the pattern once, as with Vibrator.vibrate.
        game.VibratorOn(pattern, -1);
        Vibrator vibrator = (Vibrator) host.application().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
    }

    @Test
    public void restartRelaunchesTheGame() {
        // RestartApplication returns true and finishes the game at once, while the relaunch intent
        // may come later, hence the wait.
        assertTrue(game.RestartApplication());
        assertTrue(game.isFinishing());
        assertTrue(host.waitFor(() -> {
            // peek leaves the intent queued, so each poll of the wait sees the same intent.
            Intent started = shadowOf(host.application()).peekNextStartedActivity();
            return started != null && UnityPlayerActivity.class.getName().equals(started.getComponent().getClassName());
        }, 5));
    }

    @Test
    public void updateCheckAndStoreListing() throws Exception {
        game.CheckUpdate();
        // CheckUpdate answers synchronously: the message is read without waiting, and its msgId
        // must be 1001.
        assertEquals(1001, new JSONObject(UnityHost.lastMessage("OnCheckUpdate")).getInt("msgId"));

        game.OpenAppStore();
        // The store link opens the Play listing for the package com.unity3d.player through
        // ACTION_VIEW.
        Intent store = shadowOf(host.application()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.unity3d.player", store.getDataString());
    }
}
