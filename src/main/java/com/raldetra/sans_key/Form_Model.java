/*
 * Data holder for one form field row: its id, owning menu id, input type, name, label, value,
 * required flag and sort position, with a plain getter and setter for each.
 */
package com.raldetra.sans_key;

public class Form_Model {

	int id;
	int menu_id;
	String input_type;
	String name;
	String label;
	String value;
	String required;
	/**
	 * sort is an int here, while FormPage reads its sortorder column as a string and parses it.
	 */
	int sort;

	// getters
	public int getId() {
		return this.id;
	}

	public int getMenu_id() {
		return this.menu_id;
	}

	public String getinput_type() {
		return this.input_type;
	}
	public String get_name() {
		return this.name;
	}
	public String get_label() {
		return this.label;
	}
	public String get_value() {
		return this.value;
	}
	public String get_required() {
		return this.required;
	}

	public int get_sort() {
		return this.sort;
	}


	// setters
	public void setId(int id) {
		this.id = id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public void setinput_type(String inputtype) {
		this.input_type = inputtype;
	}

	public void set_name(String name) {
		this.name = name;
	}
	public void set_label(String label) {
		this.label = label;
	}
	public void set_value(String value) {
		this.value = value;
	}
	public void set_required(String required) {
		this.required = required;
	}

	public void set_sort(int sort) {
		this.sort = sort;
	}

}
