/*
 * Covers four things: the QR page, the province and city choosers that hand a choice back to the
 * screen that opened them, the HTTP response wrapper that ends the session on a no-token answer,
 * and the account user and token kept by Preferences. A province row either finishes at once with
 * result code 1, or starts the city chooser for a result. The city's result is fed back to the
 * province screen, which then finishes with code 2 and both names and ids. The session test needs
 * login first so the stored token belongs to the seeded user.
 */
package com.elnotia.jianzhi;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.Constant;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooserAndSessionTest extends AppTestCase {

    /**
     * Builds the row's view from the adapter so the click listener gets a real view, and passes
     * the position as both the position and the row id.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void qrPageShowsTitleAndImage() {
        ErweimaActivity activity = Robolectric.buildActivity(ErweimaActivity.class).setup().get();
        assertEquals("二维码", ((TextView) activity.findViewById(R.id.tv_common_activity_title)).getText().toString());
        ImageView qr = activity.findViewById(R.id.iv_erweima);
        // getCreatedFromResId shows which drawable resource the ImageView's picture was loaded
        // from.
        assertEquals(R.drawable.erweima, shadowOf(qr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void provinceAndCityChoicesReturnToCaller() {
        ProvinceActivity hongKong = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        ListView provinces = hongKong.findViewById(R.id.province_activity_listview);
        // Ids run one above the zero-based row: row 32 gives province_id 33 here, and row 15 gives
        // 16 further down.
        assertEquals(34, provinces.getAdapter().getCount());
        clickRow(provinces, 32);
        // Result code 1 with no city extras means this row is handed back straight away, without
        // the city step.
        assertEquals(1, shadowOf(hongKong).getResultCode());
        assertEquals("香港特别行政区", shadowOf(hongKong).getResultIntent().getStringExtra("province_name"));
        assertEquals(33, shadowOf(hongKong).getResultIntent().getIntExtra("province_id", -1));
        assertTrue(hongKong.isFinishing());

        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        clickRow((ListView) province.findViewById(R.id.province_activity_listview), 15);
        // Row 15 does not finish the screen; it starts the city chooser for a result, and that
        // intent is used to build the city screen.
        ShadowActivity.IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity.intent).setup().get();
        clickRow((ListView) city.findViewById(R.id.city_activity_listview), 0);
        assertTrue(city.isFinishing());
        // Feeds the city screen's result code and intent back into the province screen, standing
        // in for the framework's onActivityResult call; the province screen then sets code 2 with
        // both the province and the city extras.
        shadowOf(province).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        Intent result = shadowOf(province).getResultIntent();
        assertEquals(2, shadowOf(province).getResultCode());
        assertEquals("河南省", result.getStringExtra("province_name"));
        assertEquals(16, result.getIntExtra("province_id", -1));
        assertEquals("郑州市", result.getStringExtra("city_name"));
        // city_id 1 comes from the first city row, position 0, so city ids are also one above the
        // row.
        assertEquals(1, result.getIntExtra("city_id", -1));
    }

    @Test
    public void noTokenAnswerEndsSessionAndOtherAnswersPassOn() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject[] passed = new JSONObject[1];
        // The wrapper gets the application and an inner handler; the inner onSuccess only stores
        // the answer in a one-element array, which the lambdas below can read and reset.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(app, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                passed[0] = response;
            }
        });
        RequestParams own = new RequestParams();
        own.put("user_id", 1);
        RestClient.post(Constant.API_GET_USER_INFO, own, handler);
        waitUntil(() -> passed[0] != null);
        // A call for the logged-in user's own id passes through to the inner handler, and the
        // session stays.
        assertEquals("xiaoming", passed[0].getJSONObject("data").getString("bind_name"));
        assertTrue(Preferences.isLogin());

        // The token is the seeded user's, the call is made for another user.
        passed[0] = null;
        RequestParams foreign = new RequestParams();
        foreign.put("user_id", 2);
        RestClient.post(Constant.API_GET_USER_INFO, foreign, handler);
        // With user_id 2 the answer is a no-token one: the wrapper clears the session, shows the
        // toast and sends the NoToken broadcast, and never passes the answer on, so passed[0]
        // stays null.
        waitUntil(() -> !Preferences.isLogin());
        assertNull(passed[0]);
        assertNull(Preferences.getAccountUser());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.NoToken".equals(i.getAction())));
    }

    @Test
    public void userAndTokenStoredUntilCleared() throws Exception {
        assertFalse(Preferences.isLogin());
        assertNull(Preferences.getAccountUser());
        // Logs in against the server directly, without the login screen, and stores the returned
        // user and token by hand.
        JSONObject data = api("User/login", "user_name", PHONE, "password", PASSWORD).getJSONObject("data");
        User user = UserJSONConvert.convertJsonToItem(data.getJSONObject("user_info"));
        Preferences.setAccountUser(user, data.getString("token"));

        assertTrue(Preferences.isLogin());
        assertEquals(1, Preferences.getAccountId());
        assertEquals(data.getString("token"), Preferences.getToken());
        User stored = Preferences.getAccountUser();
        // The user read back equals the one stored, so it survives the round trip through
        // Preferences.
        assertEquals(user, stored);
        assertEquals("xiaoming", stored.getBindName());

        Preferences.userClear();
        assertFalse(Preferences.isLogin());
        assertNull(Preferences.getAccountUser());
        // After userClear the token reads as an empty string, not null, while getAccountUser gives
        // null.
        assertEquals("", Preferences.getToken());
    }
}
