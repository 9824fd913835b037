/*
 * Holds two static MenuModel lists shared across the process, both null until assigned.
 */
package com.raldetra.sans_key;

import java.util.ArrayList;

public class ActiveModels {
    public static ArrayList<MenuModel> menu_items = null;
    public static ArrayList<MenuModel> search_matches=null;
}
