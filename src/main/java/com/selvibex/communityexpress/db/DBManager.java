/*
 * Wraps one writable SQLite database opened through DatabaseHelper and reads and writes its three
 * tables: saved delivery phone numbers, a single default agent row, and ids of messages marked
 * read. getInStance keeps one shared manager for the process, built from the first Context it
 * receives, and later calls ignore their context. Each method runs one query or statement straight
 * on the stored database. close() closes that shared database, and getInStance keeps returning the
 * same object afterwards.
 */
package com.selvibex.communityexpress.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private SQLiteDatabase sqliteDatabase;
    private DatabaseHelper dbHelper;
    private static DBManager dbManager = null;

    /**
     * Opens or creates the database right away. Because this constructor is public, calling it
     * directly makes a second manager next to the singleton.
     */
    public DBManager(Context context) {
        dbHelper = new DatabaseHelper(context);
        sqliteDatabase = dbHelper.getWritableDatabase();
    }

    public void close() {
        sqliteDatabase.close();
    }

    /**
     * 实现单例模式
     */
    public synchronized static DBManager getInStance(Context context) {
        // The method is synchronized, so two threads racing on the first call still create only
        // one manager.
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        return dbManager;
    }

    /**
     * 在数据库中添加一条新的派件电话号码
     */
    public void insertNewPhoneNumberToDeliveryPhoneNumber(String phoneNumber) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", phoneNumber);
        // Nothing checks for duplicates. The table's own autoincrement id lets the same phone be
        // stored twice.
        sqliteDatabase.insert("tb_delivery_phone_number", null, contentValues);
    }

    /**
     * 在数据库中删除一条派件电话号码
     */
    public void deletePhoneNumberFromDeliveryPhoneNumber(String phoneNumber) {
        String[] strings = new String[]{phoneNumber};
        // Removes every row whose phone matches, so all duplicates of a number go together.
        sqliteDatabase.delete("tb_delivery_phone_number", "phone=?", strings);

    }

    /**
     * 得到全部派件电话号码
     */
    public List<String> getDeliveryPhoneNumberList() {
        List<String> strings = new ArrayList<>();
        // No ORDER BY is given, so the list order is whatever SQLite returns.
        Cursor cursor = sqliteDatabase.query("tb_delivery_phone_number", new String[]{"phone"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String s = cursor.getString(cursor.getColumnIndex("phone"));
            strings.add(s);
        }
        cursor.close();
        return strings;
    }

    /**
     * 删除派件电话号码表中的全部数据
     */
    public void deleteAllDeliveryPhoneNumber() {
        // The clause 1=1 matches every row, which empties the table.
        sqliteDatabase.delete("tb_delivery_phone_number", "1=1", null);
    }

    /**
     * 在tb_comment_agent表中放一个默认的快递点
     */
    public void addNewDefaultAgent(AgentBean agentBean) {
        // Clearing the table before the insert keeps it at one row, so it only ever holds the
        // current default agent.
        sqliteDatabase.delete("tb_comment_agent", "1=1", null);
        ContentValues cv = new ContentValues();
        cv.put("aid", agentBean.getaId());
        cv.put("aName", agentBean.getaName());
        cv.put("dl_address", agentBean.getDl_address());
        cv.put("dl_trueName", agentBean.getDl_trueName());
        cv.put("aTel", agentBean.getaTel());
        sqliteDatabase.insert("tb_comment_agent", null, cv);
    }

    /**
     * 删除tb_comment_agent表中的默认快递点
     */
    public void deleteDefaultAgent() {
        sqliteDatabase.delete("tb_comment_agent", "1=1", null);
    }


    /**
     * @return 返回默认的代理点，没有时id为"-1"
     */
    public AgentBean getDefaultAgent() {
        AgentBean agentBean = new AgentBean();
        Cursor cursor = sqliteDatabase.query("tb_comment_agent", new String[]{"aid", "aName", "dl_address", "dl_trueName", "aTel"}, null, null, null, null, null);
        // Preset to "-1" so an empty table is reported through this id. If several rows existed,
        // the last row read would win.
        agentBean.setaId("-1");
        while (cursor.moveToNext()) {
            agentBean.setaId(cursor.getString(cursor.getColumnIndex("aid")));
            agentBean.setaName(cursor.getString(cursor.getColumnIndex("aName")));
            agentBean.setDl_address(cursor.getString(cursor.getColumnIndex("dl_address")));
            agentBean.setDl_trueName(cursor.getString(cursor.getColumnIndex("dl_trueName")));
            agentBean.setaTel(cursor.getString(cursor.getColumnIndex("aTel")));
        }
        cursor.close();
        return agentBean;
    }

    /**
     * @param id 当短信的读取状态修改的时候，在表中插入短信的读取状态，
     *           已读msgId存入数据库
     */
    public void insertMessageInfoInto(String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        // Only id is written, so is_read takes the column default set in DatabaseHelper. Repeated
        // ids add repeated rows.
        sqliteDatabase.insert("tb_message_read_info", null, contentValues);
    }

    /**
     * @return 表中全部短信的读取状态
     */
    public List<MessageBean> getMessageIsReadInfo() {
        List<MessageBean> messageIsReadBeanList = new ArrayList<>();
        Cursor cursor = sqliteDatabase.query("tb_message_read_info", new String[]{"id", "is_read"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            MessageBean messageIsReadBean = new MessageBean();
            messageIsReadBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            // is_read is read as an int, matching its integer column.
            messageIsReadBean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            messageIsReadBeanList.add(messageIsReadBean);
        }
        cursor.close();
        return messageIsReadBeanList;
    }
}
