/*
 * Shares the current content to QQ through the tauth SDK, or sends plain text straight to a QQ
 * activity. execute records stats, runs the base execute and then startShare. doShare gets the
 * prepared URL and image path and builds the request Bundle from them and the share info. The SDK
 * listener reports the outcome to ShareResultReporter with 0 for complete, -1 for cancel and -2
 * for error, tagged with this target's id.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.MttApplication;
import com.tencent.mtt.QbActivityBase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.UserActionStat;
import com.tencent.mtt.base.utils.UrlHelper;
import com.tencent.mtt.external.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

class QQShareTarget extends ShareTargetBase {
    QQShareTarget() {
    }

    @Override
    public void execute() {
        UserActionStat.getInstance().addCount(269);
        if (getShareInfo().getFromWhere() == 13) {
            StatManager.getInstance().reportEvent("AWNJ109");
        }
        super.execute();
        startShare();
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_qq);
    }

    @Override
    public boolean isEnabled() {
        // Returns false, but AppShareDialog still creates this target directly when a special
        // app's package matches.
        return false;
    }

    @Override
    public String getShareType() {
        return String.valueOf(3);
    }

    @Override
    public String getName() {
        return ResourceHelper.getString(R.string.share_to_qq);
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    protected void doShare(int shareDataType, String text, String url, Bitmap bitmap, String imagePath, Bitmap iconBitmap, Bitmap thumbBitmap, byte[] bytes) {
        QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
        // With no current activity nothing is sent and no result is reported.
        if (activity != null) {
            // Plain text goes straight to the QQ app
            if (shareDataType == 4) {
                openQqJumpActivity(new String[]{getShareInfo().getShareText()});
                return;
            }
            String targetUrl = UrlHelper.prepareShareUrl(url);
            String title = getShareInfo().getTitle();
            Bundle params = new Bundle();
            // req_type starts at 1 and becomes 5 only when a local image path exists and targetUrl
            // is empty.
            params.putInt("req_type", 1);
            // Concatenating with "" means a null value is sent as the text "null" rather than as a
            // null entry.
            params.putString("appName", "" + ResourceHelper.getString(R.string.share_app_name));
            params.putString("title", "" + title);
            String summary = getShareInfo().getDescription();
            // summary is added only when title is non-null and differs from the description. A
            // title "News" with description "News" sends no summary.
            if (!(title == null || title.equals(summary))) {
                params.putString("summary", "" + summary);
            }
            params.putString("targetUrl", "" + targetUrl);
            if (!TextUtils.isEmpty(getShareInfo().getImageUrl())) {
                params.putString("imageUrl", "" + getShareInfo().getImageUrl());
            }
            if (!StringUtils.isEmpty(imagePath)) {
                params.putString("imageLocalUrl", "" + imagePath);
                if (TextUtils.isEmpty(targetUrl)) {
                    params.putInt("req_type", 5);
                }
            }
            // If no SDK instance is returned, the share is reported as failed through
            // notifyShareResult.
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            if (tencent == null) {
                notifyShareResult(false);
            } else {
                tencent.shareToQQ(activity, params, new IUiListener() {
                    public void onComplete(Object response) {
                        StatManager.getInstance().reportEvent("N132");
                        if (getShareInfo().getFromWhere() == 13) {
                            StatManager.getInstance().reportEvent("AWNJ113");
                        }
                        ShareResultReporter.getInstance().onShareResult(0, getId());
                    }

                    public void onError(UiError e) {
                        // An error also shows a failure notice, while a cancel is only reported.
                        ShareFailureNotifier.showResult(false);
                        ShareResultReporter.getInstance().onShareResult(-2, getId());
                    }

                    public void onCancel() {
                        ShareResultReporter.getInstance().onShareResult(-1, getId());
                    }
                });
            }
        }
    }

    @Override
    protected void openQqJumpActivity(String[] strs) {
        super.openQqJumpActivity(strs);
        try {
            this.shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            this.shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MttApplication.sContext.startActivity(this.shareIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public void onDismiss() {
    }
}
