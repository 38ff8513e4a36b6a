/*
 * Gates calls from the plugin into the host SDK by the host's version code from SDKStatus and, for
 * some calls, by a FeatureFlags switch, then forwards them to StubVisitor or GDTADManager. Below
 * the needed version the gated methods return a fixed default (false, null or a set directory
 * name) or do nothing, so the host is not called at all. downloadSplashResources turns
 * ResourceInfo entries into a list of splash image and video files not yet on disk and hands it to
 * the host's custom downloader, with a callback that fetches a failed file again through
 * ResourceDownloader.
 */
package com.qq.e.comm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashDownloadRes;
import com.qq.e.comm.StubVisitor;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.AppDownloadCallback;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.pi.SplashCustomSettingListener;
import com.qq.e.comm.plugin.media.MediaType;
import com.qq.e.comm.plugin.log.GdtLog;
import com.qq.e.comm.plugin.resource.cache.FileNameResolver;
import com.qq.e.comm.plugin.resource.ResourceDownloader;
import com.qq.e.comm.plugin.download.DownloadTask;
import com.qq.e.comm.plugin.model.ResourceInfo;
import com.qq.e.comm.plugin.util.FeatureFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PluginBridge {
  
    
    private PluginBridge() {
        
    }
    
    /**
     * Lazy singleton with double-checked locking: the unlocked check skips the lock once the
     * instance exists, the second check inside the lock stops two racing threads from each
     * creating one, and the volatile field keeps a thread from seeing a half-built object.
     */
    public static PluginBridge getInstance() {
        if(instance == null) {
            synchronized (PluginBridge.class) {
                if(instance == null) {
                    instance = new PluginBridge();
                }
            }  
        }
        return instance;
    }
    
    /**
     * Forwards a finished download to the host's AppDownloadCallback only for host version 90 or
     * higher; a null task or missing callback is ignored, and any exception is logged rather than
     * thrown back to the download code.
     */
    public void notifyDownloadComplete(DownloadTask task) {
        try {
            if(SDKStatus.getSDKVersionCode() < 90) {
                return;
            }
            AppDownloadCallback callback = StubVisitor.getInstance().getAppDownloadCallback();
            if(callback != null && task != null) {
                callback.onDownloadComplete(task.getTaskId(), task.getAppName(), task.getPackageName());
            }  
        } catch (Exception e) {
            GdtLog.error(e);
        }
    }
    
    /**
     * Adds the global channel to info under key only when the host is at least version 50, key is
     * non-empty, info is non-null and the channel is positive; a channel of 0 leaves info
     * unchanged. Errors from JSONObject.put are printed, not thrown.
     */
    public void putChannelInfo(String key, JSONObject info) {
        if (SDKStatus.getSDKVersionCode() < 50 || TextUtils.isEmpty(key) || info == null) {
            return;
        }
        try {
            int channel = GlobalSetting.getChannel();
            if (channel > 0) {
                info.put(key, channel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false for hosts below version 20 and when the host call throws, so callers see both
     * as the landing page not being opened.
     */
    public boolean jumpToCustomLandingPage2(Context context, String url, String clickInfo) {
        if (SDKStatus.getSDKVersionCode() < 20) {
            return false;
        }

        try {
            return StubVisitor.getInstance().jumpToCustomLandingPage(context, url, clickInfo);
        } catch(Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
    
    /**
     * Needs both host support (see isCustomRequestSupported) and the request_ad_data_outter_flow
     * flag; unlike the other forwarding methods, it does not catch exceptions from the host call.
     */
    public boolean loadCustomAdData2(String clickInfo, Map<String, String> requestParam,
            ICustomAdDataGenerator.LoadADCallback callback) {
        if(!isCustomRequestSupported() || !FeatureFlags.isEnabled("request_ad_data_outter_flow")) {
            return false;
        }
        return StubVisitor.getInstance().loadCustomAdData(clickInfo, requestParam, callback);
    }
    
    /**
     * Uses false for nameFileByVideoMD5; the nameFileByVideoMD5 feature flag is still checked
     * inside.
     */
    public boolean downloadSplashResources(List<ResourceInfo> resInfos) {
        return downloadSplashResources(resInfos, false);
    }
    
    public boolean downloadSplashResources(List<ResourceInfo> resInfos, final boolean nameFileByVideoMD5) {
        // Both checks run before the list is built, so with the host below 70 or the flag off
        // nothing is queued and false is returned.
        if(SDKStatus.getSDKVersionCode() < 70 || !FeatureFlags.isEnabled("nameFileByVideoMD5")) {
            return false;
        }
        
        // Only onFailed acts: when the host's download of a file fails, the same file is fetched
        // again through the plugin's ResourceDownloader; all other events are ignored.
        final SplashCustomSettingListener.DownloadCallback dc = new SplashCustomSettingListener.DownloadCallback() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onProgress(long finished, long total, int percentage) {
            }

            @Override
            public void onFailed(SplashDownloadRes res) {
                String cl = null;
                // cl stays null below host version 80, matching the older SplashDownloadRes
                // constructor used for those hosts further down.
                if(SDKStatus.getSDKVersionCode() >= 80) {
                    cl = res.getCl();
                }
                // Images are downloaded with false and MediaType.IMG; any other type is treated as
                // video and passed true and MediaType.VIDEO.
                if (res.getType() == SplashDownloadRes.ResType.IMG) {
                    ResourceDownloader.getInstance().download(cl, res.getPosid(), res.getUrl(), res.getName(), false,
                            MediaType.IMG, nameFileByVideoMD5);
                } else {
                    ResourceDownloader.getInstance().download(cl, res.getPosid(), res.getUrl(), res.getName(), true,
                            MediaType.VIDEO, nameFileByVideoMD5);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCanceled() {
            }
        };

        // resInfos must be non-null, since the loop iterates it directly. Only files that don't
        // exist yet and aren't already queued go into resList.
        List<SplashDownloadRes> resList = new ArrayList<SplashDownloadRes>();
        for (ResourceInfo resInfo : resInfos) {
            // An image is considered only when both the position id and image URL are non-empty;
            // its path is resolved from those two and the MD5 naming choice.
            if (!TextUtils.isEmpty(resInfo.getPosId()) && !TextUtils.isEmpty(resInfo.getImageUrl())) {
                File file = FileNameResolver.getFile(resInfo.getPosId(), resInfo.getImageUrl(), nameFileByVideoMD5);
                boolean ignore = false;
                // Matching is by absolute path, so when two entries resolve to the same file only
                // the first is queued; the scan is linear over what is queued so far.
                for (SplashDownloadRes splashDownloadRes : resList) {
                    if (splashDownloadRes.getPath().equals(file.getAbsolutePath())) {
                        ignore = true;
                    }
                }
                if (!file.exists() && !ignore) {
                    // Hosts at version 80 or higher get the constructor that also carries cl;
                    // older hosts get the one without it.
                    if(SDKStatus.getSDKVersionCode() >= 80) {
                        resList.add(new SplashDownloadRes(resInfo.getImageUrl(), file.getAbsolutePath(),
                                resInfo.getImageUrl(), SplashDownloadRes.ResType.IMG, resInfo.getPosId(),
                                resInfo.getCl(), dc));
                    } else {
                        resList.add(new SplashDownloadRes(resInfo.getImageUrl(), file.getAbsolutePath(),
                                resInfo.getImageUrl(), SplashDownloadRes.ResType.IMG, resInfo.getPosId(), dc));
                    }
                }
            }
            // A video is queued only for video type 1 with a non-empty position id and video URL;
            // other video types are skipped.
            if (!TextUtils.isEmpty(resInfo.getPosId()) && !TextUtils.isEmpty(resInfo.getVideoUrl())
                    && resInfo.getVideoType() == 1) {
                // The path is built from the video file name when one is given, else from the
                // video URL, so entries with the same file name but different URLs can share one
                // path, and then only the first is queued.
                File file = FileNameResolver.getFile(resInfo.getPosId(),
                        TextUtils.isEmpty(resInfo.getVideoFileName()) ? resInfo.getVideoUrl()
                                : resInfo.getVideoFileName(), nameFileByVideoMD5);
                boolean ignore = false;
                for (SplashDownloadRes splashDownloadRes : resList) {
                    if (splashDownloadRes.getPath().equals(file.getAbsolutePath())) {
                        ignore = true;
                    }
                }
                if (!file.exists() && !ignore) {
                    if(SDKStatus.getSDKVersionCode() >= 80) {
                        // The name field gets the video file name as given, even when it was empty
                        // and the path came from the URL.
                        resList.add(new SplashDownloadRes(resInfo.getVideoUrl(), file.getAbsolutePath(),
                                resInfo.getVideoFileName(), SplashDownloadRes.ResType.VIDEO, resInfo.getPosId(),
                                resInfo.getCl(), dc));
                    } else {
                        resList.add(new SplashDownloadRes(resInfo.getVideoUrl(), file.getAbsolutePath(),
                                resInfo.getVideoFileName(), SplashDownloadRes.ResType.VIDEO, resInfo.getPosId(),
                                dc));
                    }
                }
            }
        }
        
        // The host's return value is the result; the list is passed even when it is empty because
        // every file already exists.
        return StubVisitor.getInstance().setSplashCustomDownloaderListener(resList);
    }
    
    /**
     * Below host version 60 the fixed directory name is returned instead of asking the setting
     * manager.
     */
    public String getSettingDir2() {
        return SDKStatus.getSDKVersionCode() >= 60 ? GDTADManager.getInstance().getSM().getSettingDir() : "e_qq_com_setting";
    }
    
    /**
     * Returns null below host version 60.
     */
    public JSONObject getDeviceInfo2() {
        return SDKStatus.getSDKVersionCode() >= 60 ? StubVisitor.getInstance().getDeviceInfo() : null;
    }
    
    /**
     * false below version 90; otherwise the host's setting for the current page.
     */
    public boolean isAutoInstallAllowed() {
        return SDKStatus.getSDKVersionCode() >= 90 ? StubVisitor.getInstance().isIsCurrentPageAllowAutoInstall() : false;
    }
    
    /**
     * The && short-circuit means the host is not asked below version 90.
     */
    public boolean isCustomRequestSupported() {
        return SDKStatus.getSDKVersionCode() >= 90 && StubVisitor.getInstance().isSupportCustomRequestAdData();
    }
    
    private static volatile PluginBridge instance;
}
