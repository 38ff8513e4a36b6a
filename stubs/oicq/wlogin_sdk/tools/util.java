// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class util
{
	public static boolean LOGCAT_OUT = true;

	public static String buf_to_string(byte[] buf)
	{
		StringBuilder text = new StringBuilder();
		if (buf != null) {
			for (byte b : buf) {
				text.append(String.format("%02X", b));
			}
		}
		return text.toString();
	}

	// Quick login goes through the messaging app, so it needs that app.
	public static boolean CheckMayFastLogin(Context context)
	{
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
