package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text whose size is given in pixels and whose colour may be named by a theme key, the name of a
 * colour resource.
 */
public class LabelView extends TextView {
    public LabelView(Context context) {
        super(context);
    }

    @Override
    public void setTextSize(float size) {
        // Sizes are raw pixels, not sp, so they don't follow the user's font scale.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColorKey(String key) {
        // A key with no matching colour resource gives id 0, and the current colour stays.
        int id = getResources().getIdentifier(key, "color", getContext().getPackageName());
        if (id != 0) {
            setTextColorResId(id);
        }
    }

    public void setTextColorResId(int id) {
        setTextColor(getResources().getColor(id, null));
    }
}
