package com.tellevan.ymeng.share;

/**
 * Mutable share request read by ShareSdk: an image path, a URL and a type. type starts at 0, which
 * matches neither constant, so a Facebook share rejects it until setType is called.
 */
public class ShareInfo {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_URL = 2;

    private String imagePath;
    private String url;
    private int type;


    public String getImagePath() {
        return imagePath;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
