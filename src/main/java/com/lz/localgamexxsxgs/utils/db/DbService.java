/*
 * Stores and reads per-user wrong-question records in two SQLite tables through one shared
 * instance. One table holds full question rows keyed by grouptype, mtype and tid; the other holds
 * exam mistakes keyed by tmstr. Each public method takes the database from getWriteDatabase and
 * hands it back through dbclose in a finally block. A counter between those two calls opens the
 * connection on the first acquisition and closes it when the count returns to zero. Most queries
 * are scoped to the user id read from SharedPreferencesUtil, and exceptions inside the query
 * blocks are printed and swallowed.
 */
package com.lz.localgamexxsxgs.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.localgamexxsxgs.bean.MyErrorExciseBean;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作封装类
 *
 */
public class DbService {

    /**
     * Lazily created singleton shared by all callers, so the counter and connection below are
     * process-wide.
     */
    private static DbService instance;
    /**
     * Built on the first acquisition from the Context passed at that time; contexts passed on
     * later calls are not used to rebuild it.
     */
    private SqlLiteHelper mSql;
    /**
     * Number of outstanding acquisitions: each getWriteDatabase adds one and each dbclose
     * subtracts one, so every acquire must be matched by exactly one release.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Connection shared by all methods, replaced with a freshly opened one whenever the counter
     * climbs from 0 back to 1.
     */
    private SQLiteDatabase mDatabase;

    public static DbService getInstance() {
        if (instance == null) {
            instance = new DbService();
        }
        return instance;
    }

    private DbService() {
    }

    /**
     * Adds a wrong-question row for the current user. Returns 1 both when the row already existed
     * and when it was inserted, and -1 if the insert failed.
     */
    public int insertCTMX(Context context, TmBean bean) {
        // The lookup acquires and releases the database on its own. When no other call is holding
        // it, the counter goes 0→1→0 during the check, closing the connection, and then 0→1 again
        // for the insert below.
        boolean isSelected = hasInCtb(context, bean);
        if (isSelected) {
            return 1;
        }
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // Seconds since the epoch truncated to int, e.g. 1700000000123 ms becomes 1700000000;
            // the group query sorts by this value.
            int itime = (int) (System.currentTimeMillis() / 1000);
            cv.put("uid", SharedPreferencesUtil.getInstance(context).getUserid());
            cv.put("mtype", bean.getMtype());
            cv.put("question", bean.getQuestion());
            cv.put("answer", bean.getAnswer());
            cv.put("optiona", bean.getOptiona());
            cv.put("optionb", bean.getOptionb());
            cv.put("optionc", bean.getOptionc());
            cv.put("optiond", bean.getOptiond());
            cv.put("jiexi", bean.getJiexi());
            cv.put("grouptype", bean.getGroupType());
            cv.put("itime", itime);
            cv.put("tid", bean.getTid());
            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // the transaction back, and the acquisition is still released.
            if (db.insert(SqlLiteHelper.TABLE_CT_MX, null, cv) == -1) {
                return -1;
            }
            db.setTransactionSuccessful();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * 查询错题表中当前用户是否已有该题（按grouptype、mtype、tid）
     */
    private boolean hasInCtb(Context context, TmBean bean) {
        SQLiteDatabase db = getWriteDatabase(context);
        boolean contains = false;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // count(1) without grouping yields exactly one row, so the loop body runs once and
            // contains becomes true when at least one matching row exists. The user id is spliced
            // into the SQL text while the other three values are bound as parameters.
            cursor = db.rawQuery("select count(1) from " + SqlLiteHelper.TABLE_CT_MX + " where " +
                            "grouptype=? and uid=" + SharedPreferencesUtil.getInstance(context).getUserid()
                            + " and mtype=? and tid=?",
                    new String[]{bean.getGroupType(), bean.getMtype(), bean.getTid()});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    contains = true;
                    break;
                }
                contains = false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return contains;
    }

