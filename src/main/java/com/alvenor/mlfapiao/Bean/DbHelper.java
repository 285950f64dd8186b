/*
 * Creates the database file and both tables the first time the database is opened.
 * FaPiaoBeanSqlUtil and RemarkBeanSqlUtil each build their own DbHelper on the same file name, so
 * both work on one database.
 */
package com.alvenor.mlfapiao.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, holding the invoice table (FaPiaoBeanSqlUtil) and the tag table
 * (RemarkBeanSqlUtil). List fields of an invoice are kept as JSON text.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fapiao.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_FAPIAO = "fapiao";
    static final String TABLE_REMARK = "remark";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // faPiaoID is UNIQUE, so each invoice key maps to one row, and FaPiaoBeanSqlUtil.add
        // updates that row instead of inserting when the key exists. List columns hold JSON text,
        // and checked and archived hold 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_FAPIAO + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "faPiaoID TEXT UNIQUE, "
                + "srcType TEXT, "
                + "faPiaoState TEXT, "
                + "imgPath TEXT, "
                + "invoiceCode TEXT, "
                + "codeID TEXT, "
                + "codedate TEXT, "
                + "codeBuyder TEXT, "
                + "codeSeller TEXT, "
                + "huoList TEXT, "
                + "xingList TEXT, "
                + "unitList TEXT, "
                + "numList TEXT, "
                + "moneyList TEXT, "
                + "shuiliList TEXT, "
                + "shuieList TEXT, "
                + "codeShuiTotal TEXT, "
                + "remarkList TEXT, "
                + "checked INTEGER, "
                + "archived INTEGER, "
                + "createTime TEXT)");
        // Tag text has no UNIQUE constraint, so the same text can be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE_REMARK + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "remark TEXT, "
                + "time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
