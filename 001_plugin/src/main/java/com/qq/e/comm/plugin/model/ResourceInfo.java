/*
 * An immutable value holding one ad position's resource addresses. Every field is set once in the
 * constructor and read through a getter.
 */
package com.qq.e.comm.plugin.model;

/**
 * The resources of one splash ad: its image, and its video when videoType is 1.
 */
public class ResourceInfo {
    private final String posId;
    private final String imageUrl;
    private final String videoUrl;
    /**
     * When this is non-null, it names the cached video file instead of the video URL, as the
     * preload test expects.
     */
    private final String videoFileName;
    /**
     * In the tests, 1 means there is a video to fetch and 0 means image only.
     */
    private final int videoType;
    private final String cl;

    public ResourceInfo(String posId, String imageUrl, String videoUrl, String videoFileName, int videoType,
            String cl) {
        this.posId = posId;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.videoFileName = videoFileName;
        this.videoType = videoType;
        this.cl = cl;
    }

    public String getPosId() {
        return posId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getCl() {
        return cl;
    }
}
