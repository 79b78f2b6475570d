/*
 * Reads and writes rows of the order table through the shared helper, copying between Order
 * objects and column values. Each method takes its database from the helper on every call. Rows
 * are told apart by order id together with the is_report_fail flag, which is how delete and the
 * queryFirst selections from OrderDbUtils find them. replace clears the whole table and stores a
 * single order inside one transaction, so the table ends up holding only that order.
 */
package com.eltator.gamesdk.sql.dao;

import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_ID;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_IS_REPORT_FAIL;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_PAYPARAMS;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_TYPE;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.TABLE_ELTATOR;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.ELTATOR_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements OrderDao {
    /**
     * Comes from MyDatabaseHelper.getInstance, so every DAO instance shares one helper.
     */
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    /**
     * 增
     */
    @Override
    public void add(Order order) {
        // The first call may create or upgrade the database through the helper's onCreate or
        // onUpgrade.
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORDER_ID, order.getOrderId());
        values.put(ORDER_PAYPARAMS, order.getPayParams());
        values.put(ORDER_TYPE, order.getType());
        values.put(ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        sqLiteDatabases.insert(TABLE_ELTATOR, null, values);
        values.clear();
    }
    /**
     * 删
     */
    @Override
    public void delete(String orderId,int isReportFail) {
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getWritableDatabase();
        // The flag is bound as a string; SQLite's integer affinity lets '1' match the stored 1.
        // For example, delete("A1", 1) removes the rows with order_id A1 and flag 1 and leaves any
        // row for A1 whose flag is 0.
        sqLiteDatabases.delete(TABLE_ELTATOR, ORDER_ID+"=? and "+ORDER_IS_REPORT_FAIL+"=?", new String[]{orderId,isReportFail+""});
    }

    /**
     * 改
     */
    @Override
    public void update(Order order) {
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORDER_ID, order.getOrderId());
        values.put(ORDER_PAYPARAMS, order.getPayParams());
        values.put(ORDER_TYPE, order.getType());
        values.put(ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        // Matched on order_id alone, so every row with that id, whatever its flag, receives all
        // four values.
        sqLiteDatabases.update(TABLE_ELTATOR, values, ORDER_ID + "=?", new String[]{String.valueOf(order.getOrderId())});
        values.clear();
    }

    /**
     * 查询所有
     */
    @Override
    public List<Order> query() {
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getReadableDatabase();
        // All null arguments select every column of every row with no ordering.
        Cursor cursor = sqLiteDatabases.query(TABLE_ELTATOR, null, null, null, null, null, null);
        List<Order> orders = null;
        if (cursor != null) {
            orders = new ArrayList<>();
            // Only id, orderId and payParams are read into each Order here; type and
            // is_report_fail are not.
            while (cursor.moveToNext()) {
                Order order = new Order();
                int id = cursor.getInt(cursor.getColumnIndex(ELTATOR_ID));
                order.setId(id);
                order.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
                order.setPayParams(cursor.getString(cursor.getColumnIndex(ORDER_PAYPARAMS)));
                orders.add(order);
            }
        }
        cursor.close();
        return orders;
    }

    /**
     * 查询第一条
     */
    public Order queryFirst(String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getReadableDatabase();
        // The selection uses ? placeholders filled in order from selectionArgs; with no orderBy,
        // "first" is whichever matching row SQLite returns first.
        Cursor cursor = sqLiteDatabases.query(TABLE_ELTATOR, null, selection, selectionArgs, null, null, null);
        Order order = null;
        // An empty result makes moveToFirst false, so null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            order = new Order();
            int id = cursor.getInt(cursor.getColumnIndex(ELTATOR_ID));
            order.setId(id);
            order.setOrderId(cursor.getString(cursor.getColumnIndex(ORDER_ID)));
            order.setPayParams(cursor.getString(cursor.getColumnIndex(ORDER_PAYPARAMS)));
            order.setType(cursor.getString(cursor.getColumnIndex(ORDER_TYPE)));
            order.setIsReportFail(cursor.getInt(cursor.getColumnIndex(ORDER_IS_REPORT_FAIL)));
            cursor.close();
        } else {
            cursor.close();
        }

        return order;
    }

    @Override
    public void replace(Order order) {
        SQLiteDatabase sqLiteDatabases = myDatabaseHelper.getWritableDatabase();
        // Delete and insert commit together: if anything throws before setTransactionSuccessful,
        // endTransaction rolls both back and the old rows stay. A table holding three orders ends
        // up holding exactly the one passed in.
        sqLiteDatabases.beginTransaction();
        try {
            sqLiteDatabases.delete(TABLE_ELTATOR, null, null);//先清空表格
            ContentValues values = new ContentValues();//再保存当前订单
            values.put(ORDER_ID, order.getOrderId());
            values.put(ORDER_PAYPARAMS, order.getPayParams());
            values.put(ORDER_TYPE, order.getType());
            values.put(ORDER_IS_REPORT_FAIL, order.getIsReportFail());
            sqLiteDatabases.insert(TABLE_ELTATOR, null, values);//继续添加数据
            sqLiteDatabases.setTransactionSuccessful();//事务已经执行成功
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise it rolls back.
            sqLiteDatabases.endTransaction();
        }
    }
}
