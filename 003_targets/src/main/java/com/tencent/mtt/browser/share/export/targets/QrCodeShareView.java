/*
 * Builds a dialog with a title, a QR code of shareInfo's URL and a hint line, and loads the
 * code-generating module asynchronously. The constructor builds the views first and then calls
 * loadQrExtension, so the first layout shows a spinning loader. The module callbacks post messages
 * to messageHandler. On load it builds the bitmap, shows it, restores the hint and makes the image
 * open an image reader. On failure it shows a retry hint and makes taps on the image and hint
 * reload the module. The colors follow night mode through updateTheme, which runs again whenever
 * the dialog's skin changes.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.resources.ResourceHelper;
import com.tencent.mtt.base.ui.dialog.ContentDialog;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.utils.QrCodeHelper;
import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.module.ModuleLoadCallback;
import com.tencent.mtt.browser.module.ModuleLoader;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.external.R;
import com.tencent.mtt.external.qrcode.inhost.IQRCodeExtension;
import com.tencent.mtt.external.reader.image.ImageReaderLauncher;
import com.tencent.mtt.uifw2.base.ui.widget.LabelView;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;

class QrCodeShareView {
    /**
     * Stays null until a code is built. The handler builds only while it is null, so a bitmap that
     * succeeded is never rebuilt.
     */
    Bitmap qrBitmap = null;
    /**
     * Set only from a non-null module instance. createQrBitmap returns null while this is null.
     */
    IQRCodeExtension qrExtension = null;
    ShareInfo shareInfo;
    private Context context;
    private ContentDialog dialog;
    private String hintText = null;
    private LabelView hintTextView;
    private View.OnClickListener refreshClickListener;
    private View.OnClickListener saveClickListener;
    private QBRelativeLayout contentLayout;
    private QBImageView loadingImageView;
    private QBImageView qrImageView;
    /**
     * Time of the last retry tap, used for the 500 ms tap filter.
     */
    private long lastClickTime;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so module callbacks from
     * any thread are handled on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the module came back null, createQrBitmap returns null and the view stays as it
            // was.
            if (msg.what == qrLoadedWhat) {
                // Build the code only once, after the extension has been loaded
                if (qrBitmap == null && qrImageView != null) {
                    qrBitmap = createQrBitmap(qrExtension);
                    if (qrBitmap != null) {
                        stopLoadingAnimation();
                        qrImageView.setImageBitmap(qrBitmap);
                        hintTextView.setText(hintText);
                        // Removes any retry listener that an earlier failure set on the hint.
                        hintTextView.setOnClickListener(null);
                        // From now on a tap on the image opens the bitmap instead of retrying.
                        bindSaveClick(qrImageView, qrBitmap);
                        qrImageView.invalidate();
                    }
                }
            } else if (msg.what == loadFailedWhat) {
                stopLoadingAnimation();
                showHint();
                // The image retries on tap here, and showHint has just bound the hint to retry
                // too.
                bindRefreshClick(qrImageView);
            }
        }
    };
    protected final int viewType = 1;
    /**
     * Message codes for the two module outcomes posted by loadQrExtension.
     */
    private int qrLoadedWhat = 0;
    private int loadFailedWhat = 1;

    public QrCodeShareView(Context context, String title, String subTitle, ShareInfo shareInfo) {
        this.context = context;
        this.dialog = new ContentDialog(context) {
            @Override
            public void onSkinChanged() {
                super.onSkinChanged();
                refreshTheme();
            }
        };
        // The dialog may grow to the full screen height.
        this.dialog.setContentMaxHeight(DeviceUtils.getScreenHeight());
        this.shareInfo = shareInfo;
        buildView(title);
        loadQrExtension();
    }

    /**
     * One listener is created on first use and attached to every view passed in. A tap within 500
     * ms of the previous tap is dropped but still moves lastClickTime, so taps at 0, 400 and 800
     * ms start just one reload.
     */
    private void bindRefreshClick(View view) {
        if (view != null) {
            if (this.refreshClickListener == null) {
                this.refreshClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignore repeated taps within 500 ms
                        long current = System.currentTimeMillis();
                        if (current - lastClickTime < 500) {
                            lastClickTime = current;
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        startLoadingAnimation();
                        loadQrExtension();
                    }
                };
            }
            view.setOnClickListener(this.refreshClickListener);
        }
    }

    /**
     * The listener is created once and keeps the bitmap from that first call. Later calls attach
     * the same listener again.
     */
    private void bindSaveClick(View view, Bitmap refreshBitmap) {
        if (view != null && refreshBitmap != null) {
            if (this.saveClickListener == null) {
                this.saveClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageReaderLauncher.open(refreshBitmap, shareInfo);
                    }
                };
            }
            view.setOnClickListener(this.saveClickListener);
        }
    }

    /**
     * Each call starts a new asynchronous load. onLoaded posts qrLoadedWhat even when the instance
     * is null, and onLoadFailed posts loadFailedWhat.
     */
    private void loadQrExtension() {
        new ModuleLoader("com.tencent.mtt.qrcode.jar", "com.tencent.mtt.external.qrcode.ZxingUtils").createInstanceAsync(new ModuleLoadCallback<IQRCodeExtension>() {
            @Override
            public void onLoaded(IQRCodeExtension t) {
                if (t != null) {
                    qrExtension = t;
                }
                Message newMsg = messageHandler.obtainMessage();
                newMsg.what = qrLoadedWhat;
                newMsg.sendToTarget();
            }

            @Override
            public void onLoadFailed() {
                Message newMsg = messageHandler.obtainMessage();
                newMsg.what = loadFailedWhat;
                newMsg.sendToTarget();
            }
        });
    }

    /**
     * Night mode dims the code to half opacity (128 of 255) and uses the night hint color. It
     * needs qrImageView and hintTextView to exist already.
     */
    private void updateTheme() {
        if (AppComponents.getInstance().getSkinManager().isNightMode()) {
            this.qrImageView.setAlpha(128);
            this.hintTextView.setTextColorResId(R.color.qrcode_hint_text_night);
            return;
        }
        this.qrImageView.setAlpha(255);
        this.hintTextView.setTextColorKey("theme_common_color_c2");
    }

    private void startLoadingAnimation() {
        Drawable loadingColorDrawable = ResourceHelper.getDrawable(R.drawable.qrcode_loading);
        // The spinner turns about its own centre, one turn per 1000 ms, forever.
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        // stopLoadingAnimation clears both the image and the animation set here.
        this.loadingImageView.setImageDrawable(loadingColorDrawable);
        this.loadingImageView.setAnimation(animation);
        animation.start();
    }

    private void stopLoadingAnimation() {
        this.loadingImageView.clearAnimation();
        this.loadingImageView.setImageDrawable(null);
    }

    private void showHint() {
        this.hintTextView.setText(buildHintText());
        bindRefreshClick(this.hintTextView);
    }

    /**
     * Joins the failure text and the retry text with a full-width comma. The failure text and the
     * comma are black and the rest gets the retry color. Parts of 10 and 5 characters give 16
     * characters, black over 0 to 11 and colored over 11 to 16. An empty retry part gets no second
     * span.
     */
    private CharSequence buildHintText() {
        String normalPart = ResourceHelper.getString(R.string.qrcode_load_failed);
        String clickPart = ResourceHelper.getString(R.string.qrcode_tap_to_retry);
        String hint = (normalPart + "，" + clickPart).trim();
        SpannableStringBuilder spannable = new SpannableStringBuilder(hint);
        int normalEnd = normalPart.length() + 1;
        int hintLen = hint.length();
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, normalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(clickPart)) {
            spannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.qrcode_retry_text)), normalEnd, hintLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Encodes shareInfo's URL, or null when there is no share info, at the qrcode_image_size
     * dimension truncated to whole pixels. Returns null when there is no extension.
     */
    Bitmap createQrBitmap(IQRCodeExtension extension) {
        return extension != null
                ? QrCodeHelper.createQrCode(this.shareInfo != null ? this.shareInfo.getUrl() : null,
                (int) AppComponents.getInstance().getAppContext().getResources().getDimension(R.dimen.qrcode_image_size),
                extension) : null;
    }

    /**
     * Called from the dialog's onSkinChanged override.
     */
    public void refreshTheme() {
        updateTheme();
    }

    /**
     * Title, QR area and hint are stacked vertically. The spinner sits centred over the image view.
     */
    public void buildView(String title) {
        LabelView titleView = new LabelView(this.context);
        titleView.setTextSize(ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_title_text_size));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColorKey("theme_common_color_c1");
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_title_height)));
        // When called from the constructor, qrExtension is still null here. So the loader branch
        // runs, and the bitmap arrives later through messageHandler.
        this.qrBitmap = null;
        if (this.qrExtension != null) {
            this.qrBitmap = createQrBitmap(this.qrExtension);
        }
        this.contentLayout = new QBRelativeLayout(this.context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_container_size), ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_container_size));
        param.gravity = Gravity.CENTER;
        // The top margin reuses the share icon size dimension.
        param.topMargin = ResourceHelper.getDimensionPixelSize(R.dimen.share_item_icon_size);
        this.contentLayout.setLayoutParams(param);
        this.contentLayout.setBackgroundColor(ResourceHelper.getColor(R.color.qrcode_background));
        this.qrImageView = new QBImageView(this.context);
        this.qrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.contentLayout.addView(this.qrImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.loadingImageView = new QBImageView(this.context);
        this.loadingImageView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.contentLayout.addView(this.loadingImageView, loadingParams);
        if (this.qrBitmap != null) {
            this.qrImageView.setImageBitmap(this.qrBitmap);
        } else {
            startLoadingAnimation();
        }
        if (this.qrBitmap != null) {
            bindSaveClick(this.qrImageView, this.qrBitmap);
        }
        // Kept in a field so the handler can put the normal hint back after a failure is retried.
        this.hintText = AppComponents.getInstance().getAppContext().getResources().getString(R.string.qrcode_hint);
        this.hintTextView = new LabelView(this.context);
        this.hintTextView.setText(this.hintText);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_hint_margin_top);
        hintParams.bottomMargin = ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_hint_margin_bottom);
        this.hintTextView.setLayoutParams(hintParams);
        this.hintTextView.setTextSize(ResourceHelper.getDimensionPixelSize(R.dimen.qrcode_hint_text_size));
        this.hintTextView.setGravity(Gravity.CENTER);
        this.hintTextView.setTextColorKey("theme_common_color_c2");
        // Applied after the default color so that night mode can override it.
        updateTheme();
        QBLinearLayout qrcodeSubView = new QBLinearLayout(this.context);
        qrcodeSubView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        qrcodeSubView.setOrientation(LinearLayout.VERTICAL);
        qrcodeSubView.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(R.color.qrcode_dialog_background)));
        qrcodeSubView.addView(titleView);
        qrcodeSubView.addView(this.contentLayout);
        qrcodeSubView.addView(this.hintTextView);
        this.dialog.addContent(qrcodeSubView);
    }

    public void showDialog() {
        this.dialog.show();
    }
}
