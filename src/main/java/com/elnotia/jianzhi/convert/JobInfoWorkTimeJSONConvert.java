/*
 * Reads work periods from JSON. The list method converts each array element in order.
 * convertJsonToItem reads start_time and end_time as seconds and stores them as milliseconds.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.JobInfoWorkTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON --> JobInfoWorkTime 实体
 *
 */
public class JobInfoWorkTimeJSONConvert {

	/**
	 * 将JSONArray转换为JobInfoWorkTime列表的方法
	 * @param json
	 * @return 工作时间列表
	 * @throws JSONException
	 */
	public static ArrayList<JobInfoWorkTime> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		int len = json.length();
		JSONObject volumeJson = null;

		ArrayList<JobInfoWorkTime> datas = new ArrayList<JobInfoWorkTime>();

		for (int i = 0; i < len; i++) {
			volumeJson = json.getJSONObject(i);
			datas.add(convertJsonToItem(volumeJson));
		}
		return datas;
	}

	/**
	 * JSON --> JobInfoWorkTime
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"start_time":1451577600,
	 * 					"end_time":1519843200
	 * )
	 * @return 工作时间实体
	 * @throws JSONException
	 */
	public static JobInfoWorkTime convertJsonToItem(JSONObject volumeJson) throws JSONException {

		JobInfoWorkTime data = new JobInfoWorkTime();

		// The seconds are multiplied by 1000 in long arithmetic, so the sample 1451577600 becomes
		// 1451577600000, beyond int range. A non-numeric string throws NumberFormatException.
		data.setStartTime(Long.parseLong(volumeJson.getString("start_time")) * 1000);
		data.setEndTime(Long.parseLong(volumeJson.getString("end_time")) * 1000);

		return data;
	}
}
