/*
 * Builds the concrete ad loader for each ad format. Each create method asks AdSelector for the ad
 * configured under the slot's ad code and a format code. It then switches on the ad's channel
 * string to pick the loader class. The video and splash paths share helpers with their backup
 * variants. Backup creators ignore AdSelector's choice and instead build the ad for the same code
 * on the channel opposite the slot's error channel. Every path returns null instead of throwing
 * when there is no ad or no matching loader, so callers must check for null.
 */
package com.tortaren.sdk.tool.factory;

import android.app.Activity;

import com.tortaren.sdk.tool.QfqAdCacheLoader;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.adapter.AdCacheLoaderImpl;
import com.tortaren.sdk.tool.adapter.AdflyIconAdLoader;
import com.tortaren.sdk.tool.adapter.MaxBannerAdLoader;
import com.tortaren.sdk.tool.adapter.MaxFeedAdLoader;
import com.tortaren.sdk.tool.adapter.MaxFullScreenLoader;
import com.tortaren.sdk.tool.adapter.MaxInteractionLoader;
import com.tortaren.sdk.tool.adapter.MaxRewardVideoAdLoader;
import com.tortaren.sdk.tool.adapter.MaxSplashAdLoader;
import com.tortaren.sdk.tool.adapter.OfmBannerLoader;
import com.tortaren.sdk.tool.adapter.OfmFeedAdLoader;
import com.tortaren.sdk.tool.adapter.OfmFullScreenAdLoader;
import com.tortaren.sdk.tool.adapter.RIconAdLoader;
import com.tortaren.sdk.tool.adapter.SpinIconAdLoader;
import com.tortaren.sdk.tool.adapter.ToponRewardVideoLoader;
import com.tortaren.sdk.tool.adapter.ToponSplashAdLoader;
import com.tortaren.sdk.tool.adapter.WebIconAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;

/**
 * Creates the loader for a slot: AdSelector picks the ad (and so the channel) from the config,
 * "max_un" goes to the AppLovin MAX loaders, "topon_un" to the Ofm mediation ones. Null when the
 * config has no ad for the slot, or the channel has no loader of that format. The loaders' extra
 * string is the slot's ad code, or the tracker id of a backup.
 */
public class AdLoaderFactory {
    /**
     * Channel strings as AdSelector reports them; the switches compare them exactly, so any other
     * spelling or case falls through to null.
     */
    private static final String MAX = "max_un";
    private static final String TOPON = "topon_un";

    /**
     * The cache loader needs no slot or config lookup, so this never returns null.
     */
    public static QfqAdCacheLoader createAdCacheLoader(Activity activity) {
        return new AdCacheLoaderImpl(activity);
    }

    public static QfqVideoAdLoader createVideoAdLoader(QfqAdSlot slot, Activity activity) {
        // Uses format code 4, the same code as createBackupVideoAdLoader, so the primary and
        // backup paths look up the same kind of entry. Here the extra string is the ad code
        // itself.
        return videoAdLoader(slot, AdSelector.getAdInfo(slot.getAdCode(), 4), slot.getAdCode(), activity);
    }

    /**
     * The backup of a failed reward video: the same code on the channel that didn't fail.
     */
    public static QfqVideoAdLoader createBackupVideoAdLoader(QfqAdSlot slot, String adTrackerId, Activity activity) {
        // The tracker id, not the ad code, becomes the extra string passed to videoAdLoader.
        return videoAdLoader(slot, backupAdInfo(slot, 4), adTrackerId, activity);
    }

