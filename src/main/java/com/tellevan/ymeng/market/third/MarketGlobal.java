/*
 * Process-wide holder for the application, context and MkConfig shared by the market code; each
 * field stays null until its setter runs.
 */
package com.tellevan.ymeng.market.third;

import android.app.Application;
import android.content.Context;

import com.tellevan.ymeng.market.MkConfig;

public class MarketGlobal {
    private static MarketGlobal instance;
    private Context mContext;
    private Application application;
    private MkConfig config;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static MarketGlobal getInstance() {
        if (instance == null) {
            synchronized (MarketGlobal.class) {
                if (instance == null) {
                    instance = new MarketGlobal();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public MkConfig getConfig() {
        return config;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }
}
