/*
 * Lazily sets up one video engine with a host built from the application context, then has its
 * video manager create an H5 player, or returns null without a manager.
 */
package com.tencent.tbs.video;

import android.content.Context;

import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IVideoManager;
import com.tencent.mtt.video.export.PlayerEnv;
import com.tencent.mtt.video.export.VideoEngine;

public class VideoPlayerFactory
{

	private static VideoPlayerFactory instance = null;

	VideoEngine engine = null;

	public static synchronized VideoPlayerFactory getInstance()
	{
		if (instance == null)
			instance = new VideoPlayerFactory();
		return instance;
	}

	private void initEngine(Context context)
	{
		// Only the first call attaches a host; contexts passed in later calls never replace it.
		if (engine == null)
		{
			engine = VideoEngine.getInstance();
			engine.setVideoHost(new VideoHost(context.getApplicationContext()));
		}
	}

	public IH5VideoPlayer createPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo, FeatureSupport featureSupport, PlayerEnv playerEnv)
	{
		// A null context falls back to the proxy's, so proxy must then be non-null.
		if (context == null)
			context = proxy.getContext();
		initEngine(context);
		IVideoManager videoManager = engine.getVideoManager();
		if (videoManager == null)
			return null;
		return videoManager.createVideoPlayer(context, proxy, videoInfo, featureSupport, playerEnv);
	}

}
