/*
 * Builds a User from the server's user object in one pass. The text fields use getString, so each
 * of those keys must be present or the whole conversion throws. Only height, birthday and
 * create_time fall back to 0.
 */
package com.elnotia.jianzhi.convert;

import com.elnotia.jianzhi.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON --> User对象
 *
 */
public class UserJSONConvert {

	/**
	 * JSON --> User
	 * @param json (服务器返回的用户信息，json包含：
	 * 					"user_id": int,
	 * 					"bind_name", "real_name", "gender":"",
	 * 					"height": int,
	 * 					"birthday": 秒,
	 * 					"img_url", "province", "city", "district", "school", "major",
	 * 					"introduction", "intention", "work_experience", "cellphone", "e_mail":"",
	 * 					"create_time": 秒
	 * )
	 * @return 用户实体
	 * @throws JSONException
	 */
	public static User convertJsonToItem(JSONObject json) throws JSONException {

		User user = new User();

		// user_id is required; a missing or non-numeric value throws.
		user.setUserId(json.getInt("user_id"));
		user.setBindName(json.getString("bind_name"));
		user.setRealName(json.getString("real_name"));
		user.setGender(json.getString("gender"));
		// Height and birthday may be unset, so "" or a missing value reads as 0.
		user.setHeight(json.optInt("height", 0));
		// The birthday stays in seconds: the screens multiply it by 1000 themselves and send it
		// back as seconds.
		user.setBirthday(json.optLong("birthday", 0));
		user.setImageUrl(json.getString("img_url"));
		user.setProvince(json.getString("province"));
		user.setCity(json.getString("city"));
		user.setDistrict(json.getString("district"));
		user.setSchool(json.getString("school"));
		user.setMajor(json.getString("major"));
		user.setIntroduction(json.getString("introduction"));
		user.setIntention(json.getString("intention"));
		user.setWorkExperience(json.getString("work_experience"));
		user.setCellPhone(json.getString("cellphone"));
		user.setEmail(json.getString("e_mail"));
		// Seconds to milliseconds, like the other converters' create_time.
		user.setCreateTime(json.optLong("create_time", 0) * 1000);

		return user;
	}
}
