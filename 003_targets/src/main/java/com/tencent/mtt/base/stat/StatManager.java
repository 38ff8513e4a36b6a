package com.tencent.mtt.base.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the app's events. No statistics server is rebuilt: the counts stay in memory.
 */
public class StatManager {
    private static final StatManager INSTANCE = new StatManager();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String event) {
        // merge is atomic on ConcurrentHashMap, so concurrent reports of one event are not lost.
        this.counts.merge(event, 1, Integer::sum);
    }
}
