// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo
{
	public long mCreateTime;

	public WloginLoginInfo(long createTime)
	{
		mCreateTime = createTime;
	}
}
