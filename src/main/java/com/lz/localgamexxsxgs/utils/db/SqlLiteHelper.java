/*
 * Opens the app's local SQLite file through SQLiteOpenHelper and defines its two tables. One is a
 * per-user wrong-question table with full question text and options; the other is a per-user
 * exam-mistake table with leveldata, tmstr and answer.
 */
package com.lz.localgamexxsxgs.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：数据库操作辅助类，主要使用sqllite得到数据库的连接
 **/
public class SqlLiteHelper extends SQLiteOpenHelper {
    //数据库名称
    private static final String DBName = "xxsxgs.db";
    //数据库版本
    private static final int DBVersion = 1;

    //错题明细表
    public static final String TABLE_CT_MX = "table_ct_mx";

    //考试错误题详情表格
    public final String TABLE_CT_MX_KS = "table_ct_mx_ks";

    public SqlLiteHelper(Context context) {
        super(context, DBName, null, DBVersion);
    }

    //一般用于数据库表格的创建工作
    @Override
    public void onCreate(SQLiteDatabase db) {

        // "if not exists" keeps the statement harmless when the table is already present. No
        // primary key or unique constraint is declared, so preventing duplicates depends on the
        // existence checks in DbService.
        String tab_content = "create table if not exists " + TABLE_CT_MX +
                "(uid integer default 0, mtype text null, question text null, answer text null, optiona text null, optionb text null," +
                " optionc text null, optiond text null, jiexi text null, grouptype text null, itime integer default 0, tid integer default 0);";
        /*执行建表语句*/
        db.execSQL(tab_content);

        String tab_ksErrorMx = "create table if not exists " + TABLE_CT_MX_KS +
                "(uid integer default 0, mtype text null, leveldata text null, tmstr text null, answer text null, itime integer default 0);";
        db.execSQL(tab_ksErrorMx);
    }

    //暂无升级处理
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
