/*
 * Checks two rules that many screens depend on: the fields every RequestParams carries, and how
 * each JSON converter maps a server object onto its model. The request test reads RequestParams
 * back by splitting its string form into a sorted map. The converter test feeds hand-written JSON
 * that mixes numbers with numeric strings, and compares the getters, joined by spaces, against one
 * expected line per model. It ends by storing a user through Preferences and reading it back.
 */
package com.elnotia.jianzhi;

import com.elnotia.jianzhi.convert.ApplyJobJSONConvert;
import com.elnotia.jianzhi.convert.CompanyInfoJSONConvert;
import com.elnotia.jianzhi.convert.CompanyJobJSONConvert;
import com.elnotia.jianzhi.convert.CompletedJobJSONConvert;
import com.elnotia.jianzhi.convert.JobInfoJSONConvert;
import com.elnotia.jianzhi.convert.JobInfoWorkTimeJSONConvert;
import com.elnotia.jianzhi.convert.JobJSONConvert;
import com.elnotia.jianzhi.convert.JobTypeConvert;
import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.model.ApplyJob;
import com.elnotia.jianzhi.model.CompanyInfo;
import com.elnotia.jianzhi.model.CompanyJob;
import com.elnotia.jianzhi.model.CompletedJob;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.model.JobInfo;
import com.elnotia.jianzhi.model.JobInfoWorkTime;
import com.elnotia.jianzhi.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The request fields every call carries, and the converters of the server's answers. */
public class RulesTest extends AppTestCase {

    /**
     * String.valueOf turns each value, null included, into text, so one string comparison covers
     * many getters at once.
     */
    private static String join(Object... o) {
        return Arrays.stream(o).map(String::valueOf).collect(Collectors.joining(" "));
    }

    /**
     * Splits the "k=v&k=v" form into a TreeMap, so keys print in alphabetical order; split with
     * limit 2 keeps "sign=" as an empty value instead of dropping it, and leaves any "=" inside a
     * value in the value.
     */
    private static Map<String, String> fields(RequestParams p) {
        Map<String, String> m = new TreeMap<>();
        for (String pair : p.toString().split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(kv[0], kv[1]);
        }
        return m;
    }

    @Test
    public void requestParamsCarryCommonFieldsAndTheTokenStoredWhenBuilt() throws Exception {
        login();
        String token = Preferences.getToken();
        // Built while logged in and cleared only afterwards: the old token in its fields shows the
        // token is taken when the object is built, not when toString runs.
        RequestParams built = new RequestParams();
        Preferences.userClear();
        assertEquals("{app_name=android_jianzhi, format=json, platform=android_jianzhi, sign=, token=" + token
                + ", version=1.0}", fields(built).toString());
        // Built after userClear, the token field is still present but empty.
        assertEquals("", fields(new RequestParams()).get("token"));
    }

