/*
 * Shows a patient's consent or scan images in a three-column grid, lets the user add more by
 * camera, album, an in-app picker or a signed-consent list, and uploads each new file. onCreate
 * reads the intent extras that fix the patient, the two mode flags and the starting list, and only
 * then builds the grid and its drag helper. Each pick comes back through onActivityResult, which
 * starts a batch: it resets the counters and localPaths, may downscale files into the cache, and
 * creates one upload request per file. OnResponseResults turns each reply into an image bean,
 * stores its local path per patient in SharedPreferences, and refreshes the grid once the reply
 * count reaches the batch size. finish returns the list and the dataChanged flag to the caller.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.app.adapter.CB8_RecyclerViewAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.callinterface.ItemTouchCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知情同意书拍照图片
 */
public class CB8_InformendConsentActivity extends BaseActivity implements OnClickListener, ResponseResultInterface {
    /**
     * Created on the UI thread, so the runnable posted in the album case of onActivityResult also
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mToolbarLeft;
    private TextView mToolbarTitle, tvEmpty, tvSign;
    private ImageView ivEmpty;
    private Button mBtnAddImage;
    private View dataEmptyView;
    private LinearLayout addImage;
    private RecyclerView imageGrid;
    private CB8_RecyclerViewAdapter imageAdapter;
    /**
     * clinicId falls back to the current session clinic when the intent has none. customerId may
     * be empty, and openConsentList checks for that.
     */
    private String clinicId, customerId;// 诊所Id、会话中的病人Id
    /**
     * The list the grid shows and finish returns. It is changed in place by onActivityResult and
     * OnResponseResults, and it is also handed to the adapter and to the picker intent.
     */
    private ArrayList<C1_CustomerImgBean> customerImages;
    /**
     * Holds the album selection for the delayed upload loop. It is cleared and refilled on every
     * album result.
     */
    List<C2_ImageItem> listDataImage = new ArrayList<>();
    /**
     * Maps each upload uid to the file sent for it, for the current batch only. Its size is the
     * number of replies the batch waits for, and a reply's imageuid is looked up here to find its
     * local file.
     */
    HashMap<String, String> localPaths = new HashMap<>();
    private DialogHelper progressDialog;
    // 上传结果计数：已返回数、成功数
    int responseCount = 0;
    int successCount = 0;
    /**
     * Set by any upload, list replacement or drag/swipe, and reported to the caller as ischange in
     * finish.
     */
    private boolean dataChanged = false;
    /**
     * True by default. It selects the bottom dialog and the sign label; when false it selects the
     * picker-only flow, and picker results replace the list instead of adding to it.
     */
    private boolean isInformentImg = true;
    /**
     * Select mode hides the add button and turns off drag reordering.
     */
    private boolean isSelect = false;
    private PermissionHelper photoHelper;

