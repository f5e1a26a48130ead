/*
 * Process-wide singleton that holds one on/off flag per PageKey; record sets a flag and remove
 * clears it.
 */
package com.tellevan.ymeng.page;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * In-memory set of the pages that are open and the actions that are pending.
 */
public class PageRecorder {
    private static final PageRecorder instance = new PageRecorder();
    /**
     * Synchronized so that any thread can call it. A set holds each key only once, so a single
     * remove undoes two record calls.
     */
    private final Set<PageKey> keys = Collections.synchronizedSet(EnumSet.noneOf(PageKey.class));

    private PageRecorder() {
    }

    public static PageRecorder getInstance() {
        return instance;
    }

    public void record(PageKey key) {
        keys.add(key);
    }

    public boolean contains(PageKey key) {
        return keys.contains(key);
    }

    public void remove(PageKey key) {
        keys.remove(key);
    }
}
