/*
 * Drives the job detail and company detail screens against the test server and checks what they
 * show and which intents their buttons start. Each screen is started with one int extra, and the
 * helpers wait until its asynchronously loaded text has arrived before asserting. Clicks are
 * checked through the queue of started activities, one intent taken per click, so clicks and reads
 * must alternate in order. assertMapOf follows the title-bar button into the map screen and checks
 * its centre and single marker.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J8 job detail, J9 company detail, J10 their maps, and a second application refused. */
public class JobDetailTest extends AppTestCase {

    /**
     * Starts the activity with the id under the given extra key and runs it through setup, so it
     * is created, started and resumed.
     */
    private static <T extends Activity> T start(Class<T> type, String key, int id) {
        return Robolectric.buildActivity(type, new Intent().putExtra(key, id)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JobInfoActivity jobLoaded(int id) {
        JobInfoActivity activity = start(JobInfoActivity.class, "job_id", id);
        // The detail comes back asynchronously; a non-empty title is the sign that the fields are
        // filled.
        waitUntil(() -> text(activity, R.id.job_info_title).length() > 0);
        return activity;
    }

    private static CompanyInfoActivity companyLoaded(int id) {
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, "user_id", id);
        ListView jobs = activity.findViewById(R.id.company_info_job_listview);
        // Waits for both the company name and the jobs list's adapter, so later checks see both.
        waitUntil(() -> text(activity, R.id.company_info_company_name).length() > 0 && jobs.getAdapter() != null);
        return activity;
    }

    private static Intent started(Activity activity) {
        // Robolectric hands back and removes the oldest started intent not read yet, so each call
        // matches one earlier click, in click order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Times come in seconds and show as days. */
    private static String days(long start, long end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are multiplied by 1000 because Date takes milliseconds, e.g. 1768006800 becomes
        // 1768006800000; formatting uses the default time zone.
        return f.format(new Date(start * 1000)) + "至" + f.format(new Date(end * 1000));
    }

    @Test
    public void jobDetailShowsFieldsCallsTextsAppliesAndLinksCompany() throws Exception {
        login();
        JobInfoActivity activity = jobLoaded(1);
        assertEquals("万达广场周末促销员", text(activity, R.id.job_info_title));
        assertEquals("新乡万达广场运营部", text(activity, R.id.job_info_company_name));
        assertEquals("新乡市红旗区", text(activity, R.id.job_info_position));
        assertEquals("促销导购", text(activity, R.id.job_info_type_name_text));
        assertEquals("90天", text(activity, R.id.job_info_salary_text));
        assertEquals("121", text(activity, R.id.job_info_view_count_text));
        assertEquals(days(1768006800, 1768035600), text(activity, R.id.job_info_first_work_time_text));

        LinearLayout others = activity.findViewById(R.id.job_info_more_work_time_layout);
        // Clicking the time row shows the further work periods; job 1 has one more, shown as one
        // child text.
        activity.findViewById(R.id.job_info_time_layout).performClick();
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(1, others.getChildCount());
        assertEquals(days(1768093200, 1768122000), ((TextView) others.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.btn_job_info_tell_phone).performClick();
        Intent call = started(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03733011001", call.getDataString());
        activity.findViewById(R.id.btn_job_info_send_message).performClick();
        Intent sms = started(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:03733011001", sms.getDataString());

        // Needs the login above; applying to job 1 puts it first in the user's apply list on the
        // server.
        activity.findViewById(R.id.btn_job_info_submit).performClick();
        waitForToast("投递简历成功");
        assertEquals(1, api("Job/get_apply_list", "user_id", "1", "page_size", "10", "page_index", "1")
                .getJSONArray("data").getJSONObject(0).getInt("id"));

        activity.findViewById(R.id.job_info_company_layout).performClick();
        Intent company = started(activity);
        assertEquals(CompanyInfoActivity.class.getName(), company.getComponent().getClassName());
        // The company link carries user_id 101, which companyLoaded(101) below opens.
        assertEquals(101, company.getIntExtra("user_id", -1));
    }

    /** Job 23 has no work time and empty coordinates: the rest shows and the buttons act on it. */
    @Test
    public void jobWithoutWorkTimeOrPlaceStillShows() {
        JobInfoActivity activity = jobLoaded(23);
        assertEquals("洛阳会展服务部 100天", text(activity, R.id.job_info_company_name) + " "
                + text(activity, R.id.job_info_salary_text));
        // With no work time the period text stays empty while the rest of the screen fills.
        assertEquals("", text(activity, R.id.job_info_first_work_time_text));
        activity.findViewById(R.id.btn_job_info_tell_phone).performClick();
        assertEquals("tel:037960055005", started(activity).getDataString());
    }

    @Test
    public void secondApplicationIsRefusedWithServerMsg() throws Exception {
        login();
        // Job 3 is among the seeded user's applications.
        JobInfoActivity activity = jobLoaded(3);
        View submit = activity.findViewById(R.id.btn_job_info_submit);
        submit.performClick();
        waitForToast("您已申请过该职位");
        // After the refusal the submit button must become enabled again; waitUntil fails if it
        // never does.
        waitUntil(submit::isEnabled);
    }

    @Test
    public void companyDetailShowsInfoJobsAndCalls() {
        CompanyInfoActivity activity = companyLoaded(101);
        assertEquals("新乡万达广场运营部", text(activity, R.id.company_info_company_name));
        assertEquals("商场运营与活动推广，长期招聘学生兼职。", text(activity, R.id.company_info_company_intro_text));
        assertEquals("03733011001", text(activity, R.id.company_info_cellphone_text));

        ListView jobs = activity.findViewById(R.id.company_info_job_listview);
        assertEquals(6, jobs.getAdapter().getCount());
        // Row 0 of the company's six jobs opens job 6; a null view is enough for the click
        // listener.
        jobs.performItemClick(null, 0, 0);
        Intent detail = started(activity);
        assertEquals(JobInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("job_id", -1));

        activity.findViewById(R.id.company_info_cellphone_text).performClick();
        Intent call = started(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03733011001", call.getDataString());
        activity.findViewById(R.id.company_info_first_time_layout).performClick();
        // Clicking the first-time row shows a toast with the text asserted here.
        assertEquals("0000", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the map the detail screen's title button starts; checks its title, centre and one marker. */
    private static void assertMapOf(Activity detail, int mapType, String title, double lat, double lng) {
        ((ViewGroup) detail.findViewById(R.id.fl_base_activity_right)).getChildAt(0).performClick();
        Intent intent = started(detail);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mapType, intent.getIntExtra("map_type", -1));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals(title, text(map, R.id.tv_common_activity_title));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Centre and marker are compared to within 1e-4 degrees.
        assertEquals(lat, baiduMap.getCenter().latitude, 1e-4);
        assertEquals(lng, baiduMap.getCenter().longitude, 1e-4);
        assertEquals(1, baiduMap.getMarkers().size());
        LatLng marker = baiduMap.getMarkers().get(0).getOptions().getPosition();
        assertEquals(lat, marker.latitude, 1e-4);
        assertEquals(lng, marker.longitude, 1e-4);
    }

    @Test
    public void mapButtonsShowJobAndCompanyCentredWithOneMarker() {
        // map_type is 1 when the job detail opens the map and 2 when the company detail does, each
        // centred on its own coordinates.
        assertMapOf(jobLoaded(1), 1, "万达广场周末促销员", 35.2908, 113.9125);
        assertMapOf(companyLoaded(101), 2, "新乡万达广场运营部", 35.2905, 113.9120);
    }
}
