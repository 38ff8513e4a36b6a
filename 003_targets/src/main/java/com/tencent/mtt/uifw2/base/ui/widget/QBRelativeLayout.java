/*
 * A RelativeLayout subclass that adds nothing beyond its context-only constructor.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class QBRelativeLayout extends RelativeLayout {
    public QBRelativeLayout(Context context) {
        super(context);
    }
}
