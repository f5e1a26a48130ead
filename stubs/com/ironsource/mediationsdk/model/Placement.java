// Stand-in for ironSource's com.ironsource.mediationsdk.model.Placement: a placement and its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;
    private final String placementName;
    private final boolean isDefault;
    private final String rewardName;
    private final int rewardAmount;
    private final PlacementAvailabilitySettings availabilitySettings;

    public Placement(int placementId, String placementName, boolean isDefault, String rewardName, int rewardAmount,
                     PlacementAvailabilitySettings availabilitySettings) {
        this.placementId = placementId;
        this.placementName = placementName;
        this.isDefault = isDefault;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.availabilitySettings = availabilitySettings;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public PlacementAvailabilitySettings getPlacementAvailabilitySettings() {
        return availabilitySettings;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName + ", reward name: " + rewardName + " , amount: " + rewardAmount;
    }
}
