package com.raldetra.sans_key;

/**
 * One row of a special profile: a heading, its value (tail) and whether that value is a phone
 * number.
 */
public class SpecialProfileListModel {
    private String head;
    private String tail;
    private boolean isNumber;

    public SpecialProfileListModel(String head, String tail, boolean isNumber) {
        this.head = head;
        this.tail = tail;
        this.isNumber = isNumber;
    }

    public String getHead() {
        return head;
    }

    public String getTail() {
        return tail;
    }

    public boolean isNumber() {
        return isNumber;
    }
}
