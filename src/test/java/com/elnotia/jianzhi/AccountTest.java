/*
 * Drives account flows through the real activities against the stub API server from AppTestCase:
 * login from the menu fragment, registration, reset of a forgotten password, changing the phone
 * from two entry points, and changing the password. Each flow types into fields and clicks, then
 * waits for a toast or a change of state with waitUntil, because requests answer on other threads.
 * It then checks the session kept in Preferences and confirms the server's side by calling the API
 * directly. started() takes the next launched activity's intent, checks its class, and that intent
 * is used to build the next activity.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.fragment.LoginFragment;
import com.elnotia.jianzhi.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 login, J5 register, J6 forgot password, J18 change phone, J20 change password. */
public class AccountTest extends AppTestCase {

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and waits until the answer's toast has been shown. */
    private static void submit(Activity a, int id, String toast) {
        // Clearing first keeps a toast with the same text from an earlier step from ending the
        // wait at once.
        ShadowToast.reset();
        click(a, id);
        waitUntil(() -> ShadowToast.showedToast(toast));
    }

    private static Intent started(Activity from, Class<?> type) {
        // Robolectric removes the intent from its queue, so each launch is read once; if nothing
        // was launched, next is null and the assertion below fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the fragment transaction is committed before menu_frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LoginFragment);
        return main;
    }

    @Test
    public void loginFromMenu() throws Exception {
        MainActivity main = main();
        click(main, R.id.btn_login_gologin);
        // With empty fields the click starts an animation on the username field and sends no
        // request.
        assertNotNull(main.findViewById(R.id.et_login_username).getAnimation());

        // the server's refusal of a wrong password is shown as it comes
        type(main, R.id.et_login_username, PHONE);
        type(main, R.id.et_login_password, "654321");
        submit(main, R.id.btn_login_gologin, "密码错误");
        // A refused login leaves no session stored.
        assertFalse(Preferences.isLogin());

        type(main, R.id.et_login_password, PASSWORD);
        click(main, R.id.btn_login_gologin);
        // Success shows as ProfileFragment replacing LoginFragment in menu_frame.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof ProfileFragment);
        // The stored account id is 1, the same user id the direct API check below asks about.
        assertEquals(1, Preferences.getAccountId());
        assertEquals("xiaoming", ((TextView) main.findViewById(R.id.tv_profile_name)).getText().toString());
        // the stored token is the server's own
        assertEquals(0, api("User/get_user_info", "user_id", "1").getInt("msg_code"));
    }

    @Test
    public void registerFromLogin() {
        MainActivity main = main();
        click(main, R.id.tv_login_register);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                started(main, RegisterActivity.class)).setup().get();
        Button commit = (Button) reg.findViewById(R.id.btn_register_commit);
        // Commit stays disabled until the licence box is checked.
        assertFalse(commit.isEnabled());
        click(reg, R.id.cbx_register_license_agreement);
        assertTrue(commit.isEnabled());

