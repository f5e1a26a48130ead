// Stand-in for ironSource's com.ironsource.adapters.supersonicads.SupersonicConfig: keeps the offerwall settings.
package com.ironsource.adapters.supersonicads;

import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    /**
     * Keeps nothing, unlike ironSource's class; only IronSource.record sees the value.
     */
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        IronSource.record("setClientSideCallbacks " + clientSideCallbacks);
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
        IronSource.record("setOfferwallCustomParams " + params);
    }
}
