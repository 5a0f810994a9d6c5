/*
 * Caches job listings, including location and distance, in the job table and loads them back as
 * Job objects. insert writes one Job's ten fields, asyncInsert repeats that for a list on a new
 * thread, select returns at most ten rows ordered by the internal id, and clear empties the table.
 * Both directions rely on the same column constants, so a column added to insert must also be read
 * in select and passed to Job.setJob.
 */
package com.elnotia.jianzhi.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.model.Job;

import java.util.ArrayList;

public final class JobHelper {
	
	private static final String TABLE_NAME = "job";
	private static final String COL_JOB_ID = "job_id";
	private static final String COL_TITLE = "title";
	private static final String COL_SALARY = "salary";
	private static final String COL_SALARY_UNIT = "salary_unit";
	private static final String COL_IMG_URL = "img_url";
	private static final String COL_TYPE_NAME = "type_name";
	private static final String COL_REMAIN_NUM = "remain_num";
	private static final String COL_LONGITUDE = "longitude";
	private static final String COL_LATITUDE = "latitude";
	private static final String COL_DISTANCE = "distance";
	
	
	public static ArrayList<Job> select() {		
		// The query takes offset 0 with a count of 10, so only the first ten rows by internal id
		// are returned, however many are stored.
		Cursor cursor = DatabaseManager.select(String.format("SELECT * FROM %s ORDER BY id asc limit 0,10", TABLE_NAME), null);
		ArrayList<Job> list = new ArrayList<Job>();
		if(cursor != null){
			while(cursor.moveToNext()) {
				// The model's id comes from job_id, not from the table's own id column.
				int id = cursor.getInt(cursor.getColumnIndex(COL_JOB_ID));
				String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				int salary = cursor.getInt(cursor.getColumnIndex(COL_SALARY));
				String salaryUnit = cursor.getString(cursor.getColumnIndex(COL_SALARY_UNIT));
				String imgUrl = cursor.getString(cursor.getColumnIndex(COL_IMG_URL));
				String typeName = cursor.getString(cursor.getColumnIndex(COL_TYPE_NAME));
				int remainNum = cursor.getInt(cursor.getColumnIndex(COL_REMAIN_NUM));
				// Longitude and latitude are read back with getFloat, so they return at float
				// precision.
				float longitude = cursor.getFloat(cursor.getColumnIndex(COL_LONGITUDE));
				float latitude = cursor.getFloat(cursor.getColumnIndex(COL_LATITUDE));
				// distance is stored and read as text and passed through unchanged.
				String distance = cursor.getString(cursor.getColumnIndex(COL_DISTANCE));
				Job job = Job.setJob(id, title,salary,salaryUnit,imgUrl,typeName,remainNum,longitude,latitude,distance);
				list.add(job);
			}
			cursor.close();
		}
		return list;
	}
	
	public static boolean insert(Job item) {
		ContentValues values = new ContentValues();
		values.put(COL_JOB_ID, item.getId());
		values.put(COL_TITLE, item.getTitle());
		values.put(COL_SALARY, item.getSalary());
		values.put(COL_SALARY_UNIT, item.getSalaryUnit());
		values.put(COL_IMG_URL, item.getImgUrl());
		values.put(COL_TYPE_NAME, item.getTypeName());
		values.put(COL_REMAIN_NUM, item.getRemainNum());
		values.put(COL_LONGITUDE, item.getLongitude());
		values.put(COL_LATITUDE, item.getLatitude());
		values.put(COL_DISTANCE, item.getDistance());
		long count = DatabaseManager.insert(TABLE_NAME, values);
		// Reports success only when DatabaseManager.insert returns a positive value.
		return count > 0;
	}
	
	public static boolean clear() {
		// This deletes by the internal id column, so every row with a positive id goes, whatever
		// its job_id.
		String whereClause = "id>0";
		return DatabaseManager.delete(TABLE_NAME, whereClause);
	}
	
	/**
	 * The method returns at once without clearing first, so new rows add to existing ones. The
	 * insert results are dropped on the thread.
	 */
	public static void asyncInsert(final ArrayList<Job> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Job item : list) {
					insert(item);
				}
			}
		}).start();
	}
}
