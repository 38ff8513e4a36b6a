// Stand-in for the video engine's export API, which is not rebuilt here.
package com.tencent.mtt.video.export;

public class H5VideoInfo {
}
