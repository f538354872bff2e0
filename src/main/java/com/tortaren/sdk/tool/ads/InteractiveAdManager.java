/*
 * Chooses which interactive ad platform may show next and records each show, using per-platform
 * counters persisted as JSON in MMKV under "interactive_cache". A caller sets an eCPM threshold
 * with setEcpmThreshold. getAvailableInteractivePlatform then walks the configured platforms from
 * the highest ecpmSet down and returns the first one above the threshold whose daily cap and
 * time-window cap are not used up. recordInteractiveShown updates or adds that platform's
 * counters, sends an "interactive_show" event, clears the ready flag and saves the cache, so a
 * fresh threshold is needed before the next selection.
 */
package com.tortaren.sdk.tool.ads;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqInteractiveCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAdManager {
    /**
     * Holds the value returned by AdSelector.toCents; a value at or below 0 blocks selection.
     */
    private static double ecpmThreshold = -1;
    /**
     * Set by setEcpmThreshold and cleared by recordInteractiveShown, which ties each selection to
     * one threshold update.
     */
    private static boolean thresholdReady = false;

    /**
     * 从MMKV加载互动广告缓存数据
     */
    public static QfqInteractiveCache loadInteractiveCache() {
        // When nothing is stored, a new empty cache object is returned, so callers never get null
        // for a missing key.
        String string = MMKV.defaultMMKV().decodeString("interactive_cache");
        if (!DeviceUtils.isEmpty(string)) {
            Gson gson = new Gson();
            return gson.fromJson(string, QfqInteractiveCache.class);
        } else {
            return new QfqInteractiveCache();
        }
    }

    public static int getAvailableInteractivePlatform() {
        int platform = -1;
        try {
            QfqInteractiveCache interactiveCache = loadInteractiveCache();
            // Returns -1 until a positive threshold has been set since the last recorded show.
            if (ecpmThreshold <= 0 || !thresholdReady) {
                return platform;
            }
            long nowTime = System.currentTimeMillis();
            List<QfqAdConfig.InteractiveConfig> interactiveConfig = QfqSdkCore.getInstance().getAdConfigModel().getInteractiveConfig();
            if (interactiveConfig == null || interactiveConfig.size() <= 0) {
                return platform;
            }
            // Sorts the given list in place, highest ecpmSet first, so the loop below picks the
            // highest eligible platform.
            sortByEcpm(interactiveConfig);
            for (int i = 0; i < interactiveConfig.size(); i++) {
                QfqAdConfig.InteractiveConfig interactive = interactiveConfig.get(i);
                // Only configs with ecpmSet strictly above the threshold qualify; with a threshold
                // of 50 and sorted values 80, 60, 40, the 80 entry is tried first and 40 is never
                // chosen.
                if (!(ecpmThreshold < interactive.getEcpmSet())) {
                    continue;
                }
                // A platform with no cache entry, or any platform when the cache is empty, is
                // taken at once since it has no recorded shows.
                if (interactiveCache.getInteractives() != null && interactiveCache.getInteractives().size() > 0) {
                    boolean hasEntry = false;
                    for (int j = 0; j < interactiveCache.getInteractives().size(); j++) {
                        QfqInteractiveCache.Interactive cached = interactiveCache.getInteractives().get(j);
                        if (interactive.getInteractivePlatform() == cached.getPlatform()) {
                            hasEntry = true;
                            //每天最多展示ceilingCount次
                            if (DateUtil.isSameDay(nowTime, cached.getDisplayTime())) {
                                if (cached.getCeilingCount() >= interactive.getCeilingCount()) {
                                    // This continue moves to the next cache entry, not the next
                                    // config. If no other entry matches, platform stays -1 and the
                                    // outer loop tries the next config.
                                    continue;
                                }
                            }
                            //间隔frequencyTime分钟展示frequencyCount次
                            int frequencyTime = interactive.getFrequencyTime() * 60 * 1000;
                            // frequencyTime is in minutes and is converted to milliseconds; with
                            // frequencyTime 5 the window is 300000 ms, so a platform last shown 2
                            // minutes ago whose frequencyCount already meets the configured limit
                            // is skipped.
                            if (nowTime - cached.getDisplayTime() <= frequencyTime) {
                                if (cached.getFrequencyCount() >= interactive.getFrequencyCount()) {
                                    continue;
                                }
                            }
                            platform = interactive.getInteractivePlatform();
                            break;
                        }
                    }
                    // Set only for a platform absent from a non-empty cache; a matched but capped
                    // platform keeps hasEntry true and is not picked here.
                    if (!hasEntry) {
                        platform = interactive.getInteractivePlatform();
                    }
                } else {
                    platform = interactive.getInteractivePlatform();
                }
                if (platform != -1) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform;
    }

    public static void setEcpmThreshold(double ecpm) {
        // Marks the threshold ready; selection still requires the converted value to be positive.
        ecpmThreshold = AdSelector.toCents(ecpm);
        thresholdReady = true;
    }

    public static void recordInteractiveShown(int adPlatform) {
        try {
            QfqInteractiveCache interactiveCache = loadInteractiveCache();
            QfqAdConfig.InteractiveConfig platformConfig = null;
            List<QfqAdConfig.InteractiveConfig> interactiveConfig = QfqSdkCore.getInstance().getAdConfigModel().getInteractiveConfig();
            // With no configs at all, nothing is counted, but the ready flag is still cleared and
            // the cache is rewritten below.
            if (interactiveConfig != null && interactiveConfig.size() > 0) {
                for (int i = 0; i < interactiveConfig.size(); i++) {
                    if (interactiveConfig.get(i).getInteractivePlatform() == adPlatform) {
                        platformConfig = interactiveConfig.get(i);
                        break;
                    }
                }
                boolean recorded = false;
                // When no config matches adPlatform, this branch is skipped and a new entry is
                // appended below, even if one already exists for that platform.
                if (platformConfig != null && interactiveCache.getInteractives() != null && interactiveCache.getInteractives().size() > 0) {
                    for (int i = 0; i < interactiveCache.getInteractives().size(); i++) {
                        QfqInteractiveCache.Interactive interactive = interactiveCache.getInteractives().get(i);
                        if (interactive.getPlatform() == adPlatform) {
                            //判断展示频率
                            long nowTime = System.currentTimeMillis();
                            int frequencyTime = platformConfig.getFrequencyTime() * 60 * 1000;
                            // The window count restarts at 1 once the previous show is older than
                            // frequencyTime minutes; with frequencyTime 10, a show 4 minutes after
                            // the last raises the count from 2 to 3, while one 11 minutes later
                            // sets it to 1.
                            if (nowTime - interactive.getDisplayTime() > frequencyTime) {
                                interactive.setFrequencyCount(1);
                            } else {
                                interactive.setFrequencyCount(interactive.getFrequencyCount() + 1);
                            }
                            // The day count restarts at 1 on a new day, as the day cap counts one day's shows.
                            interactive.setCeilingCount(DateUtil.isSameDay(nowTime, interactive.getDisplayTime()) ? interactive.getCeilingCount() + 1 : 1);
                            interactive.setDisplayTime(nowTime);
                            trackInteractiveShow(interactive);
                            recorded = true;
                            break;
                        }
                    }
                }
                // For a first show, a new entry starts both counters at 1 with the current time.
                if (!recorded) {
                    List<QfqInteractiveCache.Interactive> interactives = interactiveCache.getInteractives();
                    if (interactives == null) {
                        interactives = new ArrayList<>();
                    }
                    QfqInteractiveCache.Interactive entry = new QfqInteractiveCache.Interactive();
                    entry.setPlatform(adPlatform);
                    entry.setDisplayTime(System.currentTimeMillis());
                    entry.setFrequencyCount(1);
                    entry.setCeilingCount(1);
                    interactives.add(entry);
                    interactiveCache.setInteractives(interactives);
                    trackInteractiveShow(entry);
                }
            }
            // Cleared so that getAvailableInteractivePlatform returns -1 until setEcpmThreshold is
            // called again.
            thresholdReady = false;
            //保存到MMKV
            Gson gson = new Gson();
            MMKV.defaultMMKV().encode("interactive_cache", gson.toJson(interactiveCache));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the platform id and both counters after they are updated; a JSONException leaves the
     * event with whatever fields were already put.
     */
    private static void trackInteractiveShow(QfqInteractiveCache.Interactive interactive) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", interactive.getPlatform());
            jsonObject.put("frequency_count", interactive.getFrequencyCount());
            jsonObject.put("ceiling_count", interactive.getCeilingCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("interactive_show", jsonObject);
    }

    private static void sortByEcpm(List<QfqAdConfig.InteractiveConfig> adConfigs) {
        Collections.sort(adConfigs, new Comparator<QfqAdConfig.InteractiveConfig>() {
            @Override
            public int compare(QfqAdConfig.InteractiveConfig left, QfqAdConfig.InteractiveConfig right) {
                // The reversed difference gives descending ecpmSet order.
                return right.getEcpmSet() - left.getEcpmSet();
            }
        });
    }

}
