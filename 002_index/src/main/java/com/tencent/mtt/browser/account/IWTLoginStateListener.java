package com.tencent.mtt.browser.account;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mtt.base.account.AccountInfo;

/**
 * What the account page hears of a login.
 */
public interface IWTLoginStateListener
{
	void onLoginSucc(AccountInfo account);

	/**
	 * extraInfo holds the message id and text under the keys set on the login.
	 */
	void onLoginFail(String userAccount, int reasonCode, Bundle extraInfo);

	void onShowCheckImage(String userAccount, Bitmap checkImage);
}
