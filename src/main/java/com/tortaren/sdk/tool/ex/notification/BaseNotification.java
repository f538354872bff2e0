/*
 * Gates notifications on the SDK core's loaded ad config. canShowNotification first needs a
 * template, then asks the subclass's isNotificationOpen switch. Subclasses also implement
 * Scheduler, and NotificationScheduler checks this gate before scheduling.
 */
package com.tortaren.sdk.tool.ex.notification;

import android.content.Context;

import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqTemplate;

public abstract class BaseNotification implements Scheduler {

    /**
     * Requires the ad config model to be loaded, since it is read without a null check; only the
     * template's presence is tested.
     */
    private boolean hasTemplate() {
        QfqAdConfig.AdConfigModel config = QfqSdkCore.getInstance().getAdConfigModel();
        QfqTemplate qfqTemplate = config.getTemplate();
        if (qfqTemplate == null) {
            return false;
        }
        return true;
    }

    private boolean checkTemplate(Context context) {
        if (!hasTemplate()) {
            return false;
        }
        return true;
    }

    protected boolean canShowNotification(Context context) {
        if (!checkTemplate(context)) {
            return false;
        }
        if (!isNotificationOpen()) {
            return false;
        }
        return true;
    }

    abstract boolean isNotificationOpen();
}
