// Stand-in for the ad SDK shell's API, not rebuilt here: the app's own downloader for splash
// resources, and the callback that it reports each resource to.
package com.qq.e.comm.pi;

import com.qq.e.ads.splash.SplashDownloadRes;

import java.util.List;

public interface SplashCustomSettingListener {
    boolean download(List<SplashDownloadRes> resList);

    interface DownloadCallback {
        void onStarted();

        void onPaused();

        void onProgress(long finished, long total, int percentage);

        void onFailed(SplashDownloadRes res);

        void onComplete();

        void onCanceled();
    }
}
