// Stand-in for the ad SDK shell's API, not rebuilt here: one splash resource for the app's downloader.
package com.qq.e.ads.splash;

import com.qq.e.comm.pi.SplashCustomSettingListener;

public class SplashDownloadRes {
    public enum ResType {
        IMG, VIDEO
    }

    private final String url;
    private final String path;
    private final String name;
    private final ResType type;
    private final String posid;
    private final String cl;
    private final SplashCustomSettingListener.DownloadCallback callback;

    public SplashDownloadRes(String url, String path, String name, ResType type, String posid,
            SplashCustomSettingListener.DownloadCallback callback) {
        this(url, path, name, type, posid, null, callback);
    }

    public SplashDownloadRes(String url, String path, String name, ResType type, String posid, String cl,
            SplashCustomSettingListener.DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.type = type;
        this.posid = posid;
        this.cl = cl;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public ResType getType() {
        return type;
    }

    public String getPosid() {
        return posid;
    }

    public String getCl() {
        return cl;
    }

    public SplashCustomSettingListener.DownloadCallback getCallback() {
        return callback;
    }
}
