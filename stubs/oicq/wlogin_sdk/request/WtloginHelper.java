// Stand-in for the sign-in SDK and its server (a sign-in service, not rebuilt here): the members that the
// app calls. The server side is plain and in memory: the accounts that the host registers, each with a
// password, a nickname and whether it must pass a picture check. What a device keeps (its saved sign-ins
// and the last login) belongs to each helper. Every answer comes back through the listener at once.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper
{
	private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
	// The code of each account's pending picture check, and the tickets that passing it gives.
	private static final Map<String, String> PICTURE_CODES = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> PICTURE_SIG_MAPS = new ConcurrentHashMap<String, Integer>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, Long> savedLogins = new ConcurrentHashMap<String, Long>();
	private String lastAccount;
	private WtloginListener listener = new WtloginListener();

	/**
	 * The server's side: an account that can sign in.
	 */
	public static void registerAccount(String account, String password, String nick, boolean needPictureCheck)
	{
		ACCOUNTS.put(account, new Account(password, nick, needPictureCheck));
	}

	/**
	 * What the user reads off the picture of a pending check; null when none is pending.
	 */
	public static String readPictureCode(String account)
	{
		return PICTURE_CODES.get(account);
	}

	public WtloginHelper(Context context)
	{
	}

	public void SetListener(WtloginListener listener)
	{
		this.listener = listener;
	}

	public void SetImgType(int imgType)
	{
		// The stand-in's accounts have no head images.
	}

	public WloginLastLoginInfo GetLastLoginInfo()
	{
		return lastAccount == null ? null : new WloginLastLoginInfo(lastAccount);
	}

	/**
	 * An empty password signs in with the device's saved sign-in.
	 */
	public int GetStWithPasswd(String userAccount, long dwAppid, long dwSubDstAppid, int dwMainSigMap,
			String userPasswd, WUserSigInfo userSigInfo)
	{
		Account account = ACCOUNTS.get(userAccount);
		boolean right = account != null
				&& (userPasswd.isEmpty() ? savedLogins.containsKey(userAccount) : userPasswd.equals(account.password));
		int ret;
		if (!right) {
			ret = 1;
		} else if (account.needPictureCheck && !userPasswd.isEmpty()) {
			PICTURE_CODES.put(userAccount, newCode());
			PICTURE_SIG_MAPS.put(userAccount, dwMainSigMap);
			ret = 2;
		} else {
			ret = signIn(userAccount, dwMainSigMap, userSigInfo);
		}
		listener.OnGetStWithPasswd(userAccount, dwAppid, dwMainSigMap, dwSubDstAppid, userPasswd, userSigInfo, ret,
				errMsg(ret, "The account or the password is wrong."));
		return 0;
	}

	public int GetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, long dwDstSsoVer,
			int dwMainSigMap, long dwSubDstAppid, long[] dwSubAppidList, WUserSigInfo userSigInfo,
			byte[][] st, byte[][] stKey)
	{
		int ret = savedLogins.containsKey(userAccount) ? signIn(userAccount, dwMainSigMap, userSigInfo) : 1;
		listener.OnGetStWithoutPasswd(userAccount, dwSrcAppid, dwDstAppid, dwMainSigMap, dwSubDstAppid, userSigInfo,
				ret, errMsg(ret, "Sign in with the password."));
		return 0;
	}

	public int CheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo)
	{
		String code = PICTURE_CODES.get(userAccount);
		int ret;
		if (code == null) {
			ret = 1;
		} else if (code.equalsIgnoreCase(new String(userInput, StandardCharsets.UTF_8))) {
			PICTURE_CODES.remove(userAccount);
			ret = signIn(userAccount, PICTURE_SIG_MAPS.remove(userAccount), userSigInfo);
		} else {
			PICTURE_CODES.put(userAccount, newCode());
			ret = 2;
		}
		listener.OnCheckPictureAndGetSt(userAccount, userInput, userSigInfo, ret,
				errMsg(ret, "No picture check is pending."));
		return 0;
	}

	public int RefreshPictureData(String userAccount, WUserSigInfo userSigInfo)
	{
		int ret = PICTURE_CODES.replace(userAccount, newCode()) == null ? 1 : 0;
		listener.OnRefreshPictureData(userAccount, userSigInfo, GetPictureData(userAccount), ret,
				errMsg(ret, "No picture check is pending."));
		return 0;
	}

	/**
	 * A PNG that shows the pending check's code; empty when none is pending.
	 */
	public byte[] GetPictureData(String userAccount)
	{
		String code = PICTURE_CODES.get(userAccount);
		if (code == null) {
			return new byte[0];
		}
		Bitmap picture = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		canvas.drawText(code, 12, 36, paint);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	public Boolean IsNeedLoginWithPasswd(String userAccount, long dwAppid)
	{
		return !savedLogins.containsKey(userAccount);
	}

	public void GetBasicUserInfo(String userAccount, WloginSimpleInfo info)
	{
		Account account = ACCOUNTS.get(userAccount);
		if (account != null) {
			info._uin = userAccount.matches("\\d+") ? Long.parseLong(userAccount) : 0;
			info._nick = account.nick.getBytes(StandardCharsets.UTF_8);
		}
	}

	public static byte[] GetTicketSig(WUserSigInfo userSigInfo, int sigType)
	{
		return userSigInfo.tickets.get(sigType);
	}

	public List<WloginLoginInfo> GetAllLoginInfo()
	{
		List<WloginLoginInfo> list = new ArrayList<WloginLoginInfo>();
		for (Long time : savedLogins.values()) {
			list.add(new WloginLoginInfo(time));
		}
		return list;
	}

	public void ClearUserLoginData(String userAccount, long dwAppid)
	{
		savedLogins.remove(userAccount);
		if (userAccount.equals(lastAccount)) {
			lastAccount = null;
		}
	}

	// One ticket for each type asked for in the sig map; the account's sign-in is saved on the device.
	private int signIn(String userAccount, int sigMap, WUserSigInfo userSigInfo)
	{
		for (int type = 1; type != 0; type <<= 1) {
			if ((sigMap & type) != 0) {
				byte[] ticket = new byte[16];
				RANDOM.nextBytes(ticket);
				userSigInfo.tickets.put(type, util.buf_to_string(ticket).getBytes(StandardCharsets.US_ASCII));
			}
		}
		savedLogins.put(userAccount, System.currentTimeMillis());
		lastAccount = userAccount;
		return 0;
	}

	private static String newCode()
	{
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(letters.charAt(RANDOM.nextInt(letters.length())));
		}
		return code.toString();
	}

	private static ErrMsg errMsg(int ret, String message)
	{
		return ret == 1 ? new ErrMsg(ret, "Login failed", message, "") : new ErrMsg(0, "", "", "");
	}

	private static final class Account
	{
		final String password;
		final String nick;
		final boolean needPictureCheck;

		Account(String password, String nick, boolean needPictureCheck)
		{
			this.password = password;
			this.nick = nick;
			this.needPictureCheck = needPictureCheck;
		}
	}
}
