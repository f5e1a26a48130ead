/*
 * Rebuilds an SDK placement from its id, name, default flag, reward name, reward amount and
 * availability settings; AdSdk hands the result to rewarded-video listeners.
 */
package com.tellevan.ymeng.third.ironsource;

import com.ironsource.mediationsdk.model.Placement;

public class AdPlacement extends Placement {

    public AdPlacement(Placement placement) {
        super(placement.getPlacementId(),
                placement.getPlacementName(),
                placement.isDefault(),
                placement.getRewardName(),
                placement.getRewardAmount(),
                placement.getPlacementAvailabilitySettings());
    }

}
