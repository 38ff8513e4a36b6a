package com.tencent.mtt.browser.account;

import android.content.Intent;

/**
 * What the account page does for the login: start the messaging app, forget a user.
 */
public interface IWtloginCallBack
{
	void startActivityForResult(Intent intent, int requestCode);

	/**
	 * Called when a saved account is deleted through the login.
	 */
	void deleteUser(String userAccount);
}
