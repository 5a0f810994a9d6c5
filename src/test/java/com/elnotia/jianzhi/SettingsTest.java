/*
 * Exercises the settings screen, binding a user name, the feedback screen, and the end of a
 * session whose stored token belongs to another account, all against the server behind api().
 * register() creates a fresh account through the verify-code and register calls. submit() clears
 * recorded toasts before it clicks, so waiting for one toast cannot match a toast left by an
 * earlier step.
 */
package com.elnotia.jianzhi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 settings, J21 feedback, and the 2333 answer to a foreign token. */
public class SettingsTest extends AppTestCase {

    /** Registers a new user at the server and returns {user_info, token}. */
    private JSONObject register(String phone) throws Exception {
        // The code is requested first so server.lastCode can return it for the register call;
        // code_type 1 must match the 1 passed to lastCode.
        api("User/get_verify_code", "phone", phone, "code_type", "1");
        return api("User/register", "user_name", phone, "password", PASSWORD, "code", server.lastCode(phone, 1),
                "type", "0").getJSONObject("data");
    }

    /** Clicks and waits until the answer's toast has been shown. */
    private static void submit(View button, String toast) {
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void settingsScreen() throws Exception {
        login();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("当前版本 V1.0", ((TextView) set.findViewById(R.id.tv_jianzhi_version)).getText().toString());
        assertEquals("xiaoming", ((TextView) set.findViewById(R.id.tv_show_add_user_name)).getText().toString());
        // The seeded user already has a bind name, so the entry for binding one is hidden and the
        // name is shown.
        assertEquals(View.GONE, set.findViewById(R.id.tv_add_user_name).getVisibility());

        // The two radio buttons write the push flag to Preferences, checked in both directions.
        set.findViewById(R.id.rbtn_group_no).performClick();
        assertFalse(Preferences.isPushMessage());
        set.findViewById(R.id.rbtn_group_yes).performClick();
        assertTrue(Preferences.isPushMessage());

        set.findViewById(R.id.tv_set_change_password).performClick();
        assertEquals(ChangePassActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Change phone is opened with code "set"; the user info editor opens the same screen with
        // "change".
        set.findViewById(R.id.tv_set_change_phone).performClick();
        Intent phone = shadowOf(set).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("set", phone.getStringExtra("code"));

        // The update check is driven here by a system property: 1 gives the up-to-date toast, 2
        // shows a dialog, and finally clears it for other tests.
        try {
            System.setProperty("jianzhi.update.version_code", "1");
            set.findViewById(R.id.tv_set_version_update).performClick();
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
            System.setProperty("jianzhi.update.version_code", "2");
            set.findViewById(R.id.tv_set_version_update).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("jianzhi.update.version_code");
        }
    }

    @Test
    public void bindUserName() throws Exception {
        // A newly registered account has no bind name yet; its session is stored by hand, as a
        // login would.
        JSONObject session = register("13900000004");
        Preferences.setAccountUser(UserJSONConvert.convertJsonToItem(session.getJSONObject("user_info")),
                session.getString("token"));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.tv_add_user_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_change_phone_pass_valid_code);
        View ok = dialog.findViewById(R.id.change_user_dialog_btn_ok);
        // A 3-character and a 17-character name are each refused with a toast before any request.
        name.setText("abc");
        ok.performClick();
        assertEquals("您输入的用户名过短", ShadowToast.getTextOfLatestToast());
        name.setText("abcdefghijklmnopq");
        ok.performClick();
        assertEquals("您输入的用户名过长", ShadowToast.getTextOfLatestToast());

        name.setText("xiaohong");
        // A valid name goes to the server; on success the dialog closes, the screen and the stored
        // user show it, and the server then accepts it as a login name.
        submit(ok, "用户名绑定成功");
        assertFalse(dialog.isShowing());
        assertEquals("xiaohong", ((TextView) set.findViewById(R.id.tv_show_add_user_name)).getText().toString());
        assertEquals("xiaohong", Preferences.getAccountUser().getBindName());
        assertEquals(0, api("User/login", "user_name", "xiaohong", "password", PASSWORD).getInt("msg_code"));
    }

    @Test
    public void feedback() throws Exception {
        login();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit only toasts; a filled one waits for the server's answer toast, and the
        // screen then finishes.
        a.findViewById(R.id.btn_feed_back_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_back)).setText("希望多一些周末的兼职");
        submit(a.findViewById(R.id.btn_feed_back_commit), "反馈已提交，谢谢您的意见");
        assertTrue(a.isFinishing());
    }

    /** Another user's token on a call made for the seeded user: 2333 clears the user and closes the screen. */
    @Test
    public void foreignTokenEndsTheSession() throws Exception {
        login();
        // The seeded user is kept but paired with a fresh account's token, so the server receives
        // a valid token that belongs to another user.
        Preferences.setAccountUser(Preferences.getAccountUser(), register("13900000005").getString("token"));
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_back)).setText("反馈");
        submit(a.findViewById(R.id.btn_feed_back_commit), "登录已失效，请重新登录");
        assertFalse(Preferences.isLogin());
        // Finishing can follow the toast later, so it is polled.
        waitUntil(a::isFinishing);
    }
}
