// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo
{
	public String mAccount;

	WloginLastLoginInfo(String account)
	{
		mAccount = account;
	}
}