    /** Numbers come as numbers or numeric strings; times come in seconds and are kept in milliseconds. */
    @Test
    public void convertersReadTheirKeysNumbersAndTimes() throws Exception {
        // id and remain_num arrive as numeric strings, salary and longitude as numbers; the
        // expected line shows both forms read as plain values.
        Job j = JobJSONConvert.convertJsonArrayToItemList(new JSONArray("[{id:'17',title:'a',salary:96,"
                + "salary_unit:'天',img_url:'u',type_name:'t',remain_num:'95',latitude:'35.5',longitude:113.5,"
                + "distance:'3.5km'}]")).get(0);
        assertEquals("17 a 96 天 u t 95 35.5 113.5 3.5km", join(j.getId(), j.getTitle(), j.getSalary(),
                j.getSalaryUnit(), j.getImgUrl(), j.getTypeName(), j.getRemainNum(), j.getLatitude(), j.getLongitude(),
                j.getDistance()));

        // company_id, view_count and latitude likewise cross between string and number; only some
        // getters are checked.
        JobInfo i = JobInfoJSONConvert.convertJsonToItem(new JSONObject("{id:'5',company_id:2,img_url:'i',"
                + "title:'t',content:'c',view_count:'30',salary:100,salary_unit:'天',address_info:'a',longitude:'113.5',"
                + "latitude:35.25,cellphone:'138',principal:'p',remain_num:3,type_name:'y',company_name:'n',"
                + "province:'v',city:'w',district:'d'}"));
        assertEquals("5 2 30 100 113.5 35.25 3 c 138 n d", join(i.getId(), i.getCompanyId(), i.getViewCount(),
                i.getSalary(), i.getLongitude(), i.getLatitude(), i.getRemainNum(), i.getContent(), i.getCellphone(),
                i.getCompanyName(), i.getDistrict()));
        // Times in seconds, whether sent as a number or a string, are multiplied by 1000:
        // 1451577600 becomes 1451577600000.
        JobInfoWorkTime w = JobInfoWorkTimeJSONConvert.convertJsonArrayToItemList(
                new JSONArray("[{start_time:1451577600,end_time:'1519843200'}]")).get(0);
        assertEquals("1451577600000 1519843200000", join(w.getStartTime(), w.getEndTime()));

        // create_time sent as the string "1764700000" comes back as 1764700000000 milliseconds.
        ApplyJob a = ApplyJobJSONConvert.convertJsonArrayToItemList(new JSONArray("[{id:'3',title:'t',img_url:'i',"
                + "type_name:'y',create_time:'1764700000',apply_status:'已录用',remain_num:4}]")).get(0);
        assertEquals("3 t i y 1764700000000 已录用 4", join(a.getId(), a.getTitle(), a.getImgUrl(), a.getTypeName(),
                a.getCreateTime(), a.getApplyStatus(), a.getRemainNum()));
        CompletedJob c = CompletedJobJSONConvert.convertJsonArrayToItemList(new JSONArray("[{id:6,title:'t',"
                + "img_url:'i',type_name:'y',salary:'72',salary_unit:'天'}]")).get(0);
        assertEquals("6 t i y 72 天", join(c.getId(), c.getTitle(), c.getImgUrl(), c.getTypeName(), c.getSalary(),
                c.getSalaryUnit()));
        // Here create_time is a number and remain_num a string, the reverse of the apply job, with
        // the same conversions.
        CompanyJob cj = CompanyJobJSONConvert.convertJsonArrayToItemList(new JSONArray("[{id:9,title:'t',type_name:'y',"
                + "salary:'50',salary_unit:'天',img_url:'i',create_time:1764700000,remain_num:'1',province:'v',city:'w',"
                + "district:'d'}]")).get(0);
        assertEquals("9 t y 50 天 i 1764700000000 1 v w d", join(cj.getId(), cj.getTitle(), cj.getTypeName(),
                cj.getSalary(), cj.getSalaryUnit(), cj.getImgUrl(), cj.getCreateTime(), cj.getRemainNum(),
                cj.getProvince(), cj.getCity(), cj.getDistrict()));
        // The company's create_time is kept as sent: no screen shows it.
        CompanyInfo co = CompanyInfoJSONConvert.convertJsonToItem(new JSONObject("{user_id:'101',"
                + "company_name:'n',img_url:'i',address_info:'a',company_intro:'o',cellphone:'c',principal:'p',"
                + "create_time:1748743200,province:'v',city:'w',district:'d',is_examine:'1',is_auth:'0',latitude:'35.3',"
                + "longitude:113.9}"));
        assertEquals("101 1748743200 35.3 113.9 n o 1", join(co.getUserId(), co.getCreateTime(), co.getLatitude(),
                co.getLongitude(), co.getCompanyName(), co.getCompanyIntro(), co.getIsExamine()));
        // The type's id comes from a string and its name is kept as sent.
        assertEquals("3 家教", join(JobTypeConvert.convertJsonArrayToItemList(new JSONArray("[{id:'3',type:'家教'}]"))
                .stream().map(t -> t.getId() + " " + t.getType()).toArray()));

        // The birthday stays in seconds (the screens convert it); an empty height reads 0.
        JSONObject json = new JSONObject("{user_id:'1',bind_name:'b',real_name:'r',gender:'男',height:'',"
                + "birthday:'1053360000',img_url:'i',province:'v',city:'w',district:'d',school:'s',major:'m',"
                + "introduction:'in',intention:'it',work_experience:'we',cellphone:'138',e_mail:'e',create_time:1748743200}");
        User u = UserJSONConvert.convertJsonToItem(json);
        assertEquals("1 b r 男 0 1053360000 i v w d s m in it we 138 e 1748743200000", join(u.getUserId(),
                u.getBindName(), u.getRealName(), u.getGender(), u.getHeight(), u.getBirthday(), u.getImageUrl(),
                u.getProvince(), u.getCity(), u.getDistrict(), u.getSchool(), u.getMajor(), u.getIntroduction(),
                u.getIntention(), u.getWorkExperience(), u.getCellPhone(), u.getEmail(), u.getCreateTime()));
        // put changes json in place and returns it; a height of "175" now reads 175, where "" read
        // 0 above.
        assertEquals(175, UserJSONConvert.convertJsonToItem(json.put("height", "175")).getHeight());

        // The stored user comes back whole, with a field left null too.
        u.setBindName(null);
        Preferences.setAccountUser(u, "t");
        // The second read checks that the bind name left null comes back as null.
        assertEquals(u, Preferences.getAccountUser());
        assertNull(Preferences.getAccountUser().getBindName());
    }
}
