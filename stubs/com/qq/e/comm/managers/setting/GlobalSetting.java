// Stand-in for the ad SDK's shell, not rebuilt here: the channel that the app sets.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static volatile int channel;

    public static int getChannel() {
        return channel;
    }

    public static void setChannel(int value) {
        channel = value;
    }
}
