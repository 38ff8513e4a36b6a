/*
 * The dialog shows one vertical LinearLayout whose measure pass clamps the height to a cap that
 * can change at any time. From onStart to onStop the dialog sits in the skin manager's list, and a
 * night-mode flip calls onSkinChanged on it.
 */
package com.tencent.mtt.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.tencent.mtt.browser.engine.AppComponents;

/**
 * A dialog of stacked content, no taller than its maximum height. While it shows, skin changes reach
 * onSkinChanged.
 */
public class ContentDialog extends Dialog {
    private final LinearLayout content;
    /**
     * Integer.MAX_VALUE means no cap until setContentMaxHeight is called.
     */
    private int contentMaxHeight = Integer.MAX_VALUE;

    public ContentDialog(Context context) {
        super(context);
        // Must run before setContentView below, or Android refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.content = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // For example, with a cap of 800 and a parent offering 1200, the height is
                // min(1200, 800) = 800; when the parent sets no limit (UNSPECIFIED), the cap of
                // 800 is used alone.
                int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? ContentDialog.this.contentMaxHeight
                        : Math.min(MeasureSpec.getSize(heightMeasureSpec), ContentDialog.this.contentMaxHeight);
                // AT_MOST lets the layout stay shorter than the limit when its children need less.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        };
        this.content.setOrientation(LinearLayout.VERTICAL);
        setContentView(this.content);
    }

    public void onSkinChanged() {
    }

    public void setContentMaxHeight(int height) {
        this.contentMaxHeight = height;
        // requestLayout makes the new cap take effect on the next measure pass.
        this.content.requestLayout();
    }

    public void addContent(View view) {
        this.content.addView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so a dialog that is stopped gets no skin calls and stays
        // out of the manager's list.
        AppComponents.getInstance().getSkinManager().addShownDialog(this);
    }

    @Override
    protected void onStop() {
        AppComponents.getInstance().getSkinManager().removeShownDialog(this);
        super.onStop();
    }
}
