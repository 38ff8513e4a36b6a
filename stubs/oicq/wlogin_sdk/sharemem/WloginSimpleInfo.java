// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo
{
	public long _uin;
	public byte[] _nick = new byte[0];
	public byte[] _img_url = new byte[0];
	public byte[] _gender = new byte[0];
}
