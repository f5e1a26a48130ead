// Stand-in for ironSource's com.ironsource.mediationsdk.IronSource: an ad network that has ads for the ad units it was started with, plays them at once and reports through the listeners; logs and keeps each call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    /** Every call made to the ironSource stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final Set<AD_UNIT> adUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<ImpressionDataListener>();
    private static String appKey;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static RewardedVideoListener rewardedVideoListener;

    public static void record(String event) {
        events.add(event);
        System.out.println("IronSource " + event);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String key) {
        init(activity, key, null, (AD_UNIT[]) null);
    }

    public static void init(Activity activity, String key, InitializationListener listener) {
        init(activity, key, listener, (AD_UNIT[]) null);
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        init(activity, key, null, units);
    }

    /** No units given means all of them. An empty key starts nothing. */
    public static void init(Activity activity, String key, final InitializationListener listener, AD_UNIT... units) {
        if (TextUtils.isEmpty(key)) {
            record("init failed: empty app key");
            return;
        }
        appKey = key;
        adUnits.clear();
        adUnits.addAll(units == null || units.length == 0 ? Arrays.asList(AD_UNIT.values()) : Arrays.asList(units));
        record("init key=" + key + " units=" + adUnits);
        // Every started unit is reported available at once; ironSource reports availability only
        // after its networks have loaded ads, and may report false.
        post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
            if (rewardedVideoListener != null && adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
            if (offerwallListener != null && adUnits.contains(AD_UNIT.OFFERWALL)) {
                offerwallListener.onOfferwallAvailable(true);
            }
        });
    }

    private static boolean has(AD_UNIT unit) {
        return appKey != null && adUnits.contains(unit);
    }

    private static IronSourceError notReady(AD_UNIT unit) {
        return appKey == null ? new IronSourceError(508, unit + " - init not called") : new IronSourceError(509, unit + " - no ads to show");
    }

    private static void impression(AD_UNIT unit, String placement) {
        final ImpressionData data;
        try {
            // Only the ad unit and placement are set here; ironSource impression data also carries
            // revenue, network and other fields.
            data = new ImpressionData(new JSONObject().put("adUnit", unit.name()).put("placement", placement));
        } catch (Exception e) {
            return;
        }
        for (final ImpressionDataListener l : new ArrayList<ImpressionDataListener>(impressionListeners)) {
            post(() -> l.onImpressionSuccess(data));
        }
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Ignored here, so no LevelPlay callback ever fires; ironSource reports ads to this listener.
     */
    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
    }

    /**
     * Empty here; ironSource expects these calls to follow the activity lifecycle.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setUserId(String userId) {
        record("setUserId " + userId);
    }

    public static void setSegment(IronSourceSegment segment) {
        record("setSegment " + segment);
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        record("setRewardedVideoServerParameters " + parameters);
    }

    public static void clearRewardedVideoServerParameters() {
        record("clearRewardedVideoServerParameters");
    }

    public static void setConsent(boolean consent) {
        record("setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        record("setMetaData " + key + "=" + value);
    }

    /**
     * True whenever the unit was started; in ironSource it is true only while an ad is loaded.
     */
    public static boolean isRewardedVideoAvailable() {
        return has(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /** Plays the video to its end: opened, started, ended, rewarded, closed. */
    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener l = rewardedVideoListener;
        if (!has(AD_UNIT.REWARDED_VIDEO)) {
            final IronSourceError error = notReady(AD_UNIT.REWARDED_VIDEO);
            record("showRewardedVideo " + placementName + " failed");
            post(() -> {
                if (l != null) {
                    l.onRewardedVideoAdShowFailed(error);
                }
            });
            return;
        }
        boolean isDefault = TextUtils.isEmpty(placementName) || "DefaultRewardedVideo".equals(placementName);
        // Placement ids come from the name's hash and the reward is always 1 Virtual Item;
        // ironSource takes both from the placement settings.
        final Placement placement = new Placement(isDefault ? 0 : Math.abs(placementName.hashCode() % 1000) + 1,
                isDefault ? "DefaultRewardedVideo" : placementName, isDefault, "Virtual Item", 1, null);
        record("showRewardedVideo " + placement.getPlacementName());
        post(() -> {
            if (l != null) {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
            }
        });
        impression(AD_UNIT.REWARDED_VIDEO, placement.getPlacementName());
    }

    public static boolean isOfferwallAvailable() {
        return has(AD_UNIT.OFFERWALL);
    }

    public static void showOfferwall() {
        showOfferwall("DefaultOfferWall");
    }

    /** Opens the offerwall; the user completes no offer, so it closes without credits. */
    public static void showOfferwall(String placementName) {
        final OfferwallListener l = offerwallListener;
        final boolean ok = has(AD_UNIT.OFFERWALL);
        final IronSourceError error = notReady(AD_UNIT.OFFERWALL);
        record("showOfferwall " + placementName + (ok ? "" : " failed"));
        post(() -> {
            if (l == null) {
                return;
            }
            if (ok) {
                l.onOfferwallOpened();
                l.onOfferwallClosed();
            } else {
                l.onOfferwallShowFailed(error);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        final InterstitialListener l = interstitialListener;
        final boolean ok = has(AD_UNIT.INTERSTITIAL);
        final IronSourceError error = notReady(AD_UNIT.INTERSTITIAL);
        // Always ready once the unit was started; ironSource loads over the network and can fail
        // with no fill.
        interstitialReady = ok;
        record("loadInterstitial" + (ok ? "" : " failed"));
        post(() -> {
            if (l == null) {
                return;
            }
            if (ok) {
                l.onInterstitialAdReady();
            } else {
                l.onInterstitialAdLoadFailed(error);
            }
        });
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    /** Shows the loaded interstitial until the user closes it: opened, show succeeded, closed. */
    public static void showInterstitial(String placementName) {
        final InterstitialListener l = interstitialListener;
        final boolean ok = interstitialReady;
        final IronSourceError error = notReady(AD_UNIT.INTERSTITIAL);
        interstitialReady = false;
        record("showInterstitial " + placementName + (ok ? "" : " failed"));
        post(() -> {
            if (l == null) {
                return;
            }
            if (ok) {
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
                l.onInterstitialAdClosed();
            } else {
                l.onInterstitialAdShowFailed(error);
            }
        });
        if (ok) {
            impression(AD_UNIT.INTERSTITIAL, placementName);
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        final boolean ok = has(AD_UNIT.BANNER);
        final IronSourceError error = notReady(AD_UNIT.BANNER);
        record("loadBanner " + banner.size.getDescription() + " " + placementName + (ok ? "" : " failed"));
        post(() -> {
            if (banner.destroyed || banner.bannerListener == null) {
                return;
            }
            if (ok) {
                banner.bannerListener.onBannerAdLoaded();
            } else {
                banner.bannerListener.onBannerAdLoadFailed(error);
            }
        });
        if (ok) {
            impression(AD_UNIT.BANNER, placementName);
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
        record("destroyBanner " + banner.size.getDescription());
    }
}
