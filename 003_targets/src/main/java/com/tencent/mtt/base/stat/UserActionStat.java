package com.tencent.mtt.base.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the user's actions by their ids. No statistics server is rebuilt: the counts stay in memory.
 */
public class UserActionStat {
    private static final UserActionStat INSTANCE = new UserActionStat();
    private final Map<Integer, Integer> counts = new ConcurrentHashMap<>();

    public static UserActionStat getInstance() {
        return INSTANCE;
    }

    public void addCount(int action) {
        // Atomic merge: the first call stores 1 and each later one adds 1, even across threads.
        this.counts.merge(action, 1, Integer::sum);
    }
}
