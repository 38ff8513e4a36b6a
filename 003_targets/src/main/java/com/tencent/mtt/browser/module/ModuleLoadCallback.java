/*
 * ModuleLoader calls onLoaded or onLoadFailed on its worker thread.
 */
package com.tencent.mtt.browser.module;

public interface ModuleLoadCallback<T> {
    void onLoaded(T t);

    void onLoadFailed();
}
