// Stand-in for the video engine, which is not rebuilt here: it keeps the host it is handed, and its
// video manager creates players that keep what they were given.
package com.tencent.mtt.video.export;

import android.content.Context;

import com.tencent.tbs.video.VideoHost;

public class VideoEngine implements IVideoManager {
	private static VideoEngine sInstance;
	private VideoHost mVideoHost;

	public static synchronized VideoEngine getInstance() {
		if (sInstance == null)
			sInstance = new VideoEngine();
		return sInstance;
	}

	public void setVideoHost(VideoHost host) {
		mVideoHost = host;
	}

	public VideoHost getVideoHost() {
		return mVideoHost;
	}

	public IVideoManager getVideoManager() {
		return this;
	}

	@Override
	public IH5VideoPlayer createVideoPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo, FeatureSupport featureSupport, PlayerEnv playerEnv) {
		return new Player(context, proxy, videoInfo, featureSupport, playerEnv);
	}

	public static class Player implements IH5VideoPlayer {
		public final Context context;
		public final IH5VideoProxy proxy;
		public final H5VideoInfo videoInfo;
		public final FeatureSupport featureSupport;
		public final PlayerEnv playerEnv;

		Player(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo, FeatureSupport featureSupport, PlayerEnv playerEnv) {
			this.context = context;
			this.proxy = proxy;
			this.videoInfo = videoInfo;
			this.featureSupport = featureSupport;
			this.playerEnv = playerEnv;
		}
	}
}
