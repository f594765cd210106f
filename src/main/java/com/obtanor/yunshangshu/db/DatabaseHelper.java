/*
 * Opens the SQLite file the caller names and, the first time it is created, makes one table with a
 * single text column for history words.
 */
package com.obtanor.yunshangshu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史的数据库（书架和书签由 Sugar ORM 存储）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE TABLE_HISTORY (TABLE_HISTORY_WORD TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
