// Stand-in for the ad SDK's shell, not rebuilt here: the version code of the shell that loads the
// plug-in, as the host hands it in.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    private static volatile int sdkVersionCode;

    public static int getSDKVersionCode() {
        return sdkVersionCode;
    }

    public static void setSDKVersionCode(int versionCode) {
        sdkVersionCode = versionCode;
    }
}
