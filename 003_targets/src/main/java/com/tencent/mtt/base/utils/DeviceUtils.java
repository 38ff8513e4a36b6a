/*
 * Returns the display height in pixels from the application context's metrics.
 */
package com.tencent.mtt.base.utils;

import com.tencent.mtt.browser.engine.AppComponents;

public class DeviceUtils {
    public static int getScreenHeight() {
        return AppComponents.getInstance().getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
