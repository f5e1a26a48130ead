// Stand-in for ironSource's com.ironsource.mediationsdk.IronSourceBannerLayout: the view a banner ad is shown in.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    final ISBannerSize size;
    BannerListener bannerListener;
    boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (size.getHeight() * density));
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    /**
     * Drops the listener; ironSource's layout keeps it and reports banner events to it.
     */
    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
    }
}
