/*
 * Collects a clinic's name, contact person, introduction, region, phone number, main-business text
 * and logo, then submits them through ClinicApi.updateClinicInfo. Each text row opens an input
 * screen under its own request code. onActivityResult writes the returned text into both a String
 * field and its TextView. One TextWatcher on all six views enables the submit button only when the
 * required fields are filled. The region comes from an AreaPicker in a bottom dialog; its callback
 * stores names and indexes, then posts this activity as a Runnable to refresh the labels. The logo
 * goes from gallery or camera to a square crop, then an upload that replaces pictureUrl; a
 * successful submit syncs the clinic list before opening the main screen.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.area.Area;
import com.jalraria.doctor.app.view.area.AreaPicker;
import com.jalraria.doctor.app.view.area.AreaUtil;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 完善诊所基本信息
 */
public class F5_ClinicBasicInfoActivity extends BaseActivity implements
        View.OnClickListener, ResponseResultInterface, Runnable {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout nameRow;// 名称/住所
    private LinearLayout contactRow;// 联系人
    private LinearLayout introRow;// 诊所简介
    private LinearLayout regionRow;// 地区
    private LinearLayout phoneRow;// 手机号
    private LinearLayout categoryRow;// 主营项目
    private RoundImageView logoView;
    /**
     * These views only display values; the String fields below are what the watcher checks and
     * what submitClinicInfo sends, so each pair must be updated together.
     */
    private TextView nameView, contactView, introView, regionView, phoneView,
            categoryView;// 诊所名称// 联系人// 诊所简介// 地区// 手机号// 主营项目
    /**
     * Starts as the saved profile picture from loadUserInfo and is replaced by the value returned
     * from the logo upload after a crop.
     */
    private String pictureUrl;
    private Button submitButton;// 下一步按钮
    /**
     * Built by regionCallback by joining the non-null province, city and district names with no
     * separator; while it is empty, the button stays disabled and submitClinicInfo refuses to
     * send.
     */
    private String regionText;// 地区
    private TextView regionLabel;// 地区选择对话框标题
    /**
     * Set in onCreate; launchCrop recreates this file as the crop output, and the request-200
     * result decodes and uploads from it.
     */
    private String imagePath;// 裁剪后图片的本地路径
    private PermissionHelper photoHelper;// 权限申请
    private String clinicName;// 诊所名称
    private String contactName;// 姓名
    private String introduction;// 简介
    private String phoneNumber;// 联系手机
    private String categoryValue;// 主营项目
    private DialogHelper loadingDialog;// 正在加载中对话框

    // 地区选择
    ArrayList<Area> regionItems = new ArrayList<Area>(34);
    /**
     * Province, city and district names in that order, with "" for any missing level;
     * AreaUtil.loadAreas also receives this array in onCreate.
     */
    private String[] regionCodes = new String[]{"", "", ""};//用于字典的key
    /**
     * Created while the activity is being constructed, so it posts to that thread's looper; the
     * region callback uses it to run run().
     */
    Handler handler = new Handler();
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Checks the String fields, not the edited text, so each field must be assigned before its
        // view's setText; onActivityResult, loadUserInfo and the region callback all keep that
        // order. The introduction is not required.
        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(clinicName)
                    || TextUtils.isEmpty(contactName)
                    || TextUtils.isEmpty(regionText)
                    || TextUtils.isEmpty(categoryValue)
                    || TextUtils.isEmpty(phoneNumber)) {
                submitButton.setBackgroundResource(R.drawable.btn_blue_unpress_coner_bg);
                submitButton.setEnabled(false);
            } else {
                submitButton
                        .setBackgroundResource(R.drawable.btn_blue_conner_selector);
                submitButton.setEnabled(true);
            }

        }
    };
    /**
     * Picker positions for the three levels, filled by AreaUtil.loadAreas and by the selection
     * callback; showRegionPicker passes them back so the picker reopens at the last choice.
     */
    private int[] regionIndexes = new int[3];
    private AreaPicker.OnAreaSelectedListener regionCallback = new AreaPicker.OnAreaSelectedListener() {

        // The indexes are copied so that the next showRegionPicker reopens at this choice; the
        // names go to regionCodes, which is what submitClinicInfo sends.
        @Override
        public void onAreaSelected(String province, String city,
                String district, int[] indexes) {
            regionIndexes[0] = indexes[0];
            regionIndexes[1] = indexes[1];
            regionIndexes[2] = indexes[2];
            regionCodes[0] = province != null ? province : "";
            regionCodes[1] = city != null ? city : "";
            regionCodes[2] = district != null ? district : "";

            StringBuilder regionBuilder = new StringBuilder();
            if (province != null) {
                regionBuilder.append(province);
            }

            if (city != null) {
                regionBuilder.append(city);
            }
            if (district != null) {
                regionBuilder.append(district);
            }
            // Example: province "P", city "C", district null gives "PC"; all three null gives "",
            // which keeps the form incomplete.
            regionText = regionBuilder.toString();

            // 在主线程更新地区显示
            handler.post(F5_ClinicBasicInfoActivity.this);
        }
    };
    /**
     * Set when the camera button is tapped and read by the request-300 result. The camera result
     * intent is not used to locate the photo.
     */
    Uri cameraImageUri = null;// 拍照图片的uri
    private Dialog photoDialog = null;// 头像对话框

    /**
     *
     * <p>
     * 方法描述：提交诊所基本信息
     * <p>
     *
     * @return void
     */
    private void submitClinicInfo() {
    	
		// Repeats the watcher's check on the same five fields; introduction and pictureUrl may be
		// empty. On a miss it shows a long toast and sends nothing.
		if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(clinicName)
				|| TextUtils.isEmpty(regionText) || TextUtils.isEmpty(phoneNumber)
				|| TextUtils.isEmpty(categoryValue)) {
			ToastUtils.show(context, "\u8bf7\u8ba4\u771f\u586b\u5199\u6240\u6709\u5fc5\u586b\u9879\u76ee", Toast.LENGTH_LONG);
			return;
		}
		
        // 显示正在加载中对话框
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
        // Request code 6119 marks this response in OnResponseResults. A true result there chains
        // the clinic-list sync, so the loading dialog stays up until that sync answers or
        // something fails.
        new RequestTask(context, 6119, this) {

            @Override
            public Object executeRunnableRequestData() {

                // 提交诊所信息
                return ClinicApi.updateClinicInfo(context, contactName, clinicName,
                        introduction, pictureUrl, phoneNumber, categoryValue, regionCodes[0],
                        regionCodes[1], regionCodes[2]);
            }
        };
    }

    /**
     *
     * <p>
     * 方法描述：初始化控件
     * <p>
     *
     * @return void
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.creat_clinic));
        subtitleView = (TextView) findViewById(R.id.tv_return);
        subtitleView.setText(getString(R.string.text_return));
        findViewById(R.id.btn_action_button).setVisibility(View.GONE);


        nameRow = (LinearLayout) findViewById(R.id.f5_ll_name_row);
        nameRow.setOnClickListener(this);

        contactRow = (LinearLayout) findViewById(R.id.ll_contact_row);
        contactRow.setOnClickListener(this);

        introRow = (LinearLayout) findViewById(R.id.ll_intro_row);
        introRow.setOnClickListener(this);

        regionRow = (LinearLayout) findViewById(R.id.f5_ll_region_row);
        regionRow.setOnClickListener(this);
        // Kept disabled so the picker cannot open before regionItems is filled; OnResponseResults
        // enables it when the area loader reports -10001.
        regionRow.setEnabled(false);

        phoneRow = (LinearLayout) findViewById(R.id.ll_phone_row);
        phoneRow.setOnClickListener(this);

        categoryRow = (LinearLayout) findViewById(R.id.ll_category_row);
        categoryRow.setOnClickListener(this);

        logoView = (RoundImageView) findViewById(R.id.iv_logo_view);
        logoView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_name_view);
        contactView = (TextView) findViewById(R.id.tv_contact_view);
        introView = (TextView) findViewById(R.id.tv_intro_view);
        regionView = (TextView) findViewById(R.id.tv_region_view);
        phoneView = (TextView) findViewById(R.id.tv_phone_view);
        categoryView = (TextView) findViewById(R.id.tv_category_view);
        submitButton = (Button) findViewById(R.id.btn_submit_button);
        submitButton.setOnClickListener(this);

        // 设置监听
        nameView.addTextChangedListener(inputWatcher);
        // All six views share inputWatcher, so any text change rechecks the whole form.
        contactView.addTextChangedListener(inputWatcher);
        introView.addTextChangedListener(inputWatcher);
        regionView.addTextChangedListener(inputWatcher);
        phoneView.addTextChangedListener(inputWatcher);
        categoryView.addTextChangedListener(inputWatcher);
    }

    /**
     *
     * <p>
     * 方法描述：加载已有的用户信息
     * <p>
     *
     * @return void
     */
    private void loadUserInfo() {
        // 创建加载对话框
        loadingDialog = new DialogHelper(activity);

        // 加载已有的基本信息
        UserInfo userInfo = UserSession.getUserInfo();
        // The logo is loaded only when the profile already has a picture; otherwise the view keeps
        // its layout image.
        pictureUrl = userInfo.getPicture();
        if (!TextUtils.isEmpty(pictureUrl)) {
            GlideRequestFactory.with(this)
                    .load(pictureUrl)
                    .placeholder(R.mipmap.ic_default_avatar)
                    .into(logoView);
        }
        // The clinic name is prefilled from the user's name, with the field set before the view so
        // the watcher sees it.
        clinicName = userInfo.getName();
        nameView.setText(userInfo.getName());
        // regionText has not been assigned yet at this point, so this clears the region view.
        regionView.setText(regionText);
        // The phone number is prefilled from the account's bound mobile.
        phoneNumber = userInfo.getBindmobile();
        phoneView.setText(phoneNumber);
    }

    /**
     *
     * <p>
     * 方法描述：显示地区选择控件
     * <p>
     *
     * @return void
     */
    private void showRegionPicker() {
        // A new layout and AreaPicker are built on every call; only regionItems, regionIndexes and
        // regionCallback carry over between calls.
        View content = LayoutInflater.from(this).inflate(
                R.layout.dialog_region_picker, null);
        // Kept in a field because run() writes the chosen region into this label while the dialog
        // is open. It is assigned before the listener is attached, so it is set whenever the
        // callback fires.
        regionLabel = (TextView) content
                .findViewById(R.id.tv_selected_text);
        if (!TextUtils.isEmpty(regionText)) {
            regionLabel.setText(regionText);
        }
        FrameLayout contentContainer = (FrameLayout) content.findViewById(R.id.fl_content_container);
        AreaPicker regionPicker = new AreaPicker(context);
        regionPicker.setAreaData(regionItems);
        regionPicker.setPositionsFromArray(regionIndexes);
        regionPicker.setOnAreaSelectedListener(regionCallback);
        contentContainer.addView(regionPicker.getView());
        final Dialog regionDialog = new Dialog(this,
                R.style.pop_dialog_phone);
        regionDialog.setContentView(content);
        Window regionDialogWindow = regionDialog.getWindow();
        regionDialogWindow.setWindowAnimations(R.style.pop_anim_bottom);
        regionDialogWindow.setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = regionDialog.getWindow().getAttributes();
        // The dialog is stretched to the full display width and anchored to the bottom.
        lp.width = d.getWidth();
        CommonUtils.applyDialogWindowStyle(regionDialogWindow);
        regionDialog.getWindow().setAttributes(lp);
        regionDialog.show();
        regionDialog.setCanceledOnTouchOutside(true);
        CommonUtils.applyDialogWindowStyle(regionDialogWindow);
    }

    /**
     *
     * <p>
     * 方法描述：展开 照片/拍照/取消 选择对话框
     * <p>
     *
     * @return void
     */
    private void showPhotoDialog() {

        View photoMenu = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);
        photoDialog = new Dialog(this, R.style.pop_dialog_phone);
        Window dialogWindow = photoDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display d = getWindowManager().getDefaultDisplay();

        lp.width = d.getWidth();
        // 相册
        Button albumButton = (Button) photoMenu.findViewById(R.id.btn_album_button);
        // 拍照
        Button cameraButton = (Button) photoMenu.findViewById(R.id.bt_send);
        // 取消
        Button cancelButton = (Button) photoMenu.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Returns early when CommonUtils counts this tap as a rapid repeat; the other
                // buttons and onClick use the same guard.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }

                photoDialog.cancel();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }

                // 照片存到本地的路径
                Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Every capture writes to the same file name in the pictures directory, replacing
                // the previous photo.
                File file = new File(CommonUtils.getPicturesDir() + "/",
                        "canmer.jpg");
                // The returned URI is kept in cameraImageUri and passed as EXTRA_OUTPUT.
                cameraImageUri = PermissionHelper.getFileUriWithGrant(context, intent3, file);
                intent3.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Request code 300 routes the capture result to cropping with URI grants.
                startActivityForResult(intent3,
                        300);

                photoDialog.cancel();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }

                // 从相册选择图片
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Request code 100 routes the picked image to cropping without URI grants.
                startActivityForResult(intent1,
                        100);

                photoDialog.cancel();
            }
        });
        CommonUtils.applyDialogWindowStyle(dialogWindow);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addContentView(photoMenu, lp);
        photoDialog.show();
    }

    /**
     * Sends the current text as the initial value and puts the request code both in the "requst"
     * extra and in startActivityForResult. onActivityResult uses that code to route the returned
     * "text" extra to the matching field.
     */
    private void startInputActivity(String title, String text,
            Boolean isSingleLine, int requestCode) {

        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("issingline", isSingleLine);
        intent.putExtra("requst", requestCode);
        // 联系人姓名限制输入长度
        if (requestCode == 413) {
            //最大输入字符数
            intent.putExtra("input_length", 12);
            //最小输入字符数
            intent.putExtra("input_min_length", 2);
        }

        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, requestCode);
    }

    // 打开列表选择界面
    private void startListActivity(String title, String text, String array,
            int requestCode) {

        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("list", array);
        intent.putExtra("requst", requestCode);
        intent.setClass(context, ChangeInfoListAty.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles both RequestTask results and the area loader. -10001 only enables the region row. A
     * null or false value closes the loading dialog. Any non-null value is cast to Boolean. True
     * for 6119 starts the clinic-list sync under 152, and true for any other code opens the main
     * screen.
     */
    @Override
    public void OnResponseResults(int requestCode, Object value) {

        // 加载地址信息之后允许重新选择
        if (requestCode == -10001) {
            regionRow.setEnabled(true);
            return;
        }

        // 返回空
        if (value == null) {
            // The logo upload task always returns null, so its completion ends here and only
            // dismisses the loading dialog.
            loadingDialog.dismissQuietly();
            return;
        }

        boolean returnResult = (Boolean) value;

        // 返回成功
        if (returnResult) {

            // 更新诊所信息成功
            if (requestCode == 6119) {
                //更新诊所列表
                new RequestTask(context, 152, this) {

                    @Override
                    public Object executeRunnableRequestData() {
                        return ClinicApi.syncClinicList(context);
                    }
                };
            } else {
                // 隐藏正在加载中对话框
                loadingDialog.dismissQuietly();
                ToastUtils.show(context, "\u8bca\u6240\u521b\u5efa\u6210\u529f\uff01", Toast.LENGTH_LONG);

                // The main screen is started first; this screen and the other activities are
                // finished 50 ms later, with DoctorMainActivity's simple name passed to
                // finishAllExcept.
                Intent intent = new Intent();
                intent.setClass(context, DoctorMainActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        finishAllExcept(DoctorMainActivity.class.getSimpleName());
                    }
                }, 50);
            }
        } else {
            // 隐藏正在加载中对话框
            loadingDialog.dismissQuietly();
            return;
        }
    }

    /**
     * Text rows first copy the visible trimmed text into their field, then open the input screen
     * with it. Example: a name-row tap uses code 401, and the result case 401 sets clinicName and
     * nameView.
     */
    @Override
    public void onClick(View v) {

        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        switch (v.getId()) {
            case R.id.f5_ll_name_row:
                clinicName = nameView.getText().toString().trim();
                startInputActivity(getString(R.string.input_name), clinicName, true,
                        401);
                break;
            case R.id.ll_contact_row:
                contactName = contactView.getText().toString().trim();
                startInputActivity(getString(R.string.input_clinic_name), contactName, true,
                        413);
                break;
            case R.id.ll_intro_row:
                introduction = introView.getText().toString().trim();
                startInputActivity(getString(R.string.input_grade), introduction, false,
                        414);
                break;
            case R.id.f5_ll_region_row:
                showRegionPicker();
                break;
            case R.id.ll_phone_row:
                phoneNumber = phoneView.getText().toString().trim();
                startInputActivity(getString(R.string.input_clinic_phone), phoneNumber, true,
                        402);
                break;
            case R.id.ll_category_row:
                categoryValue = categoryView.getText().toString().trim();
                startInputActivity(getString(R.string.input_clinic_address), categoryValue, false,
                        407);
                break;
            case R.id.iv_logo_view:
                // 申请权限后再显示选择对话框
                if(photoHelper == null){
                    photoHelper = PermissionHelper.newInstance();
                }
                photoHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showPhotoDialog();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            case R.id.btn_submit_button:
                submitClinicInfo();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5_activity_clinic_basic_info);
        // Must be set before any crop, since both launchCrop and the request-200 result read it.
        imagePath = CommonUtils.getCameraPhotoPath(context);
        // initView must run before loadUserInfo, which writes into the views it finds. Area
        // loading comes last and reports back to this activity through OnResponseResults.
        initView();
        loadUserInfo();

        // 加载地区数据
        AreaUtil.loadAreas(regionCodes, regionIndexes, regionItems, context, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // photoHelper exists only after a logo tap; before that there is nothing to forward to.
        if(photoHelper != null){
            photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Posted by regionCallback; updates both the form row and the open picker dialog's label with
     * the joined region text.
     */
    @Override
    public void run() {

    	regionView.setText(regionText);
    	regionLabel.setText(regionText);
    }

    /**
     *
     * <p>
     * 方法描述：裁剪图片
     * <p>
     *
     * @param imageUri 图片路径
     * @param outputX 宽
     * @param outputY 高
     * @param requestCode 请求码
     * @return void
     */
    public void launchCrop(Uri imageUri, int outputX, int outputY, int requestCode, boolean grantUriPermission) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// Any existing file is deleted and an empty one is created so the crop writes a fresh
		// image; an IOException is only printed and the crop still starts.
		File file = new File(imagePath);
        try {
            if (file.exists()) //文件是否存在
                file.delete(); //删除文件
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read and write grants are added only when the caller asks and only on Android N and
        // later. The camera path asks, and the gallery path does not.
        if (grantUriPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		// A 1:1 aspect ratio forces a square crop, matching the equal sizes handleImageUri passes.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// With return-data false, the result is read from the imagePath file rather than from the
		// result intent.
		intent.putExtra("return-data", false);

		startActivityForResult(intent, requestCode);
	}

    /**
     *
     * <p>
     * 方法描述：处理裁剪前的图片
     * <p>
     *
     * @param imageUri
     * @return void
     */
	public void handleImageUri(Uri imageUri, boolean grantUriPermission) {

        // Chooses a square crop size: 600 when both sides exceed 600, otherwise the shorter side.
        // Examples: 800x1200 gives 600, 400x900 gives 400, 700x500 gives 500. If the URI is null
        // or the bitmap cannot be loaded, 600 is kept and the crop is still launched.
        int outputSize = 600;
		if (imageUri != null) {
			String filepath = BitmapUtil.getRealPathFromUri(context, imageUri);
			Bitmap bitmap = BitmapUtil.loadBitmapSafely(filepath);
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (width > outputSize && height > outputSize) {
					width = outputSize;
                    height = outputSize;
				}else {
                    int size = width<=height? width: height;
                    width = size;
                    height = size;
                }
                outputSize = width;
			}
		}
        launchCrop(imageUri, outputSize, outputSize, 200, grantUriPermission);
	}

    /**
     * Image results return early: 100 and 300 lead to cropping, and 200 marks a finished crop. Any
     * exception in this block is swallowed. Other codes fall through to the text switch.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Bitmap photo = null;
        // 是否为裁剪结果
        boolean isCropResult = false;

        // 处理从界面中返回的数据
        try {

            // 处理照片
            if (requestCode == 100) {
                if(data != null)
                handleImageUri(data.getData(), false);
                return;
            } else if (requestCode == 200) {

                if(data != null) {
                    // 裁剪后的图片资源
                    photo = BitmapFactory.decodeFile(imagePath);
                    // Marks the crop so it skips the text-result switch and goes to the
                    // display-and-upload step.
                    isCropResult = true;
                }else {
                    return;
                }

            } else if (requestCode == 300) {
                if (resultCode == RESULT_OK) {
                    handleImageUri(cameraImageUri, true);
                }
                return;
            }
        } catch (Exception e) {
        }

        if (!isCropResult && resultCode == RESULT_OK) {
            // The input screen's result carries the new value under "text". Each case assigns the
            // field before setText so the TextWatcher sees the updated value.
            String text = data.getStringExtra("text");

            switch (requestCode) {
                case 401:
                    clinicName = text;
                    nameView.setText(text);
                    break;

                case 407:
                    categoryValue = text;
                    categoryView.setText(text);
                    break;

                case 413:
                    contactName = text;
                    contactView.setText(text);
                    break;

                case 402:
                    phoneNumber = text;
                    phoneView.setText(text);
                    break;

                case 414:
                    introduction = text;
                    introView.setText(text);
                    break;
            }
        }

        // 处理照片
        if (isCropResult) {

            // 设置显示图像
            try {
            // The decoded crop is shown at once. The upload sends the imagePath file under request
            // code 0 and replaces pictureUrl with what UserProfileApi returns.
            logoView.setImageBitmap(photo);

            // 上传图片
            new RequestTask(context, 0, this) {

                    @Override
                    public Object executeRunnableRequestData() {
                        pictureUrl = UserProfileApi.uploadHeadImage(context, imagePath);
                        return null;
                    }
            };

            } catch (Exception e) {
            }
        }
    }
}
