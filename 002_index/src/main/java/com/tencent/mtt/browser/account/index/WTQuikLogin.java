/*
 * Wraps the wlogin SDK helper in a process-wide singleton that runs QQ logins and fans the
 * outcomes out to registered listeners. Callers call init with a Context and callback before the
 * first getInstance, because the constructor builds the SDK helper from that context. Three entry
 * points start a login. quikLogin launches the QQ agent activity with a freshly generated public
 * key. normalLogin and exchangeTickets call the SDK directly. The SDK answers through
 * mloginListener, which turns result codes into success, check-image or failure notifications.
 * Shared state is the listener list guarded by mListenerLock, the cached RSA key pair, the cancel
 * flag and the message keys set through the setters.
 */
package com.tencent.mtt.browser.account.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.account.AccountConst;
import com.tencent.mtt.browser.account.IWTLoginStateListener;
import com.tencent.mtt.browser.account.IWtloginCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oicq.wlogin_sdk.request.TransReqContext;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

public class WTQuikLogin
{
	private static final String TAG = "WTQuikLogin";

	/**
	 * These codes share the code argument of onLoginFail with the raw SDK result codes that the
	 * listener forwards unchanged.
	 */
	public static final int RET_ERROR_NO_QQ = -7643124; // 未安装QQ
	public static final int RET_ERROR_RESUALT_CANCEL = -7643123; // 登录请求被取消
	public static final int RET_ERROR_SDK = -7643126; // 实例化SDK失败
	public static final int RET_ERROR_DATA = -7643125; // 返回数据异常
	public static final int RET_ERROR_NORMAL = -7643122; // 一般错误
	public static final int RET_ERROR_JUSTIFYCODE = -7643127; // 返回验证码错误
	public static final int RET_ERROR_BETA_JUSTIFY = -7643128; // 内测验证失败

	public static final String QQ_LOGIN_PACKAGE_NAME = "com.tencent.mobileqq";
	public static final String QQ_LOGIN_CLASS_NAME   = "com.tencent.open.agent.AgentActivity";	
	
	public static final String TMS_LOGIN_PACKAGE_NAME = "com.tencent.qrom.tms.tsf";
	public static final String TMS_LOGIN_CLASS_NAME   = "com.tencent.qrom.tms.tsf.login.AgentActivity";
	
	/**
	 * Set by init and shared by every instance. quikLogin launches its activity through callBack,
	 * and deleteUserAccount notifies it.
	 */
	protected static IWtloginCallBack			  callBack		  = null;
	protected static Context  				 	 context 		  = null;
	public static	 	final long 	   MTT_APP_ID 		  = AccountConst.QQ_FAST_LOGIN_APPID;
	/**
	 * After normalLogin strips the ignore prefix, a remainder equal to this value is treated as no
	 * password and sent through GetStWithoutPasswd.
	 */
	public static       final String    sDefaultPassword   = "^#@%$*";
	public static       final String    sIgnorePassWordPrefix = "#$#ignore#$#";
	public static       final String    sUserEnterPassWordPrefix = "#$#UserEnter#$#";
	/**
	 * Request code passed to startActivityForResult when quikLogin launches the QQ agent activity
	 * (0x82 is 130).
	 */
	public static		final int 		sQuikLoginRequestId = 0x82;
	private static		final byte 		ORIGIN_USER_HEAD_IMAGE = 0x05;
	private static 		WTQuikLogin     sInstance 		  = null;

	private WtloginHelper 			  		   mLoginHelper 			  = null;
	private WtloginListener 		  		   mloginListener 			  = null;
	/**
	 * Ticket bits requested from the SDK on every login call. It is built once in doInit.
	 */
	private int 					  		   mSigMap = 0;
	private ArrayList<IWTLoginStateListener>   mLoginStateListeners 	  = null;
	private Object 					  		   mListenerLock   		      = new Object();
	/**
	 * Set by cancelLogin and consumed by the next quikLogin call, which clears it instead of
	 * launching.
	 */
	private boolean 				  		   mIsLoginRequestCancled 	  = false;
	private byte[]							   mPublicKey     			  = null;
	private byte[]							   mPrivateKey     			  = null;
	/**
	 * False when doInit threw. Most public methods then report RET_ERROR_SDK or return empty
	 * values instead of touching mLoginHelper.
	 */
	private boolean							   mIsInitSucc     			  = true;
	
