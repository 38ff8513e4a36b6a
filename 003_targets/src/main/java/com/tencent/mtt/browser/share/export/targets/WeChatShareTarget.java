/*
 * Shares to WeChat by handing the ShareInfo's content type, text, URL and image path to
 * ShareAppFilter with WeChat's package name. execute runs the base's empty execute and then
 * startShare, so share must be called first. The target is always enabled, has id 1 and share type
 * '9', and handles no intent.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.external.R;

/**
 * Shares to WeChat with the plain share intent.
 */
class WeChatShareTarget extends ShareTargetBase {
    @Override
    public void execute() {
        super.execute();
        startShare();
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_wechat);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getShareType() {
        return String.valueOf(9);
    }

    @Override
    public String getName() {
        return ResourceHelper.getString(R.string.share_to_wechat);
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    protected void doShare(int shareDataType, String text, String url, Bitmap bitmap, String imagePath, Bitmap iconBitmap, Bitmap thumbBitmap, byte[] bytes) {
        // A fresh ShareAppFilter is built for each share from the application context.
        new ShareAppFilter(AppComponents.getInstance().getAppContext()).shareToApp(shareDataType, text, url, imagePath, "com.tencent.mm", null);
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public void onDismiss() {
    }
}
