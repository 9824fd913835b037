/*
 * Immutable holder of one message. All six values are set once in the constructor and only getters
 * follow, so a changed message needs a new instance.
 */
package com.raldetra.sans_key;

/**
 * Holds one message from the server: id, heading, description, date, and image and thumbnail
 * urls.
 */
public class MessageModel {
    private int id;
    private String heading;
    private String description;
    private String date;
    private String image;
    private String thumbnail;

    /**
     * Values are stored as given; nothing is null-checked or trimmed.
     */
    public MessageModel(int id, String heading, String description, String date, String image, String thumbnail) {
        this.id = id;
        this.heading = heading;
        this.description = description;
        this.date = date;
        this.image = image;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
