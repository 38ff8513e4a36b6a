/*
 * Shares a web page by sending an intent with a custom action to whichever activity handles it.
 * The intent carries the URL, title, summary, app name and thumbnail path. canShareWebPage decides
 * whether this target is offered at all. execute runs the base execute and then startShare, and
 * doShare builds the intent and launches it from the current activity.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.external.R;

import java.util.List;

class WebPageShareTarget extends ShareTargetBase {
    /**
     * True only when some installed activity answers the action, the url is a web URL and menuType
     * is not 2. A web URL with menuType 2 gives false.
     */
    public static boolean canShareWebPage(String url, int menuType) {
        List<ResolveInfo> resolveinfos = AppComponents.getInstance().getAppContext().getPackageManager().queryIntentActivities(new Intent("com.dw.quan.action.ACTION_SHARE_WEBPAGE"), 0);
        if (resolveinfos == null || resolveinfos.size() <= 0 || !UrlUtils.isWebUrl(url) || menuType == 2) {
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        super.execute();
        startShare();
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_webpage);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getShareType() {
        return String.valueOf(14);
    }

    @Override
    public String getName() {
        return ResourceHelper.getString(R.string.share_to_webpage);
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    protected void doShare(int shareDataType, String text, String url, Bitmap bitmap, String imagePath, Bitmap iconBitmap, Bitmap thumbBitmap, byte[] bytes) {
        Intent intent = new Intent("com.dw.quan.action.ACTION_SHARE_WEBPAGE");
        intent.putExtra("url", url);
        intent.putExtra("title", getShareInfo().getTitle());
        intent.putExtra("summary", getShareInfo().getDescription());
        intent.putExtra("appname", ResourceHelper.getString(R.string.share_app_name));
        intent.putExtra("thumbimagepath", imagePath);
        // If there is no current activity, or no handler by the time of sharing, the share ends
        // silently and no result is reported.
        try {
            Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public int getId() {
        return 12;
    }

    @Override
    public void onDismiss() {
    }
}
