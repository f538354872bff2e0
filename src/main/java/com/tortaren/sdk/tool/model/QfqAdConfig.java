/*
 * Holds an ad configuration as a tree of plain mutable beans: the outer QfqAdConfig wraps one
 * AdConfigModel. That model holds lists of platform, position, priority, rule, interactive and
 * entrance beans, plus three UnitedEnable switch sets and a dimension map. Every nested type is a
 * non-static inner class, so each instance is tied to an enclosing QfqAdConfig and is created with
 * an expression such as config.new PriorityBean(). No type here validates or copies anything:
 * setters store exactly the reference they are given, and getters return that same reference.
 * Unset int and long fields read as 0, booleans as false, and references as null.
 */
package com.tortaren.sdk.tool.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subtype of QfqBaseInfo whose only own state is the AdConfigModel reference, exposed for reading
 * through getModel.
 */
public class QfqAdConfig extends QfqBaseInfo {
    /**
     * Root of the config tree; null until assigned, and this class declares no setter for it.
     */
    private AdConfigModel model;

    /**
     * Returns the live model rather than a copy, so changes made through it are seen by every
     * other holder of this config.
     */
    public AdConfigModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject obj) {
        return null;
    }

    /**
     * One reward entry pairing an int amount with a String code; NewInteractiveConfig keeps a list
     * of these. Fields start at 0 and null until their setters run.
     */
    public class InteractiveRewardConfig {
        private int amount;
        private String rewardCode;

        public int getAmount() {
            return amount;
        }

        public String getRewardCode() {
            return rewardCode;
        }

        /**
         * Stores the amount as given; negative values or 0 are not rejected.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setRewardCode(String rewardCode) {
            this.rewardCode = rewardCode;
        }
    }

    /**
     * Settings for one entry of AdConfigModel.newInteractiveConfig: credentials, URLs, frequency
     * limits and rewards. It spells the id field placementID, while InteractiveConfig uses
     * placementId, and it adds image, reward and day-live fields, so the two types cannot be used
     * in place of each other.
     */
    public class NewInteractiveConfig {
        private String appKey;
        /**
         * capFrequency, frequencyCount and frequencyTime are plain ints; no unit or range is
         * checked here, and each reads 0 until set.
         */
        private int capFrequency;
        private int frequencyCount;
        private int frequencyTime;
        private String imgUrl;
        private String interactionUrl;
        private int interactivePlatform;
        /**
         * The field is named isDayLive, but its accessors are isDayLive() and setDayLive(), so
         * bean-style introspection reports a property called dayLive.
         */
        private boolean isDayLive;
        private String placementID;
        private int rewardCash;
        /**
         * Nested reward list; it is null rather than empty until setRewardConfig runs.
         */
        private List<InteractiveRewardConfig> rewardConfig;
        private String secret;
        private String taskDescription;

        public String getAppKey() {
            return appKey;
        }

        public int getCapFrequency() {
            return capFrequency;
        }

        public int getFrequencyCount() {
            return frequencyCount;
        }

        public int getFrequencyTime() {
            return frequencyTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInteractionUrl() {
            return interactionUrl;
        }

        public int getInteractivePlatform() {
            return interactivePlatform;
        }

        public String getPlacementID() {
            return placementID;
        }

        public int getRewardCash() {
            return rewardCash;
        }

        /**
         * Returns the same list that was passed to setRewardConfig, so adding or removing entries
         * through it changes this config.
         */
        public List<InteractiveRewardConfig> getRewardConfig() {
            return rewardConfig;
        }

        public String getSecret() {
            return secret;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public boolean isDayLive() {
            return isDayLive;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setCapFrequency(int capFrequency) {
            this.capFrequency = capFrequency;
        }

        /**
         * The parameter dayLive writes the isDayLive field; no this. qualifier is needed because
         * the two names differ.
         */
        public void setDayLive(boolean dayLive) {
            isDayLive = dayLive;
        }

        public void setFrequencyCount(int frequencyCount) {
            this.frequencyCount = frequencyCount;
        }

        public void setFrequencyTime(int frequencyTime) {
            this.frequencyTime = frequencyTime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInteractionUrl(String interactionUrl) {
            this.interactionUrl = interactionUrl;
        }

        public void setInteractivePlatform(int interactivePlatform) {
            this.interactivePlatform = interactivePlatform;
        }

        public void setPlacementID(String placementID) {
            this.placementID = placementID;
        }

        public void setRewardCash(int rewardCash) {
            this.rewardCash = rewardCash;
        }

        /**
         * Keeps the caller's list object itself, so later changes the caller makes to that list
         * show up here.
         */
        public void setRewardConfig(List<InteractiveRewardConfig> rewardConfig) {
            this.rewardConfig = rewardConfig;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setTaskDescription(String taskDescription) {
            this.taskDescription = taskDescription;
        }
    }

    /**
     * One element of AdConfigModel.newInteractiveEntrance, pairing an entrance URL with an int
     * entrance type. The type is stored as a raw int, and no set of allowed values is enforced
     * here.
     */
    public class NewInteractiveEntrance {
        private String adEntranceUrl;
        private int entranceType;

        public String getAdEntranceUrl() {
            return adEntranceUrl;
        }

        public int getEntranceType() {
            return entranceType;
        }

        public void setAdEntranceUrl(String adEntranceUrl) {
            this.adEntranceUrl = adEntranceUrl;
        }

        public void setEntranceType(int entranceType) {
            this.entranceType = entranceType;
        }
    }

    /**
     * One element of AdConfigModel.interactiveConfig. It shares the appKey, secret, URL, platform
     * and frequency fields with NewInteractiveConfig, and adds ceilingCount, ecpmSet and a native
     * flag.
     */
    public class InteractiveConfig {
        private String appKey;
        private int ceilingCount;
        private int ecpmSet;
        private int frequencyCount;
        private int frequencyTime;
        private String interactionUrl;
        private int interactivePlatform;
        /**
         * The accessors are isNative() and setNative(), so bean introspection names this property
         * native; it defaults to false.
         */
        private boolean isNative;
        private String placementId;
        private String secret;

        public String getAppKey() {
            return appKey;
        }

        public int getCeilingCount() {
            return ceilingCount;
        }

        public int getEcpmSet() {
            return ecpmSet;
        }

        public int getFrequencyCount() {
            return frequencyCount;
        }

        public int getFrequencyTime() {
            return frequencyTime;
        }

        public String getInteractionUrl() {
            return interactionUrl;
        }

        public int getInteractivePlatform() {
            return interactivePlatform;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getSecret() {
            return secret;
        }

        public boolean isNative() {
            return isNative;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setCeilingCount(int ceilingCount) {
            this.ceilingCount = ceilingCount;
        }

        public void setEcpmSet(int ecpmSet) {
            this.ecpmSet = ecpmSet;
        }

        public void setFrequencyCount(int frequencyCount) {
            this.frequencyCount = frequencyCount;
        }

        public void setFrequencyTime(int frequencyTime) {
            this.frequencyTime = frequencyTime;
        }

        public void setInteractionUrl(String interactionUrl) {
            this.interactionUrl = interactionUrl;
        }

        public void setInteractivePlatform(int interactivePlatform) {
            this.interactivePlatform = interactivePlatform;
        }

        /**
         * The parameter is called aNative to avoid the reserved word native; it sets isNative.
         */
        public void setNative(boolean aNative) {
            isNative = aNative;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }

    /**
     * One element of AdConfigModel.platformRuleGroup. It identifies an ad by type, id, channel and
     * platform name, and carries int counters and limits for it.
     */
    public class PlatformRuleBean {
        private int adType;
        private String advertId;
        private String channel;
        private String platformName;
        /**
         * ruleFrequency, ruleTime, totalClicks and totalFrequency echo field names in QfqAdRule,
         * but no method in either class copies values between the two.
         */
        private int ruleFrequency;
        private int ruleTime;
        /**
         * The two per-source quantities are stored independently; no method here compares
         * singleAdSourceQty with singleAdSourceMaxQty.
         */
        private int singleAdSourceMaxQty;
        private int singleAdSourceQty;
        private int totalClicks;
        private int totalFrequency;

        public int getAdType() {
            return adType;
        }

        public String getAdvertId() {
            return advertId;
        }

        public String getChannel() {
            return channel;
        }

        public String getPlatformName() {
            return platformName;
        }

        public int getRuleFrequency() {
            return ruleFrequency;
        }

        public int getRuleTime() {
            return ruleTime;
        }

        public int getSingleAdSourceMaxQty() {
            return singleAdSourceMaxQty;
        }

        public int getSingleAdSourceQty() {
            return singleAdSourceQty;
        }

        public int getTotalClicks() {
            return totalClicks;
        }

        public int getTotalFrequency() {
            return totalFrequency;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAdvertId(String advertId) {
            this.advertId = advertId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public void setRuleFrequency(int ruleFrequency) {
            this.ruleFrequency = ruleFrequency;
        }

        public void setRuleTime(int ruleTime) {
            this.ruleTime = ruleTime;
        }

        public void setSingleAdSourceMaxQty(int singleAdSourceMaxQty) {
            this.singleAdSourceMaxQty = singleAdSourceMaxQty;
        }

        public void setSingleAdSourceQty(int singleAdSourceQty) {
            this.singleAdSourceQty = singleAdSourceQty;
        }

        public void setTotalClicks(int totalClicks) {
            this.totalClicks = totalClicks;
        }

        public void setTotalFrequency(int totalFrequency) {
            this.totalFrequency = totalFrequency;
        }
    }

    /**
     * An int switch set holding one value for each of six ad formats (banner, feed, fullscreen,
     * interaction, reward and splash), plus a splash bottom code. AdConfigModel holds three
     * separate instances of it, in is_unEnable, max_unEnable and topon_unEnable.
     */
    public class UnitedEnable {
        /**
         * The switches are ints rather than booleans, so any value is accepted; a setting that was
         * never applied reads as 0.
         */
        private int bannerEnable;
        private int feedEnable;
        private int fullscreenEnable;
        private int interactionEnable;
        private int rewardEnable;
        /**
         * The only String field in this set; it is null when unset.
         */
        private String splashBottomCode;
        private int splashEnable;

        public int getBannerEnable() {
            return bannerEnable;
        }

        public int getFeedEnable() {
            return feedEnable;
        }

        public int getFullscreenEnable() {
            return fullscreenEnable;
        }

        public int getInteractionEnable() {
            return interactionEnable;
        }

        public int getRewardEnable() {
            return rewardEnable;
        }

        public String getSplashBottomCode() {
            return splashBottomCode;
        }

        public int getSplashEnable() {
            return splashEnable;
        }

        public void setBannerEnable(int bannerEnable) {
            this.bannerEnable = bannerEnable;
        }

        public void setFeedEnable(int feedEnable) {
            this.feedEnable = feedEnable;
        }

        public void setFullscreenEnable(int fullscreenEnable) {
            this.fullscreenEnable = fullscreenEnable;
        }

        public void setInteractionEnable(int interactionEnable) {
            this.interactionEnable = interactionEnable;
        }

        public void setRewardEnable(int rewardEnable) {
            this.rewardEnable = rewardEnable;
        }

        public void setSplashBottomCode(String splashBottomCode) {
            this.splashBottomCode = splashBottomCode;
        }

        public void setSplashEnable(int splashEnable) {
            this.splashEnable = splashEnable;
        }
    }

    /**
     * Priority settings, used singly through PositionBean.priority and as a list in
     * AdConfigModel.priority.
     */
    public class PriorityBean {
        /**
         * Here max_un and topon_un are ints, whereas PositionBean declares fields of the same
         * names as Strings; nothing converts between them.
         */
        private int max_un;
        /**
         * The array is kept by reference; its length and order are whatever the setter received,
         * and it is null until set.
         */
        private int[] newPriority;
        private int topon_un;
        private int type;

        public int getMax_un() {
            return max_un;
        }

        /**
         * Returns the stored array itself, so writing into an element changes this bean.
         */
        public int[] getNewPriority() {
            return newPriority;
        }

        public int getTopon_un() {
            return topon_un;
        }

        public int getType() {
            return type;
        }

        public void setMax_un(int max_un) {
            this.max_un = max_un;
        }

        public void setNewPriority(int[] newPriority) {
            this.newPriority = newPriority;
        }

        public void setTopon_un(int topon_un) {
            this.topon_un = topon_un;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One element of AdConfigModel.position. It groups three parallel slots (is_un, max_un and
     * topon_un), each made of a String value, an int enable flag and an int render type. It also
     * holds board, code, cache and type fields and a nested PriorityBean.
     */
    public class PositionBean {
        private String boardName;
        private String boardToken;
        private int cache;
        private String code;
        private String desc;
        /**
         * is_un, is_unEnable and is_unRenderType form one slot; max_un and topon_un repeat the
         * same three-field pattern below.
         */
        private String is_un;
        private int is_unEnable;
        private int is_unRenderType;
        /**
         * A String here, unlike the int max_un in PriorityBean.
         */
        private String max_un;
        private int max_unEnable;
        private int max_unRenderType;
        /**
         * A single nested PriorityBean, null until set and shared by reference with whoever passed
         * it to setPriority.
         */
        private PriorityBean priority;
        private String topon_un;
        private int topon_unEnable;
        private int topon_unRenderType;
        private int type;

        public String getBoardName() {
            return boardName;
        }

        public String getBoardToken() {
            return boardToken;
        }

        public int getCache() {
            return cache;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getIs_un() {
            return is_un;
        }

        public int getIs_unEnable() {
            return is_unEnable;
        }

        public int getIs_unRenderType() {
            return is_unRenderType;
        }

        public String getMax_un() {
            return max_un;
        }

        public int getMax_unEnable() {
            return max_unEnable;
        }

        public int getMax_unRenderType() {
            return max_unRenderType;
        }

        /**
         * Hands back the nested bean itself, so edits through it change this position's priority.
         */
        public PriorityBean getPriority() {
            return priority;
        }

        public String getTopon_un() {
            return topon_un;
        }

        public int getTopon_unEnable() {
            return topon_unEnable;
        }

        public int getTopon_unRenderType() {
            return topon_unRenderType;
        }

        public int getType() {
            return type;
        }

        public void setBoardName(String boardName) {
            this.boardName = boardName;
        }

        public void setBoardToken(String boardToken) {
            this.boardToken = boardToken;
        }

        public void setCache(int cache) {
            this.cache = cache;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIs_un(String is_un) {
            this.is_un = is_un;
        }

        public void setIs_unEnable(int is_unEnable) {
            this.is_unEnable = is_unEnable;
        }

        public void setIs_unRenderType(int is_unRenderType) {
            this.is_unRenderType = is_unRenderType;
        }

        public void setMax_un(String max_un) {
            this.max_un = max_un;
        }

        public void setMax_unEnable(int max_unEnable) {
            this.max_unEnable = max_unEnable;
        }

        public void setMax_unRenderType(int max_unRenderType) {
            this.max_unRenderType = max_unRenderType;
        }

        public void setPriority(PriorityBean priority) {
            this.priority = priority;
        }

        public void setTopon_un(String topon_un) {
            this.topon_un = topon_un;
        }

        public void setTopon_unEnable(int topon_unEnable) {
            this.topon_unEnable = topon_unEnable;
        }

        public void setTopon_unRenderType(int topon_unRenderType) {
            this.topon_unRenderType = topon_unRenderType;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One element of AdConfigModel.platform. It holds an app key, channel, id and icon, then a
     * String and an int render type for each of the same six ad formats that UnitedEnable
     * switches.
     */
    public class PlatformBean {
        private String appKey;
        /**
         * Each format String is paired with the RenderType int that follows it; the two are set
         * separately, so one can be present while the other still reads null or 0.
         */
        private String banner;
        private int bannerRenderType;
        private String channel;
        private String feed;
        private int feedRenderType;
        private String fullscreen;
        private int fullscreenRenderType;
        private String icon;
        private String id;
        private String interaction;
        private int interactionRenderType;
        private String reward;
        private int rewardRenderType;
        private String splash;
        private int splashRenderType;

        public String getAppKey() {
            return appKey;
        }

        public String getBanner() {
            return banner;
        }

        public int getBannerRenderType() {
            return bannerRenderType;
        }

        public String getChannel() {
            return channel;
        }

        public String getFeed() {
            return feed;
        }

        public int getFeedRenderType() {
            return feedRenderType;
        }

        public String getFullscreen() {
            return fullscreen;
        }

        public int getFullscreenRenderType() {
            return fullscreenRenderType;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getInteraction() {
            return interaction;
        }

        public int getInteractionRenderType() {
            return interactionRenderType;
        }

        public String getReward() {
            return reward;
        }

        public int getRewardRenderType() {
            return rewardRenderType;
        }

        public String getSplash() {
            return splash;
        }

        public int getSplashRenderType() {
            return splashRenderType;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setBannerRenderType(int bannerRenderType) {
            this.bannerRenderType = bannerRenderType;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setFeed(String feed) {
            this.feed = feed;
        }

        public void setFeedRenderType(int feedRenderType) {
            this.feedRenderType = feedRenderType;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setFullscreenRenderType(int fullscreenRenderType) {
            this.fullscreenRenderType = fullscreenRenderType;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInteraction(String interaction) {
            this.interaction = interaction;
        }

        public void setInteractionRenderType(int interactionRenderType) {
            this.interactionRenderType = interactionRenderType;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setRewardRenderType(int rewardRenderType) {
            this.rewardRenderType = rewardRenderType;
        }

        public void setSplash(String splash) {
            this.splash = splash;
        }

        public void setSplashRenderType(int splashRenderType) {
            this.splashRenderType = splashRenderType;
        }
    }

    /**
     * The root of the config tree, reached through QfqAdConfig.getModel. Its scalar fields hold
     * switches, ids and counters, and its other fields link to lists of the inner beans, three
     * UnitedEnable instances, a dimension map and a QfqTemplate.
     */
    public class AdConfigModel {
        private String ab_test_groups;
        private String activity_platform;
        private int adPopConfirm;
        private int adTurn;
        private String aid;
        private int appId;
        private String channel;
        private String csite;
        private int day;
        /**
         * A String-to-String map stored by reference, null until set.
         */
        private Map<String, String> dimension;
        private int exAdTurn;
        /**
         * Every list field in the model is null rather than empty until its setter runs, so
         * readers need to handle null before iterating.
         */
        private List<InteractiveConfig> interactiveConfig;
        private int isForceWaterfall;
        /**
         * Three UnitedEnable fields, one for each slot prefix (is_un, max_un and topon_un) that
         * PositionBean uses.
         */
        private UnitedEnable is_unEnable;
        private String maxSdkKey;
        private UnitedEnable max_unEnable;
        private List<NewInteractiveConfig> newInteractiveConfig;
        private List<NewInteractiveEntrance> newInteractiveEntrance;
        private int off;
        /**
         * platform is the list of beans, while platform_str below is a separate String with no
         * link to it in this class.
         */
        private List<PlatformBean> platform;
        private List<PlatformRuleBean> platformRuleGroup;
        private String platform_str;
        private List<PositionBean> position;
        private List<PriorityBean> priority;
        /**
         * The model's only long field, so it holds values beyond the int range; it starts at 0.
         */
        private long register_time;
        /**
         * Held only as a reference; this class never reads inside it.
         */
        private QfqTemplate template;
        private UnitedEnable topon_unEnable;
        private int turn;

        public String getAb_test_groups() {
            return ab_test_groups;
        }

        public String getActivity_platform() {
            return activity_platform;
        }

        public int getAdPopConfirm() {
            return adPopConfirm;
        }

        public int getAdTurn() {
            return adTurn;
        }

        public String getAid() {
            return aid;
        }

        public int getAppId() {
            return appId;
        }

        public String getChannel() {
            return channel;
        }

        public String getCsite() {
            return csite;
        }

        public int getDay() {
            return day;
        }

        /**
         * Returns the live map, so entries put through it change the model.
         */
        public Map<String, String> getDimension() {
            return dimension;
        }

        public int getExAdTurn() {
            return exAdTurn;
        }

        public List<InteractiveConfig> getInteractiveConfig() {
            return interactiveConfig;
        }

        public int getIsForceWaterfall() {
            return isForceWaterfall;
        }

        public UnitedEnable getIs_unEnable() {
            return is_unEnable;
        }

        public String getMaxSdkKey() {
            return maxSdkKey;
        }

        public UnitedEnable getMax_unEnable() {
            return max_unEnable;
        }

        public List<NewInteractiveConfig> getNewInteractiveConfig() {
            return newInteractiveConfig;
        }

        public List<NewInteractiveEntrance> getNewInteractiveEntrance() {
            return newInteractiveEntrance;
        }

        public int getOff() {
            return off;
        }

        /**
         * Returns the stored list itself, or null if it was never set.
         */
        public List<PlatformBean> getPlatform() {
            return platform;
        }

        public List<PlatformRuleBean> getPlatformRuleGroup() {
            return platformRuleGroup;
        }

        public String getPlatform_str() {
            return platform_str;
        }

        public List<PositionBean> getPosition() {
            return position;
        }

        public List<PriorityBean> getPriority() {
            return priority;
        }

        public long getRegister_time() {
            return register_time;
        }

        public QfqTemplate getTemplate() {
            return template;
        }

        public UnitedEnable getTopon_unEnable() {
            return topon_unEnable;
        }

        public int getTurn() {
            return turn;
        }

        public void setAb_test_groups(String ab_test_groups) {
            this.ab_test_groups = ab_test_groups;
        }

        public void setActivity_platform(String activity_platform) {
            this.activity_platform = activity_platform;
        }

        public void setAdPopConfirm(int adPopConfirm) {
            this.adPopConfirm = adPopConfirm;
        }

        public void setAdTurn(int adTurn) {
            this.adTurn = adTurn;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCsite(String csite) {
            this.csite = csite;
        }

        public void setDay(int day) {
            this.day = day;
        }

        /**
         * Keeps the given map reference without copying it.
         */
        public void setDimension(Map<String, String> dimension) {
            this.dimension = dimension;
        }

        public void setExAdTurn(int exAdTurn) {
            this.exAdTurn = exAdTurn;
        }

        public void setInteractiveConfig(List<InteractiveConfig> interactiveConfig) {
            this.interactiveConfig = interactiveConfig;
        }

        public void setIsForceWaterfall(int isForceWaterfall) {
            this.isForceWaterfall = isForceWaterfall;
        }

        public void setIs_unEnable(UnitedEnable is_unEnable) {
            this.is_unEnable = is_unEnable;
        }

        public void setMaxSdkKey(String maxSdkKey) {
            this.maxSdkKey = maxSdkKey;
        }

        public void setMax_unEnable(UnitedEnable max_unEnable) {
            this.max_unEnable = max_unEnable;
        }

        public void setNewInteractiveConfig(List<NewInteractiveConfig> newInteractiveConfig) {
            this.newInteractiveConfig = newInteractiveConfig;
        }

        public void setNewInteractiveEntrance(List<NewInteractiveEntrance> newInteractiveEntrance) {
            this.newInteractiveEntrance = newInteractiveEntrance;
        }

        public void setOff(int off) {
            this.off = off;
        }

        /**
         * Replaces the whole list reference; no add method exists, so single entries are added
         * through the list that the getter returns.
         */
        public void setPlatform(List<PlatformBean> platform) {
            this.platform = platform;
        }

        public void setPlatformRuleGroup(List<PlatformRuleBean> platformRuleGroup) {
            this.platformRuleGroup = platformRuleGroup;
        }

        public void setPlatform_str(String platform_str) {
            this.platform_str = platform_str;
        }

        public void setPosition(List<PositionBean> position) {
            this.position = position;
        }

        public void setPriority(List<PriorityBean> priority) {
            this.priority = priority;
        }

        /**
         * Takes a long, so a value such as 4102444800000 is stored without the overflow an int
         * would suffer.
         */
        public void setRegister_time(long register_time) {
            this.register_time = register_time;
        }

        public void setTemplate(QfqTemplate template) {
            this.template = template;
        }

        public void setTopon_unEnable(UnitedEnable topon_unEnable) {
            this.topon_unEnable = topon_unEnable;
        }

        public void setTurn(int turn) {
            this.turn = turn;
        }
    }
}
