/*
 * Shows a full-screen notification that opens the back activity when the ad config template has an
 * open notification config. scheduleBackActivity runs the base gate, which calls
 * isNotificationOpen here, and only then reads the interval. So by that point the template and its
 * notification config are both known to be non-null.
 */
package com.tortaren.sdk.tool.ex.notification;

import android.content.Context;
import android.content.Intent;

import com.tortaren.sdk.tool.ex.AppBackUtil;
import com.tortaren.sdk.tool.ex.QfqExBackActivity;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqTemplate;

public class NotificationScheduler extends BaseNotification implements Scheduler {

    @Override
    public void scheduleBackActivity(Context context) {
        if (canShowNotification(context)) {
            Intent intent = new Intent(context, QfqExBackActivity.class);
            QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
            long interval = model.getTemplate().getNotiConfig().getInterval();
            // Posts through the SDK core's context; the context passed in is used only to build
            // the intent.
            AppBackUtil.showFullScreenNotification(QfqSdkCore.getInstance().getContext(), intent, interval);
        }
    }

    @Override
    boolean isNotificationOpen() {
        QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
        QfqTemplate qfqTemplate = model.getTemplate();
        if (qfqTemplate == null) {
            return false;
        }
        if (qfqTemplate.getNotiConfig() != null && qfqTemplate.getNotiConfig().isOpen()) {
            return true;
        }
        return false;
    }
}
