// Stand-in for the ad SDK shell's API, not rebuilt here: what the app registers to open its own
// landing pages.
package com.qq.e.comm.pi;

import android.content.Context;

public interface CustomLandingPageListener {
    boolean jumpToCustomLandingPage(Context context, String url, String clickInfo);
}
