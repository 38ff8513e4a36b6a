/*
 * A LinearLayout subclass that adds nothing beyond its context-only constructor.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class QBLinearLayout extends LinearLayout {
    public QBLinearLayout(Context context) {
        super(context);
    }
}
