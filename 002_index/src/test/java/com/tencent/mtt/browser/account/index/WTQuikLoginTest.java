/*
 * Runs the login singleton under Robolectric. A callback and a listener write each call they
 * receive as a line of text in events, and each test compares that whole list with the one it
 * expects. Every test starts from a reset singleton with two registered accounts, and only the
 * second one's password login answers with a picture check. Failures carry their code and text
 * under the keys "id" and "message". The tests cover the messaging-app login and its key pair, the
 * password prefixes, the picture check and the saved-account list.
 */
package com.tencent.mtt.browser.account.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.account.IWTLoginStateListener;
import com.tencent.mtt.browser.account.IWtloginCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

@RunWith(RobolectricTestRunner.class)
public class WTQuikLoginTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds one text line per callback or listener call, in call order.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<Intent> started = new ArrayList<Intent>();
	private WTQuikLogin login;

	@Before
	public void setUp() throws Exception
	{
		// The account page of a newly started app: a new login and a device without saved sign-ins.
		Field instance = WTQuikLogin.class.getDeclaredField("sInstance");
		// Clears the singleton field by reflection so that init builds a new login and no state
		// carries over from an earlier test.
		instance.setAccessible(true);
		instance.set(null, null);
		WTQuikLogin.init(app, new IWtloginCallBack()
		{
			public void startActivityForResult(Intent intent, int requestCode)
			{
				started.add(intent);
				events.add("start " + requestCode);
			}

			public void deleteUser(String userAccount)
			{
				events.add("delete " + userAccount);
			}
		});
		login = WTQuikLogin.getInstance();
		// These keys name the extras of the failure Bundle, which onLoginFail reads back with
		// getInt("id") and getString("message").
		login.setKEY_MSG_ID("id");
		login.setKEY_MSG_MESSAGE("message");
		IWTLoginStateListener listener = new IWTLoginStateListener()
		{
			public void onLoginSucc(AccountInfo account)
			{
				events.add("succ " + account.qq + " " + account.nickName + " " + account.sid.length() + " " + account.A2.length());
			}

			public void onLoginFail(String userAccount, int reasonCode, Bundle extraInfo)
			{
				events.add("fail " + reasonCode + " " + extraInfo.getInt("id") + " " + extraInfo.getString("message"));
			}

			public void onShowCheckImage(String userAccount, Bitmap checkImage)
			{
				events.add("image " + userAccount);
			}
		};
		// The same listener is added twice, yet each expected list holds one event per call, so
		// the login must keep it only once.
		login.addWTLoginStateListener(listener);
		login.addWTLoginStateListener(listener);
		// The boolean is the one difference between the two accounts: only the second account's
		// password login meets a picture check in these tests.
		WtloginHelper.registerAccount("10001", "secret", "Alice", false);
		WtloginHelper.registerAccount("10002", "secret", "Bob", true);
	}

	@Test
	public void quickLoginHandsTheMessagingAppAPublicKey() throws Exception
	{
		login.setqqLoginFailMsg("install it");
		login.quikLogin();
		// With no messaging app installed, the login fails at once with RET_ERROR_NO_QQ, id 0 and
		// the text set just above.
		assertEquals(Arrays.asList("fail " + WTQuikLogin.RET_ERROR_NO_QQ + " 0 install it"), events);

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Installing a package of this name in the shadow package manager is enough for the next
		// call to start the messaging app, with request code 130.
		shadowOf(app.getPackageManager()).installPackage(qq);
		login.quikLogin();
		Intent intent = started.get(0);
		assertEquals("com.tencent.open.agent.AgentActivity", intent.getComponent().getClassName());
		assertEquals("action_quick_login", intent.getStringExtra("key_action"));
		byte[] publicKey = intent.getBundleExtra("key_params").getByteArray("publickey");
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		BigInteger modulus = ((RSAPublicKey) rsa.generatePublic(new X509EncodedKeySpec(publicKey))).getModulus();
		// The public key sent out and the login's private key share a modulus, which shows they
		// are one pair.
		assertEquals(modulus, ((RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(login.getPrivateKey()))).getModulus());

		// After cancelLogin a new call starts the app again, but the call right after it starts
		// nothing, since only two intents exist. The equal key bytes show that the key pair is
		// kept.
		login.cancelLogin();
		login.quikLogin();
		login.quikLogin();
		assertEquals(2, started.size());
		assertEquals("start 130", events.get(2));
		assertArrayEquals(publicKey, started.get(1).getBundleExtra("key_params").getByteArray("publickey"));
	}

	@Test
	public void passwordPrefixesChooseThePasswordOrTheSavedSignIn()
	{
		// On a fresh device there is no saved sign-in. So the ignore prefix with the default
		// password is refused with a request for the password, while the ignore prefix with the
		// real password signs in, giving a sid of 32 and an A2 of 64 characters.
		login.normalLogin("10001", "wrong");
		login.normalLogin("10001", WTQuikLogin.sIgnorePassWordPrefix + WTQuikLogin.sDefaultPassword);
		login.normalLogin("10001", WTQuikLogin.sIgnorePassWordPrefix + "secret");
		assertEquals(Arrays.asList("fail 1 1 The account or the password is wrong.",
				"fail 1 1 Sign in with the password.", "succ 10001 Alice 32 64"), events);

		// With a last login the plain path still sends the typed password, for any account.
		events.clear();
		login.normalLogin("10001", "wrong");
		login.normalLogin("10002", "secret");
		login.normalLogin("10001", WTQuikLogin.sUserEnterPassWordPrefix + "wrong");
		// Once exchangeTickets has succeeded, the ignore prefix with a blank password also signs
		// in, so the typed text plays no part.
		login.exchangeTickets("10001");
		login.normalLogin("10001", WTQuikLogin.sIgnorePassWordPrefix + " ");
		assertEquals(Arrays.asList("fail 1 1 The account or the password is wrong.", "image 10002",
				"fail 1 1 The account or the password is wrong.", "succ 10001 Alice 32 64", "succ 10001 Alice 32 64"),
				events);
	}

	@Test
	public void pictureCheckTakesOnlyTheShownCode()
	{
		login.normalLogin("10002", WTQuikLogin.sUserEnterPassWordPrefix + "secret");
		login.refreshCheckPicture("10002");
		login.doCheckPicture("10002", "wrong");
		// readPictureCode gives the code of the picture now shown; a refresh and a wrong code each
		// answer with a new picture event.
		login.doCheckPicture("10002", WtloginHelper.readPictureCode("10002"));
		assertEquals(Arrays.asList("image 10002", "image 10002", "image 10002", "succ 10002 Bob 32 64"), events);

		// With no check pending there is no picture to read, and that is reported.
		events.clear();
		login.setqqJustifyMsg("unreadable");
		// No picture check is pending for 10001, so the refresh fails with RET_ERROR_JUSTIFYCODE
		// and the text set just above.
		login.refreshCheckPicture("10001");
		assertEquals(Arrays.asList("fail " + WTQuikLogin.RET_ERROR_JUSTIFYCODE + " 0 unreadable"), events);
	}

	@Test
	public void savedAccountsAreListedNewestFirstAndDeleted() throws Exception
	{
		login.normalLogin("10001", "secret");
		// The pause makes the two create times differ, so the newest-first order can be checked
		// strictly.
		Thread.sleep(5);
		login.normalLogin("10002", WTQuikLogin.sUserEnterPassWordPrefix + "secret");
		login.doCheckPicture("10002", WtloginHelper.readPictureCode("10002"));
		List<WloginLoginInfo> users = login.getAllLoginUsers();
		assertEquals(2, users.size());
		assertTrue(users.get(0).mCreateTime > users.get(1).mCreateTime);
		assertEquals("10002", login.getLastLoginAccount());
		assertEquals("Bob", login.getUserNickName("10002"));
		assertEquals(false, login.isNeedLoginWithPassword("10002"));

		events.clear();
		// Deleting hands the account to the callback's deleteUser, drops it from the saved list,
		// makes it need a password again and turns the last login account into an empty string.
		login.deleteUserAccount("10002");
		assertEquals(Arrays.asList("delete 10002"), events);
		assertEquals(true, login.isNeedLoginWithPassword("10002"));
		assertEquals(1, login.getAllLoginUsers().size());
		assertEquals("", login.getLastLoginAccount());
	}
}
