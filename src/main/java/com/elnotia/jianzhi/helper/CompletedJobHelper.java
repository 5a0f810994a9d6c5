/*
 * Stores completed jobs in the completed_job table and reads them back. insert maps a
 * CompletedJob's fields to columns, asyncInsert repeats this for a list on a background thread,
 * select rebuilds at most ten CompletedJob objects, and clear deletes the rows. All access goes
 * through DatabaseManager with the COL_ names, and asyncInsert adds to whatever rows already
 * exist.
 */
package com.elnotia.jianzhi.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.model.CompletedJob;

import java.util.ArrayList;

public class CompletedJobHelper {
	private static final String TABLE_NAME = "completed_job";
	private static final String COL_JOB_ID = "job_id";
	private static final String COL_TITLE = "title";
	private static final String COL_IMG_URL = "img_url";
	private static final String COL_TYPE_NAME = "type_name";
	private static final String COL_SALARY = "salary";
	private static final String COL_SALARY_UNIT = "salary_unit";
	
	public static ArrayList<CompletedJob> select() {		
		// Rows are ordered by the internal id with offset 0 and count 10. An eleventh stored row
		// is kept in the table but never returned here.
		Cursor cursor = DatabaseManager.select(String.format("SELECT * FROM %s ORDER BY id asc limit 0,10", TABLE_NAME), null);
		ArrayList<CompletedJob> list = new ArrayList<CompletedJob>();
		if(cursor != null){
			while(cursor.moveToNext()) {
				// job_id, not the internal row id, becomes the object's id, matching what insert
				// writes from getId.
				int id = cursor.getInt(cursor.getColumnIndex(COL_JOB_ID));
				String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				String imgUrl = cursor.getString(cursor.getColumnIndex(COL_IMG_URL));
				String typeName = cursor.getString(cursor.getColumnIndex(COL_TYPE_NAME));
				int salary = cursor.getInt(cursor.getColumnIndex(COL_SALARY));
				String salaryUnit = cursor.getString(cursor.getColumnIndex(COL_SALARY_UNIT));
				CompletedJob completedJob = CompletedJob.setCompletedJob(id,title,imgUrl,typeName,salary,salaryUnit);
				list.add(completedJob);
			}
			cursor.close();
		}
		return list;
	}
	
	public static boolean insert(CompletedJob item) {
		ContentValues values = new ContentValues();
		values.put(COL_JOB_ID, item.getId());
		values.put(COL_TITLE, item.getTitle());
		values.put(COL_IMG_URL, item.getImgUrl());
		values.put(COL_TYPE_NAME, item.getTypeName());
		values.put(COL_SALARY, item.getSalary());
		values.put(COL_SALARY_UNIT, item.getSalaryUnit());
		long count = DatabaseManager.insert(TABLE_NAME, values);
		// True only when DatabaseManager.insert returns a positive value.
		return count > 0;
	}
	
	
	public static boolean clear() {
		// This filters on the internal id column, so all rows with a positive id are deleted.
		String whereClause = "id>0";
		return DatabaseManager.delete(TABLE_NAME, whereClause);
	}
	
	/**
	 * The method returns before any row is written, and the thread discards each insert's result.
	 * Calling it twice with the same list stores the rows twice.
	 */
	public static void asyncInsert(final ArrayList<CompletedJob> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (CompletedJob item : list) {
					insert(item);
				}
			}
		}).start();
	}
}
