// Stand-in for ironSource's com.ironsource.mediationsdk.model.PlacementAvailabilitySettings (capping/pacing of a placement; the stand-in sets none).
package com.ironsource.mediationsdk.model;

public class PlacementAvailabilitySettings {
}
