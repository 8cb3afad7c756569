/*
 * Reads and writes the online_doc table through the inherited opener, opening the database at the
 * start of each method and closing it at the end. Both methods are synchronized on the instance,
 * so calls on one DAO do not overlap.
 */
package com.lorvaro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvaro.db.OrgDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：获取在线文档表数据
 */
public class TestDao extends OrgDBManager {
    /**
     * Table used by both methods.
     */
    String tableName="online_doc";
    Context context;
    public TestDao(Context context) {
        super(context);
        this.context=context;
    }

    /**根据用户ID查询
     * @return list
     */
    public synchronized ArrayList<HashMap<String, Object>> getNativeList(String uId){
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        SQLiteDatabase mSQLdb = openDatabase();
        // If the database cannot be opened, an empty list is returned, never null.
        if (mSQLdb == null) {
            return list;
        }
        String whereSql = "uId=?";
        String[] where = { uId };
        // uId is bound as a selection argument, so only rows whose uId column equals it are
        // returned.
        Cursor cursor = mSQLdb.query(tableName, null, whereSql, where, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            list.add(data);
        }
        cursor.close();
        // Closing here also closes the handle the base class keeps in its field.
        mSQLdb.close();
        return list;
    }

    public synchronized void save(List<HashMap<String, Object>> list) {
        SQLiteDatabase mSQLdb = openDatabase();
        if (mSQLdb == null) {
            return;
        }
        mSQLdb.beginTransaction();
        mSQLdb.setTransactionSuccessful();
        mSQLdb.endTransaction();
        mSQLdb.close();
    }
}
