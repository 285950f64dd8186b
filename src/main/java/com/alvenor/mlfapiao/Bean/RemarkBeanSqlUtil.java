/*
 * A lazily created singleton over DbHelper for the tag table. add inserts or updates depending on
 * whether the bean has an id, and searchAll returns the tags by id. All public methods are
 * synchronized, and the constructor needs MyApp.getContext() to be set already.
 */
package com.alvenor.mlfapiao.Bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.alvenor.mlfapiao.AD.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores RemarkBeans (invoice tags) in the tag table.
 */
public class RemarkBeanSqlUtil {
    private static RemarkBeanSqlUtil sInstance;

    private final DbHelper mHelper;

    private RemarkBeanSqlUtil() {
        mHelper = new DbHelper(MyApp.getContext());
    }

    public static synchronized RemarkBeanSqlUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RemarkBeanSqlUtil();
        }
        return sInstance;
    }

    /**
     * Inserts a bean without an id; a bean with an id overwrites that row.
     */
    public synchronized void add(RemarkBean bean) {
        ContentValues values = new ContentValues();
        values.put("remark", bean.getRemark());
        values.put("time", bean.getTime());
        // A bean read back from searchAll carries its row id, so changing its text and calling add
        // again rewrites that row; an id that has no row updates nothing.
        if (bean.getId() == null) {
            mHelper.getWritableDatabase().insert(DbHelper.TABLE_REMARK, null, values);
        } else {
            mHelper.getWritableDatabase().update(DbHelper.TABLE_REMARK, values, "id=?", new String[]{String.valueOf(bean.getId())});
        }
    }

    /**
     * Every tag, in the order they were made.
     */
    public synchronized List<RemarkBean> searchAll() {
        // Ascending id is insertion order, and FaPiaoDetailActivity uses this order for its tag
        // dialog and for the tag lists it saves.
        Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_REMARK, null, null, null, null, null, "id ASC");
        List<RemarkBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(new RemarkBean(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("remark")),
                        cursor.getString(cursor.getColumnIndexOrThrow("time"))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every tag whose text equals remark.
     */
    public synchronized void delByID(String remark) {
        // Invoices that list this text in their remarkList are not touched by this call.
        mHelper.getWritableDatabase().delete(DbHelper.TABLE_REMARK, "remark=?", new String[]{remark});
    }
}
