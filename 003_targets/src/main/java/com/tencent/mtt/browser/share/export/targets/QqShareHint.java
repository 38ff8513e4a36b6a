/*
 * A share item that shares nothing: execute only shows a long toast with the hint text, and the
 * icon and name come from the app's resources.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.external.R;

/**
 * Chooser item for users without the messaging app: it tells them what sharing to it needs.
 */
class QqShareHint implements ShareItem {
    @Override
    public void execute() {
        Toast.makeText(AppComponents.getInstance().getAppContext(), R.string.share_qq_hint, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_qq);
    }

    @Override
    public String getName() {
        return ResourceHelper.getString(R.string.share_to_qq);
    }

    @Override
    public int getId() {
        return 13;
    }

    /**
     * Left empty, since execute uses nothing from the ShareInfo.
     */
    @Override
    public void share(ShareInfo shareInfo) {
    }
}
