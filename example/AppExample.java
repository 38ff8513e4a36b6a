import android.content.Context;

import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.PlayerEnv;
import com.tencent.mtt.video.export.VideoEngine;
import com.tencent.tbs.video.VideoPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started from its manifest under Robolectric, with each part's caller doing its share.
 * Run with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        final Context app = RuntimeEnvironment.getApplication();
        System.out.println("app started: " + app.getClass().getName());

        // 004_video: the web view asks for a player for a page's video.
        IH5VideoProxy proxy = new IH5VideoProxy() {
            @Override
            public Context getContext() {
                return app;
            }
        };
        VideoEngine.Player player = (VideoEngine.Player) VideoPlayerFactory.getInstance()
                .createPlayer(null, proxy, new H5VideoInfo(), new FeatureSupport(), new PlayerEnv());
        System.out.println("video: created " + player + " with context " + player.context
                + ", engine host context " + VideoEngine.getInstance().getVideoHost().getContext());
    }
}
