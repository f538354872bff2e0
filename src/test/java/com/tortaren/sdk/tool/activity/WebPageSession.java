/*
 * Base for tests that follow the screens the app starts: open turns a started intent into a live
 * activity, and loaded, title and bridge read a page's web view, its title text and its script
 * bridges through Robolectric's shadows.
 */
package com.tortaren.sdk.tool.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortaren.sdk.R;
import com.unity3d.player.GameSession;

import org.robolectric.Robolectric;

/** A game session whose tests open the screens the app starts and read what their pages were given. */
public abstract class WebPageSession extends GameSession {

    /** Creates the latest started screen of this class from its intent, as Android would. */
    protected <T extends Activity> T open(Class<T> screen) {
        Intent started;
        // Takes the started intents in order, skipping those with no component or another class;
        // one of this class must have been started, since the loop only ends on a match.
        do {
            started = shadowOf(host.application()).getNextStartedActivity();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(screen.getName()));
        // setup runs the create, start and resume steps with the started intent, so the screen
        // reads its extras as it would on a device.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The URL (or javascript: call) the screen's web view was last asked to load. */
    protected static String loaded(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.tbsWebview)).getLastLoadedUrl();
    }

    protected static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_tv)).getText().toString();
    }

    /** The object the page reaches under this name (QFQ or QFQ2019). */
    @SuppressWarnings("unchecked")
    protected static <T> T bridge(Activity screen, String name) {
        return (T) shadowOf((WebView) screen.findViewById(R.id.tbsWebview)).getJavascriptInterface(name);
    }
}
