/*
 * Checks that VideoPlayerFactory builds a VideoEngine.Player holding exactly the context, proxy,
 * video info, feature support and environment it was passed. It also checks the engine's
 * VideoHost: its context is an Application even when an activity is passed, a second call leaves
 * it in place, and a null context makes the player use the proxy's context.
 */
package com.tencent.tbs.video;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.PlayerEnv;
import com.tencent.mtt.video.export.VideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFactoryTest
{

	@Test
	public void createsPlayersThroughTheEngineSetUpOnce()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).get();
		IH5VideoProxy proxy = new IH5VideoProxy()
		{
			@Override
			public Context getContext()
			{
				return activity;
			}
		};
		H5VideoInfo info = new H5VideoInfo();
		FeatureSupport support = new FeatureSupport();
		PlayerEnv env = new PlayerEnv();

		VideoEngine.Player player = (VideoEngine.Player) VideoPlayerFactory.getInstance()
				.createPlayer(activity, proxy, info, support, env);
		assertSame(activity, player.context);
		assertSame(proxy, player.proxy);
		assertSame(info, player.videoInfo);
		assertSame(support, player.featureSupport);
		assertSame(env, player.playerEnv);
		// The engine is process-wide: whichever caller set it up first, its host keeps an application context.
		VideoHost host = VideoEngine.getInstance().getVideoHost();
		assertTrue(host.getContext() instanceof Application);

		// A wrapper whose application context is itself, not an Application, so a host rebuilt
		// from it would fail the assertSame below.
		Context other = new ContextWrapper(activity)
		{
			@Override
			public Context getApplicationContext()
			{
				return this;
			}
		};
		VideoPlayerFactory.getInstance().createPlayer(other, proxy, info, support, env);
		assertSame(host, VideoEngine.getInstance().getVideoHost());

		// The activity here comes from the proxy's getContext.
		player = (VideoEngine.Player) VideoPlayerFactory.getInstance().createPlayer(null, proxy, info, support, env);
		assertSame(activity, player.context);
	}

}
