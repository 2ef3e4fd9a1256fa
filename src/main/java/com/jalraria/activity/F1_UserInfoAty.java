/*
 * Shows the signed-in doctor's profile and lets the user edit it through bottom dialogs, bind or
 * unbind a phone, change the password, replace the avatar, or quit. initData makes a working copy
 * of the global doctor info, and dialogs write only to that copy. uploadData, called from onPause
 * and after an avatar upload, compares the copy's JSON with the global object's JSON and sends a
 * change request when they differ. OnMessageResponse handles server replies by funcid and copies
 * the working copy back into the global user once a change is confirmed. Phone binding and the
 * password change run in other activities, and their results in onActivityResult trigger the model
 * submissions.
 */
package com.jalraria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BundorUnbundModel_117_118_132_133;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.LoginModel_14_56789;
import com.jalraria.model.UserInfoModel_106;
import com.jalraria.model.changePwdModel_154;
import com.jalraria.model.changeUserInfoModel_107;
import com.jalraria.protocol.USERINFO_DOCTOR;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 */

public class F1_UserInfoAty extends BaseActivity implements OnClickListener, BusinessResponse {

	private TextView top_title;
	private Button top_btn_right;

	private RelativeLayout RL_headview, RL_user, RL_name, RL_sex, RL_age, RL_mobile, RL_expert;
	private LinearLayout RL_overview;
	private Button btn_rebind, btn_repwd, btn_quit;

	private TextView tv_user, tv_name, tv_sex, tv_age, tv_mobile, tv_expert, tv_overview;
	private RoundRectImageView headview;

	private Dialog mDialog = null;

	/**
	 * Working copy that every dialog edits. The global docoter_info keeps the last confirmed state
	 * until a 107, 118 or 133 reply replaces it with a copy of this object.
	 */
	private USERINFO_DOCTOR docoter_info = null;
	/**
	 * Both are filled from the bind and unbind screens' results. verify_mobile starts as the bound
	 * number, so reopening the bind screen shows the last number entered.
	 */
	private String verify_code = "", verify_mobile = "";
	/**
	 * SMS countdown in seconds, handed to and back from the bind screen. The value 60 is treated
	 * as no countdown running.
	 */
	private int verify_time = 60;
	/**
	 * File Uri that the camera writes to. It is kept in a field because the OPEN_CAMERA result
	 * branch reads the captured image from here.
	 */
	Uri mafurl = null;
	Bitmap bm = null;

	/**
	 * Request codes for the avatar flow. The unbind and bind screens use the literal codes 1000
	 * and 2000 instead.
	 */
	private static final int OPEN_ALBUM = 100; // open pictures
	private static final int OPEN_CAMERA = 300; // open camera
	private static final int CROP_IMAGE = 200; // crop pictures
	public static final int QUIT = 1001;
	public static final int CHANGEPWD = 3000;

	/**
	 * elapsedRealtime stamp returned by the bind screen, used to work out how much of verify_time
	 * has passed since it was recorded.
	 */
	private long currentTime;

	private BundorUnbundModel_117_118_132_133 msgcodeModel;
	private changePwdModel_154 changepwdModel;
	private changeUserInfoModel_107 changeInfoModel;
	private UserInfoModel_106 infoModel;
	private LoginModel_14_56789 loginModel;

	/**
	 * Known specialty labels parsed from or chosen for docoter_info.expert. Insertion order is
	 * kept, so the joined string lists them in the order they were added, and repeats are
	 * absorbed.
	 */
	private Set list_expert = new LinkedHashSet();
	/**
	 * Tokens are tested with indexOf, so any token that is a substring of this line counts as a
	 * known label, including the empty string.
	 */
	private String EXPERT = "美白洗牙儿牙护理检查补牙正畸种植";
	private List<String> set = new ArrayList<String>();
	/**
	 * Free-text specialty not found in EXPERT. When a line holds several such tokens, each
	 * overwrites the last, so only the final one survives.
	 */
	private String expert_other = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData calls updateData, which writes into
		// the views looked up here.
		setContentView(R.layout.f1_userinfo);

