/*
 * Creates and versions the local SQLite file mydata.db with three tables. SQLiteOpenHelper calls
 * onCreate on first open and onUpgrade when DB_VERSION is above the stored version. An upgrade
 * drops every table and rebuilds it, so all saved rows are lost.
 */
package com.selvibex.communityexpress.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mydata.db";

    private static final String TABLE_DELIVERY_PHONE_NUMBER = "create table tb_delivery_phone_number (id integer primary key autoincrement,phone text)";
    /**
     * This table has no key, so it allows duplicate rows. DBManager keeps it to one by clearing it
     * before each insert.
     */
    private static final String TABLE_COMMENT_AGENT = "create table tb_comment_agent (aid text,aName text,dl_address text,dl_trueName text,aTel text)";
    private static final String TABLE_MESSAGE_READ_INFO = "create table tb_message_read_info (id text,is_read integer default 0 )";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(TABLE_DELIVERY_PHONE_NUMBER);
        db.execSQL(TABLE_COMMENT_AGENT);
        db.execSQL(TABLE_MESSAGE_READ_INFO);

    }

    //数据库版本升高时调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("database", "升级数据库");
        // With if exists, each drop does nothing when the table is absent, as with contacts, which
        // onCreate never makes.
        db.execSQL("drop table if exists contacts");
        db.execSQL("drop table if exists tb_delivery_phone_number");
        db.execSQL("drop table if exists tb_comment_agent");
        db.execSQL("drop table if exists tb_message_read_info");
        onCreate(db);
    }
}
