/*
 * Drives the user info screen and its editors against the test server. It covers showing the
 * stored user and then the server's copy, editing through text boxes, wheel and action-sheet
 * dialogs and child screens, uploading an avatar from the album or the camera through the crop
 * screen, and the first edit after registering. Child screens are started for a result: run()
 * checks their class and request code and builds them from the same intent, and returnResult()
 * passes the finished child's code and intent back to the parent.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.widget.WheelView;
import com.gammainfo.avatarpick.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J17: the user info screen and its editors. */
public class UserInfoTest extends AppTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the screen started for a result. */
    private static <T extends Activity> T run(IntentForResult next, Class<T> type, int requestCode) {
        // Class and request code are compared as one string, so a failure shows both.
        assertEquals(type.getName() + " " + requestCode, next.intent.getComponent().getClassName() + " " + next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands what the finished screen b set back to a, as the system does. */
    private static void returnResult(Activity a, IntentForResult next, Activity b) {
        assertTrue(b.isFinishing());
        // Read from the child's shadow, so the child must already have set its result and
        // finished.
        shadowOf(a).receiveResult(next.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    /**
     * Walks the latest dialog's action sheet rows until one's text equals item; a missing item
     * runs past the last child, gets null and fails.
     */
    private static void pick(String item) {
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        int i = 0;
        while (!((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
            i++;
        }
        items.getChildAt(i).performClick();
    }

    /**
     * Reads the server's copy of a user, to check what an edit actually saved.
     */
    private JSONObject serverUser(int id) throws Exception {
        return api("User/get_user_info", "user_id", "" + id).getJSONObject("data");
    }

    @Test
    public void userInfoShowsStoredUserThenServerOneAndRefreshesAfterEdit() throws Exception {
        login();
        // The server copy gets a different real name before the screen opens, so the stored name
        // and the server's name differ.
        api("User/update_user_info", "user_id", "1", "real_name", "王大明");
        UserInfoActivity info;
        synchronized (server) { // the server answers under its lock: the stored user shows first
            info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            assertEquals("王小明", text(info, R.id.profile_user_name_tv));
        }
        // Once the lock is released the server's answer replaces the name on screen and in
        // Preferences.
        waitUntil(() -> text(info, R.id.profile_user_name_tv).equals("王大明"));
        assertEquals("王大明", Preferences.getAccountUser().getRealName());

        ((ViewGroup) info.findViewById(R.id.fl_base_activity_right)).getChildAt(0).performClick();
        // The right title button starts ChangeUserInfoActivity with request code 103.
        IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        ChangeUserInfoActivity change = run(edit, ChangeUserInfoActivity.class, 103);
        type(change, R.id.et_chang_user_info_label_major, "软件工程");
        click(change, R.id.btn_change_user_info_commit);
        waitUntil(change::isFinishing);
        returnResult(info, edit, change);
        // After the edit result the screen shows the new major and sets 204 as its own result, the
        // code MainActivityTest delivers to make the profile redraw.
        assertEquals("专业：软件工程", text(info, R.id.tv_user_info_talent));
        assertEquals(204, shadowOf(info).getResultCode());
    }

    @Test
    public void editUserInfoWithChecksDialogsAndScreensThenCommit() throws Exception {
        login();
        ChangeUserInfoActivity a = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        assertEquals("王小明 175 13800000000", text(a, R.id.et_chang_user_info_label_name) + " "
                + text(a, R.id.et_chang_user_info_label_height) + " " + text(a, R.id.tv_chang_user_info_label_phone_show));
        assertTrue(((RadioButton) a.findViewById(R.id.rbtn_group_sex_nan)).isChecked());
        // An unchanged commit toasts and stays; an empty name fails the completeness check, and
        // the name is then restored so later steps start from valid data.
        click(a, R.id.btn_change_user_info_commit);
        assertEquals("信息没有改动，无需提交", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_chang_user_info_label_name, "");
        click(a, R.id.btn_change_user_info_commit);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_chang_user_info_label_name, "王小明");

        // Day 31, then February of a common year: the day stays within the month.
        click(a, R.id.et_chang_user_info_label_birthday);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(30);
        ((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(2001 - 1900);
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(1);
        // Indexes count from zero: day 30 is the 31st, year 2001 - 1900 is offset 101 and month 1
        // is February; 2001 has no February 29, so confirming gives day 28.
        wheels.findViewById(R.id.alert_dialog_btn_pos).performClick();
        assertEquals("2001-2-28", text(a, R.id.et_chang_user_info_label_birthday));

        click(a, R.id.et_chang_user_info_label_school);
        IntentForResult school = shadowOf(a).getNextStartedActivityForResult();
        ChangeSchoolActivity s = run(school, ChangeSchoolActivity.class, 100);
        type(s, R.id.et_change_school, "郑州大学");
        // The save is called directly with no view, and its result is handed back to the editor.
        s.onSaveClick(null);
        returnResult(a, school, s);

        click(a, R.id.tv_chang_user_info_label_phone_show);
        IntentForResult phone = shadowOf(a).getNextStartedActivityForResult();
        // The phone screen is opened with code "change" and request 101; its verification is
        // skipped by delivering result 201 with the new phone directly.
        assertEquals("change", run(phone, ChangePhoneActivity.class, 101).getIntent().getStringExtra("code"));
        shadowOf(a).receiveResult(phone.intent, 201, new Intent().putExtra("phone", "13900000000"));
        assertEquals("13900000000", text(a, R.id.tv_chang_user_info_label_phone_show));

        // Province, city and district are picked from action sheets in that order.
        click(a, R.id.change_user_info_province);
        pick("河北省");
        click(a, R.id.change_user_info_city);
        pick("唐山市");
        click(a, R.id.change_user_info_district);
        pick("路北区");

        // Back with unsaved changes asks first; cancel stays.
        click(a, R.id.btn_base_activity_back);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("信息已修改，确定不保存就离开吗？",
                ((TextView) prompt.findViewById(R.id.prompt_dialog_message)).getText().toString());
        prompt.findViewById(R.id.prompt_dialog_btn_cancel).performClick();
        assertFalse(a.isFinishing());

        // Commit saves to the server, toasts, sets result 203 and finishes; the birthday is stored
        // as seconds since the epoch for 2001-02-28 in the default time zone.
        click(a, R.id.btn_change_user_info_commit);
        waitUntil(a::isFinishing);
        assertEquals(203, shadowOf(a).getResultCode());
        assertEquals("个人信息已保存", ShadowToast.getTextOfLatestToast());
        JSONObject u = serverUser(1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2001-02-28").getTime() / 1000, u.getLong("birthday"));
        assertEquals("郑州大学 河北省 唐山市 路北区", u.getString("school") + " " + u.getString("province") + " "
                + u.getString("city") + " " + u.getString("district"));
        // The stored user takes the phone from the child result and the district picked.
        assertEquals("13900000000 路北区", Preferences.getAccountUser().getCellPhone() + " "
                + Preferences.getAccountUser().getDistrict());
    }

    @Test
    public void photoFromAlbumOrCameraIsCroppedAndUploaded() throws Exception {
        login();
        ChangeUserInfoActivity a = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        // A phone bound just before (the server has it) stays stored after the upload.
        click(a, R.id.tv_chang_user_info_label_phone_show);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 201,
                new Intent().putExtra("phone", "13900000001"));
        // An album whose provider has no row for the picked image: a toast, and nothing is cropped.
        ShadowContentResolver.registerProviderInternal("album", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // An empty cursor with the requested columns, so looking up the picked uri finds no
            // row.
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        click(a, R.id.profile_user_img_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choose_album).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://album/images/9")));
        assertEquals("找不到所选的图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        click(a, R.id.profile_user_img_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choose_album).performClick();
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A real 40 by 30 PNG in the cache directory is picked by file uri, and its path must
        // reach the crop screen as the "path" extra.
        File picked = new File(a.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked.getPath(), crop.intent.getStringExtra("path"));
        // CropImageActivity runs with request code 7; its result starts the upload, which ends in
        // the success toast polled for.
        returnResult(a, crop, run(crop, CropImageActivity.class, 7));
        waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores a .jpg url, and the stored user holds it along with the phone
        // delivered before the upload.
        String url = serverUser(1).getString("img_url");
        assertTrue(url, url.endsWith(".jpg"));
        assertEquals(url + " 13900000001", Preferences.getAccountUser().getImageUrl() + " "
                + Preferences.getAccountUser().getCellPhone());
        assertEquals(203, shadowOf(a).getResultCode());

        // With external storage mounted the camera intent names an output uri; RESULT_OK with null
        // data must send that file's path to the crop screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(a, R.id.profile_user_img_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choose_camera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("path"));

        // Back with unsaved changes: leaving is confirmed.
        type(a, R.id.et_chang_user_info_label_major, "数学");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the prompt finishes the screen without saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstUserInfoAfterRegisteringGoesToMainOnBackOrCommit() throws Exception {
        String phone = "13911112222";
        api("User/get_verify_code", "phone", phone, "code_type", "1");
        // A fresh account with its own password is registered and stored as the session.
        JSONObject data = api("User/register", "user_name", phone, "password", "654321",
                "code", server.lastCode(phone, 1), "type", "0").getJSONObject("data");
        Preferences.setAccountUser(UserJSONConvert.convertJsonToItem(data.getJSONObject("user_info")),
                data.getString("token"));
        FirstChangeUserInfoActivity a = Robolectric.buildActivity(FirstChangeUserInfoActivity.class).setup().get();
        // The first-edit screen toasts on open, and its back button starts MainActivity.
        assertEquals("你已注册成功，请完善个人信息。", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_base_activity_back);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        type(a, R.id.et_chang_user_info_label_name, "李雷");
        type(a, R.id.et_chang_user_info_label_height, "170");
        click(a, R.id.btn_change_user_info_commit);
        // Commit saves asynchronously before starting MainActivity; peek waits without popping,
        // leaving the intent for the next line.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // getAccountId gives the new user's id for the server check.
        JSONObject u = serverUser(Preferences.getAccountId());
        assertEquals("李雷 170", u.getString("real_name") + " " + u.getInt("height"));
    }
}
