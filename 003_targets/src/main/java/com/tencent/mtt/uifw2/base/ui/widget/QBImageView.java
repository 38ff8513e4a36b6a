/*
 * An ImageView subclass adding nothing beyond its context-only constructor.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.ImageView;

public class QBImageView extends ImageView {
    public QBImageView(Context context) {
        super(context);
    }
}
