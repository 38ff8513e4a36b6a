// Stand-in for the video engine's export API, which is not rebuilt here: the member that the app calls.
package com.tencent.mtt.video.export;

import android.content.Context;

public interface IH5VideoProxy {
	Context getContext();
}
