/*
 * Calls the SDK's services beside ads from a game session and checks what each does. The update
 * manager passes the server's offered version to a listener, and reinstallApk starts the package
 * installer and reports the install. The config request carries the install referrer data, and the
 * store review flow starts the Play Store. Results are read from the server's recorded data,
 * started intents and log output.
 */
package com.tortaren.sdk.tool.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tortaren.sdk.tool.inner.entities.QfqReinstallInfo;
import com.tortaren.sdk.tool.inner.entities.QfqUpdateInfoModel;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

/** The SDK's services beside ads: app update, reinstall, the Play install referrer, the store review. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends GameSession {

    @Test
    public void anUpdateCheckHandsTheOfferedVersionToTheListener() throws Exception {
        List<QfqUpdateInfoModel> offered = new ArrayList<>();
        QfqSdkInnerApi.getUpdateManager().checkAppUpdateInfo(offered::add);
        assertTrue(host.waitFor(() -> !offered.isEmpty(), 10));
        assertEquals("1.0.3", offered.get(0).getVersionName());
        // The listener gets the download URL just as the server holds it in its data.
        assertEquals(StandInServers.qfq.data.getJSONObject("update").getString("downloadUrl"), offered.get(0).getDownloadUrl());
    }

    @Test
    public void reinstallOpensTheInstallerOnTheApkAndReportsTheInstall() throws Exception {
        QfqReinstallInfo info = new QfqReinstallInfo();
        info.path = new File(host.application().getCacheDir(), "game.apk").getPath();
        info.pkName = "com.example.game";
        info.appName = "Game";
        // The APK file must exist; an empty file is enough for the installer intent.
        assertTrue(new File(info.path).createNewFile());
        List<Integer> codes = new ArrayList<>();
        QfqInnerEventUtil.reinstallApk(game, info, codes::add);

        Intent install = shadowOf(host.application()).getNextStartedActivity();
        // The installer intent carries the APK mime type and a content URI, not a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The listener got code 1 once, before the report is awaited.
        assertEquals(List.of(1), codes);
        assertTrue(host.waitFor(() -> {
            synchronized (StandInServers.qfq.eventReports) {
                // The report's decoded paramValue is the path, package name and app name,
                // comma-joined.
                return StandInServers.qfq.eventReports.stream().anyMatch(report -> "onInstalled".equals(report.optString("methodName"))
                        && (info.path + ",com.example.game,Game").equals(Uri.decode(report.optString("paramValue"))));
            }
        }, 10));
    }

    /** Adjust's stand-in attributes the install to organic, so the config waits for the Play referrer: none here, so {}. */
    @Test
    public void theConfigIsRequestedOnceWithTheInstallReferrersConversionData() throws Exception {
        // A fixed wait, not a condition: the check is that only one request is made, so a second
        // one must be given time to show up.
        host.waitSeconds(6);
        assertEquals(1, StandInServers.qfq.configRequests.size());
        // With no referrer, googleRefer is sent as "{}".
        assertEquals("{}", StandInServers.qfq.configRequests.get(0).getString("googleRefer"));
    }

    @Test
    public void theStoreReviewPageCompletesThroughPlayReview() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // A package named as the Play Store is installed so the review flow has a store to open.
        shadowOf(host.application().getPackageManager()).installPackage(store);
        game.OpenAppStoreScorePage();
        // the review flow answers on the main looper
        assertFalse(reviewed());
        assertTrue(host.waitFor(SdkServicesTest::reviewed, 5));
        assertEquals("com.android.vending", shadowOf(host.application()).getNextStartedActivity().getPackage());
    }

    private static boolean reviewed() {
        // Matches one exact message logged under the UnityBridge tag.
        return ShadowLog.getLogsForTag("UnityBridge").stream().anyMatch(log -> log.msg.equals("前往商店评论界面成功!"));
    }
}
