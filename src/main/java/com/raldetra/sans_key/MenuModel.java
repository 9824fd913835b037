package com.raldetra.sans_key;

/**
 * Holds one stored menu item: its id, parent id, text, target, sort position and, for a person
 * row, the relation read from its "relations" entity (null when it has none).
 */
public class MenuModel {
    private int id;
    private int parent_id;
    private String text;
    private String target;
    private int sort_order;
    private String relation_to;

    public MenuModel(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getText() {
        return text;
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

    public String getRelation_to() {
        return relation_to;
    }

    public void setRelation_to(String relation_to) {
        this.relation_to = relation_to;
    }
}
