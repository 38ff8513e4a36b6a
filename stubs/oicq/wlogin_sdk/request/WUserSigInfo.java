// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo
{
	// The tickets of a sign-in, by ticket type.
	final Map<Integer, byte[]> tickets = new HashMap<Integer, byte[]>();
}
