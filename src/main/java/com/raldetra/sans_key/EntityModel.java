/*
 * Plain holder with no validation: the ints stay 0 and the strings stay null until their setters
 * run.
 */
package com.raldetra.sans_key;

/**
 * Holds one entity row: a property of menu item menu_id, with its value and tail text.
 */
public class EntityModel {
    private int id;
    /**
     * Links the row to a menu item by id; nothing here checks that the item exists.
     */
    private int menu_id;
    private String property;
    private String value;
    private String tail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }
}