	/**
	 * Bundle keys used when building failure extras. They stay null until the matching setters are
	 * called, so set them before starting a login.
	 */
	private String KEY_MSG_ID = null;
	private String KEY_MSG_TITLE = null;
	private String KEY_MSG_MESSAGE = null;
	private String KEY_MSG_OTHERINFO = null;
	
	private String qqLoginFailMsg = null;
	private String qqJustifyMsg = null;

	/**
	 * Must run before the first getInstance, since the constructor passes context to
	 * WtloginHelper.
	 */
	public static void init(Context iContext , IWtloginCallBack iCallBack){
		context  = iContext;
		callBack = iCallBack;
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static WTQuikLogin getInstance(){
		// Not synchronized, so callers are expected to create the instance from a single thread.
		if(sInstance == null){
			sInstance  = new WTQuikLogin();
		}
		return sInstance;
	}
     /**
      * 初始化登陆助手
      */
	private WTQuikLogin()
	{
	    mIsInitSucc =  doInit();
	}
	
	/**
	 * Returns true only when every step succeeds. Any exception is printed and leaves the result
	 * false, and the constructor stores that result in mIsInitSucc.
	 */
	private boolean doInit(){
		boolean ret = false;
		try{
		   // The listener must exist before SetListener below hands it to the helper.
		   initLoginListener();
		   synchronized (mListenerLock) {
			   mLoginStateListeners = new ArrayList<IWTLoginStateListener>();
		   }
		   mLoginHelper = new WtloginHelper(context);
		   mLoginHelper.SetListener(mloginListener);
		   mLoginHelper.SetImgType(ORIGIN_USER_HEAD_IMAGE);
		   util.LOGCAT_OUT = false;
		   // 需要获取的票据类型
		   mSigMap |= 0x40;
		   // Together the four bits give 0x81060. LoginSucess reads back exactly these tickets by
		   // the values 64, 32, 524288 and 4096.
		   mSigMap |= 0x20;
		   mSigMap |= 0x80000;
		   mSigMap |= 0x1000;
		   ret = true;
		}
		catch(Exception e){
		    e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Key for the error type int in failure Bundles.
	 */
	public void setKEY_MSG_ID(String kEY_MSG_ID) {
		KEY_MSG_ID = kEY_MSG_ID;
	}
	public void setKEY_MSG_TITLE(String kEY_MSG_TITLE) {
		KEY_MSG_TITLE = kEY_MSG_TITLE;
	}
	
	public void setKEY_MSG_MESSAGE(String kEY_MSG_MESSAGE) {
		KEY_MSG_MESSAGE = kEY_MSG_MESSAGE;
	}
	
	public void setKEY_MSG_OTHERINFO(String kEY_MSG_OTHERINFO) {
		KEY_MSG_OTHERINFO = kEY_MSG_OTHERINFO;
	}
	
	/**
	 * Message shown on quick-login or SDK failures and placed under KEY_MSG_MESSAGE.
	 */
	public void setqqLoginFailMsg(String str){
	    qqLoginFailMsg = str;
	}
	
	/**
	 * Message placed under KEY_MSG_MESSAGE when a check image cannot be produced.
	 */
	public void setqqJustifyMsg(String str){
	    qqJustifyMsg = str;
	}

    /**
     * add login state listener
     * @param listener
     */
	public void addWTLoginStateListener(IWTLoginStateListener listener){	     
	     // Null is ignored, and a listener already present by identity is not added twice.
	     if (listener != null) {
		     synchronized (mListenerLock) {
		    	 for(IWTLoginStateListener tlistener : mLoginStateListeners){
		    		 if(tlistener == listener){
		    			return; 
		    		 }
		    	 }
		    	 mLoginStateListeners.add(listener);
		     }
		 }

	}
    /**
     * clear login state listener
     * @param listener
     */
	public void clearWTLoginStateListener(IWTLoginStateListener listener){
		 // Removing a listener that was never added is a no-op.
		 synchronized (mListenerLock) {
			 if (mLoginStateListeners != null){
				 mLoginStateListeners.remove(listener);
			 }
		 }
	}
	/**
	 * 快速登陆
	 */
	public void quikLogin()
	{       
	        // Checks run in order: fast login unavailable, then SDK init failure, then the cancel
	        // flag. Only the last path can launch the activity.
	        if(!checkCanUseFastLogin()){
			Bundle extraData = new Bundle();
			extraData.putString(KEY_MSG_MESSAGE, qqLoginFailMsg);
			callListenerLoginFail("", RET_ERROR_NO_QQ, extraData);
	        } else if(!mIsInitSucc){
			Bundle extraData = new Bundle();
			extraData.putString(KEY_MSG_MESSAGE, qqLoginFailMsg);
	        	LoginFail("", RET_ERROR_SDK, extraData);
	        } else{
			Intent intent = new Intent();
			intent.setClassName(QQ_LOGIN_PACKAGE_NAME,
			QQ_LOGIN_CLASS_NAME);
			// A pending cancel swallows exactly one call. The flag is reset and nothing is
			// launched or reported.
			if (mIsLoginRequestCancled) {
				mIsLoginRequestCancled = false;
			} else {
				// The key pair is generated once and reused for later quick logins. The private
				// key stays here for getPrivateKey.
				if (mPublicKey == null || mPrivateKey == null) {
					RSACrypt cry = new RSACrypt(context);
					cry.GenRSAKey();
					mPublicKey = cry.get_pub_key();
					mPrivateKey = cry.get_priv_key();
				}
				
	
				// If key generation produced nothing, the failure is reported and no activity is
				// started.
				if (mPublicKey == null || mPrivateKey == null) {
					Bundle extraData = new Bundle();
					extraData.putString(KEY_MSG_MESSAGE, qqLoginFailMsg);
			         callListenerLoginFail("", RET_ERROR_SDK, extraData);
				} else {
					Bundle params = new Bundle();
					params.putLong("dstSsoVer", 1);
					params.putLong("dstAppid", MTT_APP_ID);
					params.putLong("subDstAppid", 1);
					params.putByteArray("dstAppVer", "1".getBytes());
					params.putByteArray("publickey", mPublicKey);
					intent.putExtra("key_params", params);
					intent.putExtra("key_action", "action_quick_login");
	
					// A launch failure, for example when the agent activity cannot be started, is
					// reported to listeners as RET_ERROR_SDK.
					try {
					    callBack.startActivityForResult(intent, sQuikLoginRequestId);					    
					} catch (Exception e) {
					    e.printStackTrace();
						Bundle extraData = new Bundle();
						extraData.putString(KEY_MSG_MESSAGE, qqLoginFailMsg);
						LoginFail("", RET_ERROR_SDK, extraData);
					}
				}
			}
	
	        }
	}
    /**
     * 普通登陆
     * @param userAccount
     * @param passWord
     */
	public void normalLogin(String userAccount,String passWord)
	{
		// passWord must be non-null, since its prefix is tested with startsWith. The outcome
		// arrives through mloginListener, not a return value.
		if(!mIsInitSucc){
				Bundle extraData = new Bundle();
				extraData.putString(KEY_MSG_MESSAGE, qqLoginFailMsg);
				LoginFail("", RET_ERROR_SDK, extraData);
		}else{
		WUserSigInfo sigInfo = new WUserSigInfo();
		WloginLastLoginInfo loginInfo = mLoginHelper.GetLastLoginInfo();
		String newPassward = passWord;
		
		// Strips at most one prefix, the user-enter prefix taking precedence. For example
		// "#$#ignore#$#abc" becomes "abc", and "#$#ignore#$#" becomes "".
		if (passWord.startsWith(sUserEnterPassWordPrefix))
		       newPassward = passWord.substring(sUserEnterPassWordPrefix.length());
		else if (passWord.startsWith(sIgnorePassWordPrefix)) 
		        newPassward = passWord.substring(sIgnorePassWordPrefix.length());
		 
	    if(passWord.startsWith(sUserEnterPassWordPrefix)){
	            mLoginHelper.GetStWithPasswd 
	            (userAccount, MTT_APP_ID, 1, mSigMap,newPassward,sigInfo);
	    }
	    else if(passWord.startsWith(sIgnorePassWordPrefix)){ //自动登陆 忽略密码
               // With the ignore prefix, a real remainder is sent as a password. An empty, blank
               // or default remainder switches to GetStWithoutPasswd. For example
               // "#$#ignore#$#^#@%$*" takes the passwordless call.
               if(!isStringEqual(newPassward, sDefaultPassword)&&
               		   !isStringEqual(newPassward,"") ){
     	           mLoginHelper.GetStWithPasswd 
        	           (userAccount,MTT_APP_ID, 1, mSigMap,newPassward, sigInfo);
               }
	           else{
     	           mLoginHelper.GetStWithoutPasswd 
     	           (userAccount,MTT_APP_ID, MTT_APP_ID, 1000, mSigMap, 1, null, sigInfo, (byte[][]) null, (byte[][]) null);
	           }
	    }else {//两种情况,要么第一次登陆  要么最后一次登陆是普通方式登陆
	    	// The typed password is sent whether or not a previous login is recorded.
	    	if(loginInfo != null){
	    		mLoginHelper.GetStWithPasswd 
	    		(userAccount,MTT_APP_ID, 1, mSigMap,newPassward, sigInfo);
	    	}else {
	    	   mLoginHelper.GetStWithPasswd 
	    	        (userAccount, MTT_APP_ID,1, mSigMap,newPassward,sigInfo); //普通登陆
	    	 }
	    }
	}
   }
	
	/**
	 * Results arrive through OnGetStWithoutPasswd like any other login.
	 */
	public void exchangeTickets(String userAccount){
		// Tickets are exchanged only for a non-blank account that the SDK says needs no password.
		// Otherwise, or when the SDK failed to start, the call does nothing.
		if (mIsInitSucc && !isEmpty(userAccount)&&!isNeedLoginWithPassword(userAccount)) { // 如果自动登录成功，则尝试自动交换票据
		      WUserSigInfo sigInfo = new WUserSigInfo();
		      mLoginHelper.GetStWithoutPasswd 
		      	(userAccount,MTT_APP_ID, MTT_APP_ID, 1000,mSigMap, 1, null, sigInfo, (byte[][]) null, (byte[][]) null);
		}

	}

	/**
	 * 返回登陆助手对象
	 * @return
	 */
	public WtloginHelper getLoginHelper()
	{
		return mLoginHelper;
	}

	/**
	 * 检查账号是否需要密码登陆
	 * @return
	 */
	public boolean isNeedLoginWithPassword(String userAccount)
	{
		// Reports false when init failed, so callers see no password requirement in that state.
		if(!mIsInitSucc){
               return false;
		}
		else {
			Boolean ret = mLoginHelper
				.IsNeedLoginWithPasswd(userAccount, MTT_APP_ID);
			return ret.booleanValue();
		}
	}
	
	
	/**
	 * Package-private hook for the SDK listener. It does nothing when init failed. A null image,
	 * for example from undecodable picture data, becomes a RET_ERROR_JUSTIFYCODE failure instead
	 * of a show request.
	 */
	void callListenerToShowCheckImage(String userAccount, Bitmap checkImage)
	{
		if(mIsInitSucc){			
			if (checkImage != null) {
				synchronized (mListenerLock) {
					for (IWTLoginStateListener tlistener : mLoginStateListeners) {
						if (tlistener != null) {
							tlistener.onShowCheckImage(userAccount, checkImage);
						}
					}
				}
			} else {
			         Bundle extraData = new Bundle();
					 extraData.putString(KEY_MSG_MESSAGE, qqJustifyMsg);
				     callListenerLoginFail("", RET_ERROR_JUSTIFYCODE, extraData);
			}

	    }
	}
	
	/**
	 * Listeners are called while mListenerLock is held and the list is iterated directly. A
	 * callback must not add or remove listeners.
	 */
	public void callListenerLoginFail(String userAccount,int regonCode,Bundle extraInfo){

			synchronized (mListenerLock) {
				for (IWTLoginStateListener tlistener : mLoginStateListeners) {
					if (tlistener != null) {
						tlistener.onLoginFail(userAccount, regonCode, extraInfo);
					}
				}
			}
	}
	
	/**
	 * A NoSuchMethodError thrown by a listener is printed, and it stops delivery to the listeners
	 * after it in the list.
	 */
	private void callListenerLoginSuccess(AccountInfo account){
		try{	
			synchronized (mListenerLock) {
				for(IWTLoginStateListener tlistener : mLoginStateListeners){
					if (tlistener != null) {
						tlistener.onLoginSucc(account);
					}
				}
			}
		}
		catch(NoSuchMethodError e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取用户昵称
	 */
	public String getUserNickName(String userAccount){
		// Returns "" when init failed or the nickname bytes cannot be decoded as UTF-8.
		String ret = "";
		if(!mIsInitSucc){
		    ret = "";
		}
		else{
		  WloginSimpleInfo info = new WloginSimpleInfo();
		  mLoginHelper.GetBasicUserInfo(userAccount, info);
		  try {
			ret = new String(info._nick,"utf-8");
		  } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = "";
		  }
	    }
	    return ret;
    }

	private void initLoginListener(){
		mloginListener = new WtloginListener()
			{                                                                                            
				@Override
				public void OnGetStWithPasswd(String userAccount,long dwAppid,
						                      int dwMainSigMap,long dwSubDstAppid,
						                      String userPasswd,WUserSigInfo userSigInfo,
						                      int ret, ErrMsg errMsg)
				{
					// The three SDK callbacks share one mapping. Code 0 is success, code 2 asks
					// for a check image, and any other code becomes a failure carrying the ErrMsg
					// fields.
					if (ret == 0) {
						LoginSucess(userAccount,userSigInfo);
					} else if(ret == 2){
						    Bitmap bitmap   = getCheckPicture(userAccount);	
						    callListenerToShowCheckImage(userAccount,bitmap);
					}else {
						Bundle extraData = new Bundle();
						extraData.putInt(KEY_MSG_ID, errMsg.getType());
						extraData.putString(KEY_MSG_TITLE, errMsg.getTitle());
						extraData.putString(KEY_MSG_MESSAGE, errMsg.getMessage());
						extraData.putString(KEY_MSG_OTHERINFO, errMsg.getOtherinfo());
						LoginFail(userAccount, ret, extraData);
					}
				}
						    

				@Override
				public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput,
						                           WUserSigInfo userSigInfo, int ret,
						                           ErrMsg errMsg)
				{
					if (ret == 0) {
						LoginSucess(userAccount,userSigInfo);
						
					} else if(ret == 2){//需要再次发起验证码验证		    
						Bitmap bitmap = getCheckPicture(userAccount);
						callListenerToShowCheckImage(userAccount,bitmap);

					} else
					{
						Bundle extraData = new Bundle();
						extraData.putInt(KEY_MSG_ID, errMsg.getType());
						extraData.putString(KEY_MSG_TITLE, errMsg.getTitle());
						extraData.putString(KEY_MSG_MESSAGE, errMsg.getMessage());
						extraData.putString(KEY_MSG_OTHERINFO, errMsg.getOtherinfo());
						LoginFail(userAccount, ret, extraData);	
					}
				}

                //刷新验证码
			    @Override
				public void OnRefreshPictureData(String userAccount,
						WUserSigInfo userSigInfo, byte[] pictureData,
						int ret, ErrMsg errMsg) {
                    // The picture bytes passed in are not used. The image is fetched again from
                    // the helper, whatever ret is.
                    Bitmap bitmap = getCheckPicture(userAccount);
					callListenerToShowCheckImage(userAccount,bitmap);
				}

				@Override
				public void OnGetStWithoutPasswd(String userAccount,
												 long dwSrcAppid,
												 long dwDstAppid,
												 int dwMainSigMap,
												 long dwSubDstAppid,
												 WUserSigInfo userSigInfo,
												 int ret,
												 ErrMsg errMsg)
				{
					if (ret == 0)
					{
						LoginSucess(userAccount,userSigInfo);
						
					}
					else if(ret == 2)
					{// 需要再次发起验证码验证
						Bitmap bitmap = getCheckPicture(userAccount);
						callListenerToShowCheckImage(userAccount,bitmap);
					}
					else
					{
						Bundle extraData = new Bundle();
						extraData.putInt(KEY_MSG_ID, errMsg.getType());
						extraData.putString(KEY_MSG_TITLE, errMsg.getTitle());
						extraData.putString(KEY_MSG_MESSAGE, errMsg.getMessage());
						extraData.putString(KEY_MSG_OTHERINFO,errMsg.getOtherinfo());
						LoginFail(userAccount, ret, extraData);
					}
				}

				// Transport requests are ignored.
				@Override
				public void OnRequestTransport(String userAccount, long dwDstAppid,
						                       long dwAppPrivilegeFlag,
						                       TransReqContext transReqContext, int ret){}
			};
	}

	
	/**
	 * 登陆成功
	 */
   	public void LoginSucess(String userAccount,WUserSigInfo userSigInfo)
	{
   		// Basic user info is read from the helper for the same account. The tickets come from the
   		// signature info the SDK returned.
   		WloginSimpleInfo info = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(userAccount,info);
	    // These four ticket values match the bits OR-ed into mSigMap: 524288 is 0x80000, 64 is
	    // 0x40, 4096 is 0x1000 and 32 is 0x20.
	    byte [] sid = WtloginHelper.GetTicketSig(userSigInfo, 524288);
        byte [] A2 = WtloginHelper.GetTicketSig(userSigInfo, 64);
        byte [] sKey = WtloginHelper.GetTicketSig(userSigInfo, 4096);
        byte [] wxWeb = WtloginHelper.GetTicketSig(userSigInfo, 32);
            
        AccountInfo account = new AccountInfo(); //创建一个账号信息实例
               
        account.qq = String.valueOf(info._uin);

        account.sid = new String(sid);
        account.nickName = new String(info._nick);
        account.stWxWeb = util.buf_to_string(wxWeb);
        account.skey = new String(sKey);
        account.A2 = util.buf_to_string(A2);
        account.iconUrl = new String(info._img_url);
        // Only the first gender byte is used, as its decimal text. For example {1} gives "1".
        // Without gender data, sex is left unset.
        if (info._gender != null && info._gender.length > 0) {
        	account.sex = String.valueOf(info._gender[0]);
		    }
        callListenerLoginSuccess(account);
	}	
	
	/**
	 * 登陆失败
	 */
	public void LoginFail(String userAccount, int ret,Bundle extraInfo){
		// Same path as callListenerLoginFail. It is kept as a separate public entry.
		callListenerLoginFail(userAccount, ret, extraInfo);	
	}
	
	/**
	 *取得所有已经登陆的账号信息。
	 *seealso WloginLoginInfo
	 */
	public  ArrayList<WloginLoginInfo>  getAllLoginUsers(){
		ArrayList<WloginLoginInfo> list = null;
		// Returns null when init failed or the SDK has no list.
		if(!mIsInitSucc){
			list = null;
		}
		else{
		  list = (ArrayList<WloginLoginInfo>) mLoginHelper.GetAllLoginInfo();		
		  if(list != null){
			Collections.sort(list, new Comparator<WloginLoginInfo>()
			{
				@Override
				public int compare(WloginLoginInfo arg0, WloginLoginInfo arg1)
				{
					// Sorted newest first by comparing the decimal text of mCreateTime as strings.
					// For equal-length values such as 25 and 13, the 25 entry comes first.
					String time0 = String.valueOf(arg0.mCreateTime);
		            String time1 = String.valueOf(arg1.mCreateTime);
		            return time1.compareTo(time0);
				}
			});
		  }
	  }
	  return list; 
	}
	
	/**
	 * 验证码校验，如果需要用户输入验证码，请调用这个方法
	 * @param userCode 用户输入的验证码
	 */
	public void doCheckPicture(String userAccount, String userCode){
		// The code is sent as bytes in the platform default charset. The verdict comes back
		// through OnCheckPictureAndGetSt.
		WUserSigInfo sigInfo = new WUserSigInfo();
		mLoginHelper.CheckPictureAndGetSt(userAccount, userCode.getBytes(),sigInfo);		
	}

	public void refreshCheckPicture(String userAccount) {
		WUserSigInfo sigInfo = new WUserSigInfo();
		// The new image reaches listeners through OnRefreshPictureData.
		mLoginHelper.RefreshPictureData(userAccount, sigInfo);		
	}	
	/**
	 * 删除某个用户的账号信息
	 * @param userAccount 待删除的用户Id
	 */
	public void deleteUserAccount(String userAccount){
		// The callback is told first, then the SDK's stored login data for this app id is cleared.
		if(mIsInitSucc){
		    if(callBack != null){
		        callBack.deleteUser(userAccount);
		    }
		    mLoginHelper.ClearUserLoginData(userAccount, MTT_APP_ID);
		}
	}
    
	public Bitmap getCheckPicture(String userAccount) {
		// Decodes the SDK's stored picture bytes into a Bitmap. BitmapFactory returns null when
		// the bytes are not an image.
		byte[] bits = mLoginHelper.GetPictureData(userAccount);
	    return BitmapFactory.decodeByteArray(bits, 0, bits.length);
	}
	
	/**
	 * 通知快速登陆取消
	 */
	public  void cancelLogin(){
	    // Only affects the next quikLogin call. It does not stop a request that is already
	    // running.
	    mIsLoginRequestCancled = true;
	}
	/**
	 * 取消取消
	 */
	public void deCacelLogin(){
	    mIsLoginRequestCancled = false;
	}
	public boolean getCacelState(){
	    return mIsLoginRequestCancled;
	}

	/**
	 * Returns the key paired with the public key sent by quikLogin, or null before any key has
	 * been generated.
	 */
	public byte[] getPrivateKey(){
	    		return mPrivateKey;
	}
	
	public boolean checkCanUseFastLogin(){
		return util.CheckMayFastLogin(context);
	}
	
	public String getLastLoginAccount(){
			String res = "";
			// Returns "" when the SDK has no last login recorded.
			WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();
			if(info != null){
				res = info.mAccount;
			}
			return res;
	}
	
	// Util class
	private static	boolean isEmpty(String iString) {
		// Null and whitespace-only strings both count as empty.
		return iString == null || "".equals(iString.trim());
	}
	
	private static boolean isStringEqual(String s1, String s2) {
		// Two empty-ish values are equal even if they differ, for example null and "  ". Otherwise
		// plain equals applies.
		return (isEmpty(s1) && isEmpty(s2)) || (s1 != null && s1.equals(s2));
	} 
	
}
