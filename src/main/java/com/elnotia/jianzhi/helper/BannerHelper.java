/*
 * Keeps a local copy of banners in the banner table. asyncInsert replaces the table's contents
 * with a given list, select reads every row back as a Banner in storage order, and delete or clear
 * remove rows. All methods are static and go through DatabaseManager, using the COL_ names, which
 * must match the table's columns.
 */
package com.elnotia.jianzhi.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.model.Banner;

import java.util.ArrayList;

public final class BannerHelper {
	
	private static final String TABLE_NAME = "banner";
	private static final String COL_BANNER_ID = "banner_id";
	private static final String COL_TITLE = "title";
	private static final String COL_BANNER_URL = "banner_url";
	private static final String COL_BANNER_TYPE = "banner_type";
	private static final String COL_RELA_INFO = "rela_info";
	private static final String COL_STATUS = "status";
	private static final String COL_CREATETIME = "create_time";
	
	public static ArrayList<Banner> select() {		
		// Unlike the job helpers, this query has no LIMIT, so every stored banner is returned,
		// ordered by the internal id column.
		Cursor cursor = DatabaseManager.select(String.format("SELECT * FROM %s ORDER BY id asc", TABLE_NAME), null);
		ArrayList<Banner> list = new ArrayList<Banner>();
		if(cursor != null){
			while(cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COL_BANNER_ID));
				String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				String bannerUrl = cursor.getString(cursor.getColumnIndex(COL_BANNER_URL));
				int bannerType = cursor.getInt(cursor.getColumnIndex(COL_BANNER_TYPE));
				String relaInfo = cursor.getString(cursor.getColumnIndex(COL_RELA_INFO));
				int status = cursor.getInt(cursor.getColumnIndex(COL_STATUS));
				int createTime = cursor.getInt(cursor.getColumnIndex(COL_CREATETIME));
				Banner banner = Banner.setBanner(id, title, bannerUrl, bannerType, relaInfo, status, createTime);
				list.add(banner);
			}
			cursor.close();
		}
		return list;
	}
	
	public static boolean insert(Banner item) {
		ContentValues values = new ContentValues();
		values.put(COL_BANNER_ID, item.getId());
		values.put(COL_TITLE, item.getTitle());
		values.put(COL_BANNER_URL, item.getBannerUrl());
		values.put(COL_BANNER_TYPE, item.getBannerType());
		values.put(COL_RELA_INFO, item.getRelaInfo());
		values.put(COL_STATUS, item.getStatus());
		values.put(COL_CREATETIME, item.getCreateTime());
		// Returns true only when DatabaseManager.insert reports a positive value; no other failure
		// signal reaches the caller.
		long count = DatabaseManager.insert(TABLE_NAME, values);
		return count > 0;
	}
	
	/**
	 * Matches banner_id, the id that select hands out as each Banner's id.
	 */
	public static boolean delete(int id) {
		// The int is concatenated straight into the clause; for example, id 7 gives "banner_id=7",
		// so only rows with that banner_id are deleted.
		String whereClause = COL_BANNER_ID + "=" + id;
		return DatabaseManager.delete(TABLE_NAME, whereClause);
	}
	
	public static boolean clear() {
		// This uses the internal id column, so every row with a positive id is removed, whatever
		// its banner_id.
		String whereClause = "id>0";
		return DatabaseManager.delete(TABLE_NAME, whereClause);
	}
	
	public static void asyncInsert(final ArrayList<Banner> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// clear runs on the same thread just before the inserts, so afterwards the table
				// holds only this list. A select from another thread during the loop may see it
				// empty or partly filled.
				clear();
				for (Banner item : list) {
					insert(item);
				}
			}
		}).start();
	}
}
