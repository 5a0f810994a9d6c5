/*
 * Turns JSON for applied jobs into ApplyJob objects. The list method walks a JSONArray and hands
 * each object to convertJsonToItem, which reads seven fields by key. A missing key throws
 * JSONException. A non-numeric id, time or count throws NumberFormatException, and either one
 * stops the whole list.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.ApplyJob;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON -->   ApplyJob对象
 *
 */
public class ApplyJobJSONConvert {

	/**
	 * JsonArray --> ArrayList<ApplyJob>
	 * @param json
	 * @return 兼职列表
	 * @throws JSONException
	 */
	public static ArrayList<ApplyJob> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		int len = json.length();
		JSONObject volumeJson = null;

		ArrayList<ApplyJob> datas = new ArrayList<ApplyJob>();

		for (int i = 0; i < len; i++) {
			volumeJson = json.getJSONObject(i);
			datas.add(convertJsonToItem(volumeJson));
		}
		return datas;
	}

	/**
	 * JSON --> ApplyJob
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"id": int 
	 * 					"title":"",
	 * 					"img_url":"",
	 * 					"type_name":"",
	 * 					"create_time":"",
	 * 					"apply_status":"",
	 * 					"remain_num": int
	 * )
	 * @return 一个兼职实体
	 * @throws JSONException
	 */
	public static ApplyJob convertJsonToItem(JSONObject volumeJson) throws JSONException {

		ApplyJob applyJob = new ApplyJob();

		// getString also returns JSON numbers as text, so an id of 17 arrives as "17" and parses
		// back to 17.
		applyJob.setId(Integer.parseInt(volumeJson.getString("id")));
		applyJob.setTitle(volumeJson.getString("title"));
		applyJob.setImgUrl(volumeJson.getString("img_url"));
		applyJob.setTypeName(volumeJson.getString("type_name"));
		// Seconds become milliseconds in long arithmetic, e.g. 1451577600 becomes 1451577600000, a
		// value past int range.
		applyJob.setCreateTime(Long.parseLong(volumeJson.getString("create_time")) * 1000);
		applyJob.setApplyStatus(volumeJson.getString("apply_status"));
		applyJob.setRemainNum(Integer.parseInt(volumeJson.getString("remain_num")));

		return applyJob;
	}
}
