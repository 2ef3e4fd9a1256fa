/*
 * Shows a customer's images as groups in a list with two sort tabs (type 2 and type 1), pages them
 * in from CustomerImageUploader, and either lets the user pick images to return or upload new
 * ones. load_data runs the fetch in a RequestTask; OnResponseResults merges, sorts and displays
 * the groups, stores paging info per type, and may chain further loads until the list fills the
 * screen, while scroll and overscroll callbacks request later pages. Uploads go through the
 * UploadManager singleton: pending items live in uploadItems, in a database table and in
 * per-customer SharedPreferences, are shown in a header grid, and are dropped once the loaded
 * groups contain an image whose UID equals the upload guid. The flags requesting, autoLoading,
 * hasMore and canLoadMore coordinate the loads, and init must run before initView, initLocalData
 * and the first load_data.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_CustomerImageAdapter;
import com.jalraria.doctor.app.adapter.C1_CustomerLocalImageGridViewAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImageGroupBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.MapValueCollector;
import com.jalraria.doctor.app.view.ChatListView;
import com.jalraria.doctor.app.view.CustomerImageGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's scroll and overscroll callbacks for paging, the request callback for
 * finished loads, and the upload callback so UploadManager can report upload items to this screen.
 */
public class C1_ImagActivity
        extends BaseActivity
        implements View.OnClickListener, ResponseResultInterface, UploadItemCallback, ChatListView.OnOverScrollListener, AbsListView.OnScrollListener
{
    /**
     * Read from the intent; together with clinicId it filters upload callbacks and database
     * queries, and it prefixes the preferences file name.
     */
    private String customerId;
    private TextView flagshipTab;
    private TextView normalTab;
    public CustomerImageGridView localImageGrid;
    private ChatListView listView;
    private TextView titleView;
    private Button confirmButton;
    private TextView actionHintView;
    private LinearLayout uploadButtonLayout;
    private LinearLayout headerLayout;
    private LinearLayout localImageContainer;
    private PermissionHelper photoHelper;
    private View emptyView;
    /**
     * Created in the constructor, so it posts to the thread that built the activity; upload
     * callbacks use it to touch views and uploadItems there.
     */
    public Handler uiHandler;
    private ImageView flagshipBadge;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Name of the SharedPreferences file mapping an upload guid to a local file path; built in
     * load_arguments and opened in init.
     */
    private String localPrefsName;
    private SharedPreferences uploadPrefs;
    /**
     * Pending uploads for this customer keyed by guid, filled from the database and by
     * uploadImage, and emptied entry by entry in removeUploadedFromPrefs.
     */
    private HashMap<String, UploadItem> uploadItems;
    /**
     * Snapshot of the preferences map, guid to file path, taken by loadLocalPaths.
     */
    private HashMap<String, String> localFilePaths;
    /**
     * One staging list per type, holding the images picked for the next upload batch.
     */
    private List<C2_ImageItem> flagshipSelectedImages;
    private List<C2_ImageItem> normalSelectedImages;
    /**
     * In choose mode the screen returns picked images through the confirm button instead of
     * offering uploads.
     */
    private boolean chooseMode;
    private boolean notRepeat;
    private String studyId;
    private String isMy;
    private String clinicId;
    private int tabWidth;
    /**
     * Picked images keyed by SOPInstanceUID, so picking the same image twice keeps one entry;
     * setImageSelected caps its size at maxSelectable.
     */
    private HashMap<String, C1_CustomerImgBean> selectedImages;
    private int maxSelectable;
    private boolean hideUpload;
    private boolean showAllGroups;
    /**
     * Page counters per type, moved forward before each fetch and back when a fetch returns
     * nothing.
     */
    private int flagshipPage;
    private int normalPage;
    /**
     * Cleared when a fetch fails or the measured rows already exceed the list height; it only
     * gates the chained load in OnResponseResults and is set again on refresh and after an upload
     * callback.
     */
    private boolean canLoadMore;
    /**
     * Selects which of the paired type 2 and type 1 fields every helper reads; tabInit sets it to
     * 2 for flagship clinics and 1 otherwise.
     */
    private int currentType;
    /**
     * Offset and count from the last reply for each type, stored by storeTypePageInfo and sent
     * back with the next fetch; resetPageInfo zeroes them.
     */
    private int flagshipOffset;
    private int flagshipLimit;
    private int normalOffset;
    private int normalLimit;
    private int selectedTextColor;
    private int unselectedTextColor;
    private View headerView;
    private CustomerImageUploader imageRepository;
    private List<C1_CustomerImageGroupBean> flagshipImageGroups;
    private List<C1_CustomerImageGroupBean> normalImageGroups;
    private C1_CustomerImageAdapter imageAdapter;
    private DialogHelper progressDialog;
    /**
     * More indicators per type from the last reply; only a value of 1 leaves hasMore true.
     */
    private int flagshipMoreFlag;
    private int normalMoreFlag;
    /**
     * True while a load appends a further page; OnResponseResults then keeps the existing groups
     * instead of clearing them, and load_data keeps the selection.
     */
    private boolean autoLoading;
    /**
     * Set by onScrollStateChanged and required by onScroll before it starts a page load.
     */
    private boolean scrollIdle;
    /**
     * firstVisibleItem is updated on every onScroll, lastFirstVisibleItem only after its guards
     * pass; comparing them tells onScroll the user moved down and tells onOverScrolledChanged the
     * list did not move.
     */
    private int firstVisibleItem;
    private int lastFirstVisibleItem;
    private View tabIndicatorView;
    private C1_CustomerLocalImageGridViewAdapter localGridAdapter;
    /**
     * hasMore is set true when a load starts and recomputed from the more indicator when it ends;
     * requesting is true from load_data until OnResponseResults and blocks tab switches and new
     * scroll loads.
     */
    private boolean hasMore;
    private boolean requesting;
    /**
     * Only forwarded to the image adapter in initView.
     */
    private boolean fromWechat = false;

    /**
     * Sets defaults before any intent is read: up to 6 selections and type 2, both replaced later
     * by load_arguments and tabInit. The two colors are ARGB ints for the tab text.
     */
    public C1_ImagActivity()
    {
        this.uiHandler = new Handler();
        this.uploadItems = new HashMap<>();
        this.localFilePaths = new HashMap<>();
        this.flagshipSelectedImages = new ArrayList<>();
        this.normalSelectedImages = new ArrayList<>();
        this.chooseMode = false;
        this.notRepeat = false;
        this.selectedImages = new HashMap<>();
        this.maxSelectable = 6;
        this.hideUpload = false;
        this.showAllGroups = false;
        this.flagshipPage = 0;
        this.normalPage = 0;
        this.canLoadMore = true;
        this.currentType = 2;
        this.flagshipOffset = 0;
        this.flagshipLimit = 0;
        this.normalOffset = 0;
        this.normalLimit = 0;
        this.selectedTextColor = 0xFF00C6B4;
        this.unselectedTextColor = 0xFF333333;
        this.isMy = "";
    }

    /**
     * Returns every picked image to the caller under customer_image_list with RESULT_OK and
     * closes; the list order follows the HashMap, not the order of picking.
     */
    private void notifyBackSelectedList() {
        Intent data = new Intent();
        ArrayList<C1_CustomerImgBean> dataList = new ArrayList<>();
        dataList.addAll(C1_ImagActivity.this.selectedImages.values());
        data.putExtra("customer_image_list", dataList);
        C1_ImagActivity.this.setResult(RESULT_OK, data);
        C1_ImagActivity.this.finish();
    }

    /**
     * Page counter of the current type, read inside the fetch after advancePage has already moved
     * it.
     */
    private int getCurrentTypePage() {
        if (C1_ImagActivity.this.currentType == 2)
            return C1_ImagActivity.this.flagshipPage;
        return C1_ImagActivity.this.normalPage;
    }

    /**
     * Starts one background fetch for the current type. save_score shows a blocking loading dialog
     * that OnResponseResults dismisses; paging loads pass false so the list stays usable. The task
     * is handed this activity as its result callback.
     */
    private void load_data(final String tag, final boolean save_score) {
        if (save_score)
            C1_ImagActivity.this.progressDialog.showLoadingWithText(C1_ImagActivity.this.getString(R.string.string_now_loading));
        // Stays true until OnResponseResults, which keeps switchTab, onScroll and
        // onOverScrolledChanged from starting a second fetch meanwhile.
        C1_ImagActivity.this.requesting = true;
        C1_ImagActivity.this.hasMore = true;
        // A fresh load drops the selection, except the first one from onCreate, which keeps the
        // preselection read by load_arguments. A paging load (autoLoading) keeps it, so choices
        // made on earlier pages survive.
        if (C1_ImagActivity.this.selectedImages != null && !C1_ImagActivity.this.autoLoading && !"onCreate".equals(tag)) {
            C1_ImagActivity.this.selectedImages.clear();
        }
        new RequestTask(mContext, 355, C1_ImagActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                // The page counter goes up before the loader call, so with flagshipPage at 3 the
                // loader is asked for page 4; an empty or failed reply moves it back to 3.
                C1_ImagActivity.this.advancePage(true);
                int get_offset = C1_ImagActivity.this.currentType == 2 ? C1_ImagActivity.this.flagshipOffset : C1_ImagActivity.this.normalOffset;
                int get_limit = C1_ImagActivity.this.currentType == 2 ? C1_ImagActivity.this.flagshipLimit : C1_ImagActivity.this.normalLimit;
                // Sends the stored offset and count of the last reply for this type together with
                // the current picks; the returned object is cast to an int array in
                // OnResponseResults.
                Object result = C1_ImagActivity.this.imageRepository.loadCustomerImageGroups(
                        C1_ImagActivity.this.mContext,
                        C1_ImagActivity.this.clinicId,
                        C1_ImagActivity.this.currentType,
                        get_offset,
                        get_limit,
                        C1_ImagActivity.this.customerId,
                        null,
                        null,
                        null,
                        null,
                        C1_ImagActivity.this.getCurrentTypePage(),
                        C1_ImagActivity.this.selectedImages);
                return result;
            }
        };
    }

    /**
     * Must run before uploadPrefs is opened, because localPrefsName is built here: customerId 123
     * gives the file 123_local_img, and a missing customer_id gives null_local_img by string
     * concatenation.
     */
    private void load_arguments() {
        Intent _intent = getIntent();
        if (_intent != null) {
            C1_ImagActivity.this.maxSelectable = _intent.getIntExtra("available_size", 6);
            C1_ImagActivity.this.clinicId = _intent.getStringExtra("clinic_id");
            C1_ImagActivity.this.customerId = _intent.getStringExtra("customer_id");
            C1_ImagActivity.this.isMy = _intent.getStringExtra("is_my");
            C1_ImagActivity.this.fromWechat = _intent.getBooleanExtra("iswechat", false);
            C1_ImagActivity.this.chooseMode = _intent.getBooleanExtra("is_choose_img", false);
            C1_ImagActivity.this.localPrefsName = C1_ImagActivity.this.customerId + "_local_img";
            C1_ImagActivity.this.notRepeat = _intent.getBooleanExtra("is_not_repeat", false);
            C1_ImagActivity.this.hideUpload = _intent.getBooleanExtra("key_1", false);
            C1_ImagActivity.this.showAllGroups = _intent.getBooleanExtra("key_2", false);
            // Preselection is read only in choose mode with is_not_repeat, each bean keyed by
            // SOPInstanceUID; a missing list makes the loop throw and the catch leaves the
            // selection empty.
            if (C1_ImagActivity.this.chooseMode && C1_ImagActivity.this.notRepeat) {
                try {
                    ArrayList<C1_CustomerImgBean> c1CustomerImgBeans = (ArrayList<C1_CustomerImgBean>)getIntent().getSerializableExtra("customer_image_list");
                    for (C1_CustomerImgBean imgBean : c1CustomerImgBeans)
                        C1_ImagActivity.this.selectedImages.put(imgBean.SOPInstanceUID, imgBean);
                }
                catch (Exception e) {

                }
            }
        }
    }

    /**
     * Group list of the current type; callers change the returned list in place, so it is the live
     * cache for that tab.
     */
    private List<C1_CustomerImageGroupBean> getCurrentDataList() {
        if (currentType == 2)
            return flagshipImageGroups;
        return normalImageGroups;
    }

    /**
     * Moves file paths saved in preferences into the upload table, then loads this customer's
     * pending uploads into uploadItems. It needs uploadPrefs, so it runs after init.
     */
    private void initLocalData() {
        List<UploadItem> needbackUploadItems = new ArrayList<>();
        loadLocalPaths();
        if (C1_ImagActivity.this.localFilePaths.size() > 0) {
            for (Map.Entry<String, String> entry : C1_ImagActivity.this.localFilePaths.entrySet()) {
                String guid = entry.getKey();
                String localPath = entry.getValue();
                // Only files still on disk become UploadItems with status 0 and an id parsed from
                // the guid; the preference entry is removed whether or not the file exists, so
                // each saved path is handled once.
                if (new File(localPath).exists()) {
                    UploadItem temp = new UploadItem();
                    temp.setClinicid(C1_ImagActivity.this.clinicId);
                    temp.setCustomerid(C1_ImagActivity.this.customerId);
                    temp.setLocalfilepath(localPath);
                    temp.setLocalsendstatus(0);
                    temp.setFiletype("image");
                    temp.setUploadtype(1);
                    temp.setGuid(guid);
                    temp.setId(RoundingUtils.parseLongSafe(guid));
                    temp.setUploadtypename("影像");
                    needbackUploadItems.add(temp);
                }
                removeLocalPath(guid);
            }
            // The batch is written even when every file was missing, in which case the list is
            // empty.
            DBHelper.getInstance(C1_ImagActivity.this.mContext).addUploadItemList(needbackUploadItems);
        }
        // Reads type 1 items of this clinic and customer. An item at status 1 whose guid
        // UploadManager is not currently uploading is changed to status 2 and saved back, so a
        // status 1 left from an earlier run does not stay.
        for (UploadItem item : DBHelper.getInstance(C1_ImagActivity.this.mContext).queryUploadItemList(C1_ImagActivity.this.clinicId, C1_ImagActivity.this.customerId, 1)) {
            C1_ImagActivity.this.uploadItems.put(item.getGuid(), item);
            if (item.getLocalsendstatus() == 1 && !UploadManager.getInstance().getUploadingGuids().containsKey(item.getGuid())) {
                item.setLocalsendstatus(2);
                DBHelper.getInstance(C1_ImagActivity.this.mContext).addUploadItem(item);
            }
        }
    }

    /**
     * Copies the values of uploadItems through MapValueCollector into a fresh list for the header
     * grid; the order is whatever that helper produces.
     */
    private List<UploadItem> getSortedUploadItems() {
        List<UploadItem> list = new ArrayList<>();
        new MapValueCollector<UploadItem>().copyValues(C1_ImagActivity.this.uploadItems, list);
        return list;
    }

    /**
     * load_arguments comes first because the image adapter takes maxSelectable and the preferences
     * file name is built there. The upload listener is registered only when uploads are allowed,
     * under the same condition onDestroy uses to remove it.
     */
    private void init() {
        C1_ImagActivity.this.canLoadMore = true;
        C1_ImagActivity.this.autoLoading = false;
        load_arguments();
        C1_ImagActivity.this.flagshipImageGroups = new ArrayList<>();
        C1_ImagActivity.this.normalImageGroups = new ArrayList<>();
        C1_ImagActivity.this.imageAdapter = new C1_CustomerImageAdapter(this, C1_ImagActivity.this.maxSelectable);
        C1_ImagActivity.this.imageRepository = new CustomerImageUploader();
        C1_ImagActivity.this.progressDialog = new DialogHelper(this);
        C1_ImagActivity.this.localGridAdapter = new C1_CustomerLocalImageGridViewAdapter(this);
        C1_ImagActivity.this.uploadPrefs = C1_ImagActivity.this.getSharedPreferences(C1_ImagActivity.this.localPrefsName, 0);
        if (!C1_ImagActivity.this.chooseMode && !C1_ImagActivity.this.hideUpload)
            UploadManager.getInstance().listeners.add(C1_ImagActivity.this);
    }

    /**
     * Choose mode shows a disabled confirm button and hides upload; otherwise the upload button
     * shows only with privilege 10302 and hideUpload off.
     */
    private void navigationInit() {
        C1_ImagActivity.this.titleView = findViewById(R.id.tv_similar_customer_top_info);
        C1_ImagActivity.this.titleView.setVisibility(View.VISIBLE);
        C1_ImagActivity.this.titleView.setText(C1_ImagActivity.this.getString(R.string.patient_recode_img));
        C1_ImagActivity.this.confirmButton = findViewById(R.id.activity_img_btn_determine);
        C1_ImagActivity.this.actionHintView = findViewById(R.id.tv_menu_center);
        C1_ImagActivity.this.headerLayout = findViewById(R.id.ll_take_goto_top);
        C1_ImagActivity.this.uploadButtonLayout = findViewById(R.id.activity_img_btn_upload);
        C1_ImagActivity.this.flagshipBadge = findViewById(R.id.iv_create_customer_type);
        C1_ImagActivity.this.flagshipBadge.setBackgroundResource((UserSession.getCurrentClinic().isFlagshipVersion() ? R.drawable.patient_info_flagship_eng : R.drawable.vip_trademark));
        if (C1_ImagActivity.this.chooseMode) {
            C1_ImagActivity.this.actionHintView.setText(C1_ImagActivity.this.getString(R.string.iamge_select));
            C1_ImagActivity.this.confirmButton.setEnabled(false);
            C1_ImagActivity.this.confirmButton.setTextColor(C1_ImagActivity.this.getResources().getColor(R.color.text_651));
            C1_ImagActivity.this.confirmButton.setText(C1_ImagActivity.this.getString(R.string.determine));
            C1_ImagActivity.this.confirmButton.setVisibility(View.VISIBLE);
            C1_ImagActivity.this.uploadButtonLayout.setVisibility(View.GONE);
        } else {
            C1_ImagActivity.this.actionHintView.setText(C1_ImagActivity.this.getString(R.string.string_img));
            C1_ImagActivity.this.confirmButton.setVisibility(View.GONE);
            if (CurrentClinicPrivileges.hasPrivilege10302() && !C1_ImagActivity.this.hideUpload) {
                C1_ImagActivity.this.uploadButtonLayout.setVisibility(View.VISIBLE);
            } else {
                C1_ImagActivity.this.uploadButtonLayout.setVisibility(View.GONE);
            }
        }
        C1_ImagActivity.this.confirmButton.setOnClickListener(this);
        C1_ImagActivity.this.uploadButtonLayout.setOnClickListener(this);
    }

    /**
     * Only flagship clinics get a working tab bar: type 2 is selected first, the indicator is half
     * the screen wide (1080 px gives 540 via the shift), and both tabs get click listeners. Other
     * clinics stay on type 1 with tabs that have no listeners, and tabWidth stays 0.
     */
    private void tabInit() {
        C1_ImagActivity.this.tabIndicatorView = findViewById(R.id.task_chat_tab_indicator);
        boolean isFlagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();
        findViewById(R.id.tab_shadow).setVisibility(isFlagshipVersion ? View.VISIBLE : View.GONE);
        C1_ImagActivity.this.flagshipTab = findViewById(R.id.tv_communication);
        C1_ImagActivity.this.normalTab = findViewById(R.id.tv_take);
        C1_ImagActivity.this.currentType = isFlagshipVersion ? 2 : 1;
        if (isFlagshipVersion) {
            C1_ImagActivity.this.flagshipTab.setText("就诊时间");
            C1_ImagActivity.this.normalTab.setText("上传时间");
            C1_ImagActivity.this.flagshipTab.setTextColor(C1_ImagActivity.this.selectedTextColor);
            C1_ImagActivity.this.tabWidth = (RoundingUtils.getScreenWidth(C1_ImagActivity.this.mContext) >> 1);
            ViewGroup.LayoutParams lp = C1_ImagActivity.this.tabIndicatorView.getLayoutParams();
            lp.width = C1_ImagActivity.this.tabWidth;
            C1_ImagActivity.this.tabIndicatorView.setLayoutParams(lp);
            C1_ImagActivity.this.normalTab.setOnClickListener(this);
            C1_ImagActivity.this.flagshipTab.setOnClickListener(this);
        }
    }

    /**
     * Uri and path of the pending camera shot; the path survives recreation through
     * onSaveInstanceState, so the result for request 5 uploads the file the camera wrote.
     */
    Uri cameraUri = null;
    String cameraFilePath = RoundingUtils.getPicturesDir() + "/canmer.jpg";

    /**
     * 启动Camera
     */
    private void camera() {
        //调用相机
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new file name per shot, from a generated UUID number, so earlier captures are not
        // overwritten.
        cameraFilePath = RoundingUtils.getPicturesDir() + "/" + RoundingUtils.generateUuidNumber() + ".jpg";
        File imgFile = new File(cameraFilePath);
        // The Uri is passed as EXTRA_OUTPUT, so the camera app writes the full image to
        // cameraFilePath rather than returning a thumbnail in the result.
        cameraUri = PermissionHelper.getFileUriWithGrant(mContext, getImageByCamera, imgFile);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        //设置返回到本界面
        startActivityForResult(getImageByCamera, 5);
    }

    /**
     * Bottom sheet with cancel, camera and album choices; photoHelper must already exist, which
     * onClick ensures before calling this.
     */
    private void showPhotoSourceDialog()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_image_from, null);
        final Dialog dialog = new Dialog(this, R.style.recording_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The width is the full display width, so the sheet spans the screen.
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnPhoto = (Button) view.findViewById(R.id.btn_take_photo);
        Button btnAlbum = (Button) view.findViewById(R.id.btn_from_alum);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button ignores a tap that RoundingUtils.isRapidRepeatTwoHundredMs reports
                // as a repeat.
                if (RoundingUtils.isRapidRepeatTwoHundredMs())
                    return;

                dialog.cancel();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RoundingUtils.isRapidRepeatTwoHundredMs())
                    return;

                // The camera opens only after the permission is granted; the dialog closes either
                // way.
                C1_ImagActivity.this.photoHelper.requestCamera((Activity) C1_ImagActivity.this.mContext, null, false, new PermissionRequester.PermissionCallback() {

                    @Override
                    public void onGranted() {

                        camera();
                        dialog.cancel();

                    }

                    @Override
                    public void onDenied() {
                        dialog.cancel();
                    }
                });

            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (RoundingUtils.isRapidRepeatTwoHundredMs())
                    return;

                C1_ImagActivity.this.photoHelper.requestStorage(C1_ImagActivity.this, null, false, new PermissionRequester.PermissionCallback() {

                    @Override
                    public void onGranted() {

                        // Even with storage granted, the album picker (request 6) starts only if
                        // checkManageStorage passes; the dialog closes in both cases.
                        if( C1_ImagActivity.this.photoHelper.checkManageStorage()){
                            Intent intent = new Intent();
                            intent.setClass(C1_ImagActivity.this, C2_ImageBucketChooseActivity.class);
                            C1_ImagActivity.this.startActivityForResult(intent, 6);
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(view, lp);
        dialog.show();
    }

    /**
     * Moves the current type's page counter by one; a type other than 1 or 2 leaves both counters
     * unchanged.
     */
    private void advancePage(boolean isNext) {
        if (currentType == 2)
            flagshipPage = isNext ? flagshipPage + 1 : flagshipPage - 1;
        else if (currentType == 1)
            normalPage = isNext ? normalPage + 1 : normalPage - 1;
    }

    /**
     * Shows the cached groups of the new type at once; a fetch starts only when that cache is
     * empty, so each tab loads once until refreshed.
     */
    private void selectCustomerImgType(int typeValue) { //选择客户影像类型
        C1_ImagActivity.this.currentType = typeValue;
        List<C1_CustomerImageGroupBean> _popList = C1_ImagActivity.this.getCurrentDataList();
        C1_ImagActivity.this.updateEmptyView();
        C1_ImagActivity.this.imageAdapter.updateList("updateCurrentTypeData", _popList);
        if (_popList.size() == 0)
            C1_ImagActivity.this.load_data("updateCurrentTypeData", true);
    }

    /**
     * Pending uploads count as content, so the empty view stays hidden while only local uploads
     * exist.
     */
    private void updateEmptyView() { //判断是否有影像数据
        if (C1_ImagActivity.this.uploadItems.size() > 0 || C1_ImagActivity.this.getCurrentDataList().size() > 0)
            C1_ImagActivity.this.emptyView.setVisibility(View.GONE);
        else
            C1_ImagActivity.this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the current type's page counter; a value of 0 also clears its offset and count and sets
     * its more indicator to 1, so the next fetch starts from the first page.
     */
    private void resetPageCounter(int newPage) {
        if (C1_ImagActivity.this.currentType == 2)
            C1_ImagActivity.this.flagshipPage = newPage;
        else if (C1_ImagActivity.this.currentType == 1)
            C1_ImagActivity.this.normalPage = newPage;
        if (newPage == 0)
            C1_ImagActivity.this.resetPageInfo();
    }

    /**
     * Enabled with a count while anything is picked: with 2 of 6 picked the label is the determine
     * string followed by (2/6).
     */
    private void updateConfirmButton() { //选中影像时更新
        if (C1_ImagActivity.this.selectedImages.size() > 0) {
            C1_ImagActivity.this.confirmButton.setEnabled(true);
            C1_ImagActivity.this.confirmButton.setTextColor(C1_ImagActivity.this.getResources().getColor(R.color.text_999));
            C1_ImagActivity.this.confirmButton.setText(C1_ImagActivity.this.getString(R.string.determine) + "(" + C1_ImagActivity.this.selectedImages.size() + "/" + C1_ImagActivity.this.maxSelectable + ")");
        } else {
            C1_ImagActivity.this.confirmButton.setEnabled(false);
            C1_ImagActivity.this.confirmButton.setTextColor(C1_ImagActivity.this.getResources().getColor(R.color.text_651));
            C1_ImagActivity.this.confirmButton.setText(C1_ImagActivity.this.getString(R.string.determine));
        }
    }

    /**
     * Rebuilds the current type's groups from a flat list returned with request 74, one group per
     * study time string, taking study time and StudyUID from each group's first image.
     */
    private void groupImageList(List<C1_CustomerImgBean> imageList) { //按检查时间重新分组
        HashMap<String, List<C1_CustomerImgBean>> groupMap = new HashMap<>();
        // Selection is rebuilt from the beans' isSelected flags, replacing any earlier picks.
        C1_ImagActivity.this.selectedImages.clear();
        for (C1_CustomerImgBean imgBean : imageList) {
            List<C1_CustomerImgBean> groupList = groupMap.get(imgBean.getStudytime());
            if (groupList == null)
                groupList = new ArrayList<>();
            groupList.add(imgBean);
            groupMap.put(imgBean.getStudytime(), groupList);
            if (imgBean.isSelected)
                C1_ImagActivity.this.selectedImages.put(imgBean.SOPInstanceUID, imgBean);
        }
        C1_ImagActivity.this.getCurrentDataList().clear();
        for (String studyTime : groupMap.keySet()) {
            List<C1_CustomerImgBean> groupList = groupMap.get(studyTime);
            C1_CustomerImageGroupBean group = new C1_CustomerImageGroupBean();
            group.setStudyTime(groupList.get(0).studytime);
            group.setStudyUID(groupList.get(0).StudyUID);
            group.getM_img_list().addAll(groupList);
            C1_ImagActivity.this.getCurrentDataList().add(group);
        }
        // HashMap iteration order is arbitrary, so groups are sorted by study time whenever there
        // are two or more.
        if (C1_ImagActivity.this.getCurrentDataList().size() > 1)
            Collections.sort(C1_ImagActivity.this.getCurrentDataList(), new RoundingUtils.ImageGroupStudyTimeComparator());
        C1_ImagActivity.this.imageAdapter.updateList("updateImageGrouList", C1_ImagActivity.this.getCurrentDataList());
        if (C1_ImagActivity.this.localFilePaths.size() <= 0 && C1_ImagActivity.this.getCurrentDataList().size() <= 0)
            C1_ImagActivity.this.emptyView.setVisibility(View.VISIBLE);
        else
            C1_ImagActivity.this.emptyView.setVisibility(View.GONE);
        C1_ImagActivity.this.updateConfirmButton();
    }

    /**
     * The header carries the grid of pending uploads and starts hidden until
     * updateLocalImageSection shows it. It is added before initView calls setAdapter, which older
     * ListView versions require.
     */
    private void initGrid() {
        C1_ImagActivity.this.headerView = this.getLayoutInflater().inflate(R.layout.header_customer_image, null);
        C1_ImagActivity.this.localImageContainer = C1_ImagActivity.this.headerView.findViewById(R.id.ll_local_image_root);
        C1_ImagActivity.this.localImageGrid = (CustomerImageGridView)C1_ImagActivity.this.headerView.findViewById(R.id.grid_view);
        C1_ImagActivity.this.listView.addHeaderView(C1_ImagActivity.this.headerView);
        C1_ImagActivity.this.localImageGrid.setAdapter(C1_ImagActivity.this.localGridAdapter);
        C1_ImagActivity.this.localImageContainer.setVisibility(View.GONE);
    }

    /**
     * Starts a paging load when the list overscrolls while its first visible row is unchanged
     * since onScroll last recorded it and the server still reports more.
     */
    @Override
    public void onOverScrolledChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (C1_ImagActivity.this.requesting)
            return;
        if (C1_ImagActivity.this.firstVisibleItem == C1_ImagActivity.this.lastFirstVisibleItem &&
                C1_ImagActivity.this.hasMore) {
            C1_ImagActivity.this.autoLoading = true;
            C1_ImagActivity.this.load_data("onOverScrolled", false);
        }
    }

    /**
     * Saves one reply's paging triple for the current type; a null array or one not of length 3
     * leaves the stored values as they were.
     */
    public void storeTypePageInfo(int[] positions) {
        // a[0] 位置  a[1] 条数 a[2] moreIndicator
        if (positions != null && positions.length == 3) {

            if (C1_ImagActivity.this.currentType == 1) {
                C1_ImagActivity.this.normalOffset = positions[0];
                C1_ImagActivity.this.normalLimit = positions[1];
                C1_ImagActivity.this.normalMoreFlag = positions[2];
            } else if (C1_ImagActivity.this.currentType == 2) {
                C1_ImagActivity.this.flagshipOffset = positions[0];
                C1_ImagActivity.this.flagshipLimit = positions[1];
                C1_ImagActivity.this.flagshipMoreFlag = positions[2];
            }
        }
    }

    /**
     * Handles each fetch started by load_data. A non-null result is the paging int array; null
     * counts as failure, which undoes the page advance and stops chained loading.
     */
    @Override
    public void OnResponseResults(int requestCode, Object object) {
        C1_ImagActivity.this.requesting = false;
        C1_ImagActivity.this.refreshLayout.setRefreshing(false);
        C1_ImagActivity.this.progressDialog.dismissQuietly();
        boolean hasGroupList = object != null;
        if (hasGroupList) {
            // A fresh load replaces the cached groups; a paging load appends to them.
            if (!C1_ImagActivity.this.autoLoading)
                C1_ImagActivity.this.getCurrentDataList().clear();
            // Groups parsed by the repository from the last reply; after appending,
            // mergeGroupsByStudy combines groups of the current type.
            List<C1_CustomerImageGroupBean> beans = C1_ImagActivity.this.imageRepository.getImageGroupList(C1_ImagActivity.this.showAllGroups);
            if (beans != null && beans.size() > 0) {
                C1_ImagActivity.this.getCurrentDataList().addAll(beans);
                C1_ImagActivity.this.imageRepository.mergeGroupsByStudy(C1_ImagActivity.this.currentType, C1_ImagActivity.this.getCurrentDataList());
            } else {
                // An empty page undoes the page advance, so the next fetch asks for the same page
                // number.
                C1_ImagActivity.this.advancePage(false);
                C1_ImagActivity.this.hasMore = false;
            }
            if (C1_ImagActivity.this.getCurrentDataList().size() > 1)
                Collections.sort(C1_ImagActivity.this.getCurrentDataList(), new RoundingUtils.ImageGroupStudyTimeComparator());
            C1_ImagActivity.this.imageAdapter.updateList("OnResponseResults", C1_ImagActivity.this.getCurrentDataList());
            // Runs after the new groups are in place, so any pending upload now present among them
            // is dropped.
            C1_ImagActivity.this.removeUploadedFromPrefs();
            if (C1_ImagActivity.this.notRepeat && C1_ImagActivity.this.chooseMode)
                C1_ImagActivity.this.updateConfirmButton();
            storeTypePageInfo( (int[])object );
            // Recomputed from the stored more indicator, which overrides the false set above for
            // an empty page.
            C1_ImagActivity.this.hasMore = (C1_ImagActivity.this.currentType == 2 ?
                    C1_ImagActivity.this.flagshipMoreFlag == 1 :
                    C1_ImagActivity.this.normalMoreFlag == 1);
        } else {
            C1_ImagActivity.this.advancePage(false);
            C1_ImagActivity.this.canLoadMore = false;
            C1_ImagActivity.this.hasMore = false;
        }
        // Cleared before the chained check below, which sets it again if it starts another load.
        C1_ImagActivity.this.autoLoading = false;
        C1_ImagActivity.this.updateLocalImageSection();
        C1_ImagActivity.this.updateEmptyView();
        // Auto-fill: when more pages exist, the heights of all rows are summed; if the total is no
        // more than the list's height the screen is not full and the next page loads at once. Rows
        // of 900 px in a 1200 px list load another page; at 1500 px canLoadMore becomes false and
        // chaining stops until refresh or an upload callback sets it again.
        if (C1_ImagActivity.this.canLoadMore && C1_ImagActivity.this.hasMore) {
            ListAdapter adapter = C1_ImagActivity.this.listView.getAdapter();
            int count = adapter.getCount();
            if (hasGroupList) {
                int totalHeight = 0;
                for (int i = 0; i < count; i++) {
                    // Each row is built with no recycled view and measured with unspecified specs
                    // only to sum heights; a total of 0 also stops chaining.
                    View listItem = adapter.getView(i, null, C1_ImagActivity.this.listView);
                    if (listItem != null) {
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
                int listViewHeight = C1_ImagActivity.this.listView.getMeasuredHeight();
                C1_ImagActivity.this.canLoadMore = (totalHeight > 0 && totalHeight <= listViewHeight);
                if (C1_ImagActivity.this.canLoadMore) {
                    C1_ImagActivity.this.autoLoading = true;
                    C1_ImagActivity.this.load_data("OnResponseResults autoLoadMore=" + C1_ImagActivity.this.canLoadMore+"  hasMore="+C1_ImagActivity.this.hasMore, false);
                }
            }
        }
    }

    /**
     * Hidden when there are no pending uploads or in choose or hideUpload mode; otherwise the grid
     * gets the current type and a fresh copy of the pending items.
     */
    private void updateLocalImageSection() {
        if (C1_ImagActivity.this.uploadItems == null || C1_ImagActivity.this.uploadItems.size() == 0 || C1_ImagActivity.this.chooseMode || C1_ImagActivity.this.hideUpload)
            C1_ImagActivity.this.localImageContainer.setVisibility(View.GONE);
        else {
            C1_ImagActivity.this.localImageContainer.setVisibility(View.VISIBLE);
            C1_ImagActivity.this.localGridAdapter.setGrouptype(C1_ImagActivity.this.currentType);
            C1_ImagActivity.this.localGridAdapter.updateList(C1_ImagActivity.this.getSortedUploadItems());
        }
    }

    /**
     * Compares each loaded image's SOPInstanceUID with the pending upload guids. A match leaves
     * uploadItems and is collected for deletion from the database; the preferences entry for that
     * UID is removed for every image, matched or not.
     */
    public void removeUploadedFromPrefs() {
        SharedPreferences.Editor editor = C1_ImagActivity.this.uploadPrefs.edit();
        List<UploadItem> toDeleteList = new ArrayList<>();
        for (int position = 0, len = C1_ImagActivity.this.getCurrentDataList().size(); position < len; ++position) {
            C1_CustomerImageGroupBean group = C1_ImagActivity.this.getCurrentDataList().get(position);
            if (group != null && group.getM_img_list() != null) {
                List<C1_CustomerImgBean> imgBeans = group.getM_img_list();
                for (int i = 0, size = imgBeans.size(); i < size; i++) {
                    String guid = imgBeans.get(i).SOPInstanceUID;
                    if (C1_ImagActivity.this.uploadItems.containsKey(guid)) {
                        toDeleteList.add(C1_ImagActivity.this.uploadItems.get(guid));
                        C1_ImagActivity.this.uploadItems.remove(guid);
                    }
                    editor.remove(guid);
                    editor.commit();
                }
            }
        }
        DBHelper.getInstance(C1_ImagActivity.this.mContext).deleteUploadItemList(toDeleteList);
    }

    /**
     * commit writes synchronously, so the entry is gone before the caller continues.
     */
    public void removeLocalPath(String guid) {
        SharedPreferences.Editor editor = C1_ImagActivity.this.uploadPrefs.edit();
        editor.remove(guid);
        editor.commit();
    }

    /**
     * Reacts only to type 1 items of this clinic and customer. The first post stores the item and
     * refreshes its grid cell on the handler's thread; three seconds later the current type
     * reloads from page 0 with chaining enabled again.
     */
    @Override
    public void onUploadItem(final UploadItem item) {
        if (item.getUploadtype() == 1 &&
                item.getClinicid().equals(C1_ImagActivity.this.clinicId) &&
                item.getCustomerid().equals(C1_ImagActivity.this.customerId)) {
            C1_ImagActivity.this.uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    C1_ImagActivity.this.uploadItems.put(item.getGuid(), item);
                    C1_ImagActivity.this.localGridAdapter.updateOneView(item, 100L);
                }
            });
            C1_ImagActivity.this.uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    C1_ImagActivity.this.resetPageCounter(0);
                    C1_ImagActivity.this.autoLoading = false;
                    C1_ImagActivity.this.canLoadMore = true;
                    C1_ImagActivity.this.load_data("upload", false);
                }
            }, 3000L);
        }
    }

    /**
     * Collects images with typecode 0 from the current type's groups, in group order.
     */
    public List<C1_CustomerImgBean> getLocalImages() {
        List<C1_CustomerImgBean> localImages = new ArrayList<>();
        for (C1_CustomerImageGroupBean group : C1_ImagActivity.this.getCurrentDataList())
            for (C1_CustomerImgBean img : group.getM_img_list())
                if (img.getTypecode() == 0)
                    localImages.add(img);
        return localImages;
    }

    /**
     * Replaces localFilePaths with the current preferences content, guid to path.
     */
    public void loadLocalPaths() {
        C1_ImagActivity.this.localFilePaths = (HashMap<String, String>) C1_ImagActivity.this.uploadPrefs.getAll();
    }

    /**
     * Staging list of the current type, cleared and refilled by onActivityResult before uploading.
     */
    public List<C2_ImageItem> getSelectedItemsForType() {
        if (C1_ImagActivity.this.currentType == 2)
            return C1_ImagActivity.this.flagshipSelectedImages;
        return C1_ImagActivity.this.normalSelectedImages;
    }

    /**
     * Picking is refused once maxSelectable entries exist: with 6 of 6 picked an alert shows,
     * isSelected stays false and the adapter is redrawn from the unchanged beans. Removing always
     * succeeds.
     */
    public void setImageSelected(C1_CustomerImgBean imgBean, boolean selected) {
        if (selected) {
            if (C1_ImagActivity.this.selectedImages.size() >= C1_ImagActivity.this.maxSelectable) {

                C1_ImagActivity.this.progressDialog.showAlert(C1_ImagActivity.this.getString(R.string.string_tip), C1_ImagActivity.this.getString(R.string.can_select_img_tip, C1_ImagActivity.this.maxSelectable), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

                C1_ImagActivity.this.imageAdapter.notifyDataSetChanged();
                return;
            }
            imgBean.isSelected = true;
            C1_ImagActivity.this.selectedImages.put(imgBean.SOPInstanceUID, imgBean);
        } else {
            imgBean.isSelected = false;
            C1_ImagActivity.this.selectedImages.remove(imgBean.SOPInstanceUID);
        }
        C1_ImagActivity.this.updateConfirmButton();
        C1_ImagActivity.this.imageAdapter.notifyDataSetChanged();
    }

    /**
     * Zeroes the offset and count of the current type and sets its more indicator to 1, so hasMore
     * computed from it starts out true.
     */
    public void resetPageInfo() {
        if (C1_ImagActivity.this.currentType == 1) {
            C1_ImagActivity.this.normalOffset = 0;
            C1_ImagActivity.this.normalLimit = 0;
            C1_ImagActivity.this.normalMoreFlag = 1;
        } else if (C1_ImagActivity.this.currentType == 2) {
            C1_ImagActivity.this.flagshipOffset = 0;
            C1_ImagActivity.this.flagshipLimit = 0;
            C1_ImagActivity.this.flagshipMoreFlag = 1;
        }
    }

    /**
     * Ignored while a fetch runs, so the shown tab and its data stay in step. Type 1 gives the
     * normal tab the selected color and moves the indicator to tabWidth (540 on a 1080 px screen);
     * type 2 moves it to 0.
     */
    public void switchTab(int typeValue) { //切换标签并移动指示条
        if (C1_ImagActivity.this.requesting)
            return;
        C1_ImagActivity.this.flagshipTab.setTextColor(typeValue == 1 ? C1_ImagActivity.this.unselectedTextColor : C1_ImagActivity.this.selectedTextColor);
        C1_ImagActivity.this.normalTab.setTextColor(typeValue == 2 ? C1_ImagActivity.this.unselectedTextColor : C1_ImagActivity.this.selectedTextColor);
        int left = C1_ImagActivity.this.tabWidth * (typeValue == 2 ? 0 : 1);
        View indicator = C1_ImagActivity.this.tabIndicatorView;
        // layout moves the view directly without changing its layout params.
        indicator.layout(left, indicator.getTop(), C1_ImagActivity.this.tabIndicatorView.getWidth() + left, C1_ImagActivity.this.tabIndicatorView.getBottom());
        C1_ImagActivity.this.selectCustomerImgType(typeValue);
    }

    /**
     * Queues one file through UploadManager, adds the item to uploadItems under uploadID as guid,
     * and posts a refresh of the header grid and empty view. A null or empty path only shows a
     * toast.
     */
    public void uploadImage(int type, String filePath, String uploadID, boolean back, String studyId) {
        if (filePath != null && filePath.length() > 0) {
            final UploadItem item = new UploadItem(RoundingUtils.parseLongSafe(uploadID), C1_ImagActivity.this.clinicId, C1_ImagActivity.this.customerId, filePath, 1, RoundingUtils.formatDateTime(new Date()), uploadID, 1, "影像", "image", 0L, type);
            UploadManager.getInstance().uploadImage(C1_ImagActivity.this.mContext, studyId, item, new UploadProgressListener() {

                @Override
                public void uploadProgress(final long progress, final long total) {
                    C1_ImagActivity.this.uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Progress becomes a percent: 512 of 2048 gives 25. A total of 0 is
                            // skipped, as it would divide by zero.
                            if (total != 0L)
                                C1_ImagActivity.this.localGridAdapter.uploadProgress(item, progress * 100 / total);
                        }
                    });
                }
            }, back);
            C1_ImagActivity.this.uploadItems.put(item.getGuid(), item);
            C1_ImagActivity.this.uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    C1_ImagActivity.this.updateLocalImageSection();
                    C1_ImagActivity.this.updateEmptyView();
                }
            });
        } else {
            Toast.makeText(C1_ImagActivity.this, C1_ImagActivity.this.getString(R.string.no_sucn_file), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each file gets its own generated id, used as the upload guid, and each is sent with the
     * current type and the studyId kept from the last request 135 result.
     */
    public void uploadImageList(List<C2_ImageItem> toUploadList) {
        for (int i = 0; i < toUploadList.size(); i++)
        {
            String filePath = toUploadList.get(i).sourcePath;
            String uploadID = RoundingUtils.generateUuidNumber();
            C1_ImagActivity.this.uploadImage(C1_ImagActivity.this.currentType , filePath, uploadID, true, C1_ImagActivity.this.studyId);
        }
    }

    /**
     * Order matters: tabInit fixes currentType, listView must be found before initGrid adds the
     * header, and the adapter is set after the header.
     */
    public void initView() {
        /// 导航
        navigationInit();
        /// tab
        tabInit();
        C1_ImagActivity.this.listView = findViewById(R.id.activity_img_list);
        C1_ImagActivity.this.emptyView = findViewById(R.id.activity_img_empty_tip);
        initGrid();
        C1_ImagActivity.this.listView.setOverScrolledListener(C1_ImagActivity.this);
        C1_ImagActivity.this.listView.setOnScrollListener(C1_ImagActivity.this);
        C1_ImagActivity.this.listView.setAdapter(C1_ImagActivity.this.imageAdapter);
        C1_ImagActivity.this.imageAdapter.setDownloadable(CurrentClinicPrivileges.hasPrivilege10304());
        C1_ImagActivity.this.imageAdapter.setIntentData(C1_ImagActivity.this.clinicId, C1_ImagActivity.this.customerId, C1_ImagActivity.this.fromWechat, C1_ImagActivity.this.chooseMode, C1_ImagActivity.this.hideUpload);
        C1_ImagActivity.this.refreshLayout =  findViewById(R.id.sw_list_view_refresh);
        C1_ImagActivity.this.refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // Pull to refresh starts over: chaining enabled again, page and paging info reset, and a
        // fresh load with the loading dialog that also drops the current selection.
        C1_ImagActivity.this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                C1_ImagActivity.this.canLoadMore = true;
                C1_ImagActivity.this.autoLoading = false;
                C1_ImagActivity.this.resetPageCounter(0);

                C1_ImagActivity.this.load_data("onRefresh", true);
            }
        });
        if (C1_ImagActivity.this.chooseMode || C1_ImagActivity.this.hideUpload)
            C1_ImagActivity.this.localImageContainer.setVisibility(View.GONE);
    }

    /**
     * Tab clicks switch type, the upload button branches by clinic version, and the confirm button
     * returns the selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take:
                switchTab(1);
                break;
            case R.id.tv_communication:
                switchTab(2);
                break;
            case R.id.activity_img_btn_upload:

                // Demo clinics cannot upload from here.
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(mContext);
                    return;
                }
                // 首先判断是否为旗舰用户
                if (UserSession.getCurrentClinic().isFlagshipVersion()) {
                    // Flagship clinics pass an access check and then open ImageUploadActivity,
                    // whose result arrives as request 135.
                    if (!AppActionUtils.checkAccess(mContext, clinicId, "上传影像"))
                        return;

                    Intent intent = new Intent(mContext, ImageUploadActivity.class);
                    intent.putExtra("customer_id", C1_ImagActivity.this.customerId);
                    intent.putExtra("clinic_id", C1_ImagActivity.this.clinicId);
                    C1_ImagActivity.this.startActivityForResult(intent, 135);
                } else {
                    // Other clinics choose camera or album; photoHelper is created here on first
                    // use, and onRequestPermissionsResult forwards to it only once it exists.
                    if (C1_ImagActivity.this.photoHelper == null)
                        C1_ImagActivity.this.photoHelper = PermissionHelper.newInstance();
                    C1_ImagActivity.this.showPhotoSourceDialog();
                }
                break;
            case R.id.activity_img_btn_determine:
                C1_ImagActivity.this.notifyBackSelectedList();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The saved camera path is restored first so a capture begun before recreation uploads the
     * right file. init, initView, initLocalData and the first load run in this order because each
     * uses state the one before sets up; the onCreate tag keeps the preselection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            C1_ImagActivity.this.cameraFilePath = savedInstanceState.getString("camera_file_path", C1_ImagActivity.this.cameraFilePath);
        setContentView(R.layout.activity_customer_image);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.bg_verification);
        /// 数据初始化
        C1_ImagActivity.this.init();
        C1_ImagActivity.this.initView();
        C1_ImagActivity.this.initLocalData();
        C1_ImagActivity.this.load_data("onCreate", true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_file_path", C1_ImagActivity.this.cameraFilePath);
    }

    /**
     * Dispatches by request code: 135 from ImageUploadActivity, 5 from the camera, 6 from the
     * album picker, and 74 carrying an image list with an ischange flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 135) {
            if(null == data)
                return;
            ArrayList<C2_ImageItem> uploadImages = (ArrayList<C2_ImageItem>) data.getSerializableExtra("uploadImages");
            studyId = data.getStringExtra("studyid");
            Logger.errorTagged("C1_ImagActivity","---------onActivityResult----------studyid="+studyId);
            // The staging list is cleared even when the reply holds no images; studyId is kept for
            // uploadImageList and given to the grid adapter.
            List<C2_ImageItem> toUploadList = C1_ImagActivity.this.getSelectedItemsForType();
            if (toUploadList == null || uploadImages == null)
                return;
            if(C1_ImagActivity.this.localGridAdapter!=null){
                C1_ImagActivity.this.localGridAdapter.setStudyid(studyId);
            }
            toUploadList.clear();
            if (uploadImages.size() == 0)
                return;
            toUploadList.addAll(uploadImages);
            C1_ImagActivity.this.uploadImageList(toUploadList);
        }
        else if (requestCode == 5)
        {
            // Only a successful capture uploads the file at cameraFilePath, with an empty studyId.
            if( resultCode == RESULT_OK )
            {
                ToastUtils.show(mContext, "影像开始上传", Toast.LENGTH_LONG);
                String uploadID = RoundingUtils.generateUuidNumber();
                C1_ImagActivity.this.uploadImage(C1_ImagActivity.this.currentType , cameraFilePath, uploadID, true, "");
            }
        }
        else if (requestCode == 6) {
            if (data == null)
                return;
            // Only result code 18 uploads; the staging list is replaced with the returned images.
            if (resultCode == 18) { //相册上传
                List<C2_ImageItem> toUploadList = C1_ImagActivity.this.getSelectedItemsForType();
                List<C2_ImageItem> uploadImages = (List<C2_ImageItem>)data.getSerializableExtra("image_list");
                if (toUploadList != null)
                    toUploadList.clear();
                if (uploadImages != null)
                    toUploadList.addAll(uploadImages);
                if (toUploadList == null || toUploadList.size() == 0)
                    return;
                C1_ImagActivity.this.uploadImageList(toUploadList);
            }
        } else if (requestCode == 74) {
            if (data == null)
                return;
            // Outside choose mode a changed list is regrouped. In choose mode RESULT_OK forwards
            // that result's data unchanged as this activity's result and closes; any other code
            // regroups if changed.
            if(!C1_ImagActivity.this.chooseMode) {
                if (data.getBooleanExtra("ischange", false)) {
                    C1_ImagActivity.this.groupImageList((List<C1_CustomerImgBean>) data.getSerializableExtra("image_data"));
                }
            }else{
                if (resultCode == RESULT_OK) {
                    C1_ImagActivity.this.setResult(RESULT_OK, data);
                    C1_ImagActivity.this.finish();
                }else {
                    if (data.getBooleanExtra("ischange", false)) {
                        C1_ImagActivity.this.groupImageList((List<C1_CustomerImgBean>) data.getSerializableExtra("image_data"));
                    }
                }
            }
        }
    }

    /**
     * Unregisters under the same condition used in init, so UploadManager drops this listener when
     * the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (C1_ImagActivity.this.flagshipImageGroups != null)
            C1_ImagActivity.this.flagshipImageGroups.clear();
        if (C1_ImagActivity.this.normalImageGroups != null)
            C1_ImagActivity.this.normalImageGroups.clear();
        if (!C1_ImagActivity.this.chooseMode && !C1_ImagActivity.this.hideUpload) {
            UploadManager.getInstance().listeners.remove(this);
        }
    }

    /**
     * Permission results reach photoHelper only if the upload flow has created it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (C1_ImagActivity.this.photoHelper != null)
            C1_ImagActivity.this.photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * firstVisibleItem is stored on every call for onOverScrolledChanged. A page load starts when
     * the visible rows end one before the total and the first row has moved down: first 10 with 5
     * visible of 16 gives 15 and loads.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        C1_ImagActivity.this.firstVisibleItem = firstVisibleItem;
        if (!C1_ImagActivity.this.scrollIdle || C1_ImagActivity.this.requesting)
            return;
        if (firstVisibleItem + visibleItemCount == totalItemCount - 1 &&
                totalItemCount > 0 &&
                firstVisibleItem > C1_ImagActivity.this.lastFirstVisibleItem) {
            C1_ImagActivity.this.autoLoading = true;
            C1_ImagActivity.this.listView.getAdapter();
            C1_ImagActivity.this.load_data("onScroll", false);
        }
        // Updated only once the guards pass, so positions seen during a fetch are not recorded.
        C1_ImagActivity.this.lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * scrollIdle is true for the idle, touch scroll and fling states.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        C1_ImagActivity.this.scrollIdle =
                (scrollState == SCROLL_STATE_IDLE || scrollState==SCROLL_STATE_TOUCH_SCROLL
                        || scrollState==SCROLL_STATE_FLING);
    }
}
