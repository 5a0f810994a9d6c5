/*
 * Converts job-list JSON into Job objects. convertJsonArrayToItemList walks the array in order and
 * hands each element to convertJsonToItem. That method copies ids, texts and counts, turns
 * coordinates into floats and keeps distance as the server's preformatted text. One bad element
 * stops the whole list with an exception.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.Job;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON --> Job实体
 *
 */
public class JobJSONConvert {
	
	/**
	 * 将JSONArray转换为ArrayList<Job>的方法
	 * @param json
	 * @return 兼职列表
	 * @throws JSONException
	 */
	public static ArrayList<Job> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		int len = json.length();
		JSONObject volumeJson = null;
		
		ArrayList<Job> datas = new ArrayList<Job>();

		for (int i = 0; i < len; i++) {
			volumeJson = json.getJSONObject(i);
			datas.add(convertJsonToItem(volumeJson));
		}
		return datas;
	}
	
	/**
	 * JSON --> Job
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"id":17,
	 * 					"title":"聚友开心网正式上线",
	 * 					"salary":96,
	 * 					"salary_unit":"天",
	 * 					"img_url":"imgs/20150623123455_36553.png?imageView2/2/w/200",
	 * 					"type_name":"学生会招聘",
	 * 					"remain_num":95,
	 * 					"latitude":"",
	 * 					"longitude":"",
	 * 					"distance":"3997km"
	 * )
	 * @return 一个兼职实体
	 * @throws JSONException
	 */
	public static Job convertJsonToItem(JSONObject volumeJson) throws JSONException {

		Job job = new Job();

		// A missing id throws JSONException, so no Job is returned.
		job.setId(Integer.parseInt(volumeJson.getString("id")));
		job.setTitle(volumeJson.getString("title"));
		// salary and remain_num go through getString and then parseInt, so the sample's 96 becomes
		// "96" and then 96.
		job.setSalary(Integer.parseInt(volumeJson.getString("salary")));
		job.setSalaryUnit(volumeJson.getString("salary_unit"));
		job.setImgUrl(volumeJson.getString("img_url"));
		job.setTypeName(volumeJson.getString("type_name"));
		job.setRemainNum(Integer.parseInt(volumeJson.getString("remain_num")));
		
		// Empty coordinates, as in the sample above, read 0.
		job.setLatitude(volumeJson.getString("latitude").isEmpty() ? 0 : Float.parseFloat(volumeJson.getString("latitude")));
		job.setLongitude(volumeJson.getString("longitude").isEmpty() ? 0 : Float.parseFloat(volumeJson.getString("longitude")));
		// distance is kept as text with its unit, such as "3997km", and is not parsed into a
		// number.
		job.setDistance(volumeJson.getString("distance"));

		return job;
	}
}
