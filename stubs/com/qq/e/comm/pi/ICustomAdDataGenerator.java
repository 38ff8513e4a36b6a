// Stand-in for the ad SDK shell's API, not rebuilt here: what the app registers to load ad data of
// its own.
package com.qq.e.comm.pi;

import java.util.Map;

public interface ICustomAdDataGenerator {
    boolean loadCustomAdData(String clickInfo, Map<String, String> requestParam, LoadADCallback callback);

    interface LoadADCallback {
    }
}
