package com.raldetra.sans_key;

/**
 * One image of a gallery grid: image url, thumbnail url and caption.
 */
public class ImageItem {
    private String image;
    private String thumbnail;
    private String caption;

    public ImageItem(String image, String thumbnail, String caption) {
        this.image = image;
        this.thumbnail = thumbnail;
        this.caption = caption;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCaption() {
        return caption;
    }
}
