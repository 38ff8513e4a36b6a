/*
 * A menu item that requests the share data and then shows the page URL as a QR code dialog. The
 * work happens in share, while execute is empty. share sets defaults on the ShareInfo, asks
 * ShareRequest for a URL, stores that URL back and opens a QrCodeShareView on the current
 * activity.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mtt.QbActivityBase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.UserActionStat;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.external.R;

class QrCodeShareTarget implements ShareItem {
    QrCodeShareTarget() {
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_qrcode);
    }

    @Override
    public String getName() {
        return ResourceHelper.getString(R.string.share_qrcode_title);
    }

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        UserActionStat.getInstance().addCount(265);
        // A content type of -1 is replaced with 1 before the request, and the text limit is set to
        // 1200.
        if (shareInfo.getContentType() == -1) {
            shareInfo.setContentType(1);
        }
        shareInfo.setMaxTextLength(1200);
        new ShareRequest().request(shareInfo, String.valueOf(13), new ShareRequest.Callback() {
            @Override
            public void onResponse(int statusCode, String url, String summary, String localImagePath, String shareKey, String type, String shareUrl) {
                // The returned url replaces the share info's url, and that is what QrCodeShareView
                // encodes. If no activity is current, no dialog opens and no event is sent.
                shareInfo.setUrl(url);
                String title = AppComponents.getInstance().getAppContext().getResources().getString(R.string.share_qrcode_title);
                String subTitle = AppComponents.getInstance().getAppContext().getResources().getString(R.string.share_qrcode_subtitle);
                QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    new QrCodeShareView(activity, title, subTitle, shareInfo).showDialog();
                    StatManager.getInstance().reportEvent("N137");
                }
            }
        });
    }
}
