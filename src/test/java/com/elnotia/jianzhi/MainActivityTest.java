/*
 * Drives MainActivity under Robolectric against the same server that api() queries, checking the
 * home job list, the city chooser, the bottom tabs, the sliding and profile menus, and how a token
 * the server no longer accepts ends the session. Every test builds the activity through start().
 * The expected list comes from firstPage(), which asks the server directly, and the list on screen
 * is read by shown(); both produce comma-joined id strings so they compare with equals. Several
 * answers arrive asynchronously, so assertions that depend on them go through waitUntil rather
 * than following a click directly.
 */
package com.elnotia.jianzhi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.fragment.LoginFragment;
import com.elnotia.jianzhi.fragment.ProfileFragment;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.widget.PromptDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity start() {
        // setup() runs create, start, resume and visible, so the views and the menu fragment exist
        // before the looper is advanced.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location stand-in answers a second after MainActivity asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Pops the next started intent, so each call consumes one; with nothing queued it returns null
     * and getComponent throws.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The ids of the first page the server gives for the place. */
    private String firstPage(String province, String city) throws Exception {
        // Fixed coordinates with page 10 of size, page 1, so the expected ids come from the server
        // itself; a page of ids 12, 7 and 3 yields "12,7,3," with a trailing comma, the same shape
        // shown() builds.
        JSONArray data = api("Job/get_job_list", "longitude", "113.94267", "latitude", "35.28738",
                "province", province, "city", city, "page_size", "10", "page_index", "1").getJSONArray("data");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            ids.append(data.getJSONObject(i).getInt("id")).append(',');
        }
        return ids.toString();
    }

    private static String shown(ListView list) {
        StringBuilder ids = new StringBuilder();
        // The adapter check sits in the loop condition, so a list with no adapter yet gives ""
        // instead of throwing, and waitUntil can keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.append(((Job) list.getAdapter().getItem(i)).getId()).append(',');
        }
        return ids.toString();
    }

    @Test
    public void homeShowsFixedCityAndJobsAndOpensChoices() throws Exception {
        // A fresh install in 郑州: the fix names the city the list asks for.
        System.setProperty(LocationClient.PROP_LATITUDE, "34.757");
        System.setProperty(LocationClient.PROP_LONGITUDE, "113.65");
        System.setProperty(LocationClient.PROP_CITY, "郑州市");
        MainActivity activity;
        // The properties are cleared in finally so a failing start cannot carry this location into
        // later tests; the location is only read while start() idles the looper.
        try {
            activity = start();
        } finally {
            System.clearProperty(LocationClient.PROP_LATITUDE);
            System.clearProperty(LocationClient.PROP_LONGITUDE);
            System.clearProperty(LocationClient.PROP_CITY);
        }
        TextView city = activity.findViewById(R.id.tv_main_city);
        ListView list = activity.findViewById(R.id.lv_main_job_list);
        String zhengzhou = firstPage("河南省", "郑州市");
        waitUntil(() -> shown(list).equals(zhengzhou));
        // The first load and the fix's reload both may answer: let the second land too.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Checked again after the pause, so a later response that replaced the list with other ids
        // would fail here.
        assertEquals(zhengzhou, shown(list));
        // One concatenated assert checks the header city, the stored preference city and the
        // status tip together.
        assertEquals("郑州市 郑州市 觅兼职", city.getText() + " " + Preferences.getCity() + " "
                + ((TextView) activity.findViewById(R.id.tv_main_status_tips)).getText());

        // getView with a null convertView inflates a fresh row, so the distance text bound for
        // item 0 can be read without a real layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(((Job) list.getAdapter().getItem(0)).getDistance(),
                ((TextView) row.findViewById(R.id.home_page_job_list_distance)).getText().toString());
        // The click must start JobInfoActivity with the first job's id as job_id; the -1 default
        // makes a missing extra fail, and for "12,7,3," the expected id is 12.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Integer.parseInt(zhengzhou.split(",")[0]), detail.getIntExtra("job_id", -1));
        activity.findViewById(R.id.tv_main_more).performClick();
        assertEquals(MoreJobListActivity.class.getName(), started(activity));

        // The city header opens ProvinceActivity for a result; result code 2 with province 16 and
        // the Xinxiang names must reload the list with that city's first page and write the choice
        // to Preferences.
        city.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProvinceActivity.class.getName(), chooser.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser.intent, 2, new Intent().putExtra("province_id", 16)
                .putExtra("province_name", "河南省").putExtra("city_id", 2).putExtra("city_name", "新乡市"));
        String xinxiang = firstPage("河南省", "新乡市");
        waitUntil(() -> shown(list).equals(xinxiang));
        assertEquals("新乡市", city.getText().toString());
        assertEquals("新乡市", Preferences.getCityName());
        assertEquals(16, Preferences.getProvinceId());

        View img = activity.findViewById(R.id.iv_main_img);
        // The home button toggles iv_main_img, so the first click hides it and the second shows it
        // again; the assert order depends on that.
        activity.findViewById(R.id.btn_main_home).performClick();
        assertEquals(View.INVISIBLE, img.getVisibility());
        activity.findViewById(R.id.btn_main_home).performClick();
        assertEquals(View.VISIBLE, img.getVisibility());
    }

    @Test
    public void tabsMenuButtonAndBackPrompt() throws Exception {
        MainActivity activity = start();
        View main = activity.findViewById(R.id.content_frame_main);
        View list = activity.findViewById(R.id.content_frame_list);
        View cast = activity.findViewById(R.id.content_frame_hava_cast);

        // The contacts tab shows the list frame, hides the main frame and swaps its icon to
        // news_selected.
        activity.findViewById(R.id.contacts_layout).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(R.drawable.news_selected,
                shadowOf(((ImageView) activity.findViewById(R.id.contacts_image)).getDrawable())
                        .getCreatedFromResId());
        // The cast tab is gated on login: before login() it only toasts and leaves its frame gone,
        // after login the same click shows it.
        activity.findViewById(R.id.news_layout).performClick();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cast.getVisibility());
        login();
        activity.findViewById(R.id.news_layout).performClick();
        assertEquals(View.VISIBLE, cast.getVisibility());
        activity.findViewById(R.id.message_layout).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());

        activity.findViewById(R.id.btn_main_home).performClick();
        assertTrue(activity.getSlidingMenu().isMenuShowing());

        // Back goes straight to onKeyDown and must raise a PromptDialog; cancelling dismisses it
        // and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        assertEquals("是否退出程序", ((TextView) prompt.findViewById(R.id.prompt_dialog_message)).getText().toString());
        prompt.findViewById(R.id.prompt_dialog_btn_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void profileMenuOpensPagesRefreshesAndLogsOut() throws Exception {
        // Logging in before start() puts the profile fragment in the menu frame, showing the
        // stored bind name.
        login();
        MainActivity activity = start();
        TextView name = activity.findViewById(R.id.tv_profile_name);
        assertEquals("xiaoming", name.getText().toString());

        // The user row opens UserInfoActivity with request code 104; the stored user is changed
        // directly, and delivering result 204 must make the profile redraw the name from
        // Preferences.
        activity.findViewById(R.id.ll_profile_user).performClick();
        ShadowActivity.IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(104, info.requestCode);
        User user = Preferences.getAccountUser();
        user.setBindName("xiaohong");
        Preferences.updateAccountUser(user);
        shadowOf(activity).receiveResult(info.intent, 204, null);
        assertEquals("xiaohong", name.getText().toString());

        activity.findViewById(R.id.tv_profile_set).performClick();
        assertEquals(SetActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_profile_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_profile_erweima).performClick();
        assertEquals(ErweimaActivity.class.getName(), started(activity));

        // Kept before logout, which clears it from Preferences.
        String token = Preferences.getToken();
        activity.findViewById(R.id.tv_profile_logout).performClick();
        // Logout finishes asynchronously, so the test waits for LoginFragment to replace the
        // profile in the menu frame.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LoginFragment);
        assertFalse(Preferences.isLogin());
        // The server has dropped the token too.
        Preferences.setAccountUser(user, token);
        // With the old token put back, the server still answers 2333, showing the logout reached
        // it.
        assertEquals(2333, api("User/get_user_info", "user_id", "1").getInt("msg_code"));
    }

    @Test
    public void staleTokenEndsSession() throws Exception {
        login();
        // Another client logs this token out: the app's stored token is now stale.
        api("User/logout");
        MainActivity activity = start();
        // The stored login still counts locally, so the profile fragment appears before any server
        // call.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof ProfileFragment);
        activity.findViewById(R.id.ll_profile_user).performClick();
        // The user info screen asks for the user with the stale token.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // The rejected request must reach both screens: the menu switches to LoginFragment, the
        // login is cleared, a toast is shown and the UserInfoActivity that made the call finishes.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LoginFragment);
        assertFalse(Preferences.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }

    /** A destroyed home screen leaves no NoToken receiver behind. */
    @Test
    public void destroyedMainStopsListeningForNoToken() {
        // The full lifecycle down to destroy, then the shadow application is asked whether any
        // receiver still matches ACTION_NO_TOKEN.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(AsyncHttpResponseHandler.ACTION_NO_TOKEN)));
    }
}
