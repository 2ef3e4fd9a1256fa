/*
 * Shows one customer of a clinic and the actions on that customer. readIntentExtras takes the
 * customer and mode flags from the launching intent and resolves the clinic's version and
 * privileges. initView and refreshMenu then build a grid of entries filtered by those privileges,
 * and updateCustomerViews fills the header. Network work runs through RequestTask, and
 * OnResponseResults handles each result by its request code: 0 avatar upload, 252 delete, 10311
 * reload, 1909 WeChat unbind, 800923 save. customer holds the record on screen, while
 * editedCustomer carries its ids plus the fields changed here for saveCustomer. Child screens
 * report back through onActivityResult, which updates the group or picture, or chains camera or
 * gallery, then crop, then upload.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_CustomerDetailGridAdapter;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.C1_CustomerDetailItem;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.MyGridView;
import com.jalraria.doctor.app.view.OverFlowTextView;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C1_CustomerDetailActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, OverFlowTextView.TextChangeListener {
    // 一些状态标记
    public boolean calledFlag = false;
    private boolean isProfessionVersion = false;// 专业版
    /**
     * Filled from canManageCustomerAsDoctor and canViewCustomer in readIntentExtras. Together
     * these decide which rows the more-actions popup shows and whether the title action is
     * visible.
     */
    private boolean hasSalesPermission;
    private boolean hasCustomerPermission;
    /**
     * Read from the "key_1" extra. When true, the document entry opens D8_CustomerInfoAcitivity,
     * refreshMenu hides several entries, onCreate skips reloadCustomer, and updateCustomerViews
     * hides header parts unless the screen came from chat.
     */
    private boolean key1Flag = false;
    /**
     * Read from "key_2" and passed on unchanged, as "key_3" to D8_CustomerInfoAcitivity and as
     * "key_2" to C1_RecordActivity.
     */
    private String key2Value;
    private boolean isFromChat;
    private boolean isFromCustomerFetch;
    /**
     * True when getIsmy() equals "1". It is worked out again after each reload, and it widens the
     * privilege checks for the appointment and visit entries in refreshMenu.
     */
    private boolean isMemberPage;

    /**
     * hideSms removes the SMS button and its divider in initView. hideAdd keeps the title action
     * hidden in updateCustomerViews.
     */
    private boolean hideSms = false;
    private boolean hideAdd = false;
    private String customerId;
    /**
     * Starts empty, but getStringExtra yields null when "current_group" is missing.
     * onActivityResult overwrites it with whatever a child screen returns.
     */
    private String currentGroup = "";
    /**
     * The camera writes to cameraFilePath. Crop output lands in cameraTempPath, which is both
     * decoded for the preview and passed to uploadAvatar.
     */
    private String cameraFilePath;    //拍照文件的原始路径
    private String cameraTempPath;    //裁剪输出的临时路径
    private boolean hasMemberCard = false;// 是否有会员卡
    private boolean isWechatBound;    // 是否绑定了微信
    /**
     * True means the remark shows on one line. The expand control flips it and swaps the arrow.
     */
    private boolean expandedFlag = true;
    private CustomerBean customer;
    /**
     * Receives the same customer and clinic ids as customer in readIntentExtras. Later steps set
     * only the fields changed on this screen, such as group, picture and WeChat flag, so
     * saveCustomer gets that subset.
     */
    private CustomerBean editedCustomer = new CustomerBean();
    /**
     * Set inside the request body and cleared in its callback. While it is true, loadCustomerData
     * returns early instead of starting a second approval request.
     */
    private boolean isLoadingAppInfo = false;// 是否正在获取App信息

    private ClinicInfo clinicInfo;
    private final int fixedValue = 0;//固定数值
    /**
     * Created the first time a reload finds no customer, then reused for later not-found alerts.
     */
    private DialogHelper callDialog;
    /**
     * Created in readIntentExtras. It serves both as the loading indicator and as the host for the
     * confirm alerts, so nothing that uses it may run before readIntentExtras.
     */
    private DialogHelper loadingDialog;
    private CustomerService customerApi;
    /**
     * Holds the permission helper of the request in progress so that onRequestPermissionsResult
     * can forward results to it. Each grant callback clears it before acting.
     */
    private PermissionHelper photoPicker; // 统一管理拍照和本地图片选择
    /**
     * Shared by the phone chooser and the avatar dialog, so it points at whichever was built last.
     * PhoneListAdapter rows and the avatar buttons dismiss it through this field.
     */
    private Dialog currentDialog = null;
    private Dialog pendingDialog = null;
    /**
     * Set by launchCamera from PermissionHelper.getFileUriWithGrant. The result for request 300
     * reads it back as the image to crop.
     */
    private Uri cameraUri = null;

    // topbar
    private ImageView backgroundImage;
    /**
     * Its visibility is written in initTitleBarViews and again in updateCustomerViews. The last
     * write in updateCustomerViews decides what stays on screen.
     */
    private LinearLayout actionBarLayout;
    // content 各个元素声明
    private LinearLayout avatarContainer;
    private RoundRectImageView avatarImage;
    private TextView nameView;
    /**
     * Reports through onOverflowChanged whether its text overflows, and that report shows or hides
     * expandLayout.
     */
    private OverFlowTextView remarkText;
    private ImageView expandButton;
    private RelativeLayout expandLayout;
    private RelativeLayout remarkLayout;
    private RelativeLayout avatarLayout;
    private TextView avatarText;
    private ImageView vipIcon;
    private ImageView historyIcon;// 有病史
    private ImageView genderIcon;
    private ImageView debtIcon;// 有欠债
    private ImageView advancePayIcon;// 有预存
    private ImageView hiddenIcon;
    private ImageView wechatIcon;// 微信
    private ImageView tagIcon;
    private ImageView tagBadgeIcon;
    private ImageView sexIcon;
    private ScrollView scrollView;
    private C1_CustomerDetailGridAdapter gridAdapter;
    private List<C1_CustomerDetailItem> menuItems = new ArrayList<>();
    /**
     * Parallel to menuItemIcons index by index, because refreshMenu pairs name i with icon i.
     * applyMenuMode replaces both arrays together, and refreshMenu may swap the membercard name in
     * place.
     */
    private int[] menuItemNames = { R.string.docment, R.string.handle, R.string.bill, R.string.img, R.string.record, R.string.appointment,
            R.string.visit, R.string.consultation, R.string.prepaid, R.string.membercard, R.string.discount_coupon };
    /**
     * Must keep the same length and order as menuItemNames, or entries get the wrong icon or go
     * out of bounds.
     */
    private int[] menuItemIcons = { R.mipmap.ic_menu_docment, R.mipmap.ic_menu_handle, R.mipmap.ic_menu_bill, R.mipmap.ic_menu_img, R.mipmap.ic_menu_record, R.mipmap.ic_menu_appointment, R.mipmap.ic_menu_visit,
            R.mipmap.ic_menu_consultation, R.mipmap.ic_menu_prepaid, R.mipmap.ic_menu_membercard, R.mipmap.ic_menu_discount_coupon };

    /** 获取拍照的原始临时路径 */
    private String getCameraPath() {
        // The file name is fixed, so each capture overwrites the previous one.
        return CommonUtils.getPicturesDir() + "/camera.jpg";
    }

    // 读取Extra
    private void readIntentExtras() {
        // Must run before initView. Every view setup and privilege check reads the customer,
        // clinicInfo and flags set here.
        Intent intent = this.getIntent();
        String customerClinicId = "";
        customerId = "";
        if (intent != null) {
            // May be null when the caller passes only ids. The fallback below then builds a bare
            // customer.
            customer = (CustomerBean) intent.getSerializableExtra("customerData");
            isFromChat = intent.getBooleanExtra("is_from_chat", false);
            isFromCustomerFetch = intent.getBooleanExtra("isGetCustomer", false);
            customerClinicId = intent.getStringExtra("clinic_id");
            // The 'clinic_id' extra wins; the customer's clinic is used only when that extra is
            // absent or empty.
            if (customer != null && TextUtils.isEmpty(customerClinicId)) {
                customerClinicId = customer.getClinicuniqueid();
            }
            // Used only when no serialized customer arrived, as the id of the bare CustomerBean
            // built below.
            customerId = intent.getStringExtra("customer_id");
            currentGroup = intent.getStringExtra("current_group");
            hideSms = intent.getBooleanExtra("is_hide_sms", false);
            hideAdd = intent.getBooleanExtra("is_hide_add", false);
            hasMemberCard = intent.getBooleanExtra("is_has_membercard", false);
            key1Flag = intent.getBooleanExtra("key_1", false);
            key2Value = intent.getStringExtra("key_2");
            if (customer != null) {
                // Computed here only for a serialized customer. A bare customer leaves
                // isMemberPage false until the reload response sets it.
                isMemberPage = "1".equals(customer.getIsmy());// 是否为会员页面
            }
        }
        // Without a serialized customer, a bare one is built from the extras. editedCustomer
        // always gets the same customer and clinic ids as customer, so the update request targets the
        // same record.
        if (customer == null) {
            customer = new CustomerBean();
            customer.setCustomerid(customerId);
            editedCustomer.setCustomerid(customerId);

            customer.setClinicuniqueid(customerClinicId);
            editedCustomer.setClinicuniqueid(customerClinicId);
        } else {
            editedCustomer.setCustomerid(customer.getCustomerid());

            editedCustomer.setClinicuniqueid(customer.getClinicuniqueid());
        }
        // 初始化Dialog
        loadingDialog = new DialogHelper(this);

        // Holds the state of the last request: getCustomer and getHeadImageUrl read results that
        // loadFloatCustomer and uploadHeadImage left on this same instance.
        customerApi = new CustomerService();
        // clinicInfo is resolved from the customer's clinic, so this must follow the fallback above;
        // every privilege check below depends on it.
        clinicInfo = UserSession.getClinicOrCurrent(customer.getClinicuniqueid());
        boolean isFlagship = clinicInfo.isFlagshipVersion();
        // The intent's group only fills a gap: it is applied when patgroup is empty. The basic
        // version writes it even when empty; flagship writes it only when non-empty.
        if (TextUtils.isEmpty(customer.getPatgroup())) {
            if (!isFlagship) {// 基础版
                customer.setPatgroup(currentGroup);
                editedCustomer.setPatgroup(currentGroup);
            } else {// 旗舰版
                if (!TextUtils.isEmpty(currentGroup)) {
                    customer.setPatgroup(currentGroup);
                    editedCustomer.setPatgroup(currentGroup);
                }
            }
        }
        isProfessionVersion = clinicInfo.isProfessionVersion();
        // Adapter准备
        gridAdapter = new C1_CustomerDetailGridAdapter(this);

        // Both results gate the more-actions popup rows and the title action, and neither is
        // recomputed after a reload.
        hasSalesPermission = ClinicPrivilegeChecks.canManageCustomerAsDoctor(clinicInfo, customer);
        hasCustomerPermission = ClinicPrivilegeChecks.canViewCustomer(clinicInfo, customer);
        // True only when getIsweixin() is non-empty and equal to "1". A successful unbind in case
        // 1909 sets it back to false.
        isWechatBound = (!TextUtils.isEmpty(customer.getIsweixin()) && customer.getIsweixin().equals("1")) ? true : false;
    }

    // 绑定UI
    private void initTitleBarViews() {
        // The centre title shows the return text and the right text shows the customer-detail
        // title. The more-actions frame gets the dot background and this activity as its click
        // handler.
        TextView backText = (TextView) findViewById(R.id.titleBar_title_text_center_nofix_tv);
        backText.setVisibility(TextView.VISIBLE);
        backText.setText(getString(R.string.text_return));
        TextView addTextView = (TextView) findViewById(R.id.titleBar_text_common_right);
        LinearLayout topBackLayout = (LinearLayout) findViewById(R.id.cus_detail_top_back_lin);
        actionBarLayout = (LinearLayout) findViewById(R.id.qrcode_actionbar_right_fram);
        // In fetch mode ("isGetCustomer") the top back row shows and the more-actions button is
        // hidden, unless the screen was also opened from chat. updateCustomerViews later rewrites
        // the action visibility.
        topBackLayout.setVisibility(isFromCustomerFetch ? View.VISIBLE : View.GONE);
        actionBarLayout.setVisibility((isFromCustomerFetch && !isFromChat) ? View.GONE : View.VISIBLE);
        backgroundImage = (ImageView) findViewById(R.id.titleBar_image_background);
        backgroundImage.setBackgroundResource(R.drawable.dot_white_selector);
        actionBarLayout.setOnClickListener(this);
        // Fetch mode adds a confirm button, and finishWithCustomer uses it to hand the current
        // customer back to the caller.
        if (isFromCustomerFetch) {
            Button sureButton = (Button) findViewById(R.id.titleBar_button);
            sureButton.setText("确定");
            sureButton.setOnClickListener(v -> finishWithCustomer(v));
        }
        addTextView.setText(getString(R.string.customer_detail));
    }

    private void initView() {
        initTitleBarViews();
        GridView gridView = (MyGridView) findViewById(R.id.customer_detail_flow_detail_layout);
        vipIcon = (ImageView) findViewById(R.id.customer_detail_vip_tag);
        historyIcon = (ImageView) findViewById(R.id.customer_detail_history_tag);
        genderIcon = (ImageView) findViewById(R.id.customer_detail_gender_image);
        debtIcon = (ImageView) findViewById(R.id.customer_detail_debt_tag);
        advancePayIcon = (ImageView) findViewById(R.id.customer_detail_advance_pay_tag);
        hiddenIcon = (ImageView) findViewById(R.id.customer_detail_hidden_tag);
        wechatIcon = (ImageView) findViewById(R.id.customer_detail_wechat_tag);
        tagIcon = (ImageView) findViewById(R.id.customer_detail_right_tag_icon);
        tagBadgeIcon = (ImageView) findViewById(R.id.customer_detail_right_tag_image);
        sexIcon = (ImageView) findViewById(R.id.customer_detail_right_sex_gav);
        avatarLayout = (RelativeLayout) findViewById(R.id.customer_detail_right_tag_lay);
        avatarText = (TextView) findViewById(R.id.customer_detail_right_tag_text);
        expandButton = (ImageView) findViewById(R.id.C1_edits);
        expandLayout = (RelativeLayout) findViewById(R.id.C1_top_edit_rela);
        avatarImage = (RoundRectImageView) findViewById(R.id.customer_detail_avatar_img);
        avatarContainer = (LinearLayout) findViewById(R.id.customer_detail_avatar_layout);
        nameView = (TextView) findViewById(R.id.customer_detail_name_text);
        remarkText = (OverFlowTextView) findViewById(R.id.customer_detail_remark_text);
        ImageView qrCodeButton = (ImageView) findViewById(R.id.C1_qr_img);
        remarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);

        LinearLayout smsLayout = (LinearLayout) findViewById(R.id.C1_sms_img);
        LinearLayout callLayout = (LinearLayout) findViewById(R.id.C1_phone_img);
        LinearLayout appointLayout = (LinearLayout) findViewById(R.id.C1_rest_img);

        LinearLayout optionLayout = (LinearLayout) findViewById(R.id.cutos_ll_setting);

        qrCodeButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        appointLayout.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        remarkText.setonTextChanged(this);
        avatarImage.setOnClickListener(this);

        boolean isOffline = ClinicPrivilegeChecks.isAlwaysAllowed(clinicInfo);

        // 预约功能
        boolean appointPermission = ClinicPrivilegeChecks.hasPrivilege10606Or10603(clinicInfo);

        if (isOffline) {
        	optionLayout.setVisibility(View.GONE);
        	findViewById(R.id.C1_cos_vie1).setVisibility(View.GONE);
        } else {
        	optionLayout.setVisibility(View.GONE);
        	findViewById(R.id.C1_cos_vie1).setVisibility(View.GONE);
        }

        // The quick-appointment button and its divider appear under the same two privileges that
        // addAppointment checks again when tapped.
        if (appointPermission) {
            appointLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.C1_rest_v1).setVisibility(View.VISIBLE);
        } else {
        	appointLayout.setVisibility(View.GONE);
        	findViewById(R.id.C1_rest_v1).setVisibility(View.GONE);
        }

        // The SMS button and its divider follow hideSms both ways, so the layout's default
        // visibility never shows through.
        if (hideSms) {
            smsLayout.setVisibility(View.GONE);
            findViewById(R.id.C1_sms_v1).setVisibility(View.GONE);
        } else {
        	smsLayout.setVisibility(View.VISIBLE);
        	findViewById(R.id.C1_sms_v1).setVisibility(View.VISIBLE);
        }

        // The adapter is attached before refreshMenu so that updateUI in refreshMenu reaches a
        // grid that is already bound.
        gridView.setAdapter(gridAdapter);
        refreshMenu();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 处理相关事件
                int id_name = menuItems.get(position).name_string_id;
                switch (id_name) {
                case R.string.docment:
                    // With key1Flag the document entry opens D8_CustomerInfoAcitivity, passing
                    // customer id, clinic id and key2Value. Otherwise openCustomerInfo opens the
                    // editable profile screen.
                    if (key1Flag) {
                        if (customer != null) {
                            Intent intent = new Intent();
                            intent.setClass(context, D8_CustomerInfoAcitivity.class);
                            intent.putExtra("key_1", customer.getCustomerid());
                            intent.putExtra("key_2", customer.getClinicuniqueid());
                            intent.putExtra("key_3", key2Value);
                            startActivity(intent);
                        }
                    } else {
                        openCustomerInfo();
                    }
                    break;
                case R.string.record:
                    openRecords();
                    break;
                case R.string.handle:
                    openDisposeRecords();
                    break;
                case R.string.bill:
                    openBill();
                    break;
                case R.string.visit:
                    openVisits();
                    break;
                case R.string.img:
                    openImages();
                    break;
                case R.string.appointment: {
                    // Opens the appointment list for this customer with isShowSorBar false. No
                    // result is expected.
                    Intent intent = new Intent();
                    intent.setClass(context, H0_AppointmentListActivity.class);
                    intent.putExtra("customer", customer);
                    intent.putExtra("isShowSorBar", false);
                    startActivity(intent);
                }
                break;
                case R.string.consultation: {
                    openConsultation();
                }
                break;
                case R.string.prepaid: {
                    openPrePaidList();
                }
                break;
                case R.string.discount_coupon: {
                	openCouponList();
                }
                break;
                case R.string.member_info:
                case R.string.membercard:
                	openMemberCard();
                	break;
                default:
                    break;
                }
            }

        });
        scrollView = (ScrollView) findViewById(R.id.C1_luoyout);
        // The header is filled only after every view field above has been bound, because
        // updateCustomerViews writes to them all.
        updateCustomerViews();

    }

    /** 重新切换按钮布局 */
    private void refreshMenu() {
        // 重新按照权限显示所有的按钮
        menuItems.clear();
        // Rebuilds menuItems from scratch by walking the arrays, and each case that fails its
        // check skips the entry with continue. It runs from initView, from applyMenuMode and after
        // a successful reload. Example with key1Flag true: cases 1, 2, 5, 6 and 7 are skipped
        // whatever the privileges, while cases 3 and 4 are kept even without them.
        boolean flagShipVersion = clinicInfo.isFlagshipVersion();// 是否为旗舰版诊所
        boolean hasPayPermission;
        for (int i = 0; i < menuItemNames.length; i++) {
            C1_CustomerDetailItem item = new C1_CustomerDetailItem();
            if (flagShipVersion) {
                // Rewrites the array in place, so the swap persists across later refreshes.
                // onItemClick treats R.string.member_info and R.string.membercard the same.
                if (menuItemNames[i] == R.string.membercard) {
                    menuItemNames[i] = R.string.member_info;
                }
            }
            // The cases key on the eleven-entry index, not on the string id. With the eleven-entry
            // arrays, case 7 is R.string.consultation and case 10 is R.string.discount_coupon. After applyMenuMode(true)
            // removes R.string.consultation, indexes from 7 on are shifted up by one so each id keeps its own
            // case. Keep this case list in step with any change to the arrays.
            switch (menuItemNames.length == 10 && i >= 7 ? i + 1 : i) {
            // Worked mapping for the ten-entry arrays: i=7 (prepaid) goes to case 8, i=8
            // (membercard) to case 9, i=9 (discount_coupon) to case 10. Case 0, the document
            // entry, always passes.
            case 0:
                break;
            case 1:
                // Uses an or: a missing privilege or key1Flag hides the entry.
                if (!ClinicPrivilegeChecks.hasPrivilege10101(clinicInfo) || key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 2:
                if (!ClinicPrivilegeChecks.hasPrivilege10201(clinicInfo) || key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 3:
                // Uses an and, unlike cases 1 and 2: the entry stays when the privilege is present
                // or key1Flag is set, so key1Flag forces images and records on.
                if (!ClinicPrivilegeChecks.hasPrivilege10301(clinicInfo) && !key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 4:
                if (!ClinicPrivilegeChecks.hasPrivilege10401(clinicInfo) && !key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 5:
                // hasPrivilege10605 alone is enough. hasPrivilege10602 counts only on a member
                // page, and key1Flag hides the entry either way.
                hasPayPermission = ClinicPrivilegeChecks.hasPrivilege10605(clinicInfo)
                        || (isMemberPage && ClinicPrivilegeChecks.hasPrivilege10602(clinicInfo));
                if (!hasPayPermission || key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 6:
                hasPayPermission = ClinicPrivilegeChecks.hasPrivilege10705(clinicInfo)
                        || (isMemberPage && ClinicPrivilegeChecks.hasPrivilege10702(clinicInfo));
                if (!hasPayPermission || key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            case 7:
                hasPayPermission = ClinicPrivilegeChecks.hasPrivilege10501(clinicInfo);
                if (!hasPayPermission || key1Flag) { // 没有权限，跳过也不加
                    continue;
                }
                break;
            // Flagship needs hasFlagshipOrBasicPrivilege. Other versions pass with the
            // professional version or that same privilege. key1Flag hides the entry only on
            // non-flagship clinics.
            case 8:// 诊所版本和权限决定显示
                if (flagShipVersion) {
                    hasPayPermission = ClinicPrivilegeChecks.hasFlagshipOrBasicPrivilege(clinicInfo);
                } else {
                    hasPayPermission = false;
                    if ((isProfessionVersion || ClinicPrivilegeChecks.hasFlagshipOrBasicPrivilege(clinicInfo))) {
                        hasPayPermission = true;
                    }
                }
                // 旗舰版不受key1Flag影响
                if (!hasPayPermission || (!flagShipVersion && key1Flag)) {// 权限不满足，跳过
                    continue;
                }
                break;
            // Membership entry: the card test below, or hasMemberCard from the "is_has_membercard"
            // extra, is enough to show it.
            case 9: // 诊所版本和权限决定显示
                // Operator precedence groups this as (customer present with non-empty getVipcardid() and
                // professional version) or flagship, so flagship alone enters the branch.
                if (customer != null && !TextUtils.isEmpty(customer.getVipcardid()) && isProfessionVersion || flagShipVersion) {
                    if (flagShipVersion) {
                        if (ClinicPrivilegeChecks.hasPrivilege10012(clinicInfo)) {
                            hasPayPermission = true;
                        } else {
                            hasPayPermission = false;
                        }
                    } else {
                        hasPayPermission = true;
                    }

                } else {
                    hasPayPermission = false;
                }
                // The entry is hidden only when both fail. Example: basic version, no vip card id,
                // hasMemberCard true, so the entry stays.
                if (!hasPayPermission && !hasMemberCard) {// 没有权限且没有卡，跳过。两者满足其一都能显示
                    continue;
                }
                break;
            case 10: // 诊所版本和权限决定显示
                // Coupons appear only on a flagship clinic that also has hasPrivilege10013.
                if (flagShipVersion && ClinicPrivilegeChecks.hasPrivilege10013(clinicInfo)) {
                    hasPayPermission = true;
                } else {
                    hasPayPermission = false;
                }
                if (!hasPayPermission) {// 权限不满足，跳过
                    continue;
                }
                break;
            default:
                break;
            }
            // Name and icon come from the same index i, which is why the two arrays must stay
            // aligned.
            item.name_string_id = menuItemNames[i];
            item.img_drawable_id = menuItemIcons[i];
            menuItems.add(item);
        }
        // Without an adapter, menuItems is still rebuilt but nothing is pushed to the grid.
        if (gridAdapter != null) {
            gridAdapter.updateUI(menuItems);
        }

    }

    /** 获取App信息 */
    private void loadCustomerData() {
        // onCreate calls this before readIntentExtras. The result arrives later through
        // applyMenuMode, whose refreshMenu reads clinicInfo set by readIntentExtras.
        NetworkUtils.checkNetwork(context);

        // 网络请求task，请求患者自定义按钮
        if (isLoadingAppInfo) {
            return;
        }
        // Passes its own callback instead of the activity, so request code 0 here never reaches
        // case 0 (avatar upload) in OnResponseResults.
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int type, Object data) {
                // 更新界面
                isLoadingAppInfo = false;
                // The request body returns AppVersionApi.isAppApproved. true switches to the
                // ten-entry menu without consultation, and false restores the eleven-entry set.
                applyMenuMode((Boolean) data);
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // Set when the request body starts, so the guard above covers the request from
                // then until the callback clears it.
                C1_CustomerDetailActivity.this.isLoadingAppInfo = true;
                return AppVersionApi.isAppApproved(context, false);
            }
        };
    }

    /**
     * Swaps in a new pair of arrays and rebuilds the menu. The true branch drops R.string.consultation and
     * its icon R.mipmap.ic_menu_consultation, leaving ten entries; the false branch restores the eleven-entry set.
     * Fresh arrays undo the in-place flagship rewrite, which refreshMenu then applies again.
     */
    private void applyMenuMode(boolean appApproved) {
        if (appApproved) {
            menuItemNames = new int[] { R.string.docment, R.string.handle, R.string.bill, R.string.img, R.string.record, R.string.appointment,
                    R.string.visit, R.string.prepaid, R.string.membercard, R.string.discount_coupon };
            menuItemIcons = new int[] { R.mipmap.ic_menu_docment, R.mipmap.ic_menu_handle, R.mipmap.ic_menu_bill, R.mipmap.ic_menu_img, R.mipmap.ic_menu_record, R.mipmap.ic_menu_appointment,
                    R.mipmap.ic_menu_visit, R.mipmap.ic_menu_prepaid, R.mipmap.ic_menu_membercard, R.mipmap.ic_menu_discount_coupon };
        } else {
            menuItemNames = new int[] { R.string.docment, R.string.handle, R.string.bill, R.string.img, R.string.record, R.string.appointment,
                    R.string.visit, R.string.consultation, R.string.prepaid, R.string.membercard, R.string.discount_coupon };
            menuItemIcons = new int[] { R.mipmap.ic_menu_docment, R.mipmap.ic_menu_handle, R.mipmap.ic_menu_bill, R.mipmap.ic_menu_img, R.mipmap.ic_menu_record, R.mipmap.ic_menu_appointment,
                    R.mipmap.ic_menu_visit, R.mipmap.ic_menu_consultation, R.mipmap.ic_menu_prepaid, R.mipmap.ic_menu_membercard, R.mipmap.ic_menu_discount_coupon };
        }

        // Runs refreshMenu on the new arrays, which applies the flagship member_info swap again
        // and the privilege filtering.
        refreshMenu();
    }

    /**
     * Either opens WeChat chat or picks a phone number for the advice screen, after access checks.
     * Both paths need a non-null customer.
     */
    private void sendSms() {
        if (customer == null) {
            return;
        }
        // A false result from AppActionUtils.checkAccess stops the action. The message passed
        // names the blocked action.
        if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "发送短信!")) {
            return;
        }
        // A WeChat-bound customer (getIsweixin() equal to "1") goes to chat and skips the SMS privilege
        // check.
        if (customer.getIsweixin().equals("1")) {
            Intent intent = new Intent();
            intent.setClass(context, D11_ChattingAty.class);
            // The chat screen gets a ChatItem built from the customer, with the clinic id filling
            // both clinicid and token.
            ChatItem chat = new ChatItem();
            chat.setClinicid(customer.getClinicuniqueid());
            chat.setOpenid(customer.getOpenid());
            chat.setCustomername(customer.getName());
            chat.setCustomerid(customer.getCustomerid());
            chat.setCanim("0");
            chat.setMsgsource(1);
            chat.setToken(customer.getClinicuniqueid());
            chat.setHeadimgurl(customer.getPicture());
            chat.setSex(customer.getSex());
            intent.putExtra("chat", chat);
            intent.putExtra("iscustomer", true);
            intent.putExtra("is_hide_customer", true);
            startActivity(intent);
        } else {
            // The SMS path needs hasPrivilege10009, the same privilege callCustomer checks before
            // dialling.
            if (!ClinicPrivilegeChecks.hasPrivilege10009(clinicInfo)) {
                ToastUtils.show(context, getString(R.string.no_seeAndSendMsgPrivilege), Toast.LENGTH_LONG);
                return;
            }
            String customerName = customer.getName();
            String phoneNumber1 = customer.getPhone();
            String phoneNumber2 = customer.getPhone1();
            // Both numbers set: both go into phoneEntries and the chooser opens in mode 0. One
            // number set: it goes straight to openAdvice. Neither set: a toast shows. Example:
            // phone "" and phone1 set, so openAdvice gets phone1.
            if (!TextUtils.isEmpty(phoneNumber1) && !TextUtils.isEmpty(phoneNumber2)) {
                // Cleared first because the list outlives each tap. Without the clear, repeated
                // taps would stack duplicate rows in the chooser.
                phoneEntries.clear();
                HashMap<String, String> number1 = new HashMap<String, String>();
                number1.put("phone", customer.getPhone());
                number1.put("phonevestee", customer.getPhonevestee());
                phoneEntries.add(number1);
                HashMap<String, String> number2 = new HashMap<String, String>();
                number2.put("phone", customer.getPhone1());
                number2.put("phonevestee", customer.getPhonevestee1());
                phoneEntries.add(number2);
                showPhoneChooser(0, getString(R.string.select_mobile_for_send_sms));
            } else if (!TextUtils.isEmpty(phoneNumber1)) {
                openAdvice(phoneNumber1, customerName);
            } else if (!TextUtils.isEmpty(phoneNumber2)) {
                openAdvice(phoneNumber2, customerName);
            } else {
                Toast.makeText(this, getString(R.string.cus_not_add_phone), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens DoctorAdviceActivity with the chosen number and the whole customer. Both the
     * single-number SMS path and chooser mode 0 end here.
     */
    private void openAdvice(String number, String name) {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, DoctorAdviceActivity.class);
        intent.putExtra("customerid", customer.getCustomerid());
        intent.putExtra("message_entity", customer);
        intent.putExtra("number", number);
        intent.putExtra("customername", name);
        startActivity(intent);
    }

    /** 复诊 */
    private void addAppointment() {
        // Reads customer.getClinicuniqueid() straight away. Access is checked first, then either
        // of the two appointment privileges is required.
        if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "添加复诊预约!")) {
            return;
        }
        if (!(ClinicPrivilegeChecks.hasPrivilege10603(clinicInfo) || ClinicPrivilegeChecks.hasPrivilege10606(clinicInfo))) {
            ToastUtils.show(context, getString(R.string.no_privilege), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, H1_AppointmentAddActivity.class);
        // The new Appointment carries visit status 1, unsure-schedule value 0 and the customer
        // when present. Extra "type" 1 is the add mode of H1_AppointmentAddActivity.
        Appointment appointment = new Appointment();
        appointment.setVisitstatus(1);
        appointment.setUnsureschstu(0);
        if (customer != null) {
            appointment.setCustomer(customer);
        }
        intent.putExtra("appointment", appointment);
        intent.putExtra("type", 1);// 添加预约
        startActivity(intent);
    }

    /** 保存修改后的患者资料 */
    private void editCustomer() {
        // Reached after a successful avatar upload. It sends editedCustomer, not customer, to
        // saveCustomer.
        if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "修改患者!")) {
            return;
        }
        // Flagship clinics skip the customer-level privilege. The version test reads
        // UserSession.getCurrentClinic() rather than clinicInfo.
        if (!UserSession.getCurrentClinic().isFlagshipVersion() && !CurrentClinicPrivileges.hasPrivilege10007Or10003(customer)) {
            ToastUtils.show(context, "您没有修改此患者信息的权限!");
            return;
        }
        // The response for 800923 only dismisses the loading dialog shown for the upload. The save
        // result is not shown to the user.
        new RequestTask(context, 800923, this) {

            @Override
            public Object executeRunnableRequestData() {
                return customerApi.saveCustomer(C1_CustomerDetailActivity.this, editedCustomer);
            }
        };
    }

    private void doNothing() {
    }

    /** 到咨询Activity */
    private void openConsultation() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        // Each target screen reads its own extra keys ("clinicid" here, "clinic_id" or "clinic"
        // elsewhere), so keys must match what that screen expects.
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinicid", customer.getClinicuniqueid());
        intent.putExtra("customerid", customer.getCustomerid());
        intent.putExtra("customername", customer.getName());
        intent.putExtra("customerpicture", customer.getPicture());
        intent.putExtra("sex", customer.getSex());
        intent.setClass(this, C1_ConsultationActivity.class);
        startActivity(intent);
    }

    private void openCustomerQr() {
        // Sends the whole customer under "customerData", the same key readIntentExtras reads.
        Intent intent = new Intent();
        intent.putExtra("customerData", customer);
        intent.setClass(this, C3_CustomerQRActivity.class);
        startActivity(intent);
    }

    /** 到会员卡Activity */
    private void openMemberCard() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("customerid", customer.getCustomerid());
        intent.putExtra("customer", customer);
        // Flagship clinics open MemberInfoActivity; every other version gets
        // C3_MemberCardListActivity.
        Class<? extends Activity> activityClass = MemberInfoActivity.class;
        boolean flagShipVersion = clinicInfo.isFlagshipVersion();
        if (!flagShipVersion) {// 基础版
            activityClass = C3_MemberCardListActivity.class;
        }
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    private void openCouponList() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("customerid", customer.getCustomerid());
        intent.putExtra("clinicid", customer.getClinicuniqueid());
        intent.setClass(this, MemberDiscountCouponListActivity.class);
        startActivity(intent);
    }

    /** 打电话 */
    public void callCustomer() {
        // 判断权限
        if (!ClinicPrivilegeChecks.hasPrivilege10009(clinicInfo)) {
            ToastUtils.show(context, getString(R.string.no_privilege), Toast.LENGTH_LONG);
        } else {
            // Unlike sendSms, customer is dereferenced with no null check, so this relies on
            // customer being set.
            String phoneNumber1 = customer.getPhone();
            String phoneNumber2 = customer.getPhone1();

            // Same two-number rule as sendSms, but mode 1 dials. On the single-number path, getPhonevestee() or
            // getPhonevestee1() is passed as the receiver named in the confirmation.
            if (!TextUtils.isEmpty(phoneNumber1) && !TextUtils.isEmpty(phoneNumber2)) {
                // Cleared for the same reason as in sendSms. Mode 1 makes a chooser row dial
                // instead of opening advice.
                phoneEntries.clear();
                HashMap<String, String> number1 = new HashMap<String, String>();
                number1.put("phone", customer.getPhone());
                number1.put("phonevestee", customer.getPhonevestee());
                phoneEntries.add(number1);
                HashMap<String, String> number2 = new HashMap<String, String>();
                number2.put("phone", customer.getPhone1());
                number2.put("phonevestee", customer.getPhonevestee1());
                phoneEntries.add(number2);
                showPhoneChooser(1, getString(R.string.select_phone_for_call));
            } else if (!TextUtils.isEmpty(phoneNumber1)) {
                dialPhone(phoneNumber1, customer.getPhonevestee());
            } else if (!TextUtils.isEmpty(phoneNumber2)) {
                dialPhone(phoneNumber2, customer.getPhonevestee1());
            } else {
                Toast.makeText(this, getString(R.string.cus_not_add_phone), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void unbindWechat() {

        // 1.发送申请
        if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "解绑微信!")) {
            return;
        }
        // The loading dialog stays up until case 1909 in OnResponseResults dismisses it.
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));

        // Request 1909 carries customer id, clinic id and openid. On success, case 1909 resets the
        // local WeChat flags.
        new RequestTask(context, 1909, this) {

            @Override
            public Object executeRunnableRequestData() {
                return CustomerService.bindUserType(context, (customer != null ? customer.getCustomerid() : ""), (customer != null ? customer.getClinicuniqueid() : ""),
                        customer != null ? customer.getOpenid() : "");
            }
        };
    }

    /** 到病历首页 */
    public void openRecords() {
        // Forwards allergy and disease history, the owning doctor, and both key values to the
        // record screen.
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinic_id", customer.getClinicuniqueid());
        intent.putExtra("customer_id", customer.getCustomerid());
        intent.putExtra("doctor_id", customer.getOwnerdoctorid());
        intent.putExtra("allergy", customer.getAllergichistory());
        intent.putExtra("disease", customer.getDiseasehistory());
        intent.putExtra("doc_name", customer.getOwnerdoctorname());
        intent.putExtra("key_1", key1Flag);
        intent.putExtra("key_2", key2Value);
        intent.setClass(this, C1_RecordActivity.class);
        startActivity(intent);
    }

    public void openDisposeRecords() {
        if (customer == null) {
            return;
        }
        // This target reads the clinic under "clinic", not "clinic_id".
        Intent intent = new Intent(context, CB0_DisposeRecordsActivity.class);
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinic", customer.getClinicuniqueid());
        intent.putExtra("customerid", customer.getCustomerid());
        startActivity(intent);

    }

    /** 到账单界面 */
    public void openBill() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinic_id", customer.getClinicuniqueid());
        intent.putExtra("customer_id", customer.getCustomerid());
        intent.putExtra("debts", customer.getDebts());
        intent.putExtra("payment", customer.getPayment());
        // A missing or unparsable advance payment leaves 0. Example: "12.50" gives 12.5, and "abc"
        // is caught and stays 0.
        double advancePay = 0;
        if (!TextUtils.isEmpty(customer.getAdvancepay())) {
            try {
                advancePay = Double.parseDouble(customer.getAdvancepay());
            } catch (Exception e) {
            }
        }
        intent.putExtra("advancepay", advancePay);
        // The clinic is looked up by id. When none is found, no screen opens and no message is
        // shown.
        ClinicInfo clinic = UserSession.getClinicById(customer.getClinicuniqueid());
        if (clinic != null) {
            // Professional and flagship clinics get C1_BillActivity; the basic version gets
            // C1_BillNormalActivity.
            if (clinic.isProfessionVersionOrFlagShipVersion()) {
                intent.setClass(this, C1_BillActivity.class);
            } else {
                intent.setClass(this, C1_BillNormalActivity.class);
            }
            startActivity(intent);
        }

    }

    /** 复诊 */
    public void openVisits() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinicid", customer.getClinicuniqueid());
        intent.putExtra("customerid", customer.getCustomerid());
        intent.putExtra("customername", customer.getName());
        intent.setClass(this, I0_VisitMainActivity.class);
        startActivity(intent);
    }

    /** 到预付款List */
    private void openPrePaidList() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("clinicid", customer.getClinicuniqueid());
        intent.putExtra("customerid", customer.getCustomerid());
        intent.setClass(this, C3_PrePaidListActivity.class);
        startActivity(intent);
    }

    /** 图片列表 */
    public void openImages() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinic_id", customer.getClinicuniqueid());
        intent.putExtra("customer_id", customer.getCustomerid());
        // Converts the "1" WeChat string into the boolean "iswechat" extra.
        if (customer.getIsweixin().equals("1")) {
            intent.putExtra("iswechat", true);
        } else {
            intent.putExtra("iswechat", false);
        }
        intent.putExtra("key_1", key1Flag);
        intent.setClass(this, C1_ImagActivity.class);
        startActivity(intent);
    }

    /** 到客户详情页面 */
    public void openCustomerInfo() {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_my", customer.getIsmy());
        intent.putExtra("clinic_id", customer.getClinicuniqueid());
        intent.putExtra("customer_id", customer.getCustomerid());
        // Editability for the profile screen uses canViewCustomerAsDoctor. The remark row and the
        // avatar click use the same check.
        intent.putExtra("is_editable", ClinicPrivilegeChecks.canViewCustomerAsDoctor(clinicInfo, customer));
        intent.setClass(this, C2_Joe_CustomerInfoActivity.class);
        // Request 0 comes back through onActivityResult. With no data it reloads the customer;
        // with data it takes "current_group".
        startActivityForResult(intent, 0);
    }

    /**
     * sendSms and callCustomer fill this list; PhoneListAdapter gets the same list object and
     * reads it when rows are drawn.
     */
    List<Map<String, String>> phoneEntries = new ArrayList<>();

    private void showMoreMenu() {
        // Builds a full-screen popup whose rows depend on isWechatBound, hasCustomerPermission and
        // hasSalesPermission. Each row's click rechecks the demo clinic and access.
        View popView = LayoutInflater.from(this).inflate(R.layout.c1_more_menu_popup, null);
        final PopupWindow popupWindow;
        RelativeLayout cancel_rela = (RelativeLayout) popView.findViewById(R.id.c1_cancel_rela);
        RelativeLayout edit_rela = (RelativeLayout) popView.findViewById(R.id.C1_group_rela);
        RelativeLayout delete_rela = (RelativeLayout) popView.findViewById(R.id.C1_delete_rela);
        LinearLayout change_rela = (LinearLayout) popView.findViewById(R.id.ll_change_rela);
        View change_v = popView.findViewById(R.id.C1_change_v1);
        RelativeLayout unbundle_rela = (RelativeLayout) popView.findViewById(R.id.C1_unbundle_rela);
        View unbundle_v = popView.findViewById(R.id.C1_unbundle_v1);

        // 如果微信绑定的则显示解绑操作，反之显示修改操作
        if (isWechatBound && hasCustomerPermission) {
            // Bound with view permission: unbind is shown, and edit and delete keep their layout
            // visibility. Without sales permission the backgrounds are reshaped for the shorter
            // stack.
            unbundle_rela.setVisibility(View.VISIBLE);
            unbundle_v.setVisibility(View.VISIBLE);
            if (!hasSalesPermission) {
                change_v.setVisibility(View.GONE);
                unbundle_rela.setBackgroundResource(R.drawable.customer_pop_up_selector);
                edit_rela.setBackgroundResource(R.drawable.customer_pop_down_selector);
            }
        } else if (hasCustomerPermission) {
            // Not bound but viewable: edit is shown and unbind hidden. Without sales permission,
            // delete is hidden too and edit gets the single-row background.
            edit_rela.setVisibility(View.VISIBLE);
            unbundle_rela.setVisibility(View.GONE);
            unbundle_v.setVisibility(View.GONE);
            change_v.setVisibility(View.VISIBLE);
            if (!hasSalesPermission) {
                delete_rela.setVisibility(View.GONE);
                change_v.setVisibility(View.GONE);
                edit_rela.setBackgroundResource(R.drawable.customer_pop_one_menu_selector);
            } else {
                edit_rela.setBackgroundResource(R.drawable.customer_pop_up_selector);
            }
        } else {
            // Without view permission, edit and unbind are hidden, and delete takes the single-row
            // background.
            edit_rela.setVisibility(View.GONE);
            unbundle_rela.setVisibility(View.GONE);
            unbundle_v.setVisibility(View.GONE);
            change_v.setVisibility(View.GONE);
            delete_rela.setBackgroundResource(R.drawable.customer_pop_one_menu_selector);
        }
        // The last argument makes the popup focusable, so it receives touches and the back key.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        cancel_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        edit_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                if(UserSession.isDemoClinic()){
                    // Demo clinics are refused before any access or customer check.
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "编辑分组!")) {
                    return;
                }
                if (customer == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(C1_CustomerDetailActivity.this, C2_CustomerEditGroupActivity.class);
                // The group lives in patgroup on every version, matching how readIntentExtras
                // fills it. The result comes back as request 61.
                String customerGroup = customer.getPatgroup();
                intent.putExtra("current_group", customerGroup);
                intent.putExtra("customerid", customer.getCustomerid());
                intent.putExtra("clinicid", customer.getClinicuniqueid());
                startActivityForResult(intent, 61);
                popupWindow.dismiss();
            }
        });
        delete_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                if(UserSession.isDemoClinic()){
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "删除患者!")) {
                    return;
                }
                // Flagship clinics or hasPrivilege10008Or10004 proceed to the confirm dialog and
                // close the popup. Otherwise a toast shows and the popup stays open.
                if (UserSession.getCurrentClinic().isFlagshipVersion()
                        || CurrentClinicPrivileges.hasPrivilege10008Or10004(customer)) {
                    confirmDelete();
                    popupWindow.dismiss();
                } else {
                    ToastUtils.show(context, getString(R.string.no_privilege), Toast.LENGTH_LONG);
                }
            }
        });
        unbundle_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                if(UserSession.isDemoClinic()){
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "解绑微信!")) {
                    return;
                }
                // The popup closes right away, while the confirm alert decides whether
                // unbindWechat runs.
                confirmUnbindWechat();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // A background drawable is set so that setOutsideTouchable takes effect and a tap outside
        // closes the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // backgroundImage serves only as the anchor view that supplies the window, and the popup
        // is centred with no offset.
        popupWindow.showAtLocation(backgroundImage, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

    }

    /** 号码选择对话框 mode:0 咨询 1 拨打 */
    private void showPhoneChooser(int mode, String title) {
        // Replaces currentDialog with a new chooser dialog. Rows act through PhoneListAdapter
        // according to mode.
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_chooser, null);
        currentDialog = new Dialog(this, R.style.pop_dialog_phone);
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        // The content view takes the full display width.
        lp.width = display.getWidth();
        ListView list = (ListView) popView.findViewById(R.id.d11_telchoose_phone);
        TextView titelText = (TextView) popView.findViewById(R.id.titleBar_text_common_right);
        titelText.setText(title);
        // The adapter is given phoneEntries by reference, so the caller must fill the list before
        // this call.
        list.setAdapter(new PhoneListAdapter(phoneEntries, mode));
        CommonUtils.applyDialogWindowStyle(window);
        currentDialog.addContentView(popView, lp);
        currentDialog.show();
        currentDialog.setCanceledOnTouchOutside(true);

    }

    /** 拨打电话 */
    public void dialPhone(final String phoneNumber, final String phoneReceiver) {
        // A null or empty number only shows a toast. Otherwise a confirm alert names the customer
        // and phoneReceiver before anything is dialled.
        if (phoneNumber != null && phoneNumber.length() > 0) {

            String customerName = customer.getName();
            loadingDialog.showAlert(getString(R.string.call_phone), getString(R.string.call_this_cus_phone, customerName, phoneReceiver), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. FLAG_ACTIVITY_NO_HISTORY keeps the dialer out of the back stack.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // Checks that some app handles the intent; when none does, a toast shows and
                    // calledFlag stays unchanged.
                    if (CommonUtils.canHandleIntent(context, intent)) {
                        // onActivityResult has no branch for 13. The follow-up runs from onResume,
                        // driven by calledFlag set next.
                        startActivityForResult(intent, 13);
                        calledFlag = true;
                    } else {
                        ToastUtils.show(context, getString(R.string.no_call), Toast.LENGTH_SHORT);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.cus_not_add_phone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the entries of phoneEntries, each a map with "phone" and "phonevestee". mode picks
     * what a row tap does.
     */
    class PhoneListAdapter extends BaseAdapter {
        List<Map<String, String>> phoneEntries;
        int mode = 0; // 0 咨询 1 拨打

        PhoneListAdapter(List<Map<String, String>> phoneEntries, int m) {
            // Keeps the list it is given rather than a copy, so clearing or refilling phoneEntries
            // changes what the adapter shows.
            this.phoneEntries = phoneEntries;
            mode = m;
        }

        @Override
        public int getCount() {
            return phoneEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return this.phoneEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneRowHolder holder;
            // Read before the view is reused so that the click listener below closes over this
            // row's entry.
            final Map<String, String> entry = phoneEntries.get(position);
            // Rows are inflated only when no view is recycled. The holder keeps the three child
            // views on the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.c1_phone_row, null);
                holder = new PhoneRowHolder();
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.ll_change_rela);
                holder.phoneText = (TextView) convertView.findViewById(R.id.d11_telchoose_template);
                holder.phoneVesteeText = (TextView) convertView.findViewById(R.id.d11_telchoose_own);
                convertView.setTag(holder);
            } else {
                holder = (PhoneRowHolder) convertView.getTag();
            }
            holder.phoneText.setText(entry.get("phone"));
            holder.phoneVesteeText.setText(entry.get("phonevestee"));
            // Only the last row gets the bottom-corner background.
            if (position == phoneEntries.size() - 1) {
                holder.rowLayout.setBackgroundResource(R.drawable.white_bottom_coner_list_selector);
            }
            // A new listener on every bind, so a recycled row always acts on its current entry.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 0 opens advice under the customer's name. Mode 1 confirms and dials
                    // with the entry's receiver. Either way the chooser closes.
                    if (mode == 0) {
                        openAdvice(entry.get("phone"), customer.getName());
                    } else if (mode == 1) {
                        dialPhone(entry.get("phone"), entry.get("phonevestee"));
                    }
                    currentDialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips findViewById on recycled rows.
         */
        class PhoneRowHolder {
            LinearLayout rowLayout;
            TextView phoneText;
            TextView phoneVesteeText;
        }

    }

    /** 删除确认对话框 */
    public void confirmDelete() {
        // The message appends the customer's name to the ensure-delete text. Confirm runs
        // deleteCustomer and cancel does nothing.
        loadingDialog.showAlert(getString(R.string.delete_customer), getString(R.string.ensure_del) + customer.getName() + "?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCustomer();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /** 取消微信关联确认框 */
    public void confirmUnbindWechat() {
        // Confirm runs unbindWechat, which checks access again, and cancel does nothing.
        loadingDialog.showAlert(getString(R.string.text_release_weichat), getString(R.string.ensure_relase_weichat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindWechat();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /** 查询后刷新内容(单一患者) */
    public void reloadCustomer() {
        // 开始请求数据
        new RequestTask(context, 10311, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Request 10311 is sent with empty ids when customer is null. onCreate runs it
                // unless key1Flag is set, and onActivityResult runs it when a child screen returns
                // no data.
                return customerApi.loadFloatCustomer(context, (customer != null ? customer.getCustomerid() : ""), (customer != null ? customer.getClinicuniqueid() : ""));
            }
        };
    }

    /** 删除客户(单一) */
    private void deleteCustomer() {
        // The loading dialog is dismissed by case 252, which then closes this screen.
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
        // 开始请求数据
        new RequestTask(context, 252, this) {

            @Override
            public Object executeRunnableRequestData() {
                // The case 252 handler does not check the returned boolean. It is used only by the
                // shared network check at the top of OnResponseResults.
                return customerApi.deleteCustomer(context, (customer != null ? customer.getCustomerid() : ""), (customer != null ? customer.getClinicuniqueid() : ""));
            }
        };
    }

    private void launchCamera() {
        // The camera writes full size to cameraFilePath through a uri from
        // PermissionHelper.getFileUriWithGrant. That uri is kept in cameraUri for the crop step.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(cameraFilePath);// 存放拍照图片的路径
        cameraUri = PermissionHelper.getFileUriWithGrant(context, intent, photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The result comes back as 300, and onActivityResult then crops cameraUri with takePhoto
        // true.
        startActivityForResult(intent, 300);
    }

    /**
     * 到点击图片放大展示
     * 
     * @param url
     */
    private void openHeadView(String url) {
        // Opens the full-size viewer. The request returns as 117 with a possibly changed "url"
        // that becomes the new picture.
        if (customer == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, C3_CustomerHeadviewActivity.class);
        intent.putExtra("title", getString(R.string.headview_scan));
        intent.putExtra("url", url);
        intent.putExtra("is_can_edit", ClinicPrivilegeChecks.canViewCustomerAsDoctor(clinicInfo, customer));
        intent.putExtra("is_download_able", true);// 是否可以下载
        intent.putExtra("customer_id", customer.getCustomerid());
        intent.putExtra("clinicid_id", customer.getClinicuniqueid());
        startActivityForResult(intent, 117);
    }

    private void uploadAvatar(final String url) {
        // The path given here is cameraTempPath, the crop output. The request uses code 0 with
        // this activity as callback, so its result lands in case 0 of OnResponseResults.
        if (!AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "患者头像!")) {
            return;
        }
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                // 修改数据
                return customerApi.uploadHeadImage(C1_CustomerDetailActivity.this, url);
            }
        };
    }

    /** c1 图片选择对话框 */
    private void showAvatarDialog() {
        // A bottom-aligned dialog with cancel, camera and gallery buttons. It is stored in
        // currentDialog like the phone chooser.
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_avatar_choose, null);
        currentDialog = new Dialog(this, R.style.pop_dialog_phone);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display display = this.getWindowManager().getDefaultDisplay();
        lp.width = display.getWidth();
        final Button cancelBtn = (Button) popView.findViewById(R.id.c1_cancels);
        final Button takePhotoBtn = (Button) popView.findViewById(R.id.c1_take_photo);
        final Button pickFromGalleryBtn = (Button) popView.findViewById(R.id.c1_pick_gallery);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRapidRepeatTwoHundredMs drops a tap that follows the previous one within its
                // 200 ms window.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                currentDialog.cancel();
            }
        });
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 真实环境下，演示诊所不能编辑
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                // A new helper for each tap, kept in photoPicker so onRequestPermissionsResult can
                // forward the outcome to it.
                photoPicker = PermissionHelper.newInstance();
                photoPicker.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // Cleared before launchCamera, so a later permission result is no longer
                        // forwarded to this finished request.
                        photoPicker = null;
                        launchCamera();
                    }

                    @Override
                    public void onDenied() {// 没有获得对应的权限

                    }
                });
                // The dialog closes as soon as permission is requested, without waiting for the
                // grant.
                currentDialog.cancel();
            }
        });
        pickFromGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 真实环境下，演示诊所不能编辑
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                photoPicker = PermissionHelper.newInstance();
                photoPicker.requestStorage((Activity) context, null, false, new PermissionRequester.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // The picker opens only when checkManageStorage passes; otherwise nothing
                        // is launched and photoPicker keeps the helper.
                        if (photoPicker.checkManageStorage()) {
                            photoPicker=null;
                            Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK);
                            selectPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // The picked image returns as 100 and goes to cropPickedImage with
                            // takePhoto false.
                            startActivityForResult(selectPhotoIntent, 100);
                        } 
                    }

                    @Override
                    public void onDenied() {// 没有获得对应的权限

                    }
                });
                currentDialog.cancel();
            }
        });
        CommonUtils.applyDialogWindowStyle(window);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.addContentView(popView, lp);
        currentDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c1_activity_customer_detail);
        // Both paths are set before any camera or crop flow can start, since launchCamera and
        // cropImage read them.
        cameraTempPath = CommonUtils.getCameraPhotoPath(context);
        cameraFilePath = getCameraPath();
        // 通过单一的获取检查App是否通过。
        loadCustomerData();
        // 读取传入的数据
        readIntentExtras();
        // 初始化UI
        initView();
        // 处理相关的业务层面的操作
        if (!key1Flag) {
            // key1Flag skips the reload, so the screen keeps the customer exactly as it came in
            // the intent.
            reloadCustomer();
        }
        scrollView.smoothScrollTo(0, 0);
    }

    /** 完成返回 */
    private void finishWithCustomer(View v) {
        // Used only in fetch mode. The caller receives the current customer under "customer" with
        // RESULT_OK.
        if (customer == null) {
            ToastUtils.show(context, "该患者资料有误");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnResponseResults(int request, Object result) {
        // Every request this activity handles must return a Boolean. A false result returns early
        // only when checkNetwork reports no network; with a network, a failed request still
        // reaches its case.
        boolean resultData = (Boolean) result;
        if (!resultData) {
            if (!NetworkUtils.checkNetwork(context)) {
                return;
            }
        }
        switch (request) {
        case 0: // 上传头像
            // On failure the loading dialog closes with an error toast. On success the new url
            // goes to both beans, editCustomer saves it and the header redraws. The loading dialog
            // stays up until case 800923.
            if (!resultData) {
                loadingDialog.dismissQuietly();
                ToastUtils.show(context, getString(R.string.set_headview_error), Toast.LENGTH_LONG);
            } else {
                customer.setPicture(customerApi.getHeadImageUrl());
                editedCustomer.setPicture(customerApi.getHeadImageUrl());
                editCustomer();
                updateCustomerViews();
            }
            break;
        case 252:
            loadingDialog.dismissQuietly();
            finish();
            break;
        case 10311:
            // Skipped once the activity is finishing, so a late reply does not touch the views or
            // dialogs.
            if (context != null && !isFinishing()) {// activity被finish调了，这里不能调了
                loadingDialog.dismissQuietly();
                // Replaces the whole customer object from customerApi, while editedCustomer keeps
                // the ids it received in readIntentExtras.
                customer = customerApi.getCustomer();
                isMemberPage = "1".equals(customer.getIsmy());// 是否为会员页面

                // A missing customer or an empty getCustomerid() is treated as not found; both dialog buttons
                // close the screen.
                if (customer == null || TextUtils.isEmpty(customer.getCustomerid())) {
                    // Created on first use. Both buttons of the not-found alert dismiss it and
                    // finish this screen.
                    if (callDialog == null) {
                        callDialog = new DialogHelper(context);
                    }
                    callDialog.showAlert("温馨提示", "该诊所无此二维码患者，请切换诊所重试", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            callDialog.dismissQuietly();
                            C1_CustomerDetailActivity.this.finish();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            callDialog.dismissQuietly();
                            C1_CustomerDetailActivity.this.finish();
                        }
                    });
                } else {
                    // Rebuilt because the menu depends on isMemberPage and getVipcardid(), which this
                    // response can change.
                    refreshMenu();
                    updateCustomerViews();
                }
            }
            break;
        case 1909:
            loadingDialog.dismissQuietly();
            // Only a true result updates local state. isWechatBound false makes the next
            // more-actions popup offer edit instead of unbind.
            if (resultData) {
                isWechatBound = false;
                customer.setIsweixin("0");
                editedCustomer.setIsweixin("0");
                updateCustomerViews();
                ToastUtils.show(context, "解除微信关联成功", Toast.LENGTH_LONG);
            }
            break;
        // The save that follows an avatar upload. Only the loading dialog is dismissed here.
        case 800923:
            loadingDialog.dismissQuietly();
            break;
        }
    }

    /**
     * Redraws the header from customer and sets the title action: visible when hideAdd is false,
     * either permission is held and fetch mode is off. Chat forces it visible, and key1Flag
     * outside chat hides it again at the end; the last write wins. Example: key1Flag true and from
     * chat gives visible.
     */
    public void updateCustomerViews() {
        // Title部分
        if (!hideAdd && (hasSalesPermission || hasCustomerPermission) && !isFromCustomerFetch) {
            actionBarLayout.setVisibility(View.VISIBLE);
        } else {
            actionBarLayout.setVisibility(View.GONE);
        }
        if (isFromChat) {
            actionBarLayout.setVisibility(View.VISIBLE);
        }
        // content部分

        int gender = 0;
        // The placeholder is set first so that a failed or skipped image load still leaves a
        // default avatar.
        avatarImage.setImageResource(R.drawable.customer_picture_normal_for_sex);

        String sex = customer.getSex();
        // Gender 1 for the man string and 2 for the woman string, 0 otherwise. The value picks the
        // sex icon and is passed to loadPatientAvatar.
        if (sex.equals(getString(R.string.man))) {
            gender = 1;
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.mipmap.sex_man);
        } else if (sex.equals(getString(R.string.woman))) {
            gender = 2;
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.mipmap.sex_woman);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        // Skips the image load once the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            ImageLoader.loadPatientAvatar(context, customer.getPicture(), gender, avatarImage);
        }
        CommonUtils.showStarIcons(context, avatarContainer, customer.getPatientstar());

        nameView.setText(customer.getName());
        // Each refresh collapses the remark to one line and resets the arrow below to its down
        // state.
        remarkText.setSingleLine(true);
        // The remark text is set through post, so it is applied after this method returns.
        remarkText.post(new Runnable() {
            @Override
            public void run() {
                remarkText.setText(customer.getRemark());
            }
        });
        // The remark row is clickable only for customers passing canViewCustomerAsDoctor.
        if (ClinicPrivilegeChecks.canViewCustomerAsDoctor(clinicInfo, customer)) {
            remarkLayout.setEnabled(true);
        } else {
            remarkLayout.setEnabled(false);
        }
        expandButton.setBackgroundResource(R.mipmap.arrow_remark_down);// 备注点下去的样子
        // The vip icon shows when getImg() equals "1".
        if (customer.getImg().equals("1")) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        CommonUtils.setCustomerLevelIcon(genderIcon, customer);

        // 病史
        if ((customer.getAllergichistory() != null && customer.getAllergichistory().length() > 0) || (customer.getDiseasehistory() != null && customer.getDiseasehistory().length() > 0)) {
            // Shown when either allergy or disease history is non-empty.
            historyIcon.setVisibility(View.VISIBLE);
        } else {
            historyIcon.setVisibility(View.GONE);
        }
        // 欠债
        if (!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0) {
            // Debts and advance payment are parsed as doubles and the icon shows only above zero.
            // Example: "0.00" hides it and "35" shows it.
            debtIcon.setVisibility(View.VISIBLE);
        } else {
            debtIcon.setVisibility(View.GONE);
        }
        // 预付款
        if (!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0) {
            advancePayIcon.setVisibility(View.VISIBLE);
        } else {
            advancePayIcon.setVisibility(View.GONE);
        }
        // 微信绑定的
        if (customer.getIsweixin() != null && "1".equals(customer.getIsweixin())) {
            wechatIcon.setVisibility(View.VISIBLE);
        } else {
            wechatIcon.setVisibility(View.GONE);
        }
        // The tag icon shows when getPatientid() equals the temporary-patient string.
        String customerGroup = getString(R.string.temporary_patient);
        if (customer.getPatientid() != null && customerGroup.equals(customer.getPatientid())) {
            tagIcon.setVisibility(View.VISIBLE);
        } else {
            tagIcon.setVisibility(View.GONE);
        }

        // The hidden marker is always hidden here, whatever the customer holds.
        hiddenIcon.setVisibility(View.GONE);

        // The tag views are filled from getTreatment() and fixedValue, and then their container is
        // hidden.
        CommonUtils.setTagViewWithIcon(context, avatarLayout, avatarText, customer.getTreatment(), fixedValue, tagBadgeIcon);
        avatarLayout.setVisibility(View.GONE);

        // Outside chat, key1Flag hides the action and the header, phone and remark sections.
        if (key1Flag && !isFromChat) {
        	actionBarLayout.setVisibility(View.GONE);
            findViewById(R.id.c1_header_layout_rela).setVisibility(View.GONE);
            findViewById(R.id.c1_phone_width).setVisibility(View.GONE);
            findViewById(R.id.c1_call_avatar_bg).setVisibility(View.GONE);
            findViewById(R.id.remark_layout).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "--------onActivityResult-----------" + "requestCode=" + requestCode + " resultCode=" + resultCode + "  data=" + (data == null ? "isnull" : "not null");
        try {
            // Results from the profile (0), group (61) and remark (62) screens share this branch,
            // and the result code is not checked. Without data the customer is reloaded. With
            // data, "current_group", or empty when that extra is missing, goes to both beans.
            // Example: "VIP" returned, so both patgroups become "VIP".
            if (requestCode == 0 || 61 == requestCode || requestCode == 62) {
                if (data == null) {
                    reloadCustomer(); // 重新请求一次
                    return;
                }
                // A missing extra clears the group rather than keeping the old one.
                if (data.hasExtra("current_group")) {
                    currentGroup = data.getStringExtra("current_group");
                } else {
                    currentGroup = "";
                }

                customer.setPatgroup(currentGroup);
                editedCustomer.setPatgroup(currentGroup);
            }
            // Only a RESULT_OK with data updates the picture. A missing "url" extra sets it to the
            // empty string.
            if (117 == requestCode && resultCode == RESULT_OK && data != null) {

                String url = "";
                if (data.hasExtra("url")) {
                    url = data.getStringExtra("url");
                }
                customer.setPicture(url);
                editedCustomer.setPicture(url);
                updateCustomerViews();
            }
            // A gallery pick is cropped from the returned uri. With no data, nothing is cropped
            // and the call falls through to super.
            if (requestCode == 100) {// 从相册列表
                if (data != null) {
                    cropPickedImage(data.getData(), false);
                    return;
                }
            } else if (requestCode == 200 && resultCode == RESULT_OK) {
                if (data != null) {
                    // The crop tool wrote its output to cameraTempPath, so it is decoded from
                    // there. A RESULT_OK without data skips both preview and upload.
                    Bitmap b = BitmapFactory.decodeFile(cameraTempPath);
                    try {
                        avatarImage.setImageBitmap(b);
                        uploadAvatar(cameraTempPath);
                        loadingDialog.showLoadingWithText(getString(R.string.uploading));
                    } catch (Exception e) {
                        ToastUtils.show(context, getString(R.string.set_headview_error), Toast.LENGTH_LONG);
                    }
                }
                return;
            } else if (requestCode == 300 && resultCode == RESULT_OK) {// 拍照完马上裁切
                // A photo just taken is cropped from cameraUri, the uri the camera wrote to.
                cropPickedImage(cameraUri, true);
                return;
            }
        } catch (Exception e) {
            message = message + "-------------e=" + e.toString();
        }
        // Reached after the branches above that do not return, and after any exception has been
        // caught.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁切图片
     * 
     * @param picUri
     */
    public void cropPickedImage(Uri picUri, boolean takePhoto) {
        // 默认裁剪600X600，图片较小时按最小边的尺寸裁剪
        int cropHeight = 600;
        // Picks a square side of 600, or the shorter side when the image is smaller. Example:
        // 1200x900 gives 600x600, and 400x800 gives 400x400. A null uri or an image that fails to
        // load keeps 600.
        int cropWidth = 600;
        if (picUri != null) {
            Bitmap uriBitmap = BitmapUtil.loadBitmapSafely(BitmapUtil.getRealPathFromUri(context, picUri)); // 获取图片尺寸
            if (uriBitmap != null) {
                int picWidth = uriBitmap.getWidth();
                int picHeight = uriBitmap.getHeight();
                // Both sides above 600: cropHeight becomes cropWidth, 600.
                if (picWidth > cropWidth && picHeight > cropHeight) {
                    cropHeight = cropWidth;
                } else {
                    // Any side at or below 600: the square side is the shorter one.
                    cropWidth = picWidth > picHeight ? picHeight : picWidth;
                    cropHeight = cropWidth;
                }
            }
        }
        // The crop result returns as request 200. The equal height and width fill outputX and
        // outputY.
        cropImage(picUri, cropHeight, cropWidth, 200, takePhoto);
    }

    /**
     * 若需要修改某些尺寸规范，则对于的修改对应的outputX 与outputY的大小
     * 
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     * @param isTaskPhoto
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode, boolean isTaskPhoto) {
        // Sends the image to the system crop action for a 1:1 JPEG written to cameraTempPath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", "true");
        // The old file is deleted and a new empty one created, so the crop writes a new file. An
        // IOException is only printed.
        File cameraFile = new File(cameraTempPath);
        try {
            if (cameraFile.exists()) cameraFile.delete();
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For a camera photo on API 24 and up, read and write grants are added for the uri from
        // getFileUriWithGrant.
        if (isTaskPhoto && Build.VERSION.SDK_INT >= 24) {// 拍照的情况下兼容（Android 7.0以上）
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

        // 裁剪比例 1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // "return-data" false means the image comes back as the file at cameraTempPath, which the
        // request-200 branch decodes.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Demo clinics are refused for every button but the expand control and the avatar.
        switch (v.getId()) {
        case R.id.qrcode_actionbar_right_fram: {// 更多
            showMoreMenu();
            break;
        }

        case R.id.C1_rest_img: {// 复诊预约
            if (UserSession.isDemoClinic()) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            addAppointment();
            break;
        }
        case R.id.C1_sms_img: {// 短信
            if (UserSession.isDemoClinic()) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            sendSms();
            break;
        }
        case R.id.C1_phone_img: {// 打电话
            if (UserSession.isDemoClinic()) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            showCallDialog();
            break;
        }
        case R.id.C1_qr_img: {// 患者二维码
            if (UserSession.isDemoClinic()) {
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            openCustomerQr();
            break;
        }
        case R.id.C1_top_edit_rela: {// 展开按钮
            // Toggles the remark between one line and full text, and flips the arrow to match.
            expandedFlag = !expandedFlag;
            remarkText.setSingleLine(expandedFlag);
            if (expandedFlag) {
                expandButton.setBackgroundResource(R.mipmap.arrow_remark_down);// 备注点下去的样子
            } else {
                expandButton.setBackgroundResource(R.mipmap.arrow_remark_up);// 备注往上缩的样子
            }
            break;
        }
        case R.id.customer_detail_avatar_img: {// 看大头像
            // With a picture the full-size viewer opens. Without one, the camera or gallery dialog
            // opens only under canViewCustomerAsDoctor.
            if (!TextUtils.isEmpty(customer.getPicture())) {
                openHeadView(customer.getPicture());
            } else {
                // 有权限时可以编辑头像
                if (ClinicPrivilegeChecks.canViewCustomerAsDoctor(clinicInfo, customer)) {
                    showAvatarDialog();
                }
            }

            break;
        }
        case R.id.cutos_ll_setting: {
            if (UserSession.isDemoClinic()) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            doNothing();
            break;
        }
        case R.id.remark_layout: {// 编辑备注
            if (UserSession.isDemoClinic()) {
                /*------------------------------演示诊所，不能有任何操作---------------------------*/
                UserSession.showDemoClinicUnavailable(context);
                return;
            }
            // The remark editor gets the whole customer. Its result returns as 62 and goes through
            // the same group handling as 0 and 61.
            Intent intent = new Intent();
            intent.putExtra("is_set_remark", true);
            intent.putExtra("customer", customer);
            intent.setClass(this, C3_InputActivity.class);
            startActivityForResult(intent, 62);
            break;
        }

        default:
            break;
        }
    }

    public void showCallDialog() {
        // Reuses a helper still pending, such as one from a gallery request, or creates one.
        // Permission results reach it through onRequestPermissionsResult.
        if (photoPicker == null) {
            photoPicker = PermissionHelper.newInstance();
        }
        // callCustomer runs only after the call-phone permission is granted. A denial does
        // nothing.
        photoPicker.requestCallPhone((Activity) context, null, false, new PermissionRequester.PermissionCallback() {

            @Override
            public void onGranted() {
                photoPicker = null;
                callCustomer();
            }

            @Override
            public void onDenied() {// 没有获得对应的权限

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the last pending permission helper along with the activity.
        if (photoPicker != null) {// 销毁一些对象
            photoPicker = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the pending helper so that its onGranted or onDenied fires. Once the
        // helper is cleared, results are dropped.
        if (photoPicker != null) {
            photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the dialer, calledFlag opens the add-visit screen once, if
        // hasPrivilege10703Or10706 passes. That screen's result returns as 20, which
        // onActivityResult does not handle.
        if (customer != null) {
            if (calledFlag) {
                if (ClinicPrivilegeChecks.hasPrivilege10703Or10706(clinicInfo)) {
                    calledFlag = false;
                    Intent intent = new Intent();
                    intent.setClass(this, I1_AddOrEditVisitActivity.class);
                    intent.putExtra("is_edit_visit", false);
                    intent.putExtra("is_my", customer.getIsmy());
                    intent.putExtra("customerid", customer.getCustomerid());
                    intent.putExtra("customername", customer.getName());
                    startActivityForResult(intent, 20);
                }
            }
        }
    }

    @Override
    public void onOverflowChanged(boolean isOverflow) {
        // The expand control shows only while the remark overflows its one-line form.
        if (isOverflow) {
            expandLayout.setVisibility(View.VISIBLE);
        } else {
            expandLayout.setVisibility(View.GONE);
        }
    }
}
