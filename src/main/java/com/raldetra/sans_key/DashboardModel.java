/*
 * Holds one dashboard button as plain fields with getters and setters and no checks. id and
 * sort_order stay 0 and the strings stay null until set.
 */
package com.raldetra.sans_key;

/**
 * Holds one dashboard item as the server sends it; MySQLiteHelper stores its text in the
 * "name" column.
 */
public class DashboardModel {
    private int id;
    private String text;
    private String target;
    /**
     * Only stored here; nothing in this class sorts by it.
     */
    private int sort_order;
    private String icon;
    private String button_bg_image;
    /**
     * Kept as a string; nothing in this class parses the colour.
     */
    private String text_color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getButton_bg_image() {
        return button_bg_image;
    }

    public void setButton_bg_image(String button_bg_image) {
        this.button_bg_image = button_bg_image;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
