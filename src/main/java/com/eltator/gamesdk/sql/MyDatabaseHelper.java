/*
 * Owns the SQLite file that stores orders in a single table and hands out one shared helper for
 * it. A fresh install runs onCreate, which builds all five columns from CREATE_BOOK. A database
 * created at version 1 is brought to version 2 by onUpgrade, which adds the type and
 * is_report_fail columns with defaults.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.utils.LogUtil;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by every OrderDaoImpl, so all of them use the same underlying database connection.
     */
    private static MyDatabaseHelper sInstance;
    private static final int BOOK_VERSION = 2;
    private static final String DB_NAME = "eltator.db";
    public static final String TABLE_ELTATOR = "eltator_order_table";
    public static final String ELTATOR_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_REPORT_FAIL = "is_report_fail";
    /**
     * Row id comes from autoincrement; order_id has no unique constraint, so the same order id can
     * be stored more than once.
     */
    public static final String CREATE_BOOK = "create table " + TABLE_ELTATOR
            + " ( " + ELTATOR_ID + " integer primary key autoincrement, "
            + ORDER_ID + " text, "
            + ORDER_PAYPARAMS + " text," + ORDER_TYPE + " text," + ORDER_IS_REPORT_FAIL + " " +
            "integer)";

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, BOOK_VERSION);

    }

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored once the instance exists.
     */
    public static MyDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e("数据表格创建成功");
        db.execSQL(CREATE_BOOK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("更新数据表");
        // Upgrading to version 2 gives existing rows type '' and is_report_fail 0, the flag value
        // that OrderDbUtils treats as the pay-fail set.
        switch (newVersion) {
            case 2:
                String alterSql = "alter table "
                        + TABLE_ELTATOR + " add column "
                        + ORDER_TYPE + " text default ''";
                String reportSql = "alter table " +
                        TABLE_ELTATOR + " add column "
                        + ORDER_IS_REPORT_FAIL + " integer default 0";
                db.execSQL(alterSql);
                db.execSQL(reportSql);
                break;
            default:
        }
    }
}
