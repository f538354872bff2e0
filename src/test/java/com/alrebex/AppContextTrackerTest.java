package com.alrebex;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextTrackerTest {

    @Test
    public void manifestProviderAttachesTheApplicationAndTracksTheLatestActivity() {
        Robolectric.setupContentProvider(RSDKInitializer.class, "com.unity3d.player.rsdk-initializer");
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContextTracker.getInstance().getContext());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, AppContextTracker.getInstance().getActivity());
    }
}
