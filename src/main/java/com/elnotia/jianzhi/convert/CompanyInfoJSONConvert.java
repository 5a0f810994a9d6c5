/*
 * Maps one company JSON object onto a CompanyInfo, reading each field by key with getString and
 * parsing the numeric ones. A missing key throws JSONException. Non-numeric user_id, create_time
 * or coordinates throw NumberFormatException.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.CompanyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON -->   CompanyInfo对象
 *
 */
public class CompanyInfoJSONConvert {

	/**
	 * JsonObject --> CompanyInfo
	 * @param json
	 * @return 企业信息
	 * @throws JSONException
	 */
	public static CompanyInfo convertJsonToItem(JSONObject json) throws JSONException{


		CompanyInfo data = new CompanyInfo();
		// A JSON number comes back from getString as its text, e.g. 42 becomes "42" and then 42.
		data.setUserId(Integer.parseInt(json.getString("user_id")));
		data.setCompanyName(json.getString("company_name"));
		data.setImgUrl(json.getString("img_url"));
		data.setAddressInfo(json.getString("address_info"));
		data.setCompanyIntro(json.getString("company_intro"));
		data.setCellphone(json.getString("cellphone"));
		data.setPrincipal(json.getString("principal"));
		// Unlike the job converters, create_time is stored as parsed, with no
		// seconds-to-milliseconds factor, and it must fit in an int.
		data.setCreateTime(Integer.parseInt(json.getString("create_time")));
		data.setProvince(json.getString("province"));
		data.setCity(json.getString("city"));
		data.setDistrict(json.getString("district"));
		data.setIsExamine(json.getString("is_examine"));
		data.setIsAuth(json.getString("is_auth"));
		// Coordinates are parsed as double here, not float. Empty ones read 0.
		data.setLatitude(json.getString("latitude").isEmpty() ? 0 : Double.parseDouble(json.getString("latitude")));
		data.setLongitude(json.getString("longitude").isEmpty() ? 0 : Double.parseDouble(json.getString("longitude")));

		return data;
	}

}
