/*
 * Mutable holder for background settings. It has three availability flags, all false by default,
 * and three color strings, all empty by default. Each is read and written through its own getter
 * and setter, with no checks.
 */
package com.raldetra.sans_key;

public class BackGroundModel {
    private boolean bgImageAvailsble=false;
    private boolean bgColorAvailable=false;
    private boolean PostImageAvailsble=false;
    /**
     * Colors are stored as plain strings, and nothing in this class validates their format.
     */
    private String backGoundColor="";
    private String menuColor="";
    private String fontColor="";

    public boolean isPostImageAvailsble() {
        return PostImageAvailsble;
    }

    /**
     * The field starts with an upper-case letter, so this setter can assign it without "this" even
     * though the parameter name is nearly the same.
     */
    public void setPostImageAvailsble(boolean postImageAvailsble) {
        PostImageAvailsble = postImageAvailsble;
    }

    public boolean isBgImageAvailsble() {
        return bgImageAvailsble;
    }

    public void setBgImageAvailsble(boolean bgImageAvailsble) {
        this.bgImageAvailsble = bgImageAvailsble;
    }

    public boolean isBgColorAvailable() {
        return bgColorAvailable;
    }

    public void setBgColorAvailable(boolean bgColorAvailable) {
        this.bgColorAvailable = bgColorAvailable;
    }

    public String getBackGoundColor() {
        return backGoundColor;
    }

    public void setBackGoundColor(String backGoundColor) {
        this.backGoundColor = backGoundColor;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(String menuColor) {
        this.menuColor = menuColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
