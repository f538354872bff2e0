/*
 * Builds a diagnostics screen from QfqInnerEventUtil values, the package name and two presence
 * checks, plus the ad configuration shown as JSON. Tapping the text block or any JSON value copies
 * it to the clipboard. onCreate fills each view and then attaches a listener through one of the
 * setCopyAction overloads, and both overloads end in copy. hasExAd reads manifest metadata and
 * hasDaemon probes for a class; both return false when an exception is caught.
 */
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;

import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.unity3d.player.view.JsonRecyclerView;

public class QfqInfoActivity extends AppCompatActivity {

    /**
     * A null context returns without doing anything; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context, such as the application context, start this screen.
     */
    public static void open(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, QfqInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_test);

        TextView tvAppInfo = findViewById(R.id.tv_app_info);
        tvAppInfo.setText("应用信息:" + "\n"
                + "appId: " + QfqInnerEventUtil.getAppId() + "\n"
                + "packageName: " + getPackageName() + "\n"
                + "channelId: " + QfqInnerEventUtil.getChannelId() + "\n"
                + "memberId: " + QfqInnerEventUtil.getMemberId() + "\n"
                + "token: " + QfqInnerEventUtil.getToken() + "\n"
                + "sdkVersion: " + QfqInnerEventUtil.getSdkVersion() + "\n"
                + "turn: " + QfqInnerEventUtil.getTurn() + "\n"
                + "componentVersion: " + "com.unity3d.player" + "-" + "1.0.2" + "\n"
                + "hasExAd: " + hasExAd() + "\n"
                + "hasDaemon: " + hasDaemon() + "\n");
        setCopyAction(tvAppInfo);

        // Only a text size and a copy listener are set on the template list; no JSON is bound to
        // it in this class.
        JsonRecyclerView rvTemplateInfo = findViewById(R.id.rv_template_info);
        rvTemplateInfo.setTextSize(16.0F);
        setCopyAction(rvTemplateInfo);

        JsonRecyclerView rvAdInfo = findViewById(R.id.rv_ad_info);
        rvAdInfo.setTextSize(16.0F);
        String adConfig = QfqInnerEventUtil.getAppAdConfigString();
        // A null or empty config skips bindJson, but the copy listener below is still attached.
        if (!TextUtils.isEmpty(adConfig)) {
            rvAdInfo.bindJson(adConfig);
        }
        setCopyAction(rvAdInfo);
    }

    private void setCopyAction(JsonRecyclerView jsonRecyclerView) {
        jsonRecyclerView.setOnValueClickListener(itemView -> copy(itemView.getRightText()));
    }

    private void setCopyAction(TextView textView) {
        textView.setOnClickListener(view -> copy(textView.getText()));
    }

    /**
     * The clip gets a null label, and the toast appears only when the clipboard service was
     * obtained.
     */
    private void copy(CharSequence charSequence) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (myClipboard != null) {
            myClipboard.setPrimaryClip(ClipData.newPlainText(null, charSequence));
            Toast.makeText(QfqInfoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds this package's androidx.startup InitializationProvider and scans its metadata for an
     * entry whose value equals the androidx_startup string and whose key ends in
     * .tool.NormalInitializer; that key must also load as an Initializer class. A missing
     * provider, a null metadata bundle or an unloadable class is caught and gives false.
     */
    private boolean hasExAd() {
        try {
            ComponentName componentName = new ComponentName(getPackageName(), InitializationProvider.class.getName());
            ProviderInfo providerInfo = getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
            Bundle bundle = providerInfo.metaData;
            String startup = getString(R.string.androidx_startup);
            // An empty resource string skips the scan, so the method returns false.
            if (!TextUtils.isEmpty(startup)) {
                for (String key : bundle.keySet()) {
                    if (startup.equals(bundle.getString(key, null))) {
                        if (key.endsWith(".tool.NormalInitializer")) {
                            Class<?> clazz = Class.forName(key);
                            if (Initializer.class.isAssignableFrom(clazz)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns true only if Class.forName loads the named class; a caught exception gives false.
     */
    private boolean hasDaemon() {
        try {
            Class.forName("androidx.tool.kit.cp");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
