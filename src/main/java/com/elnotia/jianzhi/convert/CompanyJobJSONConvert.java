/*
 * Converts the JSON for a company's posted jobs into CompanyJob objects.
 * convertJsonArrayToItemList iterates the array in order and passes each element to
 * convertJsonToItem. The output list therefore keeps the server's order, and an empty array yields
 * an empty list. Any element with a missing key or a number that won't parse stops the whole
 * conversion with an exception.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.CompanyJob;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON --> CompanyJob对象
 *
 */
public class CompanyJobJSONConvert {

	/**
	 * JsonArray --> ArrayList<CompanyJob>
	 * @param json
	 * @return 兼职列表
	 * @throws JSONException
	 */
	public static ArrayList<CompanyJob> convertJsonArrayToItemList(JSONArray json) throws JSONException{
		int len = json.length();
		JSONObject volumeJson = null;

		ArrayList<CompanyJob> datas = new ArrayList<CompanyJob>();

		for (int i = 0; i < len; i++) {
			// getJSONObject throws JSONException if an element is not an object.
			volumeJson = json.getJSONObject(i);
			datas.add(convertJsonToItem(volumeJson));
		}
		return datas;
	}

	/**
	 * JSON --> CompanyJob
	 * @param volumeJson (json数组中的一项，json包含：
	 * 					"id": int
	 * 					"title":"",
	 *                  "type_name":"",
	 *                  "salary": int,
	 *                  "salary_unit": "",
	 * 					"img_url":"",
	 *                  "create_time": "",
	 *                  "remain_num": int,
	 *                  "province": "",
	 *                  "city": "",
	 *                  "district": ""
	 * )
	 * @return 一个企业兼职实体
	 * @throws JSONException
	 */
	public static CompanyJob convertJsonToItem(JSONObject volumeJson) throws JSONException {

		CompanyJob companyJob = new CompanyJob();

		companyJob.setId(Integer.parseInt(volumeJson.getString("id")));
		companyJob.setTitle(volumeJson.getString("title"));
		companyJob.setTypeName(volumeJson.getString("type_name"));
		// salary is parsed as an int, so a decimal value such as "72.5" throws
		// NumberFormatException.
		companyJob.setSalary(Integer.parseInt(volumeJson.getString("salary")));
		companyJob.setSalaryUnit(volumeJson.getString("salary_unit"));
		companyJob.setImgUrl(volumeJson.getString("img_url"));
		// create_time arrives in seconds. Multiplying the long by 1000 gives milliseconds, e.g.
		// 1519843200 becomes 1519843200000.
		companyJob.setCreateTime(Long.parseLong(volumeJson.getString("create_time")) * 1000);
		companyJob.setRemainNum(Integer.parseInt(volumeJson.getString("remain_num")));
		companyJob.setProvince(volumeJson.getString("province"));
		companyJob.setCity(volumeJson.getString("city"));
		companyJob.setDistrict(volumeJson.getString("district"));

		return companyJob;
	}
}
