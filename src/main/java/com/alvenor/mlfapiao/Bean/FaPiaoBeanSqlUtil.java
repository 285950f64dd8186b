/*
 * A lazily created singleton over DbHelper that maps FaPiaoBean to and from invoice rows. toValues
 * flattens a bean, with Gson writing each list as a JSON array, and fromCursor rebuilds the bean
 * by reading each column by name. add inserts or updates by faPiaoID, while the search and delete
 * methods work by that key or in id order. Every public method is synchronized on the instance, so
 * calls from different threads run one at a time. MyApp.onCreate must have run before the first
 * getInstance, because the constructor needs MyApp.getContext().
 */
package com.alvenor.mlfapiao.Bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvenor.mlfapiao.AD.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores FaPiaoBeans in the invoice table, one row per faPiaoID. A bean's lists are kept as JSON
 * text (null stays null).
 */
public class FaPiaoBeanSqlUtil {
    private static FaPiaoBeanSqlUtil sInstance;
    /**
     * The TypeToken captures List<String> so Gson can rebuild a typed list from JSON despite type
     * erasure.
     */
    private static final Type LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();

    private final DbHelper mHelper;
    private final Gson mGson = new Gson();

    private FaPiaoBeanSqlUtil() {
        mHelper = new DbHelper(MyApp.getContext());
    }

    public static synchronized FaPiaoBeanSqlUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FaPiaoBeanSqlUtil();
        }
        return sInstance;
    }

    /**
     * Inserts the bean, or, when a row with its faPiaoID exists, overwrites that row and keeps
     * its id. The bean's id is set to the row's id.
     */
    public synchronized void add(FaPiaoBean bean) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = toValues(bean);
        // The lookup and the write are separate statements; synchronized keeps two add calls on
        // this instance from interleaving between them.
        Long id = findRowId(db, bean.getFaPiaoID());
        if (id == null) {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value becomes the bean's id either way.
            bean.setId(db.insert(DbHelper.TABLE_FAPIAO, null, values));
        } else {
            // toValues has no id column, so the update keeps the row's id and its place in the
            // order used by searchAll.
            db.update(DbHelper.TABLE_FAPIAO, values, "id=?", new String[]{String.valueOf(id)});
            bean.setId(id);
        }
    }

    /**
     * Every stored invoice, newest first.
     */
    public synchronized List<FaPiaoBean> searchAll() {
        // Sorted by id descending, so later inserts come first; an updated invoice keeps its
        // original position.
        Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_FAPIAO, null, null, null, null, null, "id DESC");
        List<FaPiaoBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The invoice with this faPiaoID, or null if there is none.
     */
    public synchronized FaPiaoBean searchByID(String faPiaoID) {
        // faPiaoID is unique, so at most one row can match.
        Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_FAPIAO, null, "faPiaoID=?", new String[]{faPiaoID}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void delByID(String faPiaoID) {
        // An unknown key deletes nothing and raises no error.
        mHelper.getWritableDatabase().delete(DbHelper.TABLE_FAPIAO, "faPiaoID=?", new String[]{faPiaoID});
    }

    private Long findRowId(SQLiteDatabase db, String faPiaoID) {
        Cursor cursor = db.query(DbHelper.TABLE_FAPIAO, new String[]{"id"}, "faPiaoID=?", new String[]{faPiaoID}, null, null, null);
        try {
            // A missing row gives null, which add takes as the signal to insert.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    private ContentValues toValues(FaPiaoBean bean) {
        ContentValues values = new ContentValues();
        values.put("faPiaoID", bean.getFaPiaoID());
        values.put("srcType", bean.getSrcType());
        values.put("faPiaoState", bean.getFaPiaoState());
        values.put("imgPath", bean.getImgPath());
        values.put("invoiceCode", bean.getInvoiceCode());
        values.put("codeID", bean.getCodeID());
        values.put("codedate", bean.getCodedate());
        values.put("codeBuyder", bean.getCodeBuyder());
        values.put("codeSeller", bean.getCodeSeller());
        values.put("huoList", listToJson(bean.getHuoList()));
        values.put("xingList", listToJson(bean.getXingList()));
        values.put("unitList", listToJson(bean.getUnitList()));
        values.put("numList", listToJson(bean.getNumList()));
        values.put("moneyList", listToJson(bean.getMoneyList()));
        values.put("shuiliList", listToJson(bean.getShuiliList()));
        values.put("shuieList", listToJson(bean.getShuieList()));
        values.put("codeShuiTotal", bean.getCodeShuiTotal());
        values.put("remarkList", listToJson(bean.getRemarkList()));
        values.put("checked", bean.isChecked() ? 1 : 0);
        values.put("archived", bean.isArchived() ? 1 : 0);
        values.put("createTime", bean.getCreateTime());
        return values;
    }

    private FaPiaoBean fromCursor(Cursor c) {
        return new FaPiaoBean(
                c.getLong(c.getColumnIndexOrThrow("id")),
                str(c, "faPiaoID"),
                str(c, "srcType"),
                str(c, "faPiaoState"),
                str(c, "imgPath"),
                str(c, "invoiceCode"),
                str(c, "codeID"),
                str(c, "codedate"),
                str(c, "codeBuyder"),
                str(c, "codeSeller"),
                list(c, "huoList"),
                list(c, "xingList"),
                list(c, "unitList"),
                list(c, "numList"),
                list(c, "moneyList"),
                list(c, "shuiliList"),
                list(c, "shuieList"),
                str(c, "codeShuiTotal"),
                list(c, "remarkList"),
                c.getInt(c.getColumnIndexOrThrow("checked")) != 0,
                c.getInt(c.getColumnIndexOrThrow("archived")) != 0,
                str(c, "createTime"));
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private List<String> list(Cursor c, String column) {
        String json = str(c, column);
        // A SQL NULL stays null, while a stored "[]" comes back as an empty list, so the bean
        // keeps the difference between no list and an empty one.
        return json == null ? null : mGson.<List<String>>fromJson(json, LIST_TYPE);
    }

    private String listToJson(List<String> list) {
        return list == null ? null : mGson.toJson(list);
    }
}
