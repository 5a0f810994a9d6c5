/*
 * Keeps one writable SQLite handle for the whole process in a static field. init opens it through
 * the inner open helper, which creates the four tables on first use and rebuilds them on a version
 * change. The static select, insert and delete methods then run against that handle. Callers build
 * their own SQL and where clauses, and they own the cursors they get back.
 */
package com.elnotia.jianzhi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存数据库：兼职(job)、banner、已投递(apply_job)、已完成(completed_job)
 */
public final class DatabaseManager {

    private static final String DATABASE_NAME = "jianzhi.db";
    /**
     * Raising this makes the helper call onUpgrade, which drops every cached row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 建表语句，列与helper包中各Helper读写的列一致
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS job (id INTEGER PRIMARY KEY AUTOINCREMENT, job_id INTEGER, title TEXT, "
                    + "salary INTEGER, salary_unit TEXT, img_url TEXT, type_name TEXT, remain_num INTEGER, "
                    + "longitude REAL, latitude REAL, distance TEXT)",
            "CREATE TABLE IF NOT EXISTS banner (id INTEGER PRIMARY KEY AUTOINCREMENT, banner_id INTEGER, title TEXT, "
                    + "banner_url TEXT, banner_type INTEGER, rela_info TEXT, status INTEGER, create_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS apply_job (id INTEGER PRIMARY KEY AUTOINCREMENT, job_id INTEGER, title TEXT, "
                    + "type_name TEXT, create_time INTEGER, apply_status TEXT, img_url TEXT, remain_num INTEGER)",
            "CREATE TABLE IF NOT EXISTS completed_job (id INTEGER PRIMARY KEY AUTOINCREMENT, job_id INTEGER, title TEXT, "
                    + "img_url TEXT, type_name TEXT, salary INTEGER, salary_unit TEXT)"
    };

    /**
     * Null until init runs. Every method below needs it, so init must be called first.
     */
    private static SQLiteDatabase sDATABASE = null;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS keeps this harmless when a table is already present.
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 只是缓存，升级时重建
            for (String table : new String[]{"job", "banner", "apply_job", "completed_job"}) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }

    /**
     * 打开数据库，由Application启动时调用一次。只有第一次调用生效
     */
    public static synchronized void init(Context context) {
        if (sDATABASE == null) {
            // The application context keeps the helper from holding an activity.
            // getWritableDatabase creates or upgrades the file right here, on the calling thread.
            sDATABASE = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
        }
    }

    /**
     * 查询，调用者负责关闭Cursor
     */
    public static Cursor select(String sql, String[] args) {
        return sDATABASE.rawQuery(sql, args);
    }

    /**
     * 插入一行，返回新行的id，失败返回-1
     */
    public static long insert(String table, ContentValues values) {
        return sDATABASE.insert(table, null, values);
    }

    /**
     * 删除符合条件的行，有行被删除时返回true
     */
    public static boolean delete(String table, String whereClause) {
        // Null arguments mean whereClause must carry its values inline. A null whereClause deletes
        // every row of the table.
        return sDATABASE.delete(table, whereClause, null) > 0;
    }
}