		initView();
		initData();
	}

	private void initView() {

		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);

		RL_headview = (RelativeLayout) findViewById(R.id.f1_RL_headview);
		RL_headview.setOnClickListener(this);

		RL_user = (RelativeLayout) findViewById(R.id.f1_RL_user);
		RL_user.setOnClickListener(this);

		RL_name = (RelativeLayout) findViewById(R.id.f1_RL_name);
		RL_name.setOnClickListener(this);

		RL_sex = (RelativeLayout) findViewById(R.id.f1_RL_sex);
		RL_sex.setOnClickListener(this);

		RL_age = (RelativeLayout) findViewById(R.id.f1_RL_age);
		RL_age.setOnClickListener(this);

		RL_mobile = (RelativeLayout) findViewById(R.id.f1_RL_mobile);
		RL_mobile.setOnClickListener(this);

		RL_expert = (RelativeLayout) findViewById(R.id.f1_RL_expert);
		RL_expert.setOnClickListener(this);

		RL_overview = (LinearLayout) findViewById(R.id.f1_RL_overview);
		RL_overview.setOnClickListener(this);

		btn_rebind = (Button) findViewById(R.id.f1_btn_rebind);
		btn_rebind.setOnClickListener(this);

		btn_repwd = (Button) findViewById(R.id.f1_btn_repwd);
		btn_repwd.setOnClickListener(this);

		btn_quit = (Button) findViewById(R.id.f1_btn_quit);
		btn_quit.setOnClickListener(this);

		tv_user = (TextView) findViewById(R.id.f1_tv_user);
		tv_name = (TextView) findViewById(R.id.f1_tv_name);
		tv_sex = (TextView) findViewById(R.id.f1_tv_sex);
		tv_age = (TextView) findViewById(R.id.f1_tv_age);
		tv_mobile = (TextView) findViewById(R.id.f1_tv_mobile);
		tv_expert = (TextView) findViewById(R.id.f1_tv_expert);
		tv_overview = (TextView) findViewById(R.id.f1_tv_overview);

		headview = (RoundRectImageView) findViewById(R.id.f1_headview);
	}

	/**
	 * Builds the network models with this activity as the callback target, then shows the profile
	 * from a copy of the global doctor info.
	 */
	private void initData() {

		msgcodeModel = new BundorUnbundModel_117_118_132_133(this);
		changepwdModel = new changePwdModel_154(this);
		changeInfoModel = new changeUserInfoModel_107(this);
		changeInfoModel.setShowErr(false);
		loginModel = new LoginModel_14_56789(this);
		infoModel = new UserInfoModel_106(this);
		docoter_info = new USERINFO_DOCTOR();
		// The round trip through toJson and fromJson fills a new object, so edits to the copy's
		// fields leave the global object's fields unchanged until a confirmed reply copies them
		// back.
		docoter_info.fromJson(MyApplication.m_user.docoter_info.toJson());
		verify_mobile = docoter_info.bindmobile;

		updateData();
		ImageLoader.getInstance().displayImage(docoter_info.picture, headview, MyApplication.options);
	}

	/**
	 * Runs on every return to the screen, including coming back from the camera, crop or bind
	 * screens, and asks the server for fresh doctor info. That reply has no case of its own in
	 * OnMessageResponse and only reaches the trailing updateData call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		top_title.setText("我的资料");
		top_btn_right.setVisibility(View.GONE);
		RL_user.setVisibility(View.GONE);

		infoModel.getDoctorInfo(MyApplication.m_user.session, MyApplication.m_user.userid);

	}

	@Override
	protected void onPause() {

		// Sends pending edits before the activity leaves the foreground. This also happens when it
		// launches the camera, album, crop, bind or password screen.
		uploadData();
		super.onPause();
	}

	/**
	 * Sends the copy only when its JSON string differs from the global one. For example, after a
	 * name change the strings differ and changeDoctorInfo is sent. The 107 reply then makes the
	 * global object equal to the copy, so the next pause sends nothing.
	 */
	private void uploadData() {
		String beforeData = MyApplication.m_user.docoter_info.toJson().toString();
		JSONObject mparams = docoter_info.toJson();
		if (!beforeData.equals(mparams.toString())) {

			changeInfoModel.changeDoctorInfo(MyApplication.m_user.session, MyApplication.m_user.docoter_info.doctorid,
					mparams);
		}
	}

	/**
	 * Pushes the working copy into the views. The phone row and the bind button label depend on
	 * whether bindmobile is empty.
	 */
	private void updateData() {

		if (docoter_info != null) {
			tv_user.setText(docoter_info.username);
			tv_name.setText(docoter_info.name);
			tv_sex.setText(docoter_info.sex);
			tv_age.setText(docoter_info.age);
			if (TextUtils.isEmpty(docoter_info.bindmobile)) {
				btn_rebind.setText("绑定手机");
				tv_mobile.setText("未绑定");
			} else {
				btn_rebind.setText("解绑手机");
				tv_mobile.setText(docoter_info.bindmobile);
			}

			// Parsing adds tokens to list_expert, and since updateData runs after every server
			// reply, the same labels are re-added and absorbed by the set.
			tv_expert.setText(initlist_expert(docoter_info.expert));
			tv_overview.setText(docoter_info.overview);

			// The avatar is reloaded only when the copy's picture differs from the global one, as
			// it does after an upload reply sets a new URL and before the 107 reply commits it.
			if (!MyApplication.m_user.docoter_info.picture.equals(docoter_info.picture))
				ImageLoader.getInstance().displayImage(docoter_info.picture, headview, MyApplication.options);
		}
	}

	@Override
	public void onClick(View v) {

		// Rapid repeat taps are ignored, so one tap cannot open two dialogs or start two
		// activities.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}

		Intent i = new Intent();
		switch (v.getId()) {

		case R.id.f1_RL_headview:

			showHeadviewDialog();

			break;

		case R.id.f1_RL_name:
			showNameDialog(tv_name.getText().toString().trim());
			break;

		case R.id.f1_RL_sex:
			showSexDialog();
			break;

		case R.id.f1_RL_age:
			showAgeDialog(tv_age.getText().toString().trim());
			break;
		case R.id.f1_RL_expert:
			showExpertDialog();
			break;
		case R.id.f1_RL_overview:
			showOverviewDialog(tv_overview.getText().toString().trim());
			break;
		case R.id.f1_btn_rebind:
			i.setClass(this, F1_1_BundorRebundAty.class);

			// The cast applies to the millisecond difference before the division by 1000, giving
			// whole seconds since the bind screen recorded currentTime.
			int time = (int) (SystemClock.elapsedRealtime() - currentTime) / 1000;

			// 判断页面状态
			if (verify_time != 60) {

				// Example: verify_time 45 with 10 s elapsed leaves 35 to resume the countdown.
				// With 50 s elapsed the result is -5, which resets it to 60. If currentTime is
				// still 0, the elapsed time is the whole device uptime, so the value also falls to
				// 60 or below zero and resets.
				verify_time -= time;

				if (verify_time <= 0 || verify_time > 60) {
					verify_time = 60;
				}
			}

			i.putExtra("verify_time", verify_time);

			// A bound number opens the unbind flow with request 1000; otherwise the bind flow
			// opens with request 2000. onActivityResult tells the two apart by these codes.
			if (!TextUtils.isEmpty(docoter_info.bindmobile)) {
				// 跳转至解绑页面
				i.putExtra("verify_mobile", docoter_info.bindmobile);
				i.putExtra("status", F1_1_BundorRebundAty.KEY_UNBIND);
				startActivityForResult(i, 1000);
			} else {
				// 跳转至绑定页面
				i.putExtra("verify_mobile", verify_mobile);
				i.putExtra("status", F1_1_BundorRebundAty.KEY_BIND);
				startActivityForResult(i, 2000);
			}

			break;
		case R.id.f1_btn_repwd:

			i.setClass(this, F1_2_ChangePwdAty.class);
			startActivityForResult(i, CHANGEPWD);

			break;
		case R.id.f1_btn_quit:

			// Quitting only returns RESULT_OK with the QUIT extra; what happens next is up to the
			// calling screen.
			i.putExtra("RESULT_OK", QUIT);
			setResult(RESULT_OK, i);
			finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// Only replies with code 1 change state. Any non-null reply, including a failed one, still
		// reaches updateData at the end.
		if (jo != null) {

			if (jo.getInt("code") == 1) {

				// The avatar upload is recognised by its URL rather than by funcid. Its early
				// return skips updateData, but uploadData then sends the profile with the new
				// picture, and the 107 reply commits it.
				if (url.equals(ApiInterface.getUploadCustomerHeadImageUrl())) {
					String str_url = jo.getString("info");
					docoter_info.picture = str_url;
					uploadData();
					return;
				} else {
					switch (funcid) {

					case 118:
						// Bind succeeded, so the number last entered on the bind screen becomes
						// the bound number. Replacing the global object with the copy also commits
						// any other unsent edits, so the next uploadData finds nothing to send.
						Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
						docoter_info.bindmobile = verify_mobile;
						tv_mobile.setText(docoter_info.bindmobile);
						btn_rebind.setText("解绑手机");

						MyApplication.m_user.docoter_info = new USERINFO_DOCTOR();
						MyApplication.m_user.docoter_info.fromJson(docoter_info.toJson());
						break;

					case 133:
						Toast.makeText(this, "解绑成功", Toast.LENGTH_LONG).show();
						docoter_info.bindmobile = "";
						tv_mobile.setText("未绑定");
						btn_rebind.setText("绑定手机");

						MyApplication.m_user.docoter_info = new USERINFO_DOCTOR();
						MyApplication.m_user.docoter_info.fromJson(docoter_info.toJson());
						break;
					// pwdnew was stored in onActivityResult before the request was sent; its
					// 32-character MD5 becomes the saved password used for later logins.
					case 154:
						Toast.makeText(this, "修改密码成功", Toast.LENGTH_LONG).show();
						MyApplication.m_user.password = MyUtil.getMD532Str(pwdnew);
						loginModel.saveUserid(MyApplication.m_user.userid, MyApplication.m_user.password);
						break;

					case 107:

						// Profile change confirmed: the global object becomes a copy of the
						// working copy and is saved locally under the username.
						MyApplication.m_user.docoter_info = new USERINFO_DOCTOR();
						MyApplication.m_user.docoter_info.fromJson(docoter_info.toJson());
						Utils.SaveUserInfo(F1_UserInfoAty.this, MyApplication.m_user, MyApplication.m_user.username);

						break;

					default:
						break;
					}

				}

			}
			updateData();
		}

	}

	// 修改密码
	private String pwdnew;

	/**
	 * 验证码 ：verify_code
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 验证码相关
		if (requestCode == 1000) {
			// 重新获取验证码回调
			try {
				// When the bind screen is cancelled, data may be null. The exception is swallowed
				// and the earlier code, number and countdown values stay.
				verify_code = data.getStringExtra("verify_code");
				verify_mobile = data.getStringExtra("verify_mobile");
				verify_time = data.getIntExtra("verify_time", 60);
				currentTime = data.getLongExtra("currentTime", 0);

			} catch (Exception e) {
			}

			// Only RESULT_OK submits the unbind with the returned code; any other result just
			// keeps the countdown state.
			if (resultCode == RESULT_OK) {
				// 点击解绑
				msgcodeModel.unBundSubmit(MyApplication.m_user.session, MyApplication.m_user.userid, verify_code);
			}
		} else if (requestCode == 2000) {
			try {
				verify_code = data.getStringExtra("verify_code");
				verify_mobile = data.getStringExtra("verify_mobile");
				verify_time = data.getIntExtra("verify_time", 60);
				currentTime = data.getLongExtra("currentTime", 0);

			} catch (Exception e) {
			}

			// Binding sends only the session and code, so the new number itself is taken from
			// verify_mobile when the 118 reply arrives.
			if (resultCode == RESULT_OK) {
				// 点击绑定
				msgcodeModel.BundSubmit(MyApplication.m_user.session, verify_code);
			}

		} else if (requestCode == CHANGEPWD) {// 修改密码

			// The stored password is already hashed and is sent as the old one. An empty new
			// password is sent as an empty string rather than as a hash of nothing.
			if (resultCode == RESULT_OK) {
				pwdnew = data.getStringExtra("pwdnew");
				if (TextUtils.isEmpty(pwdnew)) {
					changepwdModel.changeMD5Pwd(MyApplication.m_user.userid, MyApplication.m_user.password, "");
				} else {
					changepwdModel.changeMD5Pwd(MyApplication.m_user.userid, MyApplication.m_user.password,
							MyUtil.getMD532Str(pwdnew));
				}
			}

		}

		// 获取照片相关
		if (requestCode == OPEN_ALBUM) {
			// A picked image is sent straight to the 200x200 square crop, whose result comes back
			// under CROP_IMAGE.
			if (data != null) {
				try {
					Uri uri = data.getData();
					cropImage(uri, 200, 200, CROP_IMAGE);
				} catch (Exception e) {
				}
			}
		} else if (requestCode == CROP_IMAGE) {
			if (data != null) {

				// Tries the file behind a returned Uri first, then falls back to the bitmap in the
				// "data" extra, which cropImage asks for with return-data.
				Bitmap photo = null;
				try {
					Uri photoUri = data.getData();
					if (photoUri != null) {
						photo = BitmapFactory.decodeFile(photoUri.getPath());
					}
					if (photo == null) {
						Bundle extra = data.getExtras();
						if (extra != null) {
							photo = (Bitmap) extra.get("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
					// The bitmap must be written to avatar.jpg in the disk cache, because
					// updateAvatar uploads that file by path. Failing to get a bitmap or to save
					// it stops here.
					if (photo == null || !Utils.saveBitmap(photo, Utils.getDiskCacheDir(this) + "/", "avatar.jpg")) {
						Toast.makeText(this, "头像更新失败", Toast.LENGTH_SHORT).show();
						return;
					}

					headview.setImageBitmap(photo);
					// 更新个人头像
					changeInfoModel.updateAvatar(Utils.getDiskCacheDir(this) + "/" + "avatar.jpg");

				} catch (Exception e) {
					Toast.makeText(this, "头像更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == OPEN_CAMERA) {
			try {
				if (resultCode == RESULT_OK) {
					// mafurl was set when the camera was launched, and the captured file is
					// cropped the same way as an album pick.
					Uri uri = mafurl;
					cropImage(uri, 200, 200, CROP_IMAGE);
				}
			} catch (Exception e) {
			}

		}

	}

	public void on_btn_back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 更换头像
	 */
	private void showHeadviewDialog() {

		// Each dialog method replaces mDialog, and its button handlers cancel through that field,
		// so they act on the most recently created dialog.
		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_headview, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Sizing the content to the display width, together with bottom gravity, makes the dialog
		// a full-width sheet at the bottom of the screen.
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_camera = (Button) popuwindow.findViewById(R.id.f1_btn_camera);
		Button btn_photo = (Button) popuwindow.findViewById(R.id.f1_btn_photo);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				// With EXTRA_OUTPUT the camera writes the image to the given file, which is why
				// the result branch reads mafurl instead of the returned intent.
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建一个file对象用来存放图片
				File file = new File(Environment.getExternalStorageDirectory() + "/", "canmer.jpg");
				// 将file对象转换成Uri
				mafurl = Uri.fromFile(file);
				// 指定存储路径，这样就可以保存原图了
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mafurl);
				startActivityForResult(openCameraIntent, OPEN_CAMERA);
				mDialog.cancel();
			}
		});
		btn_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, OPEN_ALBUM);
				mDialog.cancel();
			}
		});
		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

	/**
	 * Starts the system crop action with a 1:1 frame and the requested output size. return-data
	 * asks for the bitmap in the result's "data" extra, which the CROP_IMAGE branch uses when the
	 * result has no decodable Uri.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // crop=true 有这句才能出来最后的裁剪页面.
		intent.putExtra("aspectX", 1); // 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1); // x:y=1:1
		intent.putExtra("outputX", outputX); // 输出图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 修改姓名
	 * 
	 * @param text
	 */
	private void showNameDialog(String text) {

		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_name, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_ensure = (Button) popuwindow.findViewById(R.id.f1_btn_ensure);
		final EditText et_dialog_name = (EditText) popuwindow.findViewById(R.id.f1_et_dialog_name);
		et_dialog_name.setText(text);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				// The trimmed text is stored as is, so an empty name is accepted and sent on the
				// next uploadData.
				String text = et_dialog_name.getText().toString().trim();

				tv_name.setText(text);
				docoter_info.name = text;

				mDialog.cancel();
			}
		});

		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

	/**
	 * 修改年龄
	 * 
	 * @param text
	 */
	private void showAgeDialog(String text) {

		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_age, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_ensure = (Button) popuwindow.findViewById(R.id.f1_btn_ensure);
		final EditText et_dialog_age = (EditText) popuwindow.findViewById(R.id.f1_et_dialog_age);
		et_dialog_age.setText(text);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				String text = et_dialog_age.getText().toString().trim();
				int age;
				try {
					// parseInt normalises the input, so "030" is stored as "30". Non-numeric text
					// returns early and leaves the dialog open with the value unchanged; negative
					// numbers are accepted.
					age = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					// 输入不是数字时保持原值
					return;
				}
				tv_age.setText(age + "");
				docoter_info.age = age + "";
				mDialog.cancel();
			}
		});

		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

	/**
	 * 选择性别
	 */
	private void showSexDialog() {

		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_sex, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		RelativeLayout RL_female = (RelativeLayout) popuwindow.findViewById(R.id.f1_RL_female);
		RelativeLayout RL_male = (RelativeLayout) popuwindow.findViewById(R.id.f1_RL_male);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		RL_male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				// Choosing an option writes the fixed label into both the view and the copy, and
				// closes the dialog at once.
				tv_sex.setText("男");
				docoter_info.sex = "男";
				mDialog.cancel();
			}
		});

		RL_female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				tv_sex.setText("女");
				docoter_info.sex = "女";
				mDialog.cancel();
			}
		});

		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

	/**
	 * 解析擅长字符串，返回界面显示的文本
	 * 
	 * @param expert_line
	 */
	private String initlist_expert(String expert_line) {

		// Empty input yields the prompt text and leaves list_expert and expert_other untouched.
		if (!TextUtils.isEmpty(expert_line)) {
			String[] temp;
			// The separator is "、" if the line contains one, otherwise "|". For example, "A|B|z",
			// where A and B occur in EXPERT and z does not, gives list_expert {A, B}, expert_other
			// "z" and the display "A|B|其他".
			if (expert_line.indexOf("、") != -1)
				temp = expert_line.split("\\、");
			else
				temp = expert_line.split("\\|");

			for (int i = 0; i < temp.length; i++) {
				// A leading separator produces an empty token, which matches at index 0 and is
				// added. getstrExpert later skips it when joining.
				if (EXPERT.indexOf(temp[i]) != -1)
					list_expert.add(temp[i]);
				else
					expert_other = temp[i];
			}

			return getstrExpert(true);
		} else {
			return "请选择擅长";
		}

	}

	/**
	 * 选择擅长
	 */
	private void showExpertDialog() {

		// Choices are made on expert_temp, a copy of list_expert, so Cancel discards them and only
		// Ensure replaces list_expert.
		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_expert, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_ensure = (Button) popuwindow.findViewById(R.id.f1_btn_ensure);

		cb_meibai = (CheckBox) popuwindow.findViewById(R.id.f1_cb_meibai);
		cb_meibai.setOnCheckedChangeListener(expert_cb);
		cb_xiya = (CheckBox) popuwindow.findViewById(R.id.f1_cb_xiya);
		cb_xiya.setOnCheckedChangeListener(expert_cb);
		cb_erya = (CheckBox) popuwindow.findViewById(R.id.f1_cb_erya);
		cb_erya.setOnCheckedChangeListener(expert_cb);
		cb_huli = (CheckBox) popuwindow.findViewById(R.id.f1_cb_huli);
		cb_huli.setOnCheckedChangeListener(expert_cb);
		cb_jiancha = (CheckBox) popuwindow.findViewById(R.id.f1_cb_jiancha);
		cb_jiancha.setOnCheckedChangeListener(expert_cb);
		cb_buya = (CheckBox) popuwindow.findViewById(R.id.f1_cb_buya);
		cb_buya.setOnCheckedChangeListener(expert_cb);
		cb_zhengji = (CheckBox) popuwindow.findViewById(R.id.f1_cb_zhengji);
		cb_zhengji.setOnCheckedChangeListener(expert_cb);
		cb_zhongzhi = (CheckBox) popuwindow.findViewById(R.id.f1_cb_zhongzhi);
		cb_zhongzhi.setOnCheckedChangeListener(expert_cb);

		et_other = (EditText) popuwindow.findViewById(R.id.f1_et_other);
		et_other.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					et_other.setBackgroundDrawable(getResources().getDrawable(R.drawable.f1_et_ab7ad9_bg));
				} else {
					et_other.setBackgroundDrawable(getResources().getDrawable(R.drawable.f1_et_e0e0e0_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The copy must exist before initExperData, because its setChecked calls fire expert_cb,
		// which adds to expert_temp. The labels re-added this way are already in the set.
		expert_temp = new LinkedHashSet(list_expert);
		this.initExperData();

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				// Commits the choices: the view gets the display form, with a marker for free
				// text, and the copy gets the stored form, with the free text itself.
				list_expert.clear();
				list_expert.addAll(expert_temp);
				expert_other = et_other.getText().toString();

				tv_expert.setText(getstrExpert(true));
				docoter_info.expert = getstrExpert(false);
				mDialog.cancel();
			}
		});

		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

	private CheckBox cb_meibai, cb_xiya, cb_erya, cb_huli, cb_jiancha, cb_buya, cb_zhengji, cb_zhongzhi;
	private EditText et_other;
	private Set expert_temp = new LinkedHashSet();

	/**
	 * Keyed by each checkbox's trimmed label, so checkbox texts must match the tokens stored in
	 * list_expert for a saved choice to show as checked.
	 */
	private OnCheckedChangeListener expert_cb = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				expert_temp.add(buttonView.getText().toString().trim());
			} else {
				expert_temp.remove(buttonView.getText().toString().trim());
			}
		}
	};

	/**
	 * 只初始化checkBox
	 */
	private void initExperData() {

		// Labels matching no checkbox stay in list_expert and expert_temp but leave no box
		// checked, so Ensure keeps them.
		for (Iterator iterator = list_expert.iterator(); iterator.hasNext();) {
			Object cb = iterator.next();
			if (cb_meibai.getText().toString().trim().equals(cb)) {
				cb_meibai.setChecked(true);
			} else if (cb_xiya.getText().toString().trim().equals(cb)) {
				cb_xiya.setChecked(true);
			} else if (cb_erya.getText().toString().trim().equals(cb)) {
				cb_erya.setChecked(true);
			} else if (cb_huli.getText().toString().trim().equals(cb)) {
				cb_huli.setChecked(true);
			} else if (cb_jiancha.getText().toString().trim().equals(cb)) {
				cb_jiancha.setChecked(true);
			} else if (cb_buya.getText().toString().trim().equals(cb)) {
				cb_buya.setChecked(true);
			} else if (cb_zhengji.getText().toString().trim().equals(cb)) {
				cb_zhengji.setChecked(true);
			} else if (cb_zhongzhi.getText().toString().trim().equals(cb)) {
				cb_zhongzhi.setChecked(true);
			}
		}

		et_other.setText(expert_other);
	}

	/**
	 * 拼接擅长字符串，isUI 为 true 时返回界面显示文本
	 * 
	 * @param isUI
	 * @return
	 */
	protected String getstrExpert(boolean isUI) {
		// Joins the labels with "|" and then handles the free text by mode. With {A, B} and other
		// "z", display mode gives "A|B|其他" and storage mode gives "A|B|z". With no other text,
		// both give "A|B". With nothing at all, display mode gives the prompt and storage mode
		// gives "".
		StringBuffer str = new StringBuffer();
		for (Iterator iterator = list_expert.iterator(); iterator.hasNext();) {
			Object cb = iterator.next();
			// Empty entries, such as one from a leading separator, are skipped, so they add no
			// stray "|".
			if (!cb.equals(""))
				str.append(cb + "|");
		}

		if (isUI) {

			// When free text follows, the trailing "|" is kept as its separator; otherwise it is
			// removed.
			if (!TextUtils.isEmpty(expert_other)) {
				str.append("其他");
			} else {

				if (str.length() > 0)
					str.deleteCharAt(str.length() - 1);
			}
			if (str.length() == 0) {
				return "请选择擅长";
			}

		} else {
			if (!TextUtils.isEmpty(expert_other)) {
				str.append(expert_other);
			} else {
				if (str.length() > 0)
					str.deleteCharAt(str.length() - 1);
			}
			if (str.length() == 0) {
				return "";
			}
		}
		return str.toString();
	}

	/**
	 * 修改简介
	 * 
	 * @param text
	 */
	private void showOverviewDialog(String text) {

		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f1_dialog_overview, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();

		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_ensure = (Button) popuwindow.findViewById(R.id.f1_btn_ensure);
		final EditText et_dialog_overview = (EditText) popuwindow.findViewById(R.id.f1_et_dialog_overview);
		et_dialog_overview.setText(text);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				mDialog.cancel();
			}
		});
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				// Trimmed text replaces the overview in both the view and the copy, and an empty
				// overview is accepted.
				String text = et_dialog_overview.getText().toString().trim();

				tv_overview.setText(text);
				docoter_info.overview = text;

				mDialog.cancel();
			}
		});

		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();

	}

}
