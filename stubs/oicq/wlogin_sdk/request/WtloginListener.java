// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginListener
{
	public void OnGetStWithPasswd(String userAccount, long dwAppid, int dwMainSigMap, long dwSubDstAppid,
			String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg)
	{
	}

	public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg)
	{
	}

	public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret,
			ErrMsg errMsg)
	{
	}

	public void OnRefreshPictureData(String userAccount, WUserSigInfo userSigInfo, byte[] pictureData, int ret,
			ErrMsg errMsg)
	{
	}

	public void OnRequestTransport(String userAccount, long dwDstAppid, long dwAppPrivilegeFlag,
			TransReqContext transReqContext, int ret)
	{
	}
}
