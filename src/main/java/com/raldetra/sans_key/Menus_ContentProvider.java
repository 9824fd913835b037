package com.raldetra.sans_key;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Answers the menu search: query returns the menu items whose text contains selectionArgs[0]
 * (columns _id, text, target). Nothing is written through this provider.
 */
public class Menus_ContentProvider extends ContentProvider {
    public final static String AUTHORITY = Menus_ContentProvider.class.getName();
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    MySQLiteHelper db;

    @Override
    public boolean onCreate() {
        db = new MySQLiteHelper(getContext());
        return true;
    }

    /**
     * The helper stays open, because the returned cursor is read after this returns.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0] == null) {
            return null;
        }
        db.open();
        return db.getSearch_Menu(selectionArgs[0]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
