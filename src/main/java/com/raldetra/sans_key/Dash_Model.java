/*
 * Holds one dashboard entry as seven strings: id, display text, target, icon, sort order, button
 * background image and text colour. Each has a plain getter and setter, and values are stored
 * exactly as given, nulls included. sort_order is a string, so comparing it as text would place
 * "10" before "2".
 */
package com.raldetra.sans_key;

public class Dash_Model {
    String id;
    private String text;
    private String target;
    private String icon;
    private String sort_order;
    String button_bg_image;
    String text_color;

    /**
     * All seven parameters are Strings, so swapped arguments still compile; the dashboard
     * activities pass the name column as text.
     */
    public Dash_Model(String id,String text, String target, String icon,String sort_order,String button_bg_image,String text_color) {
        this.id=id;
        this.text = text;
        this.target = target;
        this.icon = icon;
        this.sort_order=sort_order;
        this.button_bg_image=button_bg_image;
        this.text_color=text_color;
    }

    public String getId() {
        return id;
    }
    public String getText() {
        return text;
    }

    public String getTarget() {
        return target;
    }

    public String getIcon() {
        return icon;
    }

    public String getSort_order() {
        return sort_order;
    }

    public String getButton_bg_image() {
        return button_bg_image;
    }

    public String getText_color() {
        return text_color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public void setButton_bg_image(String button_bg_image) {
        this.button_bg_image = button_bg_image;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
