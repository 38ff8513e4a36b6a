package com.tencent.mtt.browser.account;

/**
 * Values the account code shares with the sign-in service.
 */
public class AccountConst
{
	// The app's id at the sign-in service.
	public static final long QQ_FAST_LOGIN_APPID = 1L;
}
