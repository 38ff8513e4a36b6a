package com.tencent.mtt.browser.share.export.targets;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mtt.browser.share.ShareInfo;

/**
 * One entry of the share menu: it is handed the ShareInfo with share, then runs with execute.
 */
interface ShareItem {
    void execute();

    boolean canHandle(Intent anIntent);

    Bitmap getIcon();

    String getName();

    int getId();

    /**
     * Called before execute; an item may ignore it.
     */
    void share(ShareInfo shareInfo);
}
