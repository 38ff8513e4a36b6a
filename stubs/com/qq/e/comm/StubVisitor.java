// Stand-in for the ad SDK's shell, the host program that loads the plug-in; not rebuilt here. It hands
// each call to what the app registered with the shell, and answers false or null where nothing is.
package com.qq.e.comm;

import android.content.Context;
import android.os.Build;

import com.qq.e.ads.splash.SplashDownloadRes;
import com.qq.e.comm.pi.AppDownloadCallback;
import com.qq.e.comm.pi.CustomLandingPageListener;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.pi.SplashCustomSettingListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class StubVisitor {
    private static final StubVisitor INSTANCE = new StubVisitor();

    private AppDownloadCallback appDownloadCallback;
    private CustomLandingPageListener customLandingPageListener;
    private ICustomAdDataGenerator customAdDataGenerator;
    private SplashCustomSettingListener splashCustomSettingListener;
    private boolean currentPageAllowAutoInstall;

    public static StubVisitor getInstance() {
        return INSTANCE;
    }

    // What the app registers with the shell.

    public void setAppDownloadCallback(AppDownloadCallback callback) {
        appDownloadCallback = callback;
    }

    public void setCustomLandingPageListener(CustomLandingPageListener listener) {
        customLandingPageListener = listener;
    }

    public void setCustomAdDataGenerator(ICustomAdDataGenerator generator) {
        customAdDataGenerator = generator;
    }

    public void setSplashCustomSettingListener(SplashCustomSettingListener listener) {
        splashCustomSettingListener = listener;
    }

    public void setCurrentPageAllowAutoInstall(boolean allow) {
        currentPageAllowAutoInstall = allow;
    }

    // What the plug-in calls.

    public AppDownloadCallback getAppDownloadCallback() {
        return appDownloadCallback;
    }

    public boolean jumpToCustomLandingPage(Context context, String url, String clickInfo) {
        return customLandingPageListener != null
                && customLandingPageListener.jumpToCustomLandingPage(context, url, clickInfo);
    }

    public boolean loadCustomAdData(String clickInfo, Map<String, String> requestParam,
            ICustomAdDataGenerator.LoadADCallback callback) {
        return customAdDataGenerator != null
                && customAdDataGenerator.loadCustomAdData(clickInfo, requestParam, callback);
    }

    public boolean setSplashCustomDownloaderListener(List<SplashDownloadRes> resList) {
        return splashCustomSettingListener != null && splashCustomSettingListener.download(resList);
    }

    public JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    public boolean isIsCurrentPageAllowAutoInstall() {
        return currentPageAllowAutoInstall;
    }

    public boolean isSupportCustomRequestAdData() {
        return customAdDataGenerator != null;
    }
}
