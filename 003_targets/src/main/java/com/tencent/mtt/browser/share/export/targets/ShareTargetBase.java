/*
 * Base of the share targets: share stores the ShareInfo and startShare later unpacks it into one
 * doShare call, so share must come first. Subclasses supply the enabled check, share type,
 * dismissal and the sending itself; notifyShareResult shows the outcome and logs it under the
 * target's id.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mtt.browser.share.ShareInfo;

/**
 * The targets' base: keeps the ShareInfo and hands its data to doShare.
 */
abstract class ShareTargetBase implements ShareItem {
    protected Intent shareIntent;
    private ShareInfo shareInfo;

    @Override
    public void share(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    @Override
    public void execute() {
    }

    /**
     * The ShareInfo's content type is the shareDataType.
     */
    protected void startShare() {
        ShareInfo info = this.shareInfo;
        // Only the content type, share text, URL and local image path reach doShare; every bitmap
        // and the byte array go as null.
        doShare(info.getContentType(), info.getShareText(), info.getUrl(), null, info.getLocalImagePath(), null, null, null);
    }

    public abstract boolean isEnabled();

    public abstract String getShareType();

    protected abstract void doShare(int shareDataType, String text, String url, Bitmap bitmap, String imagePath, Bitmap iconBitmap, Bitmap thumbBitmap, byte[] bytes);

    public abstract void onDismiss();

    /**
     * Prepares shareIntent: the texts, a line each, sent as plain text.
     */
    protected void openQqJumpActivity(String[] strs) {
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        this.shareIntent.setType("text/plain");
        this.shareIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", strs));
    }

    protected void notifyShareResult(boolean success) {
        ShareFailureNotifier.showResult(success);
        // Success is reported as 0 and failure as -2, the codes ShareResultReporter logs.
        ShareResultReporter.getInstance().onShareResult(success ? 0 : -2, getId());
    }
}
