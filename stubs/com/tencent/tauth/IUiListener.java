// Stand-in for the messaging app's share SDK (not rebuilt here): the members that the app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
