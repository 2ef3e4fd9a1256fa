/*
 * Shows a swipeable full-screen gallery built from a serialized list of customer image records or
 * from a local image bucket, and lets the user edit, delete, download, forward or pick the images.
 * onCreate runs initData to read the intent extras into the URL and guid arrays and the selection
 * map, then initView binds the top bar, then setupViewPager builds the adapter, wires the buttons
 * and decides which bars are visible. The shared fields currentIndex, currentImageUrl and
 * currentGuid track the visible page, and every action reads them. A deletion rebuilds the arrays
 * through refreshImageArrays and pushes them to the adapter. Network calls run through RequestTask
 * and report back to OnResponseResults by request code, downloads run on their own thread and
 * report through the handler, and results go back to the caller on submit in choose mode or on
 * back press.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.ImageItemRepository;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.TeethPosView;
import com.jalraria.doctor.fragment.HeadviewFragment;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class C3_ImagePagerActivity extends BaseActivity implements ResponseResultInterface {
    /**
     * Selected entries in choose mode, keyed by SOPInstanceUID when selectMode is 1 or by imageId
     * when it is 2, with the record itself as the value. Its size drives the submit button label
     * and the limit check in setItemSelected.
     */
    private HashMap<String, Object> selectedMap = new HashMap();
    /**
     * Customer image records from the "image_data" extra. When non-null they drive the URL and
     * guid arrays, the info panel, editing and deletion, and they are returned to the caller on
     * back press.
     */
    public List<C1_CustomerImgBean> imageBeans;
    public CustomerImageUploader imageInfoLoader;
    /**
     * Local images of the bucket named by "buck_id". When non-null, their sourcePath values
     * replace imageUrls and selection switches to mode 2.
     */
    private List<C2_ImageItem> imageItems;
    private boolean isCompress = false;
    /**
     * Directory that downloads are written into; the success toast prints it joined with fileName.
     */
    private String cacheDir;
    private String clinicId;
    private String currentGuid;
    private String currentImageUrl;
    private String customerId;
    private String fileName;
    /**
     * One "StudyUID|SeriesUID|SOPInstanceUID" string per page, parallel to imageUrls when built by
     * refreshImageArrays. The entry for the visible page becomes currentGuid, which the send
     * action uses.
     */
    private String[] guids;
    /**
     * Upper bound on the size of selectedMap, enforced only when selecting. It defaults to 6 when
     * the "can_add_image_size" extra is absent.
     */
    private int maxImageCount;
    protected String[] imageUrls;
    protected ViewPager pager;
    /**
     * Index of the visible page. Every action indexes imageBeans, imageItems, imageUrls or guids
     * with it, after a size check.
     */
    protected int currentIndex;
    private ImageView deleteButton;
    private PermissionHelper permissionHelper;
    protected ImagePagerAdapter pagerAdapter;
    private Button submitButton;
    protected ImageView editButton;
    protected TextView indexText;
    protected LinearLayout bottomBar;
    protected DialogHelper progressDialog;
    private File imageFile;
    private ImageView downloadButton;
    private LinearLayout topBar;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView selectIcon;
    private LinearLayout teethLayout;
    private TeethPosView teethPosView;
    private LinearLayout descLayout;
    private TextView contentText;
    private LinearLayout bottomInfoLayout;
    private ImageView wechatButton;
    private View statusBarView;
    private View separatorView;
    // Width requested from the server for remote images
    private int imageColumns = 1000;
    public boolean isDownloadable = false;
    private boolean isFromWechat = false;
    /**
     * Tracks whether the top and bottom bars are shown. toggleBars flips it before animating, so a
     * caller that wants a fixed outcome sets the opposite value first.
     */
    private boolean barsVisible = true;
    private boolean isChooseMode = false;
    private boolean isChatTeethImage = false;
    private String studyUid;
    private boolean canEdit = true;
    private boolean showTooth = true;
    private boolean deleteInternet = true;
    private boolean canDelete = true;
    /**
     * Set when an image is deleted or edited, and returned under "ischange" on back press.
     */
    private boolean changed = false;
    private boolean key1Flag = false;
    /**
     * Value 1 when picking among imageBeans, 2 when picking among imageItems, and 0 otherwise.
     * initData sets 2 after 1, so a bucket list wins when both are present.
     */
    private int selectMode;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main thread
     * and may dismiss the dialog and show toasts. The worker thread in downloadImage sends what 1
     * when the file is saved and 0 on any failure.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismissQuietly();
            if (msg.what == 1) {
                Toast.makeText(C3_ImagePagerActivity.this, getString(R.string.has_saved_to) + cacheDir + fileName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(C3_ImagePagerActivity.this, getString(R.string.image_download_fail), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Looks up a framework dimension by resource name in the "android" package and converts it to
     * pixels. getIdentifier returns 0 for an unknown name, so the method then returns 0 instead of
     * throwing.
     */
    private int getDimenPixelSizeByName(Resources res, String name) {
        int size = 0;
        int resId = res.getIdentifier(name, "dimen", "android");
        if (resId > 0) {
            size = res.getDimensionPixelSize(resId);
        }
        return size;
    }

    /**
     * Writes a downsampled JPEG copy of the image at path and returns the new file path. The first
     * decode only fills options with the dimensions. The sample size is the integer ratio of the
     * longer side to 1024, with a minimum of 1. For a 3000x2000 image wi is (int)(3000/1024) = 2,
     * so the second decode reads it at 1500x1000. For 800x600 neither branch applies, wi stays 0
     * and is raised to 1.
     */
    private String resizeAndSaveImage(String path, String imageName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        options.inJustDecodeBounds = true;
        if (path != null) {
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int wi = 0;
        if (w >= h && ((float) w) > 1024.0f) {
            wi = (int) (((float) w) / 1024.0f);
        } else if (w < h && ((float) h) > 1024.0f) {
            wi = (int) (((float) h) / 1024.0f);
        }
        // The sample size must be at least 1. Images whose longer side is at most 1024, or whose
        // bounds could not be read, land here.
        if (wi == 0) {
            wi = 1;
        }
        options.inSampleSize = wi;
        // Recycled only if the bounds pass returned a bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        Bitmap bitmap2 = BitmapFactory.decodeFile(path, options);
        // The returned path and the directory plus name passed to overwriteBitmapFile below are
        // built from the same pieces, so the caller gets the location that was written.
        String picturesDir = CommonUtils.getPicturesDir() + "/send_img" + imageName + ".jpg";

        String imagePath = CommonUtils.getPicturesDir() + "/";
        String imageName1 = "send_img" + imageName + ".jpg";
        CommonUtils.overwriteBitmapFile(bitmap2, imagePath, imageName1);
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
        return picturesDir;
    }

    /**
     * Reads the intent extras into fields, so it must run before initView and setupViewPager,
     * which read isChatTeethImage, imageUrls, currentIndex and the flags. It falls back to the
     * session's current clinic when no "clinic_id" extra is given.
     */
    private void initData() {
        this.cacheDir = CommonUtils.getDentalLinkImageDir();
        this.progressDialog = new DialogHelper(this);
        this.imageInfoLoader = new CustomerImageUploader();
        this.clinicId = getIntent().getStringExtra("clinic_id");
        if (TextUtils.isEmpty(this.clinicId)) {
            this.clinicId = UserSession.getCurrentClinic().getClinicid();
        }
        this.customerId = getIntent().getStringExtra("customer_id");
        this.guids = getIntent().getStringArrayExtra("guids");
        // The "iswechat" flag gates the forward button in initBottomViews.
        this.isFromWechat = getIntent().getBooleanExtra("iswechat", false);
        this.currentIndex = getIntent().getIntExtra("image_index", 0);
        this.imageUrls = getIntent().getStringArrayExtra("image_urls");
        this.isDownloadable = getIntent().getBooleanExtra("is_download_able", false);
        this.isChooseMode = getIntent().getBooleanExtra("is_choose_image", false);
        this.isChatTeethImage = getIntent().getBooleanExtra("is_chat_teethimage", false);
        this.canEdit = getIntent().getBooleanExtra("is_can_edit", true);
        this.canDelete = getIntent().getBooleanExtra("is_can_delete", true);
        this.showTooth = getIntent().getBooleanExtra("is_show_tooth", true);
        this.deleteInternet = getIntent().getBooleanExtra("is_delete_internet", true);
        this.key1Flag = getIntent().getBooleanExtra("key_1", this.key1Flag);
        this.imageBeans = (List) getIntent().getSerializableExtra("image_data");
        // A non-empty record list builds imageUrls and guids. In choose mode it also seeds
        // selectedMap with records already flagged isSelected, keyed by SOPInstanceUID. studyUid
        // is taken from the first record only.
        if (this.imageBeans != null && this.imageBeans.size() > 0) {
            refreshImageArrays();
            this.studyUid = this.imageBeans.get(0).StudyUID;
            if (this.isChooseMode) {
                this.selectMode = 1;
                for (C1_CustomerImgBean temp : this.imageBeans) {
                    if (temp.isSelected) {
                        this.selectedMap.put(temp.SOPInstanceUID, temp);
                    }
                }
            }
        }
        String buckId = getIntent().getStringExtra("buck_id");
        // Runs whether or not imageBeans was given. If the repository returns a list, its paths
        // overwrite the imageUrls built above, while guids keep their earlier value.
        this.imageItems = ImageItemRepository.getInstance(this.context).getImagesByBucket(buckId);
        this.isCompress = getIntent().getBooleanExtra("is_compress", false);
        this.maxImageCount = getIntent().getIntExtra("can_add_image_size", 6);
        if (this.imageItems != null) {
            this.selectMode = 2;
            int count = this.imageItems.size();
            this.imageUrls = new String[count];
            for (int ii = 0; ii < count; ii++) {
                C2_ImageItem temp2 = this.imageItems.get(ii);
                this.imageUrls[ii] = temp2.sourcePath;
                boolean isChecked = temp2.isSelected;
                if (isChecked) {
                    this.selectedMap.put(temp2.imageId, temp2);
                }
            }
        }
    }

    /**
     * Builds the pager and configures every control from the state initData left behind. An empty
     * or missing URL list closes the activity at once. A saved STATE_POSITION overrides the
     * intent's "image_index", and a negative index is raised to 0. initBottomViews is called only
     * after currentGuid is set, because it decides the forward button's visibility from that
     * field.
     */
    private void setupViewPager(Bundle savedInstanceState) {
        if (this.imageUrls == null || this.imageUrls.length == 0) {
            finish();
            return;
        }
        this.pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this.imageUrls);
        this.pager.setAdapter(this.pagerAdapter);
        if (savedInstanceState != null) {
            this.currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        if (this.currentIndex < 0) {
            this.currentIndex = 0;
        }
        // The label is one-based: page index 0 of 5 reads "1/5".
        this.indexText.setText(((this.currentIndex + 1) + "") + "/" + this.pager.getAdapter().getCount());
        this.pager.setCurrentItem(this.currentIndex);
        if (this.currentIndex >= 0 && this.imageUrls.length > this.currentIndex) {
            this.currentImageUrl = this.imageUrls[this.currentIndex];
        }
        // guids may be shorter than imageUrls, or absent in bucket mode, so currentGuid is set
        // only when an entry exists.
        if (this.guids != null && this.guids.length > this.currentIndex && this.currentIndex >= 0) {
            this.currentGuid = this.guids[this.currentIndex];
        }
        initStatusBarSpace();
        initBottomViews();
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Keeps currentIndex, the label, currentImageUrl and currentGuid in step with the
            // visible page. In choose mode it also repaints the selection icon from the flag of
            // the matching record or item.
            @Override
            public void onPageSelected(int position) {
                C3_ImagePagerActivity.this.currentIndex = position;
                C3_ImagePagerActivity.this.updateImageInfoViews();
                C3_ImagePagerActivity.this.indexText.setText(((position + 1) + "") + "/" + C3_ImagePagerActivity.this.pager.getAdapter().getCount());
                C3_ImagePagerActivity.this.currentImageUrl = C3_ImagePagerActivity.this.imageUrls[position];
                if ((C3_ImagePagerActivity.this.guids != null) && (C3_ImagePagerActivity.this.guids.length > position)) {
                    C3_ImagePagerActivity.this.currentGuid = C3_ImagePagerActivity.this.guids[position];
                }
                if (C3_ImagePagerActivity.this.isChooseMode) {
                    if (C3_ImagePagerActivity.this.selectMode == 1) {
                        if ((C3_ImagePagerActivity.this.imageBeans != null) && (C3_ImagePagerActivity.this.imageBeans.size() > C3_ImagePagerActivity.this.currentIndex)) {
                            C3_ImagePagerActivity.this.updateSelectIcon(C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex).isSelected);
                        }
                    } else if ((C3_ImagePagerActivity.this.selectMode == 2) && (C3_ImagePagerActivity.this.imageItems != null) && (C3_ImagePagerActivity.this.imageItems.size() > C3_ImagePagerActivity.this.currentIndex)) {
                        C3_ImagePagerActivity.this.updateSelectIcon(C3_ImagePagerActivity.this.imageItems.get(C3_ImagePagerActivity.this.currentIndex).isSelected);
                    }
                }
            }
        });
        // The edit button first rejects demo clinics, then asks checkAccess with the clinic id and
        // an access key. Only when a current record exists does it start C4_EditImageActivity with
        // request code 70, passing the record's UIDs, title, description and four tooth quadrants.
        // onActivityResult copies the edited values back.
        this.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(C3_ImagePagerActivity.this.context);
                } else if (AppActionUtils.checkAccess(C3_ImagePagerActivity.this.context, C3_ImagePagerActivity.this.clinicId, "img_right-\u7f16\u8f91\u5f71\u50cf")) {
                    if ((C3_ImagePagerActivity.this.imageBeans != null) && (C3_ImagePagerActivity.this.imageBeans.size() > C3_ImagePagerActivity.this.currentIndex)) {
                        Intent intent = new Intent();
                        intent.setClass(C3_ImagePagerActivity.this, C4_EditImageActivity.class);
                        intent.putExtra("studyuid", ((C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).StudyUID));
                        intent.putExtra("seriesuid", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).SeriesUID);
                        intent.putExtra("sopuid", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).SOPInstanceUID);
                        intent.putExtra("title", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).title);
                        intent.putExtra("customer_id", C3_ImagePagerActivity.this.customerId);
                        intent.putExtra("contentdescription", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).contentdescription);
                        intent.putExtra("lt", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).lt);
                        intent.putExtra("rt", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).rt);
                        intent.putExtra("lb", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).lb);
                        intent.putExtra("rb", (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).rb);
                        C3_ImagePagerActivity.this.startActivityForResult(intent, 70);
                    }
                }
            }
        });
        // Deletion needs an access check like editing, but with its own key. confirmDeleteImage
        // then adds the demo-clinic check and a confirmation dialog.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppActionUtils.checkAccess(C3_ImagePagerActivity.this.context, C3_ImagePagerActivity.this.clinicId, "img_right1-\u5220\u9664\u5f71\u50cf")) {
                    C3_ImagePagerActivity.this.confirmDeleteImage();
                }
            }
        });
        // The download icon follows the "is_download_able" extra, and choose mode hides it again
        // below.
        if (this.isDownloadable) {
            this.downloadButton.setVisibility(View.VISIBLE);
        } else {
            this.downloadButton.setVisibility(View.GONE);
        }
        // Without records there is nothing to edit, delete or describe, so the info rows and the
        // action bar are hidden. With records, the action bar is hidden in either of these cases:
        // the clinic has neither hasPrivilege10302 nor hasPrivilege10303 and a customer id is set,
        // or the viewer was opened for a chat tooth image or with the "key_1" flag.
        if (this.imageBeans == null) {
            this.teethLayout.setVisibility(View.GONE);
            this.descLayout.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            this.separatorView.setVisibility(View.GONE);
        } else if ((!CurrentClinicPrivileges.hasPrivilege10302() && !CurrentClinicPrivileges.hasPrivilege10303() && !TextUtils.isEmpty(this.customerId)) || this.isChatTeethImage || this.key1Flag) {
            this.bottomBar.setVisibility(View.GONE);
        }
        // Choose mode replaces the download, forward, action and description controls with the
        // selection icon and a submit button whose label counts the selections.
        if (this.isChooseMode) {
            if (this.selectMode == 1) {
                if ((this.imageBeans != null) && (this.imageBeans.size() > this.currentIndex)) {
                    updateSelectIcon(this.imageBeans.get(this.currentIndex).isSelected);
                }
            } else if (this.selectMode == 2 && this.imageItems != null && this.imageItems.size() > this.currentIndex) {
                updateSelectIcon(this.imageItems.get(this.currentIndex).isSelected);
            }
            this.downloadButton.setVisibility(View.GONE);
            this.wechatButton.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            this.submitButton.setVisibility(View.VISIBLE);
            this.descLayout.setVisibility(View.GONE);
            this.separatorView.setVisibility(View.GONE);
            updateSubmitButton();
            this.selectIcon.setVisibility(View.VISIBLE);
            // Flips the flag of the record or item on the visible page through setItemSelected,
            // which refuses a new selection once the limit is reached.
            this.selectIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSelect;
                    if (C3_ImagePagerActivity.this.selectMode == 2) {
                        if (C3_ImagePagerActivity.this.imageItems != null && C3_ImagePagerActivity.this.imageItems.size() > C3_ImagePagerActivity.this.currentIndex) {
                            C2_ImageItem temp = C3_ImagePagerActivity.this.imageItems.get(C3_ImagePagerActivity.this.currentIndex);
                            isSelect = !temp.isSelected;
                            C3_ImagePagerActivity.this.setItemSelected(temp, isSelect);
                            return;
                        }
                    }
                    if (C3_ImagePagerActivity.this.selectMode == 1) {
                        if ((C3_ImagePagerActivity.this.imageBeans != null) && C3_ImagePagerActivity.this.imageBeans.size() > C3_ImagePagerActivity.this.currentIndex) {
                            C1_CustomerImgBean img = C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex);
                            isSelect = !img.isSelected;
                            C3_ImagePagerActivity.this.setItemSelected(img, isSelect);
                        }
                    }
                }
            });
            // Returns the selections to the caller. Taps that
            // CommonUtils.isRapidRepeatTwoHundredMs reports as a rapid repeat are ignored. The
            // returned list follows HashMap key order, not page order.
            this.submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    if (C3_ImagePagerActivity.this.isChooseMode) {
                        if (C3_ImagePagerActivity.this.selectMode == 1) {
                            Set<String> keySet = C3_ImagePagerActivity.this.selectedMap.keySet();
                            ArrayList<C1_CustomerImgBean> dataList = new ArrayList<>();
                            for (String key : keySet) {
                                C1_CustomerImgBean temp = (C1_CustomerImgBean) C3_ImagePagerActivity.this.selectedMap.get(key);
                                dataList.add(temp);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("customer_image_list", dataList);
                            C3_ImagePagerActivity.this.setResult(RESULT_OK, intent);
                            C3_ImagePagerActivity.this.finish();
                        } else if (C3_ImagePagerActivity.this.selectMode == 2) {
                            if (C3_ImagePagerActivity.this.isCompress) {
                                // The loading dialog is posted first and the resizing 100 ms later
                                // on the same handler, so the dialog can show before the decoding
                                // work occupies the main thread.
                                C3_ImagePagerActivity.this.handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressDialog.showLoadingWithText(C3_ImagePagerActivity.this.getString(R.string.please_wait));
                                    }
                                });
                                C3_ImagePagerActivity.this.handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Set<String> keySet = C3_ImagePagerActivity.this.selectedMap.keySet();
                                        Iterator<String> iterable = keySet.iterator();
                                        ArrayList<C2_ImageItem> dataList = new ArrayList<>();
                                        while (iterable.hasNext()) {
                                            String key = iterable.next();
                                            C2_ImageItem temp = (C2_ImageItem) C3_ImagePagerActivity.this.selectedMap.get(key);
                                            String imgName = CommonUtils.generateUuidNumber();
                                            // This changes the shared item itself, so the returned
                                            // item points at the compressed file, not the
                                            // original.
                                            temp.sourcePath = C3_ImagePagerActivity.this.resizeAndSaveImage(temp.sourcePath, imgName);
                                            dataList.add(temp);
                                        }
                                        Intent intent = new Intent();
                                        // The list is sent with "is_from_choose_img" set to true,
                                        // the same extras as the uncompressed path below.
                                        intent.putExtra("image_list", dataList);
                                        intent.putExtra("is_from_choose_img", true);
                                        C3_ImagePagerActivity.this.setResult(RESULT_OK, intent);
                                        C3_ImagePagerActivity.this.progressDialog.dismissQuietly();
                                        C3_ImagePagerActivity.this.finish();
                                    }
                                }, 100);
                            } else {
                                Set<String> keySet = C3_ImagePagerActivity.this.selectedMap.keySet();
                                ArrayList<C2_ImageItem> dataList = new ArrayList<>();
                                for (String key : keySet) {
                                    C2_ImageItem temp = (C2_ImageItem) C3_ImagePagerActivity.this.selectedMap.get(key);
                                    dataList.add(temp);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("image_list", dataList);
                                intent.putExtra("is_from_choose_img", true);
                                C3_ImagePagerActivity.this.setResult(RESULT_OK, intent);
                                C3_ImagePagerActivity.this.finish();
                            }
                        }
                    }
                }
            });
        } else {
            this.selectIcon.setVisibility(View.GONE);
        }
        updateImageInfoViews();
        // Value 0 is View.VISIBLE. The edit and delete icons are then hidden one by one when the
        // clinic lacks the matching privilege or the caller disabled them with "is_can_edit" or
        // "is_can_delete".
        if (this.bottomBar.getVisibility() == 0) {
            if (!CurrentClinicPrivileges.hasPrivilege10302()) {
                this.editButton.setVisibility(View.GONE);
            } else if (!this.canEdit) {
                this.editButton.setVisibility(View.GONE);
            }
            if (!CurrentClinicPrivileges.hasPrivilege10303()) {
                this.deleteButton.setVisibility(View.GONE);
            } else if (!this.canDelete) {
                this.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets RESULT_CANCELED (0) with an empty intent, replacing any result set earlier in the same
     * back press.
     */
    private void cancelResult() {
        Intent intent = new Intent();
        setResult(0, intent);
    }

    private void updateSelectIcon(boolean isSelect) {
        if (isSelect) {
            this.selectIcon.setImageResource(R.mipmap.selected);
        } else {
            this.selectIcon.setImageResource(R.mipmap.not_select);
        }
    }

    /**
     * Returns the hex MD5 of the string's UTF-8 bytes; downloadImage uses it to name downloaded
     * files. Returns null when the algorithm or charset is unavailable.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte aHash : hash) {
            // Pads bytes below 0x10 so each byte yields two characters. Byte 0x0A gives "a" from
            // toHexString and becomes "0a", which keeps the result 32 characters long.
            if ((aHash & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(aHash & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The button is enabled only when at least one image is selected. With 2 of 6 chosen, the
     * label is the finish text followed by "(2/6)".
     */
    private void updateSubmitButton() {
        if (this.selectedMap.size() > 0) {
            this.submitButton.setEnabled(true);
            this.submitButton.setTextColor(getResources().getColor(R.color.orange_title));
            this.submitButton.setText(getString(R.string.finish) + "(" + this.selectedMap.size() + "/" + this.maxImageCount + ")");
        } else {
            this.submitButton.setEnabled(false);
            this.submitButton.setTextColor(getResources().getColor(R.color.C_CCCCCC));
            this.submitButton.setText(getString(R.string.finish));
        }
    }

    /**
     * Binds the title bar, action bar, pager, page label and selection icon and sets their default
     * look. The bottom info views are bound later in initBottomViews. It needs isChatTeethImage
     * from initData to pick the text of the right-hand button.
     */
    private void initView() {
        this.topBar = (LinearLayout) findViewById(R.id.top_bar);
        this.teethLayout = (LinearLayout) findViewById(R.id.teeth_linearlayout);
        this.descLayout = (LinearLayout) findViewById(R.id.desc_linearlayout);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.subtitleText = (TextView) findViewById(R.id.btn_right);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.titleBarLayout = (RelativeLayout) findViewById(R.id.title_rl);
        this.titleText.setText(R.string.edit_img);
        this.bottomBar = (LinearLayout) findViewById(R.id.ll_photoview_bottombar);
        this.editButton = (ImageView) findViewById(R.id.photo_editbtn);
        this.editButton.setImageResource(R.drawable.icon_edit_black);
        this.deleteButton = (ImageView) findViewById(R.id.photo_deletebtn);
        this.deleteButton.setImageResource(R.drawable.icon_delete_red);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.titleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
        setStatusBarColor(R.color.title_bg);
        this.subtitleText.setText(getString(R.string.c3_imagepageractivity_download_text));
        this.submitButton.setVisibility(View.GONE);
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.indexText = (TextView) findViewById(R.id.index_text);
        this.selectIcon = (ImageView) findViewById(R.id.selectIcon);
        if (this.isChatTeethImage) {
            this.subtitleText.setText(getString(R.string.choose));
        }
    }

    /**
     * Sends request code 357 with the current record's UIDs through
     * imageInfoLoader.submitDicomInstance. OnResponseResults treats the 357 result as the outcome
     * of deleting that record. Without a current record the task returns null, which is reported
     * as a failed deletion.
     */
    public void requestImageInfo() {
        this.progressDialog.showLoadingWithText(getString(R.string.loading_please_wait));
        new RequestTask(this.context, 357, this) {

            @Override
            public Object executeRunnableRequestData() {
                if (C3_ImagePagerActivity.this.imageBeans != null && C3_ImagePagerActivity.this.imageBeans.size() > C3_ImagePagerActivity.this.currentIndex) {
                    return C3_ImagePagerActivity.this.imageInfoLoader.submitDicomInstance(C3_ImagePagerActivity.this.context, C3_ImagePagerActivity.this.customerId, ((C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).StudyUID), ((C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).SeriesUID), (C3_ImagePagerActivity.this.imageBeans.get(C3_ImagePagerActivity.this.currentIndex)).SOPInstanceUID);
                }
                return null;
            }
        };
    }

    /**
     * Saves the visible page's image into cacheDir under a name derived from the MD5 of its URL,
     * so the same URL maps to the same file. The directory is created on first use.
     */
    void downloadImage() {
        this.fileName = md5(this.currentImageUrl) + ".jpg";
        if (this.fileName == null || this.fileName.length() <= 0) {
            Toast.makeText(this, getString(R.string.the_image_can_not_download), Toast.LENGTH_SHORT).show();
            return;
        }
        this.imageFile = new File(this.cacheDir);
        if (!this.imageFile.exists()) {
            this.imageFile.mkdirs();
        }
        this.imageFile = new File(this.cacheDir, this.fileName);
        // An existing file is reported as already downloaded and no request is made.
        if (this.imageFile.exists()) {
            Toast.makeText(this, getString(R.string.the_image_has_download), Toast.LENGTH_SHORT).show();
            return;
        }
        this.progressDialog.showLoadingWithText(getString(R.string.downloading));
        // Network I/O runs on a plain thread. Only a 200 response that is decoded and saved
        // reaches message 1; every other status or thrown exception ends at message 0.
        new Thread() {

            @Override
            public void run() {
                HttpResponse execute;
                try {
                    if (C3_ImagePagerActivity.this.currentImageUrl != null) {
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            execute = client.execute(new HttpGet(C3_ImagePagerActivity.this.currentImageUrl));
                            if (execute.getStatusLine().getStatusCode() == 200) {
                                InputStream inputStream2 = execute.getEntity().getContent();
                                try {
                                    Bitmap bp = BitmapFactory.decodeStream(inputStream2);
                                    CommonUtils.saveImageToGallery(C3_ImagePagerActivity.this.context, bp, C3_ImagePagerActivity.this.imageFile);
                                } finally {
                                    inputStream2.close();
                                }
                                C3_ImagePagerActivity.this.handler.sendEmptyMessage(1);
                                return;
                            }
                        } finally {
                            // Runs on every exit from the request, including the early return
                            // after success, so the client's connections are released.
                            client.getConnectionManager().shutdown();
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                }
                C3_ImagePagerActivity.this.handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Rebuilds imageUrls and guids from imageBeans, one slot per record. A record with local_path
     * shows that file; otherwise its URL gets "&Columns=" plus imageColumns appended, e.g.
     * "&Columns=1000". The guid joins StudyUID, SeriesUID and SOPInstanceUID with "|". Null
     * records leave null slots in both arrays.
     */
    public void refreshImageArrays() {
        this.imageUrls = new String[this.imageBeans.size()];
        this.guids = new String[this.imageBeans.size()];
        UserSession.getUserInfo().getImage();
        for (int i = 0; i < this.imageBeans.size(); i++) {
            C1_CustomerImgBean item = this.imageBeans.get(i);
            if (item != null) {
                if (!TextUtils.isEmpty(item.local_path)) {
                    this.imageUrls[i] = item.local_path;
                } else {
                    this.imageUrls[i] = item.getUrl() + "&Columns=" + this.imageColumns;
                }
                this.guids[i] = item.StudyUID + "|" + item.SeriesUID + "|" + item.SOPInstanceUID;
            }
        }
    }

    /**
     * Over 300 ms, slides the info panel down by its own height plus the top bar's height, and
     * slides the top bar up by its own height. fillAfter holds the end positions until the top
     * animation's listener sets both views GONE.
     */
    public void hideBottomBars() {
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (this.bottomInfoLayout.getHeight() + this.topBar.getHeight()));
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.bottomInfoLayout.startAnimation(animation);
        TranslateAnimation topAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-this.topBar.getHeight()));
        topAnimation.setDuration(300);
        topAnimation.setFillAfter(true);
        this.topBar.startAnimation(topAnimation);
        topAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                C3_ImagePagerActivity.this.topBar.setVisibility(View.GONE);
                C3_ImagePagerActivity.this.bottomInfoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    /**
     * Binds the bottom info views and the download and forward buttons. Must run after currentGuid
     * is set. The forward button appears, with its listener attached, only for a WeChat origin
     * that has a customer id, a current guid and hasPrivilege10305.
     */
    public void initBottomViews() {
        this.bottomInfoLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        this.teethPosView = (TeethPosView) findViewById(R.id.teeth_pos_view);
        this.teethPosView.setTextColor(getResources().getColor(R.color.orange_title));
        this.contentText = (TextView) findViewById(R.id.tv_content);
        this.downloadButton = (ImageView) findViewById(R.id.photo_downloadbtn);
        this.wechatButton = (ImageView) findViewById(R.id.iv_wechat);
        this.separatorView = findViewById(R.id.bottombar_seperatorview);
        this.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(C3_ImagePagerActivity.this.context);
                } else if (AppActionUtils.checkAccess(C3_ImagePagerActivity.this.context, C3_ImagePagerActivity.this.clinicId, "img_download-\u4e0b\u8f7d\u56fe\u7247")) {
                    permissionHelper = PermissionHelper.newInstance();
                    // After storage permission is granted, checkManageStorage must also pass
                    // before downloadImage starts, and a denial does nothing. The helper is kept
                    // in a field so onRequestPermissionsResult can forward the system callback to
                    // it.
                    permissionHelper.requestStorage((Activity) C3_ImagePagerActivity.this.context, null, false, new PermissionRequester.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            if(permissionHelper.checkManageStorage()) {
                                downloadImage();
                            }
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        if (!this.isFromWechat || TextUtils.isEmpty(this.customerId) || TextUtils.isEmpty(this.currentGuid) || !CurrentClinicPrivileges.hasPrivilege10305()) {
            this.wechatButton.setVisibility(View.GONE);
        } else {
            this.wechatButton.setVisibility(View.VISIBLE);
            this.wechatButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UserSession.isDemoClinic()) {
                        UserSession.showDemoClinicUnavailable(C3_ImagePagerActivity.this.context);
                        return;
                    }
                    // The image is sent only after the user confirms the dialog; the other
                    // button's listener does nothing.
                    C3_ImagePagerActivity.this.progressDialog.showAlert(C3_ImagePagerActivity.this.getString(R.string.send_to_my_wechat), C3_ImagePagerActivity.this.getString(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            C3_ImagePagerActivity.this.sendImageToWechat();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        }
    }

    /**
     * On API 19 and above, where onCreate makes the status bar translucent, sizes the placeholder
     * view to the system status bar height. Below API 19 it hides the placeholder.
     */
    public void initStatusBarSpace() {
        this.statusBarView = findViewById(R.id.status_bar_view);
        if (Build.VERSION.SDK_INT < 19) {
            this.statusBarView.setVisibility(View.GONE);
            return;
        }
        int mStatusBarHeight = getDimenPixelSizeByName(getResources(), "status_bar_height");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mStatusBarHeight);
        this.statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Adds or removes item from selectedMap under its mode's key, stores the flag on the item, and
     * refreshes the icon and submit button. A new selection is refused with an alert once the map
     * holds maxImageCount entries, e.g. a 7th pick with a limit of 6. Deselecting is never
     * limited. item must be a C1_CustomerImgBean in mode 1 and a C2_ImageItem in mode 2, or the
     * casts fail.
     */
    public void setItemSelected(Object item, boolean isSelect) {
        if (isSelect) {
            if (this.selectedMap.size() >= this.maxImageCount) {
                this.progressDialog.showAlert(getString(R.string.can_not_add_more_image), getString(R.string.max_can_choose_picture_count, this.maxImageCount), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                return;
            } else if (this.selectMode == 1) {
                this.selectedMap.put(((C1_CustomerImgBean) item).SOPInstanceUID, item);
            } else if (this.selectMode == 2) {
                this.selectedMap.put(((C2_ImageItem) item).imageId, item);
            }
        } else if (this.selectMode == 1) {
            this.selectedMap.remove(((C1_CustomerImgBean) item).SOPInstanceUID);
        } else if (this.selectMode == 2) {
            this.selectedMap.remove(((C2_ImageItem) item).imageId);
        }
        if (this.selectMode == 1) {
            ((C1_CustomerImgBean) item).isSelected = isSelect;
        } else if (this.selectMode == 2) {
            ((C2_ImageItem) item).isSelected = isSelect;
        }
        updateSelectIcon(isSelect);
        updateSubmitButton();
    }

    /**
     * Sends currentGuid for the customer through ChatMessageSync.sendGuidsRemark as request code
     * 6046. The result lands in the non-357 branch of OnResponseResults.
     */
    protected void sendImageToWechat() {
        this.progressDialog.showLoadingWithText(getString(R.string.sending_please_wait));
        new RequestTask(this.context, 6046, this) {

            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendGuidsRemark(C3_ImagePagerActivity.this.context, C3_ImagePagerActivity.this.clinicId, C3_ImagePagerActivity.this.customerId, C3_ImagePagerActivity.this.currentGuid, "1", null, null);
            }
        };
    }

    /**
     * Receives RequestTask results by request code and dismisses the progress dialog first in
     * every case. Results are read as Boolean or null.
     */
    @Override
    public void OnResponseResults(int requestCode, Object result) {
        this.progressDialog.dismissQuietly();
        if (requestCode == 357) {
            if (result == null) {
                ToastUtils.show(this.context, getString(R.string.can_not_delete_image), Toast.LENGTH_SHORT);
            } else if (((Boolean) result).booleanValue()) {
                this.changed = true;
                ToastUtils.show(this.context, getString(R.string.delete_success), Toast.LENGTH_SHORT);
                // After a confirmed deletion the current record is removed. Removing the last
                // record leaves through onBackPressed, which returns the empty list to the caller.
                // If the removed page was the last one, the index steps back: with 3 records and
                // index 2, the size becomes 2 and the index becomes 1.
                this.imageBeans.remove(this.currentIndex);
                if (this.imageBeans.size() == 0) {
                    onBackPressed();
                    return;
                }
                if (this.currentIndex == this.imageBeans.size() && this.imageBeans.size() - 1 >= 0) {
                    this.currentIndex = this.imageBeans.size() - 1;
                }
                if (this.currentIndex < 0) {
                    this.currentIndex = 0;
                }
                refreshImageArrays();
                // currentImageUrl and currentGuid are refreshed from the rebuilt arrays, so later
                // downloads and sends target the page now shown.
                this.currentImageUrl = this.imageUrls[this.currentIndex];
                this.currentGuid = this.guids[this.currentIndex];
                // setPaths calls notifyDataSetChanged, so the pager rebuilds its fragments from
                // the new paths.
                this.pagerAdapter.setPaths(this.imageUrls);
                this.indexText.setText(((this.currentIndex + 1) + "") + "/" + this.imageUrls.length);
                this.pager.setCurrentItem(this.currentIndex);
                updateImageInfoViews();
            } else {
                ToastUtils.show(this.context, getString(R.string.can_not_delete_image), Toast.LENGTH_SHORT);
            }
        } else if (result == null) {
            ToastUtils.show(this.context, getString(R.string.can_not_send), Toast.LENGTH_SHORT);
        } else if (((Boolean) result).booleanValue()) {
            ToastUtils.show(this.context, getString(R.string.send_image_success), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(this.context, getString(R.string.can_not_send), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Over 300 ms, slides the info panel up from its own height below and the top bar down from
     * above. The top bar is made visible here; toggleBars makes the info panel visible beforehand.
     */
    public void showBottomBars() {
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, (float) this.bottomInfoLayout.getHeight(), 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.bottomInfoLayout.startAnimation(animation);
        TranslateAnimation topAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.topBar.getHeight()), 0.0f);
        topAnimation.setDuration(300);
        topAnimation.setFillAfter(true);
        this.topBar.startAnimation(topAnimation);
        this.topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation, then either deletes on the server through requestImageInfo when
     * deleteInternet is set, or removes the record from the local list only. The local branch
     * applies the same empty-list exit and index step-back as OnResponseResults.
     */
    protected void confirmDeleteImage() {
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(this.context);
        } else {
            this.progressDialog.showAlert(getString(R.string.hint), getString(R.string.c3_imagepageractivity_delete_hint_text), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (C3_ImagePagerActivity.this.deleteInternet) {
                        C3_ImagePagerActivity.this.requestImageInfo();
                        return;
                    }
                    C3_ImagePagerActivity.this.imageBeans.remove(C3_ImagePagerActivity.this.currentIndex);
                    C3_ImagePagerActivity.this.changed = true;
                    if (C3_ImagePagerActivity.this.imageBeans.size() == 0) {
                        C3_ImagePagerActivity.this.onBackPressed();
                        return;
                    }
                    if (C3_ImagePagerActivity.this.currentIndex == C3_ImagePagerActivity.this.imageBeans.size() && C3_ImagePagerActivity.this.imageBeans.size() - 1 >= 0) {
                        C3_ImagePagerActivity.this.currentIndex = C3_ImagePagerActivity.this.imageBeans.size() - 1;
                        if (C3_ImagePagerActivity.this.currentIndex < 0) {
                            C3_ImagePagerActivity.this.currentIndex = 0;
                        }
                    }
                    C3_ImagePagerActivity.this.refreshImageArrays();
                    C3_ImagePagerActivity.this.pagerAdapter.setPaths(C3_ImagePagerActivity.this.imageUrls);
                    C3_ImagePagerActivity.this.indexText.setText(((C3_ImagePagerActivity.this.currentIndex + 1) + "") + "/" + C3_ImagePagerActivity.this.imageUrls.length);
                    C3_ImagePagerActivity.this.pager.setCurrentItem(C3_ImagePagerActivity.this.currentIndex);
                    C3_ImagePagerActivity.this.updateImageInfoViews();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Fills the tooth-position and description rows for the current record. The teeth row shows
     * when any of the four quadrants is non-empty and showTooth is set. The description row shows
     * when the description is non-empty, and the separator shows if either row does. Choose mode
     * and chat-tooth mode hide the description and separator whatever the record holds. Without a
     * current record nothing changes.
     */
    public void updateImageInfoViews() {

        if ((this.imageBeans != null) && this.imageBeans.size() > this.currentIndex) {
            C1_CustomerImgBean cur = this.imageBeans.get(this.currentIndex);
            boolean showBottom = false;
            if (!TextUtils.isEmpty(cur.lt) || !TextUtils.isEmpty(cur.lb) || !TextUtils.isEmpty(cur.rt) || !TextUtils.isEmpty(cur.rb)) {
                if (this.showTooth) {
                    showBottom = true;
                    this.teethLayout.setVisibility(View.VISIBLE);
                    this.teethPosView.setTeethLB(CommonUtils.spaceBetweenChars(cur.lb));
                    this.teethPosView.setTeethLT(CommonUtils.spaceBetweenChars(cur.lt));
                    this.teethPosView.setTeethRB(CommonUtils.spaceBetweenChars(cur.rb));
                    this.teethPosView.setTeethRT(CommonUtils.spaceBetweenChars(cur.rt));
                } else {
                    this.teethLayout.setVisibility(View.GONE);
                }
            } else {
                this.teethLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(cur.contentdescription)) {
                this.descLayout.setVisibility(View.GONE);
            } else {
                showBottom = true;
                this.descLayout.setVisibility(View.VISIBLE);
                this.contentText.setText(cur.contentdescription);
            }
            if (showBottom) {
                this.separatorView.setVisibility(View.VISIBLE);
            } else {
                this.separatorView.setVisibility(View.GONE);
            }
            if (this.isChooseMode || this.isChatTeethImage) {
                this.descLayout.setVisibility(View.GONE);
                this.separatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips barsVisible and animates to the new state. The info panel is made visible before
     * showBottomBars, so its slide-in can be seen.
     */
    public void toggleBars() {
        this.barsVisible = !this.barsVisible;
        if (this.barsVisible) {
            this.bottomInfoLayout.setVisibility(View.VISIBLE);
            showBottomBars();
        } else {
            hideBottomBars();
        }
    }

    /**
     * Applies only a RESULT_OK (-1) reply with data to request code 70, which comes from the edit
     * screen. The returned quadrants, "remark" and title overwrite the current record, the info
     * rows are redrawn, and changed is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 70 && resultCode == -1 && this.imageBeans != null && this.imageBeans.size() > this.currentIndex) {
                C1_CustomerImgBean cur = this.imageBeans.get(this.currentIndex);
                String newLT = data.getStringExtra("lt");
                String newLB = data.getStringExtra("lb");
                String newRT = data.getStringExtra("rt");
                String newRB = data.getStringExtra("rb");
                String contentDescription = data.getStringExtra("remark");
                String title = data.getStringExtra("title");
                cur.lt = newLT;
                cur.lb = newLB;
                cur.rt = newRT;
                cur.rb = newRB;
                cur.contentdescription = contentDescription;
                cur.title = title;
                updateImageInfoViews();
                this.changed = true;
            }
        }
    }

    /**
     * When records exist, returns them with studyUid and the changed flag under result code 0. In
     * bucket choose mode, cancelResult then replaces that with an empty cancel result.
     */
    @Override
    public void onBackPressed() {
        if (this.imageBeans != null) {
            Intent intent = new Intent();
            intent.putExtra("StudyUID", this.studyUid);
            intent.putExtra("image_data", (Serializable) this.imageBeans);
            intent.putExtra("ischange", this.changed);
            setResult(0, intent);
        }
        if (this.isChooseMode && this.selectMode == 2) {
            cancelResult();
        }
        super.onBackPressed();
    }

    /**
     * Landscape goes full screen and hides the bars by setting barsVisible to true before
     * toggleBars flips it. Portrait leaves full screen and shows the bars by setting it to false
     * first. The status bar placeholder follows: hidden in landscape, and shown in portrait on API
     * 19 and above.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The OR sets the fullscreen bit and keeps the other window flags.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.barsVisible = true;
            toggleBars();
            this.statusBarView.setVisibility(View.GONE);
            return;
        }
        // Clears only the fullscreen bit and leaves the other window flags as they were.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.barsVisible = false;
        toggleBars();
        if (Build.VERSION.SDK_INT >= 19) {
            this.statusBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tintEnabled is cleared before super.onCreate runs. The three init steps must stay in this
     * order: data first, then the top views, then the pager and bottom views, which depend on
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.tintEnabled = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_image_pager);
        initData();
        initView();
        setupViewPager(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper!=null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the visible page so that, after recreation, setupViewPager restores it over the
     * intent's start index.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("STATE_POSITION", this.pager.getCurrentItem());
    }

    @Override
    public void on_btn_back(View view) {
        onBackPressed();
    }

    /**
     * Serves one HeadviewFragment per path. As a FragmentStatePagerAdapter, it destroys fragments
     * that leave the offscreen range and keeps their saved state.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] paths;

        public ImagePagerAdapter(FragmentManager fm, String[] paths2) {
            super(fm);
            this.paths = paths2;
        }

        /**
         * Swaps in a new path array without creating a new adapter; it is called after each
         * deletion.
         */
        public void setPaths(String[] paths2) {
            this.paths = paths2;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null array counts as no pages.
            return this.paths == null ? 0 : this.paths.length;
        }

        @Override
        public Fragment getItem(int position) {
            return HeadviewFragment.newInstance(this.paths[position]);
        }

        // Forces every page to be recreated after the paths change
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
