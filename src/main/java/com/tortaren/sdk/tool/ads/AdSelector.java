/*
 * Chooses which ad unit to request for a position code and ad type, using the configuration held
 * by QfqSdkCore, and keeps each chosen QfqAdInfo in a shared synchronized list so later calls for
 * the same type can reuse it until removeAdInfo drops it. getAdInfo first tries a cached entry,
 * then builds a new one from the position's channel weights or from the type's global priority,
 * falling back to platform-wide ids. It finally lets the platform rule group swap in an id that is
 * still under its caps. Those caps are read from per-day MMKV records that recordRuleShow and
 * recordRuleClick update and report through QfqSensorsUtil. The remaining helpers look up app
 * keys, placement ids, video counts and per-channel load state.
 */
package com.tortaren.sdk.tool.ads;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.adapter.AdCacheTriggerBase;
import com.tortaren.sdk.tool.adapter.MaxFullScreenLoader;
import com.tortaren.sdk.tool.adapter.MaxInteractionLoader;
import com.tortaren.sdk.tool.adapter.MaxRewardVideoAdLoader;
import com.tortaren.sdk.tool.adapter.MaxSplashAdLoader;
import com.tortaren.sdk.tool.adapter.OfmFullScreenAdLoader;
import com.tortaren.sdk.tool.adapter.ToponRewardVideoLoader;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdSelector {

    /**
     * Entries created by getAdInfo and reused across calls for the same ad type; only entries with
     * a non-empty id are added, and they stay until removeAdInfo removes them. Loops over it run
     * inside synchronized blocks because the wrapper only guards single calls, not iteration.
     */
    private static final List<QfqAdInfo> adInfoList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Returns the app key of the first platform entry whose channel equals the given one, or null
     * when the config or platform list is missing or no channel matches.
     */
    public static String getAppKey(String channel) {
        if (QfqSdkCore.getInstance().getAdConfigModel() == null) {
            return null;
        }
        if (QfqSdkCore.getInstance().getAdConfigModel().getPlatform() == null || QfqSdkCore.getInstance().getAdConfigModel().getPlatform().size() <= 0)
            return null;
        for (QfqAdConfig.PlatformBean item : QfqSdkCore.getInstance().getAdConfigModel().getPlatform()) {
            if (item.getChannel().equals(channel)) {
                return item.getAppKey();
            }
        }
        return null;
    }

    /**
     * 根据下标获取配置的广告id
     */
    private static String selectSplitValue(String channel, String id, int index) {
        if (DeviceUtils.isEmpty(id)) {
            return null;
        }
        // A single id is returned as is; a comma-separated list is indexed by the stored operation
        // count for this channel and type, clamped to the list bounds. Example: with "a,b,c", a
        // count of 1 gives "b", a count of 7 gives "c", and a negative count gives "a".
        if (!id.contains(",")) {
            return id;
        } else {
            List<String> list = Arrays.asList(id.split(","));
            if (list != null && list.size() > 0) {
                int count = getOprCount(channel, index);
                if (count < 0) {
                    count = 0;
                }
                if (count >= list.size()) {
                    return list.get(list.size() - 1);
                }
                return list.get(count);
            }
        }
        return null;
    }

    /**
     * Same lookup as getAppKey, returning the platform entry's id instead of its app key.
     */
    public static String getPlatformId(String channel) {
        if (QfqSdkCore.getInstance().getAdConfigModel() == null) {
            return null;
        }
        if (QfqSdkCore.getInstance().getAdConfigModel().getPlatform() == null || QfqSdkCore.getInstance().getAdConfigModel().getPlatform().size() <= 0)
            return null;
        for (QfqAdConfig.PlatformBean item : QfqSdkCore.getInstance().getAdConfigModel().getPlatform()) {
            if (item.getChannel().equals(channel)) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * Returns a reusable or newly created entry for a position code and ad type, or null when
     * there is no config or nothing can be built.
     */
    public static QfqAdInfo getAdInfo(String position, int type) {
        if (QfqSdkCore.getInstance().getAdConfigModel() == null) {
            return null;
        }
        QfqAdConfig.PositionBean positionBean = findPositionByCode(QfqSdkCore.getInstance().getAdConfigModel().getPosition(), position);
        QfqAdInfo ad = null;
        if (positionBean != null) {
            // Set when an entry of this type on topon_un exists but its ad is not cached yet; it
            // is passed on as onlyMaxun, which forces max_un for the new entry whenever max_un's
            // weight is positive.
            boolean hasUncachedTopon = false;
            synchronized (adInfoList) {
                for (QfqAdInfo item : adInfoList) {
                    if (item.getAdType() != type) continue;
                    if (item.getChannel().equals("topon_un") &&
                            !AdCacheTriggerBase.isCached(item.getChannel(), item.getAdType(), item.getAdId())) {
                        hasUncachedTopon = true;
                        continue;
                    }
                    // Without a priority block the position falls back to the type's priority, as
                    // in createAdInfoWithPriority, so any entry counts, as with no position.
                    if (positionBean.getPriority() == null) return item;
                    // An entry counts only if its channel still has a positive weight and its id
                    // is the one selectSplitValue picks from the position's configured ids, or the
                    // id the rule group currently allows.
                    boolean isMaxAlive =
                            (positionBean.getPriority().getMax_un() > 0) &&
                                    (item.getAdId().equals(selectSplitValue("max_un", positionBean.getMax_un(), type)) || item.getAdId().equals(getAvailableAdvertId("max_un", type)));
                    boolean isToponAlive =
                            (positionBean.getPriority().getTopon_un() > 0) &&
                                    (item.getAdId().equals(selectSplitValue("topon_un", positionBean.getTopon_un(), type)) || item.getAdId().equals(getAvailableAdvertId("topon_un", type)));

                    if (isMaxAlive || isToponAlive) {
                        return item;
                    }
                }
            }
            // No reusable entry: build one from the position's weights, or from the type's global
            // priority when the position has none.
            ad = createAdInfoWithPriority(positionBean, type, hasUncachedTopon);
        } else {
            // Unknown position code: any entry of this type counts, with the same skip rule for
            // uncached topon_un entries.
            boolean hasUncachedTopon = false;
            synchronized (adInfoList) {
                for (QfqAdInfo item : adInfoList) {
                    if (item.getAdType() != type) continue;
                    if (item.getChannel().equals("topon_un") &&
                            !AdCacheTriggerBase.isCached(item.getChannel(), item.getAdType(), item.getAdId())) {
                        hasUncachedTopon = true;
                        continue;
                    }
                    return item;
                }
            }
            ad = createAdInfoByType(type, hasUncachedTopon);
        }
        // The rule group has the last word on the id: if it allows an id for the chosen channel
        // and type, that id replaces the one from position or platform config; if it returns null,
        // the configured id stays.
        if (ad != null) {
            String id = getAvailableAdvertId(ad.getChannel(), type);
            if (!DeviceUtils.isEmpty(id)) {
                ad.setAdId(id);
            }
        }
        // Only entries that ended up with an id are cached, so a failed build is tried again on
        // the next call.
        if (ad != null && !DeviceUtils.isEmpty(ad.getAdId())) {
            LogUtil.logInfo("AdLogTag", "createInfo: " + type + "---Channel: " + ad.getChannel());
            adInfoList.add(ad);
        }
        return ad;
    }

    /**
     * Builds an entry for an explicitly given channel without consulting weights, the cached list
     * or the rule group, and does not add it to the shared list.
     */
    public static QfqAdInfo createAdInfo(String position, String channel, int type) {
        QfqAdConfig.PositionBean positionBean =
                findPositionByCode(QfqSdkCore.getInstance().getAdConfigModel().getPosition(), position);
        return positionBean != null ? createAdInfoFromPosition(positionBean, channel, type) : createAdInfoFromPlatform(channel, type);
    }

    /**
     * Finds the first platform entry for the channel and takes the id and render type matching the
     * ad type, splitting comma lists via selectSplitValue; a type outside 0 to 5 or an unknown
     * channel gives null.
     */
    private static QfqAdInfo createAdInfoFromPlatform(String channel, int type) {
        List<QfqAdConfig.PlatformBean> platforms = QfqSdkCore.getInstance().getAdConfigModel().getPlatform();
        if (platforms != null && platforms.size() > 0) {
            QfqAdConfig.PlatformBean target = null;
            Iterator<QfqAdConfig.PlatformBean> iterator = platforms.iterator();

            while (iterator.hasNext()) {
                QfqAdConfig.PlatformBean item = iterator.next();
                if (item.getChannel().equals(channel)) {
                    target = item;
                    break;
                }
            }
            if (target != null) {
                QfqAdInfo ad = null;
                String ad_id = null;
                switch (type) {
                    case 0: // 信息流
                        ad_id = selectSplitValue(channel, target.getFeed(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getFeedRenderType(), type);
                        break;
                    case 1: // 开屏
                        ad_id = selectSplitValue(channel, target.getSplash(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getSplashRenderType(), type);
                        break;
                    case 2: // 横幅
                        ad_id = selectSplitValue(channel, target.getBanner(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getBannerRenderType(), type);
                        break;
                    case 3: // 插页
                        ad_id = selectSplitValue(channel, target.getInteraction(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getInteractionRenderType(), type);
                        break;
                    case 4: // 激励
                        ad_id = selectSplitValue(channel, target.getReward(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getRewardRenderType(), type);
                        break;
                    case 5: // 全屏
                        ad_id = selectSplitValue(channel, target.getFullscreen(), type);
                        ad = new QfqAdInfo(ad_id, channel, target.getFullscreenRenderType(), type);
                        break;
                }
                return ad;
            }
        }
        return null;
    }

    /**
     * Only max_un, topon_un and is_un have position-level ids; any other channel, or a missing id,
     * returns null. Here index is the ad type, used both as the entry's type and in the
     * operation-count key.
     */
    private static QfqAdInfo createAdInfoFromPosition(QfqAdConfig.PositionBean p, String channel, int index) {
        String ad_id = null;
        int type = 0;
        QfqAdInfo ad = null;
        if (channel.equals("max_un")) {
            ad_id = selectSplitValue(channel, p.getMax_un(), index);
            type = p.getMax_unRenderType();
        } else if (channel.equals("topon_un")) {
            ad_id = selectSplitValue(channel, p.getTopon_un(), index);
            type = p.getTopon_unRenderType();
        } else if(channel.equals("is_un")) {
            ad_id = selectSplitValue(channel, p.getIs_un(), index);
            type = p.getIs_unRenderType();
        }
        if (ad_id != null) {
            ad = new QfqAdInfo(ad_id, channel, type, index);
            // Board name, token and description are each copied only when non-empty.
            if (!DeviceUtils.isEmpty(p.getBoardName())) {
                ad.setAdModuleName(p.getBoardName());
            }
            if (!DeviceUtils.isEmpty(p.getBoardToken())) {
                ad.setAdModule(p.getBoardToken());
            }
            if (!DeviceUtils.isEmpty(p.getDesc())) {
                ad.setDesc(p.getDesc());
            }
        }
        return ad;
    }

    /**
     * Reads the counter stored under "opr_" + channel + type, e.g. "opr_max_un4" for channel
     * max_un and type 4; an empty channel gives 0 without a lookup.
     */
    private static int getOprCount(String channel, int type) {
        if (DeviceUtils.isEmpty(channel)) {
            return 0;
        }
        return DailyAdCounter.getCachedInt("opr_" + channel + type);
    }

    /**
     * 创建新版本插屏对象
     */
    public static QfqAdInfo createPlacementInfo(int type) {
        // Stays empty when neither the new nor the old interactive config exists for this type, so
        // the returned entry then has an empty id.
        String placementId = "";
        QfqAdConfig.NewInteractiveConfig config = QfqSdkCore.getInstance().findNewInteractiveConfig(type);
        if (config != null) {
            placementId = config.getPlacementID();
        } else {
            QfqAdConfig.InteractiveConfig oldConfig = QfqSdkCore.getInstance().findInteractiveConfig(type);
            if (oldConfig != null) {
                placementId = oldConfig.getPlacementId();
            }
        }
        // Types 0 to 3 each map to a fixed channel string with render type 1 and ad type 99; any
        // other type yields null.
        switch (type) {
            case 0:
                return new QfqAdInfo(placementId, "okspin", 1, 99);
            case 1:
                return new QfqAdInfo(placementId, "adfly", 1, 99);
            case 2:
                return new QfqAdInfo(placementId, "roulax", 1, 99);
            case 3:
                return new QfqAdInfo(placementId, "cashcat", 1, 99);
            default:
                return null;
        }
    }

    /**
     * Removal goes by the entry's equality, so the next getAdInfo for that type has to find
     * another entry or build a new one.
     */
    public static void removeAdInfo(QfqAdInfo item) {
        LogUtil.logInfo("AdLogTag", "removeInfo: " + item.getAdType());
        adInfoList.remove(item);
    }

    /**
     * Returns the first position whose code equals the given one, or null for a null or empty
     * list.
     */
    private static QfqAdConfig.PositionBean findPositionByCode(
            List<QfqAdConfig.PositionBean> position, String code) {
        if (position != null && position.size() > 0) {
            for (QfqAdConfig.PositionBean p : position) {
                if (p.getCode().equals(code)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * With a priority block the channel is a weighted pick, overridden to max_un when onlyMaxun is
     * set and max_un's weight is positive; without a block the type's global priority decides.
     */
    private static QfqAdInfo createAdInfoWithPriority(QfqAdConfig.PositionBean positionBean,
                                                      int index,
                                                      boolean onlyMaxun) {
        QfqAdInfo info = null;
        QfqAdConfig.PriorityBean priorityBean = positionBean.getPriority();
        if (priorityBean != null) {
            // Only max_un and topon_un with positive weights take part in the pick, so channel is
            // null when neither weight is positive.
            String channel = getTopPriorityChannel(priorityBean);
            if (onlyMaxun && priorityBean.getMax_un() > 0) {
                channel = "max_un";
            }
            String id = null;
            int type = 0;
            if (channel != null) {
                if (channel.equals("max_un")) {
                    id = selectSplitValue(channel, positionBean.getMax_un(), index);
                    type = positionBean.getMax_unRenderType();
                } else if (channel.equals("topon_un")) {
                    id = selectSplitValue(channel, positionBean.getTopon_un(), index);
                    type = positionBean.getTopon_unRenderType();
                } else if(channel.equals("is_un")) {
                    id = selectSplitValue(channel, positionBean.getIs_un(), index);
                    type = positionBean.getIs_unRenderType();
                }
            }
            // No position-level id for the channel: use the platform's id for that channel and
            // type. A null channel matches no platform, so info stays null.
            if (id == null) {
                info = createAdInfoFromPlatform(channel, index);
            } else {
                info = new QfqAdInfo(id, channel, type, index);
            }
        } else {
            info = createAdInfoByType(index, onlyMaxun);
        }
        // Position metadata is applied only when the board name is set; token and description are
        // then copied each if non-empty.
        if (!DeviceUtils.isEmpty(positionBean.getBoardName()) && info != null) {
            if (!DeviceUtils.isEmpty(positionBean.getBoardName())) {
                info.setAdModuleName(positionBean.getBoardName());
            }
            if (!DeviceUtils.isEmpty(positionBean.getBoardToken())) {
                info.setAdModule(positionBean.getBoardToken());
            }
            if (!DeviceUtils.isEmpty(positionBean.getDesc())) {
                info.setDesc(positionBean.getDesc());
            }
        }
        return info;
    }

    /**
     * Only types 5 and 4 have a stored count; other types get -1. DailyAdCounter sets both counts
     * back to 0 once a day.
     */
    public static int getVideoCount(int index) {
        int count = -1;
        if ((index == 5 || index == 4)) {
            String key = "video_count_" + index;
            count = MMKV.defaultMMKV().decodeInt(key);
        }
        return count;
    }

    /**
     * The record key is prefixed with DailyAdCounter.getTodayDate(), so each new value of it starts a fresh
     * record.
     */
    private static String getRuleKey(String ad_id) {
        String today = DailyAdCounter.getTodayDate();
        return today + "_" + ad_id;
    }

    /**
     * 记录一次广告展示，更新对应规则的展示频次并上报
     */
    public static void recordRuleShow(String ad_id, String channel, String platformId) {
        try {
            // Only ids found in the rule group are counted; any other show is neither stored nor
            // reported.
            QfqAdConfig.PlatformRuleBean findBean = findPlatformRule(ad_id, channel);
            if (findBean != null) {
                String advert_id = findBean.getAdvertId();
                // Rule time is configured in minutes; e.g. 30 becomes 1,800,000 ms.
                int time = findBean.getRuleTime() * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                String ruleString = MMKV.defaultMMKV().decodeString(getRuleKey(advert_id));
                QfqAdRule rule = new Gson().fromJson(ruleString, QfqAdRule.class);
                if (rule != null) {
                    long recordTime = rule.getRecordTime();
                    rule.setTotalFrequency(rule.getTotalFrequency() + 1);
                    // Inside the window the start time is kept and the window count grows; e.g.
                    // with a 30-minute window, a show 10 minutes after the start adds 1, while a
                    // show 40 minutes after restarts the window at now with a count of 1. The
                    // daily total grows either way.
                    if (currentTime - recordTime <= time) {
                        rule.setRecordTime(recordTime);
                        rule.setRuleFrequency(rule.getRuleFrequency() + 1);
                    } else {
                        rule.setRecordTime(currentTime);
                        rule.setRuleFrequency(1);
                    }
                } else {
                    // First show of the day for this id: open a window at now with one show and no
                    // clicks.
                    rule = new QfqAdRule();
                    rule.setRecordTime(currentTime);
                    rule.setRuleFrequency(1);
                    rule.setTotalFrequency(1);
                    rule.setTotalClicks(0);
                }
                MMKV.defaultMMKV().encode(getRuleKey(advert_id), new Gson().toJson(rule));
                JSONObject obj = new JSONObject();
                obj.put("ad_id", ad_id);
                obj.put("platform", channel);
                obj.put("platform_id", platformId);
                obj.put("type", findBean.getAdType());
                obj.put("totalFrequency", rule.getTotalFrequency());
                QfqSensorsUtil.track("ruleAdShow", obj);
            }
        } catch (Exception e) {
            // Failures are only printed, so a show may go unrecorded or unreported.
            e.printStackTrace();
        }
    }

    /**
     * Builds the candidate list from the positive weights of max_un and topon_un and lets
     * WeightedRandom pick one; returns null for a null bean or when no weight is positive.
     */
    private static String getTopPriorityChannel(QfqAdConfig.PriorityBean bean) {
        if (bean != null) {
            List<WeightedRandom.WeightedItem<String>> priorities = new ArrayList<>();
            if (bean.getMax_un() > 0) {
                priorities.add(new WeightedRandom.WeightedItem<>("max_un", bean.getMax_un()));
            }
            if (bean.getTopon_un() > 0) {
                priorities.add(new WeightedRandom.WeightedItem<>("topon_un", bean.getTopon_un()));
            }
            if (priorities.size() > 0) {
                return new WeightedRandom<>(priorities).next();
            }
        }
        return null;
    }

    /**
     * Used when a position has no priority block or the position code is unknown: the type's entry
     * in the global priority list picks the channel, and the platform config supplies id and
     * render type. No matching priority or no channel gives null.
     */
    private static QfqAdInfo createAdInfoByType(int type, boolean onlyMaxun) {
        QfqAdConfig.PriorityBean findPriority =
                findPriorityByType(QfqSdkCore.getInstance().
                        getAdConfigModel().getPriority(), type);
        if (findPriority != null) {
            String channel = getTopPriorityChannel(findPriority);
            if (onlyMaxun && findPriority.getMax_un() > 0) {
                channel = "max_un";
            }
            if (!DeviceUtils.isEmpty(channel)) {
                return createAdInfoFromPlatform(channel, type);
            }
        }
        return null;
    }

    private static QfqAdConfig.PriorityBean findPriorityByType(
            List<QfqAdConfig.PriorityBean> priority, int index) {
        if (priority != null && priority.size() > 0) {
            for (QfqAdConfig.PriorityBean p : priority) {
                if (p.getType() == index) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Adds one to the stored count for types 5 and 4; a negative stored value is written back
     * unchanged. Other types are ignored.
     */
    public static void increaseVideoCount(int index) {
        if ((index == 5 || index == 4)) {
            String key = "video_count_" + index;
            int count = getVideoCount(index);
            if (count >= 0) {
                count += 1;
            }
            MMKV.defaultMMKV().encode(key, count);
        }
    }

    /**
     * 获取可以使用的广告 ID
     * 1、当天最大投放量
     * 2、指定时间的最大投放量
     * 3、总点击量上限
     */
    public static String getAvailableAdvertId(String channel, int type) {
        try {
            List<QfqAdConfig.PlatformRuleBean> groups = QfqSdkCore.getInstance().getAdConfigModel().getPlatformRuleGroup();
            if (groups != null && groups.size() > 0) {
                // Rules are checked in list order, skipping those without a total-show cap, with
                // another channel (compared case-insensitively) or with another ad type.
                for (int i = 0; i < groups.size(); i++) {
                    QfqAdConfig.PlatformRuleBean current = groups.get(i);
                    if (current.getTotalFrequency() > 0 && current.getChannel().equalsIgnoreCase(channel) && type == current.getAdType()) {
                        String advert_id = current.getAdvertId();
                        QfqAdRule rule = new Gson().fromJson(MMKV.defaultMMKV().decodeString(getRuleKey(advert_id)), QfqAdRule.class);
                        // No record today means the id has not been shown yet, so it is available.
                        if (rule == null) {
                            return advert_id;
                        }
                        int duration = current.getRuleTime() * 60 * 1000;
                        long currentTime = System.currentTimeMillis();
                        long recordTime = rule.getRecordTime();
                        // Reaching the daily show cap or the click cap ends the whole search with
                        // null, even if a later rule would still allow its id. A click cap of 0
                        // does this as soon as a record exists.
                        if (rule.getTotalFrequency() >= current.getTotalFrequency()) {
                            return null;
                        }
                        if (rule.getTotalClicks() >= current.getTotalClicks()) {
                            return null;
                        }
                        // Otherwise the id is allowed once its window has expired or the window
                        // count is below the cap; e.g. with a 60-minute window and a cap of 3,
                        // three shows within 20 minutes move the search on to the next rule.
                        if (currentTime - recordTime > duration || rule.getRuleFrequency() < current.getRuleFrequency()) {
                            return advert_id;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the advert id exactly and the channel case-insensitively against the rule's platform
     * name, not the channel field used by getAvailableAdvertId. A null id or missing config is
     * caught and gives null.
     */
    public static QfqAdConfig.PlatformRuleBean findPlatformRule(String ad_id, String channel) {
        try {
            List<QfqAdConfig.PlatformRuleBean> groups = QfqSdkCore.getInstance().getAdConfigModel().getPlatformRuleGroup();
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    QfqAdConfig.PlatformRuleBean current = groups.get(i);
                    if (ad_id.equals(current.getAdvertId())
                            && channel.equalsIgnoreCase(current.getPlatformName())) {
                        return current;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 记录一次广告点击，返回是否已达到总点击量上限
     */
    public static boolean recordRuleClick(String ad_id, String channel, String platformId) {
        try {
            QfqAdConfig.PlatformRuleBean findBean = findPlatformRule(ad_id, channel);
            if (findBean != null) {
                String advert_id = findBean.getAdvertId();
                // Clicks are counted only on an existing day record, so a click before any
                // recorded show today is neither stored nor reported and returns false.
                QfqAdRule rule = new Gson().fromJson(MMKV.defaultMMKV().decodeString(getRuleKey(advert_id)), QfqAdRule.class);
                if (rule != null) {
                    rule.setTotalClicks(rule.getTotalClicks() + 1);
                    MMKV.defaultMMKV().encode(getRuleKey(advert_id), new Gson().toJson(rule));
                    JSONObject obj = new JSONObject();
                    obj.put("ad_id", ad_id);
                    obj.put("platform", channel);
                    obj.put("platform_id", platformId);
                    obj.put("type", findBean.getAdType());
                    obj.put("totalFrequency", rule.getTotalFrequency());
                    obj.put("totalClicks", rule.getTotalClicks());
                    QfqSensorsUtil.track("ruleAdClick", obj);
                    // True once the stored clicks reach the rule's click cap, after which
                    // getAvailableAdvertId returns null for this id for the rest of the day.
                    return rule.getTotalClicks() >= findBean.getTotalClicks();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Multiplies by 100,000; e.g. 0.5 becomes 50000.0.
     */
    public static double toCents(double value) {
        return value * 1000 * 100;
    }

    /**
     * Same scaling as toCents, returned as text via String.valueOf; e.g. 0.5 gives "50000.0".
     */
    public static String toCentsString(double value) {
        return String.valueOf(value * 1000 * 100);
    }

    /**
     * Asks the channel's loader class whether the ad object is ready; a null ad, an unlisted
     * channel or a type the channel does not handle gives false. max_un handles types 1, 3, 4 and
     * 5; topon_un handles types 4 and 5.
     */
    public static <TAd> boolean isAdLoaded(TAd ad, String channel, int adType) {
        boolean isLoaded = false;
        if (ad == null) {
            return false;
        }
        switch (channel) {
            case "max_un":
                if (adType == 1) {
                    isLoaded = MaxSplashAdLoader.isAdLoaded(ad);
                } else if (adType == 3) {
                    isLoaded = MaxInteractionLoader.isReady(ad);
                } else if (adType == 4) {
                    isLoaded = MaxRewardVideoAdLoader.isAdLoaded(ad);
                } else if (adType == 5) {
                    isLoaded = MaxFullScreenLoader.isAdLoaded(ad);
                }
                break;
            case "topon_un":
                if (adType == 4) {
                    isLoaded = ToponRewardVideoLoader.isVideoReady(ad);
                } else if (adType == 5) {
                    isLoaded = OfmFullScreenAdLoader.isAdReady(ad);
                }
                break;
            default:
                break;
        }
        return isLoaded;
    }
}
