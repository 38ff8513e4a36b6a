package com.tencent.tbs.video;

import android.content.Context;

/**
 * What the video engine is handed to reach the app: it keeps the context it was built from.
 */
public class VideoHost
{

	private final Context mContext;

	public VideoHost(Context context)
	{
		// Kept exactly as given. The engine's setup decides which context is passed in.
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}

}
