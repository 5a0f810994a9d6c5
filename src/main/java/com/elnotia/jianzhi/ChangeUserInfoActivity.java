/*
 * Lets a logged-in user edit their profile and upload a new profile photo. onCreate loads a
 * bundled province, city and district JSON tree, and showInfo fills the form from the saved
 * account. Edits go into mChangeUser while mUser keeps what was loaded; setChange copies the text
 * fields into mChangeUser before each comparison. Other screens (school, phone, camera, album,
 * crop) return through onActivityResult, keyed by request code. A photo is cropped, Base64-encoded
 * and posted at once; the other fields are sent only from onCommitClick, after which the account
 * in Preferences is updated and result 203 is set.
 */
package com.elnotia.jianzhi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gammainfo.avatarpick.CropImageActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.PhotoChoose;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Utils;
import com.elnotia.jianzhi.view.RoundSmartImageView;
import com.elnotia.jianzhi.widget.ActionSheetDialog;
import com.elnotia.jianzhi.widget.MyAlertDialog;
import com.elnotia.jianzhi.widget.PromptDialog;
import com.elnotia.jianzhi.widget.ScreenInfo;
import com.elnotia.jianzhi.widget.WheelMain;
import com.elnotia.jianzhi.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but only the photo view is registered in code; the other
 * show/change methods take a View and are wired elsewhere.
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both values go to the crop screen as rectRatioX and rectRatioY, giving a 4:4 (square) crop
	 * box.
	 */
	private static final int RATIOX = 4;
	private static final int RATIOY = 4;
	protected EditText mUserNameEt;
	protected EditText mHeightEt;
	protected EditText mMajorEt;
	protected EditText mEmailEt;
	protected EditText mDetailEt;
	protected TextView mDateTv;
	protected TextView mSchoolTv;
	protected TextView mPhoneTv;
	protected TextView mProvinceTv;
	protected TextView mCityTv;
	protected TextView mDistrictTv;
	private RoundSmartImageView mMyPhoto;

	/**
	 * Location tree read from R.raw.location: top-level keys "1".."n" each hold province_name and
	 * a "city" object; cities hold city_name and an "area" object whose values are district name
	 * strings. It stays null if parsing fails.
	 */
	private JSONObject mJsonObject = null;
	/**
	 * mUser holds the account as loaded; mChangeUser collects edits, and comparing the two decides
	 * both the unsaved-changes prompt and whether a commit is allowed.
	 */
	protected User mUser;
	protected User mChangeUser;
	private RadioGroup mSexRg;
	/**
	 * Date the birthday wheel opens on; mMonth is zero-based as in Calendar, so 0 is January.
	 */
	protected int mYear;
	protected int mMonth;
	protected int mDay;
	/**
	 * Request codes for album pick, camera capture and the crop screen; school and phone use the
	 * literals 100 and 101.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private PhotoChoose photoChoose;
	public static final String IMAGE_PATH = "jianzhi";
	/**
	 * The camera writes its photo under FILE_PIC_SCREENSHOT, which is created on first use.
	 */
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Static so the name chosen when the camera starts is still there when its result comes back
	 * and the file is passed to the crop screen.
	 */
	private static String localTempImageFileName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		setTitle(R.string.change_user_info_lable);

		mUserNameEt = (EditText) findViewById(R.id.et_chang_user_info_label_name);
		mSexRg = (RadioGroup) findViewById(R.id.rg_main_show_mode);
		mHeightEt = (EditText) findViewById(R.id.et_chang_user_info_label_height);
		mMajorEt = (EditText) findViewById(R.id.et_chang_user_info_label_major);
		mEmailEt = (EditText) findViewById(R.id.et_chang_user_info_label_email);
		mDetailEt = (EditText) findViewById(R.id.et_chang_user_info_label_detail);
		mDateTv = (TextView) findViewById(R.id.et_chang_user_info_label_birthday);
		mSchoolTv = (TextView) findViewById(R.id.et_chang_user_info_label_school);
		mPhoneTv = (TextView) findViewById(R.id.tv_chang_user_info_label_phone_show);
		mProvinceTv = (TextView) findViewById(R.id.change_user_info_province);
		mCityTv = (TextView) findViewById(R.id.change_user_info_city);
		mDistrictTv = (TextView) findViewById(R.id.change_user_info_district);
		mMyPhoto = (RoundSmartImageView) findViewById(R.id.profile_user_img_iv);

		mMyPhoto.setOnClickListener(this);
		// The whole location file is read into one string and parsed once; a parse error is only
		// printed.
		InputStream inputStream = getResources().openRawResource(
				R.raw.location);
		String str = Utils.getFileToString(inputStream);
		try {
			mJsonObject = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs after the views and the location tree are ready, since it writes into those views.
		showInfo();
	}

	public void changePhoto(View v) {

	}

	/**
	 * Reads the saved account twice: once as the baseline and once as the copy that edits go into.
	 */
	public void showInfo() {
		mUser = Preferences.getAccountUser();
		mChangeUser = Preferences.getAccountUser();
		mMyPhoto.setImageUrl(mUser.getImageUrl(), R.drawable.common_user_image);
		// The stored birthday is in seconds, so it is scaled to milliseconds; a stored 86400
		// becomes 86400000 ms, one day after the epoch.
		Date date = new Date(mUser.getBirthday() * 1000);
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		mUserNameEt.setText(mUser.getRealName());
		// The male button is checked only when the gender text equals the male label string; any
		// other value, including an empty one, checks the female button.
		mSexRg.check(mUser.getGender().equals(
				getResources().getString(R.string.rbtn_group_sex_nan_lable)) ? R.id.rbtn_group_sex_nan
				: R.id.rbtn_group_sex_nv);
		// A height of 0 is shown as "0" rather than left blank.
		mHeightEt.setText(mUser.getHeight() + "");
		// Zero means no birthday was set: the text shows a placeholder and the wheel starts at
		// 1990-01-01.
		if (mUser.getBirthday() == 0) {
			mDateTv.setText("未填写");
			mYear = 1990;
			mMonth = 0;
			mDay = 1;
		} else {
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// The month is shown one-based, so Calendar month 4 appears as 5.
			mDateTv.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
		}
		// Empty values leave the layout's own text in place; showCity and showDistrict rely on the
		// province and city placeholder text to know nothing is chosen yet.
		if (Utils.isNoNull(mUser.getSchool())) {
			mSchoolTv.setText(mUser.getSchool());
		}
		if (Utils.isNoNull(mUser.getCellPhone())) {
			mPhoneTv.setText(mUser.getCellPhone());
		}
		if (Utils.isNoNull(mUser.getProvince())) {
			mProvinceTv.setText(mUser.getProvince());
		}
		if (Utils.isNoNull(mUser.getCity())) {
			mCityTv.setText(mUser.getCity());
		}
		if (Utils.isNoNull(mUser.getDistrict())) {
			mDistrictTv.setText(mUser.getDistrict());
		}
		if (Utils.isNoNull(mUser.getMajor())) {
			mMajorEt.setText(mUser.getMajor());
		}
		if (Utils.isNoNull(mUser.getEmail())) {
			mEmailEt.setText(mUser.getEmail());
		}
		if (Utils.isNoNull(mUser.getIntroduction())) {
			mDetailEt.setText(mUser.getIntroduction());
		}

	}

	/**
	 * Opens a wheel picker seeded from mYear, mMonth and mDay; Cancel only closes the dialog, so
	 * nothing changes.
	 */
	public void showDateDialog(View v) {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		ScreenInfo screenInfo = new ScreenInfo(ChangeUserInfoActivity.this);

		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		// The wheel gets the screen height from ScreenInfo before initDateTimePicker runs.
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(mYear, mMonth, mDay);
		final MyAlertDialog dialog = new MyAlertDialog(ChangeUserInfoActivity.this)
				.builder()
				.setTitle("选择生日")
				.setView(timepickerview)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}

				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's text is parsed as yyyy-MM-dd; the fields are updated so the next
				// dialog reopens on this date, and the epoch milliseconds are divided by 1000 to
				// match the seconds that showInfo reads.
				String dataString = wheelMain.getTime();
				mDateTv.setText(dataString);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(dataString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				long times = date.getTime();
				mChangeUser.setBirthday(times / 1000);
			}
		});
		dialog.show();
	}

	/**
	 * Each branch matches one request code to its expected result code; any other pairing is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The school screen answers request 100 with result 200 and a "school" extra.
		if (requestCode == 100 && resultCode == 200) {
			String school = data.getStringExtra("school");
			mSchoolTv.setText(school);
			mChangeUser.setSchool(school);
		}
		// The phone screen answers request 101 with result 201; the number is written into both
		// user objects, so the baseline and the edit agree on it.
		if (requestCode == 101 && resultCode == 201) {
			String phone = data.getStringExtra("phone");
			mPhoneTv.setText(phone);
			mUser.setCellPhone(phone);
			mChangeUser.setCellPhone(phone);
		}
		// Album result: a URI with an authority is resolved through MediaStore to a file path; one
		// without an authority is used directly as a path.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						ToastUtil.make(ChangeUserInfoActivity.this).show(R.string.change_user_info_can_not_find_img);
						return;
					}
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column means no file path, so the user
					// gets a toast and no crop starts.
					if (!cursor.moveToFirst() || column < 0) {
						cursor.close();
						ToastUtil.make(ChangeUserInfoActivity.this).show(R.string.change_user_info_can_not_find_img);
						return;
					}
					String path = cursor.getString(column);
					cursor.close();
					Intent intent = new Intent(ChangeUserInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("rectRatioX", RATIOX);
					intent.putExtra("rectRatioY", RATIOY);
					// The crop screen is started for result so its output arrives in the
					// FLAG_MODIFY_FINISH branch below.
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(ChangeUserInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					intent.putExtra("rectRatioX", RATIOX);
					intent.putExtra("rectRatioY", RATIOY);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(ChangeUserInfoActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			intent.putExtra("rectRatioX", RATIOX);
			intent.putExtra("rectRatioY", RATIOY);
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				mMyPhoto.setImageBitmap(bitmap);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				byte[] bitmapByte = Base64.encode(out.toByteArray(),
						Base64.DEFAULT);
				String file = new String(bitmapByte);
				UploadPhotoToInternet(file);
			}
		}
	}

	/**
	 * Posts the account id and the Base64 image. On msg_code success the returned img_url goes
	 * into both user objects and the account is saved with the current token; otherwise the
	 * server's msg is shown.
	 */
	public void UploadPhotoToInternet(String file) {
		int id = Preferences.getAccountId();
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(id));
		params.put("file", file);
		RestClient.post(Constant.API_SET_PHOTO, params,
				new AsyncHttpResponseHandler(getBaseContext(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject rlt) {
								super.onSuccess(statusCode, headers, rlt);
								try {
									int msgCode = rlt.getInt("msg_code");
									if (msgCode == Constant.CODE_SUCCESS) {
										JSONObject object = rlt
												.getJSONObject("data");
										String imageUrl = object
												.getString("img_url");
										mUser.setImageUrl(imageUrl);
										mChangeUser.setImageUrl(imageUrl);
										// Result 203 tells the calling screen the profile changed,
										// even if the user then leaves without committing other
										// edits.
										setResult(203);
										Preferences.setAccountUser(mUser, Preferences.getToken());
										ToastUtil.make(ChangeUserInfoActivity.this).show(R.string.change_user_info_change_img_success);
									}else {
										ToastUtil.make(ChangeUserInfoActivity.this).show(rlt.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}));
	}

	/**
	 * Expects ChangeSchoolActivity to answer with result 200, handled in onActivityResult.
	 */
	public void showSchool(View v) {
		startActivityForResult(new Intent(this, ChangeSchoolActivity.class),
				100);
	}

	/**
	 * Lists every province name in key order "1".."n" and shows them in a sheet that can only be
	 * closed by choosing.
	 */
	public void showProvince(View v) {
		ArrayList<String> provinces = new ArrayList<String>();
		// Keys are read as consecutive numbers up to length(); a key that is missing or malformed
		// throws, is printed and skipped.
		for (int i = 1; i <= mJsonObject.length(); i++) {
			try {
				JSONObject jsonObject = mJsonObject.getJSONObject(i + "");
				String provinceName = jsonObject
						.getString("province_name");
				provinces.add(provinceName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final String[] provinceItems = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			provinceItems[i] = provinces.get(i);
		}
		new ActionSheetDialog(ChangeUserInfoActivity.this).builder()
				.setTitle("请选择省").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItems(provinceItems, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The sheet reports which as 1-based, so 1 maps to array index 0.
						mProvinceTv.setText(provinceItems[which - 1]);
						mChangeUser.setProvince(provinceItems[which - 1]);
						// A new province clears city and district in the edit and puts back their
						// placeholder text, so the next pickers start from the new province.
						mChangeUser.setCity("");
						mChangeUser.setDistrict("");
						mCityTv.setText(R.string.change_user_info_city);
						mDistrictTv.setText(R.string.change_user_info_district);
					}
				}).show();

	}

	/**
	 * Does nothing until a province is chosen, i.e. while the province view still shows its
	 * placeholder string.
	 */
	public void showCity(View v) {
		if (!getResources().getString(R.string.change_user_info_province)
				.equals(mProvinceTv.getText())) {
			String province = mProvinceTv.getText().toString();
			JSONObject cityProvinceObject = null;
			ArrayList<String> citys = new ArrayList<String>();
			// Finds the province entry by name; if several match, the last one wins.
			for (int i = 1; i <= mJsonObject.length(); i++) {
				try {
					JSONObject jsonObject = mJsonObject.getJSONObject(i + "");
					String provinceName = jsonObject
							.getString("province_name");
					if (provinceName.equals(province)) {
						cityProvinceObject = jsonObject;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				cityProvinceObject = cityProvinceObject.getJSONObject("city");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// City keys follow the same "1".."m" pattern as provinces.
			for (int i = 1; i <= cityProvinceObject.length(); i++) {
				try {
					String cityName = cityProvinceObject.getJSONObject(i + "")
							.getString("city_name");
					citys.add(cityName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final String[] cityItems = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				cityItems[i] = citys.get(i);
			}
			new ActionSheetDialog(ChangeUserInfoActivity.this).builder()
					.setTitle("请选择市").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(cityItems, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Choosing a city clears the district, the same way choosing a
							// province clears both.
							mCityTv.setText(cityItems[which - 1]);
							mChangeUser.setCity(cityItems[which - 1]);
							mChangeUser.setDistrict("");
							mDistrictTv.setText(R.string.change_user_info_district);
						}
					}).show();

		}
	}

	/**
	 * Needs both a province and a city chosen, then walks province, city and area to list district
	 * names.
	 */
	public void showDistrict(View v) {

		if (!getResources().getString(R.string.change_user_info_province)
				.equals(mProvinceTv.getText())
				&& !getResources().getString(R.string.change_user_info_city)
						.equals(mCityTv.getText())) {
			String province = mProvinceTv.getText().toString();
			String city = mCityTv.getText().toString();
			JSONObject areaCityObject = null;
			ArrayList<String> areas = new ArrayList<String>();
			for (int i = 1; i <= mJsonObject.length(); i++) {
				try {
					JSONObject jsonObject = mJsonObject.getJSONObject(i + "");
					String provinceName = jsonObject
							.getString("province_name");
					if (provinceName.equals(province)) {
						areaCityObject = jsonObject;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				areaCityObject = areaCityObject.getJSONObject("city");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The same variable is first the city map and then, after a name match, the matching
			// city entry.
			for (int i = 1; i <= areaCityObject.length(); i++) {
				try {
					JSONObject jsonObject = areaCityObject.getJSONObject(i
							+ "");
					String cityName = jsonObject.getString("city_name");
					if (cityName.equals(city)) {
						areaCityObject = jsonObject;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				areaCityObject = areaCityObject.getJSONObject("area");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Area entries are plain strings keyed "1".."k", not objects like provinces and
			// cities.
			for (int i = 1; i <= areaCityObject.length(); i++) {
				try {
					String areaName = areaCityObject.getString(i + "");
					areas.add(areaName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final String[] areaItems = new String[areas.size()];
			for (int i = 0; i < areas.size(); i++) {
				areaItems[i] = areas.get(i);
			}
			new ActionSheetDialog(ChangeUserInfoActivity.this).builder()
					.setTitle("请选择区").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(areaItems, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							mDistrictTv.setText(areaItems[which - 1]);
							mChangeUser.setDistrict(areaItems[which - 1]);
						}
					}).show();
		}

	}

	/**
	 * Opens the phone screen in "change" mode under request 101; its result comes back with code
	 * 201.
	 */
	public void changPhone(View v) {
		Intent intent = new Intent(this, ChangePhoneActivity.class);
		intent.putExtra("code", "change");
		startActivityForResult(intent, 101);
	}

	/**
	 * setChange collects the form into mChangeUser first; if it then equals mUser the screen just
	 * closes, otherwise the user is asked whether to leave and lose the edits.
	 */
	public void back() {
		setChange();
		mChangeUser.setIntroduction(mDetailEt.getText().toString());
		if (mChangeUser.equals(mUser)) {
			finish();
		} else {
			PromptDialog.build(this, R.string.change_user_info_dialog_title,
					R.string.change_user_info_dialog_msg,
					R.string.change_user_info_dialog_ok,
					R.string.change_user_info_dialog_canel,
					new PromptDialog.OnPromptDialogListener() {

						@Override
						public void onOk(PromptDialog promptDialog) {
							// OK closes the screen without sending; Cancel only closes the prompt
							// and keeps the user here.
							promptDialog.cancel();
							finish();
						}

						@Override
						public void onCancel(PromptDialog promptDialog) {
							promptDialog.cancel();

						}
					}).show();
		}
	}

	@Override
	public void onLeftClick(View v) {
		back();
	}

	/**
	 * The first back press goes to back() instead of super, so the prompt can keep the screen
	 * open; repeated events from a held key go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the committing label and disables the button during a request, so it cannot be sent
	 * twice; it is re-enabled in onFinish.
	 */
	protected void setLoginStatus(boolean isLoading, Button mLoginBtn) {
		if (isLoading) {
			mLoginBtn.setText(R.string.register_label_commit_ing);
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.change_user_commit_btn_lable);
			mLoginBtn.setEnabled(true);
		}

	}

	/**
	 * Gender is taken from the label of the checked radio button, so the saved value is whatever
	 * text that button shows.
	 */
	protected void setChange() {
		mChangeUser.setRealName(mUserNameEt.getText().toString());
		mChangeUser.setGender(((RadioButton) findViewById(mSexRg
				.getCheckedRadioButtonId())).getText().toString());
		// A blank height becomes 0 and anything else is parsed as an integer: "" gives 0, "175"
		// gives 175.
		mChangeUser
				.setHeight(Integer.parseInt(mHeightEt.getText().toString()
						.trim().equals("") ? "0" : mHeightEt.getText()
						.toString()));
		mChangeUser.setMajor(mMajorEt.getText().toString());
		mChangeUser.setEmail(mEmailEt.getText().toString());
		mChangeUser.setIntroduction(mDetailEt.getText().toString());
	}

	/**
	 * Checks run in order and stop at the first failure: nothing changed, or name, height, major,
	 * email or introduction emptied when it used to have a value. The failing field gets focus and
	 * a shake; fields that were already empty may stay empty.
	 */
	public void onCommitClick(final View v) {
		setChange();
		if (mChangeUser.equals(mUser)) {
			ToastUtil.make(ChangeUserInfoActivity.this).show(R.string.change_user_info_can_not_commit);
		} else if (!mUser.getRealName().equals("")
				&& mChangeUser.getRealName().equals("")) {
			mUserNameEt.requestFocus();
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			ToastUtil.make(ChangeUserInfoActivity.this).show("请完善信息");
		} else if (mUser.getHeight()!= 0
				&& mChangeUser.getHeight() == 0) {
			mHeightEt.requestFocus();
			mHeightEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			ToastUtil.make(ChangeUserInfoActivity.this).show("请完善信息");
		} else if (!mUser.getMajor().equals("")
				&& mChangeUser.getMajor().equals("")) {
			mMajorEt.requestFocus();
			mMajorEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			ToastUtil.make(ChangeUserInfoActivity.this).show("请完善信息");
		} else if (!mUser.getEmail().equals("")
				&& mChangeUser.getEmail().equals("")) {
			mEmailEt.requestFocus();
			mEmailEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			ToastUtil.make(ChangeUserInfoActivity.this).show("请完善信息");
		} else if (!mUser.getIntroduction().equals("")
				&& mChangeUser.getIntroduction().equals("")) {
			mDetailEt.requestFocus();
			mDetailEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			ToastUtil.make(ChangeUserInfoActivity.this).show("请完善信息");
		} else {
			// Every field is sent, not just the changed ones, including intention and work
			// experience, which this screen never edits.
			RequestParams params = new RequestParams();
			params.put("user_id", mChangeUser.getUserId());
			params.put("real_name", mChangeUser.getRealName());
			params.put("gender", mChangeUser.getGender());
			params.put("birthday", mChangeUser.getBirthday());
			params.put("height", mChangeUser.getHeight());
			params.put("province", mChangeUser.getProvince());
			params.put("city", mChangeUser.getCity());
			params.put("district", mChangeUser.getDistrict());
			params.put("school", mChangeUser.getSchool());
			params.put("major", mChangeUser.getMajor());
			params.put("introduction", mChangeUser.getIntroduction());
			params.put("e_mail", mChangeUser.getEmail());
			params.put("intention", mChangeUser.getIntention());
			params.put("work_experience", mChangeUser.getWorkExperience());
			RestClient.get(Constant.API_CHANGE_USER_INFO, params,
					new AsyncHttpResponseHandler(getBaseContext(),
							new JsonHttpResponseHandler() {

								// onStart and onFinish cast v to Button, so this method must be
								// bound to a Button.
								@Override
								public void onFinish() {
									super.onFinish();
									setLoginStatus(false, (Button) v);
								}

								@Override
								public void onStart() {
									super.onStart();
									setLoginStatus(true, (Button) v);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject res) {
									try {
										int msgCode = res.getInt("msg_code");
										// On success the edited copy becomes the baseline and is
										// stored with Preferences.updateAccountUser, and the
										// screen closes with result 203.
										if (msgCode == Constant.CODE_SUCCESS) {
											setResult(203);
											ToastUtil
													.make(ChangeUserInfoActivity.this)
													.show(R.string.change_user_info_success);
											mUser = mChangeUser;
											Preferences.updateAccountUser(mChangeUser);
											finish();
										} else {
											String msg = res.getString("msg");
											ToastUtil.make(ChangeUserInfoActivity.this).show(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}));
		}
	}

	/**
	 * The photo source sheet is built on the first tap and reused afterwards.
	 */
	@Override
	public void onClick(View arg0) {
		if (photoChoose == null) {
			photoChoose = PhotoChoose
					.build(this, new PhotoChoose.OnPhotoChooseListener() {
				@Override
				public void cancel(PhotoChoose target) {
					target.dismiss();
				}

				@Override
				public void camera(PhotoChoose target) {
					target.dismiss();
					// The camera starts only when external storage is mounted; otherwise the tap
					// does nothing.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							localTempImageFileName = "";
							// The current time in milliseconds plus ".png" names the file.
							localTempImageFileName = String.valueOf((new Date())
									.getTime())
									+ ".png";
							File filePath = FILE_PIC_SCREENSHOT;
							if (!filePath.exists()) {
								filePath.mkdirs();
							}

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File f = new File(filePath,
									localTempImageFileName);
							Uri u = Uri.fromFile(f);
							intent.putExtra("orientation", 0);
							// EXTRA_OUTPUT makes the camera write to that file, which is why the
							// FLAG_CHOOSE_PHONE branch reads the file and ignores the returned
							// intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {
							ToastUtil.make(ChangeUserInfoActivity.this).show(R.string.change_user_info_no_camera);
						}
					}

				}

				@Override
				public void album(PhotoChoose target) {
					target.dismiss();
					// Picks any image; the chosen URI comes back under FLAG_CHOOSE_IMG.
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, FLAG_CHOOSE_IMG);
				}
			});
		}
		// Shows the sheet every time; each choice dismisses it before acting.
		photoChoose.show();

	}
}
