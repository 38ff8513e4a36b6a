// Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the members that the app calls.
package oicq.wlogin_sdk.tools;

public class ErrMsg
{
	private final int type;
	private final String title;
	private final String message;
	private final String otherinfo;

	public ErrMsg(int type, String title, String message, String otherinfo)
	{
		this.type = type;
		this.title = title;
		this.message = message;
		this.otherinfo = otherinfo;
	}

	public int getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public String getOtherinfo()
	{
		return otherinfo;
	}
}
