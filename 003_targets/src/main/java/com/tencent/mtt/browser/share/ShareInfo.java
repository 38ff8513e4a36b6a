/*
 * A mutable holder that the share menu fills and passes to its targets. ShareRequest reads the
 * title, URL, description, content type, maximum text length and local image path from it. Every
 * string starts as null.
 */
package com.tencent.mtt.browser.share;

/**
 * What the share menu shares. A content type of -1 is not set yet; 4 is plain text.
 */
public class ShareInfo {
    private String title;
    /**
     * ShareRequest falls back to this for both url and shareUrl when the server's answer lacks
     * them.
     */
    private String url;
    /**
     * Sent as the summary, cut to maxTextLength, and used uncut as the summary fallback.
     */
    private String description;
    private String shareText;
    private String imageUrl;
    /**
     * Passed through ShareRequest to the callback unchanged.
     */
    private String localImagePath;
    /**
     * ShareRequest sends this number as "type", and its text form is the fallback type.
     */
    private int contentType = -1;
    private int fromWhere;
    /**
     * A value of 0 or less leaves the description uncut in ShareRequest; a positive value keeps
     * that many leading characters.
     */
    private int maxTextLength;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareText() {
        return this.shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImagePath() {
        return this.localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public int getContentType() {
        return this.contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getFromWhere() {
        return this.fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getMaxTextLength() {
        return this.maxTextLength;
    }

    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
    }
}
