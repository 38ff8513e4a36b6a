/*
 * Holds one process-wide reference to the current activity, which may be null. The field is
 * volatile, so a value set on one thread is seen by the others.
 */
package com.tencent.mtt.base.functionwindow;

import com.tencent.mtt.QbActivityBase;

public class FunctionWindowManager {
    private static final FunctionWindowManager INSTANCE = new FunctionWindowManager();
    private volatile QbActivityBase currentActivity;

    public static FunctionWindowManager getInstance() {
        return INSTANCE;
    }

    public QbActivityBase getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(QbActivityBase activity) {
        this.currentActivity = activity;
    }
}