        // Seven digits fail the mobile number check, so the toast appears at once with no request
        // and no waiting.
        type(reg, R.id.et_register_username, "1390000");
        click(reg, R.id.btn_register_get_valid_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13900000001";
        type(reg, R.id.et_register_username, phone);
        click(reg, R.id.btn_register_get_valid_code);
        // Waits until the stub server has issued a code for this phone.
        waitUntil(() -> server.lastCode(phone, 1) != null);
        View getCode = reg.findViewById(R.id.btn_register_get_valid_code);
        assertEquals(View.INVISIBLE, getCode.getVisibility());
        // The countdown shows 59 right after sending; idleFor advances the looper clock 61
        // seconds, so the whole countdown runs without real waiting and the button comes back.
        assertEquals("59", ((TextView) reg.findViewById(R.id.tv_register_get_valid_code_waitting)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, getCode.getVisibility());

        // a wrong verify code is refused and nothing is stored
        String code = server.lastCode(phone, 1);
        // Appending a digit gives a code that cannot match the one issued.
        type(reg, R.id.et_register_valid_code, code + "0");
        type(reg, R.id.et_register_password, "abc123");
        submit(reg, R.id.btn_register_commit, "验证码错误");
        assertFalse(Preferences.isLogin());
        // A refusal launches no activity.
        assertNull(shadowOf(reg).getNextStartedActivity());

        type(reg, R.id.et_register_valid_code, code);
        click(reg, R.id.btn_register_commit);
        waitUntil(Preferences::isLogin);
        assertEquals(phone, Preferences.getAccountUser().getCellPhone());
        started(reg, FirstChangeUserInfoActivity.class);
    }

    @Test
    public void forgotPasswordFromLogin() throws Exception {
        MainActivity main = main();
        click(main, R.id.tv_login_forget_password);
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class,
                started(main, ForgetPassActivity.class)).setup().get();
        type(forget, R.id.et_forget_pass_username, PHONE);
        submit(forget, R.id.btn_forget_pass_get_valid_code, "验证码已发送，请注意查收");
        // The code is read straight from the stub server instead of being sent by SMS.
        type(forget, R.id.et_forget_pass_valid_code, server.lastCode(PHONE, 2));
        type(forget, R.id.et_forget_pass_password, "654321");
        submit(forget, R.id.btn_forget_pass_commit, "密码已重置，请重新登录");
        started(forget, MainActivity.class);
        // the new password goes in the body, not in the URL
        assertNull(server.lastQuery("User/reset_pwd"));
        // Logging in with the new password at the server shows the reset took effect.
        assertEquals(0, api("User/login", "user_name", PHONE, "password", "654321").getInt("msg_code"));
    }

    @Test
    public void changePhoneFromSettingsAndFromUserInfo() throws Exception {
        // Sets up a session without the UI.
        login();
        // from settings ("code" "set"): back to main
        ChangePhoneActivity set = changePhone("set", "13900000002");
        started(set, MainActivity.class);
        assertEquals("13900000002", Preferences.getAccountUser().getCellPhone());
        // from user info: result 201 with the phone; the server checks the stored (old) phone
        ChangePhoneActivity change = changePhone("change", "13900000003");
        assertEquals(201, shadowOf(change).getResultCode());
        assertEquals("13900000003", shadowOf(change).getResultIntent().getStringExtra("phone"));
        assertTrue(change.isFinishing());
        // The new phone logs in with the unchanged password, so only the phone changed.
        assertEquals(0, api("User/login", "user_name", "13900000003", "password", PASSWORD).getInt("msg_code"));
    }

    private ChangePhoneActivity changePhone(String from, String phone) {
        // The "code" extra selects the entry point and so where the activity goes on success.
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent().putExtra("code", from)).setup().get();
        type(a, R.id.et_change_phone_pass_username, phone);
        click(a, R.id.btn_cahnge_phone_get_valid_code);
        waitUntil(() -> server.lastCode(phone, 3) != null);
        type(a, R.id.et_change_phone_pass_valid_code, server.lastCode(phone, 3));
        type(a, R.id.et_change_phone_pass_password, PASSWORD);
        submit(a, R.id.btn_change_phone_commit, "手机号更换成功");
        // Phone and password went in the request body, so no query was recorded.
        assertNull(server.lastQuery("User/bind_user_phone"));
        return a;
    }

    @Test
    public void changePassword() throws Exception {
        login();
        ChangePassActivity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        click(a, R.id.btn_change_pass_commit);
        // With empty fields the click only starts an animation on the old-password field.
        assertNotNull(a.findViewById(R.id.et_change_pass_old).getAnimation());

        type(a, R.id.et_change_pass_old, "000000");
        type(a, R.id.et_change_pass_first, "654321");
        type(a, R.id.et_change_pass_new_second, "654320");
        click(a, R.id.btn_change_pass_commit);
        // The mismatch is caught before any request, so the toast is checked without waiting.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // a wrong old password is refused by the server
        type(a, R.id.et_change_pass_new_second, "654321");
        submit(a, R.id.btn_change_pass_commit, "原密码错误");
        // A refused change navigates nowhere.
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_change_pass_old, PASSWORD);
        submit(a, R.id.btn_change_pass_commit, "密码修改成功");
        // The passwords went in the request body, not in the URL.
        assertNull(server.lastQuery("User/update_pwd"));
        started(a, MainActivity.class);
        // The server now accepts the new password for the seeded user.
        assertEquals(0, api("User/login", "user_name", PHONE, "password", "654321").getInt("msg_code"));
    }
}
