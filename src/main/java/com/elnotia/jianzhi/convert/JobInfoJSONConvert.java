/*
 * Maps the detail JSON of one job to a JobInfo. Every key is read with getString, and ids, counts
 * and salary are parsed as ints. A missing key throws JSONException and a non-numeric value throws
 * NumberFormatException, so the caller never receives a half-filled object.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.JobInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON -->   JobInfo对象
 *
 */
public class JobInfoJSONConvert {

	public static JobInfo convertJsonToItem(JSONObject json) throws JSONException {



		JobInfo jobInfo = new JobInfo();

		jobInfo.setId(Integer.parseInt(json.getString("id")));
		jobInfo.setCompanyId(Integer.parseInt(json.getString("company_id")));
		jobInfo.setImageUrl(json.getString("img_url"));
		jobInfo.setTitle(json.getString("title"));
		jobInfo.setContent(json.getString("content"));
		// view_count, salary and remain_num must be integer text; a value such as "9.5" throws
		// NumberFormatException.
		jobInfo.setViewCount(Integer.parseInt(json.getString("view_count")));
		jobInfo.setSalary(Integer.parseInt(json.getString("salary")));
		jobInfo.setSalaryUnit(json.getString("salary_unit"));
		jobInfo.setAddressInfo(json.getString("address_info"));
		// Coordinates are parsed as float. Empty ones read 0.
		jobInfo.setLongitude(json.getString("longitude").isEmpty() ? 0 : Float.parseFloat(json.getString("longitude")));
		jobInfo.setLatitude(json.getString("latitude").isEmpty() ? 0 : Float.parseFloat(json.getString("latitude")));
		jobInfo.setCellphone(json.getString("cellphone"));
		jobInfo.setPrincipal(json.getString("principal"));
		jobInfo.setRemainNum(Integer.parseInt(json.getString("remain_num")));
		jobInfo.setTypeName(json.getString("type_name"));
		jobInfo.setCompanyName(json.getString("company_name"));
		jobInfo.setProvince(json.getString("province"));
		jobInfo.setCity(json.getString("city"));
		jobInfo.setDistrict(json.getString("district"));

		return jobInfo;
	}

}
