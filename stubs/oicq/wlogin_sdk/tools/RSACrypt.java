// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
// A real RSA key pair from java.security.
package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class RSACrypt
{
	private byte[] pubKey;
	private byte[] privKey;

	public RSACrypt(Context context)
	{
	}

	public void GenRSAKey()
	{
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair pair = generator.generateKeyPair();
			pubKey = pair.getPublic().getEncoded();
			privKey = pair.getPrivate().getEncoded();
		} catch (Exception e) {
			pubKey = null;
			privKey = null;
		}
	}

	public byte[] get_pub_key()
	{
		return pubKey;
	}

	public byte[] get_priv_key()
	{
		return privKey;
	}
}
