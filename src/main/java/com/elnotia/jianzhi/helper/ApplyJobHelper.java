/*
 * Keeps a local copy of applied jobs in the apply_job table. insert writes an ApplyJob's fields
 * into their columns, asyncInsert does the same for a whole list on a background thread, select
 * reads rows back as ApplyJob objects, and clear empties the table. All access goes through
 * DatabaseManager, using the COL_ names, which must match the table's schema. asyncInsert adds to
 * the rows already stored, so clear has to run first if the table should hold only the new list.
 */
package com.elnotia.jianzhi.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.model.ApplyJob;

import java.util.ArrayList;

public class ApplyJobHelper {
	private static final String TABLE_NAME = "apply_job";
	private static final String COL_JOB_ID = "job_id";
	private static final String COL_TITLE = "title";
	private static final String COL_TYPE_NAME = "type_name";
	private static final String COL_CREATE_TIME = "create_time";
	private static final String COL_APPLY_STATUS = "apply_status";
	private static final String COL_IMG_URL = "img_url";
	private static final String COL_REMAIN_NUM = "remain_num";
	
	public static ArrayList<ApplyJob> select() {		
		// Rows are ordered by the table's own id column and taken from offset 0 with a count of
		// 10, so at most the first ten stored rows come back.
		Cursor cursor = DatabaseManager.select(String.format("SELECT * FROM %s ORDER BY id asc limit 0,10", TABLE_NAME), null);
		ArrayList<ApplyJob> list = new ArrayList<ApplyJob>();
		// When the cursor is null, the result is an empty list rather than null.
		if(cursor != null){
			while(cursor.moveToNext()) {
				// The stored job_id, not the internal row id, becomes the model's id.
				int id = cursor.getInt(cursor.getColumnIndex(COL_JOB_ID));
				String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				String typeName = cursor.getString(cursor.getColumnIndex(COL_TYPE_NAME));
				long createTime = cursor.getLong(cursor.getColumnIndex(COL_CREATE_TIME));
				String applyStatus = cursor.getString(cursor.getColumnIndex(COL_APPLY_STATUS));
				String imgUrl = cursor.getString(cursor.getColumnIndex(COL_IMG_URL));
				int remainNum = cursor.getInt(cursor.getColumnIndex(COL_REMAIN_NUM));
				ApplyJob applyJob = ApplyJob.setApplyJob(id, title,typeName,createTime,applyStatus,imgUrl,remainNum);
				list.add(applyJob);
			}
			cursor.close();
		}
		return list;
	}
	
	public static boolean insert(ApplyJob item) {
		ContentValues values = new ContentValues();
		values.put(COL_JOB_ID, item.getId());
		values.put(COL_TITLE, item.getTitle());
		values.put(COL_TYPE_NAME, item.getTypeName());
		values.put(COL_CREATE_TIME, item.getCreateTime());
		values.put(COL_APPLY_STATUS, item.getApplyStatus());
		values.put(COL_IMG_URL, item.getImgUrl());
		values.put(COL_REMAIN_NUM, item.getRemainNum());
		long count = DatabaseManager.insert(TABLE_NAME, values);
		return count > 0;
	}
	
	
	public static boolean clear() {
		// This filters on the internal id column, not job_id, so every row with a positive id is
		// removed.
		String whereClause = "id>0";
		return DatabaseManager.delete(TABLE_NAME, whereClause);
	}
	
	/**
	 * The method returns before any row is written, and the thread ignores each insert's result.
	 * The list must not be modified while the thread iterates it, or ArrayList iteration can fail.
	 */
	public static void asyncInsert(final ArrayList<ApplyJob> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ApplyJob item : list) {
					insert(item);
				}
			}
		}).start();
	}
	
}
