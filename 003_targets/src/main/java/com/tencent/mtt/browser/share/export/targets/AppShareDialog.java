/*
 * Shows one dialog listing built-in share items first and then the installed apps that can take a
 * share, and routes the row the user taps. execute records stats, runs the base execute, then
 * showAppChooser asks appFilter for the apps, sorts them by recent use and fills name and icon
 * arrays whose first builtinItemCount slots hold the built-in items. A tap arrives in selectItem
 * and goes to shareToTarget. There a built-in item runs on its own, a special app is handed to its
 * dedicated target, and any other app has its package and activity remembered before startShare is
 * called. doShare reads those remembered names, so they must be set before it runs.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.UserActionStat;
import com.tencent.mtt.base.ui.dialog.IconListDialog;
import com.tencent.mtt.base.ui.dialog.ItemSelectListener;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareHelper;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.external.R;

import java.util.ArrayList;

class AppShareDialog extends ShareTargetBase implements ItemSelectListener {
    /**
     * Created in showAppChooser and dismissed by shareToTarget and doShare, so it has to exist
     * before any tap or share arrives.
     */
    IconListDialog dialog;
    /**
     * Package and activity of the app chosen last. They start empty so that getShareType can call
     * equals and substring before any choice is made.
     */
    private String lastPackageName = "";
    private String lastActivityName = "";
    /**
     * Passed to queryShareApps, and it must be true together with shouldShowQqHint before the hint
     * item is added.
     */
    private boolean includeSystemApps = false;
    /**
     * Apps shown after the built-in rows: a dialog row's index minus builtinItemCount is its index
     * in this list.
     */
    private ArrayList<ResolveInfo> resolveInfos;
    /**
     * Fixed when the dialog is built; it counts the rows at the top of the dialog that belong to
     * builtinItems.
     */
    private int builtinItemCount = 0;
    /**
     * Next array slot for a built-in item's name and icon while showAppChooser fills the arrays.
     */
    private int builtinIconIndex = 0;
    private ArrayList<ShareItem> builtinItems = new ArrayList<>();

    /**
     * Used by showAppChooser to query the apps and by shareToTarget for the special-app check, so
     * a resetSpecialApps call in one affects the other.
     */
    private ShareAppFilter appFilter = new ShareAppFilter(AppComponents.getInstance().getAppContext());

    public AppShareDialog() {
    }

    /**
     * Records usage counts, plus an extra event when the share comes from source 13, runs the base
     * execute and then builds and shows the chooser.
     */
    @Override
    public void execute() {
        UserActionStat.getInstance().addCount(272);
        if (getShareInfo().getFromWhere() == 13) {
            StatManager.getInstance().reportEvent("AWNJ112");
        }
        super.execute();
        showAppChooser();
    }

    @Override
    public Bitmap getIcon() {
        return ResourceHelper.getBitmap(R.drawable.share_btn_other_apps);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Maps the package chosen last to a fixed type string. An unknown package falls back to its
     * last dotted segment: a.b.notes gives "notes", while a name ending in a dot, or the initial
     * empty name, gives "0".
     */
    @Override
    public String getShareType() {
        String packageName = this.lastPackageName;
        if (packageName.equals("com.android.mms")) {
            return String.valueOf(5);
        }
        if (packageName.equals("com.tencent.WBlog")) {
            return String.valueOf(1);
        }
        if (packageName.equals("com.sina.weibo")) {
            return String.valueOf(2);
        }
        if (packageName.equals("com.tencent.qq")) {
            return String.valueOf(3);
        }
        if (packageName.equals("com.android.email")) {
            return String.valueOf(4);
        }
        if (packageName.equals("com.kaixin001.activity")) {
            return String.valueOf(8);
        }
        if (packageName.equals("com.tencent.mm")) {
            return String.valueOf(9);
        }
        if (packageName.equals("com.qzone")) {
            return String.valueOf(6);
        }
        if (packageName.equals("com.renren.mobile.android")) {
            return String.valueOf(7);
        }
        if (packageName.equals("com.meilishuo")) {
            return String.valueOf(11);
        }
        if (packageName.equals("com.mogujie")) {
            return String.valueOf(10);
        }
        // Unknown apps are reported by the last segment of their package name
        String type = packageName.substring(packageName.lastIndexOf(".") + 1);
        if (StringUtils.isEmpty(type)) {
            type = String.valueOf(0);
        }
        return type;
    }

    @Override
    public boolean canHandle(Intent anIntent) {
        return false;
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * IconListDialog calls this with the tapped row index, because showAppChooser registers this
     * object as the listener.
     */
    public void selectItem(int which) {
        shareToTarget(which);
    }

    @Override
    public int getId() {
        return 5;
    }

    /**
     * Sends the content to the remembered package and activity through a new ShareAppFilter bound
     * to the dialog's context, then closes the dialog.
     */
    @Override
    protected void doShare(int shareDataType, String text, String url, Bitmap bitmap, String imagePath, Bitmap iconBitmap, Bitmap thumbBitmap, byte[] bytes) {
        new ShareAppFilter(this.dialog.getContext()).shareToApp(shareDataType, text, url, imagePath, this.lastPackageName, this.lastActivityName);
        this.dialog.dismiss();
    }

    @Override
    public void onDismiss() {
    }

    /**
     * An item shows in the chooser only if it is added before showAppChooser fixes
     * builtinItemCount.
     */
    public void addBuiltinItem(ShareItem shareItem) {
        this.builtinItems.add(shareItem);
    }

    /**
     * Ignores taps while the app query result is null. With one built-in item, position 0 runs
     * that item and position 3 picks resolveInfos.get(2).
     */
    void shareToTarget(int position) {
        if (this.resolveInfos != null) {
            // Built-in items are listed before the installed apps
            if (position < this.builtinItemCount) {
                ShareItem item = this.builtinItems.get(position);
                // The item gets the current share info before it runs.
                item.share(getShareInfo());
                item.execute();
                this.dialog.dismiss();
                return;
            }
            // A null entry returns without closing the dialog. Any exception is swallowed, and the
            // dialog is then closed below.
            try {
                ResolveInfo resolveInfo = this.resolveInfos.get(position - this.builtinItemCount);
                if (resolveInfo == null) {
                    return;
                }
                // Special apps are sent to their own share targets instead of a plain intent. A
                // special app that matches neither package check carries on as an ordinary app.
                if (this.appFilter != null && this.appFilter.getSpecialApps() != null && this.appFilter.getSpecialApps().contains(resolveInfo)) {
                    if (resolveInfo.activityInfo.packageName.contains("com.tencent.mm")) {
                        WeChatShareTarget target = new WeChatShareTarget();
                        target.share(getShareInfo());
                        target.execute();
                        this.dialog.dismiss();
                        return;
                    } else if (resolveInfo.activityInfo.packageName.contains("com.tencent.mobileqq")) {
                        QQShareTarget qqTarget = new QQShareTarget();
                        qqTarget.share(getShareInfo());
                        qqTarget.execute();
                        this.dialog.dismiss();
                        return;
                    }
                }
                // Stored before startShare so that doShare and getShareType both see this choice.
                this.lastPackageName = resolveInfo.activityInfo.packageName;
                this.lastActivityName = resolveInfo.activityInfo.name;
                // Records the choice under the key that showAppChooser sorts by: "C" plus the
                // activity name, or "P" plus the package when the activity name is null.
                ShareHelper.saveRecentShareApp("key_last_share_app_names", this.lastActivityName == null ? "P" + this.lastPackageName : "C" + this.lastActivityName, 5);
                startShare();
            } catch (Exception ex) {
            }
            this.dialog.dismiss();
        }
    }

    protected void showAppChooser() {
        // The current activity supplies the package manager for icons and labels and is the
        // dialog's context.
        Context activity = FunctionWindowManager.getInstance().getCurrentActivity();
        ShareInfo shareInfo = getShareInfo();
        // resetSpecialApps is called before the query for content type 10 or for sources 3 and 7.
        if (shareInfo != null && (shareInfo.getContentType() == 10 || shareInfo.getFromWhere() == 3 || shareInfo.getFromWhere() == 7)) {
            this.appFilter.resetSpecialApps();
        }
        // If this returns null, no dialog is built and shareToTarget ignores later taps.
        this.resolveInfos = this.appFilter.queryShareApps(this.includeSystemApps);
        if (this.resolveInfos != null) {
            this.resolveInfos = ShareHelper.sortByRecent(this.resolveInfos, "key_last_share_app_names");
            // The hint row is added only when includeSystemApps is true and the filter asks for
            // it.
            if (this.includeSystemApps && this.appFilter.shouldShowQqHint()) {
                addBuiltinItem(new QqShareHint());
            }
            // Taken after the optional hint item is added, so the row offsets in shareToTarget
            // match the arrays built below.
            this.builtinItemCount = this.builtinItems.size();
            // Built-in rows come first, then the apps. For example, 1 built-in item and 4 apps
            // give length 5, with app i in slot 1 + i.
            String[] names = new String[(this.resolveInfos.size() + this.builtinItemCount)];
            Bitmap[] icons = new Bitmap[(this.resolveInfos.size() + this.builtinItemCount)];
            for (ShareItem item : this.builtinItems) {
                names[this.builtinIconIndex] = item.getName();
                icons[this.builtinIconIndex] = item.getIcon();
                this.builtinIconIndex++;
            }
            for (int i = 0; i < this.resolveInfos.size(); i++) {
                ResolveInfo resolveInfo = this.resolveInfos.get(i);
                try {
                    // Only a BitmapDrawable yields an icon. Any other drawable, an exception or an
                    // OutOfMemoryError leaves the slot null.
                    Drawable drawable = resolveInfo.activityInfo.loadIcon(activity.getPackageManager());
                    if (drawable instanceof BitmapDrawable) {
                        icons[this.builtinItemCount + i] = ((BitmapDrawable) drawable).getBitmap();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
                try {
                    names[this.builtinItemCount + i] = resolveInfo.loadLabel(activity.getPackageManager()).toString();
                } catch (Exception e) {
                    // A label that fails to load is replaced by a generic unknown-app string.
                    names[this.builtinItemCount + i] = ResourceHelper.getString(R.string.share_unknown_app);
                }
            }
            this.dialog = new IconListDialog(activity);
            this.dialog.setDialogTitle(ResourceHelper.getString(R.string.share_app_chooser_title));
            for (int i = 0; i < names.length; i++) {
                // Each row uses the same square size for the icon's width and height.
                this.dialog.addItem(new BitmapDrawable(icons[i]), names[i], ResourceHelper.getDimensionPixelSize(R.dimen.share_item_icon_size), ResourceHelper.getDimensionPixelSize(R.dimen.share_item_icon_size));
                this.dialog.setItemSelectListener(this);
            }
            this.dialog.show();
        }
    }
}
