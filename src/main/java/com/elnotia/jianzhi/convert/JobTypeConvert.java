/*
 * Turns the server's job type JSON into JobType holders. The list method walks the array and hands
 * each object to the item method, which reads an id and a type name.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.JobType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON --> JobType对象
 *
 */
public class JobTypeConvert {

	/**
	 * JsonArray --> ArrayList<JobType>
	 * @param json
	 * @return 兼职类型列表
	 * @throws JSONException
	 */
	public static ArrayList<JobType> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		// An empty array gives an empty list. One bad item throws and discards the whole list.
		int len = json.length();

		ArrayList<JobType> datas = new ArrayList<JobType>();

		// Items keep the array's order.
		for (int i = 0; i < len; i++) {
			datas.add(convertJsonToItem(json.getJSONObject(i)));
		}
		return datas;
	}

	/**
	 * JSON --> JobType
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"id": int,
	 * 					"type":""
	 * )
	 * @return 一个兼职类型
	 * @throws JSONException
	 */
	public static JobType convertJsonToItem(JSONObject volumeJson) throws JSONException {

		JobType jobType = new JobType();

		// getInt takes a JSON number or a numeric string alike.
		jobType.setId(volumeJson.getInt("id"));
		// A missing id or type throws JSONException rather than leaving a default value.
		jobType.setType(volumeJson.getString("type"));

		return jobType;
	}
}