    Uri imageUri = null;
    /**
     * Fixed capture target for the camera. The camera intent writes here and the camera result
     * reads the same path back, so a new capture overwrites the last one.
     */
    String path = CommonUtils.getPicturesDir() + "/canmer.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_informend_consent);
        // This must run before initView, because the adapter is built from customerImages, isInformentImg and
        // isSelect, and the upload paths use progressDialog and photoHelper.
        readIntentExtras();
        initView();
    }

    private ItemTouchHelper touchHelper;

    private void initView() {
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(getString(R.string.consent_scan));
        mBtnAddImage = (Button) findViewById(R.id.btn_add);
        tvSign = (TextView) findViewById(R.id.sign);
        mToolbarLeft = (LinearLayout) findViewById(R.id.toolbar_left);
        addImage = (LinearLayout) findViewById(R.id.image_add);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        ivEmpty.setBackgroundResource(R.drawable.th_icon_informed_consent);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // The label text depends only on isInformentImg, which readIntentExtras has already set.
        if (isInformentImg) {
            tvSign.setText(getString(R.string.sign));
        } else {
            tvSign.setText(getString(R.string.scan));
        }
        mBtnAddImage.setVisibility(View.GONE);
        // The add control shows only when the clinic holds privilege 10302 and the screen is not
        // in select mode.
        if (CurrentClinicPrivileges.hasPrivilege10302() && !isSelect) {
            addImage.setVisibility(View.VISIBLE);
        } else {
            addImage.setVisibility(View.GONE);
        }
        addImage.setOnClickListener(this);

        dataEmptyView = findViewById(R.id.view_data_empty);

        imageGrid = (RecyclerView) findViewById(R.id.selected_image_grid);

        // The adapter gets the same customerImages instance. refreshImageView later passes it
        // again through updateData.
        imageAdapter = new CB8_RecyclerViewAdapter(CB8_InformendConsentActivity.this, customerImages, customerId, isInformentImg, isSelect);
        imageGrid.setHasFixedSize(true);
        imageGrid.setAdapter(imageAdapter);
        // Three columns. ItemMoveCallback checks for this GridLayoutManager to allow drags in four
        // directions with no swipe.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_size);
        imageGrid.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        // Reordering is attached only outside select mode. touchHelper stays null otherwise.
        if (!isSelect) {
            ItemTouchHelper.Callback callback = new ItemMoveCallback(imageAdapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(imageGrid);
        }
        // Sets the empty view and the tvEmpty label at once, whether or not the list starts empty.
        refreshImageView();
    }

    /**
     * 拍照、本地相册、其他应用传图时上传时候 压缩图片并 生成本地路径
     */
    private String compressImage(String url, String uid) {
        // 获得图片的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so the sample size can be chosen
        // before any pixels are loaded.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        if (url != null) {
            bitmap = BitmapFactory.decodeFile(url, options);
        }

        // Must be reset before the second decode, or that decode would again return no pixels.
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 1024f;
        float ww = 1024f;
        float scale = 1f;

        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (w >= h && w > ww) {
            scale = w / ww;
        } else if (w <= h && h > hh) {
            scale = h / hh;
        }
        options.inSampleSize = (int) Math.ceil(scale);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // The real decode at the chosen sample size. The bitmap is recycled after it is written,
        // so only the cache file outlives this method.
        bitmap = BitmapFactory.decodeFile(url, options);

        String fileSource = CommonUtils.getCachePath(CB8_InformendConsentActivity.this) + "/upload_img" + uid + ".jpg";
        CommonUtils.overwriteBitmapFile(bitmap, CommonUtils.getCachePath(CB8_InformendConsentActivity.this) + "/", "upload_img" + uid + ".jpg");
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        return fileSource;
    }

    // 本地相册扫描box
    private void showAddDialog() {
        View contentView = LayoutInflater.from(CB8_InformendConsentActivity.this).inflate(R.layout.dialog_image_bottom, null);

        final Dialog dialog = new Dialog(CB8_InformendConsentActivity.this, R.style.transparentFrameWindowStyle);
        // 设置显示位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 宽度铺满屏幕
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        // Makes the sheet as wide as the default display. The layout params are applied through
        // addContentView below.
        wl.width = getWindowManager().getDefaultDisplay().getWidth();
        final Button mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        contentView.findViewById(R.id.btn_divider_consent).setVisibility(View.VISIBLE);
        Button mBtnConsent = (Button) contentView.findViewById(R.id.btn_consent_list);
        mBtnConsent.setVisibility(View.VISIBLE);
        final Button mBtnPhoto = (Button) contentView.findViewById(R.id.btn_take_photo);
        Button mBtnUpload = (Button) contentView.findViewById(R.id.btn_from_album);
        Button mBtnWechatUpload = (Button) contentView.findViewById(R.id.btn_from_wechat);
        mBtnWechatUpload.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btn_divider_wechat).setVisibility(View.VISIBLE);

        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                dialog.cancel();
            }
        });
        mBtnPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                // The camera opens only after permission is granted. The dialog closes on both
                // grant and denial.
                photoHelper.requestCamera((Activity) mContext, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        File sendFile = new File(path);
                        // The URI for the fixed path is built by PermissionHelper together with
                        // the capture intent, and is passed as EXTRA_OUTPUT so the photo lands in
                        // path instead of in the result data.
                        imageUri = PermissionHelper.getFileUriWithGrant(mContext, captureIntent, sendFile);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // 启动拍照,并保存到临时文件
                        startActivityForResult(captureIntent, 5);
                        dialog.cancel();
                    }

                    @Override
                    public void onDenied() {
                        dialog.cancel();
                    }
                });
            }
        });

        mBtnUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                photoHelper.requestStorage(CB8_InformendConsentActivity.this, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // If checkManageStorage returns false, the chooser is not opened and the
                        // dialog simply closes.
                        boolean ret = photoHelper.checkManageStorage();
                        if (ret) {
                            Intent intent = new Intent();
                            intent.setClass(CB8_InformendConsentActivity.this, C2_ImageBucketChooseActivity.class);
                            startActivityForResult(intent, 6);
                        }
                        dialog.cancel();
                    }

                    @Override
                    public void onDenied() {
                        dialog.cancel();
                    }
                });
            }
        });

        mBtnWechatUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                openImagePicker();
                dialog.cancel();
            }
        });

        mBtnConsent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                // The dialog is closed before the consent list opens, so the sheet is gone when
                // that screen returns.
                dialog.cancel();
                openConsentList();
            }
        });

        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        dialog.addContentView(contentView, wl);
        dialog.show();
    }

    /**
     * 查看已签订知情同意书
     */
    private void openConsentList() {
        if (TextUtils.isEmpty(customerId)) {
            ToastUtils.show(mContext, "患者id不存在");
            return;
        }
        Intent intent = new Intent(mContext, ConformedConsentListActivity.class);
        intent.putExtra("customerid", customerId);
        intent.putExtra("key_1", 1);
        startActivityForResult(intent, 11111);
    }

    /**
     * 调用微信图片选择器 选择图片上传
     */
    private void openImagePicker() {
        // 调起选择图片
        Intent intent = new Intent();
        intent.setClass(mContext, C1_ImagActivity.class);
        intent.putExtra("is_choose_img", true);
        intent.putExtra("key_2", true);
        intent.putExtra("iswechat", true);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("customer_id", customerId);
        // When isInformentImg is false, the picker receives the current images with is_not_repeat. Its result
        // then replaces this list in case 107.
        if (!isInformentImg) {
            intent.putExtra("is_not_repeat", true);
            intent.putExtra("customer_image_list", customerImages);
        }
        // Results arrive under request 107 as customer_image_list and are only applied with
        // RESULT_OK.
        startActivityForResult(intent, 107);
    }

    /**
     * Passes the list to the adapter, then switches between the grid and the empty view. tvEmpty
     * shows only when there are images and isInformentImg is false.
     */
    private void refreshImageView() {
        imageAdapter.updateData(customerImages);
        if (customerImages.size() > 0) {
            dataEmptyView.setVisibility(View.GONE);
            if (!isInformentImg) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        } else {
            dataEmptyView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:// 拍照返回，图片保存在临时文件中
                if (resultCode == Activity.RESULT_OK) {// 拍照
                    // Each source opens a new batch in the same order: show the loading dialog,
                    // then clear localPaths and both counters, so replies from this batch are
                    // counted from zero.
                    progressDialog.showLoadingWithText(getString(R.string.is_under_upload_glob));

                    localPaths.clear();
                    responseCount = 0;
                    successCount = 0;

                    String uid_camer = CommonUtils.generateUuidNumber();
                    // The camera file is always compressed, so the cache copy under the new uid is
                    // what gets uploaded.
                    uploadSourceImage(path, uid_camer, true);

                }
                break;
            case 6:// 本地相册数据 进行图片上传
                // A cancelled album pick returns no data. Returning here leaves the earlier
                // listDataImage untouched.
                if (data == null) {
                    return;
                }
                //选定迭代多个图片上传处理
                List<C2_ImageItem> listTempImage = (List<C2_ImageItem>) data.getSerializableExtra("image_list");
                if (listDataImage != null) {
                    listDataImage.clear();
                }
                if (listTempImage != null) {
                    listDataImage.addAll(listTempImage);
                }
                if (listDataImage == null || listDataImage.size() == 0) {
                    return;
                }
                progressDialog.showLoadingWithText(getString(R.string.is_under_upload_glob));

                localPaths.clear();
                responseCount = 0;
                successCount = 0;
                // The upload loop starts 500 ms after the loading dialog is shown. By then
                // localPaths and the counters are already reset for this batch.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImageList(listDataImage);
                    }
                }, 500);
                break;
            case 74:
                if (data == null) {
                    return;
                }
                // The default of true means a result without ischange is still taken as a change:
                // the list is replaced by image_data, or emptied if that extra is missing.
                if (data.getBooleanExtra("ischange", true)) {
                    dataChanged = true;
                    List<C1_CustomerImgBean> imageData = (List<C1_CustomerImgBean>) data.getSerializableExtra("image_data");
                    customerImages.clear();
                    if (imageData != null) {
                        customerImages.addAll(imageData);
                    }
                    refreshImageView();
                }
                break;
            case 107:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Outside the consent mode the returned list replaces the current one, and
                    // dataChanged is set even if nothing comes back. In the consent mode results
                    // are appended.
                    if (!isInformentImg) {
                        customerImages.clear();
                        dataChanged = true;
                    }
                    ArrayList<C1_CustomerImgBean> resultImages = (ArrayList<C1_CustomerImgBean>) data.getSerializableExtra("customer_image_list");
                    if (resultImages != null) {
                        customerImages.addAll(resultImages);
                        dataChanged = true;
                    }
                    refreshImageView();
                }
                break;
            case 11111:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The consent list returns a file path under data. An empty or null value is
                    // caught in uploadSourceImage, which shows file_load_err and never adds it to
                    // localPaths.
                    String picture = data.getStringExtra("data");
                    progressDialog.showLoadingWithText(getString(R.string.is_under_upload_glob));
                    localPaths.clear();
                    responseCount = 0;
                    successCount = 0;
                    String uid = CommonUtils.generateUuidNumber();
                    uploadSourceImage(picture, uid, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微信选定本地相册内的、迭代多个图片上传
     */
    private void uploadImageList(List<C2_ImageItem> listDataImage) {
        // Each image gets its own uid and request. Because every call that passes the path check
        // adds one entry to localPaths, the batch size equals the number of items with a path.
        for (int i = 0; i < listDataImage.size(); i++) {
            C2_ImageItem item = listDataImage.get(i);
            String path = item.sourcePath;
            String uid_album = CommonUtils.generateUuidNumber();
            uploadSourceImage(path, uid_album, true);
        }
    }

    private void uploadSourceImage(String path, String uid, boolean hasCompress) {
        // A rejected path shows a toast and adds nothing to localPaths. If no file in a batch
        // passes this check, no reply arrives and the loading dialog is left showing.
        if (path == null || path.length() <= 0) {
            Toast.makeText(CB8_InformendConsentActivity.this, getString(R.string.file_load_err), Toast.LENGTH_SHORT).show();
            return;
        }
        //图片压缩 、 然后生成本地路径上传
        String fileSource;
        if (hasCompress) {
            fileSource = compressImage(path, uid);
        } else {
            fileSource = path;
        }
        uploadImage(uid, fileSource);

    }

    /**
     * 进行上传
     */
    private void uploadImage(final String uid, final String fileSource) {
        // The entry has to exist before the request is created, since OnResponseResults compares
        // responseCount with localPaths.size() and looks the local path up by uid.
        localPaths.put(uid, fileSource);
        CustomerImageUploader uploader = new CustomerImageUploader();
        // 任务类型 1 为上传影像，结果在 OnResponseResults 中处理
        new RequestTask(mContext, 1, CB8_InformendConsentActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                //上传到云端成功，获取影像的编码信息返回
                return CustomerImageUploader.uploadCustomerImage(mContext, customerId, fileSource, uid, new UploadProgressListener() {
                    @Override
                    public void uploadProgress(long uploadSize, long totalSize) {

                    }
                }, true);
            }
        };
    }

    /**
     * 上传监听
     */
    @Override
    public void OnResponseResults(int taskID, Object retobj) {
        // Every reply for task 1 counts toward responseCount, including empty replies and ones
        // that fail to parse, so a batch completes even when uploads fail.
        if (1 == taskID) {
            String data = (String) retobj;
            responseCount = responseCount + 1;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Only the first element of the returned array is read. Its imageuid must
                    // match a key in localPaths for the bean to get a local path.
                    JSONArray array = new JSONArray(data);
                    JSONObject obj = array.getJSONObject(0);
                    String imageUid = obj.getString("imageuid");

                    // 例子：&studyuid=1.3.12.2.1107.5.1.317.20171026001347211.0&seriesuid=1.3.12.2.1107.5.1.317.2017102617070015.0&sopuid=1.3.12.2.1107.5.1.317.20171026170700155.0
                    // 其中 &studyuid 开头， &seriesuid 开头，&sopuid 开头。分别代表studyuid、seriesuid、sopuid
                    String info = obj.getString("info");

                    // Splitting relies on the three markers appearing in the order studyuid,
                    // seriesuid, sopuid. If one is missing or out of order, indexOf or substring
                    // throws, and the catch below treats the reply as a failed upload.
                    int s1 = info.indexOf("&studyuid=");
                    int s2 = info.indexOf("&seriesuid=");
                    int s3 = info.indexOf("&sopuid=");
                    String studyUid = info.substring(s1, s2);
                    studyUid = studyUid.replace("&studyuid=", "");

                    String seriesUid = info.substring(s2, s3);
                    seriesUid = seriesUid.replace("&seriesuid=", "");

                    String sopUid = info.substring(s3, info.length());
                    sopUid = sopUid.replace("&sopuid=", "");

                    C1_CustomerImgBean customerImg = new C1_CustomerImgBean();
                    // local_path is null when imageuid is not a key of localPaths. The bean is
                    // added either way.
                    customerImg.local_path = localPaths.get(imageUid);
                    customerImg.StudyUID = studyUid;
                    customerImg.SeriesUID = seriesUid;
                    customerImg.SOPInstanceUID = sopUid;
                    customerImages.add(customerImg);

                    //上传成功本地图片为成功的，上传到云端成功同时做好一一对应本地保存；
                    successCount = successCount + 1;
                    // Stores the path under the customer's preference file, so the uploaded image
                    // can later be matched to its local file by imageUid.
                    saveLocalPath(imageUid);

                    dataChanged = true;
                } catch (Exception e) {
                    // 解析失败按上传失败计
                }
            }
            //上传的全部接收后则刷新界面
            int size = localPaths.size();
            // The batch is complete when replies equal the files sent. Example: three album
            // images, two parsed replies and one empty reply give responseCount 3, equal to size
            // 3, and successCount 2, which takes the mixed branch and reports 3 - 2 = 1 failure.
            if (responseCount == size) {
                //有成功也有失败的情况
                if (successCount <= 0) {
                    Toast.makeText(mContext, getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                    progressDialog.dismissQuietly();
                } else if (successCount == responseCount) {
                    Toast.makeText(mContext, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                    progressDialog.dismissQuietly();
                    refreshImageView();
                } else {
                    Toast.makeText(mContext, getString(R.string.consent_upload_success_and_fail, responseCount - successCount), Toast.LENGTH_SHORT).show();
                    progressDialog.dismissQuietly();
                    refreshImageView();
                }
                // Clearing here means a late reply from a finished batch would be compared against
                // an empty map.
                localPaths.clear();
                responseCount = 0;
                successCount = 0;
            }
        }
    }

    /**
     * sp中保存本地路径
     *
     * @param imageUid 上传影像的uid
     */
    private void saveLocalPath(String imageUid) {
        // One preference file per patient, named <customerId>_local_img, mapping image uid to
        // local path. commit writes synchronously before returning.
        SharedPreferences mSharepreferences = getSharedPreferences(customerId + "_local_img", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharepreferences.edit();
        editor.putString(imageUid, localPaths.get(imageUid));
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        Intent intent = getIntent();
        clinicId = intent.getStringExtra("clinicid");
        if (TextUtils.isEmpty(clinicId)) {
            clinicId = UserSession.getCurrentClinic().getClinicid();
        }
        customerId = intent.getStringExtra("customerid");
        isInformentImg = intent.getBooleanExtra("is", true);
        isSelect = intent.getBooleanExtra("select", false);
        customerImages = (ArrayList<C1_CustomerImgBean>) getIntent().getSerializableExtra("list");
        if (customerImages == null) {
            customerImages = new ArrayList<C1_CustomerImgBean>();
        }
        // Uses the activity field from BaseActivity, so this call depends on that field being set
        // before onCreate reaches here.
        progressDialog = new DialogHelper(activity);
        if (photoHelper == null) {
            photoHelper = PermissionHelper.newInstance();
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(mContext);
            return;
        }
        switch (v.getId()) {
            case R.id.image_add:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(mContext);
                    return;
                }
                if (isInformentImg) {
                    showAddDialog();
                } else {
                    openImagePicker();
                }
                break;
        }
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("list", customerImages);
        resultIntent.putExtra("ischange", dataChanged);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to photoHelper, whose requestCamera and requestStorage
        // callbacks depend on them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoHelper != null) {
            photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Gives each cell half the spacing on the left and right and the full spacing on top, so
     * neighbouring cells end up one full spacing apart with no bottom gap.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing / 2, spacing, spacing / 2, 0);
        }
    }

    /**
     * Turns drag and swipe gestures into calls on the adapter through ItemTouchCallback, and sets
     * the activity's dataChanged on every accepted move or swipe.
     */
    public class ItemMoveCallback extends ItemTouchHelper.Callback {
        private ItemTouchCallback itemTouchCallback;

        public ItemMoveCallback(ItemTouchCallback itemTouchCallback) {
            this.itemTouchCallback = itemTouchCallback;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The grid check must come first: GridLayoutManager extends LinearLayoutManager, so a
            // grid would otherwise get the list flags.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                return 0;
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Items of different view types cannot swap. Returning false leaves the adapter
            // untouched and dataChanged unset.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            dataChanged = true;
            itemTouchCallback.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            dataChanged = true;
            itemTouchCallback.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }
}
