/*
 * Shows the signed-in user's profile and saves each edit back to the server. Values are copied
 * from UserSession into fields and text views. Each edit (sex and avatar dialogs, the area picker,
 * child input or list activities, expert tags) updates its field and calls submitUserInfo, which
 * sends every field in one request. needsRefresh marks an unsaved edit: each edit sets it, only a
 * true result for request 6119 clears it, and onPause resubmits while it is still set. For the
 * avatar, the camera or gallery result is cropped into cropFilePath and uploaded as request -1,
 * and the returned value becomes picture before the profile is resubmitted.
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
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.VariableItemsLayout;
import com.jalraria.doctor.app.view.area.Area;
import com.jalraria.doctor.app.view.area.AreaPicker;
import com.jalraria.doctor.app.view.area.AreaUtil;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 个人信息界面管理
 */
public class A1_UserInfoActivity extends BaseActivity implements View.OnClickListener,
        ResponseResultInterface, VariableItemsLayout.ItemActionListener,
        Runnable {

    private TextView titleText;
    private LinearLayout avatarLayout, nameLayout, sexLayout, ageLayout, qrCodeLayout;
    private LinearLayout gradeLayout, signatureLayout, areaLayout;
    private RelativeLayout overviewLayout;
    private VariableItemsLayout expertsLayout;
    private RoundImageView avatarImage;
    private TextView nameText, sexText, ageText, userIdText;
    private TextView gradeText, signatureText, areaText, overviewText;
    private TextView areaDialogText;
    private Button logoutButton;
    private ScrollView scrollView;

    /**
     * Working copy of the profile; submitUserInfo sends these fields as they are, so each edit
     * must update its field before calling it.
     */
    private String userName, picture, age, overview, sex, area;
    private String expert, noExpertLabel, grade;
    private String signature;

    /**
     * Expert tags, kept in insertion order with duplicates dropped; expertsLayout is given this
     * set again after every change.
     */
    private Set<String> expertSet = new LinkedHashSet<String>();
    /**
     * True while an edit may not have reached the server; cleared only by a true result for
     * request 6119, so onPause retries after a failed or null result.
     */
    private boolean needsRefresh = false;
    /**
     * cropFilePath receives the cropped avatar, and cameraFilePath is where the camera writes its
     * full-size photo before cropping.
     */
    private String cropFilePath, cameraFilePath;

    /**
     * Normalises the stored expert string by parsing it into expertSet and joining it back. For
     * example, "A|B|A" becomes the set {A, B} and then "A|B". noExpertLabel must be assigned
     * before parseExperts because it filters on that label.
     */
    private void loadExpert() {
        UserInfo userInfo = UserSession.getUserInfo();
        expert = userInfo.getExpert();
        noExpertLabel = getString(R.string.ff_no_expert);
        parseExperts(expert);
        expert = joinExperts();
    }

    /**
     * Rebuilds expertSet from a pipe-separated string, and null or empty input leaves the set
     * empty. The pipe is escaped because split takes a regex. Items equal to noExpertLabel are
     * skipped. An empty piece such as the middle of "A||B" is still added, and joinExperts drops
     * it later.
     */
    private void parseExperts(String content) {
        expertSet.clear();
        if (TextUtils.isEmpty(content))
            return;
        String[] items = content.split("\\|");
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals(noExpertLabel)) {
                expertSet.add(items[i]);
            }
        }
    }

    /**
     * Fixed file name, so each capture overwrites the last one; onActivityResult deletes it once
     * the crop succeeds.
     */
    private String getCameraFilePath() {
        return CommonUtils.getPicturesDir() + "/camera.jpg";
    }

    /**
     * Area tree for the picker, filled by AreaUtil.loadAreas in onCreate.
     */
    ArrayList<Area> pickerItems = new ArrayList<Area>(34);

    /**
     * Created while the activity is constructed, so it posts to the main thread; pickerListener
     * posts this activity's run through it.
     */
    Handler handler = new Handler();


    /**
     * Builds a bottom-sheet dialog with an AreaPicker opened at pickerValues and loaded with
     * pickerItems. The dialog is local, not the shared dialog field, so showAvatarDialog's guard
     * does not see it. areaDialogText is kept in a field so run can show the newly picked area
     * inside the open dialog.
     */
    private void showAreaDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View areaView = inflater.inflate(R.layout.dialog_area_info, null);
        areaDialogText = areaView.findViewById(R.id.dialog_area_text);
        if (!TextUtils.isEmpty(area)) {
            areaDialogText.setText(area);
        }

        FrameLayout pickerHolder = (FrameLayout) areaView.findViewById(R.id.leftViewGroup);
        AreaPicker areaPicker = new AreaPicker(context);
        areaPicker.setAreaData(pickerItems);
        areaPicker.setPositionsFromArray(pickerValues);
        areaPicker.setOnAreaSelectedListener(pickerListener);
        pickerHolder.addView(areaPicker.getView());

        Dialog dialog = new Dialog(this, R.style.ErrorDialog);
        dialog.setContentView(areaView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        layoutParams.width = display.getWidth();
        CommonUtils.applyDialogWindowStyle(window);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        CommonUtils.applyDialogWindowStyle(window);
    }

    /**
     * Returns early while the shared dialog field shows a dialog, so repeated taps cannot stack
     * sheets. The sex and logout dialogs use the same field and also block it while open.
     */
    private void showAvatarDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View dailogView = inflater.inflate(R.layout.dialog_select_avatar, null);
        dialog = new Dialog(context, R.style.ErrorDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        LayoutParams l = new LayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        l.width = display.getWidth();
        Button cancel = dailogView.findViewById(R.id.btn_avatar_cancel);
        Button camera = dailogView.findViewById(R.id.btn_camera);
        Button local = dailogView.findViewById(R.id.btn_local);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;
                dialog.cancel();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;
                // The camera result (request 300) carries no data, so the output URI is kept in
                // cameraUri and cropped from there. PermissionHelper supplies a URI the camera app
                // is allowed to write.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(cameraFilePath);
                cameraUri = PermissionHelper.getFileUriWithGrant(context, intent, f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 300);
                dialog.cancel();
            }
        });
        local.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;

                // Gallery pick; on result 100 the chosen image's URI arrives in data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 100);
                dialog.cancel();
            }
        });

        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(dailogView, l);
        dialog.show();
    }

    /**
     * Shared by the avatar, sex and logout dialogs; each new dialog replaces the reference, and
     * the click listeners act on whatever it holds when clicked.
     */
    private Dialog dialog = null;

    /**
     * Either choice stores the gender string from resources, updates the view, closes the sheet
     * and submits at once, so there is no separate save step.
     */
    private void showSexDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_sex, null);
        dialog = new Dialog(this, R.style.ErrorDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        LayoutParams l = new LayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        l.width = display.getWidth();
        Button cancel = v.findViewById(R.id.btn_cancel);
        RelativeLayout male = v.findViewById(R.id.male);
        RelativeLayout female = v.findViewById(R.id.female);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;
                dialog.cancel();
            }
        });

        female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;
                sex = getResources().getString(R.string.female);
                sexText.setText(sex);
                dialog.cancel();
                needsRefresh = true;
                submitUserInfo();
            }
        });
        male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                    return;
                sex = getResources().getString(R.string.male);
                sexText.setText(sex);
                dialog.cancel();
                needsRefresh = true;
                submitUserInfo();
            }
        });

        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(v, l);
        dialog.show();
    }

    /**
     * The child editor receives the current text and returns the edited value as the "text" extra.
     * The request code is passed both as an extra and as the activity request code, and
     * onActivityResult switches on it.
     */
    private void startInputActivity(String title, String text, Boolean isOneLine, boolean canBeEmpty, int requstCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("issingline", isOneLine);
        intent.putExtra("requst", requstCode);
        intent.putExtra("iscanempty", canBeEmpty);
        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, requstCode);
    }

    /**
     * Like startInputActivity, but datas is a semicolon-separated list of options for the child to
     * show.
     */
    private void startListActivity(String title, String text, String datas, int requstCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("list", datas);
        intent.putExtra("requst", requstCode);
        intent.setClass(context, ChangeInfoListAty.class);
        startActivityForResult(intent, requstCode);
    }

    /**
     * Sends the full working copy with request code 6119; null is passed for the parameters this
     * screen does not edit. The Boolean result arrives in OnResponseResults and decides whether
     * needsRefresh is cleared.
     */
    private void submitUserInfo() {
        new AsyncRequestTask(context, 6119, this) {

            @Override
            public Object executeRunnableRequestData() {
                Boolean bo = UserProfileApi.updateUserProfile(context, userName, picture, grade, null, expert, overview, null, null,
                        null, age, sex, signature, area);
                return bo;
            }
        };
    }

    /**
     * Copies the session profile into the fields and views. Age is cleaned so that only a whole
     * number from 1 to 110 is kept: "35" stays, while "0", "150", "abc" or null become ""
     * (parseInt throws on the last two). The avatar loads through Glide with a placeholder.
     */
    private void fillUserInfo() {
        UserInfo userInfo = UserSession.getUserInfo();
        picture = userInfo.getPicture();
        userName = userInfo.getName();
        sex = userInfo.getSex();
        try {
            age = userInfo.getAge();
            int s = Integer.parseInt(age);
            if (s <= 0 || s > 110) {
                age = "";
            }
        } catch (Exception e) {
            age = "";
        }
        grade = userInfo.getGrade();
        area = userInfo.getArea();
        signature = userInfo.getSignature();
        overview = userInfo.getOverview();
        GlideRequestFactory.with(this).load(picture).placeholder(R.drawable.jianchashuju).into(avatarImage);
        nameText.setText(userName);
        gradeText.setText(grade);
        areaText.setText(area);
        ageText.setText(age);
        sexText.setText(sex);
        overviewText.setText(overview);
        signatureText.setText(signature);
        userIdText.setText(userInfo.getUserid());

    }

    /**
     * Reads the user id before clearSession so it can be used to unbind the push alias. Then it
     * clears the stored credentials, closes all activities and opens the guide screen.
     */
    private void logout() {
        String pushAlias = UserSession.getUserInfo().getUserid();
        if (!TextUtils.isEmpty(pushAlias)) {
            // android：'取消'别名
            PushManager.getInstance().unBindAlias(context.getApplicationContext(), pushAlias, false, pushAlias);
        }
        UserSession.clearSession(context);

        LoginManager loginManager = new LoginManager(context);
        loginManager.clearCredentials();

        exitAllActivities();
        Intent it = new Intent();
        it.setClass(context, F0_GuideActivity.class);
        startActivity(it);
    }

    /**
     * Binds views and click handlers. The logout button starts hidden. The area row starts
     * disabled until OnResponseResults sees -10001 after the area data loads. expertsLayout is
     * given expertSet here, so loadExpert must run first.
     */
    private void initView() {
        findViewById(R.id.action_bar_lnl_left).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.action_bar_center_title);
        titleText.setText(getString(R.string.userinfo));

        avatarLayout = (LinearLayout) findViewById(R.id.layout_useravatar);
        avatarLayout.setOnClickListener(this);
        nameLayout = (LinearLayout) findViewById(R.id.layout_username);
        nameLayout.setOnClickListener(this);
        sexLayout = (LinearLayout) findViewById(R.id.layout_sex);
        sexLayout.setOnClickListener(this);
        ageLayout = (LinearLayout) findViewById(R.id.layout_doctorage);
        ageLayout.setOnClickListener(this);
        qrCodeLayout = (LinearLayout) findViewById(R.id.layout_qrcode);
        qrCodeLayout.setOnClickListener(this);
        gradeLayout = (LinearLayout) findViewById(R.id.layout_grade);
        gradeLayout.setOnClickListener(this);

        areaLayout = (LinearLayout) findViewById(R.id.layout_area);
        areaLayout.setOnClickListener(this);
        signatureLayout = (LinearLayout) findViewById(R.id.layout_sign);
        signatureLayout.setOnClickListener(this);

        overviewLayout = (RelativeLayout) findViewById(R.id.layout_good);
        overviewLayout.setOnClickListener(this);
        overviewText = (TextView) findViewById(R.id.textview_good);

        expertsLayout = (VariableItemsLayout) findViewById(R.id.expert_items_layout);
        expertsLayout.setOnItemClickListener(this);
        expertsLayout.setItems(expertSet);

        scrollView = (ScrollView) findViewById(R.id.ScrollView01);
        avatarImage = (RoundImageView) findViewById(R.id.user_photo);
        nameText = (TextView) findViewById(R.id.et_username);
        sexText = (TextView) findViewById(R.id.sex);
        ageText = (TextView) findViewById(R.id.age);
        gradeText = (TextView) findViewById(R.id.grade);
        areaText = (TextView) findViewById(R.id.area);
        signatureText = (TextView) findViewById(R.id.signature);
        userIdText = (TextView) findViewById(R.id.textview_valuedoctorid);

        logoutButton = (Button) findViewById(R.id.logout_button);
        logoutButton.setVisibility(View.GONE);
        areaLayout.setEnabled(false);
    }

    /**
     * Stores the three picker indices so the next area dialog opens at the same place. It joins
     * the names and treats null as empty, so ("P", "C", null) gives "PC". The view update and
     * submit are then posted to the handler, which runs run().
     */
    private AreaPicker.OnAreaSelectedListener pickerListener = new AreaPicker.OnAreaSelectedListener() {

        @Override
        public void onAreaSelected(String province, String cityName, String districtName, int[] position) {
            pickerValues[0] = position[0];
            pickerValues[1] = position[1];
            pickerValues[2] = position[2];

            area = new StringBuilder().append(province != null ? province : "")
                    .append(cityName != null ? cityName : "")
                    .append(districtName != null ? districtName : "").toString();

            handler.post(A1_UserInfoActivity.this);
        }
    };


    /**
     * Set when the camera is launched and read again when request 300 returns.
     */
    Uri cameraUri = null;
    PermissionHelper permissionHelper = null;

    /**
     * 启动系统裁剪图片
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode, boolean isCameraUri) {
        // Asks the system crop activity for a square JPEG, written to cropFilePath instead of
        // being returned inline (return-data false). Request 200 then decodes that file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("scale", "true");
        // The output file is deleted and recreated empty so a failed crop cannot leave the
        // previous avatar behind; an IOException is only printed.
        File f = new File(cropFilePath);
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On Android N and later a camera image is shared through a content URI, so the crop app
        // needs temporary read and write grants for it.
        if (isCameraUri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        Uri outputUri = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);// 输出到文件
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Chooses the crop output size from the source image, defaulting to 600x600 when the URI is
     * null or the bitmap cannot be loaded. If both sides exceed 600 it uses 600x600; otherwise
     * both become the shorter side. For example, 800x1000 gives 600x600, 500x800 gives 500x500,
     * and 1200x400 gives 400x400. The bitmap is recycled once its size has been read.
     */
    public void cropPickedImage(Uri uri, boolean isCameraUri) {
        int width = 600;
        int height = 600;
        if (uri != null) {
            String path = BitmapUtil.getRealPathFromUri(context, uri);
            Bitmap bitmap = BitmapUtil.loadBitmapSafely(path);
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                if (width > 600 & height > 600) {
                    width = 600;
                    height = 600;
                } else {
                    if (width > height) {
                        width = height;
                    } else {
                        height = width;
                    }
                }
                bitmap.recycle();
            }
        }
        cropImage(uri, width, height, 200, isCameraUri);
    }

    /**
     * Joins expertSet with "|", skipping "" and noExpertLabel. For example, {A, B} builds "A|B|"
     * and the trailing pipe is removed to give "A|B". An empty set gives "".
     */
    protected String joinExperts() {
        StringBuffer sb = new StringBuffer();
        for (Object item : expertSet) {
            if (item.equals("") || item.equals(noExpertLabel))
                continue;
            sb.append(item + "|");
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /*
     * 选择头像，先申请相机权限
     */
    public void chooseAvatar() {
        // Created lazily and kept in a field because onRequestPermissionsResult forwards results
        // to it.
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
        }
        // The avatar sheet opens only after camera permission is granted; denial does nothing.
        permissionHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                showAvatarDialog();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Reuses the change-password dialog layout as a centred confirm box at 75% of the display
     * width. Confirm closes the box and then logs out.
     */
    protected void showLogoutDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_change_password, null);
        dialog = new Dialog(this, R.style.ErrorDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        LayoutParams l = new LayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        l.width = (int) (display.getWidth() * 0.75);
        v.findViewById(R.id.cancel_modify_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.confirm_modify_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                logout();
            }
        });

        // 隐藏修改手机号入口
        v.findViewById(R.id.modify_tel).setVisibility(View.GONE);
        TextView info = (TextView) v.findViewById(R.id.change_password_dialog_tv_info);
        info.setText(getResources().getString(R.string.modify_tel_msg));

        TextView title = (TextView) v.findViewById(R.id.tv_title_change_dialog);
        title.setText(getString(R.string.is_exit));
        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(v, l);
        dialog.show();
    }

    /**
     * Handles async results, and a null result is ignored, so needsRefresh stays set and onPause
     * retries. Code -1 is the avatar upload, whose string result becomes picture and is
     * resubmitted. Code 6119 clears needsRefresh only when the result is true. Code -10001 enables
     * the area row.
     */
    @Override
    public void OnResponseResults(int requstCode, Object result) {
        if (result == null)
            return;
        if (requstCode == -1) {
            picture = (String) result;
            needsRefresh = true;
            submitUserInfo();
        } else if (requstCode == 6119) {
            Boolean r = (Boolean) result;
            if (r) {
                needsRefresh = false;
            }
        } else if (requstCode == -10001) {
            areaLayout.setEnabled(true);
        }
    }

    /**
     * Tapping the item equal to noExpertLabel opens the expert search screen with the current
     * string (request 418). Tapping any other tag removes it, rebuilds expert, refreshes the
     * layout and submits.
     */
    @Override
    public <T> void onItemClick(View view, T item) {
        String expertItem = (String) item;
        if (expertItem.equals(noExpertLabel)) {
            Intent intent = new Intent();
            intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
            intent.putExtra("key_2", 0);
            intent.putExtra("text", expert);
            startActivityForResult(intent, 418);
        } else {
            expertSet.remove(expertItem);
            expert = joinExperts();
            expertsLayout.setItems(expertSet);
            needsRefresh = true;
            submitUserInfo();
        }
    }

    @Override
    public <T> void onDeleteItem(View view, T item) {
    }

    /**
     * Image requests 100, 200 and 300 are handled inside the try block and return early, so they
     * skip the text handling and the super call; an exception there shows the save-failed toast.
     * Other requests with RESULT_OK update the matching field from the "text" extra, with null
     * treated as "", and then submit. Submission happens even for codes not in the switch.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 100) {
                if (data != null) {
                    Uri uri = data.getData();
                    cropPickedImage(uri, false);
                }
                return;
            } else if (requestCode == 200) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // After a successful crop the full-size camera photo is no longer needed; the
                    // cropped file is shown and then uploaded as request -1.
                    File f = new File(cameraFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                    Bitmap bmap = BitmapFactory.decodeFile(cropFilePath);
                    try {
                        avatarImage.setImageBitmap(bmap);
                        new AsyncRequestTask(context, -1, this) {

                            @Override
                            public Object executeRunnableRequestData() {
                                return UserProfileApi.uploadHeadImage(context, cropFilePath);
                            }
                        };
                    } catch (Exception e) {
                        ToastUtils.show(context, getString(R.string.failtosavepic), Toast.LENGTH_LONG);
                    }
                }
                return;
            } else if (requestCode == 300) {
                if (resultCode == Activity.RESULT_OK) {
                    cropPickedImage(cameraUri, true);
                }
                return;
            }
        } catch (Exception e) {
            ToastUtils.show(context, getString(R.string.failtosavepic), Toast.LENGTH_LONG);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            needsRefresh = true;
            String value = data.getStringExtra("text");
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            switch (requestCode) {
                case 401:
                    userName = value;
                    nameText.setText(value);
                    break;
                case 406:
                    age = value;
                    ageText.setText(value);
                    break;
                case 414:
                    // The list's noAuth entry is stored as an empty grade; grade and signature are
                    // also written into the session UserInfo.
                    if (value.equals(getString(R.string.noAuth))) {
                        value = "";
                    }
                    grade = value;
                    gradeText.setText(value);
                    UserSession.getUserInfo().setGrade(grade);
                    break;
                case 422:
                    signature = value;
                    signatureText.setText(value);
                    UserSession.getUserInfo().setSignature(signature);
                    break;
                case 411:
                    overview = value;
                    overviewText.setText(value);
                    break;
                case 418:
                    // Replaces the whole expert string with the search screen's result and
                    // rebuilds the tag set from it.
                    expert = value;
                    parseExperts(value);
                    expertsLayout.setItems(expertSet);
                    Logger.error(expert);
                    break;
            }
            submitUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignores taps that repeat within the guard's window. Text rows first copy the text on screen
     * into the field, so the editor opens with what is displayed.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        switch (v.getId()) {
            case R.id.layout_useravatar:
                chooseAvatar();
                break;
            case R.id.layout_username:
                userName = nameText.getText().toString().trim();
                startInputActivity(getString(R.string.name), userName, true, false, 401);
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
            case R.id.layout_doctorage:
                age = ageText.getText().toString().trim();
                startInputActivity(getString(R.string.age), age, true, true, 406);
                break;
            case R.id.layout_qrcode:
                Intent it = new Intent();
                it.setClass(context, A22_MyQRCodeActivity.class);
                startActivity(it);
                break;
            case R.id.layout_grade:
                grade = gradeText.getText().toString().trim();
                // Options go to ChangeInfoListAty as one semicolon-separated string.
                startListActivity(getString(R.string.job_grade), grade, "无;执业助理医师;执业医师;主治医师;副主任医师;主任医师", 414);
                break;
            case R.id.layout_area:
                showAreaDialog();
                break;
            case R.id.layout_sign:
                signature = signatureText.getText().toString();
                startInputActivity(getString(R.string.signature), signature, false, true, 422);
                break;
            case R.id.layout_good:
                overview = overviewText.getText().toString();
                startInputActivity(getString(R.string.good), overview, false, true, 411);
                break;
            case R.id.logout_button:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Order matters: the file paths are set before any dialog can use them, loadExpert fills
     * expertSet before initView hands it to the layout, and fillUserInfo needs the views from
     * initView. Area loading runs last because it needs area from fillUserInfo; it passes that
     * value for all three picker levels and reports back to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a0_activity_user_center);
        cropFilePath = CommonUtils.getCameraPhotoPath(context);
        cameraFilePath = getCameraFilePath();
        loadExpert();
        initView();
        fillUserInfo();
        scrollView.smoothScrollTo(0, 0);
        AreaUtil.loadAreas(new String[]{area, area, area}, pickerValues, pickerItems, context, this);
    }

    /**
     * Drops the permission helper reference when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionHelper != null) {
            permissionHelper = null;
        }
    }

    /**
     * Retries the save for any edit whose submission has not yet returned true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (needsRefresh) {
            submitUserInfo();
        }
    }

    /**
     * Forwards permission results so the helper can call the callback set in chooseAvatar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Selected picker indices for the three area levels; filled by AreaUtil.loadAreas and then by
     * pickerListener.
     */
    private int[] pickerValues = new int[3];

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Enables the area row when any message arrives on the main looper.
     */
    private Handler enableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            areaLayout.setEnabled(true);
        }
    };


    /**
     * Runs on the main thread after an area is picked. It shows the new area in the row and the
     * open dialog, marks it unsaved and submits.
     */
    @Override
    public void run() {
        areaText.setText(area);
        areaDialogText.setText(area);
        needsRefresh = true;
        submitUserInfo();
    }
}