    public static QfqFullScreenAdLoader createFullScreenAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo ad = AdSelector.getAdInfo(slot.getAdCode(), 5);
        // With no configured ad for this code and format, there is no loader.
        if (ad == null) {
            return null;
        }
        // Only the two mediation channels have a full-screen loader; any other channel returns
        // null.
        switch (ad.getChannel()) {
            case MAX:
                return new MaxFullScreenLoader(slot, ad, slot.getAdCode(), activity);
            case TOPON:
                return new OfmFullScreenAdLoader(slot, ad, slot.getAdCode(), activity);
            default:
                return null;
        }
    }

    public static QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo ad = AdSelector.getAdInfo(slot.getAdCode(), 3);
        // Only the max_un channel has an interaction loader. A topon_un ad for this code yields
        // null, just as having no ad does.
        return ad != null && MAX.equals(ad.getChannel()) ? new MaxInteractionLoader(slot, ad, slot.getAdCode(), activity) : null;
    }

    public static QfqSplashAdLoader createSplashAdLoader(QfqAdSlot slot, Activity activity) {
        // Shares splashAdLoader with the backup path, with the ad code as the extra string.
        return splashAdLoader(slot, AdSelector.getAdInfo(slot.getAdCode(), 1), slot.getAdCode(), activity);
    }

    public static QfqSplashAdLoader createBackupSplashAdLoader(QfqAdSlot slot, String adTrackerId, Activity activity) {
        // Looks up the same code on the channel opposite slot.getErrChannel(), with adTrackerId as
        // the extra string.
        return splashAdLoader(slot, backupAdInfo(slot, 1), adTrackerId, activity);
    }

    public static QfqBannerAdLoader createBannerAdLoader(QfqAdSlot slot, Activity activity) {
        // Banner and feed loaders take no extra string, and neither format has a backup path.
        QfqAdInfo ad = AdSelector.getAdInfo(slot.getAdCode(), 2);
        if (ad == null) {
            return null;
        }
        switch (ad.getChannel()) {
            case MAX:
                return new MaxBannerAdLoader(slot, ad, activity);
            case TOPON:
                return new OfmBannerLoader(slot, ad, activity);
            default:
                return null;
        }
    }

    public static QfqFeedAdLoader createFeedAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo ad = AdSelector.getAdInfo(slot.getAdCode(), 0);
        if (ad == null) {
            return null;
        }
        switch (ad.getChannel()) {
            case MAX:
                return new MaxFeedAdLoader(slot, ad, activity);
            case TOPON:
                return new OfmFeedAdLoader(slot, ad, activity);
            default:
                return null;
        }
    }

    /**
     * platform: 0 OkSpin, 1 AdFly, 2 Roulax, 3 a web offer page. The slot may be null.
     */
    public static QfqIconAdLoader createIconAdLoader(QfqAdSlot slot, Activity activity, int platform) {
        // Icon ads ignore the slot's ad code, because AdSelector builds the placement from the
        // platform number alone. The slot can therefore be null, and it is passed to the loader as
        // is.
        QfqAdInfo ad = AdSelector.createPlacementInfo(platform);
        if (ad == null) {
            return null;
        }
        // Each icon channel maps to exactly one loader; an unknown channel yields null.
        switch (ad.getChannel()) {
            case "okspin":
                return new SpinIconAdLoader(slot, ad, activity);
            case "adfly":
                return new AdflyIconAdLoader(slot, ad, activity);
            case "roulax":
                return new RIconAdLoader(slot, ad, activity);
            case "cashcat":
                return new WebIconAdLoader(slot, ad, activity);
            default:
                return null;
        }
    }

    /**
     * Shared by the primary and backup video paths; extra is either the ad code or the tracker id,
     * depending on the caller.
     */
    private static QfqVideoAdLoader videoAdLoader(QfqAdSlot slot, QfqAdInfo ad, String extra, Activity activity) {
        if (ad == null) {
            return null;
        }
        switch (ad.getChannel()) {
            case MAX:
                return new MaxRewardVideoAdLoader(slot, ad, extra, activity);
            case TOPON:
                return new ToponRewardVideoLoader(slot, ad, extra, activity);
            default:
                return null;
        }
    }

    private static QfqSplashAdLoader splashAdLoader(QfqAdSlot slot, QfqAdInfo ad, String extra, Activity activity) {
        if (ad == null) {
            return null;
        }
        switch (ad.getChannel()) {
            case MAX:
                return new MaxSplashAdLoader(slot, ad, extra, activity);
            case TOPON:
                return new ToponSplashAdLoader(slot, ad, extra, activity);
            default:
                return null;
        }
    }

    /**
     * The ad for the slot's code on the other channel than the one that failed (the slot's error
     * channel; MAX fails over to the Ofm mediation, anything else to MAX).
     */
    private static QfqAdInfo backupAdInfo(QfqAdSlot slot, int type) {
        // An error channel of max_un picks topon_un. Any other value, including null, picks
        // max_un.
        String channel = MAX.equals(slot.getErrChannel()) ? TOPON : MAX;
        QfqAdInfo ad = AdSelector.createAdInfo(slot.getAdCode(), channel, type);
        // An ad with a null or empty ad id counts as absent, so the caller returns null instead of
        // a loader with nothing to load.
        return ad == null || ad.getAdId() == null || ad.getAdId().isEmpty() ? null : ad;
    }
}
