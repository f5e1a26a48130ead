/*
 * Static facade over the IronSource mediation SDK for rewarded video, interstitial, offerwall and
 * banner ads. Every init overload first runs initImpl, which marks the class initialized, enables
 * client-side callbacks and registers bridge listeners for impressions, interstitials, offerwall
 * and rewarded video. Each bridge logs the SDK event, wraps SDK errors, placements and impression
 * data in this package's Ad types, and forwards the event to an app listener held in a static
 * field. Those app listeners must be set before any init call, or the setter throws. Interstitials
 * are requested after init and after each close, and banners are tracked per Activity so that
 * onDestroy can destroy them.
 */
package com.tellevan.ymeng.third.ironsource;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.tellevan.ymeng.third.ironsource.listener.BannerListener;
import com.tellevan.ymeng.third.ironsource.listener.ImpressionDataListener;
import com.tellevan.ymeng.third.ironsource.listener.InitializationListener;
import com.tellevan.ymeng.third.ironsource.listener.InterstitialListener;
import com.tellevan.ymeng.third.ironsource.listener.LevelPlayBannerListener;
import com.tellevan.ymeng.third.ironsource.listener.LevelPlayInterstitialListener;
import com.tellevan.ymeng.third.ironsource.listener.LevelPlayRewardedVideoListener;
import com.tellevan.ymeng.third.ironsource.listener.OfferwallListener;
import com.tellevan.ymeng.third.ironsource.listener.RewardedVideoListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdk {

    /**
     * Tag for every debug line that logInfo writes, including one line per forwarded SDK event.
     */
    public static final String LogTag = "ymeng.iron";
    /**
     * View tag on the FrameLayout that showBanner adds under the activity's content view, so later
     * calls find and reuse that container instead of adding another one.
     */
    public static final String BannerTag = "is_tag_banner_layout";

    /** Same constants, in the same order, as IronSource.AD_UNIT (init maps them by ordinal). */
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    /**
     * Set by the first initImpl and never cleared in this class; checkInit reads it to reject the
     * listener setters once any init overload has run.
     */
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    /**
     * Registers the bridge listeners before IronSource.init, so the SDK already has them when it
     * starts, and then requests the first interstitial.
     */
    public static void init(Activity activity, String applicationKey) {
        initImpl();
        IronSource.init(activity, applicationKey);
        loadInterstitial();
    }

    /**
     * Works like the two-argument init, but the initialization listener goes straight to
     * IronSource.init instead of through a bridge.
     */
    public static void init(Activity activity, String applicationKey, InitializationListener initializationListener) {
        initImpl();
        IronSource.init(activity, applicationKey, initializationListener);
        loadInterstitial();
    }

    /**
     * Converts the requested units to IronSource.AD_UNIT by ordinal. A null varargs array passes
     * null to the SDK, and an empty one passes an empty array.
     */
    public static void init(Activity activity, String applicationKey, AD_UNIT... adUnits) {
        initImpl();
        IronSource.AD_UNIT[] units = null;
        if (adUnits != null) {
            units = new IronSource.AD_UNIT[adUnits.length];
            for (int i = 0; i < adUnits.length; i++) {
                // Example: BANNER has ordinal 3 and maps to IronSource.AD_UNIT.values()[3]. A
                // constant here whose ordinal lies past the end of that array would throw
                // ArrayIndexOutOfBoundsException.
                units[i] = IronSource.AD_UNIT.values()[adUnits[i].ordinal()];
            }
        }
        IronSource.init(activity, applicationKey, units);
        loadInterstitial();
    }

    /**
     * Combines both variants: the units are converted the same way, and the initialization
     * listener goes straight to the SDK.
     */
    public static void init(Activity activity, String applicationKey, InitializationListener initializationListener, AD_UNIT... adUnits) {
        initImpl();
        IronSource.AD_UNIT[] units = null;
        if (adUnits != null) {
            units = new IronSource.AD_UNIT[adUnits.length];
            for (int i = 0; i < adUnits.length; i++) {
                units[i] = IronSource.AD_UNIT.values()[adUnits[i].ordinal()];
            }
        }
        IronSource.init(activity, applicationKey, initializationListener, units);
        loadInterstitial();
    }

    /**
     * Each app listener field below pairs with an SDK bridge field. initImpl builds each bridge
     * once, and the bridge reads its app field on every event, so while the app listener is null
     * its events are only logged.
     */
    private static ImpressionDataListener sImpressionDataListener;
    private static com.ironsource.mediationsdk.impressionData.ImpressionDataListener sIronImpressionDataListener;

    private static InterstitialListener sInterstitialListener;
    private static com.ironsource.mediationsdk.sdk.InterstitialListener sIronInterstitialListener;

    private static OfferwallListener sOfferwallListener;
    private static com.ironsource.mediationsdk.sdk.OfferwallListener sIronOfferwallListener;

    private static RewardedVideoListener sRewardedVideoListener;
    private static com.ironsource.mediationsdk.sdk.RewardedVideoListener sIronRewardedVideoListener;

    /**
     * Unlike the other app listeners, this one has no bridge: showBanner attaches it to each
     * banner it creates, provided it was set by then.
     */
    private static LevelPlayBannerListener sLevelPlayBannerListener;

    /**
     * Holds at most one tracked banner per Activity. The weak keys keep the map from holding an
     * activity alive, and onDestroy removes and destroys the entry.
     */
    private static Map<Activity, IronSourceBannerLayout> sBanners = new WeakHashMap<>();

    /**
     * Each bridge is created and registered only while its field is still null, so repeated init
     * calls register no duplicates; the flag and the config setting are simply applied again.
     */
    private static void initImpl() {
        sInited.set(true);
        logInfo("initImpl");
        // Configured before IronSource.init, which every overload calls right after this method.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        if (sIronImpressionDataListener == null) {
            // Wraps each impression in AdImpressionData before handing it on, so the SDK's own
            // object never reaches the app listener.
            sIronImpressionDataListener = impressionData -> {
                logInfo("onImpressionSuccess");
                if (sImpressionDataListener != null) {
                    sImpressionDataListener.onImpressionSuccess(new AdImpressionData(impressionData));
                }
            };
            IronSource.addImpressionDataListener(sIronImpressionDataListener);
        }
        if (sIronInterstitialListener == null) {
            sIronInterstitialListener = new com.ironsource.mediationsdk.sdk.InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    logInfo("onInterstitialAdReady");
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdReady();
                    }
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError e) {
                    // Each failure is logged with the SDK error's text and forwarded as an AdError
                    // that carries the same code and message.
                    logInfo("onInterstitialAdLoadFailed: " + e.toString());
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdLoadFailed(new AdError(e));
                    }
                }

                @Override
                public void onInterstitialAdOpened() {
                    logInfo("onInterstitialAdOpened");
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdOpened();
                    }
                }

                @Override
                public void onInterstitialAdClosed() {
                    logInfo("onInterstitialAdClosed");
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdClosed();
                    }
                    // Requests the next interstitial after the app listener has handled the close;
                    // loadInterstitial skips the request if an ad is already ready.
                    loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    logInfo("onInterstitialAdShowSucceeded");
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdShowSucceeded();
                    }
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError e) {
                    logInfo("onInterstitialAdShowFailed: " + e.toString());
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdShowFailed(new AdError(e));
                    }
                }

                @Override
                public void onInterstitialAdClicked() {
                    logInfo("onInterstitialAdClicked");
                    if (sInterstitialListener != null) {
                        sInterstitialListener.onInterstitialAdClicked();
                    }
                }
            };
            IronSource.setInterstitialListener(sIronInterstitialListener);
        }
        if (sIronOfferwallListener == null) {
            sIronOfferwallListener = new com.ironsource.mediationsdk.sdk.OfferwallListener() {
                @Override
                public void onOfferwallAvailable(boolean available) {
                    logInfo("onOfferwallAvailable: " + available);
                    if (sOfferwallListener != null) {
                        sOfferwallListener.onOfferwallAvailable(available);
                    }
                }

                @Override
                public void onOfferwallOpened() {
                    logInfo("onOfferwallOpened");
                    if (sOfferwallListener != null) {
                        sOfferwallListener.onOfferwallOpened();
                    }
                }

                @Override
                public void onOfferwallShowFailed(IronSourceError e) {
                    logInfo("onOfferwallShowFailed: " + e.toString());
                    if (sOfferwallListener != null) {
                        sOfferwallListener.onOfferwallShowFailed(new AdError(e));
                    }
                }

                @Override
                public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                    logInfo("onOfferwallAdCredited");
                    if (sOfferwallListener != null) {
                        // The app listener's boolean goes back to the SDK unchanged.
                        return sOfferwallListener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
                    }
                    // Without an app listener nobody took the credits, so the SDK keeps them.
                    return false;
                }

                @Override
                public void onGetOfferwallCreditsFailed(IronSourceError e) {
                    logInfo("onGetOfferwallCreditsFailed: " + e.toString());
                    if (sOfferwallListener != null) {
                        sOfferwallListener.onGetOfferwallCreditsFailed(new AdError(e));
                    }
                }

                @Override
                public void onOfferwallClosed() {
                    logInfo("onOfferwallClosed");
                    if (sOfferwallListener != null) {
                        sOfferwallListener.onOfferwallClosed();
                    }
                }
            };
            IronSource.setOfferwallListener(sIronOfferwallListener);
        }
        if (sIronRewardedVideoListener == null) {
            sIronRewardedVideoListener = new com.ironsource.mediationsdk.sdk.RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    logInfo("onRewardedVideoAdOpened");
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    logInfo("onRewardedVideoAdClosed");
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    logInfo("onRewardedVideoAvailabilityChanged: " + available);
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    logInfo("onRewardedVideoAdStarted");
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdStarted();
                    }
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    logInfo("onRewardedVideoAdEnded");
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdEnded();
                    }
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    // Placements are copied into AdPlacement for the app listener, here and for
                    // clicks below.
                    logInfo("onRewardedVideoAdRewarded: " + placement.toString());
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdRewarded(new AdPlacement(placement));
                    }
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError e) {
                    logInfo("onRewardedVideoAdShowFailed: " + e.toString());
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdShowFailed(new AdError(e));
                    }
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    logInfo("onRewardedVideoAdClicked");
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAdClicked(new AdPlacement(placement));
                    }
                }
            };
            IronSource.setRewardedVideoListener(sIronRewardedVideoListener);
        }
    }

    /**
     * Only resume and pause are forwarded to the SDK; onDestroy here handles only this class's
     * banner bookkeeping.
     */
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Destroys the banner that showBanner last recorded for this activity, and does nothing if
     * there is no entry. Call it from the activity's onDestroy, because the weak map only drops
     * the reference.
     */
    public static void onDestroy(Activity activity) {
        IronSourceBannerLayout banner = sBanners.remove(activity);
        if (banner != null) {
            IronSource.destroyBanner(banner);
        }
    }

    /**
     * Stores the app listener that the rewarded-video bridge reads. It throws RuntimeException if
     * any init overload has already run, so call it before init.
     */
    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        checkInit();
        sRewardedVideoListener = rewardedVideoListener;
    }

    /**
     * Follows the same before-init rule as setRewardedVideoListener.
     */
    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        checkInit();
        sInterstitialListener = interstitialListener;
    }

    /**
     * Follows the same before-init rule as setRewardedVideoListener.
     */
    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        checkInit();
        sOfferwallListener = offerwallListener;
    }

    /**
     * Despite the name, this keeps a single listener, so a second call replaces the first; the
     * same before-init rule applies.
     */
    public static void addImpressionDataListener(ImpressionDataListener impressionDataListener) {
        checkInit();
        sImpressionDataListener = impressionDataListener;
    }

    /**
     * Throws whenever sInited is true. Because that flag is never reset, every setter call made
     * after the first init fails for the rest of the process.
     */
    private static void checkInit() {
        if (sInited.get()) {
            throw new RuntimeException("Make sure you set the listeners before initializing the SDK, to avoid any loss of information.");
        }
    }

    public static void validateIntegration(Activity activity) {
        IntegrationHelper.validateIntegration(activity);
    }

    private static void logInfo(String message) {
        Log.d(LogTag, message);
    }

    public static void setUserId(String userId) {
        IronSource.setUserId(userId);
    }

    /**
     * AdSegment extends IronSourceSegment, so the segment is handed to the SDK as it is.
     */
    public static void setSegment(AdSegment segment) {
        IronSource.setSegment(segment);
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        IronSource.setRewardedVideoServerParameters(parameters);
    }

    public static void clearRewardedVideoServerParameters() {
        IronSource.clearRewardedVideoServerParameters();
    }

    /**
     * Goes through SupersonicConfig, the same config object that initImpl uses, rather than
     * through IronSource.
     */
    public static void setOfferwallCustomParams(Map<String, String> parameters) {
        SupersonicConfig.getConfigObj().setOfferwallCustomParams(parameters);
    }

    public static void setConsent(boolean consent) {
        IronSource.setConsent(consent);
    }

    public static void setMetaData(String key, String value) {
        IronSource.setMetaData(key, value);
    }

    /**
     * Returns true only when the SDK reports a rewarded video as available and the show was
     * requested. On false nothing is shown and, unlike showInterstitial, no load is started.
     */
    public static boolean showRewardedVideo(String placementName) {
        logInfo("showRewardedVideo");
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            return true;
        }
        return false;
    }

    public static boolean showRewardedVideo() {
        logInfo("showRewardedVideo");
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            return true;
        }
        return false;
    }

    /**
     * Uses the same pattern for the offerwall: check availability, show, return true; false means
     * no show call was made.
     */
    public static boolean showOfferwall() {
        logInfo("showOfferwall");
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
            return true;
        }
        return false;
    }

    public static boolean showOfferwall(String placementName) {
        logInfo("showOfferwall");
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall(placementName);
            return true;
        }
        return false;
    }

    /**
     * Skips the request when an interstitial is already ready, so init, the close callback and the
     * show methods can call it without checking first.
     */
    public static void loadInterstitial() {
        logInfo("loadInterstitial");
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    /**
     * When no interstitial is ready, returns false and starts a load so that a later call can
     * succeed.
     */
    public static boolean showInterstitial(String placementName) {
        logInfo("showInterstitial");
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(placementName);
            return true;
        }
        loadInterstitial();
        return false;
    }

    public static boolean showInterstitial() {
        logInfo("showInterstitial");
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            return true;
        }
        loadInterstitial();
        return false;
    }

    /**
     * Uses these defaults: BANNER size, no caller container (the activity's content view is used)
     * and no listener.
     */
    public static boolean showBanner(Activity activity) {
        return showBanner(activity, "", AdBannerSize.BANNER, null,null);
    }

    public static boolean showBanner(Activity activity, String placementName) {
        return showBanner(activity, placementName, AdBannerSize.BANNER, null, null);
    }

    public static boolean showBanner(Activity activity, String placementName, BannerListener bannerListener) {
        return showBanner(activity, placementName, AdBannerSize.BANNER, null, bannerListener);
    }

    /**
     * Returns true only when the SDK created a banner and a container was found or made; in that
     * case the banner is loaded and recorded against the activity.
     */
    public static boolean showBanner(Activity activity, String placementName, AdBannerSize adBannerSize, ViewGroup container, BannerListener bannerListener) {
        logInfo("showBanner");
        // Maps each AdBannerSize to the ISBannerSize of the same name, and any other value,
        // including null, falls through to ISBannerSize.BANNER. Example: RECTANGLE fails the first
        // two tests and yields ISBannerSize.RECTANGLE.
        IronSourceBannerLayout banner = IronSource.createBanner(activity,
                adBannerSize == AdBannerSize.BANNER ? ISBannerSize.BANNER :
                        adBannerSize == AdBannerSize.LARGE ? ISBannerSize.LARGE :
                                adBannerSize == AdBannerSize.RECTANGLE ? ISBannerSize.RECTANGLE :
                                        adBannerSize == AdBannerSize.SMART ? ISBannerSize.SMART : ISBannerSize.BANNER);
        if (banner != null) {
            if (container == null) {
                // With no container given, the banner goes into a tagged full-width, wrap-height
                // FrameLayout inside the content view, created on first use and reused afterwards.
                // If the content view is missing, container stays null and the method returns
                // false without loading.
                ViewGroup contentView = activity.findViewById(android.R.id.content);
                if (contentView != null) {
                    container = contentView.findViewWithTag(BannerTag);
                    if (container == null) {
                        container = new FrameLayout(activity);
                        container.setTag(BannerTag);
                        contentView.addView(container, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            if (container != null) {
                // Clears the container so it holds only the new banner; a previous banner removed
                // here loses its parent, which the check after the put relies on.
                container.removeAllViews();
                container.addView(banner, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Applied only to banners created after setLevelPlayBannerListener was called;
                // earlier banners keep the listener they were given, if any.
                if (sLevelPlayBannerListener != null) {
                    banner.setLevelPlayBannerListener(sLevelPlayBannerListener);
                }
                // A fresh SDK listener for each banner captures this call's bannerListener; when
                // bannerListener is null, the events are only logged.
                banner.setBannerListener(new com.ironsource.mediationsdk.sdk.BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        logInfo("onBannerAdLoaded");
                        banner.setVisibility(View.VISIBLE);
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdLoaded();
                        }
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError e) {
                        logInfo("onBannerAdLoadFailed: " + e.toString());
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdLoadFailed(new AdError(e));
                        }
                    }

                    @Override
                    public void onBannerAdClicked() {
                        logInfo("onBannerAdClicked");
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                        logInfo("onBannerAdScreenPresented");
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdScreenPresented();
                        }
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                        logInfo("onBannerAdScreenDismissed");
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdScreenDismissed();
                        }
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                        logInfo("onBannerAdLeftApplication");
                        if (bannerListener!=null) {
                            bannerListener.onBannerAdLeftApplication();
                        }
                    }
                });
                // Loads only after the banner is attached and its listeners are set, so load
                // results reach this call's listener.
                IronSource.loadBanner(banner, placementName);
                // Replaces any earlier entry for this activity, so onDestroy reaches only the
                // latest banner; an earlier one taken off screen above is destroyed here.
                IronSourceBannerLayout old = sBanners.put(activity, banner);
                if (old != null && old.getParent() == null) {
                    IronSource.destroyBanner(old);
                }
            }
        }
        // Example: a null container and an activity without a content view give false, even though
        // the SDK created a banner.
        return banner != null && container != null;
    }

    /**
     * Passed straight to the SDK without checkInit, so unlike the bridged setters it may be called
     * after init.
     */
    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener levelPlayRewardedVideoListener) {
        IronSource.setLevelPlayRewardedVideoListener(levelPlayRewardedVideoListener);
    }

    /**
     * Passed straight to the SDK without checkInit, like the rewarded-video variant above.
     */
    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener levelPlayInterstitialListener) {
        IronSource.setLevelPlayInterstitialListener(levelPlayInterstitialListener);
    }

    /**
     * Only stores the listener; showBanner applies it to the banners it creates afterwards.
     */
    public static void setLevelPlayBannerListener(LevelPlayBannerListener levelPlayBannerListener) {
        sLevelPlayBannerListener = levelPlayBannerListener;
    }

}
