// Stand-in for ironSource's com.ironsource.mediationsdk.ISBannerSize: the banner sizes.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER", 50);
    public static final ISBannerSize LARGE = new ISBannerSize("LARGE", 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize("RECTANGLE", 250);
    /**
     * Fixed at 50 high here; in ironSource a smart banner is 90 high on tablets.
     */
    public static final ISBannerSize SMART = new ISBannerSize("SMART", 50);

    private final String description;
    private final int height;

    private ISBannerSize(String description, int height) {
        this.description = description;
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public int getHeight() {
        return height;
    }
}
