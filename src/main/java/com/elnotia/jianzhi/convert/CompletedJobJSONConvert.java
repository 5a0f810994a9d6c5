/*
 * Builds CompletedJob objects from JSON. The list method converts each array element in order
 * through convertJsonToItem, which reads only the id, title, image, type and salary fields. Time
 * and location keys are not read, so whether they are present makes no difference. A missing key
 * among the six that are read throws JSONException.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.CompletedJob;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON -->   CompletedJob对象
 *
 */
public class CompletedJobJSONConvert {

	/**
	 * JSON --> ArrayList<CompletedJob>
	 * @param json
	 * @return 兼职列表
	 * @throws JSONException
	 */
	public static ArrayList<CompletedJob> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		int len = json.length();
		JSONObject volumeJson = null;

		ArrayList<CompletedJob> datas = new ArrayList<CompletedJob>();

		for (int i = 0; i < len; i++) {
			volumeJson = json.getJSONObject(i);
			datas.add(convertJsonToItem(volumeJson));
		}
		return datas;
	}

	/**
	 * JSON --> CompletedJob
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"id": int
	 * 					"title":""
	 * 					"img_url": ""
	 * 					"type_name": ""
	 * 					"salary": 72
	 * 					"salary_unit": ""
	 * )
	 * @return 一个兼职实体
	 * @throws JSONException
	 */
	public static CompletedJob convertJsonToItem(JSONObject volumeJson) throws JSONException {

		CompletedJob completedJob = new CompletedJob();

		// id and salary go through getString and then Integer.parseInt, so a JSON number like 72
		// becomes "72" and then 72. Non-integer text throws NumberFormatException.
		completedJob.setId(Integer.parseInt(volumeJson.getString("id")));
		completedJob.setTitle(volumeJson.getString("title"));
		completedJob.setImgUrl(volumeJson.getString("img_url"));
		completedJob.setTypeName(volumeJson.getString("type_name"));
		completedJob.setSalary(Integer.parseInt(volumeJson.getString("salary")));
		completedJob.setSalaryUnit(volumeJson.getString("salary_unit"));

		return completedJob;
	}
}