    /**
     * 查询当前用户在分组tableStr下的所有错题
     * 根据itime 正向排序
     * 获取问题和 选项 缓存到集合中
     */
    public List<TmBean> queryCtMxByGroup(Context context, String groupType) {
        List<TmBean> beans = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase(context);
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // Ascending itime returns the oldest saved questions first.
            cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_CT_MX + " where " +
                    "grouptype=? and uid=" + SharedPreferencesUtil.getInstance(context).getUserid() +
                    " order by itime asc;", new String[]{groupType});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                TmBean bean = new TmBean();
                // groupType comes from the argument, which the WHERE clause guarantees equals the
                // row's column; itime and uid are not copied into the bean.
                bean.setGroupType(groupType);
                // getColumnIndex returns -1 for an absent column, so each field is set only when
                // its column exists and otherwise keeps the bean's default.
                int columnIndex = cursor.getColumnIndex("mtype");
                if (columnIndex >= 0) {
                    bean.setMtype(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("question");
                if (columnIndex >= 0) {
                    bean.setQuestion(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("answer");
                if (columnIndex >= 0) {
                    bean.setAnswer(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("optiona");
                if (columnIndex >= 0) {
                    bean.setOptiona(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("optionb");
                if (columnIndex >= 0) {
                    bean.setOptionb(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("optionc");
                if (columnIndex >= 0) {
                    bean.setOptionc(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("optiond");
                if (columnIndex >= 0) {
                    bean.setOptiond(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("jiexi");
                if (columnIndex >= 0) {
                    bean.setJiexi(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("tid");
                if (columnIndex >= 0) {
                    bean.setTid(cursor.getString(columnIndex));
                }
                beans.add(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return beans;
    }

    /*删除*/
    public boolean deleteCtmx(Context context, TmBean bean) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();

        try {
            // Removes every row matching user, mtype, grouptype and tid. True is returned even
            // when no row matched; false only when an exception was thrown.
            db.execSQL("delete from " + SqlLiteHelper.TABLE_CT_MX
                    + " where " + "uid=" + SharedPreferencesUtil.getInstance(context).getUserid() +
                    " and " + "mtype=? and grouptype=?" + " and tid=?",
                    new Object[]{bean.getMtype(), bean.getGroupType(), bean.getTid()});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }


    /**
     * 查询改类型数据多少条
     */
    public int queryGroupCtCnt(Context context, String type) {
        SQLiteDatabase db = getWriteDatabase(context);
        int cnt = 0;
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // The single count row overwrites cnt, so 0 means either no matching rows or a failed
            // query.
            cursor = db.rawQuery("select count(1) from " + SqlLiteHelper.TABLE_CT_MX + " where " +
                    "uid=" + SharedPreferencesUtil.getInstance(context).getUserid() + " and " +
                    "grouptype=?", new String[]{type});

            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * 查询所有数据多少条
     */
    public int queryTotalCtCnt(Context context) {
        SQLiteDatabase db = getWriteDatabase(context);
        int cnt = 0;
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Counts across all groups for the current user; 0 also results from a failed query.
            cursor = db.rawQuery("select count(1) from " + SqlLiteHelper.TABLE_CT_MX + " where " +
                    "uid=" + SharedPreferencesUtil.getInstance(context).getUserid(), null);

            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    /*插入考试错误明细*/
    public void insertKsErrorMx(Context context, String mtype, String tmstr, String leveldata, String answer) {
        // A null context or any empty argument makes the call a silent no-op, and so does an empty
        // user id below.
        if (context == null || TextUtils.isEmpty(mtype) || TextUtils.isEmpty(tmstr)
                || TextUtils.isEmpty(leveldata) || TextUtils.isEmpty(answer)) {
            return;
        }
        String uid = SharedPreferencesUtil.getInstance(context).getUserid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        long timeLong = System.currentTimeMillis();

        SQLiteDatabase db = getWriteDatabase(context);
        Cursor cursor = null;
        try {
            boolean contains = false;
            // Runs without a transaction, so the check and the insert are separate statements. A
            // row is added only when this user has no row with the same tmstr, whatever its mtype.
            cursor = db.rawQuery("select count(1) from " + mSql.TABLE_CT_MX_KS + " where " +
                    "uid=? and tmstr=?", new String[]{uid, tmstr});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    contains = true;
                    break;
                }
                contains = false;
            }
            if (!contains) {
                ContentValues cv = new ContentValues();
                cv.put("uid", uid);
                cv.put("mtype", mtype);
                cv.put("leveldata", leveldata);
                cv.put("tmstr", tmstr);
                cv.put("answer", answer);
                cv.put("itime", (int) (timeLong / 1000));
                // The insert's return value is not checked, so a failed insert goes unreported.
                db.insert(mSql.TABLE_CT_MX_KS, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbclose(cursor);
        }
    }

    /*删除考试错误明细中由uid、mtype、tmStr确定的行*/
    public void deleteKsErrorMx(Context context, String mtype, String tmStr) {
        if (context == null || TextUtils.isEmpty(mtype) || TextUtils.isEmpty(tmStr)) {
            return;
        }
        String uid = SharedPreferencesUtil.getInstance(context).getUserid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        SQLiteDatabase db = getWriteDatabase(context);
        try {
            // Deletes rows matching all three of user, mtype and tmstr; when none match, the table
            // is left unchanged.
            db.delete(mSql.TABLE_CT_MX_KS, "uid=? and mtype=? and tmstr=?", new String[]{uid, mtype, tmStr});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbclose(null);
        }
    }

    /*查询某个类型的数据多少条*/
    public int queryErrorMxCnt(Context context, String mtype) {
        String uid = SharedPreferencesUtil.getInstance(context).getUserid();

        SQLiteDatabase db = getWriteDatabase(context);
        int cnt = 0;
        Cursor cursor = null;
        try {
            // Counts exam-mistake rows for the current user and mtype; 0 when none exist or the
            // query fails.
            cursor = db.rawQuery("select count(1) from " + mSql.TABLE_CT_MX_KS + " where " +
                    "uid=? and mtype=?", new String[]{uid, mtype});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * Reads the current user's exam mistakes of one mtype, oldest first by itime, into beans that
     * carry leveldata, tmstr, answer and the given mtype. It returns an empty list on bad input, a
     * missing user id, no rows or a failed query.
     */
    public List<MyErrorExciseBean> queryKsToPractice(Context context, String mtype) {
        List<MyErrorExciseBean> beans = new ArrayList<MyErrorExciseBean>();
        if (context == null || TextUtils.isEmpty(mtype)) {
            return beans;
        }
        String uid = SharedPreferencesUtil.getInstance(context).getUserid();
        if (TextUtils.isEmpty(uid)) {
            return beans;
        }

        SQLiteDatabase db = getWriteDatabase(context);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select leveldata, tmstr, answer from " + mSql.TABLE_CT_MX_KS
                    + " where uid=? and mtype=? order by itime asc", new String[]{uid, mtype});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                MyErrorExciseBean bean = new MyErrorExciseBean();
                // Indexes 0 to 2 follow the column order of the select list above, so reordering
                // that list means changing these indexes.
                bean.setLeveldata(cursor.getString(0));
                bean.setTmstr(cursor.getString(1));
                bean.setAnswer(cursor.getString(2));
                bean.setMtype(mtype);
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbclose(cursor);
        }
        return beans;
    }

    /**
     * Empties the wrong-question table for every user, not only the current one; the exam-mistake
     * table is left untouched.
     */
    public void clearTable(Context context) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            //清空错题表中的所有数据
            db.execSQL("DELETE FROM " + SqlLiteHelper.TABLE_CT_MX);
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Synchronized together with dbclose, so counting and open/close do not interleave. Example:
     * two nested acquisitions move the counter 0→1, which opens the connection, then 1→2, which
     * reuses it; the connection closes only after both releases bring the counter back to 0.
     */
    private synchronized SQLiteDatabase getWriteDatabase(Context context) {
        if (mSql == null) {
            mSql = new SqlLiteHelper(context);
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void dbclose(Cursor cursor) {
        // The caller's cursor is closed on every release; the database closes only when the last
        // outstanding acquisition is released.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
