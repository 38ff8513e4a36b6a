package com.tencent.mtt.base.account;

/**
 * A signed-in account as the login fills it in.
 */
public class AccountInfo
{
	/**
	 * Every field stays null until the login fills it in.
	 */
	public String qq;
	public String sid;
	public String nickName;
	public String stWxWeb;
	public String skey;
	public String A2;
	public String iconUrl;
	public String sex;
}
