package com.raldetra.sans_key;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local store. The five update tables (menus, dashboard, entities, gallery,
 * formfields) hold the server's last update as PrefetchData stores it; settings holds key/value
 * pairs, registration the one registration row, and messages the last downloaded messages.
 * Rows are read back in the order they were inserted unless a sort column is named. Call open()
 * before any other method and close() when done; a returned cursor is read before close().
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "appdata.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] UPDATE_TABLES = {"menus", "dashboard", "entities", "gallery", "formfields"};

    private SQLiteDatabase database;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE menus (id INTEGER, parent_id INTEGER, text TEXT, target TEXT, sort_order INTEGER)");
        db.execSQL("CREATE TABLE dashboard (_id INTEGER, name TEXT, target TEXT, icon TEXT, sort_order INTEGER, button_bg_image TEXT, text_color TEXT)");
        db.execSQL("CREATE TABLE entities (id INTEGER, menu_id INTEGER, property TEXT, value TEXT, tail TEXT)");
        db.execSQL("CREATE TABLE gallery (id INTEGER, menu_id INTEGER, image TEXT, caption TEXT, added_on TEXT, thumbnail TEXT)");
        db.execSQL("CREATE TABLE formfields (id INTEGER, menu_id INTEGER, input_type TEXT, name TEXT, label TEXT, value TEXT, required TEXT, sortorder INTEGER)");
        db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE registration (phone TEXT, code TEXT, status TEXT)");
        db.execSQL("CREATE TABLE messages (id INTEGER, heading TEXT, description TEXT, date TEXT, image TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = {"menus", "dashboard", "entities", "gallery", "formfields", "settings", "registration", "messages"};
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public void open() {
        database = getWritableDatabase();
    }

    @Override
    public void close() {
        super.close();
        database = null;
    }

    // Update tables

    /**
     * Empties the five update tables before a new update is stored.
     */
    public void cleartables() {
        for (String table : UPDATE_TABLES) {
            database.delete(table, null, null);
        }
    }

    public void insertMenus(ArrayList<MenuModel> menus) {
        database.beginTransaction();
        try {
            for (MenuModel m : menus) {
                ContentValues values = new ContentValues();
                values.put("id", m.getId());
                values.put("parent_id", m.getParent_id());
                values.put("text", m.getText());
                values.put("target", m.getTarget());
                values.put("sort_order", m.getSort_order());
                database.insert("menus", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertDashboard(ArrayList<DashboardModel> items) {
        database.beginTransaction();
        try {
            for (DashboardModel m : items) {
                ContentValues values = new ContentValues();
                values.put("_id", m.getId());
                values.put("name", m.getText());
                values.put("target", m.getTarget());
                values.put("icon", m.getIcon());
                values.put("sort_order", m.getSort_order());
                values.put("button_bg_image", m.getButton_bg_image());
                values.put("text_color", m.getText_color());
                database.insert("dashboard", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertEntities(ArrayList<EntityModel> entities) {
        database.beginTransaction();
        try {
            for (EntityModel m : entities) {
                ContentValues values = new ContentValues();
                values.put("id", m.getId());
                values.put("menu_id", m.getMenu_id());
                values.put("property", m.getProperty());
                values.put("value", m.getValue());
                values.put("tail", m.getTail());
                database.insert("entities", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertGallery(ArrayList<Gallery_Model> images) {
        database.beginTransaction();
        try {
            for (Gallery_Model m : images) {
                ContentValues values = new ContentValues();
                values.put("id", m.getId());
                values.put("menu_id", m.getMenu_id());
                values.put("image", m.getImage());
                values.put("caption", m.getCaption());
                values.put("added_on", m.getAdded_on());
                values.put("thumbnail", m.getThumbnail());
                database.insert("gallery", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertForm(ArrayList<Form_Model> fields) {
        database.beginTransaction();
        try {
            for (Form_Model m : fields) {
                ContentValues values = new ContentValues();
                values.put("id", m.getId());
                values.put("menu_id", m.getMenu_id());
                values.put("input_type", m.getinput_type());
                values.put("name", m.get_name());
                values.put("label", m.get_label());
                values.put("value", m.get_value());
                values.put("required", m.get_required());
                values.put("sortorder", m.get_sort());
                database.insert("formfields", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rows with columns _id, name, target, icon, sort_order, button_bg_image, text_color.
     */
    public Cursor getDashboard() {
        return database.query("dashboard", null, null, null, null, null, "sort_order");
    }

    /**
     * That menu item's entities (id, menu_id, property, value, tail) in the order stored.
     */
    public Cursor getEntityContents(int menuId) {
        return database.query("entities", null, "menu_id = ?", new String[]{"" + menuId}, null, null, "rowid");
    }

    /**
     * The stored text of a link, file, html or url item: its first entity's value, or null when
     * the item has no entity.
     */
    public String getText(int id) {
        String text = null;
        Cursor c = database.query("entities", new String[]{"value"}, "menu_id = ?", new String[]{"" + id}, null, null, "rowid", "1");
        if (c.moveToFirst()) {
            text = c.getString(0);
        }
        c.close();
        return text;
    }

    /**
     * A magazine's page urls: the values of its entities, in the order stored.
     */
    public ArrayList<String> getUrls(int id) {
        ArrayList<String> urls = new ArrayList<String>();
        Cursor c = database.query("entities", new String[]{"value"}, "menu_id = ?", new String[]{"" + id}, null, null, "rowid");
        while (c.moveToNext()) {
            urls.add(c.getString(0));
        }
        c.close();
        return urls;
    }

    /**
     * That menu item's images (id, menu_id, image, caption, added_on, thumbnail) in the order
     * stored.
     */
    public Cursor getGallery(int menuId) {
        return database.query("gallery", null, "menu_id = ?", new String[]{"" + menuId}, null, null, "rowid");
    }

    /**
     * That form's fields (id, menu_id, input_type, name, label, value, required, sortorder) by
     * sortorder.
     */
    public Cursor getFormData(int menuId) {
        return database.query("formfields", null, "menu_id = ?", new String[]{"" + menuId}, null, null, "sortorder");
    }

    // Menus

    /**
     * The children of parentId by sort_order.
     */
    public ArrayList<MenuModel> getButtons(int parentId) {
        return getMenus("parent_id = ?", "" + parentId);
    }

    /**
     * The menu item with that id, or null.
     */
    public MenuModel getMenuModelForId(String id) {
        ArrayList<MenuModel> menus = getMenus("id = ?", id);
        return menus.isEmpty() ? null : menus.get(0);
    }

    /**
     * The menu item a search hit points to, or null.
     */
    public MenuModel getSearch_Selected(int id) {
        return getMenuModelForId("" + id);
    }

    /**
     * Menu items matching where (one parameter), by sort_order, each with relation_to set from
     * its first "relations" entity when it has one.
     */
    private ArrayList<MenuModel> getMenus(String where, String arg) {
        ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
        Cursor c = database.rawQuery("SELECT id, parent_id, text, target, sort_order,"
                + " (SELECT value FROM entities WHERE entities.menu_id = menus.id AND property = ? COLLATE NOCASE"
                + " ORDER BY entities.rowid LIMIT 1) AS relation_to"
                + " FROM menus WHERE " + where + " ORDER BY sort_order", new String[]{"relations", arg});
        while (c.moveToNext()) {
            MenuModel m = new MenuModel(c.getString(c.getColumnIndex("text")));
            m.setId(c.getInt(c.getColumnIndex("id")));
            m.setParent_id(c.getInt(c.getColumnIndex("parent_id")));
            m.setTarget(c.getString(c.getColumnIndex("target")));
            m.setSort_order(c.getInt(c.getColumnIndex("sort_order")));
            m.setRelation_to(c.getString(c.getColumnIndex("relation_to")));
            menus.add(m);
        }
        c.close();
        return menus;
    }

    // Search

    /**
     * Menu items whose text contains query: columns _id (the menu id), text, target.
     */
    public Cursor getSearch_Menu(String query) {
        return database.rawQuery("SELECT id AS _id, text, target FROM menus WHERE text LIKE ? ORDER BY sort_order",
                new String[]{"%" + query + "%"});
    }

    /**
     * Entity values containing query: columns _id (the entity's menu id), text (the value) and
     * target (its menu item's target).
     */
    public Cursor getSearch_Entity(String query) {
        return database.rawQuery("SELECT menus.id AS _id, entities.value AS text, menus.target AS target"
                + " FROM entities JOIN menus ON menus.id = entities.menu_id"
                + " WHERE entities.value LIKE ? ORDER BY entities.rowid", new String[]{"%" + query + "%"});
    }

    // Settings

    public void insertSettings(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored "dashboard" setting (the dashboard's name), or null before any.
     */
    public String getDashboardItems() {
        String value = null;
        Cursor c = database.query("settings", new String[]{"value"}, "key = ?", new String[]{"dashboard"}, null, null, null);
        if (c.moveToFirst()) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    /**
     * Keeps the model's flags ("true"/"false") and colours as settings.
     */
    public void updateBGModel(BackGroundModel model) {
        insertSettings("bg_image_available", "" + model.isBgImageAvailsble());
        insertSettings("bg_color_available", "" + model.isBgColorAvailable());
        insertSettings("post_image_available", "" + model.isPostImageAvailsble());
        insertSettings("background_color", model.getBackGoundColor());
        insertSettings("menu_color", model.getMenuColor());
        insertSettings("font_color", model.getFontColor());
    }

    // Registration

    /**
     * Replaces the stored registration with this one.
     */
    public void insertRegDetails(String phone, String code, String status) {
        database.delete("registration", null, null);
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("code", code);
        values.put("status", status);
        database.insert("registration", null, values);
    }

    public String getRegStatus() {
        return getRegistration("status");
    }

    public String getRegisteredMobileNo() {
        return getRegistration("phone");
    }

    public String getRegCode() {
        return getRegistration("code");
    }

    private String getRegistration(String column) {
        String value = null;
        Cursor c = database.query("registration", new String[]{column}, null, null, null, null, null);
        if (c.moveToFirst()) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    // Messages

    public void clearMessages() {
        database.delete("messages", null, null);
    }

    public void insertMessages(ArrayList<MessageModel> messages) {
        database.beginTransaction();
        try {
            for (MessageModel m : messages) {
                ContentValues values = new ContentValues();
                values.put("id", m.getId());
                values.put("heading", m.getHeading());
                values.put("description", m.getDescription());
                values.put("date", m.getDate());
                values.put("image", m.getImage());
                values.put("thumbnail", m.getThumbnail());
                database.insert("messages", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The stored messages in the order the server sent them; empty when there are none.
     */
    public ArrayList<MessageModel> getMessages() {
        ArrayList<MessageModel> messages = new ArrayList<MessageModel>();
        Cursor c = database.query("messages", null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            messages.add(new MessageModel(c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("heading")),
                    c.getString(c.getColumnIndex("description")),
                    c.getString(c.getColumnIndex("date")),
                    c.getString(c.getColumnIndex("image")),
                    c.getString(c.getColumnIndex("thumbnail"))));
        }
        c.close();
        return messages;
    }
}
