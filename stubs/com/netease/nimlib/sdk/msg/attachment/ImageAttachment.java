/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment {
    private final String path;
    private final String thumbPath;
    private final String url;

    public ImageAttachment(String path, String thumbPath, String url) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.url = url;
    }

    public String getPathForSave() {
        return path;
    }

    public String getThumbPathForSave() {
        return thumbPath;
    }

    public String getUrl() {
        return url;
    }
}
