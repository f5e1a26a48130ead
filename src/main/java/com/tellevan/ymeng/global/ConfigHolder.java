/*
 * Keeps a single process-wide Config in a static field and reads its values with fallbacks, so
 * callers need no null check. Before setConfig runs, each string getter returns "" and
 * getThirdConfig returns a new empty map. A set Config with an empty value also yields "".
 */
package com.tellevan.ymeng.global;

import android.text.TextUtils;

import com.tellevan.ymeng.Config;

import java.util.HashMap;
import java.util.Map;

public class ConfigHolder {

    private static Config config;

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config config) {
        ConfigHolder.config = config;
    }

    public static String getGameId() {
        if (config == null || TextUtils.isEmpty(config.getGameId())) {
            return "";
        }
        return config.getGameId();
    }

    public static String getProductCode() {
        if (config == null || TextUtils.isEmpty(config.getProductCode())) {
            return "";
        }
        return config.getProductCode();
    }

    public static String getProductKey() {
        if (config == null || TextUtils.isEmpty(config.getProductKey())) {
            return "";
        }
        return config.getProductKey();
    }

    public static String getProjectId() {
        if (config == null || TextUtils.isEmpty(config.getProjectId())) {
            return "";
        }
        return config.getProjectId();
    }

    /**
     * The empty-map fallback covers only a missing Config. Once one is set, whatever its
     * getThirdConfig returns is passed straight through.
     */
    public static Map<String, Object> getThirdConfig() {
        if (config == null) {
            return new HashMap<String, Object>();
        }
        return config.getThirdConfig();
    }

}
