/*
 * The kinds of resource a download is logged as: image or video.
 */
package com.qq.e.comm.plugin.media;

public enum MediaType {
    IMG, VIDEO
}
