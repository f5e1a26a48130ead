// Stand-in for ironSource's com.ironsource.mediationsdk.integration.IntegrationHelper: reports what this build integrates.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Verifies nothing; ironSource's version checks the adapters and logs the results.
        IronSource.record("validateIntegration " + activity.getPackageName() + ": ironSource stand-in, no mediation adapters");
    }
}
