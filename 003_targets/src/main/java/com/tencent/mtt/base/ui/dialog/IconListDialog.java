/*
 * Each added row is a TextView that shows the icon at the given size to the left of the name,
 * inside a scroll view. Each row's click listener holds the row's position, and a tap passes that
 * position to the listener set last, if any. Paddings are fractions of the icon width.
 */
package com.tencent.mtt.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A titled list of rows, each an icon and a name. A tap on row i calls selectItem(i).
 */
public class IconListDialog extends Dialog {
    private final LinearLayout rows;
    private ItemSelectListener itemSelectListener;

    public IconListDialog(Context context) {
        super(context);
        this.rows = new LinearLayout(context);
        // Gives the row container a known id so it can be found with findViewById.
        this.rows.setId(android.R.id.list);
        this.rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(this.rows);
        setContentView(scrollView);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void addItem(Drawable icon, String name, int iconWidth, int iconHeight) {
        // Taken before addView, so the first row reports 0 and the second 1.
        final int index = this.rows.getChildCount();
        TextView row = new TextView(getContext());
        // The bounds fix the icon's drawn size whatever its own size is.
        icon.setBounds(0, 0, iconWidth, iconHeight);
        row.setCompoundDrawables(icon, null, null, null);
        // For example, an icon 48 wide gets 12 pixels between icon and text, 12 pixels of padding
        // left and right, and 6 pixels top and bottom.
        row.setCompoundDrawablePadding(iconWidth / 4);
        row.setPadding(iconWidth / 4, iconWidth / 8, iconWidth / 4, iconWidth / 8);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (IconListDialog.this.itemSelectListener != null) {
                    IconListDialog.this.itemSelectListener.selectItem(index);
                }
            }
        });
        this.rows.addView(row);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }
}
