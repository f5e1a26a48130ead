/*
 * Holds market settings: a debug flag, a log flag and a free-form map of extra values keyed by
 * string. getThirdConfig and putThirdExtra hand out the live map, so edits made through them
 * change this config.
 */
package com.tellevan.ymeng.market;

import java.util.HashMap;
import java.util.Map;

/**
 * MarketConfig
 */
public class MkConfig implements Cloneable {
    /**
     * clone() gives the copy a map of its own, so later changes to one config miss the other.
     */
    private Map<String, Object> thirdConfig = new HashMap<>();
    private boolean debug = false;
    private boolean log = false;

    @Override
    protected Object clone() {
        MkConfig newConfig = null;
        try {
            newConfig = (MkConfig) super.clone();
            // Values in the map are still shared between the two configs; only the map itself is
            // new.
            newConfig.thirdConfig = new HashMap<>(thirdConfig);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newConfig;
    }
    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    public Object getThirdExtra(String key) {
        return thirdConfig.get(key);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLog() {
        return log;
    }

    public Map<String, Object> putThirdExtra(String key, Object value) {
        thirdConfig.put(key, value);
        return thirdConfig;
    }

    /*
     * 对象复用，需要调用reset方法
     */
    public void reset() {
        // Clears log and the map but leaves debug as it was.
        log = false;
        thirdConfig.clear();
    }

    public void setDebug(boolean value) {
        debug = value;
    }

    public void setLog(boolean log) {
        this.log = log;
    }
}
