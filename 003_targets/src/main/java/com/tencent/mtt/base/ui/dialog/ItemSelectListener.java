/*
 * Receives the zero-based position of the row that was tapped.
 */
package com.tencent.mtt.base.ui.dialog;

public interface ItemSelectListener {
    void selectItem(int which);
}
